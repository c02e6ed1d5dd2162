/*
 * Runs the home dashboard screen. onCreate builds the permitted card lists through
 * DashboardPermissionsFunction, and onCreateView inflates the layout and, when the user is
 * returning to the dashboard, adds each card's fragment to mDashboardLinearLayout. doRefresh
 * reorders the reorderable cards once per start from cached card settings, then refreshes the
 * cards and reveals the layout. Refreshes, activity results, permission results and web view
 * results are forwarded to each card's child fragment, looked up by the card's tag. Scroll
 * position is saved in cleanUpCards as a fraction of content height and restored after layout. The
 * multi-system spinner and system menu are driven by MultiSystemAccessManager.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarmContent;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate.OnDialogFinishedDelegate;
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardViewUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemManagerWrapper;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.menu.view.DynamicSystemMenuBottomSheet;
import com.lorvirio.alarmmobile.android.presenter.AlarmCard;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.DashboardScrollView;
import com.lorvirio.alarmmobile.android.view.ScrollViewListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends AlarmFragment implements ScrollViewListener
{
    private LinearLayout mDashboardLinearLayout;
    private LinearLayout mDashboardView;
    private DashboardScrollView mScrollView;
    /**
     * Limits the dashboard request in doRefresh to one; it is set after the request or a
     * GetDashboardResponse, and cleared in onStop.
     */
    private boolean mRequestMade;
    private boolean mViewRefreshed;
    /**
     * Holds self-managed cards that are not child fragments; they are drawn into
     * mCancelVerifyCardLayout, updated in doRefresh and destroyed in cleanUpAlarmCards.
     */
    @Deprecated
    private ArrayList<AlarmCard> mAlarmCardList;        // Add card to mAlarmCardList if Card is self contained (self managing), 3rd parties like cancel verify alarm card.
    /**
     * Makes putCardsInOrder run at most once between resets; it is reset in onStart and when the
     * card lists are rebuilt.
     */
    private boolean mCardsReordered;
    private SwipeRefreshLayout mSwipeRefreshView;
    /**
     * Becomes true only after the layout listener has measured the content and restored the
     * scroll, so cleanUpCards never divides by a zero mScrollViewHeight.
     */
    private boolean mFullyRendered;
    /**
     * Measured height of the scroll view's content child, the denominator of the saved scroll
     * fraction.
     */
    private int mScrollViewHeight = 0;
    private CardView mCancelVerifyCardLayout;
    private MultiSystemAccessManager mMultiSystemAccessManager;
    private MultiSystemManagerWrapper mMultiSystemManagerWrapper;

    private ArrayList<DashboardCard> mDashboardCards;
    private ViewStub mDashboardFooterContainer;
    /**
     * Count of fixed cards added at the top of mDashboardLinearLayout; putCardsInOrder leaves
     * children below this index in place and treats the rest as reorderable.
     */
    private int mIndexOfFirstReorderableCard = 0;

    /**
     * The flag is stored in the arguments so that onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static DashboardFragment newInstance(final boolean requestMade)
    {
        Bundle arguments = new Bundle();
        arguments.putBoolean("EXTRA_REQUEST_MADE", requestMade);

        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to false when the argument is absent.
        mRequestMade = getArguments().getBoolean("EXTRA_REQUEST_MADE", false);
        mMultiSystemAccessManager = new MultiSystemAccessManager();
        // The wrapper shares the same manager, so the spinner list, its selection and the
        // available systems all agree.
        mMultiSystemManagerWrapper = new MultiSystemManagerWrapper(mMultiSystemAccessManager);

        // The card lists are built once per fragment instance, not once per view, so
        // refreshDashboardView can rebuild views from them.
        addCardsToDashboardIfShould();
    }

    private void addCardsToDashboardIfShould()
    {
        // flag to check whether the card layout should be reordered
        mCardsReordered = false;

        mDashboardCards = new ArrayList<>();
        mAlarmCardList = new ArrayList<>();

        // Emptying the registry first means it ends up holding only the reorderable cards that
        // addCardIfShould registers in this pass.
        getAlarmApplication().clearReorderableCards();

        (new MultiSystemAccessManager()).execWithPermissionsManager(new DashboardPermissionsFunction(this));
    }

    /**
     * Callback that receives the permissions manager; every card from DashboardFragmentUtils is
     * offered to addCardIfShould, then the cancel-verify card is offered separately.
     */
    void addCardsToDashboard(PermissionsManager permissionsManager)
        {
            List<DashboardCard> allCards = DashboardFragmentUtils.getDashboardCards();

            for (DashboardCard card : allCards) addCardIfShould(card, permissionsManager);

            //Alarm cards that don't implement DashboardCard
            AlarmCard cvaCard = new CardCancelVerifyAlarm(null,
                    new CardCancelVerifyAlarmContent(getAlarmApplication(), getMainActivity()), null);

            // Added only if its permissions checker passes; refreshDashboardView attaches it to
            // mCancelVerifyCardLayout rather than to the card list layout.
            addAlarmCardIfYouShould(cvaCard, permissionsManager);
        }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code is fanned out, and every card fragment receives the same result,
        // so each card must filter it.
        if (requestCode == 777) {
            for (DashboardCard card : mDashboardCards)
            {
                Fragment cardFragment = (AlarmCardFragment) getChildFragmentManager()
                    .findFragmentByTag(card.getTag());

                // A card whose fragment was never added to the layout has no fragment under its
                // tag; it is logged and skipped.
                if (cardFragment == null)
                {
                    BaseLogger.w("AlarmCardFragment not found while attempting to forward activity result: " +
                            card.getTag());
                    continue;
                }

                cardFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The loading bar stays up until doRefresh finds a cached dashboard response.
        showLoadingBar();
        mDashboardView = (LinearLayout) inflater.inflate(R.layout.dashboard_fragment, container, false);
        mSwipeRefreshView = mDashboardView.findViewById(R.id.dashboard_swipe_refresh_view);
        mCancelVerifyCardLayout = mDashboardView.findViewById(R.id.cancel_verify_main_layout);
        mScrollView=mDashboardView.findViewById(R.id.dashboard_scroll_view);
        mDashboardLinearLayout = mDashboardView.findViewById(R.id.dashboard_linear_layout);
        // Kept invisible until doRefresh has a cached response, so cards are not seen before they
        // are reordered.
        mDashboardLinearLayout.setVisibility(View.INVISIBLE);
        mDashboardFooterContainer = mDashboardView.findViewById(R.id.dashboard_footer_container);

        mScrollView.setOnScrollViewListener(this);
        // Must run after every view above is found, because it uses the card layout, the
        // cancel-verify layout and the scroll view.
        refreshDashboardView();

        return mDashboardView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Deprecated
    public void addAlarmCardIfYouShould(AlarmCard card, PermissionsManager permissionsManager){
        if(card.getPermissionsChecker().hasSufficientPermissions(permissionsManager))
            mAlarmCardList.add(card);
    }

    /**
     * Resets the fixed-card count together with the children, so that the count matches only the
     * cards that are re-added.
     */
    private void clearDashboardView() {
        mDashboardLinearLayout.setVisibility(View.GONE);
        mDashboardLinearLayout.removeAllViews();
        mIndexOfFirstReorderableCard = 0;
    }

    /**
     * The cast assumes the host activity is MainActivity.
     */
    private boolean isReturningToDashboard() {
        boolean val = isActiveFragment()
                && ((MainActivity) getActivity()).isReturningToDashboard();

        return val;
    }
    /**
     * Rebuilds card views only when returning to the dashboard; otherwise only the flags change
     * and the layout stays as it is.
     */
    private void refreshDashboardView() {
        mViewRefreshed = true;
        mFullyRendered = false;
        if (isReturningToDashboard()) {
            clearDashboardView();

            for (DashboardCard dashboardCard : mDashboardCards) {
                // The helper reports whether the card's fragment was put into the layout; only
                // cards that were added can raise the fixed-card count.
                boolean addedCard = DashboardViewUtils.addCardToLayoutIfShould(
                        dashboardCard.provideFragment(), getActivity().getLayoutInflater(),
                        mDashboardLinearLayout, getChildFragmentManager());

                // For example, if two fixed cards and one reorderable card are all added, the
                // index ends at 2 and putCardsInOrder keeps the first two children in place.
                if (addedCard && isCardFixedCard(dashboardCard.getContainerId())) {
                    mIndexOfFirstReorderableCard++;
                }
            }

            for (AlarmCard card : mAlarmCardList) {
                // Only the cancel-verify card is attached here; any other AlarmCard in the list
                // would be updated in doRefresh but never attached.
                if(card instanceof CardCancelVerifyAlarm){
                    card.createAndAttachView(getContext(), getActivity().getLayoutInflater(), mCancelVerifyCardLayout);
                    CardCancelVerifyAlarmContent cardcvac = (CardCancelVerifyAlarmContent) card.getContent();
                    cardcvac.setOuterMostParentView(mCancelVerifyCardLayout);
                }
            }

            getMainActivity().collapseSpinnerSwipeView(true);
            /*
             * Add the listener to restore the position in the ScrollView
             * once the view is rendered
             */
            final ViewTreeObserver observer = mScrollView.getViewTreeObserver();
            // Scrolling before layout would be clamped to zero, so the restore waits for a layout
            // pass in which the content has real height.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // Check to see if we have the linear view
                        if(mScrollView.getChildAt(0).getHeight()>0 && getActivity()!= null)
                        {
                            //Save the height
                            mScrollViewHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                            //Get the last position in the scroll view
                            int backupPosition = (int)(getAlarmApplication().getSessionInfoAdapter().getDashboardPosition() * mScrollViewHeight);
                            //Restore the position
                            mScrollView.scrollTo(0,backupPosition);

                            mFullyRendered = true;

                            //Un-register callback
                            mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // flag to check whether the card layout should be reordered
        mCardsReordered = false;
        // Web view results are handed to the cards before doRefresh refreshes them.
        passWebViewResultsToCards();
        doRefresh();
        getAlarmApplication().getAlarmRingtoneManager().updateRingtoneSettingsOnDashboardStart();
    }

    @Override
    public List<String> getListForSwipeSpinner() {
        // With system groups, the spinner gets a single entry: the group name if a group is
        // selected, otherwise the selected unit's description. Without groups, it gets one entry
        // per available system.
        if (mMultiSystemAccessManager.canShowSystemGroups()) {
            String title = mMultiSystemAccessManager.isSystemGroupSelected() ?
                    mMultiSystemAccessManager.getGroupName(mMultiSystemAccessManager.getSelectedSystemGroupId()) :
                    mMultiSystemAccessManager.getSelectedCustomerUnitDescription();

            ArrayList<String> list = new ArrayList<>(1);
            list.add(title);
            return list;
        }

        return mMultiSystemAccessManager.getAvailableSystemsUnitDescriptions();
    }

    @Override
    public int getSelectedItemInListForSwipeSpinner() {
        // Index 0 matches the single-entry list built for system groups.
        return mMultiSystemAccessManager.canShowSystemGroups()
            ? 0
            : mMultiSystemAccessManager.getSelectedCustomerPosition();
    }

    @Override
    public boolean enabledSwipeForSwipeSpinner() {
        // Swiping is allowed only with at most 8 available systems; with 9 it is disabled.
        return super.enabledSwipeForSwipeSpinner() && mMultiSystemManagerWrapper.getAvailableSystems().size() <= 8;
    }


    @Override
    public void onStop() {
        super.onStop();

        // this is a flag to note if this fragment is the active fragment
        getArguments().putBoolean("EXTRA_REQUEST_MADE", isActiveFragment());
        // The next doRefresh after a restart may therefore issue a new dashboard request.
        mRequestMade = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        if(mScrollView != null) {
            mScrollView.setOnTouchListener(null);
        }

        // Runs while mScrollView and the child fragments still exist, so the scroll fraction can
        // be read and the card fragments can be found by tag.
        cleanUpCards();

        if(mDashboardView != null) {
            mDashboardView.removeAllViews();
        }
        mDashboardView = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the AlarmCard views even when cleanUpCards skipped them because the activity
        // was finishing or its configuration was changing.
        cleanUpAlarmCards();
    }

    private void cleanUpCards() {
        // The fraction is scrollY divided by the content height; for example, 500 / 2000 is saved
        // as 0.25. A null scroll view saves 0.
        if(getActivity() != null && mFullyRendered) {
            //Save the position of the scroll
            SessionInfoAdapter sessionInfoAdapter = getAlarmApplication().getSessionInfoAdapter();
            sessionInfoAdapter.setDashboardPosition (mScrollView == null ? 0 : (float)mScrollView.getScrollY()/(float)mScrollViewHeight);
        }

        // Card fragments are removed only when the activity is neither finishing nor changing
        // configuration; otherwise they are left with the FragmentManager.
        if( (getActivity() != null) && !getActivity().isFinishing() && !getMainActivity().isConfigurationChanging())
        {
            if (mDashboardCards != null)
            {
                for (DashboardCard dashboardCard : mDashboardCards)
                {
                    AlarmCardFragment cardFragment = (AlarmCardFragment) getChildFragmentManager()
                        .findFragmentByTag(dashboardCard.getTag());

                    if (cardFragment == null)
                    {
                        BaseLogger.w("AlarmCardFragment not found while cleaning up: " +
                            dashboardCard.getTag());
                        continue;
                    }

                    // commitAllowingStateLoss lets the removal go through even if the activity
                    // state has already been saved.
                    getChildFragmentManager().beginTransaction()
                        .remove(cardFragment)
                        .commitAllowingStateLoss();
                }
            }

            cleanUpAlarmCards();
        }
    }

    private void cleanUpAlarmCards(){
        if(mAlarmCardList != null)
        {
            for (AlarmCard card : mAlarmCardList) {
                card.destroyView();
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // Asks MainActivity for a fresh dashboard request, shows the swipe spinner, then tells
        // every card fragment that a refresh has started.
        getMainActivity().performDashboardRequestWithSource(1, 2);

        if (mSwipeRefreshView != null)
        {
            mSwipeRefreshView.setRefreshing(true);
        }

        for (DashboardCard dashboardCard : mDashboardCards)
        {
            AlarmCardFragment cardFragment = (AlarmCardFragment) getChildFragmentManager()
                .findFragmentByTag(dashboardCard.getTag());

            if (cardFragment == null)
            {
                BaseLogger.w("AlarmCardFragment not found in onRefresh: " + dashboardCard.getTag());
                continue;
            }

            cardFragment.onDashboardRefresh();
        }
    }

    @Override
    public void doRefresh()
    {
        // All card and layout work needs a cached dashboard response; without one, only the
        // request check at the end runs.
        if (getCachedResponse(GetDashboardResponse.class) != null)
        {
            GetDashboardCardSettingsResponse settingsResponse =
                getCachedResponse(GetDashboardCardSettingsResponse.class);

            // Reorders once per start, and only after card settings are cached; later refreshes
            // keep the order already applied.
            if ((settingsResponse != null) && !mCardsReordered)
            {
                mCardsReordered = true;
                putCardsInOrder(settingsResponse);
            }

            // Cards are refreshed only when the user is returning to the dashboard, the same
            // condition under which refreshDashboardView added them.
            if (isReturningToDashboard()) {

                for (DashboardCard dashboardCard : mDashboardCards)
                {
                    AlarmCardFragment cardFragment = (AlarmCardFragment) getChildFragmentManager()
                        .findFragmentByTag(dashboardCard.getTag());

                    if (cardFragment == null)
                    {
                        BaseLogger.w("Attempting to refresh card failed, fragment not found: " +
                            dashboardCard.getTag());
                        continue;
                    }

                    cardFragment.doRefresh();
                }

                for (AlarmCard card : mAlarmCardList) {
                    card.update();
                }

                clearRefreshing();
            }

            mDashboardLinearLayout.setVisibility(View.VISIBLE);
            // The footer is shown only with bottom navigation active and a branding state that
            // allows it.
            if(Utils.isBottomNavActive()) {
                if(Utils.shouldShowPoweredByFooter(getAlarmApplication().getBrandingManager().getPoweredByFooterState())) {
                    if(mDashboardFooterContainer != null) {
                        // The layout must be set before the stub is made visible, since making it
                        // visible inflates that layout.
                        mDashboardFooterContainer.setLayoutResource(R.layout.dashboard_footer);
                        mDashboardFooterContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
            hideLoadingBar();
        }

        // Issues the dashboard request at most once until mRequestMade is cleared in onStop.
        if (!mRequestMade && isReturningToDashboard())
        {
            getMainActivity().performDashboardRequest(0);
            mRequestMade = true;
        }

        mViewRefreshed = false;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshView;
    }

    @Override
    public boolean isUpdateRelevant(final String operationTag)
    {
        // Only DashboardRequest operations reach doHandleUpdate.
        return DashboardRequest.class.getCanonicalName().equals(operationTag);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extras)
    {
        if (response instanceof GetDashboardResponse)
        {
            // Marked first, so the doRefresh below does not issue a second request.
            mRequestMade = true;
            doRefresh();
            hideProgressIndicator();

            // Missing extras count as reason 0; analytics is told only whether the reason equals
            // 1, along with the number of permitted cards.
            int refreshReason = (extras != null)
            ? extras.getInt("EXTRA_DASHBOARD_REFRESH_REASON")
            : 0;

            ADCAnalyticsUtilsActions.endTimeEventForDashboardRequest(
                refreshReason == 1,
                true, mDashboardCards.size()
            );
        }
    }

    /**
     * Linear scan of the fixed container ids.
     */
    private boolean isCardFixedCard(int cardContainerId) {
        for (int fixedCardContainerId : DashboardCard.getFixedCardContainerIds()) {
            if (cardContainerId == fixedCardContainerId) {
                return true;
            }
        }

        return false;
    }

    private void addCardIfShould(DashboardCard dashboardCard, PermissionsManager permissionsManager) {
        // Registered before the permission check, so the reorderable registry also holds cards
        // this user cannot see.
        if (dashboardCard instanceof ReorderableCard) {
            getAlarmApplication().addReorderableCard((ReorderableCard) dashboardCard);
        }

        if (!dashboardCard.getPermissionsChecker().hasSufficientPermissions(permissionsManager) ||
                !dashboardCard.shouldShowCard(getAlarmApplication())) {
            return;
        }

        mDashboardCards.add(dashboardCard);
    }

    private void passWebViewResultsToCards()
    {
        // Results are delivered only to card fragments found by a tag equal to the target card
        // type.
        if (CollectionUtils.isNullOrEmpty(mDashboardCards)) {
            return;
        }

        Bundle extras = getFragmentResults();

        if (extras == null) {
            return;
        }

        String cardType = extras.getString("EXTRA_WEBVIEW_TARGET_CARDTYPE");
        // appCode defaults to -1 when absent, and is mapped through WebViewAppCodeEnum.fromInt.
        int appCode = extras.getInt("EXTRA_WEBVIEW_APPCODE", -1);
        String appMesg = extras.getString("EXTRA_WEBVIEW_APPMESG");

        // Results without a target card type return here and are left in place, since
        // clearFragmentResults is not reached.
        if (cardType == null) {
            return;
        }

        for (DashboardCard dashboardCard : mDashboardCards) {
            if (!cardType.equals(dashboardCard.getTag())) {
                continue;
            }

            WebViewResultTarget resultTarget = (AlarmCardFragment)
                    getChildFragmentManager().findFragmentByTag(dashboardCard.getTag());

            if (resultTarget == null) {
                BaseLogger.w("Attempting to pass web view results to card fragment failed: " +
                        dashboardCard.getTag());
                continue;
            }

            WebViewAppCodeEnum responseCode = WebViewAppCodeEnum.fromInt(appCode);
            resultTarget.onWebViewResult(responseCode, appMesg);
        }

        // Cleared after delivery, even if no card matched or no fragment was found.
        clearFragmentResults();
    }

    private void putCardsInOrder(final GetDashboardCardSettingsResponse response) {

        ArrayList<DashboardCardListItem> dashboardCards
                = response.getDashboardCardSettingsList();

        // Detached card views are keyed by their view id, which putCardsInOrder matches against
        // each card's container parent id.
        SparseArray<View> detachedReoderableCards = new SparseArray<>();

        // Stash all re-orderable DashboardCards
        while (mDashboardLinearLayout.getChildCount() > mIndexOfFirstReorderableCard) {

            int containerId = mDashboardLinearLayout.getChildAt(mIndexOfFirstReorderableCard).getId();

            detachedReoderableCards.put(containerId, mDashboardLinearLayout.getChildAt(mIndexOfFirstReorderableCard));
            mDashboardLinearLayout.removeViewAt(mIndexOfFirstReorderableCard);
        }

        // Add re-orderable DashboardCards back to dashboard in order
        for (DashboardCardListItem cardSettings : dashboardCards) {
            DashboardCard cardFragment = getAlarmApplication().getDashboardCardFragment(cardSettings.getCardType());

            if (cardFragment == null) {
                continue;
            }

            int cardContainerId = cardFragment.getContainerParentId();
            View cardLayoutView = detachedReoderableCards.get(cardContainerId);

            if (cardLayoutView != null) {
                mDashboardLinearLayout.addView(cardLayoutView);
            }

            detachedReoderableCards.delete(cardContainerId);
        }

        // Add remaining re-orderable DashboardCards to dashboard
        for (int i = 0; i < detachedReoderableCards.size(); i++) {
            View cardLayoutView = detachedReoderableCards.valueAt(i);

            mDashboardLinearLayout.addView(cardLayoutView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every permitted card's fragment receives the same permission result through
     * onNestedRequestPermissionsResult.
     */
    private void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (DashboardCard dashboardCard : mDashboardCards) {
            AlarmFragment cardFragment = (AlarmCardFragment) getChildFragmentManager()
                .findFragmentByTag(dashboardCard.getTag());

            if (cardFragment == null) {
                BaseLogger.w("AlarmCardFragment not found while attempting to forward permission results: " +
                        dashboardCard.getTag());
                continue;
            }

            cardFragment.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean supportsSwipe() {
        return true;
    }

    @Override
    public boolean isSpinnerDisabled() {
        return true;
    }
    @Override
    public boolean canRefresh() { return true; }

    @Override
    public int getTitleResource() {
        return R.string.menu_home;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean hasFragmentActionBarSpinner(){
        return mMultiSystemManagerWrapper.hasActionBarSpinner();
    }

    @Override
    public void onItemSelected(int position, boolean logAnalytics, boolean isSwipe) {
        // Analytics are logged only for swipe selections that ask for logging.
        if (logAnalytics && isSwipe) {
            ADCAnalyticsUtilsActions.feature("Multi_System_Access",
                    "Dashboard",
                    "Switch_Systems_Swipe");
        }

        // The position indexes the wrapper's available-systems list, and the chosen system's
        // customer id is handed to MainActivity.
        SystemInfo systemInfo = mMultiSystemManagerWrapper.getAvailableSystems().get(position);
        int customerId = systemInfo.getCustomerId();
        getMainActivity().switchSystem(customerId, BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ACTION_BAR_MENU));
    }

    @Override
    public void onTap() {
        // Request code 17 is the one onDialogFinished checks for.
        showFragmentDialog(DynamicSystemMenuBottomSheet.Companion.newInstance(this,
                17));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent extras) {
        super.onDialogFinished(requestCode, resultCode, extras);
        // Results from other dialogs stop after the superclass has handled them.
        if (requestCode != 17) {
            return;
        }

        MainActivity mainActivity = getMainActivity();
        // MainActivity fills all three collaborator roles of the delegate.
        new OnDialogFinishedDelegate().handleResultCode(
            resultCode,
            extras,
            mainActivity,
            mainActivity,
            mainActivity
        );
    }

    @Override
    public void onScrollStopped()
    {

    }

    @Override
    public void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {

    }
}
