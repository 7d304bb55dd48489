package com.zenreren.remoteconference.util;

import androidx.core.content.FileProvider;

/**
 * @类描述：自定义FileProvider
 */
public class BuglyFileProvider extends FileProvider {
}
