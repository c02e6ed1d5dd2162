/*
 * Shows a dashboard card that pages through locks one at a time and opens an overlay on a tapped
 * lock to lock or unlock it. shouldRefreshCard keeps the latest cached locks-list response in
 * mLastResponse. doRefreshCard turns its locks into LockPresentable items, copies them into
 * mLockItems, and either builds a new LockPagerAdapter or refreshes the existing pages in place.
 * Each LockPagerPage owns a SimpleDeviceView and a LockPresentableStateAdapter; tapping an enabled
 * page builds a CardLockOverlayAdapter, and the overlay's lock button queues a
 * LockUnlockLocksRequest. doHandleUpdate refreshes on new lists and shows a dialog when a lock
 * command returns an error message.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CardLockOverlayAdapter;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardLocksFragment extends AlarmCardFragment {
    /**
     * Items currently shown by the pager; the same list object is passed to LockPagerAdapter and
     * to refreshPages, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<LockPresentable> mLockItems;
    private GetLocksListResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new LocksDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_locks_fragment;
    }

    @Override
    protected void init(View v) {
        // mViewPagerPage and mPageIconLayout are inherited fields; doRefreshCard later reads
        // mViewPagerPage's adapter, so they are set here.
        mViewPagerPage = (ViewPager) v.findViewById(R.id.card_locks_pager);
        mPageIconLayout = (LinearLayout) v.findViewById(R.id.card_locks_page_indicator_layout);
        mLockItems = new ArrayList<>();
        mLastResponse = null;
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View v) {
        AccessibilityExtensionsKt.setTalkBackActionDescription(v, getString(getCardTitleResource()), getString(R.string.accessibility_open_lock_options));
    }

    @Override
    protected void onViewPagerSelected(View selectedView) {
        // Moves accessibility focus to the newly selected page, so screen readers announce the
        // lock it shows.
        selectedView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    protected boolean usesCardOverlay() {
        // True because lock pages open mCardOverlay to offer the lock and unlock buttons.
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetLocksListResponse pulledResponse = getCachedResponse(GetLocksListResponse.class);
        if (pulledResponse != null) {
            if (mLastResponse == null) {
                mLastResponse = pulledResponse;
                return true;
            } else {
                //if this response doesn't equal the last response then it's new info
                boolean hasNewStuff = !mLastResponse.equals(pulledResponse);
                // Stored even when equal, so later checks compare against the newest cache.
                mLastResponse = pulledResponse;
                return hasNewStuff;
            }
        }
        //no cached response, so nothing to refresh
        return false;
    }

    @Override
    protected void doRefreshCard() {
        if (mLastResponse != null) {
            LocksInAppWritePermissionsChecker locksInAppWritePermissionsChecker = new LocksInAppWritePermissionsChecker();
            // Checked once per refresh and used both for the presentable params and for choosing
            // the list creator.
            boolean permissionsCheckerResult = hasSufficientPermissions(locksInAppWritePermissionsChecker);

            PresentableParams params = new PresentableParams(permissionsCheckerResult,
                    ItemResourceUtils.getLockResources(getContext()));
            List<LockPresentable> items = PresentableFactoryUtils.getLockPresentableListCreator(
                    getAlarmApplication(), permissionsCheckerResult).createPresentableList(
                            mLastResponse.getLocksList(), params);
            // The count is compared before mLockItems is cleared, because the old size is lost
            // afterwards. Example: 3 locks shown and 3 in the new response reuse the adapter
            // through refreshPages, while 4 build a new LockPagerAdapter. On the first refresh
            // mLockItems is empty, so any non-empty list builds a new adapter.
            boolean countHasChanged = items.size() != mLockItems.size();

            mLockItems.clear();
            for (LockPresentable i : items) {
                mLockItems.add(i);
            }

            if (mLockItems.size() > 0) {
                // The unchanged-count branch casts the pager's adapter to LockPagerAdapter; it is
                // reached only after an earlier refresh with the same non-zero count, and that
                // refresh built the adapter here.
                if (countHasChanged) {
                    initViewPager(new LockPagerAdapter(mLockItems));
                } else {
                    ((LockPagerAdapter) (mViewPagerPage.getAdapter())).refreshPages(getContext(), mLockItems);
                }
            } else {
                // An empty lock list hides the card; a null mLastResponse leaves the card as it
                // is.
                toggleCard(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return LocksListRequest.class.getCanonicalName().equals(requestClass) || LockUnlockLocksRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle responseExtras) {
        // Redraws from mLastResponse; responseExtras is not read.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle listenerExtras) {
        if (response instanceof GetLocksListResponse) {
            // Renders from mLastResponse rather than from the response passed in.
            doRefreshCard();
        } else if (response instanceof LockUnlockLocksResponse) {
            String errorMessage = ((LockUnlockLocksResponse) response).getErrorMessage();

            // Only a non-empty error message opens a dialog; any other response type is ignored.
            if (!BaseStringUtils.isNullOrEmpty(errorMessage)) {
                showFragmentDialog(DialogFactory.buildLockNotSecurelyEnrolled(this, errorMessage, 123));
            }
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new LocksFragmentV2();
    }

    @Override
    public Set<Integer> getPollingIds() {
        // Lock ids currently being polled, taken from the application's polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingLockIds();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    private class LockPagerAdapter extends BaseCardPagerAdapter<LockPagerPage, LockPresentable> {

        LockPagerAdapter(List<LockPresentable> itemList) {
            super(itemList);
        }

        @Override
        public LockPagerPage getPageForItem(Context context, LockPresentable item) {
            return new LockPagerPage(item);
        }
    }

    private class LockPagerPage implements CardPagerPage<LockPresentable>, CardClickListener<Integer>, CardLockOverlayAdapter.LockOverlayClickListener {
        private SimpleDeviceView mView;
        private LockPresentableStateAdapter mLockStateAdapter;
        private CardLockOverlayAdapter mLockOverlayAdapter;

        LockPagerPage(LockPresentable lockItem) {
            // The view is built in CARD style, and the state adapter binds the lock item to it.
            mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mLockStateAdapter = new LockPresentableStateAdapter(mView, lockItem);

            // Only enabled locks get the click listener, so a disabled lock's page never opens the
            // overlay.
            if (mLockStateAdapter.isEnabled()) {
                mLockStateAdapter.setCardClickListener(this);
            }
            mLockStateAdapter.updateView();
        }

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public void refresh() {
            mLockStateAdapter.updateView();
        }

        @Override
        public void refresh(LockPresentable item) {
            // Swaps in the fresh item and redraws, which lets refreshPages update an existing page
            // without rebuilding its view.
            mLockStateAdapter.setItemAndUpdate(item);
        }

        @Override
        public void cardClicked(Integer tag) {
            showOverlayOnClick();
        }

        private void showOverlayOnClick() {
            // A new overlay adapter is built on every tap from the state adapter's current name,
            // status, id, malfunction flag and unlatch ability, so the overlay reflects the item
            // at tap time.
            mLockOverlayAdapter = new CardLockOverlayAdapter(mCardOverlay, getContext(), mLockStateAdapter.getDeviceName(),
                    mLockStateAdapter.getDeviceStatus(), mLockStateAdapter.getDeviceId(), mLockStateAdapter.isDeviceInMalfunction(), mLockStateAdapter.canBeUnlatched());
            mLockOverlayAdapter.setLockOverlayClickListener(this);
            mLockOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayLockButtonClick(int lockId, int desiredState, CharSequence name) {
            // desired state 2 means locked
            ADCAnalyticsUtilsActions.feature("Locks", "Dashboard", desiredState == 2 ? "Lock" : "Unlock");

            // The request takes a list of ids; this page sends only its own lock.
            ArrayList<Integer> lockIds = new ArrayList<>();
            lockIds.add(lockId);

            LockUnlockLocksRequest locksRequest = new LockUnlockLocksRequest(getSelectedCustomerId(), lockIds, desiredState, true);
            // The listener receives the same ids and desired state, plus the Dashboard location,
            // before the request is queued.
            locksRequest.setListener(new LockUnlockLocksRequestListener(locksRequest, getApplicationInstance(), lockIds, desiredState, "Dashboard"));
            getApplicationInstance().getRequestProcessor().queueRequest(locksRequest);

            // Both spoken messages are formatted with the lock name; the unlock text is passed
            // first and the lock text second.
            speakOpenClose(desiredState,
                    String.format(getString(R.string.locks_unlock_command_sent_for), name),
                    String.format(getString(R.string.locks_lock_command_sent_for), name));
            // The progress indicator is turned off and the overlay closed right after queueing,
            // without waiting for the response.
            showProgressIndicator(false);
            hideOverlay();
        }
    }

    private class LockPresentableStateAdapter extends DevicePresentableStateAdapter<SimpleDeviceView, LockPresentable, Integer> {
        /**
         * Set only in the constructor, so it keeps the value from the item the adapter was built
         * with, even after setItemAndUpdate swaps in a new item.
         */
        private boolean mmCanBeUnlatched;

        LockPresentableStateAdapter(SimpleDeviceView view, LockPresentable item) {
            super(view, item);
            mmCanBeUnlatched = item.canBeUnlatched();
        }

        public boolean canBeUnlatched() {
            return mmCanBeUnlatched;
        }
    }
}
