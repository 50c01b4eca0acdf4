// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// what the Ezviz cloud says about a device (EZOpenSDK.getDeviceInfo).
package com.videogo.openapi.bean;

public class EZDeviceInfo {

    private String deviceSerial;
    private int isEncrypt;
    private int status;
    private boolean supportPtz;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /** 1: the video is encrypted with the device's verify code. */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSupportPTZ() {
        return supportPtz;
    }

    public void setSupportPTZ(boolean supportPtz) {
        this.supportPtz = supportPtz;
    }
}
