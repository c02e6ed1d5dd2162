package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.feature.video.VideoScreenTest.openSavedClips;
import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A saved clip protected, in a run of its own: the clips sign in to Google through the device's Play services, after
 * which a next login in the same run waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SavedClipProtectionTest {

    @Test
    public void protectingASavedClipMarksItProtected() throws Exception {
        MainActivity activity = openSavedClips();
        View screen = activity.getWindow().getDecorView();

        // the clip is selected (again, should the list load anew meanwhile), then protected
        tap(await(() -> {
            TextView description = shown(activity, "Delivery");
            if (description == null) {
                return null;
            }
            View clip = (View) description.getParent().getParent();
            if (!((CompoundButton) clip.findViewById(R.id.video_saved_clip_checkbox)).isChecked()) {
                tap(clip.findViewById(R.id.checkbox_holder));
            }
            return shown(screen, R.id.protect_menu_item);
        }));

        String protectedClip = activity.getString(R.string.saved_video_clip_toast_protected);
        assertNotNull("the clip was not protected", await(() -> protectedClip.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? protectedClip : null));
    }
}
