/* Stand-in for the device-ID library (com.github.gzuliyujiang.oaid), a device service that is not served: not its code. */
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {
    /** Registers the app with the device's identifier service; this host has none to register with. */
    public static void register(Application app) {
    }
}
