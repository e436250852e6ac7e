// Stand-in for the TedPermission library's PermissionListener: told whether all the permissions
// asked through TedPermission were granted, or which were denied.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
