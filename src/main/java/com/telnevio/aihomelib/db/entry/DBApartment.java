/*
 * Plain holder for one apartment row: each field is a nullable String or Long that DBApartmentDao
 * copies to and from one table column, and none of the accessors checks or converts a value. The
 * list fields keep their text exactly as stored, so parsing it is left to callers.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * One apartment of the account: mApartmentInfo is the GHUserApartment JSON, extra the gateway sn, the m*List
 * columns JSON arrays of its zones, devices, scenes and linkages.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBApartmentDao}.
 */
public class DBApartment extends DBData {

    /**
     * Null on a freshly built object, so DBApartmentDao binds no key, SQLite assigns one on
     * insert, and updateKeyAfterInsert writes that key back here.
     */
    private Long id;
    private String mApartmentId;
    private String mApartmentInfo;
    private String extra;
    private String mZoneList;
    private String mDeviceList;
    private String mDeviceOftenList;
    private String mSceneList;
    private String mSceneOftenList;
    private String mLinkageList;

    public DBApartment() {
    }

    /**
     * Sets only the apartment id and info; id and every list field stay null and are stored as SQL
     * NULL until set.
     */
    public DBApartment(String mApartmentId, String mApartmentInfo) {
        this.mApartmentId = mApartmentId;
        this.mApartmentInfo = mApartmentInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * DBApartmentDao calls getMApartmentId and setMApartmentId by exactly these names, so renaming
     * them breaks the mapping.
     */
    public String getMApartmentId() {
        return mApartmentId;
    }

    public void setMApartmentId(String mApartmentId) {
        this.mApartmentId = mApartmentId;
    }

    public String getMApartmentInfo() {
        return mApartmentInfo;
    }

    public void setMApartmentInfo(String mApartmentInfo) {
        this.mApartmentInfo = mApartmentInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMZoneList() {
        return mZoneList;
    }

    public void setMZoneList(String mZoneList) {
        this.mZoneList = mZoneList;
    }

    public String getMDeviceList() {
        return mDeviceList;
    }

    public void setMDeviceList(String mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

    public String getMDeviceOftenList() {
        return mDeviceOftenList;
    }

    public void setMDeviceOftenList(String mDeviceOftenList) {
        this.mDeviceOftenList = mDeviceOftenList;
    }

    public String getMSceneList() {
        return mSceneList;
    }

    public void setMSceneList(String mSceneList) {
        this.mSceneList = mSceneList;
    }

    public String getMSceneOftenList() {
        return mSceneOftenList;
    }

    public void setMSceneOftenList(String mSceneOftenList) {
        this.mSceneOftenList = mSceneOftenList;
    }

    public String getMLinkageList() {
        return mLinkageList;
    }

    public void setMLinkageList(String mLinkageList) {
        this.mLinkageList = mLinkageList;
    }
}
