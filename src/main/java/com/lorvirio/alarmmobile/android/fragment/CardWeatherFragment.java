/*
 * Shows weather forecasts on a dashboard card as pages in a ViewPager, with the zip code in the
 * card header. shouldRefreshCard compares the cached forecast response with the one it saw last
 * and stores it in mLastResponse. doRefreshCard reads only mLastResponse, so new data appears only
 * after shouldRefreshCard has stored it. updateForecastItems turns the forecast list into pages:
 * one page holding just the first forecast, drawn as a single-day detail page, and, when there are
 * two or more forecasts, a page holding all of them, drawn as day columns. The adapter picks the
 * page class from how many items a page's list holds, and it is rebuilt only when the number of
 * forecasts changes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardWeatherFragment extends AlarmCardFragment
{
    /**
     * Page type the adapter builds; its data is a list of forecasts, with one item for the detail
     * page and all items for the summary page.
     */
    interface WeatherCardPagerPage extends CardPagerPage<ArrayList<WeatherForecastSummaryItem>>
    {
    }

    /**
     * Forecasts currently shown. Its size decides in updateForecastItems whether a new adapter is
     * needed, and onResume resets the pager only when it is non-empty. This same list instance is
     * handed to the summary page as its data.
     */
    private ArrayList<WeatherForecastSummaryItem> mWeatherForecasts;
    private TextView mZipTextView;
    /**
     * Last non-null cached response seen by shouldRefreshCard. It stays null until one arrives,
     * and it is the only source doRefreshCard reads.
     */
    private GetWeatherForecastSummariesResponse mLastResponse;

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_weather_fragment;
    }

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new WeatherDashboardCard();
    }

    @Override
    protected void init(View v)
    {
        // These fill pager and indicator fields declared by the base class; updateForecastItems
        // later reads the current adapter back from mViewPagerPage.
        mViewPagerPage = (ViewPager) v.findViewById(R.id.card_weather_pager);
        mPageIconLayout = (LinearLayout) v.findViewById(R.id.card_weather_page_indicator_layout);

        // The zip label and the arrow icon are looked up in mContainer, not in the content view v;
        // the arrow image is replaced by a location icon.
        mZipTextView = (TextView) mContainer.findViewById(R.id.card_extra_text);

        ImageView chevronImageView = (ImageView)mContainer.findViewById(R.id.card_arrow);
        chevronImageView.setImageResource(R.drawable.icn_location);

        // Because the list starts empty and the response starts null, the first non-empty forecast
        // list always counts as a size change. The first cached response always counts as a
        // change.
        mWeatherForecasts = new ArrayList<>();
        mLastResponse = null;

        // The header is made non-clickable, in line with getFragmentToLaunch returning null.
        mMainHeaderLayer.setClickable(false);
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View v) {
        // Passes null as the click activation text, matching the header that init makes
        // non-clickable.
        ViewExtensionsKt.updateClickActivationText(v, null);
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // If no response is cached, this returns false and mLastResponse is left as it was.
        // Otherwise it compares the new response with the stored one using the response's equals.
        // Example: a first response A returns true; an equal A next time returns false; a
        // different B then returns true.
        GetWeatherForecastSummariesResponse incomingResponse = getCachedResponse(GetWeatherForecastSummariesResponse.class);

        if (incomingResponse == null)
        {
            return false;
        }
        else
        {
            boolean hasChanges;

            if (mLastResponse == null)
            {
                hasChanges = true;
            }
            else
            {
                hasChanges = !mLastResponse.equals(incomingResponse);
            }

            // The response is stored even when it is equal to the old one, so the next comparison
            // is always made against the newest response.
            mLastResponse = incomingResponse;
            return hasChanges;
        }
    }

    @Override
    protected void doRefreshCard()
    {
        GetWeatherForecastSummariesResponse response = mLastResponse;

        // Hides the card when no response has been stored or its forecast list is empty. Otherwise
        // it shows the card and fills the header and the pages.
        if (response != null && !response.getForecasts().isEmpty())
        {
            toggleCard(true);
            updateCardHeader(response.getZip());
            updateForecastItems(response.getForecasts());
        }
        else
        {
            toggleCard(false);
        }
    }

    private void updateCardHeader(String zipCode)
    {
        mZipTextView.setText(zipCode);
        // The zip code is also placed into a formatted accessibility string, so a screen reader
        // announces it with context.
        mZipTextView.setContentDescription(getString(R.string.accessibility_zip_code, zipCode));
        mZipTextView.setVisibility(View.VISIBLE);
    }

    private void updateForecastItems(ArrayList<WeatherForecastSummaryItem> weatherSummaries)
    {
        // The size is compared before the list is overwritten. Example: going from 5 forecasts to
        // 5 refreshes the existing pages in place, while going from 5 to 3 builds a new adapter.
        boolean sizeChanged = weatherSummaries.size() != mWeatherForecasts.size();
        // The list is copied into the existing instance rather than replaced, so mWeatherForecasts
        // keeps its identity across refreshes.
        mWeatherForecasts.clear();
        mWeatherForecasts.addAll(weatherSummaries);

        if (!mWeatherForecasts.isEmpty())
        {
            ArrayList<ArrayList<WeatherForecastSummaryItem>> pages = new ArrayList<>();
            ArrayList<WeatherForecastSummaryItem> detailedPage = new ArrayList<>();

            // First page is the detailed view of first item
            detailedPage.add(mWeatherForecasts.get(0));
            pages.add(detailedPage);

            // With one forecast, only the detail page exists. Three forecasts give two pages:
            // [first] and [all three].
            if (mWeatherForecasts.size() > 1)
            {
                // Second page (if applicable) is the summary view of all items
                pages.add(mWeatherForecasts);
            }

            // The else branch casts the pager's current adapter, so it depends on an adapter from
            // an earlier size-changed pass. That holds because the list starts empty, which makes
            // the first non-empty update a size change.
            if (sizeChanged)
            {
                // Recreate adapter and dots
                initViewPager(new WeatherPagerAdapter(pages));
            }
            else
            {
                // Update adapter with current page instances
                ((WeatherPagerAdapter)mViewPagerPage.getAdapter()).refreshPages(getContext(), pages);
            }
        }
        else
        {
            toggleCard(false);
        }
    }

    @Override
    public void onResume()
    {
        // mViewPagerPage is null until init has run. Page 0 is always the detail page of the first
        // forecast.
        super.onResume();

        // Reset to the first page when returning
        if (mViewPagerPage != null && !mWeatherForecasts.isEmpty()) {
            mViewPagerPage.setCurrentItem(0);
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return null;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     * Maps icon file names from the forecast to drawables by exact string match. A name that is
     * not listed leaves the image view unchanged, so it keeps whatever image it already had. Both
     * page classes use this mapping.
     */
    private void initWeatherIcon(String iconString, ImageView weatherIcon) {
        if(iconString.contentEquals("sun_partly.png")) {
            weatherIcon.setImageResource(R.drawable.weather_partly_sunny_alias);
        }
        else if(iconString.contentEquals("cloudy_mostly.png")) {
            weatherIcon.setImageResource(R.drawable.weather_mostly_cloudy_alias);
        }
        else if(iconString.contentEquals("cloudy_partly.png")) {
            weatherIcon.setImageResource(R.drawable.weather_partly_cloudy_alias);
        }
        else if (iconString.contentEquals("fog.png")){
            weatherIcon.setImageResource(R.drawable.weather_fog_alias);
        }
        else if (iconString.contentEquals("freezing_wintry_precip.png")){
            weatherIcon.setImageResource(R.drawable.weather_freezing_wintry_precip_alias);
        }
        else if (iconString.contentEquals("rain_heavy.png")){
            weatherIcon.setImageResource(R.drawable.weather_rain_alias);
        }
        else if (iconString.contentEquals("rain_light.png")){
            weatherIcon.setImageResource(R.drawable.weather_drizzle_alias);
        }
        else if (iconString.contentEquals("snow_flurries.png")){
            weatherIcon.setImageResource(R.drawable.weather_flurries_alias);
        }
        else if (iconString.contentEquals("snow_heavy.png")){
            weatherIcon.setImageResource(R.drawable.weather_snow_alias);
        }
        else if (iconString.contentEquals("sun.png")){
            weatherIcon.setImageResource(R.drawable.weather_sun_alias);
        }
        else if (iconString.contentEquals("temperature_cold.png")){
            weatherIcon.setImageResource(R.drawable.weather_temperature_cold_alias);
        }
        else if (iconString.contentEquals("temperature_hot.png")){
            weatherIcon.setImageResource(R.drawable.weather_temperature_hot_alias);
        }
        else if (iconString.contentEquals("tstorms.png")){
            weatherIcon.setImageResource(R.drawable.weather_thunder_storms_alias);
        }
        else if (iconString.contentEquals("wind_strong_blustery.png")){
            weatherIcon.setImageResource(R.drawable.weather_windy_alias);
        }
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    /**
     * Creates one page per data list and chooses the page class by list size. updateForecastItems
     * builds a one-item list for the detail page and a list of at least two items for the summary
     * page, so the two page types never overlap.
     */
    private class WeatherPagerAdapter extends BaseCardPagerAdapter<WeatherCardPagerPage, ArrayList<WeatherForecastSummaryItem>>
    {
        WeatherPagerAdapter(List<ArrayList<WeatherForecastSummaryItem>> pages)
        {
            super(pages);
        }

        @Override
        public WeatherCardPagerPage getPageForItem(Context context, ArrayList<WeatherForecastSummaryItem> weatherSummaries)
        {
            // Summary view is multiple forecast items
            if (weatherSummaries.size() > 1)
            {
                return new WeatherCardForecastSummaryPage(weatherSummaries);
            }
            // Detailed view is single forecast item
            else
            {
                return new WeatherCardSingleDayForecastPage(weatherSummaries);
            }
        }
    }

    /**
     * Draws each forecast as a column in a single row. Every refresh(list) inflates a fresh page
     * view, so the columns that setViews adds are never appended to an older set.
     */
    private class WeatherCardForecastSummaryPage implements WeatherCardPagerPage
    {
        /**
         * This is replaced on each refresh(list); getPage returns the most recently inflated view.
         */
        private View mmPage;
        private ArrayList<WeatherForecastSummaryItem> mmWeatherForecastSummaryItems = new ArrayList<>();

        WeatherCardForecastSummaryPage(final ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItem)
        {
            refresh(weatherForecastSummaryItem);
        }

        @Override
        public View getPage()
        {
            return mmPage;
        }

        @Override
        public void refresh()
        {
            BaseLogger.i("weatherSummary refresh()");
            // The views are filled only while the fragment is active. If it is not active, the
            // freshly inflated page stays empty until refresh() runs again.
            if (isActiveFragment())
            {
                setViews(mmPage);
            }
        }

        @Override
        public void refresh(ArrayList<WeatherForecastSummaryItem> forecasts)
        {
            BaseLogger.i("weatherSummary refresh(item)" + forecasts.toString());
            // Inflated against the pager without attaching, so the pager adds the view itself and
            // only layout parameters come from it.
            mmPage = LayoutInflater.from(getActivity()).inflate(R.layout.card_weather_summary_page, mViewPagerPage, false);
            mmWeatherForecastSummaryItems.clear();
            mmWeatherForecastSummaryItems.addAll(forecasts);
            refresh();
        }

        private void setViews(View mPage)
        {
            LinearLayout parentWeatherLayout = (LinearLayout) mPage.findViewById(R.id.card_weather_summary_parent_layout);
            // The weight sum is the item count plus one, while each column has weight 1. For
            // example, 5 forecasts give a sum of 6 and five columns that fill five sixths of the
            // width.
            parentWeatherLayout.setWeightSum(mmWeatherForecastSummaryItems.size() + 1);

            for(int i = 0; i < mmWeatherForecastSummaryItems.size(); i++) {
                View weatherColumnView = LayoutInflater.from(getActivity()).inflate(R.layout.card_weather_summary_day_column, mViewPagerPage, false);
                // Width 0 with weight 1 makes each column's width come only from the weights, so
                // the columns are equal.
                weatherColumnView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                initWeatherColumn(mmWeatherForecastSummaryItems.get(i), weatherColumnView);

                parentWeatherLayout.addView(weatherColumnView);
            }
        }

        /**
         * Parses the forecast date in the app's time zone and shows the short weekday upper-cased,
         * plus high and low temperatures formatted through ThermostatUtils. The spoken text uses
         * the full weekday instead, together with the description and both temperatures.
         */
        private void initWeatherColumn(WeatherForecastSummaryItem weatherSummaryItem2, View parentColumn){
            // Find views
            LinearLayout weatherColumn = (LinearLayout) parentColumn.findViewById(R.id.card_weather_column);
            ImageView weatherColumnIcon = (ImageView) parentColumn.findViewById(R.id.card_weather_column_icon);
            TextView weatherColumnDay   = (TextView) parentColumn.findViewById(R.id.card_weather_column_day);
            TextView weatherColumnHigh  = (TextView) parentColumn.findViewById(R.id.card_weather_column_high);
            TextView weatherColumnLow   = (TextView) parentColumn.findViewById(R.id.card_weather_column_low);

            // Parse Date
            Date adjustedDate = BaseStringUtils.parseXmlDateWithTimeZone(weatherSummaryItem2.getWeatherDate(), AlarmDateUtils.getTimeZone());
            long timeInMillis = adjustedDate.getTime();

            final String highTemperature = ThermostatUtils.formatTemperature(weatherSummaryItem2.getMaxTemp(), true, getResources());
            final String lowTemperature = ThermostatUtils.formatTemperature(weatherSummaryItem2.getMinTemp(), true, getResources());

            // Set Views
            initWeatherIcon(weatherSummaryItem2.getWeatherIcon(), weatherColumnIcon);
            weatherColumnDay.setText(StringUtils.getDayOfWeekFormatted(getActivity(), timeInMillis).toUpperCase());
            weatherColumnHigh.setText(highTemperature);
            weatherColumnLow.setText(lowTemperature);

            // Set Content Description
            String dayOfWeek = StringUtils.getFullDayOfWeekFormatted(getActivity(), timeInMillis); // localized day of week
            String description = weatherSummaryItem2.getWeatherDesc();
            // The description is set on the column layout, so a screen reader speaks the whole
            // column as one sentence.
            weatherColumn.setContentDescription(getString(R.string.accessibility_weather_column_text, dayOfWeek, description, highTemperature, lowTemperature));
        }
    }

    /**
     * Shows one forecast in detail. The page is inflated once in the constructor, unlike the
     * summary page, because setViews only sets content on existing views and adds none.
     */
    private class WeatherCardSingleDayForecastPage implements WeatherCardPagerPage
    {
        private View mmPage;
        private WeatherForecastSummaryItem mmItem;

        WeatherCardSingleDayForecastPage(final ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItem)
        {
            this.mmPage = LayoutInflater.from(getMainActivity()).inflate(R.layout.card_weather_day_page, mViewPagerPage, false);
            refresh(weatherForecastSummaryItem);
        }

        @Override
        public View getPage()
        {
            return mmPage;
        }

        @Override
        public void refresh()
        {
            // Same active-fragment check as the summary page; when inactive, mmItem is kept and
            // drawn on the next refresh().
            if (isActiveFragment())
            {
                setViews(mmItem);
            }
        }

        @Override
        public void refresh(ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItem) {
            // Only index 0 is read. The adapter picks this page for lists of at most one item, and
            // updateForecastItems only ever builds a one-item list for it.
            mmItem = weatherForecastSummaryItem.get(0);
            refresh();
        }

        private void setViews(WeatherForecastSummaryItem weatherSummaryItem)
        {
            ImageView weatherImage = (ImageView) mmPage.findViewById(R.id.card_weather_image);
            initWeatherIcon(weatherSummaryItem.getWeatherIcon(),weatherImage);
            initDayForecastTexts(weatherSummaryItem);
        }

        private void initDayForecastTexts(WeatherForecastSummaryItem weatherSummaryItem) {
            // Find views
            TextView weatherDate = (TextView) mmPage.findViewById(R.id.card_weather_date);
            LinearLayout weatherDetailsLayout = (LinearLayout) mmPage.findViewById(R.id.card_weather_details_layout);
            TextView weatherHigh = (TextView) mmPage.findViewById(R.id.card_weather_temperature_high);
            TextView weatherLow = (TextView) mmPage.findViewById(R.id.card_weather_temperature_low);
            TextView weatherDescription = (TextView) mmPage.findViewById(R.id.card_weather_description);

            // Parse Date
            Date adjustedDate = BaseStringUtils.parseXmlDateWithTimeZone(weatherSummaryItem.getWeatherDate(), AlarmDateUtils.getTimeZone());
            long timeInMillis = adjustedDate.getTime();

            final String highTemperature = ThermostatUtils.formatTemperature(weatherSummaryItem.getMaxTemp(), true, getResources());
            final String lowTemperature = ThermostatUtils.formatTemperature(weatherSummaryItem.getMinTemp(), true, getResources());
            final String description = weatherSummaryItem.getWeatherDesc();

            // Set Views
            weatherDate.setText(StringUtils.getWeatherCardDateFormatted(getActivity(), timeInMillis));
            weatherHigh.setText(highTemperature);
            weatherLow.setText(lowTemperature);
            weatherDescription.setText(description);

            // Set Content Description
            String date = StringUtils.getWeekdayMonthDayFormatted(getActivity(), timeInMillis);
            // Set on the details layout, so the date, description and temperatures are read as one
            // accessibility sentence.
            weatherDetailsLayout.setContentDescription(getString(R.string.accessibility_weather_summary_text, date, description, highTemperature, lowTemperature));
        }
    }
}
