/*
 * Plain mutable holder for six values describing a loaded device. All values are set together by
 * the constructor and can be replaced one by one through setters, with no checks anywhere, so any
 * string may be null.
 */
package com.telnevio.aihomelib.model;

public class LoadedDeviceModel {
    private String loadedDeviceId;
    /**
     * Taken as any int; nothing here limits its range or gives its values a meaning.
     */
    private int type;
    private String name;
    private String address;
    private String zoneId;
    private String sn;


    /**
     * Stores each argument exactly as passed, with no validation or defaults.
     */
    public LoadedDeviceModel(String loadedDeviceId, int type, String name, String address, String zoneId, String sn) {
        this.loadedDeviceId = loadedDeviceId;
        this.type = type;
        this.name = name;
        this.address = address;
        this.zoneId = zoneId;
        this.sn = sn;
    }

    public String getAddress() {
        return address;
    }

    public String getLoadedDeviceId() {
        return loadedDeviceId;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLoadedDeviceId(String loadedDeviceId) {
        this.loadedDeviceId = loadedDeviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

}
