package com.lorvirio.alarmmobile.android.host;

import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * AlarmMobile as the host starts it: the debug Environment setting (DebugFeatureFlags' selected endpoint) is set to
 * the stand-in service before the app reads it (-Dserver.url changes the address), and WorkManager is there, as
 * work-runtime's InitializationProvider makes it when the system starts the app (Robolectric starts no providers), and
 * Firebase is set up from the app's resources, as firebase-common's FirebaseInitProvider does then.
 * The device's clock (SystemClock, hence System.currentTimeMillis in Android's code) starts at the real date and time,
 * as the stand-in's data does, and goes on as the host lets time pass (Robolectric's starts in January 1970).
 * Spinners report a selection with its view, as a device does (Robolectric's default hands the listener no view).
 * AmbientManager's single instance belongs to one process: a test's new application starts without the last one's, and
 * the last one's replies, still arriving from its threads, reach none of its listeners.
 */
public class HostApplication extends AlarmMobile {

    static final String SERVER_URL = System.getProperty("server.url", "http://127.0.0.1:8080");

    private static HostApplication last;

    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        getSharedPreferences("DEBUG_SHARED_PREFERENCES", MODE_PRIVATE).edit()
                .putString("SELECTED_ENDPOINT", SERVER_URL).commit();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
        FirebaseApp.initializeApp(this);
        try {
            Field instance = AmbientManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            if (last != null) {
                Field models = AlarmMobile.class.getDeclaredField("mModelManager"), delegates = ModelManager.class.getDeclaredField("mModelDelegates");
                models.setAccessible(true);
                delegates.setAccessible(true);
                ((Set<?>) delegates.get(models.get(last))).clear();
            }
            last = this;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
