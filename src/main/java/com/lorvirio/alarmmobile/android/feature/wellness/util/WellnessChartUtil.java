package com.lorvirio.alarmmobile.android.feature.wellness.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessPriorityEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessSensorActivityItem;
import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel;
import com.lorvirio.alarmmobile.android.feature.wellness.ui.views.WellnessMarkerView;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.DeviceLocationEnum;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WellnessChartUtil {

    private static final float MIN_VALUE = -3f;
    private static final float MAX_VALUE = 3f;
    private static final float INV_MIDNIGHT = 1440f;
    private static final XAxis.XAxisPosition X_AXIS_POSITION_BEHAVIOR = XAxis.XAxisPosition.BOTTOM;
    private static final XAxis.XAxisPosition X_AXIS_POSITION_ACTIVITY = XAxis.XAxisPosition.TOP;
    private static final YAxis.YAxisLabelPosition LABEL_POSITION_Y = YAxis.YAxisLabelPosition.OUTSIDE_CHART;

    /**
     * Creates the LineChart Object and wires up all its needed properties for display
     *
     * @param context   Activity context that the chart is being created within
     * @param behaviorItem   Behavior Item Model that has all the information needed for this chart
     * @return View to be used for displaying the new behavior chart
     */
    public static LineChart createBehaviorChartView(
            Context context,
            final WellnessBehaviorItemModel behaviorItem,
            final String minStr,
            final String maxStr,
            final String avgStr,
            Integer index) {

        // Builds a line chart of standard deviations from the behavior average, clamped to ±3. The
        // zero line marks the average.
        LineChart chart = new LineChart(context);

        //Setup User Interaction Preferences
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        // Touch stays on so that tapping a point shows the marker. Drag and scaling are off, so
        // the visible range stays fixed.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        // This leaves half a column of space beyond the first and last points.
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        xAxis.setPosition(X_AXIS_POSITION_BEHAVIOR);
        xAxis.setTextSize(ScreenUtils.pixelsToSp(context, context.getResources().getDimension(R.dimen.wellness_behavior_x_axis_text_size)));
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels appear only at x 0 and 6, the first and seventh entries. Every other
                // position stays blank.
                if (value == 0) {
                    return behaviorItem.getStartDateText();
                } else if (value == 6) {
                    return behaviorItem.getEndDateText();
                } else {
                    return "";
                }
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        // The extra 0.01 keeps the ±3 limits, where clamped points sit, inside the axis range.
        yAxis.setAxisMinimum(MIN_VALUE - 0.01f);
        yAxis.setAxisMaximum(MAX_VALUE + 0.01f);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawZeroLine(true);
        yAxis.setZeroLineColor(ContextCompat.getColor(context, R.color.routine));
        yAxis.setZeroLineWidth(2f);
        yAxis.setTextSize(ScreenUtils.pixelsToSp(context, context.getResources().getDimension(R.dimen.wellness_behavior_y_axis_text_size)));
        yAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The values are compared exactly. Only grid entries computed as exactly -3, 0 or
                // 3 get a label.
                if (value == MIN_VALUE) {
                    return minStr;
                } else if (value == MAX_VALUE) {
                    return maxStr;
                } else if (value == 0) {
                    return avgStr;
                } else {
                    return "";
                }
            }
        });

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);

        WellnessMarkerView markerView = new WellnessMarkerView(context);
        chart.setMarker(markerView);

        setBehaviorData(context, chart, behaviorItem, index);

        chart.invalidate();

        return chart;
    }

    private static void setBehaviorData(Context context, LineChart chart, WellnessBehaviorItemModel behaviorItem, Integer index) {

        ArrayList<Entry> dataPoints = new ArrayList<>();
        ArrayList<Integer> circleColors = new ArrayList<>();

        List<String> weeks = behaviorItem.getWeeklyValues();

        Date startDate = behaviorItem.getStartDate();

        for (int i = 0; i < weeks.size(); i++) {
            String date = StringUtils.getWellnessDateFormatted(context, startDate.getTime());
            // Values must be integer strings, since Integer.valueOf throws otherwise. The date is
            // formatted before startDate is advanced, so entry i carries startDate plus i days.
            double weekValue = Integer.valueOf(weeks.get(i));
            startDate = BaseDateUtils.addDate(startDate, Calendar.DATE, 1);
            // Example: average 10 and standard deviation 2. A value of 14 plots at 2 (unusual), 13
            // at 1.5 (notable), and 30 at 10, which is clamped to 3. With a standard deviation of
            // 0, every point sits on the zero line and is colored routine.
            double averageMinusWeekValue = behaviorItem.getBehaviorAverage() - weekValue;

            double standardDeviations = 0;

            //calculate standard deviations from mean if value is not average
            if (behaviorItem.getBehaviorStandardDeviation() != 0) {

                //negated so that values above the average are plotted above the zero line
                standardDeviations = averageMinusWeekValue / behaviorItem.getBehaviorStandardDeviation() * -1;
                if (Math.abs(standardDeviations) > 3) {
                    //positive or negative to show off top or bottom of chart
                    standardDeviations = standardDeviations > 0 ? 3 : -3;
                }
            }

            //Any Extra Data that's needed for making the Marker view will be added here
            ExtraDataHelper extraDataHelper = new ExtraDataHelper();
            // The marker shows the raw value, not the deviation that is plotted.
            extraDataHelper.value = (float)weekValue;
            extraDataHelper.date = date;
            extraDataHelper.subType = behaviorItem.getBehaviorSubType();
            extraDataHelper.behaviorName = behaviorItem.getBehaviorName();

            //choose circle color based on standard deviation
            if (Math.abs(standardDeviations) < 1) {
                circleColors.add(ContextCompat.getColor(context, R.color.routine));
            } else if (Math.abs(standardDeviations) < 2) {
                circleColors.add(ContextCompat.getColor(context, R.color.notable));
            } else {
                circleColors.add(ContextCompat.getColor(context, R.color.unusual));
            }

            // x is the position in the list. The x-axis formatter labels only positions 0 and 6.
            dataPoints.add(new Entry(i, (float) standardDeviations, extraDataHelper));
        }

        LineDataSet set = new LineDataSet(dataPoints, "behavior data");
        set.setDrawValues(false);
        set.setDrawIcons(false);
        // Circle colors are matched to entries by position, which is why exactly one color is
        // added per entry.
        set.setCircleColors(circleColors);
        set.setCircleHoleColor(ContextCompat.getColor(context, R.color.background_surface));
        set.setCircleRadius(4.9f);
        set.setCircleHoleRadius(2.5f);
        set.setColor(Color.GRAY);
        set.setDrawHighlightIndicators(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        LineData data = new LineData(dataSets);
        chart.setData(data);
        // This preselects the point at x = index in the only data set, so its marker shows at
        // once. index must not be null.
        chart.highlightValue(index.intValue(), 0);
    }

    /**
     * Creates view to display activity or sensor candlestick chart.
     *
     * @param context            Context from activity.
     * @param wellnessDataPoints The list of wellness data used to populate the chart.
     * @param columnNames        List of column names, device type or sensor.
     * @param sensorMode         Flag for displaying in activity or sensor mode.
     * @return View
     */
    public static CandleStickChart createActivityChartView(
            final Context context,
            List<WellnessActivityItem> wellnessDataPoints,
            final ArrayList<String> columnNames,
            boolean isToday,
            boolean sensorMode) {

        // One column per sensor in sensor mode, or one per distinct location otherwise. Time runs
        // down the y axis, from midnight at the top.
        CandleStickChart chart = new CandleStickChart(context);
        
        chart.setHardwareAccelerationEnabled(false);

        // Custom renderer that enforces a minimum height for the candle bodies
        chart.setRenderer(new WellnessCandleStickChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(X_AXIS_POSITION_ACTIVITY);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(columnNames.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Granularity 1 keeps labels on whole column indices, and each value is used
                // directly as an index into columnNames.
                String columnName = columnNames.get((int) value);

                // Available width of the chart's content area.
                float contentWidth = chart.getViewPortHandler().contentWidth();
                // Visible width of the X axis.
                float totalXRange = chart.getVisibleXRange();

                // Before layout there is no width to fit against, so the full name is returned.
                if (contentWidth == 0 || totalXRange == 0) {
                    return columnName;
                }

                // X axis labels are limited to 80% of the column width
                float maxLabelWidth = (contentWidth / totalXRange) * 0.8f;

                // Ellipsize the label so that it fits within its column.
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                // The measuring paint takes the dimension in pixels. The axis below gets the same
                // dimension as dp, which the library converts back to pixels, so the measured
                // width matches the drawn text.
                paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.wellness_activity_x_axis_text_size));
                return TextUtils.ellipsize(columnName, paint, maxLabelWidth, TextUtils.TruncateAt.END).toString();
            }
        });
        xAxis.setTextSize(ScreenUtils.pixelsToDp(context.getResources().getDimensionPixelSize(R.dimen.wellness_activity_x_axis_text_size), context));
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_primary));

        YAxis axisLeft = chart.getAxisLeft();

        //custom axis renderers pick time based label intervals
        chart.setRendererLeftYAxis(new WellnessTimeAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(YAxis.AxisDependency.LEFT), 60f));
        chart.setRendererRightYAxis(new WellnessTimeAxisRenderer(chart.getViewPortHandler(), chart.getAxisRight(), chart.getTransformer(YAxis.AxisDependency.RIGHT), 180f));

        axisLeft.setTextSize(ScreenUtils.pixelsToSp(context, context.getResources().getDimension(R.dimen.wellness_activity_y_axis_text_size)));
        axisLeft.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value % 180f == 0) {
                    // Only multiples of 180 get a label, one every three hours. Example: axis
                    // value 1260 is labelled as minute 180 of the day.
                    return StringUtils.formatMinutesToHours(context, (int) invert(value));
                }
                return "";
            }
        });

        axisLeft.setPosition(LABEL_POSITION_Y);

        axisLeft.setAxisMinimum(0);
        // Both axes span exactly one day in minutes, so the left and right grid lines line up.
        axisLeft.setAxisMaximum(INV_MIDNIGHT);
        axisLeft.setDrawGridLines(true);
        axisLeft.setLabelCount(12, false);
        axisLeft.setGridLineWidth(1.5f);
        axisLeft.setGridColor(ContextCompat.getColor(context, R.color.black_20));

        //only add current time for today's chart
        if (isToday) {
            // The current time goes through the same inversion as the entries, so the line crosses
            // the blocks that end at now.
            LimitLine ll = new LimitLine(invert(AlarmDateUtils.getMinutesAfterMidnight()));
            ll.setLineWidth(2f);
            ll.setLineColor(ContextCompat.getColor(context, R.color.current_time_limit_line));
            ll.enableDashedLine(12f, 8f, 0f);
            axisLeft.addLimitLine(ll);
        }

        //right axis
        YAxis axisRight = chart.getAxisRight();
        axisRight.setAxisMinimum(0);
        axisRight.setAxisMaximum(INV_MIDNIGHT);
        axisRight.setDrawGridLines(true);
        axisRight.setGridLineWidth(1.5f);
        axisRight.setGridColor(ContextCompat.getColor(context, R.color.black_40));
        axisRight.setDrawLabels(false);
        axisRight.setEnabled(true);

        setActivityData(context, chart, wellnessDataPoints, isToday, sensorMode);

        chart.setExtraTopOffset(2f);
        chart.invalidate();

        if (columnNames.size() > 3) {
            // Above three columns, the chart zooms so that about 3.5 columns show at a time.
            // Example: 7 columns gives a factor of 2. The zoom is centred at pixel 0,0, so the
            // view starts at the first columns.
            chart.zoom(columnNames.size()/3.5f, 1, 0, 0);
        }

        // Scaling is turned off only after the zoom above. Users then cannot pinch the zoom away,
        // while dragging across columns stays at the chart default.
        chart.setScaleEnabled(false);

        return chart;
    }

    private static void setActivityData(
            Context context,
            CandleStickChart chart,
            List<WellnessActivityItem> wellnessDataPoints,
            boolean isToday,
            boolean sensorMode) {

        ArrayList<CandleEntry> entryPointsLow = new ArrayList<>();
        ArrayList<CandleEntry> entryPointsMedium = new ArrayList<>();
        ArrayList<CandleEntry> entryPointsHigh = new ArrayList<>();
        ArrayList<CandleEntry> entryPointsInactive = new ArrayList<>();

        int columnIndex;
        List<String> incomingDeviceLocations = new ArrayList<>();

        if(!sensorMode){
            // Column indices come from this list. getColumnNames builds the labels from the same
            // getUniqueDeviceLocations call, so both must get the same data points or the columns
            // and labels no longer match.
            incomingDeviceLocations = getUniqueDeviceLocations(wellnessDataPoints);
        }

        for (int i = 0; i < wellnessDataPoints.size(); i++) {
            //get sensor to put data on
            WellnessActivityItem currSensor = wellnessDataPoints.get(i);

            // In location mode several sensors share one column. A sensor whose location is null
            // gets -1 here, and its entries are dropped later.
            columnIndex = sensorMode ? i :  incomingDeviceLocations.indexOf(currSensor.getSensorLocation());

            //add all entry points for this sensor to its appropriate Candle Stick sets (low, medium, high)
            setOpenCloseEntryPoints(columnIndex, currSensor, entryPointsLow, isToday);
            setNotificationEntryPoints(columnIndex, currSensor, entryPointsMedium, entryPointsHigh);
            setInactiveEntryPoints(columnIndex, entryPointsInactive, isToday);
        }

        //add all entry points to the CandleData which holds the information for the candlestick set
        CandleData candleData = new CandleData();
        int numCol = sensorMode ? wellnessDataPoints.size() : incomingDeviceLocations.size();
        // Data sets are drawn in the order they are added. The whole-period inactive block goes in
        // first as the background, and emergency alerts are drawn last, on top. Sets with no
        // entries are skipped in configureRangeEntries.
        configureRangeEntries(context, entryPointsInactive, candleData, numCol, "Inactive", R.color.sensor_inactive);
        configureRangeEntries(context, entryPointsLow, candleData, numCol, "Sensor Activated", R.color.sensor_activated);
        configureRangeEntries(context, entryPointsMedium, candleData, numCol, "Sensor alert", R.color.sensor_alert);
        configureRangeEntries(context, entryPointsHigh, candleData, numCol, "Emergency Alert", R.color.emergency_alert);

        chart.setData(candleData);
        chart.invalidate();
    }

    /**
     * Sorts the entries by column and adds them as a colored data set, if there are any.
     *
     * @param rangeEntries    Entries to add
     * @param candleData      Chart data the set is added to
     * @param numCol          Number of columns on the chart
     * @param label           Label of the data set
     * @param backgroundColor Color resource of the data set
     */
    private static void configureRangeEntries(
            Context context,
            ArrayList<CandleEntry> rangeEntries,
            CandleData candleData,
            int numCol,
            String label,
            int backgroundColor){

        // Every candle on this chart has open above close, because an earlier minute inverts to a
        // larger value. So only the decreasing color and fill style are set here, and every body
        // is drawn through the renderer's filled-rectangle branch. Even the type 100 blocks keep
        // open just above close, which keeps them out of the neutral-line branch.
        ArrayList<CandleEntry> sortedDataList = sortDataByColumn(rangeEntries, numCol);
        CandleDataSet candleDataSet = new CandleDataSet(sortedDataList, label);
        candleDataSet.setBarSpace(0.1f);
        candleDataSet.setDecreasingColor(ContextCompat.getColor(context, backgroundColor));
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setDrawValues(false);

        //Only add dataset if it is not empty
        if(!sortedDataList.isEmpty()){
            candleData.addDataSet(candleDataSet);
        }
    }

    /**
     *  Sort the data so we keep all values for sensor location together
     *
     * @param unsortedCandleEntries Entries to sort
     * @param numColumns            Number of columns on the chart
     * @return Entries ordered by column; entries outside the columns are dropped
     */
    private static ArrayList<CandleEntry> sortDataByColumn(
            ArrayList<CandleEntry> unsortedCandleEntries,
            int numColumns){
        // Entries are regrouped by ascending column because the chart library looks entries up by
        // x with a binary search, and that needs them ordered by x. Only x values 0 to
        // numColumns-1 are kept. The -1 given to sensors without a location is therefore dropped.
        // Entries within one column keep their original order.
        if(CollectionUtils.isNullOrEmpty(unsortedCandleEntries) || numColumns == 0){
            return new ArrayList<>();
        }

        ArrayList<CandleEntry> sortedCandleEntriesArray = new ArrayList<>();

        for(int i = 0; i < numColumns; i++){
            for(CandleEntry ce : unsortedCandleEntries){
                if(ce.getX() == i){
                    sortedCandleEntriesArray.add(ce);
                }
            }
        }
        return sortedCandleEntriesArray;
    }

    /**
     * Adds Activated and Deactivated times for each sensor to the Low Candle Stick set. Calculates these numbers
     * using all of the Open/Close Activity events for the sensor.
     *
     * @param columnIndex           Number representing the location of the column
     * @param currSensor            The current sensor whose events are being added to the chart
     * @param entryPointsLow        List of the data points that should be added to the Low Candle Stick Data Set for the given sensor
     * @param isToday               Flag that tells us whether or not we are viewing data for today
     */
    private static void setOpenCloseEntryPoints(
            int columnIndex,
            WellnessActivityItem currSensor,
            ArrayList<CandleEntry> entryPointsLow,
            boolean isToday) {

        // Blocks come from transitions between event types. Example: events 0 at 360 and 15 at
        // 1200 give two blocks, midnight to 360 and 1200 to now (or to 1440 on past days). The
        // first-event check is tested before the others, so it wins when several rules apply.
        int lastEvent = -1;
        float lastEventTime = 0;

        //Calculate Open/Close Events/Blocks for the Chart
        ArrayList<WellnessSensorActivityItem> segmentList = currSensor.getOpenCloseEvents();

        //Loop through each event
        for (int j = 0; j < segmentList.size(); j++) {

            //get the current event
            WellnessSensorActivityItem segment = segmentList.get(j);

            //a first event of type 0 gets a block from midnight up to the event
            if (j == 0 && segment.getEventType() == 0) {
                entryPointsLow.add(new CandleEntry(columnIndex, invert(0), invert(segment.getMinuteOfDay()), invert(0), invert(segment.getMinuteOfDay())));

            }
            //a last event of type 15 gets a block from the event up to the current time (today) or midnight
            else if (j == segmentList.size() - 1 && segment.getEventType() == 15) {
                entryPointsLow.add(new CandleEntry(columnIndex, invert(segment.getMinuteOfDay()), isToday ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(1440f), invert(segment.getMinuteOfDay()), isToday ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(1440f)));
            }
            //an event of type 0 following one of type 15 gets a block between the two events
            else if (j != 0 && lastEvent == 15 && segment.getEventType() == 0) {
                entryPointsLow.add(new CandleEntry(columnIndex, invert(lastEventTime), invert(segment.getMinuteOfDay()), invert(lastEventTime), invert(segment.getMinuteOfDay())));
            }
            //an event of type 100 gets a thin block at the event time
            else if (segment.getEventType() == 100) {
                //the 0.01f offset keeps the start and end of the block apart
                entryPointsLow.add(new CandleEntry(columnIndex, invert(segment.getMinuteOfDay()), invert(segment.getMinuteOfDay() + .01f), invert(segment.getMinuteOfDay()), invert(segment.getMinuteOfDay() + .01f)));
            }

            // These are updated after every event, type 100 included. A type 0 event therefore
            // only closes a block when the event directly before it was 15.
            lastEvent = segment.getEventType();
            lastEventTime = segment.getMinuteOfDay();
        }

        //no events: sensor type 26 is skipped, sensors with status 3 get a block for the whole period
        if (segmentList.isEmpty() && currSensor.getSensorType() != 26 && currSensor.getSensorStatus() == 3) {
            // With no events at all, only a sensor with status 3 that is not type 26 gets a block.
            // Any other sensor shows just its inactive background.
            entryPointsLow.add(new CandleEntry(columnIndex, invert(0), isToday ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(1440f), invert(0), isToday ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(1440f)));
        }
    }

    /**
     * Adds any events where priority was medium or high to their respective Candle Stick set
     *
     * @param columnIndex               Number representing the location of the column
     * @param currSensor                The current sensor whose events are being added to the chart
     * @param entryPointsMedium         List of the data points that should be added to the Medium Priority Set for the given sensor
     * @param entryPointsHigh           List of the data points that should be added to the High Priority Set for the given sensor
     */
    private static void setNotificationEntryPoints(
            int columnIndex,
            WellnessActivityItem currSensor,
            ArrayList<CandleEntry> entryPointsMedium,
            ArrayList<CandleEntry> entryPointsHigh) {

        ArrayList<WellnessSensorActivityItem> segmentList = currSensor.getNotificationEvents();

        for (int i = 0; i < segmentList.size(); i++) {
            // Each notification becomes a 2-minute block centred on its inverted time. Example:
            // minute 600 inverts to 840, giving a candle from 841 to 839, which the renderer then
            // widens to 10 pixels. Priorities other than MEDIUM and HIGH add nothing.
            float timeInMin = invert(segmentList.get(i).getMinuteOfDay());
            float timeInMinUp = timeInMin + 1;
            float timeInMinDown = timeInMin - 1;

            if (segmentList.get(i).getPriority() == WellnessPriorityEnum.MEDIUM) {
                entryPointsMedium.add(new CandleEntry(columnIndex, timeInMinUp, timeInMinDown, timeInMinUp, timeInMinDown));
            }

            if (segmentList.get(i).getPriority() == WellnessPriorityEnum.HIGH) {
                entryPointsHigh.add(new CandleEntry(columnIndex, timeInMinUp, timeInMinDown, timeInMinUp, timeInMinDown));
            }
        }
    }

    /**
     * Adds a block for the whole period to the Inactive set, once per column
     *
     * @param columnIndex               Number representing the location of the column
     * @param entryPointsInactive       List of the data points that should be added to the Inactive Set for the given sensor
     * @param isToday                   Flag that tells us whether or not we are viewing data for today
     */
    private static void setInactiveEntryPoints(
            int columnIndex,
            ArrayList<CandleEntry> entryPointsInactive,
            boolean isToday) {

        //Set up the data for when the sensor is fully Inactive
        CandleEntry ce = new CandleEntry(columnIndex, invert(0), isToday ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(1440f), invert(0), isToday ? invert(AlarmDateUtils.getMinutesAfterMidnight()) : invert(1440f));

        // Only the first sensor placed in a column adds the inactive block. In location mode, the
        // other sensors sharing that column would otherwise stack duplicate blocks.
        if (!hasInactiveValueFor(columnIndex, entryPointsInactive)) {
            entryPointsInactive.add(ce);
        }
    }

    private static boolean hasInactiveValueFor(int columnIndex, ArrayList<CandleEntry> entryPointsInactive) {
        for (CandleEntry entry : entryPointsInactive) {
            if (entry.getX() == columnIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string value for a given Device Location
     *
     * @param strDeviceLocation            string representing the sensors current device location
     * @return Location Value               display string for the current sensor
     */
    public static String getSensorLocationDisplayString(Context context, String strDeviceLocation) {
        // Locations that are unknown or not listed here are shown as "other".
        String locationDisplay;
        DeviceLocationEnum location = DeviceLocationEnum.findByDescription(strDeviceLocation);

        switch (location) {
            case Bedroom:
                locationDisplay = context.getResources().getString(R.string.wellness_bedroom);
                break;
            case Bathroom:
                locationDisplay = context.getResources().getString(R.string.wellness_bathroom);
                break;
            case LivingRoom:
                locationDisplay = context.getResources().getString(R.string.wellness_living_room);
                break;
            case ExteriorDoor:
                locationDisplay = context.getResources().getString(R.string.wellness_exterior_door);
                break;
            case Kitchen:
                locationDisplay = context.getResources().getString(R.string.wellness_kitchen);
                break;
            default:
                locationDisplay = context.getResources().getString(R.string.wellness_other);
        }

        return locationDisplay;
    }

    /**
     * A flip of the value in the opposite direction
     *
     * @param val the value to flip
     * @return the float value flipped from the max val
     */
    private static float invert(float val) {
        // This maps midnight to 1440, the top of the axis, so the day reads downward. Example:
        // 8:00 is minute 480 and plots at 960. Applying it twice gives back the minute, which the
        // axis label formatter relies on.
        return INV_MIDNIGHT - val;
    }

    /**
     * Forms column names for use during chart creation in sensor or location mode.
     *
     * @param context   Context
     * @param wellnessDataPoints  List of wellness data used to populate the chart
     * @return The list of column names formatted for use in view.
     */
    public static ArrayList<String> getColumnNames(Context context, List<WellnessActivityItem> wellnessDataPoints, boolean sensorMode) {

        // In sensor mode, columns follow the list order, matching the column index i used in
        // setActivityData.
        ArrayList<String> columnNames = new ArrayList<>();

        if(sensorMode) {

            for (WellnessActivityItem sensor : wellnessDataPoints) {
                columnNames.add(sensor.getSensorName());
            }
        } else {
            ArrayList<String> sensorDeviceLocation = getUniqueDeviceLocations(wellnessDataPoints);
            columnNames = getStringForDeviceLocation(context, sensorDeviceLocation);
        }

        return columnNames;
    }

    private static ArrayList<String> getUniqueDeviceLocations(List<WellnessActivityItem> wellnessDataPoints){

        ArrayList<String> deviceLocations = new ArrayList<>();

        for (WellnessActivityItem sensor : wellnessDataPoints){
            // Null locations are skipped and each location is kept once. The result is sorted by
            // the location comparator, and that order is the column order.
            if ((sensor.getSensorLocation() != null) && (!deviceLocations.contains(sensor.getSensorLocation()))) {
                deviceLocations.add(sensor.getSensorLocation());
            }
        }

        Collections.sort(deviceLocations, DeviceLocationEnum.getLocationComparator());

        return deviceLocations;
    }

    private static ArrayList<String> getStringForDeviceLocation(Context context, ArrayList<String> sensorDeviceLocation){

        ArrayList<String> deviceLocationsStr = new ArrayList<>();
        for (String deviceStr : sensorDeviceLocation){
            deviceLocationsStr.add(getSensorLocationDisplayString(context, deviceStr));
        }

        return deviceLocationsStr;
    }

    /**
     * Extra data attached to each behavior chart entry for display in the marker view
     */
    public static class ExtraDataHelper {

        /**
         * This is the raw daily value, not the plotted deviation.
         */
        public Float value;
        public String date;
        public BehaviorSubTypeEnum subType;
        public String behaviorName;
    }

    /**
     * Candle stick renderer that draws every candle body with a minimum height of 10 pixels,
     * so that very short ranges stay visible.
     */
    private static class WellnessCandleStickChartRenderer extends CandleStickChartRenderer {

        private float[] mShadowBuffers = new float[8];
        private float[] mBodyBuffers = new float[4];
        private float[] mRangeBuffers = new float[4];
        private float[] mOpenBuffers = new float[4];
        private float[] mCloseBuffers = new float[4];

        public WellnessCandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        /**
         * Draws like the library renderer, except that candle bodies shorter than 10 pixels are
         * widened to 10 pixels around their centre.
         */
        @Override
        protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            float phaseY = mAnimator.getPhaseY();

            float barSpace = dataSet.getBarSpace();
            boolean showCandleBar = dataSet.getShowCandleBar();

            mXBounds.set(mChart, dataSet);

            mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

            CandleEntry e;

            // The upper bound is inclusive. min plus range is the last visible entry index.
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

                e = dataSet.getEntryForIndex(j);

                if (e == null) {
                    continue;
                }

                float xPos = e.getX();

                float open = e.getOpen();
                float close = e.getClose();
                float high = e.getHigh();
                float low = e.getLow();

                if (showCandleBar) {
                    // calculate the shadow
                    mShadowBuffers[0] = xPos;
                    mShadowBuffers[2] = xPos;
                    mShadowBuffers[4] = xPos;
                    mShadowBuffers[6] = xPos;

                    if (open > close) {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = open * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = close * phaseY;
                    } else if (open < close) {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = close * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = open * phaseY;
                    } else {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = open * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = mShadowBuffers[3];
                    }

                    trans.pointValuesToPixel(mShadowBuffers);

                    // draw the shadows

                    if (dataSet.getShadowColorSameAsCandle()) {
                        if (open > close) {
                            mRenderPaint.setColor(dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE ?
                                    dataSet.getColor(j) : dataSet.getDecreasingColor());
                        } else if (open < close) {
                            mRenderPaint.setColor(dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE ?
                                    dataSet.getColor(j) : dataSet.getIncreasingColor());
                        } else {
                            mRenderPaint.setColor(dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE ?
                                    dataSet.getColor(j) : dataSet.getNeutralColor());
                        }
                    } else {
                        mRenderPaint.setColor(dataSet.getShadowColor() == ColorTemplate.COLOR_NONE ?
                                dataSet.getColor(j) : dataSet.getShadowColor());
                    }

                    mRenderPaint.setStyle(Paint.Style.STROKE);

                    c.drawLines(mShadowBuffers, mRenderPaint);

                    // draw the body

                    mBodyBuffers[0] = xPos - 0.5f + barSpace;
                    mBodyBuffers[1] = close * phaseY;
                    mBodyBuffers[2] = (xPos + 0.5f - barSpace);
                    mBodyBuffers[3] = open * phaseY;

                    trans.pointValuesToPixel(mBodyBuffers);

                    // Make sure the entire range of data is visible, and set a minimum thickness of 10 for the candle body
                    float candleHeight = mBodyBuffers[1] - mBodyBuffers[3];
                    // The buffers now hold pixels, and pixel y grows downward. For open above
                    // close, [1] is the lower edge and the height is positive. Example: a 2-minute
                    // block on a 700-pixel axis spanning 1440 minutes is about 1 pixel tall, so it
                    // is widened to 10 pixels centred on the same spot.
                    if (candleHeight < 10f) {
                        float middleOfBox = (mBodyBuffers[3] + mBodyBuffers[1]) / 2;
                        mBodyBuffers[1] = middleOfBox + 5f;
                        mBodyBuffers[3] = middleOfBox - 5f;
                    }

                    // draw body differently for increasing and decreasing entry
                    if (open > close) {

                        if (dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE) {
                            mRenderPaint.setColor(dataSet.getColor(j));
                        } else {
                            mRenderPaint.setColor(dataSet.getDecreasingColor());
                        }

                        mRenderPaint.setStyle(dataSet.getDecreasingPaintStyle());

                        c.drawRect(
                                mBodyBuffers[0],
                                mBodyBuffers[3],
                                mBodyBuffers[2],
                                mBodyBuffers[1],
                                mRenderPaint);

                    } else if (open < close) {

                        if (dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE) {
                            mRenderPaint.setColor(dataSet.getColor(j));
                        } else {
                            mRenderPaint.setColor(dataSet.getIncreasingColor());
                        }

                        mRenderPaint.setStyle(dataSet.getIncreasingPaintStyle());

                        c.drawRect(
                                mBodyBuffers[0],
                                mBodyBuffers[1],
                                mBodyBuffers[2],
                                mBodyBuffers[3],
                                mRenderPaint);

                    } else {

                        if (dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE) {
                            mRenderPaint.setColor(dataSet.getColor(j));
                        } else {
                            mRenderPaint.setColor(dataSet.getNeutralColor());
                        }

                        c.drawLine(
                                mBodyBuffers[0],
                                mBodyBuffers[1],
                                mBodyBuffers[2],
                                mBodyBuffers[3],
                                mRenderPaint);
                    }

                } else {
                    mRangeBuffers[0] = xPos;
                    mRangeBuffers[1] = high * phaseY;
                    mRangeBuffers[2] = xPos;
                    mRangeBuffers[3] = low * phaseY;

                    mOpenBuffers[0] = xPos - 0.5f + barSpace;
                    mOpenBuffers[1] = open * phaseY;
                    mOpenBuffers[2] = xPos;
                    mOpenBuffers[3] = open * phaseY;

                    mCloseBuffers[0] = xPos + 0.5f - barSpace;
                    mCloseBuffers[1] = close * phaseY;
                    mCloseBuffers[2] = xPos;
                    mCloseBuffers[3] = close * phaseY;

                    trans.pointValuesToPixel(mRangeBuffers);
                    trans.pointValuesToPixel(mOpenBuffers);
                    trans.pointValuesToPixel(mCloseBuffers);

                    // draw the ranges
                    int barColor;

                    if (open > close)
                        barColor = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE ?
                                dataSet.getColor(j) : dataSet.getDecreasingColor();
                    else if (open < close)
                        barColor = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE ?
                                dataSet.getColor(j) : dataSet.getIncreasingColor();
                    else
                        barColor = dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE ?
                                dataSet.getColor(j) : dataSet.getNeutralColor();

                    mRenderPaint.setColor(barColor);
                    c.drawLine(
                            mRangeBuffers[0],
                            mRangeBuffers[1],
                            mRangeBuffers[2],
                            mRangeBuffers[3],
                            mRenderPaint);
                    c.drawLine(
                            mOpenBuffers[0],
                            mOpenBuffers[1],
                            mOpenBuffers[2],
                            mOpenBuffers[3],
                            mRenderPaint);
                    c.drawLine(
                            mCloseBuffers[0],
                            mCloseBuffers[1],
                            mCloseBuffers[2],
                            mCloseBuffers[3],
                            mRenderPaint);
                }
            }
        }
    }

    /**
     * Replaces the library's rounded label intervals with fixed minute steps picked from the
     * visible range. maxGranularity is the step used when most of the day is visible.
     */
    private static class WellnessTimeAxisRenderer extends YAxisRenderer {

        private float mMaxGranularity;

        public WellnessTimeAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans, float maxGranularity) {
            super(viewPortHandler, yAxis, trans);
            mMaxGranularity = maxGranularity;
        }

        /**
         * Computes the axis entries like YAxisRenderer, but with fixed minute based intervals
         * chosen from the visible range.
         *
         * @param yMin Min value represented by the axis.
         * @param yMax Max value represented by the axis.
         */
        @Override
        protected void computeAxisValues(float yMin, float yMax) {

            AxisBase yAxis = mAxis;

            int labelCount = yAxis.getLabelCount();
            double range = Math.abs(yMax - yMin);
            double rawInterval = 0;

            // With no labels, or a zero or infinite range, the axis gets no entries.
            if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
                yAxis.mEntries = new float[0];
                yAxis.mCenteredEntries = new float[0];
                yAxis.mEntryCount = 0;
                return;
            }

            // Example: the full day (range 1440) uses maxGranularity. A zoomed range of 100
            // minutes uses 15-minute steps.
            if (range < 12) {
                //every minute
                rawInterval = 1;

            } else if (range < 50) {
                //every five minutes
                rawInterval = 5;

            } else if (range < 120) {
                //every 15 minutes
                rawInterval = 15;
            } else if (range < 252) {
                //every 30 minutes
                rawInterval = 30;
            } else if (range < 800) {
                //every hour
                rawInterval = 60;
            } else {
                //the configured maximum interval
                rawInterval = mMaxGranularity;

            }

            // Only use the configured granularity if it is larger than the chosen interval.
            if (yAxis.isGranularityEnabled() && rawInterval < yAxis.getGranularity()) {
                rawInterval = yAxis.getGranularity();
            }

            double interval = rawInterval;

            int n = yAxis.isCenterAxisLabelsEnabled() ? 1 : 0;

            // Forced label counts ignore the minute interval and split the range evenly. The left
            // axis sets its count with force off, so it takes the other path.
            if (yAxis.isForceLabelsEnabled()) {

                float step = (float)range / (float)(labelCount - 1);
                interval = step;
                yAxis.mEntryCount = labelCount;

                if (yAxis.mEntries.length < labelCount) {
                    // Ensure stops contains at least numStops elements.
                    yAxis.mEntries = new float[labelCount];
                }

                float v = yMin;

                for (int i = 0; i < labelCount; i++) {
                    yAxis.mEntries[i] = v;
                    v += step;
                }

                n = labelCount;

            } else {
                // no forced count
                double first = interval == 0.0 ? 0.0 : Math.ceil(yMin / interval) * interval;

                if (yAxis.isCenterAxisLabelsEnabled()) {
                    first -= interval;
                }

                // nextUp nudges last upward so that the f <= last loop still includes it after
                // floating-point rounding.
                double last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(yMax / interval) * interval);

                double f;
                int i;

                if (interval != 0.0) {
                    for (f = first; f <= last; f += interval) {
                        ++n;
                    }
                }

                yAxis.mEntryCount = n;

                if (yAxis.mEntries.length < n) {
                    // Ensure stops contains at least n elements.
                    yAxis.mEntries = new float[n];
                }

                for (f = first, i = 0; i < n; f += interval, ++i) {

                    // -0.0 equals 0.0, so this replaces a negative zero with a positive one and
                    // avoids a "-0" label.
                    if (f == 0.0)
                        f = 0.0;

                    yAxis.mEntries[i] = (float)f;
                }
            }

            // set decimals
            if (interval < 1) {
                yAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                yAxis.mDecimals = 0;
            }

            if (yAxis.isCenterAxisLabelsEnabled()) {

                if (yAxis.mCenteredEntries.length < n) {
                    yAxis.mCenteredEntries = new float[n];
                }

                // Centred labels sit half an interval above each entry.
                float offset = ((float) interval) / 2f;

                for (int i = 0; i < n; i++) {
                    yAxis.mCenteredEntries[i] = yAxis.mEntries[i] + offset;
                }
            }
        }
    }

}
