package app.permission;

/**
 * Empty subclass, so it uses PermissionHelper's default checks and settings.
 */
public final class NotificationPermissionHelper extends PermissionHelper {
}
