/*
 * Guides a camera through network setup by sending it a queue of installation commands and moving
 * the user between wizard pages as each reply comes back. onStart loads the cached installation
 * info and builds a command queue manager, then either pings the camera (the result arrives in
 * canPingCamera) or starts sending at once. Each reply reaches handleCommandResponse, which stores
 * parsed values, advances the queue position and sends the next command or changes page. The queue
 * pauses before the wifi-list command (action 6) so the user can pick a stored, scanned or new
 * network, enter its details on the setup page, and resume with the nav button. setCameraModel and
 * setShouldCheckPing must be called before onStart, which dereferences and unboxes their values.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.util.Base64;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.DefaultOtherNetworkWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.DefaultSelectedNetworkWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellOtherNetworkAutoWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellOtherNetworkManualWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellSelectedNetworkAutoWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellSelectedNetworkManualWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraInstallPageEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.NetworkDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SendInstallationCommandsView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.WifiProvisionPagerPage;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.Converter;
import com.lorvirio.alarmmobile.android.util.PasswordDecryptor;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.crypto.spec.SecretKeySpec;

import net.java.truelicense.obfuscate.ObfuscatedString;

/*
* The SendInstallationCommandsPresenterImpl uses an AlarmNoClient rather than an AlarmClient for its operations.
*/
public class SendInstallationCommandsPresenterImpl extends AlarmPresenterImpl<SendInstallationCommandsView, AlarmNoClient>
        implements SendInstallationCommandsPresenter, BaseCommandManager.CommandListener, BaseCommandManager.WifiProvisioner, WifiProvisionPagerPage.NavButtonListener {

    /**
     * Source of the IV used to decrypt stored wifi passwords in onStoredWifiItemClicked; the
     * string built from it is read as hex.
     */
    private static final long[] STATIC_IV = {-8783329780121180427L, 4729872384321872616L, -3378114866879593975L,
            -8489861802668101813L, 3054356351370013676L};

    /**
     * Rebuilt each time the network setup page is shown, and null until then;
     * shouldShowActionBarShadow reads its size.
     */
    private List<WifiProvisionerPageClient> mWifiProvisionerPageClients;
    /**
     * Set in onStart when the cached response lists stored credentials; decides whether the
     * selection page shows stored-network cards or goes straight to a scan.
     */
    private boolean mHasStoredWifi;
    /**
     * The top of the stack is the page on screen; the stack is created once and cleared on every
     * onStart.
     */
    private Stack<CameraInstallPageEnum> mPageStack;
    /**
     * Networks parsed from the action 6 or action 1 reply; the positions passed to
     * onWifiListItemClicked index into this list.
     */
    private List<WifiNetworkListItem> mWifiNetworksList;
    /**
     * Refilled from the stored credentials each time the selection page is shown; positions from
     * the smart gateway card index into it.
     */
    private List<StoredWifiCredentials> mSmartGatewaysStoredWifiList;
    /**
     * Holds every stored credential whose type is not SMART_GATEWAY; positions from the routers
     * card index into it.
     */
    private List<StoredWifiCredentials> mRoutersStoredWifiList;
    /**
     * Set by addNetworkButtonClicked and reset in onStart; selects the "other network" page
     * clients.
     */
    private boolean mIsOtherNetworksButtonClicked;
    /**
     * Built from the camera model in onStart; collects keyed provisioning values (11 and 12 here)
     * and is merged with what the setup page returns.
     */
    private WifiProvisionItem mSelectedWifiProvisionItem;
    /**
     * Cached installation info; when it is absent, onStart shows the restart page and sets up
     * nothing else.
     */
    private GetCameraInstallationInfoResponse mCameraInstallationInfoResponse;
    /**
     * Network handed to the setup page; cleared whenever the selection page is shown and refilled
     * by a stored or scanned pick.
     */
    private WifiNetworkListItem mWifiListNetwork;
    /**
     * Parsed from the action 5 reply and used as the camera identifier when the response has no
     * invite token.
     */
    private String mMacAddressFromCamera;
    /**
     * Set from the action 7 reply; hides network scanning and can skip the selection page.
     */
    private boolean mIsUnsupportedFirmwareVersion;
    private String mGivenCameraName;
    /**
     * Boxed, but onStart unboxes it, so setShouldCheckPing must run first.
     */
    private Boolean shouldCheckPing;
    private CameraModel mCameraModel;
    /**
     * Created in onStart; owns the current command position, which onStop resets.
     */
    private InstallationCommandQueueManager mInstallationCommandQueueManager;
    private InstallationCommandManagerFactory mInstallationCommandManagerFactory;
    /**
     * Built from the camera model and the response's property maps; parses every reply's result
     * string.
     */
    private CommandResponseParser mParser;
    /**
     * Passed to the factory when the queue manager is built.
     */
    private PotentialConnectionInfo connectionInfo;

    /**
     * Stores only the camera name and the factory; everything else comes from the setters and
     * onStart.
     */
    public SendInstallationCommandsPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager,
                                                 InstallationCommandManagerFactory installationCommandManagerFactory,
                                                 String givenCameraName) {
        super(application, msaManager);
        mGivenCameraName = givenCameraName;
        mInstallationCommandManagerFactory = installationCommandManagerFactory;
    }


    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * The lists and page stack are reset here, so every start begins a fresh flow; the stack must
     * exist before any pushView call.
     */
    @Override
    public void onStart() {
        super.onStart();
        mWifiNetworksList = new ArrayList<>();
        mSmartGatewaysStoredWifiList = new ArrayList<>();
        mRoutersStoredWifiList = new ArrayList<>();

        if (mPageStack == null) {
            mPageStack = new Stack<>();
        } else {
            mPageStack.clear();
        }

        mCameraInstallationInfoResponse = mAlarmApplication.getCachedResponse(GetCameraInstallationInfoResponse.class);
        // Without the cached response no queue manager is built, which is why onStop checks it for
        // null.
        if (mCameraInstallationInfoResponse == null) {
            pushView(CameraInstallPageEnum.RESTART_PAGE);
            return;
        }

        // Needs mCameraModel to be set already; it is built before any page is pushed that could
        // lead to a command being sent.
        mInstallationCommandQueueManager = mInstallationCommandManagerFactory.
                makeInstallationCommandQueueManager(mCameraInstallationInfoResponse, this, this, mCameraModel.getCameraType(), connectionInfo);

        pushView(CameraInstallPageEnum.CONNECTING_TO_CAMERA_PAGE);

        mIsOtherNetworksButtonClicked = false;
        mParser = mCameraModel.getCommandResponseParser(mCameraInstallationInfoResponse.getEncryptionPropertiesMap(),
                mCameraInstallationInfoResponse.getAlgorithmPropertiesMap());

        // Starts the provisioning item from the camera model, using the response's encryption
        // properties.
        mSelectedWifiProvisionItem = mCameraModel.getWifiProvisionItem(mCameraInstallationInfoResponse.getEncryptionPropertiesList());

        if (!CollectionUtils.isNullOrEmpty(mCameraInstallationInfoResponse.getStoredWifiCredentialsList())) {
            mHasStoredWifi = true;
        }

        getView().setWifiAsDefaultNetwork();
        // When pinging, sending starts only from canPingCamera on success; otherwise it starts
        // here only if the manager resolved connection info, and falls back to the restart page if
        // not.
        if (shouldCheckPing) {
            mInstallationCommandQueueManager.pingCamera();
        } else {
            if (mInstallationCommandQueueManager.getConnectionInfoToUse() != null) {
                startSendingCommands();
            } else {
                BaseLogger.e("connection info is NULL");
                getView().showRestartPage();
            }
        }
    }

    @Override
    public void setCameraModel(CameraModel cameraModel) {
        mCameraModel = cameraModel;
    }

    @Override
    public void setShouldCheckPing(boolean shouldCheckPing) {
        this.shouldCheckPing = shouldCheckPing;
    }

    @Override
    public void setConnectionInfoToUse(PotentialConnectionInfo connectionInfoToUse) {
        this.connectionInfo = connectionInfoToUse;
    }


    @Override
    public void enableNavButton() {
        getView().enableNextButton();
    }

    @Override
    public void disableNavButton() {
        getView().disableNextButton();
    }

    /**
     * Only the network setup page reacts to the nav button; on every other page the click does
     * nothing.
     */
    @Override
    public void navButtonClicked() {
        CameraInstallPageEnum currentPage = mPageStack.peek();
        switch (currentPage) {
            case SETUP_NETWORK_PAGE:
                if(getPasswordAndProvision()) {
                    getView().hideInputKeyboard();
                    // Reached only when the view returned details, so an incomplete form stays on
                    // the setup page.
                    pushView(CameraInstallPageEnum.LOADING_PAGE);
                }
                break;
        }
    }

    /**
     * A null item from the view means the input is not usable; otherwise the values are merged
     * into mSelectedWifiProvisionItem and the queue moves past the paused command.
     */
    private boolean getPasswordAndProvision() {
        WifiProvisionItem wifiProvisionItem = getView().getProvisionDetails();
        if (wifiProvisionItem != null) {
            mSelectedWifiProvisionItem.update(wifiProvisionItem);
            proceedToNextCall();
            return true;
        }
        return false;
    }

    /**
     * Example: if the next action is 6 while LOADING_PAGE is on top, the selection page is pushed
     * and nothing is sent; once the user taps scan, SELECT_WIFI_PAGE is on top and command 6 goes
     * out.
     */
    private void prepareOrSendCall() {
        // Show the wifi selection page before the available wifi list command (6) is sent
        if(mInstallationCommandQueueManager.getNextCommandAction() == 6 && !isCurrentPageSelectWifiScreen()) {
            // With no stored networks and firmware that cannot scan, the only choice left is
            // entering a network by hand.
            if(!mHasStoredWifi && mIsUnsupportedFirmwareVersion) {
                addNetworkButtonClicked();
            } else {
                pushView(CameraInstallPageEnum.SELECT_WIFI_PAGE);
            }
        } else {
            // Any other action, or action 6 requested from the selection page itself, is sent
            // straight away.
            mInstallationCommandQueueManager.sendCommands();
        }
    }

    /**
     * Exact string match against the response's firmware exception list; an empty list, or a null
     * version, gives false.
     */
    private boolean isUnsupportedFirmwareVersion(String firmwareVersion) {
        for (VideoFirmwareException e : mCameraInstallationInfoResponse.getFirmwareExceptionList()) {
            if (e.getFirmwareVersion().equals(firmwareVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: if the top page is not a flow page it is popped first, so pushing SELECT_WIFI_PAGE
     * replaces it; pushing the page already on top adds nothing but still re-renders it.
     */
    private void pushView(CameraInstallPageEnum view) {

        // Pages that aren't flow pages are not kept in the stack
        if (!mPageStack.empty() && !mPageStack.peek().isFlowPage()) {
            mPageStack.pop();
        }
        // Don't push another instance of the same screen
        if (mPageStack.empty() || view != mPageStack.peek()) {
            mPageStack.push(view);
        }
        // Renders even when nothing was pushed, so a repeated push refreshes the current page.
        showCurrentView();
    }

    /**
     * With no attached view it returns quietly; the stack is already updated, so the next push
     * renders the right page.
     */
    private void showCurrentView() {
        if(getView() == null) {
            return;
        }

        switch (mPageStack.peek()) {
            case SETUP_NETWORK_PAGE:
                BaseLogger.d("pushing setup-network page");
                showNetworkSetupPage();
                break;
            case CONNECTING_TO_CAMERA_PAGE:
                BaseLogger.d("pushing connecting-to-camera page");
                getView().showConnectingPage();
                getView().updateConnectingPage(mCameraModel, mGivenCameraName);
                break;
            case LOADING_PAGE:
                BaseLogger.d("pushing loading page");
                getView().showSpinnerPage();
                break;
            case SELECT_WIFI_PAGE:
                BaseLogger.d("pushing select-wifi page");
                getView().showWifiSelectionPage();
                updateWifiSelectionPage();
                // Cleared after the page refreshes, so the setup page opens empty unless a network
                // is picked again.
                mWifiListNetwork = null;
                break;
            case RESTART_PAGE:
                BaseLogger.d("pushing restart-installation page");
                getView().showRestartPage();
                break;
            default:
                break;
        }

    }

    /**
     * Without stored networks it starts a scan at once; because SELECT_WIFI_PAGE is on top by now,
     * prepareOrSendCall sends command 6 instead of pushing the page again.
     */
    private void updateWifiSelectionPage() {
        List<StoredWifiCredentials> storedWifiCredentialsList = mCameraInstallationInfoResponse.getStoredWifiCredentialsList();

        if (!mHasStoredWifi) {
            scanNetworksButtonClicked();
            return;
        }

        // split raw list into two lists, one for SG's, one for Routers
        mSmartGatewaysStoredWifiList.clear();
        mRoutersStoredWifiList.clear();

        for (StoredWifiCredentials weps : storedWifiCredentialsList) {
            if (weps.getNetworkDeviceType() == NetworkDeviceTypeEnum.SMART_GATEWAY) {
                mSmartGatewaysStoredWifiList.add(weps);
            } else {
                mRoutersStoredWifiList.add(weps);
            }
        }

        // An empty list gets no card at all.
        if (!mSmartGatewaysStoredWifiList.isEmpty()) {
            getView().showSmartGatewaysCard(mSmartGatewaysStoredWifiList);
        }

        if (!mRoutersStoredWifiList.isEmpty()) {
            getView().showRoutersCard(mRoutersStoredWifiList);
        }

        // no network scanning on unsupported firmware
        if (mIsUnsupportedFirmwareVersion) {
            getView().hideScanNetworksButton();
        }
    }

    /**
     * Also used internally when there are no stored networks, so the searching state is shown
     * before the send decision.
     */
    @Override
    public void scanNetworksButtonClicked() {
        BaseLogger.d("scanNetworksButton clicked");
        getView().showLookingForSurroundingNetworks();
        prepareOrSendCall();
    }

    /**
     * Clears the shared camera's identifier before leaving the installation.
     */
    @Override
    public void restartButtonClicked() {
        getView().getSharedCameraHelper().getCurrentInstallingCamera().setIdentifier(null);
        getView().exitInstallation(mCameraModel);
    }

    /**
     * Example: a Skybell camera gets two pager clients, so the setup page hides the shadow; other
     * cameras get one, so the shadow stays.
     */
    @Override
    public boolean shouldShowActionBarShadow() {
        return mPageStack == null || mPageStack.peek() != CameraInstallPageEnum.SETUP_NETWORK_PAGE || mWifiProvisionerPageClients == null || mWifiProvisionerPageClients.size() <= 1;
    }

    /**
     * Continues to the setup page after the user accepts the recovery dialog opened in
     * onWifiListItemClicked.
     */
    @Override
    public void advancedDialogOkButtonClicked() {
        pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
    }

    /**
     * The position indexes the list that matches the device type, the same split used to build the
     * cards in updateWifiSelectionPage.
     */
    @Override
    public void onStoredWifiItemClicked(int position, NetworkDeviceTypeEnum networkDeviceType) {
        BaseLogger.d("Stored Wifi at position \"" + position + "\" and of type \"" + networkDeviceType.name() + "\" selected.");
        StoredWifiCredentials credentials;
        // pick from the list matching the network device type
        if (networkDeviceType == NetworkDeviceTypeEnum.SMART_GATEWAY) {
            credentials = mSmartGatewaysStoredWifiList.get(position);
        } else {
            credentials = mRoutersStoredWifiList.get(position);
        }

        getView().trackProvisioning(credentials.getNetworkDeviceType().getAnalyticsValue());
        mWifiListNetwork = new WifiNetworkListItem();
        mWifiListNetwork.setWifiName(credentials.getSsid());

        // The first encryption entry with a matching type wins; with no match the network keeps no
        // encryption.
        for (WirelessEncryptionProperties wirelessEncryptionProperties: mCameraInstallationInfoResponse.getEncryptionPropertiesList()) {
            if (credentials.getEncryptionType() == wirelessEncryptionProperties.getEncryption()) {
                mWifiListNetwork.setEncryption(wirelessEncryptionProperties);
                break;
            }
        }

        // Same first-match rule for the algorithm; with no match it stays unset.
        for (WirelessEncryptionAlgorithmProperties wirelessEncryptionAlgorithmProperties: mCameraInstallationInfoResponse.getEncryptionAlgorithmPropertiesList()) {
            if (credentials.getAlgorithmType() == wirelessEncryptionAlgorithmProperties.getAlgorithm()) {
                mWifiListNetwork.setEncryptionAlgorithm(wirelessEncryptionAlgorithmProperties);
                break;
            }
        }

        // The stored password arrives Base64 encoded and encrypted, so it is decoded and then
        // decrypted with an AES key built from the general secret and the IV from STATIC_IV, both
        // read as hex.
        final String encoded_pass = credentials.getEncryptedPassword();

        final String secret = VersionUtils.getGeneralSecret();
        final String iv = new ObfuscatedString(STATIC_IV).toString();

        byte[] rawKey = Converter.hexStringToByteArray(secret);
        byte[] rawIV = Converter.hexStringToByteArray(iv);
        byte[] decoded_pass = Base64.decode(encoded_pass, Base64.NO_WRAP);
        SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
        PasswordDecryptor passDecryptor = new PasswordDecryptor();

        String decrypted_password;
        try {
            decrypted_password = passDecryptor.decrypt(decoded_pass, key, rawIV);
            mWifiListNetwork.setPassword(decrypted_password);
        } catch (Exception e) {
            BaseLogger.e(e.getMessage());
            pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
            return;
        }


        mWifiListNetwork.setStoredWifi(true);
        pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
    }

    /**
     * The clients are rebuilt on each showing so they match the current camera type and the
     * other-networks flag.
     */
    private void showNetworkSetupPage() {
        mWifiProvisionerPageClients =  getWifiPagerPageClient(mCameraModel.getCameraType() == CameraTypeEnum.SKYBELL);
        getView().initNetworkSetupPageWithOptions();

        getView().setupNetworkSetupPageUI(mWifiListNetwork, mWifiProvisionerPageClients, this,
                getView().getInstallingCamera().isAttemptingToRecover());
    }

    /**
     * Skybell cameras get an automatic and a manual page (two clients), other cameras one; the
     * other-networks flag picks the "other" variant in both cases.
     */
    private List<WifiProvisionerPageClient> getWifiPagerPageClient(boolean isSkybell) {
        List<WifiProvisionerPageClient> pageClients = new ArrayList<>();
        // Build pager array based on flow and network type
        if(mIsOtherNetworksButtonClicked && isSkybell) {
            pageClients.add(new SkybellOtherNetworkAutoWifiProvisionerPageClient());
            pageClients.add(new SkybellOtherNetworkManualWifiProvisionerPageClient());
        } else if (isSkybell) {
            pageClients.add(new SkybellSelectedNetworkAutoWifiProvisionerPageClient());
            pageClients.add(new SkybellSelectedNetworkManualWifiProvisionerPageClient());
        } else if (mIsOtherNetworksButtonClicked) {
            pageClients.add(new DefaultOtherNetworkWifiProvisionerPageClient());
        } else {
            pageClients.add(new DefaultSelectedNetworkWifiProvisionerPageClient());
        }
        return pageClients;
    }

    /**
     * Null or empty text hides the button rather than showing a blank one.
     */
    @Override
    public void setupNavButton(String text) {
        if(BaseStringUtils.isNullOrEmpty(text)) {
            getView().hideNavButton();
        } else {
            getView().showNavButton(text);
        }
    }

    /**
     * Clears values gathered from an earlier selection so they are not sent for the new network,
     * and switches the page clients to the other-network variants.
     */
    @Override
    public void addNetworkButtonClicked() {
        BaseLogger.d("addNetworkButton clicked");
        mSelectedWifiProvisionItem.clearAll();
        mIsOtherNetworksButtonClicked = true;
        pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
    }

    /**
     * The ping connection is closed whichever way the ping went; the parameter is unboxed, so it
     * must not be null.
     */
    @Override
    public void canPingCamera(Boolean pingResponse) {
        mInstallationCommandQueueManager.stopConnection();
        if (pingResponse) {
            BaseLogger.d("Ping successful");
            startSendingCommands();
        } else {
            BaseLogger.d("Ping unsuccessful. showing no-connection prompt.");
            getView().showNoConnectionDialog();
        }
    }

    /**
     * The loading page is pushed first, so prepareOrSendCall sees a page other than selection and
     * pauses at command 6 instead of sending it.
     */
    private void startSendingCommands() {
        BaseLogger.d("Starting command calls");
        pushView(CameraInstallPageEnum.LOADING_PAGE);
        prepareOrSendCall();
    }

    /**
     * Dispatches on the reply's action number; an invalid response ends on the restart page
     * without advancing the queue.
     */
    @Override
    public void handleCommandResponse(BaseCommandManager.ActionToTake actionToTake) {
        if (actionToTake.isShowInvalidResponseErrorPage()) {
            pushView(CameraInstallPageEnum.RESTART_PAGE);
            return;
        }

        switch (actionToTake.getAction()) {
            case 6:
                // available wifi list
                if (isCurrentPageSelectWifiScreen()) {
                    // A list reply that arrives after the user has left the selection page is
                    // dropped, and the queue is not advanced.
                    mWifiNetworksList = mParser.parseWifiNetworkList(actionToTake.getResultString());
                    removeUnwantedSsids();
                    if (mWifiNetworksList.isEmpty()) {
                        getView().showNoNetworksRow();
                        getView().showRetryButton();
                    } else {
                        getView().setSiteSurveyList(mWifiNetworksList, true);
                    }
                }
                break;
            case 1:
                // Advances the position but sends nothing; the next command waits for the user on
                // the selection page.
                mInstallationCommandQueueManager.incrementCurrentPosition();
                mWifiNetworksList.clear();
                mWifiNetworksList.addAll(mParser.parseWifiNetworkList(actionToTake.getResultString()));
                pushView(CameraInstallPageEnum.SELECT_WIFI_PAGE);
                break;
            case 4:
                // Shows the list gathered by the action 1 reply; Skybell cameras get no option to
                // add further networks.
                if (mWifiNetworksList.isEmpty()) {
                    getView().showNoNetworksRow();
                } else {
                    boolean canAddMoreNetworks = mCameraModel.getCameraType() != CameraTypeEnum.SKYBELL;
                    getView().setSiteSurveyList(mWifiNetworksList, canAddMoreNetworks);
                }
                break;
            case 7:
                // firmware version
                mIsUnsupportedFirmwareVersion = isUnsupportedFirmwareVersion(mParser.parseFirmwareVersion(actionToTake.getResultString()));
                proceedToNextCall();
                break;
            case 5:
                // mac address
                mMacAddressFromCamera = mParser.parseMacAddress(actionToTake.getResultString());
                proceedToNextCall();
            break;
            // End of the queue: the invite token is used when present, otherwise the MAC address
            // from action 5; the identifier is set even when both are empty.
            case -10:
                BaseLogger.i("Completed sending all installation commands");
                // prefer the invite token, fall back to the camera's mac address
                SharedInstallingCamera installingCamera = getView().getInstallingCamera();
                String identifier = !BaseStringUtils.isNullOrEmpty(mCameraInstallationInfoResponse.getInviteToken()) ?
                        mCameraInstallationInfoResponse.getInviteToken() : mMacAddressFromCamera;
                if(BaseStringUtils.isNullOrEmpty(identifier)) {
                    BaseLogger.e("Neither invite-token nor Mac-address is available to set the identifier on the camera");
                }
                installingCamera.setIdentifier(identifier);
                // Passes the provisioning item's entry under key 3 to the installation screen.
                getView().launchInstallationScreen(mSelectedWifiProvisionItem.getItem(3));
                break;
            default:
                // Replies that need no handling here just move the queue on.
                proceedToNextCall();
                break;
        }
    }

    /**
     * Removal goes through the iterator so the list can be changed while it is walked.
     */
    private void removeUnwantedSsids() {
        List<String> unsupportedSsidFormats = mCameraInstallationInfoResponse.getUnsupportedSsidFormats();
        Iterator<WifiNetworkListItem> networksIterator = mWifiNetworksList.iterator();
        while (networksIterator.hasNext()) {
            if (!isSafeNetwork(unsupportedSsidFormats, networksIterator.next().getWifiName()))
                networksIterator.remove();
        }
    }

    /**
     * Substring test: a network is dropped when its SSID contains any listed format, and an empty
     * format list keeps every network.
     */
    private boolean isSafeNetwork(List<String> unsupportedSsidFormats, String ssid) {
        for (String unsafeSsid : unsupportedSsidFormats) {
            if (ssid.contains(unsafeSsid))
                return false;
        }
        return true;
    }

    /**
     * Goes through getCurrentStack, so a subclass that overrides it changes this check.
     */
    private boolean isCurrentPageSelectWifiScreen() {
        return getCurrentStack().peek() == CameraInstallPageEnum.SELECT_WIFI_PAGE;
    }

    /**
     * Advances first, so prepareOrSendCall checks the command after the one just answered.
     */
    private void proceedToNextCall() {
        mInstallationCommandQueueManager.incrementCurrentPosition();
        prepareOrSendCall();
    }

    @Override
    public WifiProvisionItem getWifiProvisionItem() {
        return mSelectedWifiProvisionItem;
    }

    /**
     * The position indexes mWifiNetworksList in the order given to setSiteSurveyList.
     */
    @Override
    public void onWifiListItemClicked(int position) {
        getView().trackProvisioning("camNetwork");
        BaseLogger.d("WifiListItem clicked");
        mWifiListNetwork = mWifiNetworksList.get(position);

        // Site survey identifiers are matched case-insensitively, and the first match's payload is
        // stored under key 11.
        if (mWifiListNetwork.getEncryption() != null) {
            List<WirelessEncryptionProperties> wirelessEncryptionPropertiesList = mCameraInstallationInfoResponse.getEncryptionPropertiesList();
            for (WirelessEncryptionProperties wirelessEncryptionProperties : wirelessEncryptionPropertiesList) {
                if (mWifiListNetwork.getEncryption().getSiteSurveyIdentifier().toLowerCase().equals(wirelessEncryptionProperties.getSiteSurveyIdentifier().toLowerCase())) {
                    mSelectedWifiProvisionItem.addItem(11, wirelessEncryptionProperties.getPayloadValue());
                    break;
                }
            }
        }

        // The algorithm payload (key 12) is looked up only when the network also has an
        // encryption.
        if (mWifiListNetwork.getEncryption() != null && mWifiListNetwork.getEncryptionAlgorithm() != null) {
            List<WirelessEncryptionAlgorithmProperties> wirelessEncryptionAlgorithmPropertiesList = mCameraInstallationInfoResponse.getEncryptionAlgorithmPropertiesList();
            for (WirelessEncryptionAlgorithmProperties wirelessEncryptionAlgorithmProperties : wirelessEncryptionAlgorithmPropertiesList) {
                if (mWifiListNetwork.getEncryptionAlgorithm().getSiteSurveyIdentifier().toLowerCase().equals(wirelessEncryptionAlgorithmProperties.getSiteSurveyIdentifier().toLowerCase())) {
                    mSelectedWifiProvisionItem.addItem(12, wirelessEncryptionAlgorithmProperties.getPayloadValue());
                    break;
                }
            }
        }

        SharedInstallingCamera installingCamera = getView().getInstallingCamera();
        DoorbellRecoveryInfo recoveryInfo = installingCamera.getRecoveryInfo();

        // Not recovering, or no recovery info: go straight to network setup
        if(!installingCamera.isAttemptingToRecover() || recoveryInfo == null) {
            pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
        } else {
            // Recovering: warn the user first
            getView().showAdvancedCameraRecoveryDialog(recoveryInfo.getMessageHeader(), recoveryInfo.getAdvancedNetworkMessage());
        }

    }

    protected Stack<CameraInstallPageEnum> getCurrentStack() {
        return mPageStack;
    }

    /**
     * Undoes the default-network setting made in onStart; the position is reset so the next start
     * begins from the first command, and the null check covers starts that ended early on the
     * restart page.
     */
    @Override
    public void onStop() {
        super.onStop();
        getView().removeWifiAsDefaultNetwork();
        if (mInstallationCommandQueueManager != null) {
            mInstallationCommandQueueManager.resetCurrentPosition();
            mInstallationCommandQueueManager.stopConnection();
        }
    }

}
