// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push, a vendor AAR with no public Maven artifact).
// The real call asks the OPPO push service to show its notification-permission prompt; there is no OPPO push
// service here, so there is nothing to ask.
package com.heytap.msp.push;

public class HeytapPushManager {

    public static void requestNotificationPermission() {
    }
}
