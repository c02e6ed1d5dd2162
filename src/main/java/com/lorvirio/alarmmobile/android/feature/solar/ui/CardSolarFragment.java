/*
 * Fills the dashboard solar card from the cached GetDashboardResponse. shouldRefreshCard stores
 * today's solar data in a field and reports whether any exists; doRefreshCard then writes that
 * data into the two text rows that init added. Only shouldRefreshCard sets the field that
 * doRefreshCard reads, so doRefreshCard shows nothing until a check has succeeded. Values are cut
 * to one decimal, not rounded.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.TodaySolarProductionData;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.sectoralarm.sectoradc.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Dashboard card showing today's solar production and the current output from the dashboard
 * response. A tap opens SolarFragment. There is no dedicated layout, so the two rows are built in
 * code inside a plain vertical container layout whose own children are hidden.
 */
public class CardSolarFragment extends AlarmCardFragment {

    private TodaySolarProductionData mTodaySolarData;
    private TextView mProductionTodayText;
    private TextView mCurrentOutputText;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new SolarDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        // A vertical LinearLayout; its own children are hidden in init.
        return R.layout.card_energy_fragment;
    }

    @Override
    protected void init(View content) {
        // Null after each init until shouldRefreshCard finds solar data, so a new view is not
        // filled from earlier data.
        mTodaySolarData = null;
        // Rows are built only when content is a ViewGroup; otherwise, on a first init, the text
        // fields stay null and doRefreshCard returns early.
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(View.GONE);
            }
            // Larger row for today's total, smaller row for the current output.
            mProductionTodayText = createRow(group, 22);
            mCurrentOutputText = createRow(group, 16);
        }
        // The whole card area opens the fragment from getFragmentToLaunch.
        content.setOnClickListener(v -> startNewFragment(getFragmentToLaunch(), true));
    }

    private TextView createRow(ViewGroup parent, int textSizeSp) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 8 dp to pixels for this screen and truncates the result. At density 2.0 this
        // gives 16 px; at 1.5 it gives 12 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        // Full width, so the horizontal gravity centres the text across the card.
        parent.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);
        if (response == null || response.getTodaySolarData() == null) {
            return false;
        }
        // Keeps the data for doRefreshCard. A missing response or missing solar data leaves the
        // previous value and returns false.
        mTodaySolarData = response.getTodaySolarData();
        return true;
    }

    @Override
    protected void doRefreshCard() {
        if (mTodaySolarData == null || mProductionTodayText == null) {
            return;
        }
        // Cuts to one decimal with grouping in the default locale; in an English locale, 1234.56
        // shows as "1,234.5" and 0.99 as "0.9".
        DecimalFormat format = new DecimalFormat("#,##0.0");
        format.setRoundingMode(RoundingMode.DOWN);

        // The number and unit are joined into one argument of the string resource; a null unit
        // becomes an empty string.
        mProductionTodayText.setText(getString(R.string.solar_produced, format.format(mTodaySolarData.getTotalProductionToday())
                + " " + unitOrEmpty(mTodaySolarData.getEnergyUnit())));
        mCurrentOutputText.setText(getString(R.string.solar_current_output, format.format(mTodaySolarData.getCurrentProductionOutput())
                + " " + unitOrEmpty(mTodaySolarData.getPowerUnit())));
    }

    private static String unitOrEmpty(String unit) {
        return unit == null ? "" : unit;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new SolarFragment();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }
}
