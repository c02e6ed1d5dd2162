package com.lorvirio.alarmmobile.android.feature.video;

import static org.junit.Assert.assertTrue;

import com.lorvirio.alarmmobile.android.host.AppHost;
import com.lorvirio.alarmmobile.android.host.HostActivity;
import com.lorvirio.alarmmobile.android.host.HostJobScheduler;
import com.lorvirio.alarmmobile.android.host.HostResources;
import com.lorvirio.alarmmobile.android.host.HostSurface;
import com.lorvirio.alarmmobile.android.host.HostWebView;
import com.lorvirio.alarmmobile.android.host.StandInSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The saved clips through the host from the start, in a run of its own (the clips sign in to Google). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {HostJobScheduler.class, HostWebView.class, HostSurface.class, HostActivity.class, HostResources.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedClipsHostTest {

    /** Applied filters start two Google sign-ins at once; each ends in turn and the filtered clips show. */
    @Test
    public void appliedFiltersShowTheChosenCamerasClipsWithNoSignInLeft() throws Exception {
        StandInSession.startService();
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(("type login_username demo\ntype login_password demo-pass\nwait 5000\ntap Skip\nwait 2000\n"
                + "tap Video\nwait 4000\ntap Saved clips\nwait 12000\ntap Go to the dashboard\nwait 5000\ntap Filter the clips\nwait 3000\n"
                + "tap Backyard\ntap Apply\nwait 15000\nprint\nquit\n").getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            new AppHost().run();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String session = printed.toString(StandardCharsets.UTF_8);
        // the last print, the screen after Apply, and the prompt of the activity shown
        String shown = session.substring(session.lastIndexOf("--- window"));
        assertTrue(session, session.contains("MainActivity> " + shown) && shown.contains("Motion in the backyard") && !shown.contains("Delivery"));
    }
}
