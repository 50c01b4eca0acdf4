// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// what the Ezviz cloud knows about a device's network set-up abilities.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {

    private int supportAP;
    private int supportWifi;
    private int supportSoundWave;

    public int getSupportAP() {
        return supportAP;
    }

    public void setSupportAP(int supportAP) {
        this.supportAP = supportAP;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public int getSupportSoundWave() {
        return supportSoundWave;
    }

    public void setSupportSoundWave(int supportSoundWave) {
        this.supportSoundWave = supportSoundWave;
    }
}
