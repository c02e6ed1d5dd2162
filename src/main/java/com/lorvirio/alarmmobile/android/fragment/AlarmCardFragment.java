/*
 * Base class for dashboard cards, each backed by a DashboardCard that the subclass builds in the
 * constructor. The call order matters: inflate() must run first, because it builds the card shell
 * and stores it in mContainer; only then can onCreateView find the header, progress bar and
 * overlay host and inflate the subclass content. Without mContainer, onCreateView returns null,
 * unless the card is composed of child fragments. doRefresh uses the cached card settings to show
 * or hide the card, and on the first refresh after onWebViewResult it handles the stored web view
 * result. Showing the overlay hides the card from accessibility and disables pager swipe; hiding
 * it undoes both.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger;
import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsUtils;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.material.card.MaterialCardView;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public abstract class AlarmCardFragment extends com.lorvirio.alarmmobile.android.fragment.AlarmFragment implements WebViewResultTarget, CardHeaderInnerButtonDelegate {

    /**
     * Stored by onWebViewResult and read by handleReturningFromWebView on the next doRefresh that
     * passes its refresh check.
     */
    protected WebViewAppCodeEnum mWebViewAppCode;
    protected String mWebViewAppMessage;

    // Event support.
    protected boolean mReturningFromWebView;

    /** All subclasses should implement these methods. */
    protected abstract int getContentLayoutResource();
    /**
     * Called from the base constructor, which runs before any subclass field initializers, so
     * implementations must not depend on the subclass's own instance fields.
     */
    protected abstract DashboardCard generateDashboardCard();
    protected abstract boolean shouldRefreshCard();
    protected abstract void init(View view);

    /**
     * Source of the listener tag, the title, the permissions checker and the two view ids that
     * inflate() assigns.
     */
    protected final DashboardCard mDashboardCard;

    /** Root view defaults to a card, but can be overwritten for cards without stub. */
    protected int getRootLayoutResId() {
        return R.layout.dashboard_card_root_default;
    }

    /** Default is to have a progress bar. */
    protected boolean hasProgressBar() {
        return true;
    }

    protected boolean shouldShowCardHeader() {
        return true;
    }

    protected boolean shouldShowCardTitle() {
        return true;
    }

    protected boolean shouldShowHeaderArrow() {
        return true;
    }

    protected abstract AlarmFragment getFragmentToLaunch();

    protected void onCardHeaderOuterButtonClicked() {}

    protected IndeterminateProgressBarView mProgressBarView;
    protected CardOverlay mCardOverlay;
    protected FrameLayout mHeaderAndContentLayout;

    /**
     * Set only by inflate() and cleared in onDestroyView; most view lookups and toggleCard depend
     * on it being non-null.
     */
    protected ViewGroup mContainer;
    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    protected RelativeLayout mMainHeaderLayer;
    protected MaterialCardView mCardBorder;

    /**
     * Null when the root layout has no card_header_inner_button, so every header-button delegate
     * method returns early.
     */
    private ImageView mHeaderInnerButton;

    @Override
    protected boolean usesOptionsMenu() {
        return false;
    }

    protected abstract boolean usesCardOverlay();

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    // Layout support.
    protected ViewStub mExtraContentViewStub;
    protected LinearLayout mCardContainer;
    /**
     * Holds one indicator per pager page, or null when there are fewer than two pages.
     */
    protected ImageView[] mPageIcons;
    protected LinearLayout mPageIconLayout;
    /**
     * Never assigned in this class; initViewPager and initializePageIcons use it without a null
     * check, and shouldDisableSwipe casts it to AlarmRTLViewPager.
     */
    protected ViewPager mViewPagerPage;

    // Animation support.
    protected Animation mAnimExpand;
    protected Animation mAnimCollapse;

    protected boolean isComposedWithChildFragments() {
        return false;
    }

    protected AlarmCardFragment() {
        super();
        mDashboardCard = generateDashboardCard();
    }

    @Override
    public String getListenerTag() {
        return mDashboardCard.getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // mContainer is non-null only if inflate() ran earlier in this view lifecycle.
        if (mContainer != null) {
            mProgressBarView = mContainer.findViewById(R.id.card_progress_bar);

            // The card_progress_bar lookup is not null-checked, so the root layout must contain
            // that view.
            if (!hasProgressBar()) {
                mProgressBarView.setVisibility(View.GONE);
            }

            mExtraContentViewStub = mContainer.findViewById(R.id.card_extra_content);

            mCardContainer = mContainer.findViewById(R.id.card_container);
            mAnimExpand = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.expand);
            mAnimCollapse = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.collapse);

            mMainHeaderLayer = mContainer.findViewById(R.id.card_main_layer);

            mHeaderInnerButton = mContainer.findViewById(R.id.card_header_inner_button);

            if (shouldShowCardHeader()) {
                TextView txtCardName = mContainer.findViewById(R.id.card_text);

                if (txtCardName != null) {
                    if (shouldShowCardTitle()) {
                        txtCardName.setText(getCardTitleResource());

                        txtCardName.setVisibility(View.VISIBLE);

                        setHeaderTalkBackActionDescription(mMainHeaderLayer);
                    } else {
                        txtCardName.setVisibility(View.GONE);
                    }
                }

                // The click handler logs analytics on every tap, but it launches the fragment only
                // when the activity's canClick flag is set. The handler clears that flag before
                // launching, so rapid repeat taps do not start the screen twice.
                final AlarmFragment fragmentToLaunch = getFragmentToLaunch();
                if (fragmentToLaunch != null) {
                     mMainHeaderLayer.setOnClickListener(v -> {
                         FirebaseAnalyticsLogger.INSTANCE.logOpenFeatureScreenFromCardEvent(FirebaseAnalyticsUtils.INSTANCE.getFeatureScreen(fragmentToLaunch));

                         ADCAnalyticsUtilsActions.feature(getString(getCardTitleResource()), "Dashboard", "Header Click");

                         if (getAlarmActivity().getCanClick()) {
                             getAlarmActivity().setCanClick(false);
                             onCardHeaderOuterButtonClicked();

                             startNewFragment(fragmentToLaunch, true);
                         }
                     });
                } else {
                    mMainHeaderLayer.setClickable(false);
                }

                // Update icon.
                ImageView imgIcon = mMainHeaderLayer.findViewById(R.id.card_header_icon);

                if (imgIcon != null) {
                    if (hasCardIcon()) {
                        imgIcon.setImageResource(getCardIcon());
                        imgIcon.setVisibility(View.VISIBLE);

                        BaseBrandingUtils.setImageViewTint(imgIcon, getApplicationInstance().getBrandingManager().getAccentColor());
                    } else {
                        imgIcon.setVisibility(View.GONE);
                    }
                }

            } else {
                mMainHeaderLayer.setVisibility(View.GONE);
            }

            // This runs even when the header is hidden, and it assumes card_arrow exists in
            // mMainHeaderLayer.
            if (!shouldShowHeaderArrow()) {
                final View cardArrow = mMainHeaderLayer.findViewById(R.id.card_arrow);
                cardArrow.setVisibility(View.GONE);
            }

            mHeaderAndContentLayout = mContainer.findViewById(R.id.card_frame_layout);

            if (usesCardOverlay()) {
                initCardOverlay();
            }

            // The content is inflated against the framework container but not attached to it. It
            // becomes this fragment's view, and init receives it before it is returned.
            View allContent = inflater.inflate(getContentLayoutResource(), container, false);
            init(allContent);
            return allContent;
        } else {
            // Cards built from child fragments still need a content view even without the card
            // shell.
            if (isComposedWithChildFragments()) {
                return inflater.inflate(getContentLayoutResource(), container, false);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Emptying and dropping mContainer means a later onCreateView returns early unless
        // inflate() is called again.
        if (mCardContainer != null) {
            mCardContainer.removeAllViews();
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
        }

        mCardContainer = null;
        mContainer = null;
        super.onDestroyView();
    }

    public final PermissionsChecker getPermissionsChecker() {
        return mDashboardCard.getPermissionsChecker();
    }

    public final int getContainerId() {
        return mDashboardCard.getContainerId();
    }

    public final int getCardTitleResource() {
        return mDashboardCard.getCardTitleResource();
    }

    public final int getContainerParentId() {
        return mDashboardCard.getContainerParentId();
    }

    protected void setHeaderTalkBackActionDescription(final View cardHeader) {
        ViewExtensionsKt.updateClickActivationText(cardHeader, getResources().getString(R.string.open_full_list_of_options_and_actions, getResources().getString(getCardTitleResource())));
    }

    private void initCardOverlay() {
        mCardOverlay = new CardOverlay(getContext());
        mCardOverlay.setVisibility(View.GONE);

        mHeaderAndContentLayout.addView(mCardOverlay);
    }

    protected boolean hasCardIcon() {
        return false;
    }

    protected int getCardIcon() {
        return 0;
    }

    /**
     * Returns the selected flag of the first settings item whose card type matches this card. If
     * nothing is cached or no item matches, it returns false. Example: if the list holds [typeA
     * unselected, typeB selected], a typeB card returns true and a typeC card returns false.
     */
    public boolean shouldShowCard(ReorderableCard reorderableCard) {
        GetDashboardCardSettingsResponse response = getCachedResponse(GetDashboardCardSettingsResponse.class);

        if (response == null){
            return false;
        }

        ArrayList<DashboardCardListItem> cardItemList = response.getDashboardCardSettingsList();

        for (int i = 0; i < cardItemList.size(); i++) {
            if (cardItemList.get(i).getCardType() == reorderableCard.getCardTypeEnum()) {
                return cardItemList.get(i).isSelected();
            }
        }

        return false;
    }

    @Override
    public boolean isActiveFragment() {
        // Any exception during the check, such as no attached activity, counts as not active.
        boolean isActiveFragment = false;
        try {
            isActiveFragment = isAdded() && getAlarmActivity().getActiveContentFragment() instanceof DashboardFragment;
        } catch (Exception e) {
            isActiveFragment = false;
        }

        return isActiveFragment;
    }


    @Override
    public void showProgressIndicator(boolean isUberPolling) {
        // Assumes mProgressBarView was found in onCreateView, even for cards that hide it.
        mProgressBarView.startAnimation(isUberPolling);
    }

    //region Polling
    public void onDashboardRefresh() { }

    @Override
    public void doRefresh() {
        // The card does nothing unless the subclass wants a refresh or polling is running; a
        // pending web view result also waits for that.
        if ((shouldRefreshCard() || isPolling())) {
            if (mReturningFromWebView) {
                handleReturningFromWebView();
                // The flag is cleared so the same web view result is handled only once.
                mReturningFromWebView = false;
            }

            // Cards that are not reorderable are always shown. Reorderable ones follow the user's
            // dashboard card settings, and hidden cards skip doRefreshCard.
            if (!(mDashboardCard instanceof ReorderableCard) || shouldShowCard((ReorderableCard) mDashboardCard)) {
                toggleCard(true);
                doRefreshCard();
            } else {
                toggleCard(false);
            }
        }
    }

    protected void toggleCard(final boolean shouldShow) {
        if (mContainer != null) {
            mContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract void doRefreshCard();

    public View getContainer() {
        return mContainer;
    }

    //endregion

    //region Overlay
    @Override
    public void showOverlay() {
        // Both show and hide act only while the dashboard is the active content and an overlay was
        // created, because usesCardOverlay returned true.
        if (isActiveFragment() && mCardOverlay != null) {
            getMainActivity().setActiveOverlayCard(this);
            mCardOverlay.show();

            enableAccessibilityFlags(false);
            shouldDisableSwipe(true);
        }
    }

    @Override
    public void hideOverlay() {
        if (isActiveFragment() && mCardOverlay != null) {
            getMainActivity().setActiveOverlayCard(null);
            mCardOverlay.hide();

            enableAccessibilityFlags(true);
            shouldDisableSwipe(false);
        }
    }

    public void shouldDisableSwipe(boolean disable){
        // The null check allows cards without a pager. Any pager that is set must be an
        // AlarmRTLViewPager or the cast fails.
        if (mViewPagerPage != null) {
            if (disable) {
                ((AlarmRTLViewPager) mViewPagerPage).disableSwipe();
            } else {
                ((AlarmRTLViewPager) mViewPagerPage).enableSwipe();
            }
        }
    }

    private void enableAccessibilityFlags(boolean enable) {
        if (mContainer != null && mMainHeaderLayer != null) {
            // NO_HIDE_DESCENDANTS removes the header, the parent container and all of their
            // children from TalkBack while the overlay covers them.
            int importance = enable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
            mMainHeaderLayer.setImportantForAccessibility(importance);

            View parentLayout = mContainer.findViewById(R.id.card_fragment_parent_container);
            if (parentLayout != null) {
                parentLayout.setImportantForAccessibility(importance);
            }
        }
    }
    //endregion

    //region ViewPager
    protected void initViewPager(PagerAdapter pagerAdapter) {
        // The indicators are rebuilt from the adapter's current count, so call this again if the
        // page count changes.
        mViewPagerPage.setAdapter(pagerAdapter);

        initializePageIcons(pagerAdapter.getCount());

        // With zero or one page there is nothing to swipe to, so the pager's click description is
        // removed.
        if (pagerAdapter.getCount() <= 1) {
            AccessibilityExtensionsKt.removeClickTalkBackDescription(mViewPagerPage);
        }

        mViewPagerPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the indicators first, then passes the page view to the subclass if a
                // view tagged with this position exists.
                onViewPagerPageChanged(position);

                final View pageView = AccessibilityExtensionsKt.findViewWithAccessibilityTag(mViewPagerPage, position);
                if (pageView != null) {
                    onViewPagerSelected(pageView);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void onViewPagerSelected(final View viewPagerPage) {
        // Should be overwritten by subclasses
    }

    public void initializePageIcons(int pageCount) {
        // Any old indicators are cleared first, so a repeat call never duplicates them.
        mPageIconLayout.removeAllViews();

        if (pageCount < 2) {
            mPageIconLayout.setVisibility(View.GONE);
            mPageIcons = null;
        } else {
            mPageIconLayout.setVisibility(View.VISIBLE);
            mPageIcons = new ImageView[pageCount];

            float dpMeasure = getResources().getDisplayMetrics().density;
            // This converts 8dp to pixels. Example: a density of 2.0 gives 16px of padding on each
            // side.
            int horizontalPadding = Math.round(8 * dpMeasure);

            for (int i = 0; i < pageCount; i++) {
                ImageView imgPageIcon = new ImageView(getAlarmActivity());

                imgPageIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imgPageIcon.setPaddingRelative(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
                imgPageIcon.setImageResource(R.drawable.page_circle_inactive);

                mPageIconLayout.addView(imgPageIcon);

                mPageIcons[i] = imgPageIcon;
            }

            int currentPage = mViewPagerPage.getCurrentItem();

            // A stale current item beyond the new page count falls back to the first page.
            // Example: item 4 with 3 pages marks index 0 as active.
            if (currentPage >= mPageIcons.length ) {
                currentPage = 0;
            }

            mPageIcons[currentPage].setImageResource(R.drawable.page_circle_active);
        }
    }

    protected void onViewPagerPageChanged(int position) {
        setCurrentPageIndicators(position);
    }

    /**
     * Exactly one indicator becomes active when position is in range. An out-of-range position
     * leaves them all inactive.
     */
    private void setCurrentPageIndicators(int position) {
        if (mPageIcons != null) {
            for (int i=0; i < mPageIcons.length; i++) {
                if (position == i) {
                    mPageIcons[i].setImageResource(R.drawable.page_circle_active);
                } else {
                    mPageIcons[i].setImageResource(R.drawable.page_circle_inactive);
                }
            }
        }
    }
    //endregion

    public View getOverlay() {
        return mCardOverlay;
    }

    @Override
    protected void refreshBranding() {
    }

    public View inflate(final LayoutInflater inflater, final ViewGroup parentLayout){
        // The root layout is inflated without attaching, then the shared stub is appended to it.
        final ViewGroup inflated = (ViewGroup)inflater.inflate(getRootLayoutResId(), parentLayout, false);
        // The stub is inflated with no parent, so its root layout attributes are ignored and
        // addView applies the parent's default layout params.
        inflated.addView(inflater.inflate(R.layout.dashboard_card_stub, null, false));
        inflated.setId(getContainerParentId());
        // The generic container id is replaced by this card's id, so after this call the view can
        // only be found by getContainerId().
        inflated.findViewById(R.id.card_fragment_container).setId(getContainerId());
        inflated.setVisibility(View.VISIBLE);
        mContainer = inflated;
        return inflated;
    }

    @Override
    public void onWebViewResult(WebViewAppCodeEnum webViewAppCode, String webViewAppMessage) {
        // This only records the result. It is acted on in doRefresh, not here.
        mReturningFromWebView = true;
        mWebViewAppCode = webViewAppCode;
        mWebViewAppMessage = webViewAppMessage;
    }

    private void handleReturningFromWebView() {
        // Codes other than CLOSE_ON_ERROR and CLOSE are recorded but trigger nothing.
        if (mWebViewAppCode == WebViewAppCodeEnum.CLOSE_ON_ERROR) {
            doHandleWebViewClosedOnError();
        } else if (mWebViewAppCode == WebViewAppCodeEnum.CLOSE) {
            doHandleWebViewClosed();
        }
    }

    public void doHandleWebViewClosed() {

    }

    public void doHandleWebViewClosedOnError() {
    }

    @Override
    public void setCardHeaderInnerButtonIcon(int drawableId) {
        if (mHeaderInnerButton == null) {
            return;
        }
        mHeaderInnerButton.setImageResource(drawableId);
    }

    public void showCardHeaderInnerButton(boolean show) {
        if (mHeaderInnerButton == null) {
            return;
        }
        mHeaderInnerButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCardHeaderInnerButtonState(int drawableId, boolean show) {
        setCardHeaderInnerButtonIcon(drawableId);
        showCardHeaderInnerButton(show);
    }

    @Override
    public void setCardHeaderInnerButtonListener(CardHeaderInnerButtonDelegate.CardHeaderInnerButtonListener cardHeaderInnerButtonListener) {
        if (mHeaderInnerButton == null) {
            return;
        }
        // Each call replaces the previous listener on the button.
        mHeaderInnerButton.setOnClickListener(v -> cardHeaderInnerButtonListener.onCardHeaderInnerButtonClicked());
    }

    protected void addBorder(int color) {
        // Only cards whose root view is a MaterialCardView get a stroke. For any other root,
        // mCardBorder stays unset.
        if (mContainer instanceof MaterialCardView) {
            mCardBorder = (MaterialCardView)mContainer;
            mCardBorder.setStrokeColor(getColor(color));
            mCardBorder.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width_rounded_rectangle));
        }
    }
}
