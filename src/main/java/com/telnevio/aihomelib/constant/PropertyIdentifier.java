package com.telnevio.aihomelib.constant;

/**
 * Identifiers of the device properties the smart-home screens read and write. Each constant's name
 * is the identifier sent to and returned by the device API (toString / valueOf).
 */
public enum PropertyIdentifier {
    PowerSwitch,
    Brightness,
    TemperatureSet,
    BatteryLevel,
    Temperature,
    Humidity,
    PM25,
    HCHO,
    WiredSceneTrigger
}
