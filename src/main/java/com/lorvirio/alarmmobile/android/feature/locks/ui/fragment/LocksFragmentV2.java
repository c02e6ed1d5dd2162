/*
 * Drives the locks screen: it lists the customer's locks through the shared open/close device base
 * class, asks for confirmation before lock, unlock or unlatch commands are sent, and adds a panel
 * for requesting temporary on-demand codes. A locks-list response that carries on-demand code info
 * rebuilds mCurrentOnDemandCodeInfo and, on its first arrival, inflates that panel from a ViewStub
 * in the activity layout. Tapping the panel opens either a no-codes notice or a confirmation
 * dialog. A positive answer either shows the still-valid code or queues a code request. The code
 * response stores the new code and expiry, shows them in a dialog with a countdown, and refreshes
 * the list, while the code info survives recreation through the saved instance state.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.ViewStub;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.locks.adapters.LockButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.CurrentOnDemandCodeInfo;
import com.lorvirio.alarmmobile.android.feature.locks.ui.OnDemandCodeCountdownTimer;
import com.lorvirio.alarmmobile.android.feature.locks.ui.dialog.OnDemandCodeDialog;
import com.lorvirio.alarmmobile.android.feature.locks.util.OnDemandCodeDateUtils;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestOnDemandCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.OnDemandCodeInfo;
import com.lorvirio.alarmmobile.android.webservice.response.RequestOnDemandCodeResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Set;

public class LocksFragmentV2 extends OpenCloseDeviceFragmentV2<LockPresentable, LockButtonsAdapter, LockShortcutDetails> {

    /**
     * Bundle key under which mCurrentOnDemandCodeInfo is written in onSaveInstanceState and read
     * back in onViewStateRestored.
     */
    private static final String KEY_ON_DEMAND_CODE_INFO = "ON_DEMAND_CODE_INFO";

    /**
     * Stays null until the first list response with code info arrives, so the helpers that touch
     * the panel check it first; the same null check keeps the stub from being inflated twice.
     */
    private ConstraintLayout mOnDemandCodeView;
    private AlarmTextView mAvailableCodesDescription;
    private AlarmTextView mRequestCodeTitle;
    /**
     * Holds the code counts, code and expiry string; it is replaced wholesale by each list
     * response with code info and patched in place by a code-request response.
     */
    private CurrentOnDemandCodeInfo mCurrentOnDemandCodeInfo;

    public static LocksFragmentV2 newInstance(Bundle args) {
        LocksFragmentV2 fragment = new LocksFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getDialogRequestCode() {
        // The same request code is passed to the lock, unlock and unlatch confirmation dialogs
        // built in onCommandControlInteraction, so their results reach the base onDialogFinished.
        return 8347;
    }

    @Override
    protected int getNoDeviceString() {
        return R.string.no_locks_found_message;
    }

    @Override
    protected LockButtonsAdapter getButtonAdapter() {
        return new LockButtonsAdapter(getContext(), mCommandButtonsWidget, this, shouldEnableButtons());
    }

    @Override
    protected PermissionEnum getWritePermissionEnum() {
        return PermissionEnum.LOCKS_IN_APP;
    }

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int selectedCustomerId) {
        return new LocksListRequest(selectedCustomerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int selectedCustomerId, ArrayList<Integer> checkedDevicesList, int desiredState) {
        // The customer id comes from getSelectedCustomerId() rather than the selectedCustomerId
        // parameter; the device ids, desired state and the trailing true go straight into the
        // request.
        return new LockUnlockLocksRequest(getSelectedCustomerId(), checkedDevicesList, desiredState, true);
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest sendOpenCloseDevicesRequest, ArrayList<Integer> checkedDevicesList, int desiredState) {
        // The listener gets the same request, device list and desired state, plus the source label
        // "Feature Screen", which sendOpenCloseCommand also uses for analytics.
        return new LockUnlockLocksRequestListener(sendOpenCloseDevicesRequest, getAlarmApplication(), checkedDevicesList, desiredState, "Feature Screen");
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T response) {
        return response instanceof GetLocksListResponse;
    }

    @Override
    protected ArrayList<LockPresentable> getCachedDevicePresentables() {
        // Returns null when no locks-list response is cached; otherwise it builds presentables
        // with the current write permission and runs checkForNoRemoteDevices on them before
        // returning.
        GetLocksListResponse response = getCachedResponse(GetLocksListResponse.class);

        if (response != null) {
            ArrayList<LockPresentable> presentableList = PresentableFactoryUtils.getLockPresentableListCreator(getAlarmApplication(), hasWritePermission()).createPresentableList(response.getLocksList());

            checkForNoRemoteDevices(presentableList);

            return presentableList;
        }

        return null;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_locks;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle requestData) {
        // The base class handles the response first, so the device list is updated before the
        // on-demand code state; any other response type gets only the base handling.
        super.doHandleUpdate(response, requestData);

        if (response instanceof GetLocksListResponse) {
            handleOnDemandCodeInfoUpdate((GetLocksListResponse) response);
        } else if (response instanceof RequestOnDemandCodeResponse) {
            handleOnDemandCodeResponse((RequestOnDemandCodeResponse) response);
        }
    }

    private void handleOnDemandCodeResponse(RequestOnDemandCodeResponse response) {
        // This patches the existing info object, which only a list response creates. With a future
        // expiry, the description refresh switches the title to the show-code text. doRefresh then
        // reloads the list, and its response rebuilds the info with the server's counts.
        mCurrentOnDemandCodeInfo.setOnDemandCode(response.getOnDemandCode());
        mCurrentOnDemandCodeInfo.setExpirationUtc(response.getOnDemandCodeExpirationUtc());
        updateOnDemandCodeRequestViewDescription();
        showTemporaryAccessCodeDialogAndSetDismissCountdown();
        doRefresh();
    }

    private void handleOnDemandCodeInfoUpdate(GetLocksListResponse response) {
        // A list response without code info leaves the current info and the panel untouched.
        if (response.getOnDemandCodeInfo() != null) {
            OnDemandCodeInfo onDemandCodeInfo = response.getOnDemandCodeInfo();
            mCurrentOnDemandCodeInfo = new CurrentOnDemandCodeInfo(onDemandCodeInfo.getAvailableOnDemandCodes(),
                    onDemandCodeInfo.getTotalOnDemandCodes(),
                    onDemandCodeInfo.getOnDemandCodeForLogin(),
                    onDemandCodeInfo.getOnDemandCodeExpirationUtc());

            // Inflates the panel only on the first response; later responses just refresh its text
            // and state.
            if (mOnDemandCodeView == null) {
                showOnDemandCodeRequestView();
            }

            updateOnDemandCodeRequestViewEnabledState();
            updateOnDemandCodeRequestViewDescription();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when no code info has arrived yet, in which case the stored value is null.
        outState.putParcelable(KEY_ON_DEMAND_CODE_INFO, mCurrentOnDemandCodeInfo);
    }

    @Override
    public void onCommandControlInteraction(CommandButton control) {
        Bundle arguments = new Bundle();
        // With no lock selected, no command dialog opens and a prompt is shown instead.
        if (mBasicSingleMultiView.getSelectedDevicesIds().size() > 0) {
            // Positions 0 (unlock) and 1 (unlatch) both send DESIRED_STATE 3 and differ only in
            // the confirmation message; position 2 (lock) sends 2. Any other position does
            // nothing.
            switch (control.getControlPosition()) {
                case 0:
                    arguments.putInt("DESIRED_STATE", 3);
                    showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.locks_dialog_confirmation_message_unlock),
                            arguments, 8347,
                            R.string.locks_dialog_confirmation_button_positive,
                            R.string.locks_dialog_confirmation_button_negative));
                    break;
                case 1:
                    arguments.putInt("DESIRED_STATE", 3);
                    showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.locks_dialog_confirmation_message_unlatch),
                            arguments, 8347,
                            R.string.locks_dialog_confirmation_button_positive,
                            R.string.locks_dialog_confirmation_button_negative));
                    break;
                case 2:
                    arguments.putInt("DESIRED_STATE", 2);
                    showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.locks_dialog_confirmation_message_lock),
                            arguments, 8347,
                            R.string.locks_dialog_confirmation_button_positive,
                            R.string.locks_dialog_confirmation_button_negative));
                    break;
            }
        } else {
            showGenericFragmentDialog(R.string.locks_you_must_select_one_lock);
        }
    }

    @Override
    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> selectedDevices) {
        // The analytics label is "Lock" only for state 2; any other state, including the 3 sent by
        // unlock and unlatch, is logged as "Unlock".
        ADCAnalyticsUtilsActions.feature("Locks", "Feature Screen", desiredState == 2 ? "Lock" : "Unlock");

        super.sendOpenCloseCommand(desiredState, selectedDevices);

        speakOpenClose(desiredState,
                getString(R.string.locks_unlock_command_sent),
                getString(R.string.locks_lock_command_sent));
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Names outside these three request classes are ignored; RequestOnDemandCodeRequest is
        // listed so that its response reaches doHandleUpdate.
        return LocksListRequest.class.getCanonicalName().equals(requestName)
                || LockUnlockLocksRequest.class.getCanonicalName().equals(requestName)
                || RequestOnDemandCodeRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getAlarmApplication().getUberPollingManager().getPollingLockIds();
    }

    @Override
    protected void updateCommandButtons() {
        // The panel's enabled state is recomputed here as well, because it depends on the current
        // lock selection.
        mCommandButtonsWidgetAdapter.enableDisableButtons(mBasicSingleMultiView.getSelectedDeviceState(),
                shouldHideDisabledButtons(), mBasicSingleMultiView.getSelectedDevicesIds());
        updateOnDemandCodeRequestViewEnabledState();
    }

    @Override
    protected boolean shouldHideDisabledButtons() {
        // Disabled buttons are also hidden when mHasNoRemoteDevices is set, not only under the
        // base rule.
        return mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the code info after recreation. The panel itself is not re-inflated here;
            // the next list response with code info does that and replaces this info.
            mCurrentOnDemandCodeInfo = savedInstanceState.getParcelable(KEY_ON_DEMAND_CODE_INFO);
        }
    }

    @Override
    public void onDialogFinished(int targetRequestCode, int resultCode, Intent data) {
        // 85678 is the request code of the confirmation built in handleOnDemandCodeRequest. A
        // positive answer shows a still-valid code again instead of requesting another; everything
        // else, including the lock confirmations, goes to the base class.
        if (targetRequestCode == 85678 && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            if (hasActiveOnDemandCode()) {
                showTemporaryAccessCodeDialogAndSetDismissCountdown();
            } else {
                doGetOnDemandCode();
            }
        } else {
            super.onDialogFinished(targetRequestCode, resultCode, data);
        }
    }

    private void showTemporaryAccessCodeDialogAndSetDismissCountdown() {
        // Does nothing while the fragment is detached. The dismiss listener cancels the timer so
        // it stops ticking once the dialog is gone, and the timer starts only after the dialog has
        // been handed to showFragmentDialog.
        if (getContext() != null) {
            OnDemandCodeDialog onDemandCodeDialog = OnDemandCodeDialog.newInstance(
                    getString(R.string.temporary_employee_access_code),
                    getOnDemandCodeExpirationDescription(getContext()),
                    mCurrentOnDemandCodeInfo.getOnDemandCode());
            CountDownTimer countDownTimer = new OnDemandCodeCountdownTimer(onDemandCodeDialog, getContext());
            onDemandCodeDialog.setOnDemandCodeDialogListener(dialog -> countDownTimer.cancel());
            showFragmentDialog(onDemandCodeDialog);
            countDownTimer.start();
        }
    }

    private String getOnDemandCodeExpirationDescription(Context context) {
        String expirationUtc = mCurrentOnDemandCodeInfo.getExpirationUtc();
        // An empty expiry gives an empty description and skips the date parse.
        if (expirationUtc.isEmpty()) return "";
        // Parsed in the app's time zone from AlarmDateUtils, then described relative to now at
        // minute resolution.
        long expirationUtcMillis = BaseStringUtils.parseXmlDateWithTimeZone(expirationUtc, AlarmDateUtils.getTimeZone()).getTime();

        return OnDemandCodeDateUtils.getOnDemandCodeExpirationString(context, System.currentTimeMillis(),
                expirationUtcMillis, DateUtils.MINUTE_IN_MILLIS);
    }

    private void updateOnDemandCodeRequestViewEnabledState() {
        Context context = getContext();
        // Skipped until the panel is inflated, the code info exists and a context is available.
        if (mOnDemandCodeView != null && mCurrentOnDemandCodeInfo != null && context != null) {
            boolean hasSelectedDevices = !mBasicSingleMultiView.getSelectedDevicesIds().isEmpty();
            int availableCodes = mCurrentOnDemandCodeInfo.getAvailableCodes();
            boolean hasActiveOnDemandCode = hasActiveOnDemandCode();
            @ColorInt
            int textColor = ContextCompat.getColor(context,
                    hasSelectedDevices && (availableCodes > 0 || hasActiveOnDemandCode) ?
                            R.color.text_primary : R.color.locks_odc_disabled);
            mRequestCodeTitle.setTextColor(textColor);
            mAvailableCodesDescription.setTextColor(textColor);

            // The clickable state follows a different rule from the colour. With no lock selected,
            // 0 codes left and no active code, the panel stays enabled, so a tap shows the
            // no-codes notice. With no lock selected and 2 codes left, it is disabled.
            mOnDemandCodeView.setEnabled(hasSelectedDevices || (availableCodes == 0 && !hasActiveOnDemandCode));
        }
    }

    private void updateOnDemandCodeRequestViewDescription() {
        if (mCurrentOnDemandCodeInfo != null) {
            // The title offers to show the code while one is still active, and to request a code
            // otherwise.
            if (hasActiveOnDemandCode()) {
                mRequestCodeTitle.setText(Html.fromHtml(getString(R.string.show_code)));
            } else {
                mRequestCodeTitle.setText(Html.fromHtml(getString(R.string.request_a_code)));
            }

            // The available count picks the plural form and is also the first format argument; for
            // example, 2 and 5 fill the available and total placeholders.
            mAvailableCodesDescription.setText(
                    getResources().getQuantityString(R.plurals.odc_available_codes,
                            mCurrentOnDemandCodeInfo.getAvailableCodes(),
                            mCurrentOnDemandCodeInfo.getAvailableCodes(),
                            mCurrentOnDemandCodeInfo.getTotalCodes()));
        }
    }

    private boolean hasActiveOnDemandCode() {
        // Short-circuiting means the expiry is parsed only when both the code and the expiry
        // string are non-empty.
        return hasOnDemandCodeData() && isOnDemandCodeUtcValid();
    }

    private boolean isOnDemandCodeUtcValid() {
        long currentTimeInMillis = System.currentTimeMillis();
        String expirationUtc = mCurrentOnDemandCodeInfo.getExpirationUtc();
        long expirationUtcMillis = BaseStringUtils.parseXmlDateWithTimeZone(expirationUtc, AlarmDateUtils.getTimeZone()).getTime();

        // An expiry exactly equal to the current time already counts as expired.
        return currentTimeInMillis < expirationUtcMillis;
    }

    private boolean hasOnDemandCodeData() {
        return mCurrentOnDemandCodeInfo != null
                && !BaseStringUtils.isNullOrEmpty(mCurrentOnDemandCodeInfo.getOnDemandCode())
                && !BaseStringUtils.isNullOrEmpty(mCurrentOnDemandCodeInfo.getExpirationUtc());
    }

    private void showOnDemandCodeRequestView() {
        // The stub is looked up in the activity's layout, not the fragment's view. inflate
        // replaces the stub in its parent, which is why this runs only while mOnDemandCodeView is
        // null.
        ViewStub additionalInfoLayoutStub = getActivity().findViewById(R.id.additional_info_layout_stub);
        additionalInfoLayoutStub.setLayoutResource(R.layout.on_demand_code_request_layout);
        mOnDemandCodeView = (ConstraintLayout) additionalInfoLayoutStub.inflate();
        mRequestCodeTitle = mOnDemandCodeView.findViewById(R.id.request_a_code_title);
        mAvailableCodesDescription = mOnDemandCodeView.findViewById(R.id.odc_available_codes_info);

        // Fills in the text right away; the caller sets the enabled state and colours afterwards.
        updateOnDemandCodeRequestViewDescription();

        mOnDemandCodeView.setOnClickListener(v -> handleOnDemandCodeRequest());
    }

    private void handleOnDemandCodeRequest() {
        // No codes left and no active code lead to an informational dialog with request code -1,
        // which onDialogFinished passes to the base class. Otherwise a confirmation with request
        // code 85678 and no arguments opens.
        if (mCurrentOnDemandCodeInfo.getAvailableCodes() == 0 && !hasActiveOnDemandCode()) {
            showFragmentDialog(new AlarmDialogFragmentNew.Builder(this, -1)
                    .title(R.string.odc_no_available_codes_title)
                    .message(R.string.odc_no_available_codes_description)
                    .positiveButton(R.string.okay)
                    .build());
        } else {
            showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                    getString(R.string.request_temporary_code_confirm),
                    null, 85678,
                    R.string.request, R.string.cancel));
        }
    }

    private void doGetOnDemandCode() {
        // Greys out and disables the panel while the request runs; the response handling or a
        // cancelled retry restores its text and state.
        showRequestOnDemandCodeProgressView();
        RequestOnDemandCodeRequest onDemandCodeRequest = new RequestOnDemandCodeRequest(getSelectedCustomerId());
        // isUpdateRelevant accepts this request's class name, and doHandleUpdate handles the
        // resulting RequestOnDemandCodeResponse.
        onDemandCodeRequest.setListener(new BaseModelRequestListener<>(onDemandCodeRequest, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(onDemandCodeRequest);
    }

    private void showRequestOnDemandCodeProgressView() {
        Context context = getContext();
        if (context != null) {
            mOnDemandCodeView.setEnabled(false);
            mRequestCodeTitle.setTextColor(ContextCompat.getColor(context, R.color.locks_odc_disabled));
            mAvailableCodesDescription.setTextColor(ContextCompat.getColor(context, R.color.locks_odc_disabled));
            mAvailableCodesDescription.setText(getString(R.string.requesting));
        }
    }

    @Override
    public void onRetryDialogCanceled(String requestName) {
        super.onRetryDialogCanceled(requestName);
        // Undoes the requesting state after the user cancels the retry of a code request, by
        // recomputing the text, colours and enabled state from the unchanged info.
        if (requestName.equals(RequestOnDemandCodeRequest.class.getCanonicalName())) {
            updateOnDemandCodeRequestViewDescription();
            updateOnDemandCodeRequestViewEnabledState();
        }
    }
}
