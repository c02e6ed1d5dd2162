/*
 * Inflates an alarm-status layout into this LinearLayout, caches its status text, chevron and
 * alarm list views, then reads three boolean XML attributes into display flags. The constructor
 * runs init once, and the public setters can change the flags later.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sectoralarm.sectoradc.R;

public class AdtAlarmView
        extends LinearLayout {

    private TextView mAlarmsText;
    private View mAlarmStatusChevron;

    private boolean mShowAllAlarms;
    private boolean mCanShowChevron;
    private boolean mTruncateAlarmDesc;

    private LinearLayout mAlarmsListLinearLayout;

    public AdtAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        // Find and cache commonly-referenced views
        final View v = LinearLayout.inflate(context, R.layout.adt_security_alarm_layout, this);
        // Inflating with this view as root attaches the layout's children to it, so these lookups
        // search the view just built.
        mAlarmsText = v.findViewById(R.id.alarm_status_text);
        mAlarmStatusChevron = v.findViewById(R.id.alarm_status_chevron);
        mAlarmsListLinearLayout = v.findViewById(R.id.security_alarm_list);

        // Get custom attributes
        if (attrs == null) return;
        // Reached only when attrs is non-null; the views are already cached, so a view built
        // without attributes still has them and its flags keep their false defaults.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.AdtAlarmView);
        int nAttrs = ta.getIndexCount();
        // getIndexCount counts only attributes actually given in XML, so a flag left out there is
        // never touched and stays false, whatever default getBoolean names.
        for (int i = 0; i < nAttrs; i++) {
            int attr = ta.getIndex(i);
            // Attribute positions within the AdtAlarmView styleable
            switch (attr) {
                case 0:
                    setCanShowChevron(ta.getBoolean(attr, false));
                    break;
                case 1:
                    setShowAllAlarms(ta.getBoolean(attr, true));
                    break;
                case 2:
                    setTruncateAlarmDesc(ta.getBoolean(attr, false));
                    break;
            }
        }
        // Recycling hands the TypedArray back to the framework's pool, so it must not be read
        // after this call.
        ta.recycle();
    }

    public void setShowAllAlarms(boolean showAllAlarms) {
        mShowAllAlarms = showAllAlarms;
    }

    public void setCanShowChevron(boolean bool) {
        mCanShowChevron = bool;
    }

    public void setTruncateAlarmDesc(boolean bool) {
        mTruncateAlarmDesc = bool;
    }
}
