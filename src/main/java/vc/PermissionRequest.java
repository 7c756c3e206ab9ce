package vc;

import app.permission2.PermissionDialogHelper;
import permission.helper.PermissionsHelper;

/**
 * One runtime-permission request: who asks, for what, under which code, with which explanation.
 */
public final class PermissionRequest {

    public final PermissionsHelper helper;
    public final String[] permissions;
    public final int requestCode;
    public final PermissionDialogHelper dialogHelper;

    public PermissionRequest(PermissionsHelper helper, String[] permissions, int requestCode, PermissionDialogHelper dialogHelper) {
        this.helper = helper;
        this.permissions = permissions.clone();
        this.requestCode = requestCode;
        this.dialogHelper = dialogHelper;
    }
}
