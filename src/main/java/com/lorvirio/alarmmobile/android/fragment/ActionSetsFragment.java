/*
 * Two paths meet in updateUI. onStart draws rows from whatever GetActionSetsResponse is cached and
 * then asks the main activity for a fresh dashboard. When a dashboard, run, save or delete request
 * reports back, isUpdateRelevant lets it through, and doHandleUpdate stops the refresh indicator
 * and redraws from the cache. Edit mode comes from the fragment arguments and decides what a row
 * tap and the menu button do. The edit button opens a second copy of this screen in edit mode,
 * whose add button opens a blank scene editor.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.ExecuteActionSetDialogFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Full screen list of the action sets (scenes) held in the cached {@link GetActionSetsResponse},
 * which comes in with the dashboard. Tapping a set asks for confirmation and runs it. In edit mode a
 * tap opens the set in {@link CreateActionSetFragment} instead, and the menu offers a new set.
 */
public class ActionSetsFragment extends AlarmFragment {

    /**
     * Argument key for edit mode, written by newInstance(boolean) and read in onCreateView.
     */
    private static final String EXTRA_EDIT_MODE = "EXTRA_EDIT_MODE";

    /**
     * Request code given to the run confirmation dialog; onDialogFinished acts only on results
     * carrying it.
     */
    private static final int DIALOG_CONFIRM_RUN_ACTION_SET = 1;

    /**
     * Edit mode adds MENU_ITEM_ADD and normal mode adds MENU_ITEM_EDIT, never both.
     */
    private static final int MENU_ITEM_EDIT = 1;

    private static final int MENU_ITEM_ADD = 2;

    /**
     * Chosen at each view creation; it decides row taps, the menu button and the back arrow.
     */
    private boolean mEditMode;

    /**
     * Container that updateUI empties and refills. It is null before onCreateView, which updateUI
     * checks for.
     */
    private LinearLayout mRows;

    /**
     * Shown in place of rows when no action sets are cached, hidden otherwise.
     */
    private TextView mEmptyText;

    public static ActionSetsFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Edit mode goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ActionSetsFragment newInstance(boolean editMode) {
        ActionSetsFragment fragment = new ActionSetsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_EDIT_MODE, editMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments mean normal mode.
        mEditMode = args != null && args.getBoolean(EXTRA_EDIT_MODE, false);

        ScrollView scrollView = new ScrollView(getActivity());
        // Lets the content fill the whole screen height even when there are few rows.
        scrollView.setFillViewport(true);

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEmptyText = new TextView(getActivity());
        mEmptyText.setText(R.string.action_sets_none);
        int padding = (int) ScreenUtils.dpToPixels(16);
        mEmptyText.setPadding(padding, padding, padding, padding);
        // Hidden until updateUI finds nothing to list.
        mEmptyText.setVisibility(View.GONE);
        content.addView(mEmptyText);

        mRows = new LinearLayout(getActivity());
        mRows.setOrientation(LinearLayout.VERTICAL);
        content.addView(mRows, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the cached sets straight away; the refresh below redraws them when the dashboard
        // reply comes in.
        updateUI();
        // the list is asked for again, so a scene saved on the screen opened from here shows at once
        doRefresh();
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Without a main activity no request is sent, so the refresh indicator is cleared here
        // rather than waiting for a reply.
        if (getMainActivity() != null) {
            getMainActivity().performDashboardRequest(1);
        } else {
            clearRefreshing();
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Rebuilds one row per action set from the cached response, in the order the server sent them.
     */
    private void updateUI() {
        // An update can arrive before the view exists, and then there is nothing to draw into.
        if (mRows == null) {
            return;
        }
        // Every update rebuilds the whole list, so clearing first keeps rows from piling up.
        mRows.removeAllViews();

        GetActionSetsResponse response = getCachedResponse(GetActionSetsResponse.class);
        ArrayList<ActionSet> actionSets = response == null ? null : response.getActionSets();

        // No cached reply, a null list and an empty list all end in the empty text.
        if (actionSets == null || actionSets.isEmpty()) {
            mEmptyText.setVisibility(View.VISIBLE);
            return;
        }
        mEmptyText.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final ActionSet actionSet : actionSets) {
            // Inflated without attaching, then added at the end of the loop with full-width
            // parameters.
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.card_action_single_item, mRows, false);
            LinearLayout item = (LinearLayout) row.findViewById(R.id.action_set_layout_item);
            // Puts the icon and name side by side for the full-width row.
            item.setOrientation(LinearLayout.HORIZONTAL);
            ImageView icon = (ImageView) row.findViewById(R.id.action_set_icon);
            TextView name = (TextView) row.findViewById(R.id.action_set_name);
            // the tile's insets fit the dashboard card's 80dp; a full-width row keeps 16dp at its edges and beside the icon
            int inset = (int) ScreenUtils.dpToPixels(16);
            item.setPaddingRelative(inset, item.getPaddingTop(), inset, item.getPaddingBottom());
            name.setPaddingRelative(inset, 0, inset, 0);

            // The image name is mapped to a glyph resource, and a color, when one is given, tints
            // it.
            icon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
            String color = actionSet.getActionSetImageColor(getResources());
            if (color != null) {
                try {
                    setGlyphTintColor(icon, Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    // An unreadable color leaves the glyph untinted.
                }
            }
            name.setText(actionSet.getActionSetName());

            // Each listener captures its own final actionSet, so a tap acts on that row's set.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionSetClicked(actionSet);
                }
            });
            mRows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onActionSetClicked(ActionSet actionSet) {
        // In edit mode a non-editable set only shows a notice. Outside edit mode a tap opens the
        // run confirmation dialog, with this fragment and DIALOG_CONFIRM_RUN_ACTION_SET to route
        // the result back.
        if (mEditMode) {
            if (actionSet.isEditable()) {
                startNewFragment(CreateActionSetFragment.newInstance(actionSet), true);
            } else {
                showGenericFragmentDialog(R.string.scene_not_editable);
            }
        } else {
            showFragmentDialog(ExecuteActionSetDialogFragment.newInstance(this, DIALOG_CONFIRM_RUN_ACTION_SET, actionSet));
        }
    }

    /**
     * Result code 1 means the user confirmed running the set; the id and type come back in the
     * "extra_args" bundle the dialog was built with.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Other dialogs, a non-positive result or a missing intent go to the base class.
        if (requestCode != DIALOG_CONFIRM_RUN_ACTION_SET || resultCode != BaseAlarmDialogFragment.RESULT_POSITIVE || data == null) {
            super.onDialogFinished(requestCode, resultCode, data);
            return;
        }
        Bundle extraArgs = data.getBundleExtra("extra_args");
        // Without the extras nothing is run, and the base class is not called either.
        if (extraArgs == null) {
            return;
        }
        long actionSetId = extraArgs.getLong("SCENE_ID");
        int actionSetType = extraArgs.getInt("ACTION_SET_TYPE");
        // getLong returns 0 when SCENE_ID is absent, so a zero id stops here before any analytics
        // or request.
        if (actionSetId == 0) {
            return;
        }
        // Logged before the request is queued, so it records the confirmed tap whatever the
        // outcome of the run.
        ADCAnalyticsUtilsActions.logSceneAnalytics(actionSetType, "Feature Screen", "Run Scene");
        // Built for the selected customer and handed to the application's request processor queue
        // rather than sent here.
        ExecuteActionSetRequest request = new ExecuteActionSetRequest(getSelectedCustomerId(), actionSetId);
        request.setListener(new ExecuteActionSetRequestListener(request, AlarmMobile.getApplicationInstance(), "Feature Screen"));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Users without CREATE_CHANGE_ACTIONS write permission get neither button.
        if (!hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
            return;
        }
        if (mEditMode) {
            View addButton = addMenuItem(menu, MENU_ITEM_ADD, R.string.add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a blank scene in CreateActionSetFragment.
                    startNewFragment(CreateActionSetFragment.newInstanceCreateCompletelyNewActionSet(), true);
                }
            });
        } else {
            View editButton = addMenuItem(menu, MENU_ITEM_EDIT, R.string.edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a new instance of this screen in edit mode instead of switching this
                    // one.
                    startNewFragment(ActionSetsFragment.newInstance(true), true);
                }
            });
        }
    }

    @Override
    public boolean showHistory() {
        // True exactly for the users who get no menu button in initOptionsMenu.
        return !hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public int getTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        // Only the edit-mode copy, opened from the edit button, shows a back arrow.
        return mEditMode;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares the given request class by canonical name, returning true for dashboard, run,
        // save and delete requests.
        return DashboardRequest.class.getCanonicalName().equals(requestClass)
                || ExecuteActionSetRequest.class.getCanonicalName().equals(requestClass)
                || SaveActionSetRequest.class.getCanonicalName().equals(requestClass)
                || DeleteActionSetRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // The response itself is not read; the list is redrawn from the cache whatever kind of
        // reply came in.
        clearRefreshing();
        updateUI();
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Stops the refresh indicator when a request could not be sent for lack of a connection.
        super.handleNoConnection(request);
        clearRefreshing();
    }
}
