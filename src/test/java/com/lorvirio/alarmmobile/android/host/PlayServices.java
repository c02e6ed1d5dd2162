package com.lorvirio.alarmmobile.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zbr;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.sectoralarm.sectoradc.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Play services as the host's device has it, as far as push messages and Google sign-in need: the package that may send
 * push messages, whose registration service answers each request for a device token with a new token, and which
 * delivers push messages to the app's messaging receiver; the app's messaging service bound as the system binds it
 * (messages and new tokens reach it bound); its sign-in screen, which answers as the device's user picking their
 * Google account does, and its sign-in service (silent sign-in, sign-out, revoke); and its location service, which
 * answers a check of the location settings as a phone whose location is on does; and its maps module (HostMaps).
 */
public final class PlayServices {

    /** The Google account the device is signed in with, and its Google id. */
    static final String ACCOUNT = "demo@example.com", ACCOUNT_ID = "104729000000000000001";

    /** The scopes the device's account has granted the app since it last signed in (null: the app is signed out). */
    private static Set<Scope> granted;

    private PlayServices() {
    }

    public static void install(Application app) {
        // a device that starts anew is signed in to no Google account, and Google sign-in finds these Play services (the
        // sign-in's storage, and its choice of how to sign in made at its first use, outlive the app of each test)
        Storage.getInstance(app).clear();
        granted = null;
        ReflectionHelpers.setStaticField(GoogleSignInClient.class, "zba", 1);
        PackageInfo playServices = systemPackage("com.google.android.gms");
        playServices.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        playServices.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(app.getPackageManager()).installPackage(systemPackage("com.android.vending"));
        // a request for a device token comes bound to Play services' registration service, as to a device's
        Messenger registration = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                Bundle token = new Bundle();
                token.putString("registration_id", app.getPackageName() + ":" + UUID.randomUUID());
                Message answer = Message.obtain();
                answer.arg1 = request.arg1;
                answer.getData().putBundle("data", token);
                try {
                    request.replyTo.send(answer);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(playServices.packageName),
                new ComponentName(playServices.packageName, "Registration"), registration.getBinder());

        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage(playServices.packageName),
                new ComponentName(playServices.packageName, "GoogleLocationManagerService"), broker(locationService()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.auth.api.signin.service.START").setPackage(playServices.packageName),
                new ComponentName(playServices.packageName, "SignInService"), broker(signInService()));
        HostMaps.install();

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
     * The broker that a client of one of Play services' services binds to, as on a device: asked for the service
     * (getService, 46) it hands the client's callbacks the service (onPostInitComplete, 1).
     */
    private static IBinder broker(IBinder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 46) {
                    return false;
                }
                data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                IBinder callbacks = data.readStrongBinder();
                reply.writeNoException();
                Parcel connected = Parcel.obtain();
                connected.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
                connected.writeInt(ConnectionResult.SUCCESS);
                connected.writeStrongBinder(service);
                connected.writeInt(0);
                callbacks.transact(1, connected, Parcel.obtain(), 0);
                connected.recycle();
                return true;
            }
        };
    }

    /**
     * The location service, which answers a check of the location settings (63) through its callbacks (1): the phone's
     * location is on, by GPS and network; what else a client asks of it goes unanswered.
     */
    private static IBinder locationService() {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 63) {
                    return false;
                }
                data.enforceInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
                if (data.readInt() != 0) {
                    LocationSettingsRequest.CREATOR.createFromParcel(data);
                }
                IBinder callbacks = data.readStrongBinder();
                reply.writeNoException();
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken("com.google.android.gms.location.internal.ISettingsCallbacks");
                result.writeInt(1);
                new LocationSettingsResult(Status.RESULT_SUCCESS, new LocationSettingsStates(true, true, false, true, true, false)).writeToParcel(result, 0);
                callbacks.transact(1, result, null, IBinder.FLAG_ONEWAY);
                result.recycle();
                return true;
            }
        };
        service.attachInterface(null, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
        return service;
    }

    /**
     * The sign-in service that Google sign-in binds to for what needs no screen, answering through the client's
     * callbacks (ISignInCallbacks) as a device's Play services do: a silent sign-in (101) gives the account the app is
     * signed in with on the device, when it has granted these options' scopes, with a fresh id token, and otherwise
     * asks for the sign-in screen (SIGN_IN_REQUIRED); a sign-out (102) and a revoke (103) sign the app out.
     */
    private static IBinder signInService() {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code < 101 || code > 103) {
                    return false;
                }
                data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
                zbr callbacks = (zbr) data.readStrongBinder().queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
                GoogleSignInOptions options = data.readInt() != 0 ? GoogleSignInOptions.CREATOR.createFromParcel(data) : null;
                reply.writeNoException();
                if (code == 101 && granted != null && granted.containsAll(options.getScopes())) {
                    callbacks.zbd(account(options), Status.RESULT_SUCCESS);
                } else if (code == 101) {
                    callbacks.zbd(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
                } else {
                    granted = null;
                    if (code == 102) {
                        callbacks.zbc(Status.RESULT_SUCCESS);
                    } else {
                        callbacks.zbb(Status.RESULT_SUCCESS);
                    }
                }
                return true;
            }
        };
        service.attachInterface(null, "com.google.android.gms.auth.api.signin.internal.ISignInService");
        return service;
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

    /**
     * Play services' answer to the sign-in request that Google sign-in's own activity starts for a result: the device's
     * account, signed in for the options the app asked for (which grants their scopes), as the user's pick gives; null for
     * any other intent.
     */
    public static Intent signIn(Intent request) throws ReflectiveOperationException {
        if (!"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(request.getAction()) || !"com.google.android.gms".equals(request.getPackage())) {
            return null;
        }
        GoogleSignInOptions options = ((SignInConfiguration) request.getParcelableExtra("config")).zba();
        GoogleSignInAccount account = account(options);
        granted = new HashSet<>(options.getScopes());
        Constructor<SignInAccount> signedIn = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        signedIn.setAccessible(true);
        return new Intent().putExtra("signInAccount", signedIn.newInstance(ACCOUNT, account, ACCOUNT_ID));
    }

    /**
     * The device's account signed in for these options, with an id token for the client the app named (a JWT that names
     * the account, that client and an hour's validity).
     */
    private static GoogleSignInAccount account(GoogleSignInOptions options) {
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        String claims = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + options.getServerClientId() + "\",\"sub\":\"" + ACCOUNT_ID
                + "\",\"email\":\"" + ACCOUNT + "\",\"exp\":" + expiry + "}";
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        return GoogleSignInAccount.zaa(ACCOUNT_ID, idToken, ACCOUNT, "Demo", "Demo", null, null, expiry, ACCOUNT_ID,
                new HashSet<>(options.getScopes()));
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
