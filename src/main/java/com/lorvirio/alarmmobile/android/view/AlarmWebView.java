package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;

/**
 * The web view of the app's web screens.
 */
public class AlarmWebView extends WebView {

    private AlarmWebViewFragment mAlarmWebViewFragment;

    public AlarmWebView(Context context) {
        super(context);
    }

    public AlarmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Renders the pages dark, when this device's web view can do so.
     *
     * @return false when the installed web view cannot render pages dark
     */
    public boolean activateDarkMode(Context context) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            return false;
        }
        WebSettingsCompat.setForceDark(getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        return true;
    }

    /**
     * The screen showing this view; its keyboard is hidden when the view is removed.
     */
    public void setAlarmWebViewFragment(AlarmWebViewFragment alarmWebViewFragment) {
        mAlarmWebViewFragment = alarmWebViewFragment;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAlarmWebViewFragment != null && mAlarmWebViewFragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) mAlarmWebViewFragment.getActivity()).hideKeyboard();
        }
        mAlarmWebViewFragment = null;
        super.onDetachedFromWindow();
    }
}
