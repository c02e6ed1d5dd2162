package com.lorvirio.alarmmobile.android.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import standin.HomeSecurityService;

/** For the tests of a job run from the start: the stand-in service on a free port, the app logged in to it, and the host's ways to wait, find and tap. */
public final class StandInSession {

    /** The surface and texture views whose surface a window made (see showSurfaces). */
    private static final Set<View> SURFACES = Collections.newSetFromMap(new WeakHashMap<>());

    /** How far apart a device's frames come. */
    private static final Duration FRAME = Duration.ofMillis(16);

    /** What the windows are drawn into. */
    private static Bitmap frame;

    private StandInSession() {
    }

    /** Starts the stand-in service and points the app at it; returns its base address. */
    public static String startService() throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HomeSecurityService.main(new String[] {String.valueOf(port)});
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + port;
        app.setRequestProcessor(new RequestProcessor(url, app, new OffSiteRequestProcessorImpl(app)));
        return url;
    }

    /** Starts the service, logs in on the login screen as a user does, and returns the dashboard it opens. */
    public static MainActivity logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        startService();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull("login did not open the dashboard", main);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The next activity of that class that the app starts, those it started before passed over, or null after 20 s. */
    public static Intent started(Class<? extends Activity> type) throws InterruptedException {
        return await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
        });
    }

    /** Turns on the phone's Bluetooth and NFC (with card emulation), as a user does for the mobile credential. */
    public static void turnOnRadios(Context context) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    /** Lets time pass as the host does, until the answer is there (or 20 s passed: null). */
    public static <T> T await(Supplier<T> answer) throws InterruptedException {
        T found = answer.get();
        for (int i = 0; i < 400 && found == null; i++) {
            pass(50);
            showSurfaces();
            drawWindows();
            found = answer.get();
        }
        return found;
    }

    /**
     * Lets that much time pass as on a device: other threads (the network) go on for real meanwhile, and the main
     * looper runs what is due with its frames 16 ms apart, so an animation takes as long as it says (Robolectric's own
     * frame clock, left running, would jump ahead at each frame and end it at once).
     */
    public static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        boolean paused = ShadowChoreographer.isPaused();
        Duration frameDelay = ShadowChoreographer.getFrameDelay();
        drawFramesInTime();
        try {
            for (long passed = 0; passed < millis; passed += FRAME.toMillis()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME.toMillis(), millis - passed)));
            }
        } finally {
            ShadowChoreographer.setPaused(paused);
            ShadowChoreographer.setFrameDelay(frameDelay);
        }
    }

    /** Has the main looper's frames come 16 ms apart as time passes (see pass), as the host's device has them throughout. */
    public static void drawFramesInTime() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    /**
     * Does what a device's windows do for the views a video plays on: a shown surface or texture view gets its surface
     * (its callbacks or listener hear that it was created), one no longer shown loses it.
     */
    public static void showSurfaces() {
        for (View view : new ArrayList<>(SURFACES)) {
            if (!view.isShown()) {
                SURFACES.remove(view);
                if (view instanceof SurfaceView) {
                    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                    new ArrayList<>(holder.getCallbacks()).forEach(callback -> callback.surfaceDestroyed(holder));
                } else if (((TextureView) view).getSurfaceTextureListener() != null) {
                    ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureDestroyed(((TextureView) view).getSurfaceTexture());
                }
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null) {
                showSurfaces(root);
            }
        }
    }

    /** Draws each window that changed, as a device draws its frames: animations such as a sliding drawer go on in drawing. */
    public static void drawWindows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                draw(root, new Canvas(frame));
            }
        }
    }

    /** Draws a window's views at this frame's time, as a device's window does (an animation shows where it is now). */
    public static void draw(View root, Canvas canvas) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(canvas);
    }

    private static void showSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof SurfaceView && !SURFACES.contains(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            SURFACES.add(view);
            new ArrayList<>(holder.getCallbacks()).forEach(callback -> callback.surfaceCreated(holder));
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null && SURFACES.add(view)) {
            SurfaceTexture texture = new SurfaceTexture(0);
            ((TextureView) view).setSurfaceTexture(texture);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Taps a card's title on the dashboard, as a user opens its screen, and returns the screen once it shows. */
    public static <T> T openCard(MainActivity activity, String title, Class<T> screen) throws InterruptedException {
        TextView card = await(() -> shown(activity, title));
        assertNotNull("the dashboard shows no card " + title, card);
        tap(card);
        T opened = await(() -> screen.isInstance(activity.getActiveContentFragment()) ? screen.cast(activity.getActiveContentFragment()) : null);
        assertNotNull("the card's title " + title + " did not open its screen", opened);
        return opened;
    }

    /** The shown text view with that text in the activity, or null. */
    public static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** The shown text view with that text under the view, or null. */
    public static TextView shown(View view, String text) {
        return (TextView) shownView(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
    }

    /** The view with that id in the nearest group that holds the view (a row's button beside its name), or null. */
    public static <T extends View> T near(View view, int id) {
        for (View group = view; group != null; group = group.getParent() instanceof View ? (View) group.getParent() : null) {
            T found = group.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view with that id under the view, or null. */
    public static View shown(View view, int id) {
        return shownView(view, candidate -> candidate.getId() == id);
    }

    /** The first shown view with that description (a toolbar button's) under the view, or null. */
    public static View described(View view, String description) {
        return shownView(view, candidate -> description.contentEquals(String.valueOf(candidate.getContentDescription())));
    }

    /** The first shown view under the view that passes the test, or null. */
    public static View shownView(View view, Predicate<View> which) {
        if (!view.isShown()) {
            return null;
        }
        if (which.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the view, or the nearest clickable view that holds it, as a finger does (a list's row: the list hears which);
     * a disabled view takes the touch and does nothing.
     */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        View touched = target.isClickable() ? target : view;
        if (touched.isEnabled()) {
            touched.performClick();
        }
    }

    /**
     * Types into a text field as a user does: the field takes the focus and the text, then the keyboard's action key
     * (Done, Next, Go... as the field asks the keyboard for it; a multi-line field's key is Enter) ends the typing.
     */
    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        EditorInfo keyboard = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(keyboard);
        int action = keyboard.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (connection != null && (keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action != EditorInfo.IME_ACTION_NONE) {
            connection.performEditorAction(action);
        }
    }

    /**
     * Taps the toolbar's menu button, as a user opens the drawer, and returns the drawer's list once it shows; as a user
     * does, taps it again while the drawer is not there (a tap while a drawer moved is passed over, a new screen closes it).
     */
    public static RecyclerView openDrawer(MainActivity activity) throws InterruptedException {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        String openMenu = activity.getString(R.string.drawer_open);
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        RecyclerView list = activity.findViewById(R.id.feature_menu_recycler_view);
        list.scrollToPosition(0);
        assertNotNull("the drawer did not open", await(() -> {
            View menuButton = drawers.isDrawerVisible(GravityCompat.START) ? null : described(toolbar, openMenu);
            if (menuButton != null) {
                tap(menuButton);
            }
            return shown(list, activity.getString(R.string.menu_security));
        }));
        return list;
    }

    /** The drawer's item of that name, scrolled to as a user does, or null. */
    public static TextView item(RecyclerView list, String name) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            TextView found = shown(list, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
