/* Stand-in for the device-ID library (com.github.gzuliyujiang.oaid), a device service that is not served: not its code. */
package com.github.gzuliyujiang.oaid;

public class DeviceID {
    /** The device's OAID; this host has no OAID service, so it answers empty, as such a device does. */
    public static String getOAID() {
        return "";
    }
}
