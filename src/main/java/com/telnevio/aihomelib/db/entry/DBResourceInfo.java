/*
 * Minimal row holder with only a nullable key and a nullable resource id string, each with an
 * unchecked getter and setter; no other data is stored.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * A resource by resourceId.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBResourceInfoDao}.
 */
public class DBResourceInfo extends DBData {

    private Long id;
    private String resourceId;

    public DBResourceInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
