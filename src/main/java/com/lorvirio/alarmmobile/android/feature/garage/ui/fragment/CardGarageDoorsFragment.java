/*
 * Shows the customer's garage doors as a dashboard card: a swipeable pager with one page per door,
 * built from the cached garage door list response. shouldRefreshCard stores the newest cached
 * response in mLastResponse. doRefreshCard turns that stored response into presentables, replacing
 * the pager adapter when the door count changes and refreshing pages in place otherwise. Tapping
 * an enabled page opens an overlay, and its button queues an open or close request for that single
 * door and announces it for accessibility.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CardGarageDoorOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardGarageDoorsFragment extends AlarmCardFragment
{
    /**
     * Backs the pager adapter; each refresh clears and refills this list in place rather than
     * replacing it.
     */
    private ArrayList<GaragePresentable> mGarageDoorItems;;
    /**
     * Last cached list response seen by shouldRefreshCard. doRefreshCard builds the card only from
     * this and does nothing while it is null.
     */
    private GetGarageDoorsListResponse mLastResponse;

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_garage_doors_fragment;
    }

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new GarageDoorsDashboardCard();
    }

    @Override
    protected void init(View contentView)
    {
        mViewPagerPage = (ViewPager) contentView.findViewById(R.id.card_garage_doors_pager);
        mPageIconLayout = (LinearLayout) contentView.findViewById(R.id.card_garage_doors_page_indicator_layout);

        mGarageDoorItems = new ArrayList<>();

        // Reset together with the items, so the first shouldRefreshCard after init reports a
        // change as soon as a cached response exists.
        mLastResponse = null;
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View headerLayout) {
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                headerLayout,
                getString(getCardTitleResource()),
                getString(R.string.accessibility_open_garage_door_options)
        );
    }

    @Override
    protected void onViewPagerSelected(View pagerView) {
        pagerView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // With no cached response nothing is refreshed, and mLastResponse keeps its previous
        // value.
        GetGarageDoorsListResponse response = getCachedResponse(GetGarageDoorsListResponse.class);
        if (response == null)
        {
            return false;
        }
        if (null == mLastResponse)
        {
            mLastResponse = response;
            return true;
        }

        // Compared using the response's equals, then stored either way, so the next call compares
        // against this response.
        boolean listChanged = !mLastResponse.equals(response);
        mLastResponse = response;
        return listChanged;
    }

    @Override
    protected void doRefreshCard()
    {
        if (null != mLastResponse)
        {
            PermissionEnum permissionEnum = PermissionEnum.GARAGE_DOORS;
            // Write permission feeds both the presentable parameters and the choice of list
            // creator.
            PresentableParams params = new PresentableParams(hasWritePermission(permissionEnum), ItemResourceUtils.getGarageResources(getContext()));
            ArrayList<GaragePresentable> newList = PresentableFactoryUtils
                    .getGaragePresentableListCreator(getAlarmApplication(), hasWritePermission(permissionEnum))
                    .createPresentableList(mLastResponse.getGarageDoorsList(), params);
            // Measured before the clear below. For example, going from 2 doors to 3 sets this true
            // and builds a new adapter, while 3 to 3 keeps the adapter and only refreshes its
            // pages. An equal non-zero size means an earlier pass already installed the
            // GarageDoorPagerAdapter that the cast relies on.
            boolean listChanged = newList.size() != mGarageDoorItems.size();
            mGarageDoorItems.clear();
            for (GaragePresentable item : newList)
            {
                mGarageDoorItems.add(item);
            }
            if (mGarageDoorItems.size() > 0)
            {
                if (listChanged)
                {
                    initViewPager(new GarageDoorPagerAdapter(mGarageDoorItems));
                }
                else
                {
                    ((GarageDoorPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mGarageDoorItems);
                }
            }
            else
            {
                // An empty list hides the card instead of showing an empty pager. The item list
                // stays empty, so a later non-empty list counts as a size change and builds a new
                // adapter.
                toggleCard(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Matches both the list request and the open/close request by canonical class name, so
        // updates that follow a command also reach this card.
        return (GarageDoorsListRequest.class.getCanonicalName().equals(requestClass)
                || OpenCloseGarageDoorsRequest.class.getCanonicalName().equals(requestClass));
    }

    @Override
    public void doHandlePollingStarted(Bundle extras)
    {
        // Rebuilds from the stored mLastResponse; it does not read the cache itself.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras)
    {
        // Only list responses trigger a rebuild, and the rebuild reads mLastResponse rather than
        // the response passed in.
        if (response instanceof GetGarageDoorsListResponse)
        {
            doRefreshCard();
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new GarageDoorsFragmentV2();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Ids come from the shared polling manager's garage door set.
        return getApplicationInstance().getUberPollingManager().getPollingGarageDoorIds();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     * Creates one GarageDoorPagerPage per presentable for the pager.
     */
    private class GarageDoorPagerAdapter extends BaseCardPagerAdapter<GarageDoorPagerPage,GaragePresentable>
    {
        GarageDoorPagerAdapter(List<GaragePresentable> items)
        {
            super(items);
        }

        @Override
        public GarageDoorPagerPage getPageForItem(Context context, GaragePresentable item)
        {
            return new GarageDoorPagerPage(item);
        }
    }

    /**
     * One pager page: a card-style SimpleDeviceView driven by a state adapter. The page is also
     * the click target and overlay listener for its door.
     */
    private class GarageDoorPagerPage implements CardPagerPage<GaragePresentable>, CardClickListener<Integer>, CardGarageDoorOverlayAdapter.GarageDoorOverlayClickListener
    {
        private SimpleDeviceView mView;
        private DevicePresentableStateAdapter<SimpleDeviceView, GaragePresentable, Integer> mGarageDoorStateAdapter;
        private CardGarageDoorOverlayAdapter mGarageDoorOverlayAdapter;

        GarageDoorPagerPage(GaragePresentable item)
        {
            mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mGarageDoorStateAdapter = new DevicePresentableStateAdapter<>(mView, item);
            // The click listener is attached only when the state adapter reports enabled, so a
            // disabled door's page never opens the overlay.
            if (mGarageDoorStateAdapter.isEnabled())
            {
                mGarageDoorStateAdapter.setCardClickListener(this);
            }

            mGarageDoorStateAdapter.updateView();
        }

        @Override
        public View getPage()
        {
            return mView;
        }

        @Override
        public void refresh()
        {
            mGarageDoorStateAdapter.updateView();
        }

        @Override
        public void refresh(GaragePresentable value)
        {
            // Swaps in the new presentable and redraws the same view; used when the door count is
            // unchanged.
            mGarageDoorStateAdapter.setItemAndUpdate(value);
        }

        @Override
        public void cardClicked(Integer state)
        {
            // A new overlay adapter is built on every tap from the state adapter's current name,
            // status and id, so the overlay shows values from the latest refresh.
            mGarageDoorOverlayAdapter = new CardGarageDoorOverlayAdapter(mCardOverlay, getContext(), mGarageDoorStateAdapter.getDeviceName(), mGarageDoorStateAdapter.getDeviceStatus(), mGarageDoorStateAdapter.getDeviceId());
            mGarageDoorOverlayAdapter.setGarageDoorOverlayClickListener(this);
            mGarageDoorOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick()
        {
            hideOverlay();
        }

        /**
         * Handles the overlay's command button for one door. It logs analytics, counting any state
         * other than 2 as Open, then queues the request and announces it.
         */
        @Override
        public void onOverlayGarageDoorButtonClick(int deviceId, int desiredState, CharSequence deviceName)
        {
            // desired state 2 is the close command
            ADCAnalyticsUtilsActions.feature("Garage Doors", "Dashboard", desiredState == 2 ? "Close" : "Open");

            // The request takes a list of ids; the card always sends only the tapped door.
            ArrayList<Integer> garages = new ArrayList<Integer>();
            garages.add(deviceId);

            OpenCloseGarageDoorsRequest request = new OpenCloseGarageDoorsRequest(getSelectedCustomerId(), garages, desiredState, true);
            // The listener receives the same id list and state plus the Dashboard source label.
            // The request is then handed to the application's request processor queue rather than
            // sent here.
            request.setListener(new OpenCloseGarageDoorsRequestListener(request, getApplicationInstance(), garages, desiredState, "Dashboard"));
            getApplicationInstance().getRequestProcessor().queueRequest(request);

            // The open and close announcement texts are passed in that order, each formatted with
            // the door's name.
            speakOpenClose(
                    desiredState,
                    String.format(getString(R.string.garage_doors_open_command_sent_for), deviceName),
                    String.format(getString(R.string.garage_doors_close_command_sent_for), deviceName)
            );

            // Progress indicator and overlay are dismissed right after queueing, without waiting
            // for the request's outcome.
            showProgressIndicator(false);
            hideOverlay();
        }
    }
}
