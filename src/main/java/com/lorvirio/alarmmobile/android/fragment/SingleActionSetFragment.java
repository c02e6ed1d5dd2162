/*
 * Shows one scene (action set) passed in the arguments under "EXTRA_ACTION_SET": its device rows,
 * a malfunction row, a no-device message and a confirm button that runs it. onCreateView inflates
 * a scroll view, adds a placeholder holding the rows and sets the title. onStart wires the confirm
 * button and draws the rows when a cached GetActionSetsResponse exists, then refreshes. onResume
 * closes the screen once the cached list no longer holds this set's id. Running the scene queues
 * an ExecuteActionSetRequest and returns the id as a fragment result. The screen closes when that
 * request's response arrives, and thermostat or audio list responses redraw the rows.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.sectoralarm.sectoradc.R;

import java.util.HashMap;

public class SingleActionSetFragment extends AlarmFragment
{
    /**
     * Read from the arguments. It stays null if there are no arguments or no parcelable under the
     * key, and then the confirm listener and rows are never set up.
     */
    private ActionSet mActionSet;
    private Button mConfirmBtn;
    private TextView mNoDeviceText;
    private LinearLayout mDeviceRows;
    private LinearLayout mDeviceMalfLinearLayout;
    private ScrollView mScrollView;
    private LinearLayout mDeviceInvalidStateRow;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        super.onCreateView(aInflater, aContainer, aSavedInstanceState);

        View fragmentView = aInflater.inflate(R.layout.action_set_item_scrollable_content, aContainer, false);

        ScrollView scrollView = (ScrollView) fragmentView.findViewById(R.id.action_set_scroll_view);
        mScrollView = scrollView;

        // The placeholder is inflated with the scroll view only for layout params. It is attached
        // to the scroll view below, after its child views are looked up.
        LinearLayout actionSetPlaceholder = (LinearLayout)aInflater.inflate(R.layout.action_set_item_placeholder, scrollView, false);

        mNoDeviceText = (TextView)actionSetPlaceholder.findViewById(R.id.no_device_text);

        mConfirmBtn = (Button) fragmentView.findViewById(R.id.confirm_button);

        // Gives TalkBack a spoken description of the confirm action.
        AccessibilityExtensionsKt.setTalkBackActionDescription(mConfirmBtn, getString(R.string.accessibility_run_scene));

        mDeviceRows = (LinearLayout)actionSetPlaceholder.findViewById(R.id.action_set_devices_rows);
        mDeviceMalfLinearLayout = (LinearLayout)actionSetPlaceholder.findViewById(R.id.device_malfunction_row);
        mDeviceInvalidStateRow = (LinearLayout)actionSetPlaceholder.findViewById(R.id.device_invalid_state_row);

        // Reset before reading the arguments, so a recreated view does not keep a set from an
        // earlier pass.
        mActionSet = null;

        Bundle args = getArguments();

        if (args != null)
        {
            mActionSet = (ActionSet) args.getParcelable("EXTRA_ACTION_SET");
        }

        scrollView.addView(actionSetPlaceholder);

        // Falls back to the generic scene title when the set, its name, or a "" name is missing. A
        // set named "Night" shows "Night".
        if (mActionSet == null || mActionSet.getActionSetName() == null || mActionSet.getActionSetName().equals(""))
            setActionBarText(getResources().getString(R.string.action_set_title));
        else
            setActionBarText(mActionSet.getActionSetName());


        return fragmentView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The cached list only gates setup. The rows are drawn from mActionSet taken from the
        // arguments, not from the cached entry.
        GetActionSetsResponse response = getCachedResponse(GetActionSetsResponse.class);

        if (response != null)
        {
            setActionSet(response);
        }

        doRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs after onStart on every return to the screen. With no cached list the fragment stays
        // open, and with a list lacking this id it closes.
        final GetActionSetsResponse response = getCachedResponse(GetActionSetsResponse.class);

        // Exit the fragment if the action set has been deleted
        if (response != null && mActionSet != null && !response.containsActionSet(mActionSet.getActionSetId()))
            finishFragment();
    }

    private void setActionSet(GetActionSetsResponse aResponse)
    {
        // Both must be present; otherwise the confirm button gets no listener here.
        if (aResponse != null && mActionSet != null)
        {

            mConfirmBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Analytics are logged before the request is queued, using the same "Feature
                    // Screen" source as the listener below.
                    ADCAnalyticsUtilsActions.logSceneAnalytics(mActionSet.getActionSetType(), "Feature Screen", "Run Scene");

                    ExecuteActionSetRequest request = new ExecuteActionSetRequest(getSelectedCustomerId(), mActionSet.getActionSetId());
                    request.setListener(new ExecuteActionSetRequestListener(request, AlarmMobile.getApplicationInstance(), "Feature Screen"));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);

                    // The result is set as soon as the button is tapped, before the outcome is
                    // known, and carries the scene id under "RUN_SCENE".
                    Bundle data = new Bundle();
                    data.putLong("RUN_SCENE", mActionSet.getActionSetId());
                    setFragmentResults(data);
                }
            });

            updateUI(mActionSet);
        }
    }

    @Override
    public void initOptionsMenu(Menu aMenu, MenuInflater aInflater)
    {

        // The edit item is added only with write permission on actions. showHistory returns the
        // opposite, so the menu shows either edit or history.
        if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS))
        {
            View actionSetEditButton = addMenuItem(aMenu, 1, R.string.edit);

            AccessibilityExtensionsKt.setTalkBackActionDescription(actionSetEditButton, getString(R.string.accessibility_edit_button), getString(R.string.accessibility_edit_scene));

            // Keep a reference to the CreateActionSetFragment used to edit this ActionSet
            actionSetEditButton.setTag(CreateActionSetFragment.newInstance(mActionSet));

            // The editor fragment was built once, when the menu was created, from mActionSet as it
            // was then; a click takes that instance from the tag.
            actionSetEditButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The analytics call carries the scene type as a "Scene" property.
                    HashMap<String, String> customProperties = new HashMap<String, String>();

                    customProperties.put("Scene", ADCAnalyticsUtilsActions.stringForSceneType(mActionSet.getActionSetType()));
                    ADCAnalyticsUtilsActions.feature("Scenes", "Feature Screen", "Edit Scene", customProperties);

                    // Sets the server marks as not editable get a dialog instead of the editor.
                    if (mActionSet.isEditable())
                        startNewFragment((AlarmFragment) view.getTag(), true);
                    else
                        showGenericFragmentDialog(R.string.scene_not_editable);
                }
            });
        }
    }

    @Override
    public boolean showHistory()
    {
        return !hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.action_set_title;
    }

    @Override
    public boolean hasTitle()
    {
        // There is no standard title, because onCreateView sets the action bar text directly.
        return false;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Requests are matched by canonical name: running the scene, plus the thermostat and audio
        // lists whose states appear in the rows.
        return ExecuteActionSetRequest.class.getCanonicalName().equals(requestClass) ||
                ThermostatsListRequest.class.getCanonicalName().equals(requestClass) ||
                GetAudioControllersRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T aResponse, Bundle aExtras)
    {
        // First they clicked scene. Wait for the success then close
        if (aResponse instanceof ExecuteActionSetResponse)
        {
            // The close happens only while resumed. A response that arrives while paused leaves
            // the screen open, because onResume closes it only for a deleted set.
            if (isResumed())
                finishFragment();
        }
        // Updating their states for thermostat status/audio status
        else if (aResponse instanceof GetThermostatsListResponse || aResponse instanceof GetAudioControllersResponse)
        {
            // Rows are redrawn so thermostat and audio states match the latest lists. This is
            // skipped when no set was passed in.
            if (mActionSet != null)
                updateUI(mActionSet);
        }
    }

    private void updateUI(ActionSet aActionSet)
    {
        // The old rows are removed first so that repeated updates do not stack duplicate rows.
        mDeviceRows.removeAllViews();
        initAllRows(aActionSet);
    }

    private void initAllRows(ActionSet aActionSet)
    {
        // The scan stops at the first malfunctioning action. For example, actions [ok,
        // malfunction, ok] stop at the second one.
        boolean showMalfunction = false;

        // Loop through all devices to see if any are malfunctioning and set the flag if they are.
        for (BaseAction action : aActionSet.getBaseActions())
        {
            if(action.isInMalfunction())
            {
                showMalfunction = true;
                break;
            }
        }

        initNoDeviceText(aActionSet);

        ActionsUtils.initActions(aActionSet, mDeviceRows, mDeviceInvalidStateRow, false, getActivity());

        // The malfunction row is made visible here whenever at least one action reports a
        // malfunction.
        if(showMalfunction)
        {
            mDeviceMalfLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initNoDeviceText(ActionSet aActionSet)
    {
        // An empty set shows the no-device message and disables the confirm button, so an empty
        // scene cannot be run.
        if (aActionSet.getBaseActions().size() == 0)
        {
            mNoDeviceText.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(false);
        }
    }

}
