/*
 * Builds a horizontally scrolling row of thermostat schedule bars and turns the bars' callbacks
 * into local broadcasts. There are seven bars for a per-day schedule and two for a weekday/weekend
 * schedule. The configuration setters only store values. loadBarsFromList then rebuilds the whole
 * view tree through init and initTempBars and hands each new bar those stored values, so the
 * setters must be called before it. loadTempBar copies each day's transition items into the bar's
 * thumb modes, temperatures and normalized positions, pairing each day with the next day's first
 * item. The container is every listener of each bar: it relays events to other screens through
 * LocalBroadcastManager and directly updates neighbouring bars when one bar's change affects them.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatScheduleTempBar;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarContainer extends HorizontalScrollView implements ThermostatScheduleTempBar.OnBarTempClickedListener,
        ThermostatScheduleTempBar.OnHourChangeListener, ThermostatScheduleTempBar.OnPresetModeListener, ThermostatScheduleTempBar.OnContinuousBarListener,
        ThermostatScheduleTempBar.OnModeChangeListener, ThermostatScheduleTempBar.OnEndTimeChangeListener, ThermostatScheduleTempBar.OnModeOpenListener,
        ThermostatScheduleTempBar.OnModeCloseListener {

    RelativeLayout mRelativeLayout;
    LinearLayout mLinearLayout;
    /**
     * Bars in display order, where the list index equals the day index given to each bar, so
     * callbacks can reach neighbours by day number. The list is replaced on every load.
     */
    private ArrayList<ThermostatScheduleTempBar> mTempBarList;
    private Context mContext;
    // 1: seven-day schedule, 0: weekday/weekend schedule
    private int mScheduleType = 1;

    /**
     * Passed to each bar's constructor, so a change only affects bars built by the next
     * loadBarsFromList.
     */
    private int mNumOfSetpoints;

    private float mTempHeight;
    /**
     * Set by loadBarsFromList and applied as each new bar's enabled state.
     */
    private boolean mReadOnly;
    private boolean mIsCold;
    private boolean mSupportsCustomSetpoint;

    /**
     * Action and extra keys for the hour broadcast. HourView registers for HOUR_ACTION and reads
     * the time and text extras, and onEndTimeChange reuses the day, box and increments keys.
     */
    public static String HOUR_ACTION = "hour_action";
    public static String HOUR_ACTION_EXTRA_TIME = "hour_action_extra_time";
    public static String HOUR_ACTION_EXTRA_TEXT = "hour_action_extra_text";
    public static String HOUR_ACTION_EXTRA_DAY = "hour_action_extra_day";
    public static String HOUR_ACTION_EXTRA_BOX = "hour_action_extra_box";
    public static String HOUR_ACTION_EXTRA_INCREMENTS = "hour_action_extra_increments";

    private double mSetpointStep;

    public HorizontalBarContainer(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // Only the two-bar layout overrides bar widths. Each bar gets half the measured width, and
        // bar 0 also loses two thirds of ScreenUtils.dpToPixels(55). For example, with a 1080 px
        // width and a conversion result of 165, bar 0 is 540 - 110 = 430 and bar 1 is 540.
        if (mScheduleType == 0) {
            for (int i = 0; i < mTempBarList.size(); i++) {
                ThermostatScheduleTempBar bar = mTempBarList.get(i);

                if (i == 0) {
                    bar.setTempWidth(this.getMeasuredWidth() / 2.0F - ScreenUtils.dpToPixels(55) * 2.0F / 3.0F);
                } else {
                    bar.setTempWidth(this.getMeasuredWidth() / 2.0F);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setNumberOfSetpoints(int numberOfSetpoints) {
        mNumOfSetpoints = numberOfSetpoints;
    }

    public void setScheduleType(int scheduleType) {
        mScheduleType = scheduleType;
    }


    /**
     * Drops the previous children and creates fresh layouts, so every load discards the old bars
     * and their state. Clipping is turned off so children may draw outside their bounds.
     */
    private void init() {
        this.setClipChildren(false);
        this.removeAllViews();
        mRelativeLayout = new RelativeLayout(mContext);
        mLinearLayout = new LinearLayout(mContext);
        initTempBars();
    }

    /**
     * Expects init to have just created empty layouts to hold the bars.
     */
    public void initTempBars() {
        mTempBarList = new ArrayList<>();

        int numberOfTabs = mScheduleType == 1 ? 7 : 2;

        for (int i = 0; i < numberOfTabs; i++) {
            ThermostatScheduleTempBar bar = new ThermostatScheduleTempBar(mContext,
                    getStringForDay(mContext, i),
                    mNumOfSetpoints, i);
            bar.setEnabled(!mReadOnly);
            // The container registers as all eight listener types, so every bar event passes
            // through the methods below.
            bar.setOnBarTempClicked(this);
            bar.setOnHourChange(this);
            bar.setOnPresetModeListener(this);
            bar.setOnContinuousBarListener(this);
            bar.setOnModeChangeListener(this);
            bar.setOnEndTimeChangeListener(this);
            bar.setOnModeOpenListener(this);
            bar.setOnModeCloseListener(this);
            bar.setCold(mIsCold);
            bar.setSupportsCustomSetpoint(mSupportsCustomSetpoint);
            bar.setTempHeight(mTempHeight);
            // Schedule type 0 puts the bar into two-day mode.
            bar.setTwoDay(mScheduleType == 0);
            bar.setSetpointStep(mSetpointStep);

            mLinearLayout.addView(bar);
            mTempBarList.add(bar);
        }
        mRelativeLayout.addView(mLinearLayout);
        // The relative layout becomes the scroll view's single child, which is why init removes
        // all views first.
        this.addView(mRelativeLayout);
    }

    public void setTempHeight(float height) {
        mTempHeight = height;
    }

    /**
     * itemList holds one list of transition items per day, indexed like the bars. It needs at
     * least seven entries in seven-day mode and two in two-day mode. The final requestLayout lets
     * onMeasure size the new bars.
     */
    public void loadBarsFromList(List<List<ThermostatScheduleTransitionItem>> itemList, boolean readOnly) {
        mReadOnly = readOnly;
        init();
        for (int i = 0; i < mTempBarList.size(); i++) {
            ThermostatScheduleTempBar tempBar = mTempBarList.get(i);
            if (mScheduleType == 1 && i == 6) {
                // the last day continues into the first one
                List<ThermostatScheduleTransitionItem> todayList = itemList.get(i);
                List<ThermostatScheduleTransitionItem> tomorrowList = itemList.get(0);
                loadTempBar(tempBar, todayList, tomorrowList, i);
            } else if (mScheduleType == 0) {
                // In two-day mode each bar is its own following day, so its last thumb takes its
                // own first item.
                loadTempBar(tempBar, itemList.get(i), itemList.get(i), i);
            } else {
                // Days 0 to 5 pair with the next day's list; for example, bar 2 reads itemList
                // entries 2 and 3.
                loadTempBar(tempBar, itemList.get(i), itemList.get(i + 1), i);
            }
        }
        requestLayout();
    }

    /**
     * A day list must hold at least two items. Exactly four items fill four sections; any other
     * size fills two. Each thumb takes its mode and temperature from item k and its position from
     * the end time of item k-1. The leading section comes from item 0. The final thumb takes its
     * mode and temperature from tomorrow's item 0, because today's last period runs into it.
     */
    private void loadTempBar(ThermostatScheduleTempBar bar, List<ThermostatScheduleTransitionItem> todayList, List<ThermostatScheduleTransitionItem> tomorrowList, int day) {
        bar.setCustomNextTemp(todayList.get(0).getSetpointConvertedDecimal());
        bar.setNextThumbMode(todayList.get(0).getSetpointType());

        bar.setMinThumbMode(todayList.get(1).getSetpointType());
        bar.setCustom1Temp(todayList.get(1).getSetpointConvertedDecimal());
        bar.setNormalizedMinValue(convertTimeToPosition(todayList.get(0).getEndTime()));

        if (todayList.size() == 4) {
            bar.setTwoThumbMode(todayList.get(2).getSetpointType());
            bar.setCustom2Temp(todayList.get(2).getSetpointConvertedDecimal());
            bar.setNormalizedTwoValue(convertTimeToPosition(todayList.get(1).getEndTime()));

            bar.setThreeThumbMode(todayList.get(3).getSetpointType());
            bar.setCustom3Temp(todayList.get(3).getSetpointConvertedDecimal());
            bar.setNormalizedThreeValue(convertTimeToPosition(todayList.get(2).getEndTime()));

            bar.setMaxThumbMode(tomorrowList.get(0).getSetpointType());
            bar.setCustom4Temp(tomorrowList.get(0).getSetpointConvertedDecimal());
            bar.setNormalizedMaxValue(convertTimeToPosition(todayList.get(3).getEndTime()));
        } else {
            bar.setMaxThumbMode(tomorrowList.get(0).getSetpointType());
            bar.setCustom4Temp(tomorrowList.get(0).getSetpointConvertedDecimal());
            bar.setNormalizedMaxValue(convertTimeToPosition(todayList.get(1).getEndTime()));
        }
    }

    /**
     * Seven-day labels start with Sunday at index 0, and an index outside 0 to 6 gives an empty
     * label. In two-day mode index 0 is the weekday bar and every other index is the weekend bar.
     */
    private String getStringForDay(Context context, int day) {
        if (mScheduleType == 1) {
            switch (day) {
                case 0:
                    return context.getResources().getString(R.string.sunday);
                case 1:
                    return context.getResources().getString(R.string.monday);
                case 2:
                    return context.getResources().getString(R.string.tuesday);
                case 3:
                    return context.getResources().getString(R.string.wednesday);
                case 4:
                    return context.getResources().getString(R.string.thursday);
                case 5:
                    return context.getResources().getString(R.string.friday);
                case 6:
                    return context.getResources().getString(R.string.saturday);
                default:
                    return "";
            }
        } else {
            if (day == 0) {
                return context.getResources().getString(R.string.weekday);
            } else {
                return context.getResources().getString(R.string.weekend);
            }
        }
    }

    /**
     * Ignored here: no broadcast or bar update follows.
     */
    @Override
    public void onPresetModeChange(boolean isInPresetMode, String setpointName) {

    }

    /**
     * Forwards a thumb drag to HourView. The y value is truncated to an int, so 412.8 arrives as
     * 412.
     */
    @Override
    public void onHourChange(float yValue, String valueToDisplay, int which, int numberOfIncrements, int box) {
        Intent hourIntent = new Intent(HOUR_ACTION);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_TIME, (int) yValue);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_TEXT, valueToDisplay);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_DAY, which);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_BOX, box);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_INCREMENTS, numberOfIncrements);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(hourIntent);
    }

    @Override
    public void onEndTimeChange(int which, int numberOfIncrements, int box) {
        Intent hourIntent = new Intent("END_TIME");
        hourIntent.putExtra(HOUR_ACTION_EXTRA_DAY, which);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_BOX, box);
        hourIntent.putExtra(HOUR_ACTION_EXTRA_INCREMENTS, numberOfIncrements);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(hourIntent);
    }

    public void setCold(boolean isCold) {
        mIsCold = isCold;
    }

    public void setSetpointStep(double step) {
        mSetpointStep = step;
    }


    public void setSupportsCustomSetpoint(boolean support) {
        mSupportsCustomSetpoint = support;
    }

    @Override
    public void onContinuousBarChange(int mode, int bar, double customTemp) {

        //in 7 day mode a bar's change carries over to the following day's bar
        //the last bar wraps around to the first one
        if (mScheduleType == 1) {
            switch (bar) {
                case 0:
                    mTempBarList.get(1).setNextThumbMode(mode);
                    mTempBarList.get(1).setCustomNextTemp(customTemp);
                    break;
                case 1:
                    mTempBarList.get(2).setNextThumbMode(mode);
                    mTempBarList.get(2).setCustomNextTemp(customTemp);
                    break;
                case 2:
                    mTempBarList.get(3).setNextThumbMode(mode);
                    mTempBarList.get(3).setCustomNextTemp(customTemp);
                    break;
                case 3:
                    mTempBarList.get(4).setNextThumbMode(mode);
                    mTempBarList.get(4).setCustomNextTemp(customTemp);
                    break;
                case 4:
                    mTempBarList.get(5).setNextThumbMode(mode);
                    mTempBarList.get(5).setCustomNextTemp(customTemp);
                    break;
                case 5:
                    mTempBarList.get(6).setNextThumbMode(mode);
                    mTempBarList.get(6).setCustomNextTemp(customTemp);
                    break;
                case 6:
                    mTempBarList.get(0).setNextThumbMode(mode);
                    mTempBarList.get(0).setCustomNextTemp(customTemp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Broadcasts LAUNCH_MODE_FRAGMENT with the mode, day and touched setpoint box. The coordinates
     * and current value are not added to the intent.
     */
    @Override
    public void onBarTempClicked(int mode, double currentValue, int setPointWhichCurrentTemp, float currentXCoordinate, float currentYCoordinate, int day) {
        int[] loc = new int[2];

        if (mScheduleType == 1) {
            switch (day) {
                case 0:
                    this.mTempBarList.get(0).getLocationOnScreen(loc);
                    break;
                case 1:
                    this.mTempBarList.get(1).getLocationOnScreen(loc);
                    break;
                case 2:
                    this.mTempBarList.get(2).getLocationOnScreen(loc);
                    break;
                case 3:
                    this.mTempBarList.get(3).getLocationOnScreen(loc);
                    break;
                case 4:
                    this.mTempBarList.get(4).getLocationOnScreen(loc);
                    break;
                case 5:
                    this.mTempBarList.get(5).getLocationOnScreen(loc);
                    break;
                case 6:
                    this.mTempBarList.get(6).getLocationOnScreen(loc);
                    break;
                default:
                    break;
            }
        }

        Intent dragIntent = new Intent("LAUNCH_MODE_FRAGMENT");
        dragIntent.putExtra("EXTRA_MODE", mode);
        dragIntent.putExtra("EXTRA_DAY", day);
        dragIntent.putExtra("EXTRA_BOX", setPointWhichCurrentTemp);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(dragIntent);
    }

    @Override
    public void onModeChange(int dayPosition, int box, int mode, double temperature) {
        Intent modeIntent = new Intent("CHANGE_MODE");
        modeIntent.putExtra("EXTRA_DAY", dayPosition);
        modeIntent.putExtra("EXTRA_BOX", box);
        modeIntent.putExtra("EXTRA_MODE", mode);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(modeIntent);
    }

    @Override
    public void onModeOpen(int day, boolean isTomorrowTouchingCurrent) {
       for(int i = 0; i< mTempBarList.size(); i++){
           ThermostatScheduleTempBar bar = mTempBarList.get(i);

           if(mScheduleType == 0){
               //week vs weekend mode
               if(i != day){
                   bar.dimAllSections(false);
               }
           }else{
               //the tab following the touched one is dimmed according to whether it touches the current one
               if(i == (day + 1)){
                   bar.dimAllSections(isTomorrowTouchingCurrent);
               } else if(day == mTempBarList.size() - 1 && i==0){
                   bar.dimAllSections(isTomorrowTouchingCurrent);
               }else if(i != day){
                   bar.dimAllSections(false);
               }
           }
       }
    }

    @Override
    public void onModeClose() {
        for(ThermostatScheduleTempBar bar : mTempBarList){
            bar.unDimAllSections();
        }
    }

    /**
     * Posted so the scroll runs later on the UI thread rather than inside the caller.
     * Right-to-left layouts ignore scroll and jump to the right edge. TEMP_BARS_SCROLLED is
     * broadcast in either case.
     */
    public void setScrollPosition(final int scroll) {
        post(new Runnable() {
            @Override
            public void run() {
                if (HorizontalBarContainer.this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    HorizontalBarContainer.this.fullScroll(View.FOCUS_RIGHT);
                } else {
                    HorizontalBarContainer.this.setScrollX(scroll);
                }
                Intent scrollIntent = new Intent("TEMP_BARS_SCROLLED");
                LocalBroadcastManager.getInstance(HorizontalBarContainer.this.getContext()).sendBroadcast(scrollIntent);
            }
        });
    }

    /**
     * Linear map where 24 gives 0.0 and 168 gives 1.0; for example, 96 gives (96 - 24) / 144 =
     * 0.5. Inputs outside 24 to 168 land outside 0 to 1 and are not clamped.
     */
    private double convertTimeToPosition(int time) {
        double zeroBased = time - 24.0;
        return zeroBased / 144.0;
    }
}
