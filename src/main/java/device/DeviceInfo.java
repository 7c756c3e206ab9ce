package device;

/**
 * Facts about the device, worked out once: arcDeviceState is 0 until known, then 1 on a Chrome OS
 * (ARC) device and -1 elsewhere.
 */
public final class DeviceInfo {

    public static int arcDeviceState;

    private DeviceInfo() {
    }
}
