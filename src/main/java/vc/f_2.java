package vc;

import app.permission2.PermissionDialogHelper;

/**
 * What a rationale dialog needs to ask again: request code, explanation, permissions.
 */
public final class f_2 {

    public final int requestCode;
    public final PermissionDialogHelper dialogHelper;
    public final String[] permissions;

    public f_2(int requestCode, PermissionDialogHelper dialogHelper, String[] permissions) {
        this.requestCode = requestCode;
        this.dialogHelper = dialogHelper;
        this.permissions = permissions;
    }
}
