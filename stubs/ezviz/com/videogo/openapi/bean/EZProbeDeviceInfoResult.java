// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// the answer to a device probe, either the device's info or the error.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {

    private EZProbeDeviceInfo mEZProbeDeviceInfo;
    private BaseException mBaseException;

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return mEZProbeDeviceInfo;
    }

    public void setEZProbeDeviceInfo(EZProbeDeviceInfo info) {
        this.mEZProbeDeviceInfo = info;
    }

    public BaseException getBaseException() {
        return mBaseException;
    }

    public void setBaseException(BaseException exception) {
        this.mBaseException = exception;
    }
}
