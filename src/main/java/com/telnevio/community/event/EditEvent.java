package com.telnevio.community.event;

/**
 * A camera's name or room was changed: the new name, room id and room name, posted sticky by the
 * rename and room screens for CameraEditActivity.
 */
public class EditEvent {

    private final String name;

    private final String zoneId;

    private final String zoneName;

    public EditEvent(String name, String zoneId, String zoneName) {
        this.name = name;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getName() {
        return name;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
