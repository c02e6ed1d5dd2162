/*
 * Shows a device-settings list (a group, or one stand-alone setting) and lets the user change and
 * save it, with the logic held in a presenter and this fragment doing only the view work.
 * newInstance packs every option into the argument Bundle. createPresenter, getMenuTitleResource
 * and getPresenterKey read the same keys back, so a key renamed in one place must be renamed in
 * all of them. The presenter drives the screen through the SettingsFrameworkView methods, which
 * switch between progress, error and list states and open nested settings fragments, web views or
 * dialogs. Dialog results come back through onDialogFinished, routed by request code: 0 for the
 * dropdown dialog and DISCARD_CHANGES_REQUEST_CODE for the discard warning.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClient;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DateHelper;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * The fragment used to display settings in a list and update them
 * as needed.
 */

public class SettingsFrameworkFragment extends AlarmMvpFragment<SettingsFrameworkClient, SettingsFrameworkView, SettingsFrameworkPresenter>
        implements SettingsFrameworkView {

    /**
     * Request code of the discard-changes warning dialog. It must differ from 0, which
     * launchDropdownDialog uses, or onDialogFinished would mix up the two dialogs.
     */
    private static final int DISCARD_CHANGES_REQUEST_CODE = 2;

    private ProgressBar mProgressBar;
    private LinearLayout mWarningLayout;
    private TextView mDescription;
    private TextView mWarningText;
    private TextView mDateUpdatedAt;
    private TextView mErrorTextView;
    private LinearLayout mMainContent;
    private SettingItemsAdapter mSettingsAdapter;
    /**
     * Stays null until onCreateOptionsMenu runs, so anything that touches it must allow for a
     * missing menu.
     */
    private MenuItem mSaveButton;


    /**
     * Same as the full overload, with returnToFeatureScreen fixed to false.
     */
    public static SettingsFrameworkFragment newInstance(String groupId,
                                                        String settingId,
                                                        SettingsListRequestTypeEnum requestType,
                                                        boolean requestDataFromBackend,
                                                        boolean autoSave,
                                                        String messageOnSuccess,
                                                        String messageOnFailure,
                                                        boolean showBackArrow) {
        return newInstance(groupId,
                settingId,
                requestType,
                requestDataFromBackend,
                autoSave,
                messageOnSuccess,
                messageOnFailure,
                showBackArrow,
                false);
    }

    /**
     * requestType must not be null, since toInt is called on it here. The enum is stored as an int
     * and rebuilt later with fromInt.
     */
    public static SettingsFrameworkFragment newInstance(String groupId,
            String settingId,
            SettingsListRequestTypeEnum requestType,
            boolean requestDataFromBackend,
            boolean autoSave,
            String messageOnSuccess,
            String messageOnFailure,
            boolean showBackArrow,
            boolean returnToFeatureScreen) {


        Bundle args = new Bundle();
        args.putString("GROUP_ID", groupId);
        args.putString("SETTING_ID", settingId);
        args.putInt("SETTING_REQUEST_TYPE", requestType.toInt());
        args.putBoolean("SHOULD_REQUEST_DATA_FROM_BACKEND", requestDataFromBackend);
        args.putBoolean("SETTING_AUTO_SAVE_ON_CHANGE", autoSave);
        args.putString("SETTING_SAVE_SUCCESS_MESSAGE", messageOnSuccess);
        args.putString("SETTING_SAVE_FAILURE_MESSAGE", messageOnFailure);
        args.putBoolean("EXTRA_SHOW_BACK_ARROW", showBackArrow);
        args.putBoolean("RETURN_TO_FEATURE_SCREEN", returnToFeatureScreen);
        SettingsFrameworkFragment fragment = new SettingsFrameworkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.device_settings_layout, container, false);

        mMainContent = v.findViewById(R.id.main_content);
        mWarningLayout = v.findViewById(R.id.warning_layout);
        mWarningText = v.findViewById(R.id.warning_text);
        mDateUpdatedAt = v.findViewById(R.id.date_updated);
        mDescription = v.findViewById(R.id.setting_description);

        //Setup recyclerview and list
        RecyclerView recyclerView = v.findViewById(R.id.settings_placeholder_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity()));
        recyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));
        // The adapter holds the presenter, so clicks on rows go straight to presenter methods
        // instead of through this fragment.
        mSettingsAdapter = new SettingItemsAdapter(getPresenter());
        recyclerView.setAdapter(mSettingsAdapter);

        mErrorTextView = v.findViewById(R.id.error);

        mProgressBar = v.findViewById(R.id.progress_bar);

        return v;
    }

    @Override
    public SettingsFrameworkPresenter createPresenter() {
        SettingsFrameworkPresenter presenter;

        Bundle args = getArguments();

        // Missing arguments fall back to defaults: "" for both ids, UNKNOWN for the request type,
        // false for the flags and null for both messages.
        presenter = new SettingsFrameworkPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager(),
                new DateHelper(),
                getSettingIdFromArguments(args),
                getGroupIdFromArguments(args),
                SettingsListRequestTypeEnum.fromInt(getSettingListRequestTypeIntFromArguments(args)),
                BundleUtils.getBoolean(args, "SHOULD_REQUEST_DATA_FROM_BACKEND", false),
                BundleUtils.getBoolean(args, "SETTING_AUTO_SAVE_ON_CHANGE", false),
                BundleUtils.getString(args, "SETTING_SAVE_SUCCESS_MESSAGE", null),
                BundleUtils.getString(args, "SETTING_SAVE_FAILURE_MESSAGE", null),
                BundleUtils.getBoolean(getArguments(), "RETURN_TO_FEATURE_SCREEN", false));

        return presenter;
    }

    @StringRes
    @Override
    public int getMenuTitleResource() {
        Bundle args = getArguments();
        // With no stored type this resolves to UNKNOWN's title resource.
        int listRequestTypeInt = getSettingListRequestTypeIntFromArguments(args);
        return SettingsListRequestTypeEnum.fromInt(listRequestTypeInt).getMenuTitleResource();
    }

    @Override
    public void setupFragmentTitle(String title) {
        setActionBarText(title);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Save checkmark
        mSaveButton = initializeMenuGlyphButton(menu, Menu.FIRST,
                R.string.save, R.string.accessibility_save_changes,
                R.drawable.icn_check, false,
                view -> getPresenter().saveClicked());

        // Runs after mSaveButton is assigned, so an enableSaveButton call made from the presenter
        // here reaches a real menu item.
        getPresenter().onCreateOptionsMenu();

    }

    @Override
    public void enableSaveButton(boolean shouldEnable) {
        // The presenter may ask for this before the options menu exists. In that case the call is
        // dropped.
        if (mSaveButton != null) {
            // "Enable" is done by showing or hiding the item, not by greying it out.
            mSaveButton.setVisible(shouldEnable);
        }
    }

    @Override
    public void setWarningVisibility(boolean shouldDisplayWarnings) {
        mWarningLayout.setVisibility(shouldDisplayWarnings? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWarningText(String warningText) {
        mWarningText.setText(warningText);
    }

    @Override
    public void setDescriptionVisibility(boolean shouldDisplayDescription) {
        mDescription.setVisibility(shouldDisplayDescription? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDescriptionText(String descriptionText) {
        mDescription.setText(descriptionText);
    }

    @Override
    public void setUpdatedAtVisibility(boolean shouldDisplayUpdatedAt) {
        mDateUpdatedAt.setVisibility(shouldDisplayUpdatedAt? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpdatedAtTodayText(String todayTime) {
        // The today variant fills in the time only. The other variant fills in the time and then
        // the date, in that order, into its format string.
        mDateUpdatedAt.setText(String.format(getString(R.string.setting_updated_at_no_date), todayTime));
    }

    @Override
    public void setUpdatedAtOtherThanTodayText(String nonTodayTime, String nonTodayDate) {
        mDateUpdatedAt.setText(String.format(getString(R.string.setting_updated_at_with_date), nonTodayTime, nonTodayDate));
    }

    @Override
    public void showDiscardLocalChangesDialog() {
        showFragmentDialog(DialogFactory.createWarningDialog(this, DISCARD_CHANGES_REQUEST_CODE));
    }

    @Override
    public void showSettingChangedMessage(String message, boolean returnToFeatureScreen) {
        // The toast is shown before the fragment closes. The presenter's flag decides where
        // navigation returns to.
        showToastFromBackground(message);
        finishFragment(returnToFeatureScreen);
    }

    @Override
    public void animateLoadingAtTop() {
        showProgressIndicator(false);
    }

    @Override
    public void setAdapter(ArrayList<SettingPresentable> settingPresentables) {
        // Switches to the list state by showing content and hiding the error. The progress bar is
        // left as it is, since showProgressBar handles it.
        mMainContent.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mSettingsAdapter.setSettingsList(settingPresentables);
    }


    @Override
    public void showStandAloneSetting(String settingId,
                                      SettingsListRequestTypeEnum settingCategory,
                                      String messageOnSuccess,
                                      String messageOnFailure,
                                      boolean saveOnStandAloneNavigate) {

        // Opens a new instance for one setting: the group id is empty, nothing is fetched from the
        // backend, and auto-save comes from saveOnStandAloneNavigate. The back-arrow setting is
        // copied from this screen, and returnToFeatureScreen falls back to false through the
        // shorter overload.
        startNewFragment(SettingsFrameworkFragment.newInstance("",
                settingId,
                settingCategory,
                false,
                saveOnStandAloneNavigate,
                messageOnSuccess,
                messageOnFailure,
                showBackArrow()), true);
    }

    @Override
    public void showWebViewSetting(int webViewItemId, String title) {
        startNewFragment(EmberWebViewFragment.newInstance(webViewItemId, title, true), true);
    }

    @Override
    public void showGroupSettings(String groupId,
                                  SettingsListRequestTypeEnum requestTypeEnum,
                                  String messageOnSuccess,
                                  String messageOnFailure,
                                  boolean requestDataFromBackend,
                                  boolean autoSaveOnChange) {

        // Mirror of showStandAloneSetting for a group: the setting id is empty, and the
        // backend-fetch and auto-save flags are passed through.
        startNewFragment(SettingsFrameworkFragment.newInstance(groupId,
                "",
                requestTypeEnum,
                requestDataFromBackend,
                autoSaveOnChange,
                messageOnSuccess,
                messageOnFailure,
                showBackArrow()), true);
    }

    @Override
    public boolean handleBackArrow() {
        // The back arrow and the back button (below) both return the presenter's
        // shouldShowDiscardDialog, so both behave the same when there are unsaved changes.
        return getPresenter().shouldShowDiscardDialog();
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().shouldShowDiscardDialog();
    }

    @Override
    public String getTitleString() {
        // The title text is set later from the presenter through setupFragmentTitle, so no fixed
        // string is returned here.
        return "";
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void finishFragment(boolean returnToFeatureScreen) {
        // When true, the base class's int overload is called with 2. Otherwise the plain
        // finishFragment is used.
        if (returnToFeatureScreen) {
            finishFragment(2);
        } else {
            finishFragment();
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {

        // Case 0 is the dropdown dialog from launchDropdownDialog. Its "extra_args" bundle returns
        // the row key and setting id put in there, and the presenter receives them in (settingId,
        // rowKey) order. The data is only read on a positive result, and the list is refreshed
        // even when the dialog is cancelled.
        switch(requestCode) {
            case 0 :
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    Bundle extra = data.getBundleExtra("extra_args");
                    // The row key falls back to "", but the setting id has no fallback, so it is
                    // null if the key is missing.
                    String settingItemRowKey = extra.getString("DROPDOWN_SETTING_ITEM_ROW_KEY", "");
                    Bundle dropdownSettingIdBundle = data.getBundleExtra("extra_args");
                    String dropdownSettingId = dropdownSettingIdBundle.getString("DROPDOWN_SETTING_ID");

                    getPresenter().settingValueChanged(dropdownSettingId, settingItemRowKey);
                }

                //Updates the view
                mSettingsAdapter.notifyDataSetChanged();
                break;

            case DISCARD_CHANGES_REQUEST_CODE:
                // A non-positive answer does nothing, so the user stays on the screen with the
                // edits kept.
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().doNotSaveChangesClicked();
                }
                break;
        }

    }


    @Override
    public void launchDropdownDialog(DropdownSettingItemRow dataObject, String dropdownSettingId, String rowKey) {
        // These keys must match those read in case 0 of onDialogFinished.
        Bundle args = new Bundle();
        args.putString("DROPDOWN_SETTING_ITEM_ROW_KEY", rowKey);
        args.putString("DROPDOWN_SETTING_ID", dropdownSettingId);

        showFragmentDialog(DialogFactory.createDropdownDialog(this, 0, args, dataObject.getDropdownSettingDialogInfo().getTitle(),
                dataObject.getDropdownSettingDialogInfo().getDescription(),
                dataObject.getDropdownSettingDialogInfo().getButtonText()));
    }

    @Override
    public void showErrorText() {
        // The error state hides both the list and the progress bar, the opposite of setAdapter.
        mMainContent.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar(boolean shouldShow) {
        // The progress bar and the main content are always shown one at a time, and the error text
        // is hidden in either case. For example, true gives progress shown and content hidden, and
        // false gives the reverse.
        mProgressBar.setVisibility(shouldShow? View.VISIBLE : View.GONE);
        mMainContent.setVisibility(shouldShow? View.GONE : View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public String getPresenterKey() {
        Bundle args = getArguments();
        // Each screen gets its own presenter key. For example, type int 3, group "g1" and no
        // setting id give "SettingsFrameworkFragment 3 g1 " with a trailing space, while any other
        // group or setting gives a different key.
        return String.format("%1$s %2$s %3$s %4$s",
                SettingsFrameworkFragment.class.getSimpleName(),
                getSettingListRequestTypeIntFromArguments(args),
                getGroupIdFromArguments(args),
                getSettingIdFromArguments(args));
    }

    private String getSettingIdFromArguments(Bundle args) {
        // "" when absent, matching the empty id that showGroupSettings passes for group screens.
        return BundleUtils.getString(args, "SETTING_ID", "");
    }

    private String getGroupIdFromArguments(Bundle args) {
        return BundleUtils.getString(args, "GROUP_ID","");
    }

    private int getSettingListRequestTypeIntFromArguments(Bundle args) {
        // If the type was never stored, this falls back to UNKNOWN's int, so fromInt still gets a
        // value it can map.
        return BundleUtils.getInt(args, "SETTING_REQUEST_TYPE",
                SettingsListRequestTypeEnum.UNKNOWN.toInt());
    }
}
