/*
 * Plain row holder with three nullable fields and unchecked accessors; the info string is kept
 * exactly as given, without parsing.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * IR device answer by address; irDeviceInfo is the GHGetIrDeviceQ JSON.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBGetIrDeviceQDao}.
 */
public class DBGetIrDeviceQ extends DBData {

    /**
     * Long rather than long, so the key can be null on an object before a key is assigned.
     */
    private Long id;
    private String address;
    private String irDeviceInfo;

    public DBGetIrDeviceQ() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIrDeviceInfo() {
        return irDeviceInfo;
    }

    public void setIrDeviceInfo(String irDeviceInfo) {
        this.irDeviceInfo = irDeviceInfo;
    }
}
