/*
 * Lets a user view and change one thermostat's configuration on four screens, selected by
 * mCurrentScreen: 1 user settings, 2 advanced, 3 installation and 4 humidity control. onStart
 * either takes a cached GetThermostatSettingsResponse or queues a fetch, whose reply comes back
 * through doHandleUpdate. Either way initSettings then runs the init methods of the current
 * screen. Each init method reads numbered items from the response's configuration map, checks item
 * and account permissions, and binds widgets whose listeners write edits back with setValueInMap
 * and raise a change flag. Saving may first ask for confirmation, then sendSettings queues a
 * SetThermostatSettingsRequest; its reply clears the cache and closes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.database.ThermostatPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.GetThermostatSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewThermostatSettingsHelpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.RangeSeekBar;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All screen state lives in the fields below: the loaded response whose map every listener edits,
 * the row layouts that are looked up again on each init, the values shown in plus/minus rows, and
 * change flags. Only the flags, the screen number, the sensor map and the humidity state survive
 * recreation, through onSaveInstanceState; the response itself is taken from the cache again in
 * onStart.
 */
public class ThermostatSettingsFragment extends AlarmFragment {

    /**
     * Argument key for the back-arrow flag, which newInstance writes next to the thermostat id and
     * units.
     */
    private static final String EXTRA_SHOW_BACK_ARROW = "EXTRA_SHOW_BACK_ARROW";
    /**
     * Keys for saved instance state. onSaveInstanceState writes each one and onCreateView reads
     * each one back, so a key added to one method must be added to the other or its value is lost
     * on recreation.
     */
    private static final String TEMP_SENSORS_LIST = "TEMP_SENSORS_LIST";
    private static final String CURRENT_SCREEN = "CURRENT_SCREEN";
    private static final String USER_SETTINGS_CHANGED = "USER_SETTINGS_CHANGED";
    private static final String ADVANCED_SETTINGS_CHANGED = "ADVANCED_SETTINGS_CHANGED";
    private static final String INSTALLATION_SETTINGS_CHANGED = "INSTALLATION_SETTINGS_CHANGED";
    private static final String HUMIDITY_CONTROL_OBJECT = "HUMIDITY_CONTROL_OBJECT";
    private static final String HUMIDITY_DISPLAY_SETTING = "HUMIDITY_DISPLAY_SETTING";

    /**
     * Request codes that onDialogFinished handles. USER belongs to the leave-without-saving
     * dialog, and Proceed there closes the fragment. INSTALLATION is shared by the advanced and
     * the installation warning dialogs, and Proceed on either sends the settings.
     */
    private static final int DIALOG_REQUEST_CODE_USER = 1;
    private static final int DIALOG_REQUEST_CODE_INSTALLATION = 2;

    /**
     * Argument keys that newInstance sets and onCreateView reads.
     */
    private static final String SELECTED_THERMOSTAT_ID = "SELECTED_THERMOSTAT_ID";
    private static final String TEMPERATURE_UNITS = "TEMPERATURE_UNITS";

    /**
     * Menu item id. initOptionsMenu uses it to add the help icon, and showHelpIconInActionBar uses
     * it to hide or show that icon.
     */
    private static final int MENU_ITEM_HELP = 1;

    /**
     * Screen number: 1 user, 2 advanced, 3 installation, 4 humidity control. It selects the init
     * method in initSettings, the title in getTitleResource and the step taken in
     * handleBackButton. It is also passed to the help page as its page id. It starts at 1 unless a
     * saved state restores another value.
     */
    private int mCurrentScreen = 1;

    /**
     * Thermostat being edited. It keys the humidity display preference and the lookup in the
     * cached thermostat list.
     */
    private int mSelectedThermostatId;
    /**
     * Stores the local humidity display preference for the selected customer.
     * initHumidityDisplaySettingLayout sets it to null when the thermostat does not support that
     * display.
     */
    private ThermostatPreferencesAdapter mThermostatPreferencesAdapter;

    /**
     * Temperature units taken from the arguments. -1 means unknown, and usesF replaces it with the
     * response's units on first use. 1 means Fahrenheit; any other value is treated as Celsius.
     */
    private int mTemperatureUnits;

    /**
     * Read in onStart before any init method runs. The accent color tints the sliders, and the
     * border color goes into the dropdown backgrounds during open and close animations.
     */
    private int mAccentColor;
    private int mBorderColor;

    /**
     * Root view, inflated once in onCreateView. Every row is found in it or in one of the four
     * frames below.
     */
    private View mLayout;
    private FrameLayout mSaveButton;
    private LinearLayout mSaveCancelButtonLayout;
    private TextView mSaveButtonText;
    private ProgressBar mSaveButtonProgress;

    /**
     * One frame per screen. Each screen's init method makes its own frame visible and sets the
     * other three to GONE, so exactly one frame is shown after any initSettings call.
     */
    private FrameLayout mUserFrameLayout;
    private FrameLayout mAdvancedFrameLayout;
    private FrameLayout mInstallationFrameLayout;
    private FrameLayout mHumidityControlLayout;
    /**
     * Loading panel, made visible only while the first settings fetch is pending and hidden again
     * by hideProgressBar.
     */
    private RelativeLayout mProgressBar;
    /**
     * Kept so the help icon can be hidden on the humidity screen and shown again when the user
     * goes back from it.
     */
    private Menu mOptionsMenu;

    private LinearLayout mSwingOptions;
    private LinearLayout mOvershootOptions;
    /**
     * Cached thermostat list, read once when the view is created. It may be null if the list was
     * never fetched. selectedThermostatSupportsHumidityDisplay reads the cache again instead of
     * using this field.
     */
    private GetThermostatsListResponse response;

    private LinearLayout mHumidityDisplaySettingLayout;
    /**
     * Local choice of whether humidity is displayed. It is not part of the settings request;
     * sendSettings saves it to preferences when the thermostat supports the feature.
     */
    private boolean mHumidityDisplayEnabled;

    // Manual User Settings
    private float swing;
    /**
     * These fields, like swing above, hold the value currently shown in each plus/minus row. The
     * anonymous click listeners read and replace them between clicks. The matching init method
     * seeds each one from its map item, clamped into range.
     */
    private float overshoot;
    private float coolingDifferential;
    private float heatingDifferential;
    /**
     * Stage counts for the installation screen. Heat and aux heat both edit item 2, and cool and
     * pump both edit item 3. Which pair is visible depends on the HVAC type in item 1.
     */
    private float mHeatStages;
    private float mCoolStages;
    private float mPumpStages;
    private float mAuxHeatStages;

    /**
     * Temperature sensors keyed by sensor id. sendSettings sends the ids whose entry is selected.
     * The map goes into the saved-state Bundle as a Serializable and is set to null when back
     * leaves the fragment with nothing unsaved.
     */
    private HashMap<Integer, RtsItem> mEligibleRtsMap;

    /**
     * Settings being edited. Its configuration map is the working copy that all listeners write
     * to. Item ids in this class are plain integers, for example 6 for swing, 19 for the lock and
     * 25 for the configurable terminal.
     */
    private GetThermostatSettingsResponse mResponse;
    /**
     * Humidity control state. It is built from mResponse the first time the humidity row is set up
     * and is carried across recreation as a Parcelable.
     */
    private ThermostatHumidityControl mHumidityControl;

    private LinearLayout mThermostatLockOptions;
    private LinearLayout mHeatTypeLayout;
    private LinearLayout mHvacTypeLayout;
    private LinearLayout mDualFuelLayout;
    private LinearLayout mRecoverySettingLayout;
    private LinearLayout mHeatSetpointOptions;
    private LinearLayout mCoolSetpointOptions;
    private LinearLayout mThermostatEnableFanOnLayout;
    private LinearLayout mThermostatFunctionLayout;
    private LinearLayout mObTerminalLayout;
    private LinearLayout mConfigurableTerminalLayout;

    private LinearLayout thermostatLockDropdownOptionsLayout;

    /**
     * Open/close helper for the lock dropdown. initThermostatLockOptions creates a new one on each
     * build, and both the arrow and every option toggle it.
     */
    private SlideUpDownAnimationHelper mDropdownAnim;
    /**
     * Open/close helper for the configurable terminal dropdown. It stays as a field so a later
     * build can collapse an open list when the terminal is forced to W3.
     */
    private SlideUpDownAnimationHelper mConfigDropdownAnim;

    private LinearLayout mConfigDropdownOptionsLayout;

    /**
     * One change flag per screen. The installation and advanced flags decide which warning the
     * save button shows. Any flag, or a humidity change, makes cancel and back ask before leaving.
     */
    private boolean mChangedUserSettings = false;
    private boolean mChangedAdvancedSettings = false;
    private boolean mChangedInstallationSettings = false;

    /**
     * Passes -1 as units, so usesF takes them from the response, and asks for the back arrow.
     */
    public static ThermostatSettingsFragment newInstance(int thermostatId) {
        return newInstance(thermostatId, -1, true);
    }

    /**
     * Creates the fragment with its thermostat id, units (-1 for unknown) and back-arrow flag as
     * arguments, so the values survive the fragment being recreated by the system.
     */
    public static ThermostatSettingsFragment newInstance(int thermostatId, int tempUnits, boolean showBackArrow) {
        ThermostatSettingsFragment fragment = new ThermostatSettingsFragment();

        Bundle args = new Bundle();
        args.putInt(SELECTED_THERMOSTAT_ID, thermostatId);
        args.putInt(TEMPERATURE_UNITS, tempUnits);
        args.putBoolean(EXTRA_SHOW_BACK_ARROW, showBackArrow);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Inflates the layout, reads arguments, restores saved state and wires the save and cancel
     * buttons. The response is not touched here; onStart loads it and builds the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayout = inflater.inflate(R.layout.thermostat_user_settings_fragment, container, false);

        // Without arguments the id and units keep their default of 0. usesF then treats units as
        // Celsius and never asks the response.
        Bundle args = getArguments();

        if (args != null) {
            mSelectedThermostatId = args.getInt(SELECTED_THERMOSTAT_ID);
            mTemperatureUnits = args.getInt(TEMPERATURE_UNITS);
        }

        // The adapter is created on every view creation, because initHumidityDisplaySettingLayout
        // may have set it to null on an earlier build.
        mThermostatPreferencesAdapter = new ThermostatPreferencesAdapter(getActivity(), getSelectedCustomerId());

        // On recreation the saved flags, screen number and humidity objects are used as they were.
        // Only a fresh start reads the humidity display preference, and only for a thermostat that
        // supports it; otherwise the value stays false.
        if (savedInstanceState != null) {
            // Unchecked cast of whatever onSaveInstanceState stored, which may be null.
            mEligibleRtsMap = (HashMap<Integer, RtsItem>) savedInstanceState.getSerializable(TEMP_SENSORS_LIST);
            mCurrentScreen = savedInstanceState.getInt(CURRENT_SCREEN);
            mChangedUserSettings = savedInstanceState.getBoolean(USER_SETTINGS_CHANGED);
            mChangedAdvancedSettings = savedInstanceState.getBoolean(ADVANCED_SETTINGS_CHANGED);
            mChangedInstallationSettings = savedInstanceState.getBoolean(INSTALLATION_SETTINGS_CHANGED);
            mHumidityControl = savedInstanceState.getParcelable(HUMIDITY_CONTROL_OBJECT);
            mHumidityDisplayEnabled = savedInstanceState.getBoolean(HUMIDITY_DISPLAY_SETTING);
        } else if (selectedThermostatSupportsHumidityDisplay()) {
            mHumidityDisplayEnabled = mThermostatPreferencesAdapter.getThermostatHumidityDisplayEnabled(mSelectedThermostatId);
        }

        mUserFrameLayout = (FrameLayout) mLayout.findViewById(R.id.user_settings_layout);
        mAdvancedFrameLayout = (FrameLayout) mLayout.findViewById(R.id.advanced_settings_layout);
        mInstallationFrameLayout = (FrameLayout) mLayout.findViewById(R.id.installation_settings_layout);
        mHumidityControlLayout = (FrameLayout) mLayout.findViewById(R.id.humidity_control_layout);
        mSaveCancelButtonLayout = (LinearLayout) mLayout.findViewById(R.id.save_cancel_layout);

        mSaveButtonText = (TextView) mLayout.findViewById(R.id.thermostat_settings_apply_button_text);
        mSaveButtonProgress = (ProgressBar) mLayout.findViewById(R.id.thermostat_settings_apply_button_progress);
        mSaveButton = (FrameLayout) mLayout.findViewById(R.id.thermostat_settings_apply_button);
        // Installation changes take priority over advanced ones, so only one warning appears. Both
        // warnings use the installation request code, so Proceed reaches sendSettings through
        // onDialogFinished. User-only or humidity-only edits, and a save with no edits, are sent
        // at once.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangedInstallationSettings) {
                    showFragmentDialog
                            (createSettingsConfirmDialog(R.string.thermostat_installation_settings_warning, R.string.warning));
                } else if (mChangedAdvancedSettings) {
                    showFragmentDialog
                            (createSettingsConfirmDialog(R.string.thermostat_advanced_settings_warning, R.string.warning));
                } else {
                    sendSettings();
                }
            }
        });
        TextView thermostatsSettingsCancelButton = (TextView) mLayout.findViewById(R.id.thermostat_settings_cancel_button);
        // The leave dialog appears only when a change flag is set or the humidity control differs
        // from the loaded response. Otherwise the fragment closes immediately and nothing is sent.
        thermostatsSettingsCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangedUserSettings || mChangedAdvancedSettings || mChangedInstallationSettings || humidityControlSettingsHaveChanged()) {
                    showFragmentDialog(createConfirmLeaveDialog());
                } else {
                    finishFragment();
                }
            }
        });

        // Read from the cache here; it may be null if the list was never fetched.
        response = getCachedResponse(GetThermostatsListResponse.class);
        mProgressBar = (RelativeLayout) mLayout.findViewById(R.id.loading_panel);

        return mLayout;
    }

    /**
     * Loads colors and then either shows cached settings or starts a fetch. It runs on every
     * start, so returning to the fragment rebuilds the current screen from mResponse.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Colors are read here, before initSettings, because slider and dropdown setup uses both
        // of them.
        mAccentColor = getApplicationInstance().getBrandingManager().getAccentColor();
        mBorderColor = getColor(R.color.gray_20);

        GetThermostatSettingsResponse cachedResponse = getCachedResponse(GetThermostatSettingsResponse.class);

        // A fetch is queued only when the cache is stale and empty. A stale but present cached
        // response is shown directly. A fetched reply later replaces mResponse through
        // handleGetThermostatSettingsResponse and rebuilds the screen.
        if (shouldRefreshCachedResponse(GetThermostatSettingsResponse.class)
                && cachedResponse == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            doRefresh();
        } else {
            mResponse = cachedResponse;
            initSettings();
        }
    }

    /**
     * Returns true when this fragment handled the back press. The help icon is shown first because
     * the humidity screen hides it, and every branch except the last stays in the fragment.
     */
    @Override
    public boolean handleBackButton() {
        showHelpIconInActionBar(true);

        if (mCurrentScreen == 2 || mCurrentScreen == 4) { // advanced or humidity settings
            // back to user settings
            mCurrentScreen = 1;
            initSettings();

        } else if (mCurrentScreen == 3) {
            // Installation steps back to advanced, the screen that opens it, while advanced and
            // humidity step back to user settings.
            mCurrentScreen = 2;
            initSettings();

        } else if (mChangedUserSettings || mChangedAdvancedSettings || mChangedInstallationSettings || humidityControlSettingsHaveChanged()) {
            // On screen 1 with unsaved work, the leave dialog decides. Otherwise the sensor
            // selection is dropped, and returning false lets the host handle back.
            showFragmentDialog(createConfirmLeaveDialog());
        } else {
            mEligibleRtsMap = null;

            return false;
        }
        return true;
    }

    /**
     * Saves exactly what onCreateView restores. The response is not saved, because onStart takes
     * it from the cache again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(TEMP_SENSORS_LIST, mEligibleRtsMap);
        outState.putInt(CURRENT_SCREEN, mCurrentScreen);
        outState.putBoolean(USER_SETTINGS_CHANGED, mChangedUserSettings);
        outState.putBoolean(ADVANCED_SETTINGS_CHANGED, mChangedAdvancedSettings);
        outState.putBoolean(INSTALLATION_SETTINGS_CHANGED, mChangedInstallationSettings);
        outState.putParcelable(HUMIDITY_CONTROL_OBJECT, mHumidityControl);
        outState.putBoolean(HUMIDITY_DISPLAY_SETTING, mHumidityDisplayEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showBackArrow() {
        return super.showBackArrow();
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }

    /**
     * Any screen other than 1, 2 and 4, which in this class means 3, gets the installation title.
     * updateTitle makes the activity read this again after each screen switch.
     */
    @Override
    public int getTitleResource() {
        if (mCurrentScreen == 1) {
            return R.string.thermostat_settings;
        } else if (mCurrentScreen == 2) {
            return R.string.thermostat_advanced_settings;
        } else if (mCurrentScreen == 4) {
            return R.string.thermostat_humidity_control;
        } else {
            return R.string.thermostat_installation_settings;
        }
    }

    /**
     * Matches update notices by the request's canonical class name, so only settings fetch and
     * save replies reach doHandleUpdate.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return requestClass.equals(GetThermostatSettingsRequest.class.getCanonicalName()) ||
                requestClass.equals(SetThermostatSettingsRequest.class.getCanonicalName());
    }

    /**
     * Dispatches by response type; any other BaseResponse is ignored.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle requestObject) {
        if (response instanceof GetThermostatSettingsResponse) {
            handleGetThermostatSettingsResponse((GetThermostatSettingsResponse) response);
        } else if (response instanceof SetThermostatSettingsResponse) {
            handleSetThermostatSettingsResponse((SetThermostatSettingsResponse) response);
        }
    }

    /**
     * Queues a settings fetch for the selected thermostat. With no selected customer (-1), nothing
     * is queued and the reply that would hide the loading panel never comes.
     */
    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();
        if (customerId != -1) {
            GetThermostatSettingsRequest request = new GetThermostatSettingsRequest(customerId, mSelectedThermostatId);
            request.setListener(new BaseModelRequestListener<GetThermostatSettingsResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    /**
     * Copies the edited map into the response's configuration list on pause, so the list matches
     * the map while the fragment is in the background. sendSettings repeats this just before
     * building the request.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mResponse != null) {
            mResponse.getThermostatSettingsItem().setThermostatSettingsConfigurationList(hashMapToArrayList());
        }
    }

    /**
     * Only a positive result acts. Cancel, or any other request code, leaves the user on the
     * current screen with all edits kept.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DIALOG_REQUEST_CODE_USER:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    finishFragment();
                }
                break;
            case DIALOG_REQUEST_CODE_INSTALLATION:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    sendSettings();
                }
                break;
        }
    }

    /**
     * Keeps the menu for showHelpIconInActionBar. The help page receives the thermostat id and the
     * current screen number, so each screen opens help for its own page.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mOptionsMenu = menu;
        addMenuItem(menu, MENU_ITEM_HELP, R.string.thermostat_settings_help, R.drawable.icn_help)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewThermostatSettingsHelpFragment fragment = new WebViewThermostatSettingsHelpFragment();
                        Bundle b = new Bundle();
                        b.putInt("THERMOSTAT_ID", mSelectedThermostatId);
                        b.putInt("SETTINGS_PAGE_ID", mCurrentScreen);
                        fragment.setArguments(b);
                        startNewFragment(fragment, true);
                    }
                });
    }

    /**
     * Marks the first option of a two-option row as chosen and clears the second; the row's
     * drawables style the selected state. Only view state changes, so callers must update the map
     * or field themselves.
     */
    protected void setFirstButtonClicked(LinearLayout option) {
        TextView first = (TextView) option.findViewById(R.id.first_item);
        TextView second = (TextView) option.findViewById(R.id.second_item);

        first.setSelected(true);
        second.setSelected(false);
    }

    /**
     * Mirror of setFirstButtonClicked: selects the second option and clears the first.
     */
    protected void setSecondButtonClicked(LinearLayout option) {
        TextView first = (TextView) option.findViewById(R.id.first_item);
        TextView second = (TextView) option.findViewById(R.id.second_item);

        second.setSelected(true);
        first.setSelected(false);
    }

    /**
     * Steps the value by increment only while it is short of the bound in that direction, then
     * writes it to the text view. The bound is checked before stepping: value 1.0, min 0.5, max 3,
     * increment 0.5 with add gives 1.5, while 3.0 with add stays 3.0. With setToFloat false the
     * text is cut to an int, so 2.0 shows as "2", but the returned float is not rounded.
     */
    protected float addSubtractPoint(float value,
                                     float minValue,
                                     float maxValue,
                                     float increment,
                                     boolean add,
                                     TextView editedTextField,
                                     boolean setToFloat) {
        if (add) {
            if (value < maxValue) {
                value = value + increment;
            }
        } else if (value > minValue) {
            value = value - increment;
        }

        if (setToFloat) {
            editedTextField.setText(Float.toString(value));
        } else {
            editedTextField.setText(Integer.toString((int)value));
        }

        return value;
    }

    /**
     * Null items, meaning ids absent from the map, count as unreadable, which hides their rows.
     * Values 0 and 2 grant read; 1 and any other value do not.
     */
    protected boolean itemHasReadPermission(ThermostatSettingsConfigurationItem item) {
        boolean hasRead = false;

        if (item == null) {
            return false;
        }

        int permissionVal = item.getReadWrite();

        if (permissionVal == 0 || permissionVal == 2) { // with read priv 0 is read only, 1 is write, 2 is read and write
            hasRead = true;
        }

        return hasRead;
    }

    /**
     * Builds a new list from the map's values in its key iteration order. The UI edits the map,
     * while the request sends the list, so this copy must run before a request is built.
     */
    protected ArrayList<ThermostatSettingsConfigurationItem> hashMapToArrayList() {
        Set<Integer> keys = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().keySet();
        ArrayList<ThermostatSettingsConfigurationItem> itemList = new ArrayList<>();

        for (Integer key: keys) {
            itemList.add(mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(key));
        }

        return itemList;
    }

    /**
     * Updates an item of the response's map in place. The id must be present in the map: unlike
     * the permission helpers, there is no null check before setSelectedValue.
     */
    protected void setValueInMap(int id, float value) {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(id);
        item.setSelectedValue(value);
    }

    /**
     * Values 1 and 2 grant write; null or any other value does not. Editable rows also need the
     * account-level ZWAVE_THERMOSTATS write permission, or USE_HUMIDITY_CONTROLS for the humidity
     * differential.
     */
    protected boolean itemHasWritePermission(ThermostatSettingsConfigurationItem item) {
        boolean hasWrite = false;

        if (item == null) {
             return false;
        }

        int permissionVal = item.getReadWrite();

        if (permissionVal == 1 || permissionVal == 2) { // with write priv 0 is read only, 1 is write, 2 is both
            hasWrite = true;
        }

        return hasWrite;
    }

    /**
     * The first call that finds -1 and a loaded response copies the response's units into
     * mTemperatureUnits, so later calls skip the lookup. For example, arguments gave -1 and the
     * response has units 1: the result is true and mTemperatureUnits becomes 1. Before the
     * response loads, -1 gives false.
     */
    protected boolean usesF() {

        if (mTemperatureUnits == -1  && mResponse != null) {
            mTemperatureUnits = mResponse.getThermostatSettingsItem().getTemperatureUnits();
        }

        return mTemperatureUnits == 1 ? true : false;
    }

    /**
     * Posts to the UI thread, so it is valid whatever thread the response handler runs on.
     */
    private void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows save/cancel before choosing a screen; the humidity screen then hides them again. Each
     * screen init reads mResponse afresh, so calling this after a fetch or a screen change
     * rebuilds that screen from the current map, edits included.
     */
    private void initSettings() {
        mSaveCancelButtonLayout.setVisibility(View.VISIBLE);
        if (mCurrentScreen == 1) {
            initUserSettings();
        } else if (mCurrentScreen == 2) {
            initAdvancedSettings();
        } else if (mCurrentScreen == 3) {
            initInstallationSettings();
        } else if (mCurrentScreen == 4) {
            initHumiditySettings();
        }
    }

    /**
     * Builds the user screen's rows from the map, refreshes the title for screen 1, and only then
     * switches the frames.
     */
    private void initUserSettings() {
        initThermostatLockOptions();
        initSwingOptions();
        initOvershootOptions();
        initHeatSetpointOptions();
        initCoolSetpointOptions();
        initHumidityControlLayout();
        initAdvancedSettingsLayout();
        updateTitle();

        mUserFrameLayout.setVisibility(View.VISIBLE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.GONE);
        mHumidityControlLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the account lacks read on humidity controls, so the row keeps its layout
     * default. The control object is created once and then reused, so a restored or edited object
     * is never replaced by fresh response data.
     */
    private void initHumidityControlLayout() {
        if (hasReadPermission(PermissionEnum.USE_HUMIDITY_CONTROLS)) {
            RelativeLayout humidityControlRow = (RelativeLayout) mLayout.findViewById(R.id.thermostat_humidity_control_layout);
            if (mResponse.getThermostatSettingsItem().getSupportsHumidityControl()) {
                if (mHumidityControl == null) {
                    mHumidityControl = new ThermostatHumidityControl(mResponse);
                }
                // The row shows On or Off from the control object, which may hold unsaved edits,
                // rather than from the response.
                humidityControlRow.setVisibility(View.VISIBLE);
                ((TextView) humidityControlRow.findViewById(R.id.humidity_settings_status_text)).setText(
                        mHumidityControl.isHumidityControlEnabled() ?
                                R.string.on : R.string.off);

                humidityControlRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the humidity screen keeps every change flag; handleBackButton
                        // later returns to screen 1.
                        mCurrentScreen = 4;
                        initSettings();
                    }
                });
            } else {
                humidityControlRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the help icon and the save/cancel bar on this screen. handleBackButton restores the
     * icon, and the next initSettings restores the bar.
     */
    private void initHumiditySettings() {
        showHelpIconInActionBar(false);
        updateTitle();
        mHumidityControlLayout.setVisibility(View.VISIBLE);

        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.GONE);

        mSaveCancelButtonLayout.setVisibility(View.GONE);
    }

    private void initAdvancedSettings() {
        // Logs an analytics event each time the advanced screen is built, including rebuilds when
        // going back from installation.
        ADCAnalyticsUtilsActions.feature(
                "Thermostats",
                "Setting Screen",
                "Open Advanced Settings");

        // The visibility rules in these rows read items 1, 2 and 3 as they are in the map at that
        // moment. Installation edits therefore take effect here when back returns from that
        // screen.
        initHeatingDifferentialLayout();
        initCoolingDifferentialLayout();
        initRecoverySettingsLayout();
        initHumidityDisplaySettingLayout();
        initCalibrationTemperatureLayout();
        initHumidityDifferentialLayout();
        initHeatStagingDelayLayout();
        initCoolStagingDelayLayout();
        initFanCirculationPeriodLayout();
        initFanCirculationDutyCycleLayout();
        initFanPurgeTimeLayout();
        initFanOnControlLayout();
        initCompressorDelayLayout();
        initThermostatFunctionLayout();
        initDualFuelLayout();
        initInstallationSettingsLayout();
        updateTitle();

        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.VISIBLE);
        mInstallationFrameLayout.setVisibility(View.GONE);
        mHumidityControlLayout.setVisibility(View.GONE);
    }

    private void initInstallationSettings() {
        // Builds the installation rows and frame first, then logs the analytics event.
        initHeatTypeLayout();
        initHvacTypeLayout();
        initStages();
        updateTitle();

        mHumidityControlLayout.setVisibility(View.GONE);
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.VISIBLE);

        ADCAnalyticsUtilsActions.feature(
                "Thermostats",
                "Setting Screen",
                "Open Installer Settings");
    }

    /**
     * Run again after any HVAC type or stage change, so rows whose visibility depends on items 1,
     * 2, 3 or 25 are rebuilt from the new values. Heat and aux heat rows both edit item 2, cool
     * and pump rows item 3, and only the pair that matches item 1 is shown.
     */
    private void initStages() {
        initHeatStagesLayout();
        initCoolStagesLayout();
        initPumpStagesLayout();
        initAuxHeatStagesLayout();
        initOBTerminalLayout();
        initConfigurableTerminalLayout();
    }

    /**
     * Item 19 holds the lock level: 0 disabled, 1 full, 2 partial, going by the labels set below.
     * Read permission on the item decides whether the row shows. Editing needs only the account's
     * ZWAVE_THERMOSTATS write permission; the item's own write value is not checked here.
     */
    private void initThermostatLockOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(19);
        mThermostatLockOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_thermostat_lock_options_layout);
        if (itemHasReadPermission(item)) {
            mThermostatLockOptions.setVisibility(View.VISIBLE);

            // Set up dropdown title
            TextView settingsTitle = (TextView) mThermostatLockOptions.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.thermostat_lock));

            thermostatLockDropdownOptionsLayout = (LinearLayout) mThermostatLockOptions.findViewById(R.id.list_layout);
            final ImageView arrowGlyph = (ImageView) mThermostatLockOptions.findViewById(R.id.arrow_glyph);
            LinearLayout arrowGlyphLayout = (LinearLayout) mThermostatLockOptions.findViewById(R.id.arrow_glyph_layout);

            arrowGlyph.setImageResource(R.drawable.icn_chevron_down);
            setGlyphTintColor(arrowGlyph, getColor(R.color.button_text_no_branding));

            // Set value text
            final TextView valueItem = (TextView) mThermostatLockOptions.findViewById(R.id.value_item);

            // Values outside 0 to 2 leave the text from the layout or from an earlier build
            // unchanged.
            int value = (int) item.getSelectedValue();
            if (value == 2) {
                valueItem.setText(getString(R.string.partial));
            } else if (value == 1) {
                valueItem.setText(getString(R.string.full));
            } else if (value == 0) {
                valueItem.setText(getString(R.string.disabled));
            }

            valueItem.setSelected(true);
            arrowGlyph.setSelected(true);
            valueItem.setBackground(getDrawable(R.drawable.background_button_left_no_branding));

            // A new helper is made on every build. The option views are added only while the list
            // has no children, so they survive rebuilds and keep their listeners.
            mDropdownAnim = new SlideUpDownAnimationHelper(thermostatLockDropdownOptionsLayout, arrowGlyph, arrowGlyph);

            // On the first build the list is made visible so it gets laid out. The one-shot
            // listener hides it as soon as it has a non-zero height, so the list is measured once
            // before it starts collapsed. The listener removes itself, so later layouts do not
            // hide an open list.
            if (thermostatLockDropdownOptionsLayout.getChildCount() == 0) {
                thermostatLockDropdownOptionsLayout.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (thermostatLockDropdownOptionsLayout.getHeight() > 0) {
                                    thermostatLockDropdownOptionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    thermostatLockDropdownOptionsLayout.setVisibility(View.GONE);
                                }
                            }
                        });

                thermostatLockDropdownOptionsLayout.setVisibility(View.VISIBLE);
            }

            thermostatLockDropdownOptionsLayout.setSelected(true);

            // While opening, the value box gets the branded dropdown-top background drawn with the
            // border color.
            Animation.AnimationListener openListener = new Animation.AnimationListener() { // edit background when open
                @Override
                public void onAnimationStart(Animation animation) {
                    valueItem.setBackground(BrandedDrawables.
                            getBackgroundButtonDropdownTopBrandedDrawable(getResources(), mBorderColor));
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            Animation.AnimationListener closedListener = new Animation.AnimationListener() { // edit background when closed
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The close animation can end after the fragment is detached, so the drawable
                    // is built only while a context exists.
                    if (getContext() != null) {
                        valueItem.setBackground(BrandedDrawables.
                                getBackgroundButtonLeftBrandedDrawable(getContext(), mBorderColor));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            mDropdownAnim.setOpenAnimationListener(openListener);
            mDropdownAnim.setCloseAnimationListener(closedListener);
            arrowGlyph.setVisibility(View.VISIBLE);
            arrowGlyphLayout.setSelected(true);

            // Only the arrow opens the list. Without write permission, the arrow, its layout and
            // the value box are disabled and greyed, and no listener is set.
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                arrowGlyph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDropdownAnim.performAnimation();
                    }
                });
            } else {
                valueItem.setEnabled(false);
                arrowGlyphLayout.setEnabled(false);
                arrowGlyph.setEnabled(false);
                setGlyphTintColor(arrowGlyph, getColor(R.color.dark_button_text_color_disabled));
                valueItem.setTextColor(getColor(R.color.dark_button_text_color_disabled));
                valueItem.setBackground(getDrawable(R.drawable.background_button_left_no_branding));
            }

            if (thermostatLockDropdownOptionsLayout.getChildCount() == 0) {
                initThermostatLockDropdownOptions();
            }
        }
    }

    /**
     * Adds one option for each value from 0 up to the item's max, and values 0 to 2 get labels.
     * Each option toggles the dropdown closed, shows its label, stores its index in item 19 and
     * flags a user change. newValue is a fresh local each loop, so each listener keeps its own
     * index.
     */
    private void initThermostatLockDropdownOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(19);
        LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i <= (int) item.getMaxValue(); i++) {
            final TextView listTextItem = (TextView) inflater.inflate(R.layout.thermostat_dropdown_text_layout, thermostatLockDropdownOptionsLayout, false);
            int newValue = i;
            switch (i) {
                case 0:
                    listTextItem.setText(getString(R.string.disabled));
                    break;
                case 1:
                    listTextItem.setText(getString(R.string.full));
                    break;
                case 2:
                    listTextItem.setText(getString(R.string.partial));
                    break;
            }

            listTextItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDropdownAnim.performAnimation();
                    setThermostatLockText(String.valueOf(listTextItem.getText()));
                    setValueInMap(19, newValue);
                    mChangedUserSettings = true;
                }
            });

            thermostatLockDropdownOptionsLayout.addView(listTextItem);
        }
    }

    /**
     * Changes only the lock row's displayed label; the caller writes the map.
     */
    private void setThermostatLockText(String text) {
        TextView value = (TextView) mThermostatLockOptions.findViewById(R.id.value_item);
        value.setText(text);
    }

    /**
     * Item 6 holds swing. The shown value is clamped into the item's range, so the first click
     * steps from a legal value. The clamped value reaches the map only when a button is clicked.
     */
    private void initSwingOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(6);
        mSwingOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_swing_options_layout);

        if (itemHasReadPermission(item)) {

            mSwingOptions.setVisibility(View.VISIBLE);
            initSwingText();

            final TextView valueItem = (TextView) mSwingOptions.findViewById(R.id.value_item);
            swing = ensureValueInBounds(
                    item.getSelectedValue(),
                    item.getMinValue(),
                    item.getMaxValue());
            valueItem.setText(Float.toString(swing));

            final TextView minus = (TextView) mSwingOptions.findViewById(R.id.minus_item);
            final TextView plus = (TextView) mSwingOptions.findViewById(R.id.plus_item);

            // Editing needs both the item's write value and the account permission. Otherwise the
            // value is shown with its buttons disabled and no listeners set.
            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                valueItem.setEnabled(false);
                plus.setEnabled(false);
                minus.setEnabled(false);
            } else {
                minus.setSelected(true);
                plus.setSelected(true);

                // Each click steps by the item's increment between min and max, copies the result
                // into item 6 and flags a user change. This happens even when a bound stopped the
                // value from moving.
                minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swing = addSubtractPoint(
                                swing,
                                item.getMinValue(),
                                item.getMaxValue(),
                                item.getStepIncrementValue(),
                                false,
                                valueItem,
                                true);
                        setValueInMap(6, swing);
                        mChangedUserSettings = true;
                    }
                });

                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swing = addSubtractPoint(
                                swing,
                                item.getMinValue(),
                                item.getMaxValue(),
                                item.getStepIncrementValue(),
                                true,
                                valueItem,
                                true);
                        setValueInMap(6, swing);
                        mChangedUserSettings = true;
                    }
                });
            }
        }
    }

    /**
     * Builds the title as the swing label followed by the Fahrenheit or Celsius unit label in
     * parentheses, chosen by usesF.
     */
    private void initSwingText() {
        TextView settingsTitle = (TextView) mSwingOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder(getString(R.string.swing));
        sb.append(" (");
        if (usesF()) {
            sb.append(getString(R.string.display_units_f));
            sb.append(")");
        } else {
            sb.append(getString(R.string.display_units_c));
            sb.append(")");
        }
        settingsTitle.setText(sb.toString());
    }

    /**
     * Item 7 holds overshoot. It works the same way as swing, with its own field and map id.
     */
    private void initOvershootOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(7);
        mOvershootOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_overshoot_options_layout);

        if (itemHasReadPermission(item)) {
            mOvershootOptions.setVisibility(View.VISIBLE);
            initOvershootText();

            final TextView valueItem = (TextView) mOvershootOptions.findViewById(R.id.value_item);

            overshoot = ensureValueInBounds(
                    item.getSelectedValue(),
                    item.getMinValue(),
                    item.getMaxValue());
            valueItem.setText(Float.toString(overshoot));

            final TextView minus = (TextView) mOvershootOptions.findViewById(R.id.minus_item);
            final TextView plus = (TextView) mOvershootOptions.findViewById(R.id.plus_item);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                valueItem.setEnabled(false);
                plus.setEnabled(false);
                minus.setEnabled(false);
            } else {
                minus.setSelected(true);
                plus.setSelected(true);

                minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overshoot = addSubtractPoint(
                                overshoot,
                                item.getMinValue(),
                                item.getMaxValue(),
                                item.getStepIncrementValue(),
                                false,
                                valueItem,
                                true);
                        setValueInMap(7, overshoot);
                        mChangedUserSettings = true;
                    }
                });

                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overshoot = addSubtractPoint(
                                overshoot,
                                item.getMinValue(),
                                item.getMaxValue(),
                                item.getStepIncrementValue(),
                                true,
                                valueItem,
                                true);
                        setValueInMap(7, overshoot);
                        mChangedUserSettings = true;
                    }
                });
            }
        }
    }

    /**
     * Same title pattern as initSwingText, for overshoot.
     */
    private void initOvershootText() {
        TextView settingsTitle = (TextView) mOvershootOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder(getString(R.string.overshoot));
        sb.append(" (");
        if (usesF()) {
            sb.append(getString(R.string.display_units_f));
            sb.append(")");
        } else {
            sb.append(getString(R.string.display_units_c));
            sb.append(")");
        }
        settingsTitle.setText(sb.toString());
    }

    /**
     * Items 15 and 16 are the upper and lower heat setpoints, shown on one two-thumb bar, and both
     * must be readable for the row to appear. The bar runs from the lower item's min to the upper
     * item's max, and each thumb is clamped to that whole span rather than to its own item's
     * range.
     */
    private void initHeatSetpointOptions() {
        final ThermostatSettingsConfigurationItem upperItem = mResponse.getThermostatSettingsItem()
                .getThermostatSettingsConfigurationMap().get(15);
        final ThermostatSettingsConfigurationItem lowerItem = mResponse.getThermostatSettingsItem()
                .getThermostatSettingsConfigurationMap().get(16);

        mHeatSetpointOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_heat_setpoint_layout);

        if (itemHasReadPermission(upperItem) && itemHasReadPermission(lowerItem)) {
            mHeatSetpointOptions.setVisibility(View.VISIBLE);
            initHeatSetpointText();

            final RangeSeekBar rsb = (RangeSeekBar) mHeatSetpointOptions.findViewById(R.id.range_seekbar);
            rsb.setRangeValues((int) lowerItem.getMinValue(), (int) upperItem.getMaxValue());
            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            // Ensures values are in range
            int heatSetPointLowerVal = (int) ensureValueInBounds(
                    lowerItem.getSelectedValue(),
                    lowerItem.getMinValue(),
                    upperItem.getMaxValue());
            int heatSetPointUpperVal = (int) ensureValueInBounds(
                    upperItem.getSelectedValue(),
                    lowerItem.getMinValue(),
                    upperItem.getMaxValue());

            // For example, lower min 40, upper max 90, lower value 35 and upper value 95 give
            // thumbs at 40 and 90. Values are cut to int before they reach the bar.
            rsb.setSelectedMinValue(heatSetPointLowerVal);
            rsb.setSelectedMaxValue(heatSetPointUpperVal);

            if (!itemHasWritePermission(lowerItem) || !itemHasWritePermission(upperItem) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                // Values are stored only when the finger lifts: the max thumb goes to 15 and the
                // min thumb to 16. Returning false leaves the event to the bar, so dragging still
                // works.
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            setValueInMap(15, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            setValueInMap(16, ((Integer) rsb.getSelectedMinValue()).floatValue());
                            mChangedUserSettings = true;
                        }
                        return false;
                    }
                });
            }
            // Redraws the bar with its new range, values and colors.
            rsb.invalidate();
        }
    }

    /**
     * Same title pattern as initSwingText, for the heat setpoint.
     */
    private void initHeatSetpointText() {
        TextView settingsTitle = (TextView) mHeatSetpointOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder(getString(R.string.heat_setpoint));
        sb.append(" (");
        if (usesF()) {
            sb.append(getString(R.string.display_units_f));
            sb.append(")");
        } else {
            sb.append(getString(R.string.display_units_c));
            sb.append(")");
        }
        settingsTitle.setText(sb.toString());
    }

    /**
     * Items 17 and 18 are the upper and lower cool setpoints. The bar is set up like the heat
     * setpoint bar.
     */
    private void initCoolSetpointOptions() {
        final ThermostatSettingsConfigurationItem upperItem = mResponse.getThermostatSettingsItem()
                .getThermostatSettingsConfigurationMap().get(17);
        final ThermostatSettingsConfigurationItem lowerItem = mResponse.getThermostatSettingsItem()
                .getThermostatSettingsConfigurationMap().get(18);

        mCoolSetpointOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_cool_setpoint_layout);

        if (itemHasReadPermission(upperItem) && itemHasReadPermission(lowerItem)) {
            mCoolSetpointOptions.setVisibility(View.VISIBLE);
            initCoolSetpointText();

            final RangeSeekBar rsb = (RangeSeekBar) mCoolSetpointOptions.findViewById(R.id.range_seekbar);
            rsb.setRangeValues((int) lowerItem.getMinValue(), (int) upperItem.getMaxValue());
            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            // Ensures values are in range
            int coolSetPointLowerVal = (int) ensureValueInBounds(
                    lowerItem.getSelectedValue(),
                    lowerItem.getMinValue(),
                    upperItem.getMaxValue());
            int coolSetPointUpperVal = (int) ensureValueInBounds(
                    upperItem.getSelectedValue(),
                    lowerItem.getMinValue(),
                    upperItem.getMaxValue());

            rsb.setSelectedMinValue(coolSetPointLowerVal);
            rsb.setSelectedMaxValue(coolSetPointUpperVal);

            if (!itemHasWritePermission(lowerItem) || !itemHasWritePermission(upperItem) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // performClick reports the lift as a click for accessibility and for
                            // any click listener. Then the max thumb goes to 17 and the min thumb
                            // to 18.
                            v.performClick();
                            setValueInMap(17, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            setValueInMap(18, ((Integer) rsb.getSelectedMinValue()).floatValue());
                            mChangedUserSettings = true;
                        }
                        return false;
                    }
                });
            }
            rsb.invalidate();
        }
    }

    /**
     * Same title pattern as initSwingText, for the cool setpoint.
     */
    private void initCoolSetpointText() {
        TextView settingsTitle = (TextView) mCoolSetpointOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder(getString(R.string.cool_setpoint));
        sb.append(" (");
        if (usesF()) {
            sb.append(getString(R.string.display_units_f));
            sb.append(")");
        } else {
            sb.append(getString(R.string.display_units_c));
            sb.append(")");
        }
        settingsTitle.setText(sb.toString());
    }

    /**
     * Sets the advanced settings layout.
     */
    private void initAdvancedSettingsLayout() {
        // The advanced entry row shows only with read on ADVANCED_HVAC_CONFIGURATION. Its click
        // listener is set either way, but a row set to GONE cannot be tapped.
        RelativeLayout settingSelectAdvancedLayout = (RelativeLayout) mLayout.findViewById(R.id.thermostat_advanced_settings_layout);

        if (hasReadPermission(PermissionEnum.ADVANCED_HVAC_CONFIGURATION)) {
            settingSelectAdvancedLayout.setVisibility(View.VISIBLE);
        } else {
            settingSelectAdvancedLayout.setVisibility(View.GONE);
        }

        settingSelectAdvancedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching screens keeps every map edit and flag, because initSettings rebuilds
                // from the same mResponse.
                mCurrentScreen = 2;
                initSettings();
            }
        });
    }

    /**
     * Makes the activity re-read this fragment's properties, including getTitleResource for the
     * new mCurrentScreen.
     */
    private void updateTitle() {
        getAlarmActivity().updateForFragmentProperties(this);
    }

    /**
     * Both warnings use the installation request code, so Proceed on either one sends the
     * settings.
     */
    private AlarmDialogFragmentNew createSettingsConfirmDialog(int message, int title) {
        return new AlarmDialogFragmentNew.Builder(
                this,
                DIALOG_REQUEST_CODE_INSTALLATION).
                message(message).
                title(title).
                positiveButton(R.string.proceed).
                negativeButton(R.string.cancel)
                .build();
    }

    /**
     * Proceed closes the fragment without sending anything; Cancel keeps the user here with the
     * edits intact.
     */
    private AlarmDialogFragmentNew createConfirmLeaveDialog() {
        return new AlarmDialogFragmentNew.Builder(
                this,
                DIALOG_REQUEST_CODE_USER).
                message(R.string.thermostat_settings_unsaved_changes).
                positiveButton(R.string.proceed).
                negativeButton(R.string.cancel).
                build();
    }

    /**
     * Sets the heating differential layout and
     * its plus and minus buttons.
     */
    private void initHeatingDifferentialLayout() {
        // Item 31 is the heating differential. It shows for a heat pump (item 1 at 1), or for a
        // normal system (0) with at least two heat stages in item 2. For example, HVAC 0 with one
        // heat stage hides it, and HVAC 0 with two shows it.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(31);
        final LinearLayout heatingDifferentialLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_heating_differential_options_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem singleStageHeatItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            if ((itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 1)
                    || (itemHasReadPermission(heatingEnabledItem) && itemHasReadPermission(singleStageHeatItem) && heatingEnabledItem.getSelectedValue() == 0 && singleStageHeatItem.getSelectedValue() >= 2)) {

                heatingDifferentialLayout.setVisibility(View.VISIBLE);

                // Set up title
                TextView settingsTitle = (TextView) heatingDifferentialLayout.findViewById(R.id.settings_title);
                StringBuilder sb = new StringBuilder(getString(R.string.heating_differential));
                sb.append(" (");
                if (usesF()) {
                    sb.append(getString(R.string.display_units_f));
                    sb.append(")");
                } else {
                    sb.append(getString(R.string.display_units_c));
                    sb.append(")");
                }

                settingsTitle.setText(sb.toString());

                // Set value text
                final TextView valueItem = (TextView) heatingDifferentialLayout.findViewById(R.id.value_item);

                // The value is clamped into the item's range for display. The map keeps the raw
                // value until a click writes the stepped one.
                heatingDifferential = ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());

                valueItem.setText(Float.toString(heatingDifferential));

                final TextView minus = (TextView) heatingDifferentialLayout.findViewById(R.id.minus_item);
                final TextView plus = (TextView) heatingDifferentialLayout.findViewById(R.id.plus_item);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    valueItem.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                } else {
                    minus.setSelected(true);
                    plus.setSelected(true);

                    // These clicks set the advanced flag, so the save button shows the advanced
                    // warning unless installation edits exist.
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            heatingDifferential = addSubtractPoint(
                                    heatingDifferential,
                                    item.getMinValue(),
                                    item.getMaxValue(),
                                    item.getStepIncrementValue(),
                                    false,
                                    valueItem,
                                    true);
                            setValueInMap(31, heatingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            heatingDifferential = addSubtractPoint(
                                    heatingDifferential,
                                    item.getMinValue(),
                                    item.getMaxValue(),
                                    item.getStepIncrementValue(),
                                    true,
                                    valueItem,
                                    true);
                            setValueInMap(31, heatingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
            } else {
                heatingDifferentialLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the cooling differential layout and
     * its plus and minus buttons.
     */
    private void initCoolingDifferentialLayout() {
        // Item 32 is the cooling differential. Both branches require item 3 at 2, one with HVAC 0
        // and one with HVAC 1. In effect it shows for two cool or pump stages when item 1 is
        // readable and is 0 or 1.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(32);
        final LinearLayout coolingDifferentialLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_cooling_differential_options_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem coolingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem singleStageCoolItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);

            if ((itemHasReadPermission(coolingEnabledItem) && itemHasReadPermission(singleStageCoolItem) && coolingEnabledItem.getSelectedValue() == 1 && singleStageCoolItem.getSelectedValue() == 2) ||
                    (itemHasReadPermission(coolingEnabledItem) && itemHasReadPermission(singleStageCoolItem) && coolingEnabledItem.getSelectedValue() == 0 && singleStageCoolItem.getSelectedValue() == 2)) {

                coolingDifferentialLayout.setVisibility(View.VISIBLE);

                // Set up title
                TextView settingsTitle = (TextView) coolingDifferentialLayout.findViewById(R.id.settings_title);
                StringBuilder sb = new StringBuilder(getString(R.string.cooling_differential));
                sb.append(" (");
                if (usesF()) {
                    sb.append(getString(R.string.display_units_f));
                    sb.append(")");
                } else {
                    sb.append(getString(R.string.display_units_c));
                    sb.append(")");
                }
                settingsTitle.setText(sb.toString());

                // Set value text
                final TextView valueItem = (TextView) coolingDifferentialLayout.findViewById(R.id.value_item);

                coolingDifferential = item.getSelectedValue();
                valueItem.setText(Float.toString(coolingDifferential));

                final TextView minus = (TextView) coolingDifferentialLayout.findViewById(R.id.minus_item);
                final TextView plus = (TextView) coolingDifferentialLayout.findViewById(R.id.plus_item);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    valueItem.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                } else {
                    minus.setSelected(true);
                    // Minus and plus work like the heating differential buttons, writing item 32
                    // and flagging an advanced change.
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coolingDifferential = addSubtractPoint(
                                    coolingDifferential,
                                    item.getMinValue(),
                                    item.getMaxValue(),
                                    item.getStepIncrementValue(),
                                    false,
                                    valueItem,
                                    true);
                            setValueInMap(32, coolingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    plus.setSelected(true);
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coolingDifferential = addSubtractPoint(
                                    coolingDifferential,
                                    item.getMinValue(),
                                    item.getMaxValue(),
                                    item.getStepIncrementValue(),
                                    true,
                                    valueItem,
                                    true);
                            setValueInMap(32, coolingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
            } else {
                coolingDifferentialLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the recovery settings layout and
     * init the button layout.
     */
    private void initRecoverySettingsLayout() {
        // Item 11 is the recovery setting: 1 is economy (first button), 0 is comfort (second). For
        // HVAC 1 it shows when item 3 is 2, or when item 3 is 1 and item 2 is at least 1. HVAC 0
        // adds the case item 3 at 0 with item 2 at least 2. For example, HVAC 0, cool 0 and heat 2
        // shows it; HVAC 1 with cool 0 does not.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(11);
        mRecoverySettingLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_recovery_setting_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
            ThermostatSettingsConfigurationItem coolStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
            if ((itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 1 && ((itemHasReadPermission(coolStagesItem) && coolStagesItem.getSelectedValue() == 2) ||
                    (itemHasReadPermission(coolStagesItem) && itemHasReadPermission(heatStagesItem) && coolStagesItem.getSelectedValue() == 1 && heatStagesItem.getSelectedValue() >= 1))) ||
                    (itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 0 && ((itemHasReadPermission(coolStagesItem) && coolStagesItem.getSelectedValue() == 2) ||
                            (itemHasReadPermission(coolStagesItem) && itemHasReadPermission(heatStagesItem) && coolStagesItem.getSelectedValue() == 1 && heatStagesItem.getSelectedValue() >= 1) ||
                            (itemHasReadPermission(coolStagesItem) && itemHasReadPermission(heatStagesItem) && coolStagesItem.getSelectedValue() == 0 && heatStagesItem.getSelectedValue() >= 2)))) {

                mRecoverySettingLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) mRecoverySettingLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.recovery_setting));
                if (item.getSelectedValue() == 1) {
                    setFirstButtonClicked(mRecoverySettingLayout);
                } else if (item.getSelectedValue() == 0) {
                    setSecondButtonClicked(mRecoverySettingLayout);
                }

                final TextView first = (TextView) mRecoverySettingLayout.findViewById(R.id.first_item);
                final TextView second = (TextView) mRecoverySettingLayout.findViewById(R.id.second_item);
                first.setText(getString(R.string.economy));
                second.setText(getString(R.string.comfort));

                // Read-only two-option rows mark the chosen value with a dark filled background
                // and white text and grey the other label, instead of relying on the selected
                // state.
                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    first.setEnabled(false);
                    second.setEnabled(false);
                    if ((int) item.getSelectedValue() == 1) {
                        first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                        first.setTextColor(Color.WHITE);
                        second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                    } else if ((int) item.getSelectedValue() == 0) {
                        second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                        second.setTextColor(Color.WHITE);
                        first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                    }
                } else {
                    first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setFirstButtonClicked(mRecoverySettingLayout);
                            // Writes the value under the same mapping used to pick the button
                            // above: 1 for economy, 0 for comfort.
                            setValueInMap(11, 1);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setSecondButtonClicked(mRecoverySettingLayout);
                            setValueInMap(11, 0);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the humidity display setting layout and init the button layout.
     */
    private void initHumidityDisplaySettingLayout() {
        // Humidity display is a local preference, not a map item. When it is unsupported, the row
        // is hidden and the adapter is dropped. sendSettings writes the preference only after the
        // same support check passes.
        mHumidityDisplaySettingLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_humidity_display_setting_layout);

        if (!selectedThermostatSupportsHumidityDisplay()) {
            mHumidityDisplaySettingLayout.setVisibility(View.GONE);
            mThermostatPreferencesAdapter = null;
        } else {
            mHumidityDisplaySettingLayout.setVisibility(View.VISIBLE);
            TextView settingsTitle = (TextView) mHumidityDisplaySettingLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(R.string.thermostat_humidity_display);

            final TextView first = (TextView) mHumidityDisplaySettingLayout.findViewById(R.id.first_item);
            final TextView second = (TextView) mHumidityDisplaySettingLayout.findViewById(R.id.second_item);
            first.setText(getString(R.string.enabled));
            second.setText(getString(R.string.disabled));

            if (mHumidityDisplayEnabled) {
                setFirstButtonClicked(mHumidityDisplaySettingLayout);
            } else {
                setSecondButtonClicked(mHumidityDisplaySettingLayout);
            }

            // Only account write permission is checked, because this setting has no item with its
            // own read/write value. Clicks change the local field and set the advanced flag.
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFirstButtonClicked(mHumidityDisplaySettingLayout);
                        mHumidityDisplayEnabled = true;
                        mChangedAdvancedSettings = true;
                    }
                });

                second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSecondButtonClicked(mHumidityDisplaySettingLayout);
                        mHumidityDisplayEnabled = false;
                        mChangedAdvancedSettings = true;
                    }
                });
            } else {
                first.setEnabled(false);
                second.setEnabled(false);
                if (mHumidityDisplayEnabled) {
                    first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                    second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                } else {
                    second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                    first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                }
            }
        }
    }

    /**
     * Sets the calibration temperature range slide and
     * init the layout.
     */
    private void initCalibrationTemperatureLayout() {
        // Item 5 is the temperature calibration, shown as a single value using only the max thumb.
        // Whole steps use an int range. A step below 1, such as 0.5, passes float bounds and turns
        // on setHalf.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(5);
        final LinearLayout temperatureCalibrationLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_calibration_temperature_layout);

        if (itemHasReadPermission(item)) {
            temperatureCalibrationLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) temperatureCalibrationLayout.findViewById(R.id.settings_title);
            StringBuilder sb = new StringBuilder(getString(R.string.calibration_temperature));
            sb.append(" (");
            if (usesF()) {
                sb.append(getString(R.string.display_units_f));
                sb.append(")");
            } else {
                sb.append(getString(R.string.display_units_c));
                sb.append(")");
            }
            settingsTitle.setText(sb.toString());

            final RangeSeekBar rsb;
            if (item.getStepIncrementValue() >= 1) {
                rsb = (RangeSeekBar) temperatureCalibrationLayout.findViewById(R.id.range_seekbar);
                int temperatureCalibrationVal = (int) ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(temperatureCalibrationVal);
            } else {
                rsb = (RangeSeekBar) temperatureCalibrationLayout.findViewById(R.id.range_seekbar);
                float temperatureCalibrationVal = ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());
                rsb.setRangeValues(item.getMinValue(), item.getMaxValue());
                rsb.setSelectedMaxValue(temperatureCalibrationVal);
                rsb.setHalf(true);
            }

            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The max thumb is read as a Number, without an Integer cast, so both
                            // int and float modes store a float.
                            setValueInMap(5, rsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }
                        return false;
                    }
                });
            }

            rsb.invalidate();
        }
    }

    /**
     * Sets the humidity differential range slider and
     * init the layout.
     */
    private void initHumidityDifferentialLayout() {
        // Item 49 is the humidity differential, using the same int/float scheme as calibration.
        // Its title ends with the temperature unit through getUnitString. Editing needs
        // USE_HUMIDITY_CONTROLS instead of ZWAVE_THERMOSTATS.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(49);
        final LinearLayout humidityDifferentialLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_humidity_differential_layout);

        if (itemHasReadPermission(item)) {
            humidityDifferentialLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) humidityDifferentialLayout.findViewById(R.id.settings_title);
            StringBuilder sb = new StringBuilder(getString(R.string.humidity_differential));
            sb.append(getUnitString(usesF()));
            settingsTitle.setText(sb.toString());

            final RangeSeekBar rsb;
            if (item.getStepIncrementValue() >= 1) {
                rsb = (RangeSeekBar) humidityDifferentialLayout.findViewById(R.id.range_seekbar);
                int humidityDifferentialVal = (int) ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(humidityDifferentialVal);
            } else {
                rsb = (RangeSeekBar) humidityDifferentialLayout.findViewById(R.id.range_seekbar);
                float humidityDifferentialVal = ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());
                rsb.setRangeValues(item.getMinValue(), item.getMaxValue());
                rsb.setSelectedMaxValue(humidityDifferentialVal);
                rsb.setHalf(true);
            }

            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.USE_HUMIDITY_CONTROLS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            setValueInMap(49, rsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }
                        return false;
                    }
                });
            }

            rsb.invalidate();
        }
    }

    /**
     * Sets the heat staging delay range slide and
     * init the layout.
     */
    private void initHeatStagingDelayLayout() {
        // Item 8 is the heat staging delay and follows the heating differential's visibility rule.
        // Its title reads aux staging delay for a heat pump and heat staging delay for a normal
        // system.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(8);
        final LinearLayout delayHeatStageLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_heat_staging_delay_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
            if ((itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 1) ||
                    (itemHasReadPermission(heatingEnabledItem) && itemHasReadPermission(heatStagesItem) && heatingEnabledItem.getSelectedValue() == 0 && heatStagesItem.getSelectedValue() >= 2)) {

                delayHeatStageLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) delayHeatStageLayout.findViewById(R.id.settings_title);
                if (heatingEnabledItem.getSelectedValue() == 1) {
                    settingsTitle.setText(getString(R.string.aux_staging_delay));
                } else if (heatingEnabledItem.getSelectedValue() == 0) {
                    settingsTitle.setText(getString(R.string.heat_staging_delay));
                }

                final RangeSeekBar rsb = (RangeSeekBar) delayHeatStageLayout.findViewById(R.id.range_seekbar);
                int delayHeatStageVal = (int) ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(delayHeatStageVal);

                rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
                rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
                rsb.setColor(mAccentColor);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    rsb.setEnabled(false);
                } else {
                    rsb.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.performClick();
                                // The Integer cast matches the int bounds the bar was given above.
                                setValueInMap(8, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                                mChangedAdvancedSettings = true;
                            }
                            return false;
                        }
                    });
                }

                rsb.invalidate();
            } else {
                delayHeatStageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the cool staging delay range slide and
     * init the layout.
     */
    private void initCoolStagingDelayLayout() {
        // Item 9 is the cool staging delay. It shows when item 3 is 2 with HVAC 0 or 1, titled
        // pump staging delay for a heat pump and cool staging delay otherwise.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(9);
        final LinearLayout delayCoolStageLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_cool_staging_delay_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem coolStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
            if ((itemHasReadPermission(heatingEnabledItem) && itemHasReadPermission(coolStagesItem) && heatingEnabledItem.getSelectedValue() == 1 && coolStagesItem.getSelectedValue() == 2) ||
                    (itemHasReadPermission(heatingEnabledItem) && itemHasReadPermission(coolStagesItem) && heatingEnabledItem.getSelectedValue() == 0 && coolStagesItem.getSelectedValue() == 2)) {

                delayCoolStageLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) delayCoolStageLayout.findViewById(R.id.settings_title);
                if (heatingEnabledItem.getSelectedValue() == 1) {
                    settingsTitle.setText(getString(R.string.pump_staging_delay));
                } else if (heatingEnabledItem.getSelectedValue() == 0) {
                    settingsTitle.setText(getString(R.string.cool_staging_delay));
                }

                final RangeSeekBar rsb = (RangeSeekBar) delayCoolStageLayout.findViewById(R.id.range_seekbar);
                int coolStageVal = (int) ensureValueInBounds(
                        item.getSelectedValue(),
                        item.getMinValue(),
                        item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(coolStageVal);

                rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
                rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
                rsb.setColor(mAccentColor);
                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    rsb.setEnabled(false);
                } else {
                    rsb.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.performClick();
                                setValueInMap(9, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                                mChangedAdvancedSettings = true;
                            }
                            return false;
                        }
                    });
                }

                rsb.invalidate();
            } else {
                delayCoolStageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the fan circulation period range slide and
     * init the layout.
     */
    private void initFanCirculationPeriodLayout() {
        // Item 12 is the fan circulation period. The bar counts steps, not raw units: min, max and
        // value are divided by the integer step, and on lift the thumb is multiplied back. For
        // example, min 0, max 60, step 5 and value 20 give a bar of 0 to 12 with the thumb at 4,
        // and moving the thumb to 7 stores 35.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(12);
        final LinearLayout fanCirculationPeriodLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_circulation_period_layout);

        if (itemHasReadPermission(item)) {
            fanCirculationPeriodLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) fanCirculationPeriodLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.fan_circulation_period));

            final RangeSeekBar rsb = (RangeSeekBar) fanCirculationPeriodLayout.findViewById(R.id.range_seekbar);
            rsb.setStepValue((int) item.getStepIncrementValue());
            // The int cast comes before the integer division, so remainders are dropped: with step
            // 5, a value of 22 shows as thumb 4 and is stored as 20 if the thumb is moved and
            // lifted.
            int fanCirculationPeriodVal = (int) ensureValueInBounds(
                    item.getSelectedValue(),
                    item.getMinValue(),
                    item.getMaxValue()) / (int) item.getStepIncrementValue();
            rsb.setRangeValues((int) item.getMinValue() / (int) item.getStepIncrementValue(), (int) item.getMaxValue() / (int) item.getStepIncrementValue());
            rsb.setSelectedMaxValue(fanCirculationPeriodVal);

            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(12, ((Integer) rsb.getSelectedMaxValue()).floatValue() * item.getStepIncrementValue());
                            mChangedAdvancedSettings = true;
                        }
                        return false;
                    }
                });
            }

            rsb.invalidate();
        }
    }

    /**
     * Sets the fan circulation duty cycle range slide and
     * init the layout.
     */
    private void initFanCirculationDutyCycleLayout() {
        // Item 13, the fan circulation duty cycle, uses the same step scaling as the circulation
        // period.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(13);
        final LinearLayout fanCirculationDutyCycleLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_circulation_duty_cycle_layout);

        if (itemHasReadPermission(item)) {
            fanCirculationDutyCycleLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) fanCirculationDutyCycleLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.fan_circulation_duty_cycle));

            final RangeSeekBar rsb = (RangeSeekBar) fanCirculationDutyCycleLayout.findViewById(R.id.range_seekbar);
            rsb.setStepValue((int) item.getStepIncrementValue());
            int fanCirculationDutyCycleVal = (int) ensureValueInBounds(
                    item.getSelectedValue(),
                    item.getMinValue(),
                    item.getMaxValue()) / (int) item.getStepIncrementValue();
            rsb.setRangeValues((int) item.getMinValue() / (int) item.getStepIncrementValue(), (int) item.getMaxValue() / (int) item.getStepIncrementValue());
            rsb.setSelectedMaxValue(fanCirculationDutyCycleVal);

            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(13, ((Integer) rsb.getSelectedMaxValue()).floatValue() * item.getStepIncrementValue());
                            mChangedAdvancedSettings = true;
                        }
                        return false;
                    }
                });
            }

            rsb.invalidate();
        }
    }

    /**
     * Sets the fan purge time range slide and
     * init the layout.
     */
    private void initFanPurgeTimeLayout() {
        // Item 14, the fan purge time, is a plain int bar with a single value.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(14);
        final LinearLayout fanPurgeTimeLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_purge_time_layout);

        if (itemHasReadPermission(item)) {
            fanPurgeTimeLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) fanPurgeTimeLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.fan_purge_time));

            final RangeSeekBar rsb = (RangeSeekBar) fanPurgeTimeLayout.findViewById(R.id.range_seekbar);
            int fanPurgeTimeVal = (int) ensureValueInBounds(
                    item.getSelectedValue(),
                    item.getMinValue(),
                    item.getMaxValue());
            rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
            rsb.setSelectedMaxValue(fanPurgeTimeVal);

            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(14, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            mChangedAdvancedSettings = true;
                        }
                        return false;
                    }
                });
            }

            rsb.invalidate();
        }
    }

    /**
     * Sets the enable fan on control layout and
     * init the button layout.
     */
    private void initFanOnControlLayout() {
        // Fan-on control is a field of the settings item, not a map entry, and goes into the
        // request as its own argument. The row is made visible with no read check. When read-only,
        // any value other than 1 is shown as disabled.
        int fanOnControlVal = mResponse.getThermostatSettingsItem().getEnableFanOnControl();
        mThermostatEnableFanOnLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_enable_fan_on_layout);

        mThermostatEnableFanOnLayout.setVisibility(View.VISIBLE);

        TextView settingsTitle = (TextView) mThermostatEnableFanOnLayout.findViewById(R.id.settings_title);
        settingsTitle.setText(getString(R.string.thermostat_fan_on_enable));
        if (fanOnControlVal == 1) {
            setFirstButtonClicked(mThermostatEnableFanOnLayout);
        } else if (fanOnControlVal == 0) {
            setSecondButtonClicked(mThermostatEnableFanOnLayout);
        }

        final TextView first = (TextView) mThermostatEnableFanOnLayout.findViewById(R.id.first_item);
        final TextView second = (TextView) mThermostatEnableFanOnLayout.findViewById(R.id.second_item);
        first.setText(getString(R.string.enabled));
        second.setText(getString(R.string.disabled));

        if (!hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
            first.setEnabled(false);
            second.setEnabled(false);
            if (fanOnControlVal == 1) {
                first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                first.setTextColor(Color.WHITE);
                second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
            } else {
                second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                second.setTextColor(Color.WHITE);
                first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
            }
        } else {
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFirstButtonClicked(mThermostatEnableFanOnLayout);
                    // Written directly onto the settings item, since there is no map id to pass to
                    // setValueInMap.
                    mResponse.getThermostatSettingsItem().setEnableFanOnControl(1);
                    mChangedAdvancedSettings = true;
                }
            });

            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSecondButtonClicked(mThermostatEnableFanOnLayout);
                    mResponse.getThermostatSettingsItem().setEnableFanOnControl(0);
                    mChangedAdvancedSettings = true;
                }
            });
        }
    }

    /**
     * Sets the compressor delay range slide and
     * init the layout.
     */
    private void initCompressorDelayLayout() {
        // Item 20, the compressor delay, is a plain int bar with a single value.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(20);
        final LinearLayout compressorDelayLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_compressor_delay_layout);

        if (itemHasReadPermission(item)) {
            compressorDelayLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) compressorDelayLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.compressor_delay));

            final RangeSeekBar rsb = (RangeSeekBar) compressorDelayLayout.findViewById(R.id.range_seekbar);
            int compressorDelayVal = (int) ensureValueInBounds(
                    item.getSelectedValue(),
                    item.getMinValue(),
                    item.getMaxValue());
            rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
            rsb.setSelectedMaxValue(compressorDelayVal);

            rsb.setTextColor(getColor(R.color.card_text_color));  // set floor temp tint
            rsb.setBarBackgroundColor(getColor(R.color.gray_60));  // set bar background
            rsb.setColor(mAccentColor);

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setEnabled(false);
            } else {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(20, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            mChangedAdvancedSettings = true;
                        }
                        return false;
                    }
                });
            }

            rsb.invalidate();
        }
    }

    /**
     * Sets the thermostat function
     */
    private void initThermostatFunctionLayout() {
        // Item 40 is the thermostat function: 20 for thermostat (first button), 41 for temp sensor
        // (second). Any other value leaves both buttons unselected.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(40);
        mThermostatFunctionLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_function_layout);

        if (itemHasReadPermission(item)) {
            mThermostatFunctionLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) mThermostatFunctionLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.thermostat_function));
            if (item.getSelectedValue() == 20) {
                setFirstButtonClicked(mThermostatFunctionLayout);
            } else if (item.getSelectedValue() == 41) {
                setSecondButtonClicked(mThermostatFunctionLayout);
            }

            final TextView first = (TextView) mThermostatFunctionLayout.findViewById(R.id.first_item);
            final TextView second = (TextView) mThermostatFunctionLayout.findViewById(R.id.second_item);
            first.setText(getString(R.string.thermostat));
            second.setText(getString(R.string.temp_sensor));

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                first.setEnabled(false);
                second.setEnabled(false);
                if ((int) item.getSelectedValue() == 20) {
                    // Read-only rows use left and right toggle drawables and dim both labels. This
                    // is done only while a context exists, because ContextCompat needs one.
                    if (getContext() != null) {
                        first.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_toggle_button_left_filled));
                        first.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_button_text_color_disabled));
                        second.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_toggle_button_right_enabled));
                        second.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_button_text_color_disabled));
                    }
                } else if (getContext() != null) {
                    second.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_toggle_button_right_filled));
                    second.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_button_text_color_disabled));
                    first.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_toggle_button_left_enabled));
                    first.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_button_text_color_disabled));
                }
            } else {
                first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFirstButtonClicked(mThermostatFunctionLayout);
                        setValueInMap(40, 20);
                        mChangedAdvancedSettings = true;
                    }
                });

                second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSecondButtonClicked(mThermostatFunctionLayout);
                        setValueInMap(40, 41);
                        mChangedAdvancedSettings = true;
                    }
                });
            }
        }
    }

    /**
     * Sets the dual fuel
     */
    private void initDualFuelLayout() {
        // Item 41 is dual fuel, 1 enabled and 0 disabled, shown only for a heat pump (item 1 at
        // 1).
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(41);
        mDualFuelLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_dual_fuel_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            if (itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 1) {
                mDualFuelLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) mDualFuelLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.dual_fuel));
                if (item.getSelectedValue() == 1) {
                    setFirstButtonClicked(mDualFuelLayout);
                } else if (item.getSelectedValue() == 0) {
                    setSecondButtonClicked(mDualFuelLayout);
                }

                final TextView first = (TextView) mDualFuelLayout.findViewById(R.id.first_item);
                final TextView second = (TextView) mDualFuelLayout.findViewById(R.id.second_item);
                first.setText(getString(R.string.enabled));
                second.setText(getString(R.string.disabled));

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    first.setEnabled(false);
                    second.setEnabled(false);
                    if ((int) item.getSelectedValue() == 1) {
                        first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                        first.setTextColor(Color.WHITE);
                        second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                    } else {
                        second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                        second.setTextColor(Color.WHITE);
                        first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                    }
                } else {
                    first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setFirstButtonClicked(mDualFuelLayout);
                            setValueInMap(41, 1);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setSecondButtonClicked(mDualFuelLayout);
                            setValueInMap(41, 0);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the installation settings layout and
     * init the layout.
     */
    private void initInstallationSettingsLayout() {
        RelativeLayout settingSelectInstallationLayout = (RelativeLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_installation_settings_layout);

        // The installation entry is made visible with no permission check. It opens screen 3,
        // whose own rows still check item permissions.
        settingSelectInstallationLayout.setVisibility(View.VISIBLE);
        settingSelectInstallationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentScreen = 3;
                initSettings();
            }
        });
    }

    /**
     * Sets the heat type button layout and
     * set button clicked depending on what
     * user has selected.
     */
    private void initHeatTypeLayout() {
        // Item 4 is the heat type, 0 fossil and 1 electric. Changes set the installation flag, so
        // saving shows the installation warning first.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(4);
        mHeatTypeLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_heat_type_layout);

        if (itemHasReadPermission(item)) {
            mHeatTypeLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) mHeatTypeLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.heat_type));
            if (item.getSelectedValue() == 0) {
                setFirstButtonClicked(mHeatTypeLayout);
            } else if (item.getSelectedValue() == 1) {
                setSecondButtonClicked(mHeatTypeLayout);
            }

            final TextView first = (TextView) mHeatTypeLayout.findViewById(R.id.first_item);
            final TextView second = (TextView) mHeatTypeLayout.findViewById(R.id.second_item);
            first.setText(getString(R.string.fossil));
            second.setText(getString(R.string.electric));

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                first.setEnabled(false);
                second.setEnabled(false);
                if ((int) item.getSelectedValue() == 0) {
                    first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                    first.setTextColor(Color.WHITE);
                    second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                } else if ((int) item.getSelectedValue() == 1) {
                    second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                    second.setTextColor(Color.WHITE);
                    first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                }
            } else {
                first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFirstButtonClicked(mHeatTypeLayout);
                        setValueInMap(4, 0);
                        mChangedInstallationSettings = true;
                    }
                });

                second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSecondButtonClicked(mHeatTypeLayout);
                        setValueInMap(4, 1);
                        mChangedInstallationSettings = true;
                    }
                });
            }
        }
    }

    /**
     * Sets the HVAC type button layout and
     * set button clicked depending on what
     * user has selected.
     */
    private void initHvacTypeLayout() {
        // Item 1 is the HVAC type, 0 normal and 1 heat pump. Many rows on the advanced and
        // installation screens read it to decide whether they show.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
        mHvacTypeLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_hvac_type_layout);

        if (itemHasReadPermission(item)) {
            mHvacTypeLayout.setVisibility(View.VISIBLE);

            TextView settingsTitle = (TextView) mHvacTypeLayout.findViewById(R.id.settings_title);
            settingsTitle.setText(getString(R.string.hvac_type));
            if (item.getSelectedValue() == 0) {
                setFirstButtonClicked(mHvacTypeLayout);
            } else if (item.getSelectedValue() == 1) {
                setSecondButtonClicked(mHvacTypeLayout);
            }

            final TextView first = (TextView) mHvacTypeLayout.findViewById(R.id.first_item);
            final TextView second = (TextView) mHvacTypeLayout.findViewById(R.id.second_item);
            first.setText(getString(R.string.normal));
            second.setText(getString(R.string.heat_pump));

            if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                first.setEnabled(false);
                second.setEnabled(false);
                if ((int) item.getSelectedValue() == 0) {
                    first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                    first.setTextColor(Color.WHITE);
                    second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                } else if ((int) item.getSelectedValue() == 1) {
                    second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                    second.setTextColor(Color.WHITE);
                    first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                }
            } else {
                first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFirstButtonClicked(mHvacTypeLayout);
                        setValueInMap(1, 0);
                        mChangedInstallationSettings = true;
                        // Rebuilds the stage rows at once, so heat and cool rows swap with aux
                        // heat and pump rows to match the new type.
                        initStages();
                    }
                });

                second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSecondButtonClicked(mHvacTypeLayout);
                        setValueInMap(1, 1);
                        mChangedInstallationSettings = true;
                        initStages();
                    }
                });
            }
        }
    }

    /**
     * Sets the heat stages values and initializes
     * the layout.
     */
    private void initHeatStagesLayout() {
        // Item 2 as heat stages, shown for a normal system. The count is clamped to 0..3 and
        // written straight back into the item, so an out-of-range value is corrected in what gets
        // sent, even without a click.
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
        final LinearLayout heatStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_heat_stages_layout);
        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            if (itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 0) {
                heatStagesLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) heatStagesLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.heat_stages));

                final TextView valueItem = (TextView) heatStagesLayout.findViewById(R.id.value_item);
                mHeatStages = ensureValueInBounds(
                        item.getSelectedValue(),
                        0,
                        3);
                item.setSelectedValue(mHeatStages);
                valueItem.setText(Integer.toString((int) mHeatStages));

                final TextView minus = (TextView) heatStagesLayout.findViewById(R.id.minus_item);
                final TextView plus = (TextView) heatStagesLayout.findViewById(R.id.plus_item);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    valueItem.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                } else {
                    minus.setSelected(true);
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Decrement is refused when heat plus cool stages is 1 or less, so at
                            // least one stage always remains. Heat 1 with cool 0 stays at 1; heat
                            // 1 with cool 1 drops heat to 0.
                            if ((mHeatStages + mCoolStages) > 1) {
                                mHeatStages = addSubtractPoint(
                                        mHeatStages,
                                        0,
                                        3,
                                        item.getStepIncrementValue(),
                                        false,
                                        valueItem,
                                        false);
                                setValueInMap(2, mHeatStages);
                                mChangedInstallationSettings = true;
                                // Running initStages again rebuilds the terminal row, which locks
                                // to W3 when heat stages reach 3.
                                initStages();
                            }
                        }
                    });

                    plus.setSelected(true);
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHeatStages = addSubtractPoint(
                                    mHeatStages,
                                    0,
                                    3,
                                    item.getStepIncrementValue(),
                                    true,
                                    valueItem,
                                    false);
                            setValueInMap(2, mHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
            } else if (heatStagesLayout != null) {
                // Hidden for a heat pump, where the aux heat row edits item 2 instead. Without
                // read on item 2, the row is left in its layout state.
                heatStagesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the cool stages value and initializes
     * the layout.
     */
    private void initCoolStagesLayout() {
        // Item 3 as cool stages for a normal system. It is clamped to 0..2 and written back like
        // heat stages, with the same one-stage minimum on minus.
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
        final LinearLayout coolStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_cool_stages_layout);
        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem coolingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            if (itemHasReadPermission(coolingEnabledItem) && coolingEnabledItem.getSelectedValue() == 0) {
                coolStagesLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) coolStagesLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.cool_stages));

                final TextView valueItem = (TextView) coolStagesLayout.findViewById(R.id.value_item);
                mCoolStages = ensureValueInBounds(
                        item.getSelectedValue(),
                        0,
                        2);

                item.setSelectedValue(mCoolStages);
                valueItem.setText(Integer.toString((int) mCoolStages));

                final TextView minus = (TextView) coolStagesLayout.findViewById(R.id.minus_item);
                final TextView plus = (TextView) coolStagesLayout.findViewById(R.id.plus_item);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    valueItem.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                } else {
                    minus.setSelected(true);
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mHeatStages was set by initHeatStagesLayout, which initStages runs
                            // just before this row, so the sum reflects the visible heat count.
                            if ((mHeatStages + mCoolStages) > 1) {
                                mCoolStages = addSubtractPoint(
                                        mCoolStages,
                                        0,
                                        2,
                                        item.getStepIncrementValue(),
                                        false,
                                        valueItem,
                                        false);
                                setValueInMap(3, mCoolStages);
                                mChangedInstallationSettings = true;
                                initStages();
                            }
                        }
                    });

                    plus.setSelected(true);
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCoolStages = addSubtractPoint(
                                    mCoolStages,
                                    0,
                                    2,
                                    item.getStepIncrementValue(),
                                    true,
                                    valueItem,
                                    false);
                            setValueInMap(3, mCoolStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
            } else if (coolStagesLayout != null) {
                coolStagesLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Sets the pump stages value and initializes
     * the layout.
     */
    private void initPumpStagesLayout() {
        // Item 3 again, as pump stages for a heat pump. It is clamped to 1..2 and written back, so
        // a heat pump stored with 0 stages is raised to 1, and minus stops at 1.
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
        final LinearLayout pumpStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_pump_stages_layout);
        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem coolingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            if (itemHasReadPermission(coolingEnabledItem) && coolingEnabledItem.getSelectedValue() == 1) {

                pumpStagesLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) pumpStagesLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.pump_stages));

                final TextView valueItem = (TextView) pumpStagesLayout.findViewById(R.id.value_item);
                mPumpStages = ensureValueInBounds(
                        item.getSelectedValue(),
                        1,
                        2);
                item.setSelectedValue(mPumpStages);

                valueItem.setText(Integer.toString((int) mPumpStages));

                final TextView minus = (TextView) pumpStagesLayout.findViewById(R.id.minus_item);
                final TextView plus = (TextView) pumpStagesLayout.findViewById(R.id.plus_item);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    valueItem.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                } else {
                    minus.setSelected(true);
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPumpStages = addSubtractPoint(
                                    mPumpStages,
                                    1f,
                                    2,
                                    item.getStepIncrementValue(),
                                    false,
                                    valueItem,
                                    false);
                            setValueInMap(3, mPumpStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });

                    plus.setSelected(true);
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPumpStages = addSubtractPoint(
                                    mPumpStages,
                                    1,
                                    2,
                                    item.getStepIncrementValue(),
                                    true,
                                    valueItem,
                                    false);
                            setValueInMap(3, mPumpStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
            } else if (pumpStagesLayout != null) {
                pumpStagesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the aux heat stages value and initializes
     * the layout.
     */
    private void initAuxHeatStagesLayout() {
        // Item 2 again, as aux heat stages for a heat pump, clamped to 0..3 and written back. This
        // minus has no combined-stage guard, so aux heat can go down to 0.
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
        final LinearLayout auxHeatStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_aux_heat_stages_layout);
        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem coolingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            if (itemHasReadPermission(coolingEnabledItem) && coolingEnabledItem.getSelectedValue() == 1) {
                auxHeatStagesLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) auxHeatStagesLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.aux_heat));

                final TextView valueItem = (TextView) auxHeatStagesLayout.findViewById(R.id.value_item);
                mAuxHeatStages = ensureValueInBounds(
                        item.getSelectedValue(),
                        0,
                        3);
                item.setSelectedValue(mAuxHeatStages);
                valueItem.setText(Integer.toString((int) mAuxHeatStages));

                final TextView minus = (TextView) auxHeatStagesLayout.findViewById(R.id.minus_item);
                final TextView plus = (TextView) auxHeatStagesLayout.findViewById(R.id.plus_item);

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    valueItem.setEnabled(false);
                    plus.setEnabled(false);
                    minus.setEnabled(false);
                } else {
                    minus.setSelected(true);
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAuxHeatStages = addSubtractPoint(
                                    mAuxHeatStages,
                                    0,
                                    3,
                                    item.getStepIncrementValue(),
                                    false,
                                    valueItem,
                                    false);
                            setValueInMap(2, mAuxHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });

                    plus.setSelected(true);
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAuxHeatStages = addSubtractPoint(
                                    mAuxHeatStages,
                                    0,
                                    3,
                                    item.getStepIncrementValue(),
                                    true,
                                    valueItem,
                                    false);
                            setValueInMap(2, mAuxHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
            } else if (auxHeatStagesLayout != null) {
                auxHeatStagesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the ob terminal button layout and
     * set button clicked depending on what
     * user has selected.
     */
    private void initOBTerminalLayout() {
        // Item 39 selects the O or B reversing terminal, 1 for O and 0 for B. The row shows for a
        // heat pump, or for a normal system whose configurable terminal (item 25) is 4.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(39);
        mObTerminalLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_ob_terminal_layout);

        if (itemHasReadPermission(item)) {
            ThermostatSettingsConfigurationItem heatingEnabledItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem configTerminalItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);
            if ((itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 1) ||
                    (itemHasReadPermission(heatingEnabledItem) && heatingEnabledItem.getSelectedValue() == 0 && configTerminalItem.getSelectedValue() == 4)) {

                mObTerminalLayout.setVisibility(View.VISIBLE);

                TextView settingsTitle = (TextView) mObTerminalLayout.findViewById(R.id.settings_title);
                settingsTitle.setText(getString(R.string.ob_terminal));
                if (item.getSelectedValue() == 1) {
                    setFirstButtonClicked(mObTerminalLayout);
                } else if (item.getSelectedValue() == 0) {
                    setSecondButtonClicked(mObTerminalLayout);
                }

                final TextView first = (TextView) mObTerminalLayout.findViewById(R.id.first_item);
                final TextView second = (TextView) mObTerminalLayout.findViewById(R.id.second_item);

                // Both buttons are enabled again first, because the terminal dropdown re-runs this
                // method and an earlier run may have disabled the B button.
                first.setEnabled(true);
                second.setEnabled(true);

                first.setText(getString(R.string.o_terminal));
                second.setText(getString(R.string.b_terminal));

                if (!itemHasWritePermission(item) || !hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    first.setEnabled(false);
                    second.setEnabled(false);
                    if ((int) item.getSelectedValue() == 1) {
                        first.setBackground(getDrawable(R.drawable.background_button_single_dark));
                        first.setTextColor(Color.WHITE);
                        second.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                    } else if ((int) item.getSelectedValue() == 0) {
                        second.setBackground(getDrawable(R.drawable.background_button_single_dark));
                        second.setTextColor(Color.WHITE);
                        first.setTextColor(getColor(R.color.disabled_unselected_gray_text));
                    }
                } else {
                    first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setFirstButtonClicked(mObTerminalLayout);
                            setValueInMap(39, 1);
                            mChangedInstallationSettings = true;
                        }
                    });

                    second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setSecondButtonClicked(mObTerminalLayout);
                            setValueInMap(39, 0);
                            mChangedInstallationSettings = true;
                        }
                    });

                    // With terminal value 4, only the O button stays usable. Choosing 4 in the
                    // dropdown also stores 39 as 1, so the shown choice and the map agree.
                    if (configTerminalItem.getSelectedValue() == 4) {
                        first.setEnabled(true);
                        second.setEnabled(false);
                    }
                }
            } else if (mObTerminalLayout != null) {
                mObTerminalLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the configurable terminal dropdown layout.
     */
    private void initConfigurableTerminalLayout() {
        // Item 25 is the configurable terminal: 0 none, 1 W3 third stage, 2 humidifier, 3
        // dehumidifier, 4 OB zoning. The row needs read on item 25, and its contents depend on
        // items 1 and 2.
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);
        mConfigurableTerminalLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_configurable_terminal_layout);

        if (itemHasReadPermission(item)) {
            mConfigurableTerminalLayout.setVisibility(View.VISIBLE);

            ThermostatSettingsConfigurationItem hvacTypeItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            final ImageView arrowGlyph = (ImageView) mConfigurableTerminalLayout.findViewById(R.id.arrow_glyph);
            LinearLayout arrowGlyphLayout = (LinearLayout) mConfigurableTerminalLayout.findViewById(R.id.arrow_glyph_layout);

            final TextView valueItem = (TextView) mConfigurableTerminalLayout.findViewById(R.id.value_item);

            TextView settingsTitle = (TextView) mConfigurableTerminalLayout.findViewById(R.id.settings_title);

            arrowGlyph.setImageResource(R.drawable.icn_chevron_down);
            arrowGlyphLayout.setSelected(true);
            arrowGlyph.setVisibility(View.VISIBLE);

            settingsTitle.setText(getString(R.string.configurable_terminal));

            // When item 1 is not -1 and item 2 is 3, the terminal is locked to W3 third stage and
            // item 25 is set to 1. An open dropdown is collapsed first, and the row is greyed and
            // disabled.
            if ((itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(heatStagesItem)) && (hvacTypeItem.getSelectedValue() != -1
                    && heatStagesItem.getSelectedValue() == 3)) {

                if (mConfigDropdownAnim != null && mConfigDropdownAnim.isExpanded()) {
                    mConfigDropdownAnim.performAnimation();
                }

                valueItem.setEnabled(false);
                arrowGlyphLayout.setEnabled(false);
                arrowGlyph.setEnabled(false);
                setGlyphTintColor(arrowGlyph, getColor(R.color.dark_button_text_color_disabled));
                valueItem.setTextColor(getColor(R.color.dark_button_text_color_disabled));
                valueItem.setBackground(getDrawable(R.drawable.background_button_left_no_branding));
                setConfigurableTerminalText(getString(R.string.w3_third_stage));
                // Writing 1 marks no change flag, so this forced value is sent only when the user
                // saves for another reason.
                setValueInMap(25, 1);
            } else {

                // Otherwise the dropdown is built like the lock dropdown: options are added once,
                // measured and then hidden by a one-shot layout listener, and toggled by a fresh
                // helper.
                mConfigDropdownOptionsLayout = (LinearLayout) mConfigurableTerminalLayout.findViewById(R.id.list_layout);

                // The current value picks the label, and any value outside 0 to 4 shows unknown.
                int value = (int) item.getSelectedValue();
                switch (value) {
                    case 0:
                        valueItem.setText(getString(R.string.none));
                        break;

                    case 1:
                        valueItem.setText(getString(R.string.w3_third_stage));
                        break;

                    case 2:
                        valueItem.setText(getString(R.string.humidifier));
                        break;

                    case 3:
                        valueItem.setText(getString(R.string.dehumidifier));
                        break;

                    case 4:
                        valueItem.setText(getString(R.string.ob_zoning));
                        break;

                    default:
                        valueItem.setText(getString(R.string.unknown));
                }

                valueItem.setSelected(true);
                // Enabled state and colors are reset here, because an earlier locked build may
                // have disabled and greyed the same views.
                valueItem.setEnabled(true);
                arrowGlyphLayout.setEnabled(true);
                arrowGlyph.setEnabled(true);
                arrowGlyph.setSelected(true);
                valueItem.setBackground(getDrawable(R.drawable.background_button_left_no_branding));
                setGlyphTintColor(arrowGlyph, getColor(R.color.gray_80));
                valueItem.setTextColor(getColor(R.color.gray_80));

                mConfigDropdownAnim = new SlideUpDownAnimationHelper(mConfigDropdownOptionsLayout, arrowGlyph, arrowGlyph);

                if (mConfigDropdownOptionsLayout.getChildCount() == 0) {
                    mConfigDropdownOptionsLayout.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (mConfigDropdownOptionsLayout.getHeight() > 0) {
                                        mConfigDropdownOptionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        mConfigDropdownOptionsLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                }

                if (mConfigDropdownOptionsLayout.getChildCount() == 0) {
                    mConfigDropdownOptionsLayout.setVisibility(View.VISIBLE);
                }

                mConfigDropdownOptionsLayout.setSelected(true);

                Animation.AnimationListener openListener = new Animation.AnimationListener() { // edit background when open
                    @Override
                    public void onAnimationStart(Animation animation) {
                        valueItem.setBackground(BrandedDrawables.
                                getBackgroundButtonDropdownTopBrandedDrawable(getResources(), mBorderColor));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                };

                Animation.AnimationListener closedListener = new Animation.AnimationListener() { // edit background when closed
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // As with the lock dropdown, the close animation may end after detach, so
                        // the background is set only with a live context.
                        if (getContext() != null) {
                            valueItem.setBackground(BrandedDrawables.
                                    getBackgroundButtonLeftBrandedDrawable(getContext(), mBorderColor));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                };

                mConfigDropdownAnim.setOpenAnimationListener(openListener);
                mConfigDropdownAnim.setCloseAnimationListener(closedListener);

                arrowGlyphLayout.setSelected(true);
                arrowGlyph.setVisibility(View.VISIBLE);

                // Without write permission, the dropdown is greyed and its arrow gets no listener.
                if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    arrowGlyph.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mConfigDropdownAnim.performAnimation();
                        }
                    });
                } else {
                    valueItem.setEnabled(false);
                    arrowGlyphLayout.setEnabled(false);
                    arrowGlyph.setEnabled(false);
                    setGlyphTintColor(arrowGlyph, getColor(R.color.dark_button_text_color_disabled));
                    valueItem.setTextColor(getColor(R.color.dark_button_text_color_disabled));
                    valueItem.setBackground(getDrawable(R.drawable.background_button_left_no_branding));
                }

                if (mConfigDropdownOptionsLayout.getChildCount() == 0) {
                    initConfigurableTerminalsDropdownOptions();
                }
            }
        }
    }

    /**
     * Loops from 0 up to the item's max, but only values 0 to 4 get a view; higher indices are
     * skipped. A pick flags an installation change, toggles the list closed, shows the label and
     * stores its index in item 25.
     */
    private void initConfigurableTerminalsDropdownOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);
        LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i <= (int) item.getMaxValue(); i++) {
            final TextView listTextItem = (TextView) inflater.inflate(R.layout.thermostat_dropdown_text_layout,
                    mConfigDropdownOptionsLayout, false);
            boolean changeValue = true;
            switch (i) {
                case 0:
                    listTextItem.setText(getString(R.string.none));
                    break;
                case 1:
                    listTextItem.setText(getString(R.string.w3_third_stage));
                    break;
                case 2:
                    listTextItem.setText(getString(R.string.humidifier));
                    break;
                case 3:
                    listTextItem.setText(getString(R.string.dehumidifier));
                    break;
                case 4:
                    listTextItem.setText(getString(R.string.ob_zoning));
                    break;
                default:
                    changeValue = false;
            }
            if (changeValue) {
                // Copied into a final local, so each listener keeps its own index.
                final int value = i;
                listTextItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mChangedInstallationSettings = true;
                        mConfigDropdownAnim.performAnimation();
                        setConfigurableTerminalText(String.valueOf(listTextItem.getText()));
                        setValueInMap(25, value);
                        // OB zoning also sets item 39 to 1. initOBTerminalLayout then rebuilds
                        // that row, which now shows for a normal system, with only O usable.
                        if (value == 4) {
                            setValueInMap(39, 1);
                        }
                        initOBTerminalLayout();
                    }
                });
                mConfigDropdownOptionsLayout.addView(listTextItem);
            }
        }
    }

    /**
     * Changes only the terminal row's displayed label; callers write item 25 themselves.
     */
    private void setConfigurableTerminalText(String text) {
        TextView value = (TextView) mConfigurableTerminalLayout.findViewById(R.id.value_item);
        value.setText(text);
    }

    /**
     * The humidity display preference is saved locally before anything else, so it is kept even if
     * the request later fails. With no response loaded, the fragment simply closes.
     */
    private void sendSettings() {
        if (selectedThermostatSupportsHumidityDisplay()) {
            mThermostatPreferencesAdapter.setThermostatHumidityDisplayEnabled(mSelectedThermostatId, mHumidityDisplayEnabled);
        }

        if (mResponse != null) {
            // The save button shows progress and is disabled, so it cannot queue a second request.
            // The fragment closes when the reply arrives.
            mSaveButtonProgress.setVisibility(View.VISIBLE);
            mSaveButtonText.setVisibility(View.GONE);
            mSaveButton.setEnabled(false);

            // Copies the map into the list on mResponse before the request reads the configuration
            // list.
            mResponse.getThermostatSettingsItem().setThermostatSettingsConfigurationList(hashMapToArrayList());
            GetThermostatSettingsResponse cachedResponse = getCachedResponse(GetThermostatSettingsResponse.class);
            ArrayList<Integer> sensorIdList = new ArrayList<>();

            // Only sensors marked selected are sent. With no sensor map, the list is empty.
            if (mEligibleRtsMap != null) {
                for (Integer key : mEligibleRtsMap.keySet()) {
                    if (mEligibleRtsMap.get(key).isSelected()) {
                        sensorIdList.add(key);
                    }
                }
            }

            // The request takes the device id, configuration list, combo logic and fan-on value
            // from the cached response. It also carries the selected sensor ids and the humidity
            // control object, which is null if the humidity row was never built.
            SetThermostatSettingsRequest request =
                    new SetThermostatSettingsRequest(
                            getSelectedCustomerId(),
                            cachedResponse.getThermostatSettingsItem().getDeviceId(),
                            false,
                            cachedResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationList(),
                            sensorIdList,
                            cachedResponse.getThermostatSettingsItem().getComboLogic(),
                            cachedResponse.getThermostatSettingsItem().getEnableFanOnControl(),
                            mHumidityControl
                    );

            request.setListener(new BaseModelRequestListener<SetThermostatSettingsResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        } else {
            finishFragment();
        }
    }

    /**
     * Hides the loading panel, takes the fetched settings as the working copy and rebuilds the
     * current screen from them.
     */
    private void handleGetThermostatSettingsResponse(GetThermostatSettingsResponse response) {
        hideProgressBar();
        mResponse = response;
        initSettings();
    }

    /**
     * Shows the success toast, clears the cached settings so the next visit fetches fresh ones,
     * and closes. The reply's content is not examined.
     */
    private void handleSetThermostatSettingsResponse(SetThermostatSettingsResponse response) {
        showToastFromBackground(R.string.thermostat_settings_sent_success);
        clearCachedResponse(GetThermostatSettingsResponse.class);
        finishFragment();
    }

    /**
     * True when humidity values were edited or the enabled state differs from the loaded response.
     * False when the control object was never created.
     */
    private boolean humidityControlSettingsHaveChanged() {
        return (mHumidityControl != null &&
                (mHumidityControl.getHumidityValuesChanged() ||
                        mHumidityControl.isHumidityControlEnabled() != mResponse.getThermostatSettingsItem().getHumidityControlEnabled()));
    }

    /**
     * Returns " (", the Fahrenheit or Celsius unit label, and ")", ready to append to a row title.
     */
    private String getUnitString(boolean usesF) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" (");
        stringBuilder.append(usesF ? getString(R.string.display_units_f) : getString(R.string.display_units_c));
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Shows or hides the help item that initOptionsMenu added.
     */
    private void showHelpIconInActionBar(boolean bShow) {
        showMenuItem(mOptionsMenu, MENU_ITEM_HELP, bShow);
    }

    /**
     * Looks up the thermostat in the cached thermostat list. A missing list, map or entry counts
     * as unsupported.
     */
    private boolean selectedThermostatSupportsHumidityDisplay() {
        ThermostatItem selected = null;
        GetThermostatsListResponse getThermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (getThermostatsListResponse != null) {
            Map<Integer, ThermostatItem> thermostatsMap = getThermostatsListResponse.getThermostatsMap();
            if (thermostatsMap != null) {
                selected = thermostatsMap.get(mSelectedThermostatId);
            }
        }
        return ((selected != null) && selected.humidityDisplayValueSupported());
    }

    /**
     * Clamps the value into the range: a value above both bounds gives max, below both gives min,
     * and anything else is kept. For example, with 0 and 3, 5 gives 3, -1 gives 0 and 2 stays 2.
     */
    protected float ensureValueInBounds(float value, float minValue, float maxValue) {
        if (value > minValue && value > maxValue) {
            return maxValue;
        } else if (value < minValue && value < maxValue) {
            return minValue;
        } else {
            return value;
        }
    }

    /**
     * Title resource for the menu entry this fragment belongs to, separate from the per-screen
     * title in getTitleResource.
     */
    @Override
    public int getMenuTitleResource() {
        return R.string.menu_thermostats;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Sensor entry stored in mEligibleRtsMap. It is Serializable so the map can go into the
     * saved-state Bundle. Only its selected flag is read, in sendSettings.
     */
    static class RtsItem implements Serializable {

        private boolean selected;

        public boolean isSelected() {
            return selected;
        }
    }
}
