/*
 * Builds a dashboard card that shows one swipeable page per partition from the cached security
 * system list response, with a tabbed footer below it. The footer always holds a sensor status
 * tab, and it adds a local panic tab when the user may read panic buttons. Refreshes run in two
 * steps: shouldRefreshCard compares the cached response with mLastResponse and stores it, and
 * doRefreshCard then runs updateUi on the UI thread, which either rebuilds the pager or refreshes
 * its pages in place. Tapping a page opens an overlay whose arming button either launches the
 * bypass sensors screen or queues an arming command. Two global layout listeners are registered in
 * onStart and removed in onStop. One restores the footer tab stored on MainActivity for this
 * class, and the other sizes the panic button rows from the container width.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.adapter.BypassOptionsButtonViewClickLogic;
import com.lorvirio.alarmmobile.android.feature.security.adapter.CardSecurityOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.bypasssensors.BypassSensorsFragment;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.SensorsForBypassFragmentLogic;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownFragment;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.LocalPanicCardFooter;
import com.lorvirio.alarmmobile.android.view.PartitionPresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the footer listener so that the sensor footer's bypass options button reaches
 * onBypassOptionsClick below.
 */
public class CardSecurityFragment extends AlarmCardFragment implements SensorsSecurityCardFooter.BypassOptionsButtonFooterClickListener {

    // This is used for both Arming states and the Bypass dialog.
    private ArrayList<PartitionPresentable> mArmingStateItems;

    // This will tell us whether we should call updateUI.
    private GetSecuritySystemListResponse mLastResponse;

    /**
     * Holds only the latest sensor list; its size is compared in updateUi to decide whether the
     * pager must be rebuilt.
     */
    private ArrayList<SensorStatusItem> mSensorStatusItems;

    private SensorsSecurityCardFooter mSensorsFooter;

    private LocalPanicCardFooter mLocalPanicCardFooter;

    private BypassOptionsButtonViewClickLogic mBypassOptionsClickLogic;

    private SensorsForBypassFragmentLogic mSensorsForBypassFragmentLogic;

    private CardFooterLayout mCardFooterLayout;

    /**
     * Starts at 4 and is replaced by the container width divided by 84dp once the container has a
     * nonzero width.
     */
    private int mMaxPanicButtonsPerRow = 4;

    /**
     * Opens the previously selected footer tab once the footer content has been laid out.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Global layout fires on every layout pass, so the listener unregisters itself first
            // and restores the tab once per registration.
            removeFooterContentGlobalLayoutListener();
            // See if this footer should be in the open state.
            MainActivity activity = getMainActivity();
            if (activity != null) {
                int tabToOpen = activity.getSelectedTabbedFooterTab(CardSecurityFragment.class);
                // Only a non-negative stored index opens a footer tab.
                if (tabToOpen >= 0) {
                    mCardFooterLayout.openFooter(tabToOpen);
                }
            }
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener mContainerListener = () -> {
        // Before the first layout the width is 0, so the listener stays registered until a real
        // width arrives and then computes once.
        if (mContainer.getWidth() > 0) {
            // Integer division truncates: a 1080px container with 84dp = 252px gives 4.28, stored
            // as 4 buttons per row.
            mMaxPanicButtonsPerRow = (int) (mContainer.getWidth() / ScreenUtils.dpToPixels(84));
            removeContainerOnGlobalLayoutListener();
        }
    };

    @Override
    protected DashboardCard generateDashboardCard() {
        return new SecurityDashboardCard();
    }

    @Override
    protected void init(View view) {

        // The footer layout is created here, filled with footers below, and added to
        // mCardContainer at the end of init.
        mCardFooterLayout = new CardFooterLayout(getContext(), false);
        mViewPagerPage = (ViewPager) view.findViewById(R.id.card_security_pager);

        mPageIconLayout = (LinearLayout) view.findViewById(R.id.card_security_page_indicator_layout);

        mArmingStateItems = new ArrayList<>();

        mSensorStatusItems = new ArrayList<>();

        // Resetting to null makes the next shouldRefreshCard report a change even if the cache
        // holds the same response.
        mLastResponse = null;
        mSensorsFooter = new SensorsSecurityCardFooter(getAlarmActivity(), mCardFooterLayout.getFooterHeaderLayout());
        mSensorsFooter.setTheOnBypassOptionsClickListener(this);

        mBypassOptionsClickLogic = new BypassOptionsButtonViewClickLogic(getAlarmApplication().getUberPollingManager());
        mSensorsForBypassFragmentLogic = new SensorsForBypassFragmentLogic();

        ArrayList<CardFooter> cardFooters = new ArrayList<>();
        cardFooters.add(mSensorsFooter);
        // The panic footer exists only with read permission; otherwise mLocalPanicCardFooter stays
        // null, which doRefreshCard checks before updating it.
        if (hasReadPermission(PermissionEnum.PANIC_BUTTON)) {
            mLocalPanicCardFooter = new LocalPanicCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());

            mLocalPanicCardFooter.setPanicProgressBarAnimEndListener(panicItem -> {
                // The partition is taken from the pager's current page, so mArmingStateItems must
                // stay in pager order; the size check tells the countdown whether more than one
                // partition exists.
                PartitionPresentable arming = mArmingStateItems.get(mViewPagerPage.getCurrentItem());
                startNewFragment(PanicAlarmCountDownFragment.newInstance(panicItem, arming.getId(), arming.getDeviceDescription(),
                        mArmingStateItems.size() > 1, false), true);
            });
            cardFooters.add(mLocalPanicCardFooter);
        }
        // Passes the stored tab index so the footer starts on the tab chosen earlier.
        mCardFooterLayout.setUpWithFooters(cardFooters, getMainActivity().getSelectedTabbedFooterTab(CardSecurityFragment.class));

        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Tapping the tab that is already selected clears the stored selection, and any
                // other tab is stored as the new selection.
                if (getSelectedTab() == index) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardSecurityFragment.this.getClass());
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardSecurityFragment.this.getClass(), index);
                }
            }

            @Override
            public int getSelectedTab() {
                return getMainActivity().getSelectedTabbedFooterTab(CardSecurityFragment.this.getClass());
            }
        });
        mCardContainer.addView(mCardFooterLayout);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Both listeners are registered on each start; each register helper removes the listener
        // first so it is never added twice.
        measureHeightsForAnimations();

        setContainerOnGlobalLayoutListener();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so neither listener runs while the fragment is stopped.
        removeContainerOnGlobalLayoutListener();
        removeFooterContentGlobalLayoutListener();
        super.onStop();
    }

    private void setContainerOnGlobalLayoutListener() {
        if (mContainer == null) {
            return;
        }

        // Removing first keeps repeated onStart calls from stacking the same listener.
        removeContainerOnGlobalLayoutListener();

        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mContainerListener);
    }

    private void removeContainerOnGlobalLayoutListener() {
        if (mContainer == null) {
            return;
        }

        mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mContainerListener);
    }

    /**
     * Registers {@link CardSecurityFragment#mFooterContentLayoutListener} on the footer content layout.
     */
    public void measureHeightsForAnimations() {
        // Returns early when init has not yet built the footer layout or it has no content layout.
        if (mCardFooterLayout == null || mCardFooterLayout.getFooterContentLayout() == null) {
            return;
        }

        removeFooterContentGlobalLayoutListener();
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver()
                .addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    private void removeFooterContentGlobalLayoutListener() {
        if (mCardFooterLayout == null || mCardFooterLayout.getFooterContentLayout() == null) {
            return;
        }
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver()
                .removeOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View header) {
        // TalkBack reads the card title with the open system options action text.
        AccessibilityExtensionsKt.setTalkBackActionDescription(header, getString(getCardTitleResource()),
                getString(R.string.accessibility_open_system_options));
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_security_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        // The overlay is required because SecurityPagerPage.cardClicked builds its adapter on
        // mCardOverlay.
        return true;
    }

    @Override
    protected void onViewPagerSelected(View view) {
        // Trigger an accessibility focus event to trigger auto-reading of the selected page.
        view.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    protected boolean shouldRefreshCard() {
        // With no cached response, nothing refreshes and mLastResponse keeps its previous value.
        GetSecuritySystemListResponse response = getCachedResponse(GetSecuritySystemListResponse.class);
        if (response == null) {
            return false;
        }

        boolean isDifferent;
        if (mLastResponse == null) {
            isDifferent = true;
        } else {
            // Equality of the responses decides: an equal response yields false and no redraw.
            isDifferent = !mLastResponse.equals(response);
        }

        // Stored even when equal, so updateUi always reads the newest cached instance.
        mLastResponse = response;
        return isDifferent;
    }

    @Override
    protected void doRefreshCard() {

        // Sometimes the updateUi is called when the fragment isn't currently added to an
        // activity. :(

        if (isAdded()) {
            // Both redraws run together on the UI thread; the panic footer gets the cached panic
            // list, the computed buttons per row and the selected unit description.
            runOnUiThread(() -> {
                updateUi();
                if (mLocalPanicCardFooter != null) {
                    mLocalPanicCardFooter.updateUi(getCachedResponse(PanicItemListResponse.class), mMaxPanicButtonsPerRow, getSelectedUnitDescription());
                }
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Canonical class names are compared, so only these two request types count as relevant
        // updates.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestClass)
                || SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle args) {
        // Redraws from whatever mLastResponse already holds; updateUi does nothing while it is
        // null.
        updateUi();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle bundle) {

        // If we get a security system update, redraw our stuff.
        if (response instanceof GetSecuritySystemListResponse) {

            // updateUi reads mLastResponse, not this response argument, so new data appears only
            // once shouldRefreshCard has stored it.
            updateUi();
        }
    }

    public void updateUi() {

        // Nothing is drawn until the fragment is active and a response has been stored by
        // shouldRefreshCard.
        if (isActiveFragment() && mLastResponse != null) {

            PresentableParams params = new PresentableParams(hasWritePermission(PermissionEnum.REMOTE_ARMING), null, null,
                    null, ItemResourceUtils.getArmingResources(getContext()), false, null, false);

            // The creator is chosen from the remote arming write permission and the partition
            // count, and then turns the raw arming items into presentables.
            List<PartitionPresentable> result = PresentableFactoryUtils.getPartitionPresentableListCreator(getAlarmApplication(),
                    hasWritePermission(PermissionEnum.REMOTE_ARMING), mLastResponse.getArmingStateItems().size())
                    .createPresentableList(mLastResponse.getArmingStateItems(), params);

            ArrayList<SensorStatusItem> sensors = mLastResponse.getSensorStatusItems();

            // Setup the sensor status footer.
            mSensorsFooter.setupFooter(mLastResponse.getOpenClosedAndSAMEnabledSensors(true), mLastResponse.getArmingStateItems());

            // The pager is rebuilt only when the partition count or the sensor count changes; for
            // example, going from 2 to 3 partitions rebuilds it, while the same counts with new
            // states only refresh the existing pages.
            boolean shouldUpdateViewPager = result.size() != mArmingStateItems.size()
                    || sensors.size() != mSensorStatusItems.size();

            // Populate class with arming state items.
            mArmingStateItems.clear();
            mArmingStateItems.addAll(result);

            // Populate class with sensor items.
            mSensorStatusItems.clear();
            mSensorStatusItems.addAll(sensors);

            // The refresh branch is reached only when the previous call had the same nonzero
            // partition count, so an earlier call has already set a SecurityPagerAdapter for the
            // cast.
            if (mArmingStateItems.size() > 0) {
                // Once all of the Arming States have been created, setup the CardPagerAdapter
                if (shouldUpdateViewPager) {
                    initViewPager(new SecurityPagerAdapter(mArmingStateItems));
                } else {
                    ((SecurityPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mArmingStateItems);
                }
            } else {
                // With no partitions, toggleCard(false) is called instead of building any pages.
                toggleCard(false);
            }
        }

    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new SecurityFragment();
    }

    @Override
    public Set<Integer> getPollingIds() {
        // Polling ids are the partition ids tracked by the application's polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    /**
     * Maps each partition presentable to its own SecurityPagerPage, which holds one view per
     * partition.
     */
    private class SecurityPagerAdapter extends BaseCardPagerAdapter<SecurityPagerPage, PartitionPresentable> {

        SecurityPagerAdapter(List<PartitionPresentable> result) {
            super(result);
        }

        @Override
        public SecurityPagerPage getPageForItem(Context context, PartitionPresentable armingStatePresentable) {
            return new SecurityPagerPage(armingStatePresentable);
        }
    }

    /**
     * Each page owns one SimpleDeviceView and its state adapter, and creates a new overlay adapter
     * every time it is clicked.
     */
    private class SecurityPagerPage implements CardPagerPage<PartitionPresentable>, CardClickListener<Integer>,
            CardSecurityOverlayAdapter.SecurityOverlayClickListener {

        private PartitionPresentableStateAdapter mSecurityStateAdapter;
        private SimpleDeviceView mView;
        private CardSecurityOverlayAdapter mSecurityOverlayAdapter;

        SecurityPagerPage(PartitionPresentable armingStatePresentable) {
            mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mSecurityStateAdapter = new PartitionPresentableStateAdapter(mView, armingStatePresentable);
            // The click listener is attached only when the state adapter reports it enabled, so a
            // disabled partition never opens the overlay.
            if (mSecurityStateAdapter.isEnabled()) {
                mSecurityStateAdapter.setCardClickListener(this);
            }
            mSecurityStateAdapter.updateView();
        }

        @Override
        public View getPage() {
            return mView;
        }


        @Override
        public void refresh() {
            mSecurityStateAdapter.updateView();
        }

        @Override
        public void refresh(PartitionPresentable refreshedItem) {
            mSecurityStateAdapter.setItemAndUpdate(refreshedItem);
        }

        @Override
        public void cardClicked(Integer item) {
            // The clicked item is converted with ArmingStateEnum.fromInt, and a fresh overlay
            // adapter is built on the shared card overlay for each click.
            mSecurityOverlayAdapter = new CardSecurityOverlayAdapter(mCardOverlay, getContext(),
                    mSecurityStateAdapter, ArmingStateEnum.fromInt(item));
            mSecurityOverlayAdapter.setSecurityOverlayClickListener(this);
            mSecurityOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayArmingStateButtonClick(int panelId, ArmingStateEnum desiredArmingState,
                                                    Set<ArmingOptionEnum> selectedOptions) {
            // Immediately perform the command if we don't have to deal with a bypass
            ArrayList<Integer> partitionIds = new ArrayList<>();
            partitionIds.add(panelId);
            // Choosing selective bypass defers the command to the bypass sensors screen; if no
            // response is cached, nothing happens and the overlay stays open.
            if (selectedOptions.contains(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS)) {
                // Option values are copied in set iteration order; for example, a set of two
                // options gives an array of length 2.
                int[] selectedOptionsIntArray = new int[selectedOptions.size()];
                int counter = 0;
                for (ArmingOptionEnum option : selectedOptions) {
                    selectedOptionsIntArray[counter] = option.getValue();
                    counter++;
                }
                ArrayList armingStateItems = new ArrayList<>();
                // The partition item comes from the pager's current page, not from panelId.
                armingStateItems.add(mArmingStateItems.get(mViewPagerPage.getCurrentItem()).getItem());
                GetSecuritySystemListResponse response = getCachedResponse(GetSecuritySystemListResponse.class);
                if (response != null) {
                    startNewFragment(BypassSensorsFragment.Factory.newInstance(
                            false, desiredArmingState, mSensorsForBypassFragmentLogic.getSensorsForBypassSensorsFragment(response, false), armingStateItems, selectedOptionsIntArray), true);
                }
            } else {
                // Without a bypass, the command is sent at once for the single panel id and the
                // selected customer.
                SendArmingCommandForPartitionsRequest request =
                        new SendArmingCommandForPartitionsRequest(getSelectedCustomerId(), partitionIds, desiredArmingState, selectedOptions);

                // The visible state is derived from the desired state plus options, and the same
                // value feeds the listener, the analytics event and the spoken message.
                ArmingStateEnum desiredVisibleState = ArmingUtils.getDesiredStateForStateAndOptions(desiredArmingState, selectedOptions);
                request.setListener(new SendArmingCommandForPartitionsRequestListener(request, getApplicationInstance(), partitionIds,
                        desiredVisibleState, "Dashboard"));
                queueRequest(request);

                // Manually trigger the progress indicator while we wait for our request to be queued
                // by our polling manager.
                showProgressIndicator(false);

                // Collapse the overlay.
                hideOverlay();

                // Log the arming command in flurry.
                ArmingUtils.flurrySendArmingCommand(desiredVisibleState, selectedOptions, "Dashboard");

                // Speak the arming command sent via accessibility
                speakArmingCommand(desiredVisibleState);
            }
        }
    }

    private void speakArmingCommand(ArmingStateEnum desiredArmingState) {
        if (isAccessibilityEnabled()) {
            // ARM_NIGHT and ARM_STAY share the stay message, any other state says nothing, and
            // nothing is spoken when accessibility is off.
            switch (desiredArmingState) {
                case ARM_AWAY:
                    speak(getString(R.string.arming_arm_away_command_sent));
                    break;
                case ARM_NIGHT:
                case ARM_STAY:
                    speak(getString(R.string.arming_arm_stay_command_sent));
                    break;
                case DISARM:
                    speak(getString(R.string.arming_disarm_command_sent));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBypassOptionsClick() {
        // This overload also receives a request for the selected customer; a null response makes
        // the click do nothing.
        GetSecuritySystemListResponse response = getCachedResponse(GetSecuritySystemListResponse.class, new SecuritySystemListRequest(getSelectedCustomerId()));
        if (response != null) {
            // When the bypass logic refuses for the current response and partitions, a toast is
            // shown instead of opening the screen.
            if (mBypassOptionsClickLogic.canStartBypassFragment(response, response.getArmingStateItems())) {
                // Launch the fragment that allows users to bypass sensors
                startNewFragment(BypassSensorsFragment.Factory.newInstance(
                        true, mSensorsForBypassFragmentLogic.getSensorsForBypassSensorsFragment(response, true), response.getArmingStateItems()), true);
            } else {
                // Uses the background-safe toast helper.
                showToastFromBackground(R.string.you_cannot_bypass_at_this_time_text);
            }
        }

    }

    @Override
    public boolean canRefresh() {
        // Always true, so the base class is never blocked from refreshing this card.
        return true;
    }
}
