package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.telnevio.community.pro.R

/**
 * Icons for the weather condition codes of the weather service, and the quality labels of the
 * PM2.5 (µg/m³, bands of the Chinese air quality index) and formaldehyde (mg/m³) readings of the
 * air sensors.
 */
object AirQualityLevel {

    /**
     * 1xx sunny/cloudy (1x0 clear, the others clouds), 2xx wind, 3xx rain, 4xx snow, 5xx fog, haze
     * and dust; anything else (also null) the unknown icon.
     */
    @JvmStatic
    @DrawableRes
    fun getIconRes(condCode: String?): Int {
        val code = condCode?.trim()?.toIntOrNull() ?: return R.drawable.ic_weather_unknown
        return when (code) {
            100, 150 -> R.drawable.ic_weather_sunny
            in 101..199 -> R.drawable.ic_weather_cloudy
            in 200..299 -> R.drawable.ic_weather_wind
            in 300..399 -> R.drawable.ic_weather_rain
            in 400..499 -> R.drawable.ic_weather_snow
            in 500..599 -> R.drawable.ic_weather_fog
            else -> R.drawable.ic_weather_unknown
        }
    }

    /**
     * ≤35 excellent, ≤75 good, ≤115 light, ≤150 moderate, ≤250 heavy, above that severe pollution.
     */
    @JvmStatic
    @StringRes
    fun pm25Level(value: String?): Int {
        val pm25 = value?.trim()?.toFloatOrNull() ?: return R.string.air_level_unknown
        return when {
            pm25 <= 35f -> R.string.air_level_excellent
            pm25 <= 75f -> R.string.air_level_good
            pm25 <= 115f -> R.string.air_level_light_pollution
            pm25 <= 150f -> R.string.air_level_moderate_pollution
            pm25 <= 250f -> R.string.air_level_heavy_pollution
            else -> R.string.air_level_severe_pollution
        }
    }

    /**
     * ≤0.08 mg/m³ (the indoor limit) good, up to twice the limit slightly over, above that over.
     */
    @JvmStatic
    @StringRes
    fun hchoLevel(value: String?): Int {
        val hcho = value?.trim()?.toFloatOrNull() ?: return R.string.air_level_unknown
        return when {
            hcho <= 0.08f -> R.string.air_level_good
            hcho <= 0.16f -> R.string.air_level_slightly_over
            else -> R.string.air_level_over
        }
    }
}
