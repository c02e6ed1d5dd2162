/*
 * Builds the tour screen under Robolectric, drains the main looper so posted work runs, then
 * checks that the first page shows its title text and that its image view holds a BitmapDrawable
 * rather than another drawable type.
 */
package com.lorvirio.alarmmobile.android.activity;

import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app tour's pages, whose images the page fits to its height as bitmaps. */
@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

    @Test
    public void theFirstPageShowsItsTitleAndItsImageAsABitmap() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        // Setup alone leaves posted main-thread work pending; idling the looper runs it, so the
        // page content is bound before the checks read it.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shown(tour, "Control your home from anywhere"));
        ImageView image = tour.findViewById(R.id.tour_page_content_image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}
