// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: only the members this app calls.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

/**
 * Asked before each call on the TakePhoto proxy; the call is made only when the answer is
 * GRANTED or NOT_NEED.
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
