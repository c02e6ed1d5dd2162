/*
 * Drives the screens that send installation commands to a camera during setup, acting as the view
 * for a presenter that decides which page to show. Each page is built by clearing the root frame
 * and inflating a new layout into it, so the view lookups in the show, update and set methods only
 * work while their own layout is the one inflated. Start-up arguments go into a bundle in the
 * factory methods, and are read back to configure the presenter in onCreateView and to build it in
 * createPresenter. The Wi-Fi selection page fills its rows from lists the presenter supplies and
 * reports clicks back by position. The network setup page holds one pager page per provisioner
 * client, and the values the user enters are read back from whichever page is current.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.NetworkDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.InstallationCommandManagerFactory;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SendInstallationCommandsPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SendInstallationCommandsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class SendInstallationCommandsFragment extends BaseCameraInstallationFragmentMVP<AlarmNoClient, SendInstallationCommandsView, SendInstallationCommandsPresenter> implements SendInstallationCommandsView {

    /**
     * Root frame that each page's layout is inflated into; every findViewById in this class
     * searches it, so a lookup returns null when the current page lacks that view.
     */
    private FrameLayout mLayoutHolder;
    /**
     * Menu item and its TextView action view, set only in initOptionsMenu; they stay null until
     * the options menu exists, which is why each nav button method checks them first.
     */
    private MenuItem mMenuItem;
    private TextView mNavButton;
    /**
     * Created in onCreate, so the default-network methods rely on onCreate having run first.
     */
    private AlarmWifiManager mAlarmWifiManager;

    /**
     * Builds the fragment with no connection info; the four-argument overload stores null under
     * EXTRA_CONNECTION_INFO.
     */
    public static SendInstallationCommandsFragment newInstance(final CameraModel cameraModel, final String givenCameraName, final Boolean shouldCheckPing)
    {
        return newInstance(cameraModel, givenCameraName, shouldCheckPing, null);
    }

    /**
     * Packs the arguments into a bundle; putBoolean unboxes shouldCheckPing, so it must not be
     * null. The given camera name is read back in createPresenter, and the other three values are
     * read in onCreateView.
     */
    public static SendInstallationCommandsFragment newInstance(final CameraModel cameraModel,
                                                               final String givenCameraName,
                                                               final Boolean shouldCheckPing,
                                                               final PotentialConnectionInfo connectionInfoToUse)
    {
        SendInstallationCommandsFragment fragment = new SendInstallationCommandsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CAMERA_MODEL", cameraModel);
        bundle.putString("EXTRA_GIVEN_CAMERA_NAME", givenCameraName);
        bundle.putBoolean("EXTRA_CHECK_PING", shouldCheckPing);
        bundle.putParcelable("EXTRA_CONNECTION_INFO", connectionInfoToUse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs the host activity, so it is built here rather than at field declaration.
        this.mAlarmWifiManager = new AlarmWifiManager(getActivity());
    }

    @Override
    public void setWifiAsDefaultNetwork()
    {
        // Passes true to the wifi manager to make Wi-Fi the default network;
        // removeWifiAsDefaultNetwork passes false to undo it.
        this.mAlarmWifiManager.setDefaultNetworkToWifi(true);
    }

    @Override
    public void removeWifiAsDefaultNetwork()
    {
        this.mAlarmWifiManager.setDefaultNetworkToWifi(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The presenter receives the camera model, ping flag and connection info before any layout
        // exists, because later page methods take their cues from it.
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();

        getPresenter().setCameraModel((CameraModel)args.getParcelable("EXTRA_CAMERA_MODEL"));
        getPresenter().setShouldCheckPing(args.getBoolean("EXTRA_CHECK_PING"));
        getPresenter().setConnectionInfoToUse((PotentialConnectionInfo)args.getParcelable("EXTRA_CONNECTION_INFO"));

        mLayoutHolder = (FrameLayout) inflater.inflate(R.layout.send_installation_commands_fragment, container, false);

        // Sets the keep-screen-on flag on the whole activity window, so the screen stays awake on
        // every screen in the activity, not just this one.
        getAlarmActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The holder starts empty; the page content is inflated into it later through
        // initPageWithOptions.
        return mLayoutHolder;
    }

    @Override
    public void hideNavButton() {
        // Hides the menu item and also disables the action view, so a click cannot reach the
        // presenter even if the view stays visible.
        if (mMenuItem != null) mMenuItem.setVisible(false);
        if (mNavButton != null) mNavButton.setEnabled(false);
    }

    @Override
    public void showNavButton(final String buttonTitle) {

        // Makes the item visible and enables the action view with the given title; if the menu has
        // not been created yet, the call does nothing.
        if (mMenuItem != null) mMenuItem.setVisible(true);
        if (mNavButton != null) {
            mNavButton.setText(buttonTitle);
            mNavButton.setEnabled(true);
        }
    }

    @Override
    protected void initOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // Adds a text menu item with id 101 whose action view is a TextView; clicks go to the
        // presenter through navButtonClicked.
        mMenuItem = addStringMenuItem(menu, 101, R.string.camera_installations_next);
        mNavButton = (TextView)mMenuItem.getActionView();
        mNavButton.setOnClickListener(v -> getPresenter().navButtonClicked());
        // Starts disabled and hidden until the presenter calls showNavButton.
        mNavButton.setEnabled(false);
        mMenuItem.setVisible(false);
    }


    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public void enableNextButton() {
        // Unlike showNavButton, this goes through setEnabledAndAlpha, so the button's transparency
        // changes along with its enabled state.
        if (mNavButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNavButton, true);
        }
    }

    @Override
    public void disableNextButton() {
        if (mNavButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNavButton, false);
        }
    }

    @Override
    public void hideInputKeyboard() {
        hideKeyboard();
    }

    @Override
    public SendInstallationCommandsPresenter createPresenter() {
        // The given camera name comes from the arguments bundle, so the factory methods must have
        // run before the presenter is created.
        return new SendInstallationCommandsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), new InstallationCommandManagerFactory(), getArguments().getString("EXTRA_GIVEN_CAMERA_NAME"));
    }

    @Override
    public void launchInstallationScreen(String wifiName) {
        // Stores the chosen Wi-Fi name on the shared installing-camera object before pushing
        // ConfigureCameraFragment.
        getSharedCameraHelper().getCurrentInstallingCamera().setWifiName(wifiName);
        BaseLogger.i("Launching installation screen");
        startNewFragment(ConfigureCameraFragment.newInstance(), true );
    }

    public void updateForFragmentProperties() {
        getAlarmActivity().updateForFragmentProperties(this);
    }

    /**
     * Shared page switch: it refreshes fragment properties, lets the presenter set up the nav
     * button (null for most pages), sets the action bar title, then swaps the holder's content.
     * Because attachToRoot is true, inflate returns the holder itself, not the new layout's root.
     */
    private View initPageWithOptions(final String menuButtonTitle, final int layoutId, final int actionBarTitle)
    {
        updateForFragmentProperties();
        getPresenter().setupNavButton(menuButtonTitle);
        setActionBarText(getString(actionBarTitle));

        // Clears the previous page first so that only one page layout lives in the holder at a
        // time.
        mLayoutHolder.removeAllViews();
        return LayoutInflater.from(getAlarmActivity()).inflate(layoutId, mLayoutHolder, true);
    }

    @Override
    public void showSpinnerPage()
    {
        initPageWithOptions(null, R.layout.camera_installation_generic_spinner_page, R.string.camera_installations_add_devices_title);
    }

    @Override
    public void showConnectingPage() {
        hideKeyboard();
        // Reuses the camera-naming layout, replacing its header text and showing the spinner and
        // the name hint label.
        initPageWithOptions(null, R.layout.name_camera_fragment, R.string.camera_installations_add_devices_title);

        final TextView messageHeader = mLayoutHolder.findViewById(R.id.camera_installations_header_title);
        final TextView messageBody = mLayoutHolder.findViewById(R.id.camera_installations_header_desc);
        final TextView cameraCardNameHint = mLayoutHolder.findViewById(R.id.camera_card_name_hint_label);
        final ProgressBar brandedProgressBar = mLayoutHolder.findViewById(R.id.camera_installations_header_loading_spinner);
        messageHeader.setText(R.string.camera_installations_connecting_camera);
        messageBody.setText(R.string.camera_installations_few_moments_desc);
        brandedProgressBar.setVisibility(View.VISIBLE);
        cameraCardNameHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateConnectingPage(final CameraModel camera, final String givenCameraName)
    {
        // Fills the card that showConnectingPage inflated; it must run after that page is shown,
        // or these lookups return null.
        final ImageView cameraCardImage = mLayoutHolder.findViewById(R.id.camera_name_card_image);
        final TextView cameraCardName = mLayoutHolder.findViewById(R.id.camera_name_card_image_label);
        final EditText cameraCardText = mLayoutHolder.findViewById(R.id.camera_name_card_edit_text);

        cameraCardText.setText(givenCameraName);
        // Removing the key listener makes the EditText show the given name without letting the
        // user edit it.
        cameraCardText.setKeyListener(null);
        cameraCardText.setVisibility(View.VISIBLE);

        cameraCardName.setText(camera.getModelName());

        // Glide loads the model's image URL asynchronously into the card image.
        Glide.with(getContext()).load(camera.getImageUrl()).into(cameraCardImage);

        cameraCardName.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRestartPage() {
        initPageWithOptions(null, R.layout.camera_installations_restart_page, R.string.camera_installations_add_devices_title);

        final Button actionButton = mLayoutHolder.findViewById(R.id.camera_installations_restart_button);

        // The only action on this page is the restart button, which hands control back to the
        // presenter.
        actionButton.setOnClickListener(v -> getPresenter().restartButtonClicked());
    }

    @Override
    public void exitInstallation(CameraModel cameraModel) {
        BaseLogger.i("exiting installation");
        // Runs only while this fragment is active and attached to a fragment manager; otherwise
        // the call is ignored.
        if(isActiveFragment() && getFragmentManager() != null) {
            CameraInstallationFlowManager.Companion companion = CameraInstallationFlowManager.Companion;
            // Asks the flow manager which installation fragment to return to, passing an empty
            // list.
            AlarmFragment fragmentToPopTo = companion.getCameraInstallationFragmentWithOrWithoutPreInstallation(
                    getSelectedCustomerId(), cameraModel, new ArrayList<>()
            );
            if (fragmentToPopTo != null) {
                // Pops back to the entry named by that fragment class's canonical name; flag 0 is
                // not inclusive, so that fragment ends up on top again.
                getFragmentManager().popBackStack(fragmentToPopTo.getClass().getCanonicalName(), 0);
            } else {
                // If there is no fragment to return to, the whole installation flow is left
                // through the flow manager.
                companion.exitInstallations(getFragmentManager());
            }
        }
    }

    @Override
    public void trackProvisioning(String screenName) {
        CameraInstallationsAnalyticsLogger.trackProvisioning(screenName);
    }

    @Override
    public SharedInstallingCamera getInstallingCamera() {
        return getSharedCameraHelper().getCurrentInstallingCamera();
    }

    @Override
    public void showNoConnectionDialog() {
        showGenericFragmentDialog(R.string.camera_installation_unable_verify_connection);
    }


    @Override
    public void showAdvancedCameraRecoveryDialog(String titleString, String message)
    {
        // Uses request code 501, which onDialogFinished matches to forward a positive answer to
        // the presenter.
        showFragmentDialog(DialogFactory.buildAdvancedCameraRecoveryDialog(this, 501, titleString, message));
    }

    @Override
    public void showWifiSelectionPage()
    {
        // Inflates the network selection layout with its header title shown and its description
        // hidden.
        initPageWithOptions(null, R.layout.select_wifi_fragment, R.string.camera_installations_add_devices_title);
        final TextView scanNetworksText = mLayoutHolder.findViewById(R.id.scan_networks_text);
        final TextView addNetworkText = mLayoutHolder.findViewById(R.id.add_network_text);
        final View header = mLayoutHolder.findViewById(R.id.header_include);
        final TextView headerTitle = mLayoutHolder.findViewById(R.id.camera_installations_header_title);
        final TextView headerBody = mLayoutHolder.findViewById(R.id.camera_installations_header_desc);
        final View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);

        header.setVisibility(View.VISIBLE);
        headerTitle.setText(getString(R.string.camera_installations_select_network));
        headerBody.setVisibility(View.GONE);
        dividerAfterScanNetworks.setVisibility(View.VISIBLE);

        // Scanning and adding a network are both decided by the presenter; the view only forwards
        // the clicks.
        scanNetworksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().scanNetworksButtonClicked();
            }
        });

        addNetworkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().addNetworkButtonClicked();
            }
        });
    }

    /**
     * Sets the page to its scanning state: it hides the gateway and history cards, the scan
     * button, the divider and the no-networks row, and shows the progress bar. The show methods
     * below reveal each part again once results arrive.
     */
    @Override
    public void showLookingForSurroundingNetworks() {
        final TextView smartGatewaysHeader = mLayoutHolder.findViewById(R.id.smart_gateway_heading);
        final CardView smartGatewaysCardView = mLayoutHolder.findViewById(R.id.smart_gateways_card);

        final TextView histHeader = mLayoutHolder.findViewById(R.id.copy_network_settings_heading);
        final CardView histCardView = mLayoutHolder.findViewById(R.id.copy_networks_list_card);

        final ProgressBar progressBar = mLayoutHolder.findViewById(R.id.other_networks_heading_brandedProgressBar);
        final TextView scanNetworks = mLayoutHolder.findViewById(R.id.scan_networks_text);
        final View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);
        final ConstraintLayout noNetworksContainerRow = mLayoutHolder.findViewById(R.id.no_networks_container_row);

        smartGatewaysHeader.setVisibility(View.GONE);
        smartGatewaysCardView.setVisibility(View.GONE);
        histHeader.setVisibility(View.GONE);
        histCardView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        scanNetworks.setVisibility(View.GONE);
        dividerAfterScanNetworks.setVisibility(View.GONE);
        noNetworksContainerRow.setVisibility(View.GONE);
    }

    @Override
    public void hideScanNetworksButton()
    {
        final TextView scanNetworksButton = mLayoutHolder.findViewById(R.id.scan_networks_text);
        scanNetworksButton.setVisibility(View.GONE);
    }

    @Override
    public void showSmartGatewaysCard(List<StoredWifiCredentials> latestInstalledOnGateways) {
        final TextView smartGatewaysHeader = mLayoutHolder.findViewById(R.id.smart_gateway_heading);
        final CardView smartGatewaysCardView = mLayoutHolder.findViewById(R.id.smart_gateways_card);
        final LinearLayout smartGatewaysListContainer = smartGatewaysCardView.findViewById(R.id.smart_gateways_list_container);

        // Clearing the container first keeps repeated calls from adding duplicate rows; the router
        // card follows the same pattern.
        smartGatewaysListContainer.removeAllViews();
        addStoredWifiRowsToContainer(latestInstalledOnGateways, smartGatewaysListContainer);
        smartGatewaysHeader.setVisibility(View.VISIBLE);
        smartGatewaysCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRoutersCard(List<StoredWifiCredentials> previousWifiNetworks) {
        final TextView histHeader = mLayoutHolder.findViewById(R.id.copy_network_settings_heading);
        final CardView histCardView = mLayoutHolder.findViewById(R.id.copy_networks_list_card);
        final LinearLayout routersListContainer = histCardView.findViewById(R.id.routers_list_container);

        routersListContainer.removeAllViews();
        addStoredWifiRowsToContainer(previousWifiNetworks, routersListContainer);
        histHeader.setVisibility(View.VISIBLE);
        histCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Row positions are indexes within the given list, so gateway and router rows both count from
     * 0. The click handler therefore also passes the network device type, which is what tells the
     * two lists apart.
     */
    private void addStoredWifiRowsToContainer(final List<StoredWifiCredentials> storedWifiCredentials,
                                              final LinearLayout container)
    {
        for (int i = 0; i < storedWifiCredentials.size(); i++) {
            final View row = createStoredWifiRow(storedWifiCredentials.get(i), container, i);
            container.addView(row);
        }
    }

    /**
     * Shows the network name and a summary of the devices on that network. With none, the subtitle
     * is set INVISIBLE rather than GONE, so the row keeps its height. A smart gateway lists every
     * name, for example "Front, Back". Other network types show the first name plus a count: three
     * names give the plus-more string with "Front" and 2.
     */
    private View createStoredWifiRow(final StoredWifiCredentials storedWifiCredentials,
                                     final ViewGroup viewGroup,
                                     final int position) {

        final ConstraintLayout historyRow = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.stored_wifi_row, viewGroup, false);
        final TextView wifiName = historyRow.findViewById(R.id.stored_wifi_main_text);
        final TextView cameraNames = historyRow.findViewById(R.id.stored_wifi_camera_name_sub_text);

        List<String> camerasAssociatedWithNetwork = storedWifiCredentials.getDeviceNamesOnNetwork();

        wifiName.setText(storedWifiCredentials.getSsid());
        if (camerasAssociatedWithNetwork.isEmpty()) {
            cameraNames.setVisibility(View.INVISIBLE);
        } else if (storedWifiCredentials.getNetworkDeviceType() == NetworkDeviceTypeEnum.SMART_GATEWAY) {
            cameraNames.setText(TextUtils.join(", ", camerasAssociatedWithNetwork));
        } else {
            String firstCameraName = camerasAssociatedWithNetwork.get(0);
            if (camerasAssociatedWithNetwork.size() > 1) {
                cameraNames.setText(getString(R.string.camera_installations_plus_more, firstCameraName, camerasAssociatedWithNetwork.size() - 1));
            } else {
                cameraNames.setText(firstCameraName);
            }
        }

        historyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onStoredWifiItemClicked(
                    position, storedWifiCredentials.getNetworkDeviceType()
                );
            }
        });
        return historyRow;
    }

    /**
     * Returns the provisioning values from the pager page that is currently selected, or null when
     * the current layout has no view pager, which means the network setup page is not shown.
     */
    @Override
    public WifiProvisionItem getProvisionDetails() {
        final ViewPager wifiViewPager = mLayoutHolder.findViewById(R.id.view_pager);
        if (wifiViewPager != null) {
            final PasswordPagerAdapter wifiPagerAdapter = (PasswordPagerAdapter) wifiViewPager.getAdapter();
            int selectedPageIndex = wifiViewPager.getCurrentItem();
            final WifiProvisionPagerPage selectedPage =
                    wifiPagerAdapter.getPageAtPosition(selectedPageIndex);
            return selectedPage.getProvisionItem();
        }
        return null;
    }

    @Override
    public void initNetworkSetupPageWithOptions()
    {
        // Only the network setup page passes a nav button title, "Next".
        initPageWithOptions(getString(R.string.camera_installations_next), R.layout.camera_installations_setup_network_fragment, R.string.camera_installations_network_setup);
    }

    /**
     * Builds one pager page per provisioner client, all sharing the same network item, cached
     * install info response, nav listener and recovery info from the installing camera. It must
     * run after initNetworkSetupPageWithOptions, since it looks up the tab layout and pager
     * inflated there.
     */
    @Override
    public void setupNetworkSetupPageUI(final WifiNetworkListItem wifiNetworkListItem,
                                        final List<WifiProvisionerPageClient> localPageClientsToUse,
                                        final WifiProvisionPagerPage.NavButtonListener navButtonListener,
                                        final boolean startAtDefaultPage)
    {
        final TabLayout tabLayout = mLayoutHolder.findViewById(R.id.sliding_tab_layout);
        final ViewPager wifiViewPager = mLayoutHolder.findViewById(R.id.view_pager);

        final ArrayList<WifiProvisionPagerPage> pages = new ArrayList<>();

        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnVal = false;

                // Either the hardware Enter key or the keyboard's Done action acts like pressing
                // the nav button; returning true marks the event as handled.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    getPresenter().navButtonClicked();
                    returnVal = true;
                }
                return returnVal;
            }
        };

        GetCameraInstallationInfoResponse cachedResponse = getCachedResponse(GetCameraInstallationInfoResponse.class);

        // Tabs appear only when there is more than one client; with one client, the single page is
        // shown without tabs.
        tabLayout.setVisibility(localPageClientsToUse.size() > 1 ? View.VISIBLE : View.GONE);
        for (WifiProvisionerPageClient client: localPageClientsToUse) {
            WifiProvisionPagerPage page = new WifiProvisionPagerPage(
                getAlarmActivity(),
                wifiViewPager,
                this,
                onEditorActionListener,
                wifiNetworkListItem,
                cachedResponse,
                client,
                navButtonListener,
                getSharedCameraHelper().getCurrentInstallingCamera().getRecoveryInfo()
            );
            pages.add(page);
        }

        PasswordPagerAdapter wifiPasswordPagerAdapter = new PasswordPagerAdapter(pages);
        wifiViewPager.setAdapter(wifiPasswordPagerAdapter);

        // Linking the tabs and the pager is posted to run after the current layout pass. The
        // optional jump to index 1 is also posted, so it happens after the tabs exist.
        tabLayout.post(() -> {
            tabLayout.setupWithViewPager(wifiViewPager);

            if (startAtDefaultPage) {
                wifiViewPager.setCurrentItem(1, true);
            }
        });
        // A stored network is submitted right away through the nav button path; this runs before
        // the posted tab setup does.
        if (wifiNetworkListItem != null && wifiNetworkListItem.isStoredWifi()) {
            getPresenter().navButtonClicked();
        }

    }

    @Override
    public void showNoNetworksRow()
    {
        // Marks the end of a scan that found nothing: the no-networks row replaces the progress
        // bar, and the divider is hidden.
        final ConstraintLayout noNetworksContainerRow = mLayoutHolder.findViewById(R.id.no_networks_container_row);
        final ProgressBar progressBar = mLayoutHolder.findViewById(R.id.other_networks_heading_brandedProgressBar);
        final View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);

        noNetworksContainerRow.setVisibility(View.VISIBLE);
        dividerAfterScanNetworks.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRetryButton()
    {
        final TextView retryText = mLayoutHolder.findViewById(R.id.retry_text);
        retryText.setVisibility(View.VISIBLE);

        // Retry starts a new scan through the same presenter call as the scan button.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().scanNetworksButtonClicked();
            }
        });
    }

    @Override
    public void setSiteSurveyList(List<WifiNetworkListItem> surroundingNetworks, boolean isWifiStrengthVisible) {
        final ProgressBar progressBar = mLayoutHolder.findViewById(R.id.other_networks_heading_brandedProgressBar);
        final LinearLayout siteSurveyListContainer = mLayoutHolder.findViewById(R.id.site_survey_list_container);
        final View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);

        // Replaces the previous scan results; each row's position is its index in
        // surroundingNetworks, which onWifiListItemClicked receives.
        siteSurveyListContainer.removeAllViews();
        for (int i = 0; i < surroundingNetworks.size(); i++) {
            final View wifiNetworkRow = createSiteSurveyRow(surroundingNetworks.get(i), siteSurveyListContainer, i, isWifiStrengthVisible);
            siteSurveyListContainer.addView(wifiNetworkRow);
        }
        progressBar.setVisibility(View.GONE);
        siteSurveyListContainer.setVisibility(View.VISIBLE);
        dividerAfterScanNetworks.setVisibility(View.VISIBLE);
    }

    private View createSiteSurveyRow(final WifiNetworkListItem network,
                                     final ViewGroup viewGroup,
                                     final int position,
                                     final boolean isWifiStrengthVisible) {

        final ConstraintLayout siteSurveyRow = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.wifi_list_item_row, viewGroup, false);
        final ImageView networkStrengthImage = siteSurveyRow.findViewById(R.id.network_strength_image);
        final ImageView networkStrengthOverlayImage = siteSurveyRow.findViewById(R.id.network_strength_overlay_image);

        final ImageView networkSecurityIcon = siteSurveyRow.findViewById(R.id.network_security_icon);
        final TextView wifiName = siteSurveyRow.findViewById(R.id.wifi_name_text);

        wifiName.setText(network.getWifiName());

        // The overlay image is always set, but when strength display is off both the base and the
        // overlay are hidden.
        networkStrengthOverlayImage.setImageResource(getNetworkStrengthImageResource(network.getNetworkStrength()));
        if (!isWifiStrengthVisible) {
            networkStrengthImage.setVisibility(View.GONE);
            networkStrengthOverlayImage.setVisibility(View.GONE);
        }

        // The lock icon shows only when encryption is present and requires authentication; a null
        // encryption hides it.
        networkSecurityIcon.setVisibility(network.getEncryption() != null && network.getEncryption().isRequireAuth() ? View.VISIBLE : View.GONE);
        siteSurveyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onWifiListItemClicked(position);
            }
        });
        return siteSurveyRow;
    }

    private int getNetworkStrengthImageResource(final int networkStrength) {

        // Each image covers a band of 25 strength points
        int imageIndex = 0;
        // Strengths at or below 0 stay at index 0. Integer division gives, for example, 24 → 0
        // (poor), 30 → 1 (weak) and 60 → 2 (good), while 75 or 100 give 3 or 4 and fall to the
        // default icon.
        if (networkStrength > 0) imageIndex = (networkStrength / 25);

        switch (imageIndex) {
            case 2:
                return R.drawable.icn_wifi_good;
            case 1:
                return R.drawable.icn_wifi_weak;
            case 0:
                return R.drawable.icn_wifi_poor;
            default:
                return R.drawable.icn_wifi;
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent responseIntent) {
        super.onDialogFinished(requestCode, resultCode, responseIntent);

        switch(requestCode) {

            // The request code set in showAdvancedCameraRecoveryDialog; only a positive result
            // reaches the presenter.
            case 501:

                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {

                    getPresenter().advancedDialogOkButtonClicked();
                }

                break;

            case 20:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // Reads the chosen item index, defaulting to 0, and applies it to the SSID
                    // visibility of the pager page currently shown. Nothing happens when the
                    // current layout has no view pager.
                    int mTypeSelectedId = responseIntent.getIntExtra("selected_single_choice_item", 0);
                    ViewPager wifiViewPager = mLayoutHolder.findViewById(R.id.view_pager);
                    if (wifiViewPager != null) {
                        PasswordPagerAdapter wifiPasswordPagerAdapter =
                                (PasswordPagerAdapter) wifiViewPager.getAdapter();
                        int selectedPageIndex = wifiViewPager.getCurrentItem();
                        WifiProvisionPagerPage selectedPage =
                                wifiPasswordPagerAdapter.getPageAtPosition(selectedPageIndex);
                        selectedPage.setSSIDVisibility(mTypeSelectedId);
                    }
                }
                break;
        }
    }

    @Override
    public boolean hasActionBarShadow()
    {
        // Answers false when no presenter exists yet; otherwise the presenter decides.
        if (getPresenter() == null)
        {
            return false;
        }
        else
        {
            return getPresenter().shouldShowActionBarShadow();
        }
    }

    /**
     * Uses each WifiProvisionPagerPage object as the pager's key for its page. Views are added in
     * instantiateItem and removed in destroyItem, and pages are matched to views by identity in
     * isViewFromObject.
     */
    private class PasswordPagerAdapter extends PagerAdapter {
        private ArrayList<WifiProvisionPagerPage> pages;

        public PasswordPagerAdapter(final ArrayList<WifiProvisionPagerPage> pages)
        {
            this.pages = pages;
        }
        @Override
        public Object instantiateItem(final ViewGroup collection, final int position) {
            WifiProvisionPagerPage currentPage = pages.get(position);
            // Inserts the page's view at index 0 of the pager and returns the page itself as the
            // key object.
            collection.addView(currentPage.getView(), 0);
            return currentPage;
        }

        @Override
        public void destroyItem(final ViewGroup collection, final int position, final Object view)
        {
            // The key object handed back by the pager is the page, so its view is what gets
            // removed.
            collection.removeView(((WifiProvisionPagerPage) view).getView());
        }

        public WifiProvisionPagerPage getPageAtPosition(final int position)
        {
            return pages.get(position);
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object)
        {
            return view == ((WifiProvisionPagerPage) object).getView();
        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            // Page titles become the tab labels when setupWithViewPager links the TabLayout to
            // this adapter.
            WifiProvisionPagerPage currentPage = pages.get(position);
            return currentPage.getTitle();
        }
    }
}
