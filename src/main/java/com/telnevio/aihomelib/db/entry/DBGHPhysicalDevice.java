/*
 * Row holder copied column by column by DBGHPhysicalDeviceDao; every field is nullable and no
 * accessor validates or parses its value.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * A physical device by address; ghPhysicalDeviceInfo is its GHPhysicalDevice JSON.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBGHPhysicalDeviceDao}.
 */
public class DBGHPhysicalDevice extends DBData {

    /**
     * Null until the row is inserted; DBGHPhysicalDeviceDao then binds no key, lets SQLite assign
     * one and stores it back through setId.
     */
    private Long id;
    private String address;
    private String ghPhysicalDeviceInfo;

    public DBGHPhysicalDevice() {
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

    public String getGhPhysicalDeviceInfo() {
        return ghPhysicalDeviceInfo;
    }

    public void setGhPhysicalDeviceInfo(String ghPhysicalDeviceInfo) {
        this.ghPhysicalDeviceInfo = ghPhysicalDeviceInfo;
    }
}
