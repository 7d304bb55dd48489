/*
 * Reports an image to preview with its URL and the full URL list.
 */
package com.zenreren.themetalk.common;

import java.util.List;

public interface ImagePreviewCallback {
    void imageCallback(String imagecurrentUrl, List<String> listurl);
}
