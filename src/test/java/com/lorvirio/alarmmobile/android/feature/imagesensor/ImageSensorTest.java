/*
 * Opens the Images screen from the demo login and waits for a gallery of two pictures. It deletes
 * the first picture through its details screen and confirmation dialog, then waits until the
 * gallery shows one. Views are searched from the window's decor view, which covers both the
 * gallery and the details screen.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Image sensors from the start: the Images screen shows the stand-in's pictures, and a deleted one leaves the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageSensorTest {

    @Test
    public void aDeletedPictureLeavesTheGallery() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(activity, activity.getString(R.string.menu_images))));
        RecyclerView gallery = (RecyclerView) await(() -> shown(screen, R.id.recycler_view));
        // getChildCount counts the rows the RecyclerView has laid out, so this also waits until
        // both pictures are bound.
        assertNotNull("the gallery does not show the two pictures", await(() -> gallery.getChildCount() == 2 ? gallery : null));

        tap(gallery.getChildAt(0));
        tap(await(() -> shown(screen, R.id.image_details_trash_layout)));
        Dialog confirmation = await(ShadowDialog::getLatestDialog);
        tap(shown(confirmation.getWindow().getDecorView(), activity.getString(R.string.is_image_dialog_delete_confirm)));

        assertNotNull("the picture was not deleted", await(() -> {
            // The gallery is found again on every poll rather than reusing gallery, so the count
            // comes from whichever list is shown once the details screen closes.
            RecyclerView shownGallery = (RecyclerView) shown(screen, R.id.recycler_view);
            return shownGallery != null && shownGallery.getChildCount() == 1 ? shownGallery : null;
        }));
    }
}
