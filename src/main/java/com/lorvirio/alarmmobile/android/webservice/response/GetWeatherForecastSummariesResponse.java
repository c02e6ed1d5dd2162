/*
 * Holds weather forecast summaries, a zip string and a temperature unit. It can be built from a
 * dashboard response that nests another summaries response. From that nested response it copies
 * the forecasts and zip, along with the token status.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetWeatherForecastSummariesResponse extends BaseResponse {
    private ArrayList<WeatherForecastSummaryItem> mForecasts;
    private String mZip;
    private int mTemperatureUnit;

    public GetWeatherForecastSummariesResponse() {
    }

    /**
     * The temperature unit is not copied from the nested response, so it stays at 0 here.
     */
    public GetWeatherForecastSummariesResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        // When the nested response is absent, the forecasts fall back to an empty list and the zip
        // to an empty string, so that case never leaves them null.
        setForecasts(response.getGetWeatherForecastSummariesResponse() != null ? response.getGetWeatherForecastSummariesResponse().getForecasts() : new ArrayList<>());
        setZip(response.getGetWeatherForecastSummariesResponse() != null ? response.getGetWeatherForecastSummariesResponse().getZip() : "");
    }

    public ArrayList<WeatherForecastSummaryItem> getForecasts() {
        return mForecasts;
    }

    public void setForecasts(ArrayList<WeatherForecastSummaryItem> mForecasts) {
        this.mForecasts = mForecasts;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String mZip) {
        this.mZip = mZip;
    }

    public void setTemperatureUnit(int mTemperatureUnit) {
        this.mTemperatureUnit = mTemperatureUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetWeatherForecastSummariesResponse.class != o.getClass()) return false;

        GetWeatherForecastSummariesResponse that = (GetWeatherForecastSummariesResponse) o;

        if (mForecasts != null ? !mForecasts.equals(that.mForecasts) : that.mForecasts != null)
            return false;
        // Equality compares only the forecasts and zip, so the temperature unit does not affect
        // it, matching hashCode below.
        return mZip != null ? mZip.equals(that.mZip) : that.mZip == null;

    }

    @Override
    public int hashCode() {
        int result = mForecasts != null ? mForecasts.hashCode() : 0;
        result = 31 * result + (mZip != null ? mZip.hashCode() : 0);
        return result;
    }
}
