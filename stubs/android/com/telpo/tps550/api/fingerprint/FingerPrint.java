// Stand-in for com.telpo.tps550.api.fingerprint.FingerPrint (Telpo TPS550 SDK, a device library no
// registry serves). Switches the terminal's fingerprint module on (1) or off (0); there is no
// module here, so it does nothing.
package com.telpo.tps550.api.fingerprint;

public class FingerPrint {

    public static void fingerPrintPower(int on) {
    }
}
