package com.lorvirio.alarmmobile.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.sectoralarm.sectoradc.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;

/**
 * Play services as the host's device has it, as far as push messages need: the package that may send them, which
 * answers each request for a device token with a new token and delivers push messages to the app's messaging
 * receiver; and the app's messaging service bound as the system binds it (messages and new tokens reach it bound).
 */
public final class PlayServices {

    private PlayServices() {
    }

    public static void install(Application app) {
        PackageInfo playServices = systemPackage("com.google.android.gms");
        playServices.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        playServices.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(app.getPackageManager()).installPackage(systemPackage("com.android.vending"));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                Message answer = Message.obtain();
                answer.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                        .putExtra("registration_id", request.getStringExtra("kid") + ":" + UUID.randomUUID());
                try {
                    ((Messenger) request.getParcelableExtra("google.messenger")).send(answer);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter("com.google.iid.TOKEN_REQUEST"));
        // Play services of this version take the same request bound to their service (a message answered by a message)
        Messenger register = new Messenger(new Handler(Looper.getMainLooper(), request -> {
            Bundle registration = new Bundle();
            Bundle asked = request.getData().getBundle("data");
            registration.putString("registration_id", (asked == null ? null : asked.getString("kid")) + ":" + UUID.randomUUID());
            Message answer = Message.obtain(null, request.what, request.arg1, 0);
            answer.getData().putBundle("data", registration);
            try {
                request.replyTo.send(answer);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.gms.gcm.GcmService"), register.getBinder());

        Intent bind = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ServiceInfo messaging = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        try {
            Service service = Robolectric.buildService(Class.forName(messaging.name).asSubclass(Service.class), bind).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(messaging.packageName, messaging.name), service.onBind(bind));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A package of Play services (or the Play Store that comes with it) as a device has it: a system app, signed with
     * the certificate Google signs them with (the first that the client library knows), as recent as the app needs.
     */
    private static PackageInfo systemPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            certificates.setAccessible(true);
            Object google = ((Object[]) certificates.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            info.signatures = new Signature[] {new Signature((byte[]) bytes.invoke(google))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    /** Delivers a push message with these data fields, as a broadcast to the app's messaging receiver. */
    public static void push(Application app, Map<String, String> data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        message.putExtra("from", app.getString(R.string.gcm_defaultSenderId));
        message.putExtra("google.message_id", "0:" + System.currentTimeMillis());
        data.forEach(message::putExtra);
        app.sendBroadcast(message);
    }
}
