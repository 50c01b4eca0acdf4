/*
 * Row holder for a token record; all six fields are nullable boxed or string values with plain
 * accessors, and nothing here checks expiry or compares the two times.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * Ezviz (YS) token of an apartment: token, expireTime and the time it was fetched; deviceSerial
 * holds the apartment's JSON key/value cache.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBYsTokenDao}.
 */
public class DBYsToken extends DBData {

    /**
     * The six-argument constructor sets this too, so passing a non-null id builds an object that
     * already carries a key.
     */
    private Long id;
    private String apartmentId;
    private String token;
    /**
     * Boxed Long, so an unknown expiry or fetch time is null rather than 0; callers must check
     * before unboxing.
     */
    private Long expireTime;
    private Long time;
    private String deviceSerial;

    public DBYsToken() {
    }

    /**
     * Arguments follow field order; expireTime and time are both Long, so swapping them compiles
     * silently.
     */
    public DBYsToken(Long id, String apartmentId, String token, Long expireTime, Long time, String deviceSerial) {
        this.id = id;
        this.apartmentId = apartmentId;
        this.token = token;
        this.expireTime = expireTime;
        this.time = time;
        this.deviceSerial = deviceSerial;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
