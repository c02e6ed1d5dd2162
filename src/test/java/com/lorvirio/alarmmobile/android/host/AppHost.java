package com.lorvirio.alarmmobile.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract.Directory;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.view.Gravity;
import android.service.notification.StatusBarNotification;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sectoralarm.sectoradc.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/**
 * The host of a run (README, Start): Robolectric starts the app and its launcher activity, then this reads typed
 * commands from standard input so that a person can use it. It only plays the device: the app's classes do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {HostJobScheduler.class, HostWebView.class, HostSurface.class, HostActivity.class, HostResources.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final String HELP = "commands: tap ID|TEXT [N] [at X[,Y]], hold MS ID|TEXT [N] [at X[,Y]], drag ID|TEXT [N] to ID|TEXT [N], swipe ID|TEXT [N] left|right|up|down, type ID [N] TEXT, back, wait MS, print,"
            + " shot FILE.png, quit; as the system: home, launch, link URL, push KEY=VALUE..., notifications, notification TEXT, widget [add|tap N], tv, key NAME,"
            + " broadcast ACTION [KEY=VALUE...], start ACTIVITY, allow, deny (a permission the app asked for), callerid NUMBER";

    /** A point of a view named with "at X[,Y]" after it: fractions of its width and height (Y 0.5 when left out). */
    private static final Pattern AT = Pattern.compile("(.+?)\\s+at\\s+([\\d.]+)(?:,([\\d.]+))?");

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** The activities started for a result, each with the activity that asked for it, which hears it on top again. */
    private final Map<Activity, Activity> startedForResult = new HashMap<>();
    /** The results of those that ended, with the activity they go to, in the order they ended. */
    private final Map<Activity, Activity> results = new LinkedHashMap<>();
    /** Activities started together beneath the top one: a device creates each only once it comes to the top. */
    private final Set<Activity> waiting = new HashSet<>();
    private Application app;
    /** How many of the toasts shown were printed. */
    private int toastsPrinted;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("app " + app.getClass().getSuperclass().getName() + " against " + HostApplication.SERVER_URL);
        PlayServices.install(app);
        HostContacts.install();
        StandInSession.turnOnRadios(app);
        StandInSession.drawFramesInTime();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(500);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (prompt() && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (asked != null && !Set.of("allow", "deny", "wait", "print", "shot", "quit").contains(words[0])) {
                    // a user who goes on with the system's dialog up has allowed what it asks, as the host's user does
                    answerPermissions(true);
                    settle(200);
                }
                switch (words[0]) {
                    case "tap": tapNamed(line.trim().substring(4).trim()); break;
                    case "hold": hold(Long.parseLong(words[1]), words[2]); break;
                    case "drag": drag(line.trim().substring(4).trim()); break;
                    case "swipe": swipe(line.trim().substring(5).trim()); break;
                    case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "allow": answerPermissions(true); break;
                    case "deny": answerPermissions(false); break;
                    case "back": back(); break;
                    case "wait": settle(Long.parseLong(words[1])); break;
                    case "print": print(); break;
                    case "shot": shot(words[1]); break;
                    case "home": home(); break;
                    case "launch": launch(); break;
                    case "link": link(line.trim().substring(4).trim()); break;
                    case "push": push(line.trim().substring(4).trim()); break;
                    case "notifications": notifications(); break;
                    case "notification": notification(line.trim().substring(12).trim()); break;
                    case "widget": widget(line.trim().substring(6).trim()); break;
                    case "tv": tv(); break;
                    case "key": key(words[1]); break;
                    case "broadcast": broadcast(line.trim().substring(9).trim()); break;
                    case "start": startDeclared(words[1]); break;
                    case "callerid": callerId(words[1]); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println(HELP);
                }
                settle(200);
            } catch (Exception e) {
                System.out.println("error: " + e + where(e)); if (Boolean.getBoolean("host.trace")) e.printStackTrace(System.out);
            }
        }
    }

    /** Where in the app an error came from: its first frame in the app's own code. */
    private static String where(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("com.lorvirio.")) {
                return " at " + frame;
            }
        }
        return "";
    }

    private boolean prompt() {
        System.out.print(current() == null ? "(no activity)> " : current().getClass().getSimpleName() + "> ");
        System.out.flush();
        return true;
    }

    private Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        start(intent, -1);
    }

    /**
     * Starts the activity that an intent names, as the system would on top of the current one: the current one
     * pauses, the new one starts and resumes, then the one below stops (or, clearing the task, all below end).
     * With SINGLE_TOP, one of that class on top, or with CLEAR_TOP too anywhere in the task, gets the intent
     * (onNewIntent) instead, the activities above it ending. One that finishes in onCreate ends there, and the one
     * below resumes. requestCode: the app's, for the result the new one hands back (-1: none) to the one that asked.
     */
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        start(intent, requestCode, false);
    }

    /** beneath: the app started others together after this one, which waits beneath them, not created yet. */
    private void start(Intent intent, int requestCode, boolean beneath) throws ClassNotFoundException {
        // the activity shown, the one that asked (those waiting above it are not shown yet)
        ActivityController<? extends Activity> below = activities.stream().filter(a -> !waiting.contains(a.get())).findFirst().orElse(null);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        int flags = intent.getFlags();
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> running : activities) {
            if (existing == null && running.get().getClass() == type && !running.get().isFinishing()) {
                existing = running;
            }
        }
        boolean brought = existing != null && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0
                && (existing == below || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
        if (requestCode >= 0 && below != null && !brought) {
            startedForResult.put(started.get(), below.get());
        }
        if (beneath && !brought) {
            waiting.add(started.get());
            activities.push(started);
            return;
        }
        if (below != null) {
            below.pause();
        }
        if (brought) {
            while (activities.peek() != existing) {
                ActivityController<? extends Activity> above = activities.pop();
                if (!waiting.remove(above.get())) {
                    (above == below ? above.stop() : above).destroy();
                }
                handResult(above.get());
            }
            (existing == below ? existing : existing.restart()).newIntent(intent).resume();
            return;
        }
        started.create();
        boolean ended = started.get().isFinishing();
        if (ended) {
            started.destroy();
        } else {
            started.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!activities.isEmpty()) {
                ActivityController<? extends Activity> ending = activities.pop();
                if (!waiting.remove(ending.get())) {
                    ending.stop().destroy();
                }
            }
        } else if (below != null && !ended) {
            below.stop();
        }
        if (!ended) {
            activities.push(started);
        } else {
            handResult(started.get());
            if (below != null && activities.peek() == below) {
                below.resume();
            }
        }
    }

    /**
     * Lets time pass as on a device (StandInSession.pass): the main looper runs what is due, with its frames, while
     * other threads (the network) go on for real, and the windows are drawn each step.
     */
    private void settle(long millis) throws Exception {
        for (long passed = 0; passed < millis; passed += 50) {
            StandInSession.pass(Math.min(50, millis - passed));
            StandInSession.showSurfaces();
            follow();
            StandInSession.drawWindows();
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text");
            if (text != null) {
                System.out.println("toast: " + text);
            }
        }
    }

    /** Starts the activities that the app asked for and closes those it finished. */
    private void follow() throws Exception {
        List<Intent> starts = new ArrayList<>();
        List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
        while (!starts.isEmpty() || startsMade(starts, forResults)) {
            Intent next = starts.remove(0);
            ShadowActivity.IntentForResult forResult = forResults.remove(0);
            int requestCode = forResult == null ? -1 : forResult.requestCode;
            // Play services' sign-in and the Contacts app answer as the device's user does
            Intent answer = PlayServices.signIn(next);
            answer = answer != null ? answer : HostContacts.save(next);
            if (answer != null) {
                shadowOf(current()).receiveResult(next, Activity.RESULT_OK, answer);
                continue;
            }
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                continue; // the system's permission dialog, which askPermissions plays
            }
            if (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
                System.out.println("(outside the app: " + next + (next.getData() != null ? " " + next.getData() : "") + ")");
                continue;
            }
            start(next, requestCode, !starts.isEmpty());
        }
        if (!activities.isEmpty() && waiting.contains(current())) {
            reveal();
        }
        runServices();
        askPermissions();
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            Activity finished = activities.pop().pause().stop().destroy().get();
            Integer widget = configuring.remove(finished);
            if (widget != null && shadowOf(finished).getResultCode() != Activity.RESULT_OK) {
                removeWidget(widget);
            }
            if (!activities.isEmpty()) {
                handResult(finished);
                reveal();
            }
        }
    }

    /** The activity on top shows again; one that waited beneath others is created now, as on a device. */
    private void reveal() {
        ActivityController<? extends Activity> top = activities.peek();
        if (waiting.remove(top.get())) {
            top.create().start().postCreate(null).resume().visible().topActivityResumed(true);
        } else {
            top.restart().resume();
        }
    }

    /** Adds the activity starts that the app made to starts, in the order it made them, as a device stacks them (Robolectric hands the last first). */
    private boolean startsMade(List<Intent> starts, List<ShadowActivity.IntentForResult> forResults) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            starts.add(0, next);
            // the same start as the app's request code sees it (-1: no result wanted)
            forResults.add(0, current() == null ? null : shadowOf(current()).getNextStartedActivityForResult());
        }
        return !starts.isEmpty();
    }

    /**
     * The activity that started the one that ended for a result hears the result once it is on top (it may be now),
     * before any later one's, as on a device.
     */
    private void handResult(Activity finished) {
        Activity caller = startedForResult.remove(finished);
        if (caller != null) {
            results.put(finished, caller);
        }
        for (Activity ended : new ArrayList<>(results.keySet())) {
            if (results.get(ended) == current()) {
                results.remove(ended);
                shadowOf(current()).receiveResult(ended.getIntent(), shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
            }
        }
    }

    /** The current activity's windows, bottom first: the activity, then its dialogs and pop-ups. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity activity = current();
        if (activity == null) {
            return roots;
        }
        roots.add(activity.getWindow().getDecorView());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root != roots.get(0) && root.isShown() && belongsTo(root.getContext(), activity)) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static boolean belongsTo(Context context, Activity activity) {
        for (Context c = context; c != null; c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null) {
            if (c == activity) {
                return true;
            }
        }
        return false;
    }

    /** The view that "tap" names: ID|TEXT, or ID|TEXT N for the Nth of the views that show it (several cards share ids). */
    private View pick(String target) throws Exception {
        Matcher numbered = Pattern.compile("(.+?)\\s+(\\d+)").matcher(target);
        if (numbered.matches()) {
            List<View> found = findAll(numbered.group(1));
            int number = Integer.parseInt(numbered.group(2));
            if (number >= 1 && number <= found.size()) {
                return found.get(number - 1);
            }
            if (!found.isEmpty() && findAll(target).isEmpty()) {
                throw new IllegalArgumentException("only " + found.size() + " views show " + numbered.group(1));
            }
        }
        return find(target);
    }

    /** The shown view with that id name, text or description, in the top window first; a list is scrolled to it as a user does. */
    private View find(String target) throws Exception {
        List<View> found = findAll(target);
        for (View list : findAll(view -> view instanceof RecyclerView)) {
            RecyclerView recycler = (RecyclerView) list;
            for (int position = 0; found.isEmpty() && recycler.getAdapter() != null && position < recycler.getAdapter().getItemCount(); position++) {
                recycler.scrollToPosition(position);
                settle(50);
                found = findAll(target);
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view shows " + target);
        }
        return found.get(0);
    }

    /** The shown views with that id name, text or description: the top window's first, each window's in screen order. */
    private List<View> findAll(String target) {
        return findAll(view -> target.equals(idName(view)) || view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || view.getContentDescription() != null && target.equalsIgnoreCase(view.getContentDescription().toString()));
    }

    private List<View> findAll(Predicate<View> wanted) {
        List<View> found = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            findAll(roots.get(i), wanted, found);
            int flags = ((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                break; // a dialog's window (focusable, touch-modal) takes every touch: none reaches the windows below it
            }
        }
        return found;
    }

    private void findAll(View view, Predicate<View> wanted, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof DrawerLayout) {
            // a drawer on the screen covers the content: only its views take a tap
            DrawerLayout drawers = (DrawerLayout) view;
            for (int i = 0; i < drawers.getChildCount(); i++) {
                View child = drawers.getChildAt(i);
                if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY && drawers.isDrawerVisible(child)) {
                    findAll(child, wanted, found);
                    return;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), wanted, found);
            }
        }
    }

    private void tap(View view) {
        StandInSession.tap(view);
    }

    /**
     * Taps the view that "tap" names, else the part of a drawn view (a calendar's day, a clock's number) that shows on
     * the screen with that text or description, as the device's accessibility service finds and taps it.
     */
    private void tapNamed(String target) throws Exception {
        if (AT.matcher(target).matches()) {
            hold(50, target); // a finger on that point of the view, as on one colour of a palette drawn as one view
            return;
        }
        View view;
        try {
            view = pick(target);
        } catch (IllegalArgumentException none) {
            for (View drawn : findAll(candidate -> candidate.getAccessibilityNodeProvider() != null)) {
                AccessibilityNodeProvider parts = drawn.getAccessibilityNodeProvider();
                AccessibilityNodeInfo whole = parts.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID);
                for (int i = 0; whole != null && i < whole.getChildCount(); i++) {
                    long child = ReflectionHelpers.callInstanceMethod(whole, "getChildId", ReflectionHelpers.ClassParameter.from(int.class, i));
                    int part = (int) (child >>> 32);
                    AccessibilityNodeInfo info = parts.createAccessibilityNodeInfo(part);
                    if (info != null && info.isVisibleToUser() && (target.equalsIgnoreCase(String.valueOf(info.getText()))
                            || target.equalsIgnoreCase(String.valueOf(info.getContentDescription())))) {
                        parts.performAction(part, AccessibilityNodeInfo.ACTION_CLICK, null);
                        return;
                    }
                }
            }
            throw none;
        }
        tap(view);
    }

    /**
     * Presses the view ("hold 2600 icon_container 2") at its middle, or at the point named ("hold 100
     * palette_color_picker at 0.3"), as a finger that stays on it for that long and then lifts.
     */
    private void hold(long millis, String target) throws Exception {
        Matcher at = AT.matcher(target);
        boolean point = at.matches();
        View view = pick(point ? at.group(1) : target);
        float x = view.getWidth() * (point ? Float.parseFloat(at.group(2)) : 0.5f);
        float y = view.getHeight() * (point && at.group(3) != null ? Float.parseFloat(at.group(3)) : 0.5f);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drags as a finger does: down on the first view ("drag drag_handle 3 to drag_handle 1"), held there as long as a
     * long press (a row that moves after one), along past the middle of the second, up there.
     */
    private void drag(String targets) throws Exception {
        int split = targets.lastIndexOf(" to ");
        if (split < 0) {
            throw new IllegalArgumentException("drag FROM to TO");
        }
        View from = pick(targets.substring(0, split).trim()), onto = pick(targets.substring(split + 4).trim());
        View window = from.getRootView();
        float[] start = center(from), end = center(onto);
        end[0] += Math.signum(end[0] - start[0]) * onto.getWidth() * 0.4f;
        end[1] += Math.signum(end[1] - start[1]) * onto.getHeight() * 0.4f;
        // frames come 16 ms apart meanwhile, as on a device (a list scrolled at its edge asks for one each frame)
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        move(window, down, start, end, 10, 50);
        settle(300);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
        settle(300);
    }

    /**
     * Swipes as a finger does ("swipe card_security_pager left", "swipe card_locks_pager 1 right"): down at one side of the view,
     * across to the other side in about 100 ms (a frame each move), lifted there at once; then the frames run while
     * a pager turns or a list flings. The direction is the finger's: "up" moves the content up, to what lies below.
     */
    private void swipe(String targetAndDirection) throws Exception {
        int split = targetAndDirection.lastIndexOf(' ');
        String direction = targetAndDirection.substring(split + 1);
        float[][] sides = {{0.9f, 0.5f, 0.1f, 0.5f}, {0.1f, 0.5f, 0.9f, 0.5f}, {0.5f, 0.9f, 0.5f, 0.1f}, {0.5f, 0.1f, 0.5f, 0.9f}};
        int way = List.of("left", "right", "up", "down").indexOf(direction);
        if (split < 0 || way < 0) {
            throw new IllegalArgumentException("swipe ID|TEXT [N] left|right|up|down");
        }
        View view = pick(targetAndDirection.substring(0, split).trim());
        // the finger goes across the part of the view that the screen shows
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            throw new IllegalArgumentException(view.getClass().getSimpleName() + " is off the screen: swipe the screen to it first");
        }
        View window = view.getRootView();
        float[] side = sides[way];
        float[] start = {shown.left + shown.width() * side[0], shown.top + shown.height() * side[1]};
        float[] end = {shown.left + shown.width() * side[2], shown.top + shown.height() * side[3]};
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        move(window, down, start, end, 6, 16);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
        // the frames run until what the finger moved rests (a pager's page in place, a list's fling spent), 5 s at most
        String before = "", now = placed(view);
        for (long ran = 0; ran < 5000 && !now.equals(before); ran += 100) {
            before = now;
            settle(100);
            now = placed(view);
        }
    }

    /** Moves a finger, down since "down", from start to end in that many moves, a move each "every" ms. */
    private void move(View window, long down, float[] start, float[] end, int moves, long every) throws Exception {
        for (int step = 1; step <= moves; step++) {
            settle(every);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    start[0] + (end[0] - start[0]) * step / moves, start[1] + (end[1] - start[1]) * step / moves, 0));
        }
    }

    /** Where the view and each view in it are in their window. */
    private static String placed(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        StringBuilder places = new StringBuilder(at[0] + "," + at[1] + " ");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            places.append(placed(((ViewGroup) view).getChildAt(i)));
        }
        return places.toString();
    }

    /** The middle of the view, in its window. */
    private static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Types into a text field: "type ID TEXT", or "type ID N TEXT" for the Nth field with that id, as "tap" takes N. */
    private void type(String target, String text) throws Exception {
        Matcher numbered = Pattern.compile("(\\d+)\\s+(.*)").matcher(text);
        View view = numbered.matches() ? pick(target + " " + numbered.group(1)) : find(target);
        text = numbered.matches() ? numbered.group(2) : text;
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(target + " is no text field");
        }
        StandInSession.type((EditText) view, text);
    }

    /**
     * Answers the permission request that the system's dialog shows as the user allows or denies it: the activity,
     * paused behind the dialog, gets the result and then resumes (where the app may act on it).
     */
    private void answerPermissions(boolean allow) {
        if (asked == null) {
            throw new IllegalStateException("the app asked for no permission");
        }
        ShadowActivity.PermissionsRequest request = shadowOf(asked.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println((allow ? "(allowed " : "(denied ") + String.join(", ", request.requestedPermissions) + ")");
        ActivityController<? extends Activity> answered = asked;
        asked = null;
        // the system's answer ends the request (as dispatchRequestPermissionsResult does), so the activity may ask again
        ReflectionHelpers.setField(Activity.class, answered.get(), "mHasCurrentPermissionsRequest", false);
        answered.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        answered.resume();
    }

    private void back() {
        List<View> roots = windows();
        Activity activity = current();
        if (!roots.isEmpty() && (activity == null || roots.get(roots.size() - 1) != activity.getWindow().getDecorView())) {
            View top = roots.get(roots.size() - 1);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (activity != null) {
            // the key goes to the activity as a device sends it: its onKeyDown may hand it to the screen shown
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** Prints each window's shown views that have an id name, a text or (tappable) a description, indented by depth. */
    private void print() {
        for (View root : windows()) {
            System.out.println("--- window " + root.getClass().getSimpleName());
            print(root, 0);
        }
    }

    private void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "(" + ((EditText) view).getHint() + ")";
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            text = "<" + ((WebView) view).getUrl() + ">";
        }
        if (text.isEmpty() && view.getContentDescription() != null && view.isClickable()) {
            text = "[" + view.getContentDescription() + "]";
        }
        if (id != null || !text.isEmpty()) {
            StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (id != null) {
                line.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
            }
            if (!view.isEnabled()) {
                line.append(" (disabled)");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static String idName(View view) {
        int owner = view.getId() >>> 24;
        if (view.getId() == View.NO_ID || owner != 0x7f && owner != 0x01) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Draws the windows, each at its place on the screen, into a PNG file. */
    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View bottom = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // a dialog's window stands in the middle of the screen, over the screen dimmed behind it, as a device shows it
            if (root != bottom && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams window = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(window.dimAmount * 255), 0, 0, 0));
                }
                if ((window.gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0 || (window.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    at[1] = (bottom.getHeight() - root.getHeight()) / 2;
                }
                if ((window.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 || (window.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    at[0] = (bottom.getWidth() - root.getWidth()) / 2;
                }
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            StandInSession.draw(root, canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
    // ---- What the system does: links, push messages, notifications, widgets, the TV launcher, broadcasts ----

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Integer, AppWidgetProviderInfo> widgets = new TreeMap<>();
    /** The configure activities of widgets being placed, with the widget each configures. */
    private final Map<Activity, Integer> configuring = new HashMap<>();
    private int lastWidgetId;

    /** Leaves the app as the Home button does: its shown activity pauses and stops, the app runs on behind the home screen. */
    private void home() {
        activities.peek().pause().saveInstanceState(new Bundle()).stop();
    }

    /** The app's icon on the home screen: its task comes back to the front as it was, or its launcher activity starts. */
    private void launch() throws ClassNotFoundException {
        if (activities.isEmpty()) {
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } else {
            activities.peek().restart().resume();
        }
    }

    /** Opens a link as the system does: a VIEW intent that the app's filters resolve, on top of what runs. */
    private void link(String url) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalArgumentException("no activity of the app opens " + url);
        }
        start(intent);
    }

    /** Delivers a push message with its data fields, as Play services does. */
    private void push(String fields) {
        PlayServices.push(app, fields(fields));
    }

    /** KEY=VALUE pairs, a value with spaces in double quotes. */
    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher field = Pattern.compile("([\\w.]+)=(\"([^\"]*)\"|\\S*)").matcher(text);
        while (field.find()) {
            fields.put(field.group(1), field.group(3) != null ? field.group(3) : field.group(2));
        }
        return fields;
    }

    /** Prints the notifications shown: title, text and action buttons. */
    private void notifications() {
        for (StatusBarNotification shown : notificationManager().getActiveNotifications()) {
            Notification notification = shown.getNotification();
            StringBuilder line = new StringBuilder("notification \"")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append("\" \"").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            for (Notification.Action action : actions(notification)) {
                line.append(" [").append(action.title).append(']');
            }
            System.out.println(line);
        }
    }

    /** Taps the notification action with that title, or else the notification with that title or text. */
    private void notification(String text) throws PendingIntent.CanceledException {
        for (StatusBarNotification shown : notificationManager().getActiveNotifications()) {
            Notification notification = shown.getNotification();
            for (Notification.Action action : actions(notification)) {
                if (text.equalsIgnoreCase(String.valueOf(action.title))) {
                    action.actionIntent.send();
                    return;
                }
            }
            if (text.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(shown.getTag(), shown.getId());
                }
                notification.contentIntent.send();
                return;
            }
        }
        throw new IllegalArgumentException("no notification shows " + text);
    }

    private static Notification.Action[] actions(Notification notification) {
        return notification.actions == null ? new Notification.Action[0] : notification.actions;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The home screen's widgets: "widget add" places the app's widget (its configure activity first, as a launcher
     * does: a widget whose configuring is cancelled is removed), "widget tap N" taps the one with id N, "widget" prints each.
     */
    private void widget(String what) throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        if (what.equals("add")) {
            AppWidgetProviderInfo info = widgetProviderInfo();
            int id = ++lastWidgetId;
            widgets.put(id, info);
            shadowOf(manager).addBoundWidget(id, info);
            if (info.configure != null) {
                start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                configuring.put(current(), id);
            } else {
                app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            }
        } else if (what.startsWith("tap")) {
            int id = Integer.parseInt(what.substring(3).trim());
            if (!widgets.containsKey(id)) {
                throw new IllegalArgumentException("the home screen has no widget " + id);
            }
            tap(shadowOf(manager).getViewFor(id).findViewById(R.id.widget_layout));
        } else {
            for (int id : widgets.keySet()) {
                System.out.println("--- widget " + id + ": " + widgetTexts(shadowOf(manager).getViewFor(id)));
            }
        }
    }

    /** Removes a widget from the home screen as a launcher does: the system tells its provider that it was deleted. */
    private void removeWidget(int id) {
        AppWidgetProviderInfo info = widgets.remove(id);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        System.out.println("(widget " + id + " removed)");
    }

    /** The texts a widget's view shows (it is drawn on the home screen, not in the app's windows). */
    private static String widgetTexts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder(view instanceof TextView ? "\"" + ((TextView) view).getText() + "\" " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(widgetTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The app's widget as the system reads it: the provider's meta-data names its XML, which names its configure activity. */
    private AppWidgetProviderInfo widgetProviderInfo() throws Exception {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)
                .get(0).activityInfo;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(receiver.packageName, receiver.name);
        int xmlId = receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        try (XmlResourceParser xml = app.getResources().getXml(xmlId)) {
            while (xml.next() != XmlPullParser.START_TAG) {
                // to the appwidget-provider element
            }
            String namespace = "http://schemas.android.com/apk/res/android";
            String configure = xml.getAttributeValue(namespace, "configure");
            if (configure != null) {
                info.configure = new ComponentName(app.getPackageName(), configure);
            }
        }
        return info;
    }

    /** Starts the TV launcher's activity of the app (LEANBACK_LAUNCHER), as a TV does. */
    private void tv() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalArgumentException("the app has no TV launcher activity");
        }
        // a TV has no touch screen: its windows are never in touch mode, nor are views yet to be shown in one, so focus
        // and selection follow the remote's keys
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HostResources.television = true;
        RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television"); // a TV's screen, 1080p at its density
        start(launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Presses and releases a key of the device or its remote (MENU, DPAD_CENTER...) on the current screen. */
    private void key(String name) throws Exception {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no key " + name);
        }
        // through the focused window's input queue, as a key of the device comes: the top one, a dialog over the activity
        List<View> roots = windows();
        View focused = roots.get(roots.size() - 1);
        Object window = View.class.getMethod("getViewRootImpl").invoke(focused);
        if (!focused.hasWindowFocus() && roots.size() == 1) {
            activities.peek().windowFocusChanged(true);
        } else if (!focused.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
            settle(50);
        }
        Method dispatch = window.getClass().getMethod("dispatchInputEvent", InputEvent.class);
        dispatch.invoke(window, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        dispatch.invoke(window, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Sends a broadcast with that action (and KEY=VALUE extras) to the app's receivers, as the system or the app would. */
    private void broadcast(String actionAndFields) {
        String[] parts = actionAndFields.split("\\s+", 2);
        Intent intent = new Intent(parts[0]).setPackage(app.getPackageName());
        fields(parts.length > 1 ? parts[1] : "").forEach((key, value) -> {
            // typed as the sender would: 12 an int, 12L a long, true or false a boolean, else text
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d+L")) {
                intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        });
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ActivityInfo named = receiver.activityInfo;
            app.sendBroadcast(new Intent(intent).setClassName(named.packageName, named.name));
        }
    }

    /** Starts a declared activity by its class name (or its end), as another device's build or the system would. */
    private void startDeclared(String name) throws Exception {
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (activity.name.equals(name) || activity.name.endsWith("." + name)) {
                start(new Intent().setClassName(app.getPackageName(), activity.name));
                return;
            }
        }
        throw new IllegalArgumentException("the manifest declares no activity " + name);
    }

    /**
     * Looks a calling number up as the phone's contacts provider does in the app's contacts directories (a provider
     * whose meta-data says ContactDirectory): it lists the provider's directories, then asks each for the number's
     * phone_lookup, with the directory's account; prints the directories and the rows' names.
     */
    private void callerId(String number) throws PackageManager.NameNotFoundException {
        ContentResolver resolver = app.getContentResolver();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            if (provider.metaData == null || !provider.metaData.getBoolean("android.content.ContactDirectory")) {
                continue;
            }
            Uri directories = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(provider.authority).path("directories").build();
            try (Cursor directory = resolver.query(directories, new String[] {Directory.ACCOUNT_NAME, Directory.ACCOUNT_TYPE,
                    Directory.DISPLAY_NAME, Directory.TYPE_RESOURCE_ID, Directory.EXPORT_SUPPORT, Directory.SHORTCUT_SUPPORT}, null, null, null)) {
                while (directory.moveToNext()) {
                    System.out.println("directory \"" + directory.getString(2) + "\" (" + provider.authority + ")");
                    Uri lookup = directories.buildUpon().path("phone_lookup").appendPath(number)
                            .appendQueryParameter(RawContacts.ACCOUNT_NAME, directory.getString(0))
                            .appendQueryParameter(RawContacts.ACCOUNT_TYPE, directory.getString(1)).build();
                    try (Cursor found = resolver.query(lookup, new String[] {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LABEL}, null, null, null)) {
                        if (found == null || !found.moveToFirst()) {
                            System.out.println("  " + number + ": no name");
                            continue;
                        }
                        do {
                            System.out.println("  " + number + ": \"" + found.getString(1) + "\" (" + found.getString(2) + ")");
                        } while (found.moveToNext());
                    }
                }
            }
        }
    }

    /** The last permission request the system's dialog showed, and the activity paused behind it until it is answered. */
    private ShadowActivity.PermissionsRequest askedPermissions;
    private ActivityController<? extends Activity> asked;

    /** Shows the system's dialog for the current screen's new request for permissions: the activity pauses behind it. */
    private void askPermissions() {
        if (current() == null || asked != null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        if (request == null || request == askedPermissions) {
            return;
        }
        askedPermissions = request;
        asked = activities.peek();
        asked.pause();
        System.out.println("(the system asks to allow " + String.join(", ", request.requestedPermissions) + ": allow or deny)");
    }

    /** Runs the services the app started (one instance each while it runs) and the work it gave the job scheduler. */
    private void runServices() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo resolved = next.getComponent() != null ? null : app.getPackageManager().resolveService(next, 0);
            if (next.getComponent() == null && resolved == null) {
                System.out.println("(outside the app: " + next + ")");
                continue;
            }
            String name = resolved == null ? next.getComponent().getClassName() : resolved.serviceInfo.name;
            ServiceController<? extends Service> service = services.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                services.put(name, service);
            }
            service.withIntent(next).startCommand(0, 0);
        }
        HostJobScheduler.runWork();
    }
}
