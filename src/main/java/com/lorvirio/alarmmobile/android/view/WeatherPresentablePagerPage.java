/*
 * Fills a dashboard pager page with weather data from a WeatherPresentable. init binds the views,
 * and initContextResources caches the degree format used for today's temperatures. refresh picks
 * by weather mode which sections to fill and which to hide. Today's section reads day index 0, and
 * the forecast summary inflates one equal-width column per forecast day.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.WeatherPresentable;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.TimeZone;

public class WeatherPresentablePagerPage extends PresentablePagerPage<WeatherPresentable>
{
    private ImageView mTodayIcon;
    private TextView mTodayHigh;
    private TextView mTodayLow;
    private TextView mTodayDesc;
    private LinearLayout mTodayWeatherView;
    private LinearLayout mForecastSummaryView;

    private String mDegreeString;

    public WeatherPresentablePagerPage(WeatherPresentable devicePresentable, Context context, PagingStateAdapter adapter, int layoutToInflate)
    {
        super(devicePresentable, context, adapter, layoutToInflate);
    }

    @Override
    protected void init()
    {
        super.init();

        mTodayIcon = (ImageView) mView.findViewById(R.id.card_weather_image);
        mTodayHigh = (TextView) mView.findViewById(R.id.card_weather_temperature_high);
        mTodayLow = (TextView) mView.findViewById(R.id.card_weather_temperature_low);
        mTodayDesc = (TextView) mView.findViewById(R.id.card_weather_description);
        mTodayWeatherView = (LinearLayout) mView.findViewById(R.id.card_weather_details_layout);
        mForecastSummaryView = (LinearLayout) mView.findViewById(R.id.weather_forecast_summary);
    }

    @Override
    protected void initContextResources(Context context)
    {
        // Used only for today's temperatures; forecast columns use the resources overload of
        // formatTemperature instead.
        mDegreeString = context.getString(R.string.x_degrees);
    }

    @Override
    public void refresh(WeatherPresentable devicePresentable)
    {
        super.refresh(devicePresentable);

        //Refresh the data that matches the type of the weather summary
        switch (devicePresentable.getWeatherMode())
        {
            case FORECAST_SUMMARY:
            {
                // Called before hiding today's section because the forecast may itself be hidden
                // when it covers fewer than two days.
                updateForecastSummary(devicePresentable);
                //Only the forecast for the days is shown, so hide the current weather description
                hideTodaysWeather();
                break;
            }

            case CURRENT_SUMMARY:
            {
                updateTodaysWeather(devicePresentable);
                //Only the current summary is shown, so hide the weather forecast summary
                hideForecastSummary();
                break;
            }

            case COMBINED_SUMMARY:
            {
                //Display the weather of today and a forecast summary
                updateTodaysWeather(devicePresentable);
                // No section is hidden here; each update method makes its own section visible,
                // except a forecast shorter than two days, which stays hidden.
                updateForecastSummary(devicePresentable);
                break;
            }
        }
    }

    private void hideTodaysWeather()
    {
        mTodayWeatherView.setVisibility(View.GONE);
    }

    private void hideForecastSummary()
    {
        mForecastSummaryView.setVisibility(View.GONE);
    }


    private void updateTodaysWeather(WeatherPresentable devicePresentable)
    {
        // Current day's high/low/weather icon.
        String highTemp = ThermostatUtils.formatTemperature(devicePresentable.getGivenDayHighTemp(0), true, mDegreeString);
        // Day index 0 is today, and true requests the degree sign through the cached format.
        String lowTemp = ThermostatUtils.formatTemperature(devicePresentable.getGivenDayLowTemp(0), true, mDegreeString);
        // The formatted temperatures and description are reused below in the spoken summary.
        String weatherDesc = devicePresentable.getGivenDayWeatherDesc(0);

        mTodayIcon.setImageResource(devicePresentable.getGivenDayWeatherIcon(0));
        mTodayHigh.setText(highTemp);
        mTodayLow.setText(lowTemp);
        mTodayDesc.setText(weatherDesc);
        // Visibility is restored because an earlier FORECAST_SUMMARY refresh may have hidden this
        // section.
        mTodayWeatherView.setVisibility(View.VISIBLE);

        //Accessibility description for today's weather
        mTodayWeatherView.setContentDescription(getPage().getContext().getString(R.string.accessibility_weather_summary_text, getPage().getResources().getString(R.string.time_frame_today), weatherDesc, highTemp, lowTemp));
    }

    private void updateForecastSummary(WeatherPresentable devicePresentable)
    {
        //Hide the forecast summary if it covers fewer than two days
        if(devicePresentable.getDaysOfForecastSummary() < 2)
        {
            // A one-day or empty forecast is hidden, since today's section can already show a
            // single day.
            mForecastSummaryView.setVisibility(View.GONE);
        }
        else
        {
            // Create linear layouts for each day.
            mForecastSummaryView.setVisibility(View.VISIBLE);
            // Old columns are removed so that each refresh rebuilds the row instead of adding to
            // it.
            mForecastSummaryView.removeAllViews();
            createForecastColumns(getPage().getContext(), devicePresentable, mForecastSummaryView, true);
        }
    }

    private void createForecastColumns(Context context, WeatherPresentable devicePresentable, LinearLayout columnParent, boolean includeDegree)
    {
        // The weight sum equals the day count and each column has weight 1 with width 0, so, for
        // example, 5 days each take a fifth of the width.
        mForecastSummaryView.setWeightSum(devicePresentable.getDaysOfForecastSummary());

        //Get the time zone only once for everyone
        TimeZone timeZone = AlarmDateUtils.getTimeZone();

        // Column 0 is the same day that today's section shows, so combined mode repeats today in
        // the forecast.
        for (int dayIndex = 0; dayIndex < devicePresentable.getDaysOfForecastSummary(); dayIndex++)
        {
            // New view for current forecast day column.
            View currentDayView = LayoutInflater.from(context).inflate(R.layout.adt_weather_summary_day_column, columnParent, false);
            // A zero width with weight 1 makes the parent share its width by weight instead of by
            // content size.
            currentDayView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            // Init day column with forecast data.
            initWeatherColumn(context, devicePresentable, dayIndex, currentDayView, includeDegree, timeZone);

            // Add the day's forecast to the summary.
            columnParent.addView(currentDayView);
        }
    }

    private void initWeatherColumn(Context context, WeatherPresentable devicePresentable, int givenDayIndex, View columnView, boolean includeDegree, TimeZone timeZone)
    {
        // Grab the icon and set the image resource.
        ((ImageView) columnView.findViewById(R.id.card_weather_column_icon)).setImageResource(devicePresentable.getGivenDayWeatherIcon(givenDayIndex));

        TextView day = (TextView) columnView.findViewById(R.id.card_weather_column_day);
        TextView high = (TextView) columnView.findViewById(R.id.card_weather_column_high);
        TextView low = (TextView) columnView.findViewById(R.id.card_weather_column_low);

        // The date string is parsed in the shared time zone into epoch milliseconds, which feed
        // both the short day label and the full day name in the description.
        long forecastTime = BaseStringUtils.parseXmlDateWithTimeZone(devicePresentable.getGivenDayWeatherDate(givenDayIndex), timeZone).getTime();
        // includeDegree decides the degree sign here; this overload takes resources rather than
        // the cached format string.
        String highTemp = ThermostatUtils.formatTemperature(devicePresentable.getGivenDayHighTemp(givenDayIndex), includeDegree, context.getResources());
        String lowTemp = ThermostatUtils.formatTemperature(devicePresentable.getGivenDayLowTemp(givenDayIndex), includeDegree, context.getResources());

        day.setText(StringUtils.getDayOfWeekFormatted(context, forecastTime));
        high.setText(highTemp);
        low.setText(lowTemp);

        //Accessibility description for the day column
        columnView.setContentDescription(context.getString(R.string.accessibility_weather_column_text,
                StringUtils.getFullDayOfWeekFormatted(context, forecastTime),
                devicePresentable.getGivenDayWeatherDesc(givenDayIndex),
                highTemp,
                lowTemp));
    }
}
