package com.lorvirio.alarmmobile.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The host of a run (README, Start): Robolectric starts the app and its launcher activity, then this reads typed
 * commands from standard input so that a person can use it. It only plays the device: the app's classes do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final String HELP = "commands: tap ID|TEXT [N], type ID TEXT, back, wait MS, print, shot FILE.png, quit";

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Application app;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("app " + app.getClass().getSuperclass().getName() + " against " + HostApplication.SERVER_URL);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(500);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (prompt() && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap": tap(pick(line.trim().substring(4).trim())); break;
                    case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": back(); break;
                    case "wait": settle(Long.parseLong(words[1])); break;
                    case "print": print(); break;
                    case "shot": shot(words[1]); break;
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

    /** Starts the activity that an intent names, as the system would on top of the current one. */
    private void start(Intent intent) throws ClassNotFoundException {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!activities.isEmpty()) {
                activities.pop().pause().stop().destroy();
            }
        } else if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Lets time pass: the main looper runs what is due while other threads (the network) go on for real, and the
     * windows are drawn each step as a device draws its frames (animations such as a sliding drawer go on in drawing).
     */
    private void settle(long millis) throws Exception {
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            StandInSession.drawWindows();
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
    }

    /** Starts the activities that the app asked for and closes those it finished. */
    private void follow() throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
                System.out.println("(outside the app: " + next + ")");
                continue;
            }
            start(next);
        }
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty()) {
                activities.peek().restart().resume();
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
            // an open drawer covers the content: only its views take a tap
            DrawerLayout drawers = (DrawerLayout) view;
            for (int i = 0; i < drawers.getChildCount(); i++) {
                View child = drawers.getChildAt(i);
                if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY && drawers.isDrawerOpen(child)) {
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
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // a row of a list (a dialog's choices): the list takes the tap, as it does a finger's
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
    }

    private void type(String target, String text) throws Exception {
        View view = find(target);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(target + " is no text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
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
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
