/*
 * Plain row holder with a nullable key, location id and stored weather text; accessors pass values
 * through unchanged.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * Weather by locationId; ghWeatherInfo is the GHWeather JSON.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBWeatherDao}.
 */
public class DBWeather extends DBData {

    private Long id;
    private String locationId;
    /**
     * Kept as one string; reading weather values out of it is left to callers.
     */
    private String ghWeatherInfo;

    public DBWeather() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getGhWeatherInfo() {
        return ghWeatherInfo;
    }

    public void setGhWeatherInfo(String ghWeatherInfo) {
        this.ghWeatherInfo = ghWeatherInfo;
    }
}
