package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.sectoralarm.sectoradc.R;

/**
 * Fragment used for a single page of the Tour
 */
public class TourPageFragment extends Fragment
{
    /**
     * Position of this page in the list of tour pages
     */
    private int mPosition;

    /**
     * Whether or not to show the last page
     */
    private boolean mShowLastPage;

    /**
     * Activity surrounding this fragment.
     */
    private TourActivity mTour;

    /**
     * Text Content Layout
     */
    public LinearLayout mTourPageTextContent;

    /**
     * Retrieves pertinent arguments for the Tour Page
     */
    @Override
    public void onCreate(Bundle aSavedInstanceState)
    {
        // Requires arguments holding "PAGE_POSITION" and "SHOW_LAST_PAGE", and a TourActivity
        // host; otherwise the lookup or the cast fails.
        super.onCreate(aSavedInstanceState);

        Bundle args = getArguments();
        mPosition = args.getInt("PAGE_POSITION");
        mShowLastPage = args.getBoolean("SHOW_LAST_PAGE");
        mTour = (TourActivity) getActivity();
    }

    /**
     * Copies a typed-array resource of drawable references into plain ids. An entry that is not a
     * resource becomes 0.
     */
    private int[] typedArrayToResourceIdArray(int resId)
    {
        TypedArray arr = getResources().obtainTypedArray(resId);

        int size = arr.length();

        int[] result = new int[size];

        for (int i = 0; i < size; i++)
        {
            result[i] = arr.getResourceId(i, 0);
        }

        // The TypedArray must be recycled after the last read; it cannot be used afterwards.
        arr.recycle();

        return result;
    }

    /**
     * Inflates the layout and sets up the tour page
     */
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        String[] tourPageTitles = getResources().getStringArray(R.array.tour_title_resources);
        String[] tourPageSubtitles = getResources().getStringArray(R.array.tour_subtitle_resources);
        int[] tourPageImages = typedArrayToResourceIdArray(R.array.tour_image_resources);

        View v;
        // Positions 0 to length-1 are content pages, and the position equal to the title count is
        // the ending page. For example, 4 titles give pages 0–3, and page 4 is the ending page.
        // Without mShowLastPage the position must stay below the length of the title, subtitle and
        // image arrays.
        if (mPosition == tourPageTitles.length && mShowLastPage)
        {
            // Display final tour page
            v = aInflater.inflate(R.layout.tour_ending_content, aContainer, false);
            mTourPageTextContent = (LinearLayout)v.findViewById(R.id.tour_page_content_text);
            mTourPageTextContent.setContentDescription(getString(R.string.tour_get_started_title) +" \n "+getString(R.string.tour_get_started_subtitle));

            // Show the dealer page in a web view
            v.findViewById(R.id.tour_find_a_dealer).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent dealerIntent = new Intent(mTour, AlarmWebViewActivity.class);
                    // The URL comes from the settings and opens in the in-app web view.
                    dealerIntent.setData(Uri.parse(AlarmMobileSettings.getClsUrl()));
                    startActivity(dealerIntent);
                }
            });

            // Back to login button. Finish activity to show login screen
            final Button backBtn = (Button) v.findViewById(R.id.tour_back_to_login);

            // Applies only with custom branding; otherwise the button keeps the color from the
            // layout.
            if(((AlarmMobile) getActivity().getApplicationContext()).getBrandingManager().hasCustomBrandingColor())
            {
                int actionColor = ((AlarmMobile) getActivity().getApplication()).getBrandingManager().getBrandingColor();
                // ColorStateList uses the first state set that matches, so the pressed entry has
                // to come before the not-pressed one.
                int[][] states = new int[][] {
                        new int[] { android.R.attr.state_pressed},  // pressed
                        new int[] {-android.R.attr.state_pressed},  // not pressed
                };

                // Colors pair with states by index: the branding color when pressed, opaque black
                // otherwise.
                int[] colors = new int[] {
                        actionColor,
                        0xff000000
                };

                ColorStateList csl = new ColorStateList(states, colors);
                backBtn.setTextColor(csl);
            }

            backBtn.setText(Html.fromHtml(getString(R.string.tour_get_started_back)));

            backBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mTour.finish();
                }
            });
        }
        else
        {
            // Display normal tour page
            v = aInflater.inflate(R.layout.tour_page_content, aContainer, false);

            mTourPageTextContent = (LinearLayout)v.findViewById(R.id.tour_page_content_text);

            mTourPageTextContent.setContentDescription(getString(R.string.accessibility_app_tour, tourPageTitles[mPosition],tourPageSubtitles[mPosition]));

            ((TextView) v.findViewById(R.id.tour_page_content_title)).setText(tourPageTitles[mPosition]);
            ((TextView) v.findViewById(R.id.tour_page_content_subtitle)).setText(tourPageSubtitles[mPosition]);

            final ImageView contentImage = ((ImageView) v.findViewById(R.id.tour_page_content_image));
            contentImage.setBackgroundDrawable((new ColorDrawable(((AlarmMobile) getActivity().getApplication()).getBrandingManager().getBrandingColor())));
            contentImage.setImageResource(tourPageImages[mPosition]);


            //Check if the image view of content is resized properly to respect images that are too big
            contentImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // A height of 0 means the view has not been measured yet. The listener then
                    // stays registered and tries again on the next layout.
                    if (contentImage.getHeight() > 0)
                    {
                        // Gets the Height of bitmap image
                        Drawable drawable = contentImage.getDrawable();
                        if (drawable != null)
                        {
                            // The cast assumes every tour image is a bitmap drawable; any other
                            // drawable type throws here.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap.getHeight() > contentImage.getHeight())
                            {
                                // Only images taller than the view are shrunk; in that case the
                                // listener also stays attached. Example: density 2, view height
                                // 400 and bitmap 800×1000 give padding round(7·2·400/1000) = 6,
                                // height 400 − 12 = 388, ratio 0.8 and width round(310.4) = 310.
                                final float scale = TourPageFragment.this.getResources().getDisplayMetrics().density;

                                // 7dp padding, scaled down by the same factor as the image
                                int imagePadding =  Math.round(7 * scale * contentImage.getHeight() / bitmap.getHeight());
                                // Requires padding so it matches the height the imageview takes up minus its padding
                                int imageHeight =  contentImage.getHeight() - 2 * imagePadding;
                                // Calculating the ratio that the bitmap images  width should be
                                float heightWidthRatio =  bitmap.getWidth() * 1.0f / bitmap.getHeight();
                                // Apply the ratio to get the width need
                                int imageWidth =  Math.round(imageHeight * heightWidthRatio);
                                /*  setting the height to  be set  is the contentImage total height  - all paddings that the imageview also contains    */
                                contentImage.getLayoutParams().height = imageHeight;
                                //  setting the width to be set is the imagewidth that images contains that is set by the ratio
                                contentImage.getLayoutParams().width = imageWidth;
                                // Changes  scaling to fit the images into the resized imageview
                                contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // Stop listening so the resize is not repeated on every layout
                                contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                }
            });
        }

        return v;
    }

    /**
     * Redirection method used to send TalkBack focus to this fragment
     */
    public void sendFocusedAccessibilityEvent()
    {
        // Stays null until onCreateView has run, so an early call does nothing.
        if(mTourPageTextContent != null)
        {
            mTourPageTextContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
