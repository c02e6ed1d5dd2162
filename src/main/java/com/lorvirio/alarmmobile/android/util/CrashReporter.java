/*
 * Thin static wrappers over the Firebase Crashlytics singleton. init attaches device and build
 * details to crash reports as custom keys, and initExtraProperties adds the device UID. The other
 * methods pass on an int key, a user id, a log line or a caught exception. Each call fetches the
 * singleton again, so no state is held here.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void init(Application context){
        FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();

        //set device and build values attached to every crash report
        inst.setCustomKey("Manufacturer", BaseVersionUtils.getManufacturer());
        inst.setCustomKey("Model", BaseVersionUtils.getModel());
        inst.setCustomKey("Product", BaseVersionUtils.getProduct());
        inst.setCustomKey("Android Version", BaseVersionUtils.getReleaseVersion());
        inst.setCustomKey("Mobile Device Type", BaseVersionUtils.getMobileDeviceType(context.getApplicationContext()));

        // The build identifiers are fixed literals and are not read at runtime.
        inst.setCustomKey("Git Sha", "442a81f");
        inst.setCustomKey("Branded Apps Git Sha", "6b962c0a");
        inst.setCustomKey("Build #", "4");
    }

    public static void initExtraProperties(Application context){
        FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();
        // Casts the Application to AlarmApplication, so passing any other Application subclass
        // throws ClassCastException.
        inst.setCustomKey("Device UID", VersionUtils.getDeviceUid((AlarmApplication) context));
    }

    public static void setInt(String key, int value){
        FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();
        inst.setCustomKey(key, value);
    }

    public static void setUserIdentifier(String identifier){
        FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();
        inst.setUserId(identifier);
    }

    public static void log(String message){
        FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();
        inst.log(message);
    }

    public static void logException(Throwable e) {
        FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();
        // Records a caught throwable as a non-fatal event; the app keeps running.
        inst.recordException(e);
    }
}
