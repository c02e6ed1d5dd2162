/*
 * Shows a four-page schedule tutorial on the base tutorial screen, with each page a text and image
 * pair inflated up front. The tutorial is marked completed in the session store as soon as the
 * activity is created.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sectoralarm.sectoradc.R;

public class ScheduleTutorialActivity extends BaseTutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on create, so closing with Skip or Back also counts as completed.
        getApplicationInstance().getSessionInfoAdapter().setScheduleTutorialCompleted(true);
    }

    @Override
    protected TutorialPagerAdapter getPagerAdapter() {
        return new TutorialPagerAdapter() {

            @Override
            protected void populatePages() {
                // Entry i of each array fills page i, so both arrays need at least getPageCount()
                // entries.
                int[] pageContents = { R.string.schedule_tutorial_description_1,
                        R.string.schedule_tutorial_description_2,
                        R.string.schedule_tutorial_description_3,
                        R.string.schedule_tutorial_description_4 };

                int[] imageResources = { R.drawable.schedule_tutorial_1,
                        R.drawable.schedule_tutorial_2, R.drawable.schedule_tutorial_3,
                        R.drawable.schedule_tutorial_4 };

                for (int i = 0; i < getPageCount(); i++) {
                    // The pager is passed for layout parameters only, without attaching, because
                    // instantiateItem adds the view to the pager later.
                    View child = mmInflater.inflate(R.layout.schedule_tutorial_page_content, mTutorialContent, false);
                    TextView contentText = (TextView) child.findViewById(R.id.tutorial_image_description);
                    contentText.setText(pageContents[i]);

                    ImageView contentImage = (ImageView) child.findViewById(R.id.tutorial_page_content_image);
                    contentImage.setImageResource(imageResources[i]);

                    mmPages.add(child);
                }
            }

        };
    }

    @Override
    protected int getPageCount() {
        // Must match the lengths of the two arrays in populatePages; with 4 the offscreen limit
        // becomes 3.
        return 4;
    }

}
