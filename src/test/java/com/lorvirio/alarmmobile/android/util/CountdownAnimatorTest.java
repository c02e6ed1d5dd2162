/*
 * Checks that the countdown animator reports its end only after running to completion. A start
 * cancelled at once gives no onEnd call, and a later start left to run gives exactly one.
 */
package com.lorvirio.alarmmobile.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The countdown of the press-and-hold buttons (panic, cancel/verify): only one that ran its course ends. */
@RunWith(RobolectricTestRunner.class)
public class CountdownAnimatorTest {

    @Test
    public void aCancelledCountdownDoesNotEndAndAFullOneDoes() {
        CountdownAnimator animator = new CountdownAnimator(2000, 10, 1000, new LinearInterpolator(), RuntimeEnvironment.getApplication());
        // A one-element array, because the anonymous listener can change an array slot but not a
        // local int.
        int[] ends = {0};
        animator.setListener(new ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(float percent) { }
            @Override public void onCancel() { }
            @Override public void onEnd() { ends[0]++; }
        });

        animator.start();
        animator.cancel();
        assertEquals(0, ends[0]);

        animator.start();
        // Moves the main looper's clock on by 2500 ms so the posted animation steps run. Without
        // this the countdown never reaches its end inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, ends[0]);
    }
}
