/*
 * Shows a dashboard card with contact text from the cached dashboard response and a branding logo,
 * and opens a help web view when tapped. The overrides share state through mLastResponse: init
 * clears it, shouldRefreshCard sets it only when a cached response exists, and doRefreshCard reads
 * it to fill the views. The click listener is attached on every refresh, whether or not a response
 * has been stored.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.sectoralarm.sectoradc.R;

public class CardContactUsFragment extends AlarmCardFragment
{
    /**
     * Last cached dashboard response. It stays null until shouldRefreshCard finds one, and while
     * it is null doRefreshCard skips the text and the logo.
     */
    private GetDashboardResponse mLastResponse;
    private View mRoot;

    @Override
    protected void init(View content)
    {
        // Cleared on init, so no text is bound until shouldRefreshCard captures a fresh cached
        // response.
        mLastResponse = null;
        mRoot = content;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // When nothing is cached this returns false and leaves mLastResponse with whatever it held
        // before.
        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);
        if (response == null)
        {
            return false;
        }
        mLastResponse = response;

        return true;
    }


    @Override
    protected void doRefreshCard()
    {
        if (mLastResponse != null)
        {
            TextView msg = (TextView) mRoot.findViewById(R.id.card_contact_us_text);
            msg.setText(mLastResponse.getContactUsText());

            // The logo bytes come from the branding manager. When they are null, the ImageView
            // keeps whatever the layout gave it.
            byte [] image = getApplicationInstance().getBrandingManager().getLoginLogo();
            if(image != null)
            {
                // decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then clears the logo.
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                ImageView contactUsLogo = (ImageView) mRoot.findViewById(R.id.logo_contact_us);
                contactUsLogo.setImageBitmap(bitmap);
            }
        }

        // The listener is attached outside the null check, so the card opens help even when no
        // response has been captured yet. Note that it is looked up through getView() rather than
        // mRoot.
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support), true);
            }
        };


        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.parent_contactus_layout);
        linearLayout.setOnClickListener(listener);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        // Returns the same help destination as the click listener.
        return EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support);
    }


    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new ContactUsDashboardCard();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }


    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_contact_us;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }
}
