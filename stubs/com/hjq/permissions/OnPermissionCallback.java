// Stand-in for the XXPermissions runtime-permission library (com.hjq.permissions): the result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when some denied permission may no longer be asked for (no rationale to show). */
    void onDenied(List<String> permissions, boolean never);
}
