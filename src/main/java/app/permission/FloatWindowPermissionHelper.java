/*
 * Adds nothing to PermissionHelper and inherits its notification check and settings screen.
 */
package app.permission;

public final class FloatWindowPermissionHelper extends PermissionHelper {
}
