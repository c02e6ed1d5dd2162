/*
 * Builds the tutorial pages from three parallel resource arrays of titles, subtitles and image
 * resource IDs. The title array's length sets the page count. The adapter's populatePages inflates
 * one view per index and appends it to mmPages in array order. The first page uses its own layout
 * and gets only text, while later pages also load an image. Empty titles or subtitles collapse
 * their TextView.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sectoralarm.sectoradc.R;

public class TutorialActivity extends BaseTutorialActivity {

    @Override
    protected int getPageCount() {
        // The subtitle and image arrays are indexed by the same page index, so each needs at least
        // this many entries or populatePages throws ArrayIndexOutOfBoundsException.
        return getResources().getStringArray(R.array.tutorial_title_resources).length;
    }

    /**
     * Turns an array resource of drawable references into plain resource IDs; an entry that is not
     * a resource reference becomes 0.
     */
    private int[] typedArrayToResourceIdArray(final int pResourceId) {
        TypedArray ar = getResources().obtainTypedArray(pResourceId);
        int len = ar.length();
        int[] imagesList = new int[len];
        for (int i = 0; i < len; i++) {
            imagesList[i] = ar.getResourceId(i, 0);
        }
        // The TypedArray is recycled only after every ID has been copied out, since it must not be
        // read after recycle().
        ar.recycle();
        return imagesList;
    }

    /**
     * A null or empty string sets the view to GONE, so it takes no layout space instead of leaving
     * a blank gap.
     */
    private void showHideText(View page, int id, String str) {
        if (!BaseStringUtils.isNullOrEmpty(str)) {
            ((TextView) page.findViewById(id)).setText(str);
        } else {
            ((TextView) page.findViewById(id)).setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseTutorialActivity.TutorialPagerAdapter getPagerAdapter() {

        return new BaseTutorialActivity.TutorialPagerAdapter() {
            @Override
            protected void populatePages () {
                String[] titlesList = getResources().getStringArray(R.array.tutorial_title_resources);
                String[] subtitlesList = getResources().getStringArray(R.array.tutorial_subtitle_resources);
                int[] imagesList = typedArrayToResourceIdArray(R.array.tutorial_image_resources);

                for (int i = 0; i < getPageCount(); i++) {
                    // Inflate each layout and add the views to the tutorial content
                    View page;

                    if (i == 0) {
                        // Pages are inflated with attachToRoot false; they join the pager only
                        // through mmPages.
                        page = mmInflater.inflate(R.layout.tutorial_first_page_content, mTutorialContent, false);

                        showHideText (page, R.id.tutorial_page_title_text, titlesList[i]);
                        showHideText (page, R.id.tutorial_page_subtitle_text, subtitlesList[i]);
                    } else {
                        page = mmInflater.inflate(R.layout.tutorial_page_content, mTutorialContent, false);

                        showHideText (page, R.id.tutorial_page_title_text, titlesList[i]);
                        showHideText (page, R.id.tutorial_page_subtitle_text, subtitlesList[i]);
                        // Only the last page clears its shadow; with four titles that is index 3,
                        // and a single-page tutorial never reaches this branch.
                        if (i == getPageCount() - 1) {
                            page.findViewById(R.id.tutorial_page_shadow).setBackgroundColor(Color.TRANSPARENT);
                        }

                        ImageView image = (ImageView) page.findViewById(R.id.tutorial_page_content_image);
                        // The branding colour fills any area the fit-centred image leaves
                        // uncovered.
                        image.setBackgroundDrawable(new ColorDrawable(getApplicationInstance().getBrandingManager().getBrandingColor()));
                        // imagesList[0] is never read because the first page takes the other
                        // branch.
                        Glide.with(getBaseContext())
                                .load(imagesList[i])
                                .apply(RequestOptions.fitCenterTransform())
                                .into(image);
                    }
                    mmPages.add(page);
                }
            }
        };
    }
}
