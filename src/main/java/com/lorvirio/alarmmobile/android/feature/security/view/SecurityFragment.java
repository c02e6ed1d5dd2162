/*
 * Shows each partition of the security system with its state and arming buttons, then the security
 * sensors, all inside one scroll view. onStart draws from the cached security system response when
 * there is one and otherwise queues a list request. A GetSecuritySystemListResponse later passed
 * to doHandleUpdate redraws the screen on the UI thread. updateUi rebuilds every partition row
 * from scratch, and each button sends a command for its own partition through sendArmingCommand.
 * Buttons are enabled only with write permission for remote arming and while their partition is
 * not being polled.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Full security screen: every partition with its arming state and the arming commands the user
 * may send, followed by the security sensors.
 */
public class SecurityFragment extends AlarmFragment {

    /**
     * Set in onCreateView and null before it, which updateUi checks before drawing.
     */
    private LinearLayout mPartitionsLayout;
    private SensorStatusView mSensorStatusView;

    public static SecurityFragment newInstance(Bundle args) {
        SecurityFragment fragment = new SecurityFragment();
        // A null argument still gives the fragment a Bundle of its own.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Partition rows sit above the sensor view inside one scrolling column, so both scroll
        // together.
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        mPartitionsLayout = new LinearLayout(getContext());
        mPartitionsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(mPartitionsLayout);
        mSensorStatusView = new SensorStatusView(getContext());
        content.addView(mSensorStatusView);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cached response is drawn at once and no request is sent. Only when nothing is cached
        // is a fresh list requested.
        GetSecuritySystemListResponse response = getCachedResponse(GetSecuritySystemListResponse.class);
        if (response != null) {
            updateUi(response);
        } else {
            SecuritySystemListRequest request = new SecuritySystemListRequest(getSelectedCustomerId());
            // The plain base listener is used here, with no override; drawing is left to
            // doHandleUpdate.
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            queueRequest(request);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Both request types count as relevant, but doHandleUpdate redraws only for a list
        // response. An arming command response on its own changes nothing here.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestClass)
                || SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData) {
        if (response instanceof GetSecuritySystemListResponse) {
            // Posted to the UI thread because updateUi touches views.
            runOnUiThread(() -> updateUi((GetSecuritySystemListResponse) response));
        }
    }

    private void updateUi(GetSecuritySystemListResponse response) {
        // Skips drawing when the view has not been created yet or the fragment is detached, for
        // example when an update arrives after the screen closed.
        if (mPartitionsLayout == null || !isAdded()) {
            return;
        }
        // Rows are rebuilt from scratch on each update, so old buttons and their click listeners
        // are dropped.
        mPartitionsLayout.removeAllViews();
        boolean canArm = hasWritePermission(PermissionEnum.REMOTE_ARMING);
        Set<Integer> pollingIds = getApplicationInstance().getUberPollingManager().getPollingPartitionIds();

        // Null items give no partition rows, but the sensors below are still drawn.
        if (response.getArmingStateItems() != null) {
            for (ArmingStateItem item : response.getArmingStateItems()) {
                // Each partition's buttons are enabled only with write permission and while its id
                // is not being polled. With permission and partition 12 being polled, partition
                // 12's buttons are disabled and the rest are enabled.
                mPartitionsLayout.addView(createPartitionView(item, canArm && !pollingIds.contains(item.getDeviceId())));
            }
        }

        // The sensors come from the same response, and no click listener is passed, unlike on the
        // bypass screen.
        mSensorStatusView.setSensorsUI(AdtArmingViewUtils.getSensorStatusPresentables(response.getOpenClosedAndSAMEnabledSensors(true),
                getApplicationInstance().getUberPollingManager()), response.getArmingStateItems(), null);
    }

    private View createPartitionView(ArmingStateItem item, boolean canArm) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);

        TextView name = new TextView(getContext());
        name.setText(item.getPartitionName());
        row.addView(name);

        TextView state = new TextView(getContext());
        state.setText(getStateText(item.getArmingState()));
        state.setTextColor(ContextCompat.getColor(getContext(), getStateColor(item.getArmingState())));
        row.addView(state);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A button is offered for each of stay, away and disarm except the partition's current
        // state. A partition in ARM_STAY shows away and disarm, while one in ARM_NIGHT or an
        // unknown state shows all three. Night arming has no button.
        if (item.getArmingState() != ArmingStateEnum.ARM_STAY) {
            buttons.addView(createArmingButton(item, ArmingStateEnum.ARM_STAY, R.string.arming_button_arm_stay, canArm));
        }
        if (item.getArmingState() != ArmingStateEnum.ARM_AWAY) {
            buttons.addView(createArmingButton(item, ArmingStateEnum.ARM_AWAY, R.string.arming_button_arm_away, canArm));
        }
        if (item.getArmingState() != ArmingStateEnum.DISARM) {
            buttons.addView(createArmingButton(item, ArmingStateEnum.DISARM, R.string.arming_dialog_disarm, canArm));
        }
        row.addView(buttons);
        return row;
    }

    /**
     * Buttons are created even when disabled, so a user without permission still sees which
     * commands exist.
     */
    private Button createArmingButton(ArmingStateItem item, ArmingStateEnum desiredState, int textRes, boolean enabled) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setEnabled(enabled);
        // The partition id and target state are captured when the row is built, and the next
        // updateUi replaces them.
        button.setOnClickListener(v -> sendArmingCommand(item.getDeviceId(), desiredState));
        return button;
    }

    private void sendArmingCommand(int partitionId, ArmingStateEnum desiredState) {
        ArrayList<Integer> partitionIds = new ArrayList<>();
        partitionIds.add(partitionId);
        // No arming options or sensor bypasses are sent, so the visible state and the report below
        // both use an empty option set.
        SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(getSelectedCustomerId(), partitionIds, desiredState);
        ArmingStateEnum desiredVisibleState = ArmingUtils.getDesiredStateForStateAndOptions(desiredState, new HashSet<>());
        request.setListener(new SendArmingCommandForPartitionsRequestListener(request, getApplicationInstance(), partitionIds,
                desiredVisibleState, "Security"));
        queueRequest(request);
        showProgressIndicator(false);
        // Reported with the same visible state and source label that the listener was given.
        ArmingUtils.flurrySendArmingCommand(desiredVisibleState, new HashSet<>(), "Security");
    }

    /**
     * UNKNOWN, and any state not listed, falls to the unknown text.
     */
    private int getStateText(ArmingStateEnum state) {
        switch (state) {
            case DISARM:
                return R.string.disarmed;
            case ARM_STAY:
                return R.string.arming_button_arm_stay;
            case ARM_AWAY:
                return R.string.arming_button_arm_away;
            case ARM_NIGHT:
                return R.string.scenes_night_arming;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Night shares the stay colour, as in ArmingStateItemResourcesCollection; any state not listed
     * is light gray.
     */
    private int getStateColor(ArmingStateEnum state) {
        switch (state) {
            case DISARM:
                return R.color.system_disarmed;
            case ARM_STAY:
            case ARM_NIGHT:
                return R.color.system_armed_stay;
            case ARM_AWAY:
                return R.color.system_armed_away;
            default:
                return R.color.light_gray;
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_security;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
