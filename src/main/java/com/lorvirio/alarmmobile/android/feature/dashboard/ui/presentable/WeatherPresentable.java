/*
 * Holds a weather mode and a list of daily forecast summaries and answers per-day questions by
 * index. Each per-day getter first checks the index through isValidDay and otherwise returns a
 * neutral value: an empty string, 0, or a fallback drawable. Icon names from a forecast are mapped
 * by exact file-name match to drawable aliases.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class WeatherPresentable implements UpdatablePresentable {

    private WeatherMode mWeatherMode;
    private ArrayList<WeatherForecastSummaryItem> mDailyWeatherForecasts;

    public WeatherPresentable(WeatherMode weatherMode, ArrayList<WeatherForecastSummaryItem> dailyWeatherForecasts) {
        mWeatherMode = weatherMode;
        mDailyWeatherForecasts = dailyWeatherForecasts;
    }

    public int getDaysOfForecastSummary() {
        // Reads the list size directly; isValidDay checks for null and empty before calling this.
        return mDailyWeatherForecasts.size();
    }

    public int getGivenDayWeatherIcon(int givenDay) {
        // Out-of-range days and unrecognised icon names both end at
        // R.drawable.color_picker_pointer_gone, so a caller cannot tell the two apart from the
        // result.
        return isValidDay(givenDay) ? getWeatherIconDrawableRes(mDailyWeatherForecasts.get(givenDay).getWeatherIcon()) : R.drawable.color_picker_pointer_gone;
    }

    public String getGivenDayWeatherDate(int givenDay) {
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getWeatherDate() : "";
    }

    public String getGivenDayWeatherDesc(int givenDay) {
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getWeatherDesc() : "";
    }

    public short getGivenDayLowTemp(int givenDay) {
        // 0 is returned for an invalid day, which cannot be told apart from a real temperature of
        // 0.
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getMinTemp() : 0;
    }

    public short getGivenDayHighTemp(int givenDay) {
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getMaxTemp() : 0;
    }

    private boolean isValidDay(int givenDay) {
        // Example: with 5 forecasts, days 0 to 4 are valid and 5 or -1 are not; a null or empty
        // list makes every day invalid before the size is read.
        return !ListUtils.isNullOrEmpty(mDailyWeatherForecasts) && givenDay >= 0 && givenDay < getDaysOfForecastSummary();
    }

    public WeatherMode getWeatherMode() {
        return mWeatherMode;
    }

    private int getWeatherIconDrawableRes(String weatherIcon) {
        // Matching is case-sensitive on the full file name, including the .png extension, and
        // several names map to the same drawable.
        switch (weatherIcon) {
            case "cloudy_partly.png":
                return R.drawable.weather_mostly_cloudy_alias;
            case "cloudy_mostly.png":
                return R.drawable.weather_mostly_cloudy_alias;
            case "sun_partly.png":
                return R.drawable.weather_partly_cloudy_alias;
            case "sun.png":
                return R.drawable.weather_sun_alias;
            case "snow_heavy.png":
                return R.drawable.weather_snow_alias;
            case "snow_flurries.png":
                return R.drawable.weather_flurries_alias;
            case "rain_light.png":
                return R.drawable.weather_drizzle_alias;
            case "rain_heavy.png":
                return R.drawable.weather_rain_alias;
            case "freezing_wintry_precip.png":
                return R.drawable.weather_freezing_wintry_precip_alias;
            case "temperature_hot.png":
                return R.drawable.weather_temperature_hot_alias;
            case "temperature_cold.png":
                return R.drawable.weather_temperature_cold_alias;
            case "fog.png":
                return R.drawable.weather_fog_alias;
            case "tstorms.png":
                return R.drawable.weather_thunder_storms_alias;
            case "wind_strong_blustery.png":
                return R.drawable.weather_windy_alias;
            default:
                return R.drawable.color_picker_pointer_gone;
        }
    }

    @Override
    public int getPresentableType() {
        return 4;
    }

    /**
     * Each mode carries an int value, 0 to 3, following declaration order.
     */
    public enum WeatherMode {
        NOT_SET(0),
        CURRENT_SUMMARY(1),
        FORECAST_SUMMARY(2),
        COMBINED_SUMMARY(3);

        private final int mValue;

        WeatherMode(int value) {
            mValue = value;
        }
    }
}
