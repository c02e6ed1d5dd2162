/*
 * Shows access-control readers as a swipeable dashboard card with one page per reader, and lets
 * the user lock, unlock or buzz open a reader from an overlay. Polling starts and reader-list
 * updates lead to doRefreshCard, which rebuilds presentables from the cached reader-list response.
 * It then either builds a new pager adapter when the reader count changes or refreshes the
 * existing pages in place. Tapping a page checks permissions and any pending buzz-open, then opens
 * a CardReaderOverlayAdapter. Its button callback queues the matching request, logs analytics and
 * speaks feedback. init must run before any refresh, since it creates mReaderItems and looks up
 * the pager views.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.CardReaderOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Set;

public class CardAccessControlFragment extends AlarmCardFragment {

    /**
     * Last cached response seen by shouldRefreshCard; init resets it to null so the first check
     * after init reports a change.
     */
    private GetReadersListResponse mLastResponse;
    /**
     * Reused across refreshes; its old size decides whether the pager is rebuilt or updated in
     * place.
     */
    private ArrayList<ReaderPresentable> mReaderItems;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new AccessControlDashboardCard();
    }

    @Override
    protected void init(View root) {
        mReaderItems = new ArrayList<>();
        mPageIconLayout = (LinearLayout) root.findViewById(R.id.device_item_indicator_layout);
        mViewPagerPage = (ViewPager) root.findViewById(R.id.device_item_pager);
        mViewPagerPage.setContentDescription(getString(R.string.menu_access_control));
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetReadersListResponse response = getCachedResponse(GetReadersListResponse.class);

        if (response == null) {
            return false;
        }

        GetReadersListResponse lastResponse = mLastResponse;

        if (lastResponse == null) {
            mLastResponse = response;
            return true;
        }

        boolean isChanged = !lastResponse.equals(response);
        mLastResponse = response;

        return isChanged;
    }

    @Override
    protected void doRefreshCard() {
        GetReadersListResponse response = getCachedResponse(GetReadersListResponse.class);
        if (response == null) {
            return;
        }
        // Reader presentables are built with the ACCESS_CONTROL write permission, so page
        // enablement reflects whether the user may control readers.
        ArrayList<ReaderPresentable> readerItems = PresentableFactoryUtils.getReaderPresentableListCreator(
                getAlarmApplication(), hasWritePermission(PermissionEnum.ACCESS_CONTROL))
                .createPresentableList(response.getReaderItems());

        if (readerItems != null) {
            // Measured before clear() empties mReaderItems. Example: going from 3 readers to 4
            // builds a new adapter, while 3 to 3 refreshes the existing pages.
            boolean readersSizeChanged = readerItems.size() != mReaderItems.size();
            mReaderItems.clear();
            mReaderItems.addAll(readerItems);

            if (mReaderItems.size() > 0) {
                if (readersSizeChanged) {
                    initViewPager(new ReaderPagerAdapter(mReaderItems));
                } else {
                    ((ReaderPagerAdapter)mViewPagerPage.getAdapter()).refreshPages(mReaderItems);
                }
            } else {
                // With zero readers the card is toggled off instead of showing an empty pager.
                toggleCard(false);
            }
        }
    }

    private void sendBuzzOpen(int deviceId, CharSequence deviceName) {
        // One request targets one reader, and the reader's name goes only into the spoken
        // confirmation.
        BuzzOpenReaderRequest request = new BuzzOpenReaderRequest(getSelectedCustomerId(), deviceId);
        request.setListener(new BuzzOpenRequestListener(request, getApplicationInstance(), deviceId,
                "Dashboard"));
        getApplicationInstance().getRequestProcessor().queueRequest(request);

        ADCAnalyticsUtilsActions.feature(
                "Access Control",
                "Dashboard",
                "Buzz Open");

        speak(String.format(getString(R.string.reader_buzz_open_command_sent), deviceName));
    }

    private void sendOpenClose(int deviceId, CharSequence deviceName, int desiredStatus) {
        // The open/close request takes a list, so the single reader id is wrapped in a one-element
        // list that the listener also receives.
        ArrayList<Integer> toSend = new ArrayList<>();
        toSend.add(deviceId);
        OpenCloseReaderRequest request = new OpenCloseReaderRequest(getSelectedCustomerId(), toSend, desiredStatus, true);
        request.setListener(new OpenCloseReaderRequestListener(request, getApplicationInstance(), toSend, desiredStatus,
                "Dashboard"));

        getApplicationInstance().getRequestProcessor().queueRequest(request);

        ADCAnalyticsUtilsActions.feature(
                "Access Control",
                "Dashboard",
                desiredStatus == 2 ? "AC Lock" : "AC Unlock");

        // speakOpenClose chooses between the two messages by desiredStatus; both are formatted
        // with the reader name.
        speakOpenClose(desiredStatus, String.format(getString(R.string.reader_unlock_command_sent), deviceName),
                String.format(getString(R.string.reader_lock_command_sent), deviceName));
    }

    // Refresh card methods
    @Override
    public Set<Integer> getPollingIds() {
        return AccessControlUtils.getPollingIds(getAlarmApplication().getUberPollingManager());
    }

    @Override
    public void doHandlePollingStarted(Bundle data) {
        // A polling start rebuilds the card from whatever reader list is cached at that moment.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle data) {
        // Other relevant responses, such as open/close or buzz-open results, do not redraw the
        // card here.
        if (response instanceof GetReadersListResponse) {
            doRefreshCard();
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestType) {
        return ReadersListRequest.class.getCanonicalName().equals(requestType)
                || OpenCloseReaderRequest.class.getCanonicalName().equals(requestType)
                || BuzzOpenReaderRequest.class.getCanonicalName().equals(requestType);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // The card leads into the full access-control screen.
        return new AccessControlFragmentV2();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_device_container_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    /**
     * Builds one ReaderPagerPage per reader when created. Later refreshes reuse these pages, so
     * their count is fixed for the adapter's lifetime.
     */
    private class ReaderPagerAdapter extends PagerAdapter {

        private ArrayList<ReaderPagerPage> pages;

        public ReaderPagerAdapter(ArrayList<ReaderPresentable> readerItems) {
            pages = new ArrayList<>();

            for (ReaderPresentable readerItem : readerItems) {
                pages.add(new ReaderPagerPage(readerItem));
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is a ReaderPagerPage, matched to its view by identity.
            return view == ((ReaderPagerPage)object).getPage();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            ReaderPagerPage page = pages.get(position);
            // Page views are kept in pages and reused; destroyItem only detaches a view from the
            // container, so the same view can be added again later.
            collection.addView(page.getPage(), 0);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView(((ReaderPagerPage)view).getPage());
        }

        public void refreshPages(ArrayList<ReaderPresentable> readerItems) {
            for (int i = 0; i < pages.size(); i++) {
                // Precondition: readerItems holds at least as many entries as pages. doRefreshCard
                // only calls this when both sizes are equal.
                pages.get(i).refresh(readerItems.get(i));
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager treat every item as changed and re-instantiate it
            // whenever the data set changes.
            return POSITION_NONE;
        }
    }

    private class ReaderPagerPage implements CardClickListener<Integer>, CardReaderOverlayAdapter.ReaderOverlayClickListener {
        private SimpleDeviceView mView;
        private DevicePresentableStateAdapter<SimpleDeviceView, ReaderPresentable, Integer> mReaderStateAdapter;

        public ReaderPagerPage(ReaderPresentable readerItem) {
            mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mReaderStateAdapter = new DevicePresentableStateAdapter<>(mView, readerItem);

            // Pages for disabled readers get no click listener, so cardClicked never runs for
            // them.
            if (mReaderStateAdapter.isEnabled()) {
                mReaderStateAdapter.setCardClickListener(this);
            }

            mReaderStateAdapter.updateView();
        }

        public View getPage() {
            return mView;
        }

        public void refresh(ReaderPresentable readerItem) {
            mReaderStateAdapter.setItemAndUpdate(readerItem);
        }

        /**
         * Status 2 needs ACCESS_CONTROL write plus ACCESS_CONTROL_DOORS read permission, and
         * status 3 needs write permission on both. Any other status blocks the tap.
         */
        private boolean hasPermissionsToClickCard(int status) {
            switch (status) {
                case 2:
                    return hasWritePermission(PermissionEnum.ACCESS_CONTROL)
                            && hasReadPermission(PermissionEnum.ACCESS_CONTROL_DOORS);
                case 3:
                    return hasWritePermission(PermissionEnum.ACCESS_CONTROL)
                            && hasWritePermission(PermissionEnum.ACCESS_CONTROL_DOORS);
                default:
                    return false;
            }
        }

        @Override
        public void cardClicked(Integer deviceStatus) {
            if (!hasPermissionsToClickCard(deviceStatus)) {
                return;
            }

            // While a buzz-open for this reader is still being polled, taps are ignored, so no
            // overlay opens until that finishes.
            if (AccessControlUtils.isPollingForBuzzOpen(getApplicationInstance().getUberPollingManager(),
                    mReaderStateAdapter.getDeviceId())) {
                return;
            }

            // A fresh overlay adapter is built on each tap from the page adapter's current name,
            // status and id, so it never shows stale state.
            CardReaderOverlayAdapter cardReaderOverlayAdapter = new CardReaderOverlayAdapter(mCardOverlay,
                    getContext(), mReaderStateAdapter.getDeviceName(), mReaderStateAdapter.getDeviceStatus(),
                    mReaderStateAdapter.getDeviceId());
            cardReaderOverlayAdapter.setReaderOverlayClickListener(this);
            cardReaderOverlayAdapter.update();

            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onReaderOverlayButtonClick(int readerId, int command, CharSequence readerName, boolean isBuzzOpenButton) {
            // For a buzz-open the command value is ignored; otherwise it becomes the desired state
            // of the open/close request.
            if (isBuzzOpenButton) {
                sendBuzzOpen(readerId, readerName);
            } else {
                sendOpenClose(readerId, readerName, command);
            }

            showProgressIndicator(false);
            // The overlay closes once either request has been queued, without waiting for the
            // result.
            hideOverlay();
        }
    }
}
