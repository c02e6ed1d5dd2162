package com.lorvirio.alarmmobile.android.tv.activity;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Base of the TV screens: access to the application and the selected system.
 */
public abstract class BaseTvActivity extends FragmentActivity {

    public AlarmApplication getAlarmApplication() {
        return AlarmMobile.getApplicationInstance();
    }

    public int getSelectedCustomerId() {
        return getAlarmApplication().getSelectedCustomerId();
    }

    public void showToast(int stringResId) {
        Toast.makeText(this, stringResId, Toast.LENGTH_LONG).show();
    }

    public IRequestProcessor getRequestProcessor() {
        return getAlarmApplication().getRequestProcessor();
    }

    public TvPreferencesHelper getTvPreferencesHelper() {
        return getAlarmApplication().getTvPreferencesHelper();
    }

    /**
     * TV dialogs report through their own click listeners, so no result needs handling here;
     * screens that show result dialogs override this.
     */
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
    }

    public String getListenerTag() {
        return getClass().getCanonicalName();
    }
}
