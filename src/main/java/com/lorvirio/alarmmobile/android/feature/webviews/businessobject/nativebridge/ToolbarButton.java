/*
 * Holds one toolbar button described by a JSON object from the web view, plus a click listener
 * that native code attaches later. Fields are read once in the constructor. The type string is
 * compared against four fixed values to classify the button, and toString renders every field for
 * logging.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

import android.view.View;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import org.json.JSONObject;

public class ToolbarButton {

    // Toolbar Button Types
    private static final String TYPE_ADD = "add";
    private static final String TYPE_CANCEL = "cancel";
    private static final String TYPE_BACK = "back";
    private static final String TYPE_CONFIRM = "confirm";

    private String mText;
    private String mDescription;
    private String mIcon;
    private String mActionPath;
    private String mType;
    private boolean mIsPromisePending;

    private View.OnClickListener mOnClickListener;




    /**
     * Uses the opt accessors, so missing keys never throw: absent strings come back empty and an
     * absent isPromisePending comes back false.
     */
    public ToolbarButton(JSONObject jsonButton) {
        mText = jsonButton.optString("text");
        mDescription = jsonButton.optString("description");
        mIcon = jsonButton.optString("icon");
        mActionPath = jsonButton.optString("actionPath");
        mType = jsonButton.optString("type");
        mIsPromisePending = jsonButton.optBoolean("isPromisePending");
    }

    public String getText() {
        return mText;
    }

    public String getActionPath() {
        return mActionPath;
    }

    /**
     * Turns a null or empty type into the empty string, so the type checks below can call equals
     * without a null receiver. An unknown type such as "menu" makes all four checks false.
     */
    private String getType() {
        return BaseStringUtils.isNullOrEmpty(mType) ? "" : mType;
    }

    public boolean isPromisePending() {
        return mIsPromisePending;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public boolean isAddType() {
        return getType().equals(TYPE_ADD);
    }

    public boolean isCancelType() {
        return getType().equals(TYPE_CANCEL);
    }

    public boolean isBackType() {
        return getType().equals(TYPE_BACK);
    }

    public boolean isConfirmType() {
        return getType().equals(TYPE_CONFIRM);
    }

    @Override
    public String toString() {
        // Reports only whether a listener is present, not the listener itself.
        return String.format("ToolbarButton {" +
                        "text = %1$s, " +
                        "description = %2$s, " +
                        "icon = %3$s, " +
                        "actionPath = %4$s, " +
                        "type = %5$s, " +
                        "clickListener = %6$s, " +
                        "isPromisePending = %7$s}",
                mText,
                mDescription,
                mIcon,
                mActionPath,
                getType(),
                mOnClickListener == null ? "null" : "present",
                mIsPromisePending
        );
    }
}
