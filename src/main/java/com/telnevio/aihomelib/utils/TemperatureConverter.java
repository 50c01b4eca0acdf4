/*
 * Turns Celsius text into whole-degree display text: Fahrenheit when the unit setting equals
 * unitFahrenheit, otherwise floored Celsius.
 */
package com.telnevio.aihomelib.utils;

/**
 * 温度转换器
 */
public abstract class TemperatureConverter {

    public static int unitFahrenheit = 1;

    public static int toFahrenheit(double celsius) {
        // The int cast truncates toward zero, e.g. 21.5 gives 38.7 + 32 = 70.7, shown as 70.
        return  (int)((double)celsius * 9D / 5D + 32D);
    }

    public static String formatTemperature(String temperature) {
        if(UnitSettings.getTemperatureUnit() == unitFahrenheit) {
            return String.valueOf(TemperatureConverter.toFahrenheit(Double.parseDouble(temperature)));
        }
        else {
           return String.valueOf((int)Math.floor(Double.parseDouble(temperature)));
        }
    }
}
