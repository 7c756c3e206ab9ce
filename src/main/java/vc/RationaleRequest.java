package vc;

import app.permission2.PermissionDialogHelper;

/**
 * What a rationale dialog needs to ask again: request code, explanation, permissions.
 */
public final class RationaleRequest {

    public final int requestCode;
    public final PermissionDialogHelper dialogHelper;
    public final String[] permissions;

    public RationaleRequest(int requestCode, PermissionDialogHelper dialogHelper, String[] permissions) {
        this.requestCode = requestCode;
        this.dialogHelper = dialogHelper;
        this.permissions = permissions;
    }
}
