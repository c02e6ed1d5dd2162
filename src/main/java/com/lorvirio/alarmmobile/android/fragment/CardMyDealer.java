/*
 * Shows a static dashboard card with a dealer logo and text that opens the dealer portal in a web
 * view when tapped.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.sectoralarm.sectoradc.R;

public class CardMyDealer extends AlarmCardFragment {
    private View mRoot;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new MyDealerDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_my_dealer;
    }

    @Override
    protected void init(View v) {
        mRoot = v;

        ((ImageView) v.findViewById(R.id.logo_my_dealer)).setImageResource(R.drawable.my_dealer_logo);
        ((TextView) mRoot.findViewById(R.id.text_my_dealer)).setText(R.string.my_dealer_card_text);

        // Each click builds a fresh WebViewBasicFragment for the dealer portal and opens it.
        View.OnClickListener myDealerClickListener = v1 -> startNewFragment(webViewFragment(), true);
        LinearLayout mParentMyDealerLayout = (LinearLayout) mRoot.findViewById(R.id.parent_mydealer_layout);

        mParentMyDealerLayout.setOnClickListener(myDealerClickListener);
    }

    @Override
    protected void doRefreshCard() {
        //nothing to refresh
    }

    /**
     * Always true, while doRefreshCard does nothing, so a refresh never changes the card's fixed
     * content.
     */
    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    private WebViewBasicFragment webViewFragment() {
        return WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // Returns a new instance on each call, like the one the click listener opens.
        return webViewFragment();
    }
}
