/*
 * Shows the doorbell cameras from the cached camera-list response as a horizontal pager that snaps
 * one page at a time, kept in step with a spinner, and drives a doorbell recovery flow.
 * shouldRefreshCard always stores the cached response and returns true. doRefreshCard then hides
 * the card for a null or empty list, and otherwise fills the pager adapter, the spinner and the
 * recovery button. The selection is shared state: a page snap updates mLastPosition and selects
 * the matching spinner entry, and a spinner selection scrolls the pager and sets mCameraItem,
 * which streaming, the tabs screen and recovery all read. DoorbellRecoveryHelper calls back
 * through the listener methods here to show dialogs, and their results return through
 * onDialogFinished with request ids 301 and 302.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CardDoorbellFragment extends AlarmCardFragment implements DoorbellPageViewHolder.DoorbellListener, DoorbellRecoveryHelper.DoorbellRecoveryHelperListener
{
    /**
     * Currently selected camera. It is null when the requested position is outside mCameraItems,
     * and is read by streaming, getFragmentToLaunch and the recovery button.
     */
    private CameraListItem mCameraItem;

    private Spinner mDoorbellSpinner;

    private RecyclerView mRecyclerViewPager;

    private View mDoorbellRecoveryButton;

    private DoorbellViewItemAdapter mSwipeDoorbellPageAdapter;

    private RecyclerView.ItemDecoration mPagerIndicator;

    private BrandedSpinnerAdapter mDoorbellSpinnerAdapter;

    /**
     * Starts empty, so findCameraByPosition and the description list work before the first
     * refresh. updateUi later replaces it with the response's own list.
     */
    private ArrayList<CameraListItem> mCameraItems = new ArrayList<>();

    /**
     * Index of the last settled page. It starts at the int default 0, so the first refresh selects
     * the first camera, and later refreshes keep the previous position.
     */
    private int mLastPosition;

    private DoorbellRecoveryHelper mDoorbellRecoveryHelper;

    private AlarmWifiManager mAlarmWifiManager;

    /**
     * Can be null when nothing is cached. The recovery button reads it at click time.
     */
    private GetDoorbellCameraListResponse mLastResponse;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both helpers are created here because the listener callbacks below use them without null
        // checks.
        this.mDoorbellRecoveryHelper = new DoorbellRecoveryHelper();
        this.mAlarmWifiManager = new AlarmWifiManager(getContext());
    }

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new DoorbellDashboardCard();
    }

    @Override
    protected void init(View content)
    {
        // Every view, the adapters and the indicator are created here before any refresh, because
        // updateCameraItemList uses the spinner, pager, indicator and recovery button directly.
        initRecyclerViewPager(content);
        initPagerIndicator();
        initDoorbellSpinner(content);
        initCameraRecoveryWarning(content);
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // Always true, so doRefreshCard runs even with no cached response and can hide the card.
        this.mLastResponse = this.getCachedResponse(GetDoorbellCameraListResponse.class);

        return true;
    }

    @Override
    protected void doRefreshCard()
    {
        // A null response or an empty list hides the card. The code expects getCameraList to be
        // non-null whenever the response exists.
        if (this.mLastResponse == null || (this.mLastResponse.getCameraList().size() <= 0))
        {
            this.toggleCard(false);
        }
        else
        {
            this.toggleCard(true);

            this.updateUi();
        }
    }

    private void updateUi()
    {
        // Takes the response's list as the shared list, so the pager pages, the spinner entries
        // and findCameraByPosition all index the same items.
        this.mCameraItems = this.mLastResponse.getCameraList();

        if(this.mCameraItems.size() == 0)
        {
            this.toggleCard(false);
        }
        else
        {
            this.updateCameraItemList(this.mCameraItems, this.mLastResponse.getDoorbellRecoveryInfo());
        }
    }

    @Override
    public boolean hasStreamingPermission()
    {
        return this.hasSufficientPermissions(new LiveVideoPermissionsChecker());
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        // With no selected camera, the tabs screen opens without a device id.
        if (this.mCameraItem != null)
        {
            return DoorbellTabsFragment.newInstance(this.mCameraItem.getDeviceId());
        }
        else
        {
            return DoorbellTabsFragment.newInstance();
        }
    }

    @Override
    public void startDoorbellStreamActivity()
    {
        // Permission is checked first. When permission is granted but no camera is selected, the
        // method only logs a warning and opens nothing.
        if(hasStreamingPermission())
        {
            if(this.mCameraItem != null)
            {
                // Passes the selected device id along with "Dashboard" as the source label.
                startActivity(
                    DoorbellStreamActivity.getDoorbellStreamIntent(
                        this.getAlarmActivity(),
                        this.mCameraItem.getDeviceId(),
                        "Dashboard"));
            }
            else
            {
                BaseLogger.w("Camera item is null");
            }
        }
        else
        {
            showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
        }
    }

    private void initRecyclerViewPager(View content)
    {
        this.mRecyclerViewPager = content.findViewById(R.id.recycler_view_pager);
        this.mRecyclerViewPager.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        this.mRecyclerViewPager.setLayoutManager(layoutManager);

        //snap to one page at a time
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this.mRecyclerViewPager);

        // The adapter receives this fragment, which implements the page view holder's
        // DoorbellListener interface.
        this.mSwipeDoorbellPageAdapter = new DoorbellViewItemAdapter(this, R.layout.doorbell_item);
        this.mRecyclerViewPager.setAdapter(this.mSwipeDoorbellPageAdapter);
        AccessibilityExtensionsKt.removeTalkBackActionDescription(this.mRecyclerViewPager);

        initPageSnappedListener();
    }

    private void initPageSnappedListener()
    {
        OnPageSnappedListener recyclerScrollListener = new OnPageSnappedListener(getAlarmApplication())
        {
            @Override
            public void onPageSnapped(View snappedView, int position)
            {
                // Snap callbacks can arrive after the fragment has detached. getResources below
                // would throw without a context, so the callback stops here.
                if(CardDoorbellFragment.this.getContext() == null)
                {
                    return;
                }

                CardDoorbellFragment.this.scrollStateChanged();

                // Built after scrollStateChanged so it reflects the updated position. For example,
                // the third of four cameras gives the arguments 3 and 4.
                CardDoorbellFragment.this.mRecyclerViewPager.setContentDescription(
                        CardDoorbellFragment.this.getResources().getString(R.string.accessibility_doorbell_card_swipe_to_switch,
                                CardDoorbellFragment.this.mLastPosition + 1, CardDoorbellFragment.this.mCameraItems.size()));
            }

            @Override
            public void onPageSwipeStarted() {}

            @Override
            public void onPageSwipeEnded() {}
        };

        this.mRecyclerViewPager.addOnScrollListener(recyclerScrollListener);
    }

    private void scrollStateChanged()
    {
        if (this.mCameraItems.size() > 1) // If we only have one camera then we shouldn't need to deal with scroll state
        {
            if (this.isNewPosition(this.mLastPosition))
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) this.mRecyclerViewPager.getLayoutManager();
                // The position is read again here and stored. selectCamera then moves the spinner,
                // whose listener sets mCameraItem.
                this.mLastPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Log a scroll event!
                ADCAnalyticsUtilsActions.trackSwipeVideoDoorbell("Dashboard");

                this.selectCamera(this.mLastPosition);
            }
        }
    }

    /**
     * Compares the first fully visible page with lastPosition. For example, last 0 and current 1
     * gives true. During a partial swipe no page is fully visible, the position is NO_POSITION,
     * and the result is false.
     */
    private boolean isNewPosition(int lastPosition)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.mRecyclerViewPager.getLayoutManager();
        int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        // Only a known position that differs from the last one counts as a new position
        if (lastPosition == RecyclerView.NO_POSITION || currentPosition == RecyclerView.NO_POSITION || (lastPosition == currentPosition))
        {
            return false;
        }

        return true;
    }

    private void updateCameraItemList(final List<CameraListItem> cameraList, DoorbellRecoveryInfo info)
    {
        // The camera and spinner selection use mLastPosition before the pager and spinner receive
        // the new list. If the list shrank below that index, findCameraByPosition logs a warning
        // and mCameraItem becomes null.
        this.setCameraItem(this.findCameraByPosition(this.mLastPosition));
        this.selectCamera(this.mLastPosition);
        // Removing before adding keeps exactly one indicator decoration across repeated refreshes.
        this.addPagerIndicator();
        this.mSwipeDoorbellPageAdapter.setAdapterItems(cameraList);
        this.mSwipeDoorbellPageAdapter.notifyDataSetChanged();
        this.setCameraItemsSelector(cameraList);

        // The button is shown only when recovery info exists and asks to be shown. A null info
        // hides it.
        boolean showRecoveryButton = info != null && info.showRecoveryInfo();
        this.showCameraRecoveryButton(showRecoveryButton, info);
    }

    private void selectCamera(int position)
    {
        this.mDoorbellSpinner.setSelection(position);
    }

    private void setCameraItemsSelector(List<CameraListItem> cameraList)
    {
        //Disable the selector for 1 camera setups
        this.mDoorbellSpinner.setEnabled(cameraList.size() != 1);

        // Entries are the camera descriptions from mCameraItems in list order, so spinner index i
        // matches pager page i.
        this.mDoorbellSpinnerAdapter.clear();
        this.mDoorbellSpinnerAdapter.addAll(this.getCameraDescriptionList());
        this.mDoorbellSpinnerAdapter.notifyDataSetChanged();
    }

    private void initCameraRecoveryWarning(View content)
    {
        this.mDoorbellRecoveryButton = content.findViewById(R.id.camera_recovery_button);
        this.mDoorbellRecoveryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the response and the selected camera as they are at click time. Either
                // may be null.
                CardDoorbellFragment.this.mDoorbellRecoveryHelper.cameraRecoveryWarningClicked(
                        CardDoorbellFragment.this,
                        CardDoorbellFragment.this.mLastResponse,
                        CardDoorbellFragment.this.mCameraItem);
            }
        });
    }

    private void showCameraRecoveryButton(boolean show, DoorbellRecoveryInfo recoveryInfo)
    {
        if(show)
        {
            this.mDoorbellRecoveryButton.setVisibility(View.VISIBLE);

            TextView messageSummary = this.mDoorbellRecoveryButton.findViewById(R.id.camera_recovery_text);
            // The summary text view is optional inside the button layout.
            if(messageSummary != null)
            {
                messageSummary.setText(recoveryInfo.getMessageSummary());
            }
        }
        else
        {
            this.mDoorbellRecoveryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo recoveryInfo)
    {
        // The info is bundled under the same key that onDialogFinished reads back from the
        // extra_args bundle for request 301.
        Bundle doorbellRecoveryInfo = BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", recoveryInfo);

        this.showFragmentDialog(
            DialogFactory.buildInitialCameraRecoveryDialog(
                this,
                301,
                recoveryInfo.getMessageHeader(),
                recoveryInfo.getInitialMessage(),
                doorbellRecoveryInfo));
    }

    @Override
    public void onDialogFinished(int requestId, int resultCode, Intent data)
    {
        // Only positive results that carry args continue the flow. Request 301 goes to
        // recoveryDialogOkClicked and 302 to confirmWifiDialogOkClicked. Other results and unknown
        // ids do nothing.
        switch(requestId)
        {
            // Continue with camera install/recovery
            case 301:
            {
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    // For a positive result, data is expected to be non-null.
                    Bundle args = data.getBundleExtra("extra_args");
                    if (args != null)
                    {
                        DoorbellRecoveryInfo recoveryInfo =
                                (DoorbellRecoveryInfo) args.getParcelable("DOORBELL_RECOVERY_INFO");

                        this.mDoorbellRecoveryHelper.recoveryDialogOkClicked(this,
                                recoveryInfo);
                    }
                }
                break;
            }
            // Connect to doorbell wifi network dialog ok clicked
            case 302:
            {
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    if (args != null)
                    {
                        DoorbellRecoveryInfo recoveryInfo =
                                (DoorbellRecoveryInfo) args.getParcelable("DOORBELL_RECOVERY_INFO");

                        this.mDoorbellRecoveryHelper.confirmWifiDialogOkClicked(this, recoveryInfo);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void showDoorbellInstallationView(ArrayList<Integer> videoDeviceTypes, DoorbellRecoveryInfo recoveryInfo)
    {
        // Logs the wizard opening under the "Doorbell Settings" label, then launches the
        // installation flow for the selected customer with the given device types and recovery
        // info.
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");

        AlarmFragment cameraInstallationFragment =
                CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(
                        this.getSelectedCustomerId(),
                        videoDeviceTypes,
                        recoveryInfo);

        this.startNewFragment(cameraInstallationFragment, true);
    }

    @Override
    public boolean isConnectedToWifi()
    {
        return Connectivity.isConnectedWifi(getContext()); 
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo)
    {
        Bundle doorbellRecoveryInfo = BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", recoveryInfo);

        // Request id 302 matches the second case in onDialogFinished, which carries the bundled
        // recovery info.
        this.showFragmentDialog(
                DialogFactory.buildConfirmWifiNetworkDialog(
                        this,
                        302,
                        this.getContext(),
                        recoveryInfo.getSsid(),
                        doorbellRecoveryInfo
                ));
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo)
    {
        this.showFragmentDialog(
                DialogFactory.buildNotOnWifiDialog(
                        this,
                        -1, // No result code will be returned
                        recoveryInfo.getConnectToSameWifiNetworkHeader(),
                        recoveryInfo.getConnectToSameWifiNetworkSummary()));
    }

    @Override
    public String getSsid()
    {
        // Wi-Fi queries go through the AlarmWifiManager created in onCreate.
        return this.mAlarmWifiManager.getConnectedSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo()
    {
        return this.mAlarmWifiManager.getWifiNetworkInfo();
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo)
    {
        this.showFragmentDialog(
                DialogFactory.buildFailedToRetrieveNetworkInfoDialog(
                        this,
                        -1, // No result code will be returned
                        recoveryInfo.getRetrievingNetworkInfoErrorHeader(),
                        recoveryInfo.getRetrievingNetworkInfoErrorSummary()));
    }

    private void addPagerIndicator()
    {
        // removeItemDecoration tolerates a decoration that is not attached, so the first call is
        // harmless.
        this.mRecyclerViewPager.removeItemDecoration(this.mPagerIndicator);
        this.mRecyclerViewPager.addItemDecoration(this.mPagerIndicator);
    }

    private void initPagerIndicator()
    {
        // Active and inactive line colours come from the video-feed paging selector and are fixed
        // once the card is created.
        PagingColorSelector footerSelector = new VideoFeedPagingSelector(this.getContext());
        this.mPagerIndicator = new LinePagerDecoration(footerSelector.getActiveColor(), footerSelector.getInactiveColor());
    }

    protected void initDoorbellSpinner(View content)
    {
        this.mDoorbellSpinner = content.findViewById(R.id.video_camera_spinner);
        // The same layout serves the closed spinner and its dropdown rows. The adapter starts with
        // an empty list that setCameraItemsSelector fills.
        this.mDoorbellSpinnerAdapter = new BrandedSpinnerAdapter(this.getApplicationInstance(),
                this.mDoorbellSpinner,
                R.layout.camera_spinner_item,
                R.layout.camera_spinner_item,
                new ArrayList<>());
        this.mDoorbellSpinner.setAdapter(this.mDoorbellSpinnerAdapter);
        this.mDoorbellSpinner.setOnItemSelectedListener(this.spinnerOnItemSelectedListener);

        // The spinner and its children are hidden from accessibility services. The pager's content
        // description announces the position instead.
        this.mDoorbellSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        this.setCameraSpinnerBackground();
    }

    protected void setCameraSpinnerBackground()
    {
        this.mDoorbellSpinner.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.video_camera_spinner_background));
    }

    /**
     * This field is initialised when the fragment is constructed, before initDoorbellSpinner
     * attaches it. The spinner and the pager drive each other, and lastPos breaks the loop. For
     * example, swiping from page 0 to 1 calls setSelection(1), this listener scrolls to page 1,
     * where the pager already is, and sets mCameraItem to item 1.
     */
    AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        // Last handled position, so repeated selections of the same item are ignored
        private int lastPos = -1;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            if(pos == this.lastPos)
            {
                //If pos from spinner is the current pos, ignore
                return;
            }

            // scrollToPosition jumps straight to the page. mLastPosition is updated only by page
            // snaps.
            CardDoorbellFragment.this.mRecyclerViewPager.scrollToPosition(pos);

            this.lastPos = pos; 
            setCameraItem(CardDoorbellFragment.this.findCameraByPosition(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Out-of-range positions log a warning and return null. For example, position 2 with two
     * cameras returns null.
     */
    private CameraListItem findCameraByPosition(final int position)
    {
        if (position < 0 || position >= this.mCameraItems.size())
        {
            BaseLogger.w(
                    "Doorbell camera at position: " + position
                    + " is null \n Doorbell camera list size: " + this.mCameraItems.size());
            return null;
        }

        return this.mCameraItems.get(position);
    }

    private void setCameraItem(CameraListItem cameraItem)
    {
        this.mCameraItem = cameraItem;
    }

    /**
     * Produces one description per camera, in list order.
     */
    private List<String> getCameraDescriptionList()
    {
        List<String> deviceDescriptionList = new ArrayList<>();

        for (CameraListItem camera : this.mCameraItems)
        {
            deviceDescriptionList.add(camera.getCameraDescription());
        }

        return deviceDescriptionList;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.doorbell_card_layout;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    protected boolean trackFlurrySession()
    {
        return true;
    }
}
