/*
 * Holds an app id and a device id together, both fixed when it is built.
 */
package lib.device;

public class DeviceRegistration {
    public final String appId;
    public final String deviceId;

    public DeviceRegistration(String appId, String deviceId) {
        this.appId = appId;
        this.deviceId = deviceId;
    }
}
