package com.lorvirio.alarmmobile.android.tv.activity;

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
}
