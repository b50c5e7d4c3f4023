/*
 * Replacement of the permission library's PermissionResult (stubs/): the three answers that
 * ActivityManagePermission gives to a permission request.
 */
package com.thebrownarrow.permissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
