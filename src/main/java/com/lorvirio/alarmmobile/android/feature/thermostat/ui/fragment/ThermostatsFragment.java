/*
 * Shows the customer's thermostats as swipeable pages in a ViewPager, with dot indicators, and
 * turns taps on those pages into thermostat web requests. Data arrives as a thermostat list
 * response, first from the response cache in onStart and then from fresh or polled responses.
 * Every arrival goes through updateThermostats, which rebuilds the pager adapter when the count
 * changes and otherwise refreshes the existing pages by position. Mode, fan, schedule, warning and
 * opt-out dialogs are built with numeric ids and report back through onDialogFinished, which looks
 * the thermostat up again in the cached response by id. The selected page index lives in the
 * session info adapter so it survives adapter rebuilds, and setpoint arrow taps are held for two
 * seconds before one request is queued.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.database.ThermostatPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.PeakProtectSubscriptionStatusEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.dialog.ThermostatSchedulesDialog;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatEventTransparencyIcon;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.SetThermostatModeRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatsListRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatFanModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ActionButton;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Relies on inherited AlarmFragment hooks for response caching, polling state, permissions and
 * starting other fragments. onCreateView must have run before onStart, because onStart can reach
 * updateThermostats, which uses the views found there.
 */
public class ThermostatsFragment extends AlarmFragment
{
    /**
     * Every adapter set on this pager is a ThermostatPagerAdapter created in updateThermostats,
     * and the casts of getAdapter() throughout the class rely on that. The pager has no adapter
     * until the first non-empty list arrives.
     */
    private ViewPager mThermostatPager;
    private LinearLayout mPageIconLayout;
    /**
     * One dot per page, indexed like the pager. It is set to null when there are fewer than two
     * thermostats, which the page listener checks before touching it.
     */
    private ImageView[] mPageIcons;
    private TextView mNoThermostatsText;
    private Menu mMenu;
    private MenuItem mSettingsGlyph;
    /**
     * Working copy of the thermostat list the pages show, refilled in place by
     * initilializeThermostatItems. Its positions must match the adapter's pages, because
     * refreshPage and refreshPages pair page i with item i.
     */
    private ArrayList<ThermostatItem> mThermostatItems;
    /**
     * Read once per view creation from the smart-schedule read permission and handed to the
     * schedules dialog when it opens.
     */
    private boolean mHasSmartSchedules;
    /**
     * Per-customer preference store; content pages read the humidity display switch from it for
     * each thermostat id.
     */
    private ThermostatPreferencesAdapter mThermostatsPreferencesAdapter;
    /**
     * Maps an event transparency icon to its tint colour for the banner on content pages.
     */
    private ThermostatEventTransparencyIcon thermostatEventTransparencyIcon = new ThermostatEventTransparencyIcon();

    /**
     * The bundle can carry SHORTCUT_DETAILS, EXTRA_SELECT_THERMOSTAT_ID and
     * EXTRA_LAUNCH_HVAC_DASHBOARD. onStart and updateThermostats read these keys to choose the
     * starting page or to open the dashboard.
     */
    public static ThermostatsFragment newInstance(Bundle bundle)
    {
        ThermostatsFragment thermostatsFragment = new ThermostatsFragment();
        thermostatsFragment.setArguments(bundle);
        return thermostatsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Built here rather than in a field initializer, because it needs the activity and the
        // customer id selected at view creation.
        mThermostatsPreferencesAdapter = new ThermostatPreferencesAdapter(getActivity(), getSelectedCustomerId());

        View rootView = inflater.inflate(R.layout.thermostats_fragment, container, false);
        mThermostatPager = (ViewPager) rootView.findViewById(R.id.thermostats_pager);
        mPageIconLayout = (LinearLayout) rootView.findViewById(R.id.thermostats_page_indicator_layout);
        mNoThermostatsText = (TextView) rootView.findViewById(R.id.thermostats_no_thermostats_found_text);
        // Starting empty means the first list with at least one thermostat counts as a size change
        // in updateThermostats (for example 3 != 0), and that size change is what creates the
        // first adapter.
        mThermostatItems = new ArrayList<>();

        mThermostatPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            // Runs when the user settles on a page. It drops cached schedules, stores the
            // position, and lights only the dot at that position. It then refreshes that page from
            // mThermostatItems at the same index, so a page swiped back into view shows the newest
            // list data.
            @Override
            public void onPageSelected(int position)
            {
                // get rid of any old schedule responses cached
                clearCachedResponse(GetThermostatSchedulesResponse.class);

                // remember which page we're on
                getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(position);

                // update page icons
                if (mPageIcons != null)
                {
                    for (int i = 0; i < mPageIcons.length; i++)
                    {
                        mPageIcons[i].setImageResource(position == i ? R.drawable.page_circle_active
                                : R.drawable.page_circle_inactive);
                    }
                }

                // update the page
                ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Checked only here, so a change to this permission reaches the schedules dialog the next
        // time the view is created.
        mHasSmartSchedules = hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES);

        return rootView;
    }

    /**
     * Order matters. The settings and schedules caches are cleared first. Any requested selection
     * is written to the session index before updateThermostats reads it. The cached list is then
     * shown at once, and a fresh list is requested only when no polling runs. With no cached list
     * nothing is shown until a response arrives, and no argument is acted on.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // clear some cached responses
        clearCachedResponse(GetThermostatSettingsResponse.class);
        clearCachedResponse(GetThermostatSchedulesResponse.class);

        // see if we have a cached Thermostats list response
        GetThermostatsListResponse cachedResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (cachedResponse != null)
        {
            // Arguments are cleared once they have been acted on, so onStart running again after
            // returning from another screen does not reselect the page or reopen the dashboard.
            Bundle args = getArguments();
            if (args != null)
            {
                // Determine if we came from a shortcut
                ThermostatShortcutDetails shortcutDetails = (ThermostatShortcutDetails) args.getParcelable("SHORTCUT_DETAILS");
                if (shortcutDetails != null)
                {
                    // Select the Thermostat from the shortcut details
                    setSelectedThermostatById(cachedResponse.getThermostatsList(), shortcutDetails.getThermostatId());

                    // Clear the arguments so they're not used again
                    args.clear();
                }
                else
                {
                    // read the dashboard flag before the arguments may be cleared
                    boolean launchDashboard = args.getBoolean("EXTRA_LAUNCH_HVAC_DASHBOARD", false);

                    // -1 is the default meaning no thermostat was requested; any other value is
                    // looked up by id in the cached list.
                    int thermostatId = args.getInt("EXTRA_SELECT_THERMOSTAT_ID", -1);
                    if (thermostatId != -1)
                    {
                        setSelectedThermostatById(cachedResponse.getThermostatsList(), thermostatId);
                        args.clear();
                    }

                    // The dashboard opens in addition to any page selection made just above, after
                    // that selection has been stored.
                    if (launchDashboard)
                    {
                        launchHvacDashboard(thermostatId);
                        args.clear();
                    }
                }
            }

            //update thermostats from cache
            updateThermostats(cachedResponse.getThermostatsList());
        }

        // if we're not polling, get the latest thermostat list
        if (!isPolling())
        {
            // While polling runs, the polled responses keep the pages current, so the extra list
            // request is skipped.
            BaseLogger.i("Not polling, let's get the latest Thermostats List");
            getLatestThermostatsResponse();
        }
    }

    /**
     * Opens the dashboard web view for one thermostat. The id is passed as a decimal string (id 42
     * becomes "42") together with an empty URL and the system performance title, and the remaining
     * arguments are passed through as given.
     */
    private void launchHvacDashboard(int thermostatId)
    {
        String thermostatIdStr = Integer.toString(thermostatId);
        String url = "";
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HVAC_DASHBOARD, thermostatIdStr, R.string.system_performance, url, getMenuTitleResource(), true, false), true);
    }

    /**
     * Queues a thermostat list request for the selected customer and returns nothing; the listener
     * created with the "Thermostats" tag handles the response. The request differs from doRefresh
     * in its second constructor flag (false instead of true) and in the extra trailing flag given
     * to the listener.
     */
    private void getLatestThermostatsResponse()
    {
        ThermostatsListRequest thermostatRequest = new ThermostatsListRequest(getSelectedCustomerId(), false, true);
        thermostatRequest.setListener(new ThermostatsListRequestListener(thermostatRequest, getAlarmApplication(), "Thermostats", true));
        getAlarmApplication().getRequestProcessor().queueRequest(thermostatRequest);
    }

    /**
     * Stores the list index of the thermostat whose id matches. The pager does not move here;
     * updateThermostats and its setCurrentItem call pick the index up later. With ids [7, 12, 30],
     * id 12 stores 1, while an unknown id such as 99 stores 0, the first page.
     */
    private void setSelectedThermostatById(ArrayList<ThermostatItem> thermostatList, int thermostatId)
    {
        int thermostatListIndex = 0;

        // Look through the list of thermostats looking for one with the matching Id
        for(int i = 0; i < thermostatList.size(); i++)
        {
            if(thermostatList.get(i).getId() == thermostatId)
            {
                //We found it, get the list index
                thermostatListIndex = i;
                break;
            }
        }

        // Set the selected thermostat in the session info adapter using the new index
        getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(thermostatListIndex);
    }

    /**
     * Keeps the menu and the settings item so updateOptionsMenu can change their visibility when
     * later lists arrive, then applies the current visibility at once in case thermostats are
     * already loaded.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        mMenu = menu;
        mSettingsGlyph = initializeMenuGlyphButton(menu, 100,
                R.string.thermostat_settings,
                R.string.thermostat_settings,
                R.drawable.icn_cog,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // track usage
                        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Open Settings");
                        launchCorrectSettingsFragment();
                    }
                });

        updateOptionsMenu();
    }

    /**
     * The settings cog and the history item are shown in exclusion: history appears only when no
     * thermostat supports any configuration, the same test showHistory uses. The null checks cover
     * lists that arrive before the options menu exists.
     */
    private void updateOptionsMenu()
    {
        if(mMenu != null && mSettingsGlyph != null)
        {
            boolean showSettings = doAnyThermostatsSupportConfiguration(mThermostatItems);
            mSettingsGlyph.setVisible(showSettings);
            showHistoryItem(mMenu, !showSettings);
        }
    }

    /**
     * Chooses the settings screen by count. Two or more thermostats open a picker. With exactly
     * one, the checks run in the order setup wizard, advanced settings, third-party settings, so a
     * thermostat needing setup goes to the wizard first. With no thermostats, or one that matches
     * none of the checks, nothing opens.
     */
    private void launchCorrectSettingsFragment()
    {
        if (mThermostatItems.size() > 1)
        {
            startNewFragment(new ThermostatSelectThermostatFragment(), true);
        }
        else if (mThermostatItems.size() == 1)
        {
            ThermostatItem thermostatItem = mThermostatItems.get(0);
            if(thermostatItem.getNeedsSetup())
            {
                WebViewSetupWizardFragment wizardFragment = new WebViewSetupWizardFragment();
                Bundle bundle = new Bundle();
                // The wizard reads the thermostat from this key, the same one the setup page puts
                // in its bundle.
                bundle.putInt("THERMOSTAT_ID", thermostatItem.getId());
                wizardFragment.setArguments(bundle);
                startNewFragment(wizardFragment, true);
            }
            else if(thermostatItem.supportsAdvancedConfiguration())
            {
                startNewFragment(ThermostatSettingsFragment.newInstance(mThermostatItems.get(0).getId(), thermostatItem.getTempUnits(), false), true);
            }
            else if(thermostatItem.supportsThirdPartySettings())
            {
                startNewFragment(ThirdPartySettingsFragment.newInstance(thermostatItem.getThermostatName(), thermostatItem.getThirdPartySettingsUrlDesc(), thermostatItem.getThirdPartySettingsUrl()), true);
            }
        }
    }

    /**
     * Returns true at the first thermostat that supports either advanced or third-party
     * configuration. An empty list returns false, which shows history instead of settings.
     */
    private boolean doAnyThermostatsSupportConfiguration(ArrayList<ThermostatItem> thermostats)
    {
        for (int i = 0; i < thermostats.size(); i++)
        {
            if(thermostats.get(i).supportsAdvancedConfiguration() || thermostats.get(i).supportsThirdPartySettings())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each case matches the id a dialog was built with: 0 mode, 1 schedules, 2 fan, 3 emergency
     * heat warning, 4 mode opt-out, 5 setpoint opt-out. The dialogs carry only ids and choices in
     * extra_args. The thermostat item is fetched again from the cached list response, so the
     * newest cached values are used rather than those held when the dialog opened.
     */
    @Override
    public void onDialogFinished(int id, int button, Intent data)
    {
        // determine which dialog was closed
        switch (id)
        {
            // change mode dialog
            case 0:
            {
                // mode was changed
                if (button == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    // Position chosen in the single-choice list, or -1 if none was returned. The
                    // list came from getModeList, and handleModeDialog maps the position back to a
                    // mode through the same call.
                    int newItemIndex = data.getIntExtra("selected_single_choice_item", -1);
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    GetThermostatsListResponse thermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem selectedThermostat = thermostatsListResponse.getThermostatsMap().get(thermostatId);

                    // false because nothing has been confirmed yet. handleModeDialog may open the
                    // opt-out dialog (id 4) or the emergency heat warning (id 3) instead of
                    // sending, and each of those comes back here under its own case.
                    handleModeDialog(selectedThermostat, newItemIndex, false);
                }
                else if (button == BaseAlarmDialogFragment.RESULT_NEGATIVE)
                {
                    // track usage
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Cancel Change Mode");
                }
                break;
            }

            // fan dialog
            case 2:
            {
                // fan was changed
                if (button == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    // Index into getSupportedFanModeAndDurationList, whose order the dialog's
                    // items follow; -1 is ignored by changeThermostatFanMode.
                    int newItemIndex = data.getIntExtra("selected_single_choice_item", -1);
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    GetThermostatsListResponse thermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem selectedThermostat = thermostatsListResponse.getThermostatsMap().get(thermostatId);

                    changeThermostatFanMode(selectedThermostat, newItemIndex);
                }
                else if (button == BaseAlarmDialogFragment.RESULT_NEGATIVE)
                {
                    // track usage
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Cancel Fan Change");
                }
                break;
            }

            // schedule dialog
            case 1:
            {
                // schedule was changed
                if (button == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    // track usage, get modified data
                    int scheduleMode = data.getBundleExtra("extra_args").getInt("SELECTED_SCHEDULE_MODE", -1);
                    // The schedules dialog reports either a new schedule mode or an edit request.
                    // -1 marks the one not chosen, so a schedule mode, when present, takes
                    // precedence over editing.
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    GetThermostatsListResponse thermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem selectedThermostat = thermostatsListResponse.getThermostatsMap().get(thermostatId);

                    // schedule mode was changed
                    if (scheduleMode != -1)
                    {
                        changeThermostatScheduleMode(selectedThermostat, scheduleMode);
                    }
                    // edit schedule button was tapped
                    else
                    {
                        // Edit mode value forwarded to the editor and to analytics, where 1 is
                        // reported as Heat and every other value as Cool.
                        int temperatureMode = data.getBundleExtra("extra_args").getInt("SELECTED_EDIT_MODE", -1);
                        if (temperatureMode != -1)
                        {
                            trackScheduleEdit(temperatureMode);
                            // The editor receives the name, id, units, step value and
                            // custom-setpoint support from the cached item, so edits use the same
                            // units and step as the main page.
                            startNewFragment(ThermostatEditSchedulesNewFragment.newInstance(selectedThermostat
                                            .getThermostatName(),
                                    selectedThermostat.getId(),
                                    temperatureMode,
                                    selectedThermostat.getTempUnits(),
                                    selectedThermostat.getSetpointStepValue(),
                                    selectedThermostat.supportsCustomSetpointInSchedules()),
                                    true);
                        }
                    }
                }
                // cancel was tapped
                else if (button == BaseAlarmDialogFragment.RESULT_NEGATIVE)
                {
                    // track usage
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Cancel Schedule Change");
                }
                // launch peakProtect web view
                else if (button == 4)
                {
                    // The extra button opens a web view keyed by the thermostat id as a string;
                    // the cached item is not touched.
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.PEAKPROTECT,
                            String.valueOf(thermostatId), R.string.peakprotect, true),
                            true);
                }
                break;
            }

            // event transparency opt out dialog for a mode change
            case 4:
            {
                //set mode confirmed
                if (button == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    // The confirmation is logged first. The mode position and the event item were
                    // put into the extras when handleModeDialog opened this dialog.
                    logEventTransparencyAnalyticsAction("Confirm_Opt_Out");

                    Bundle bundle = data.getBundleExtra("extra_args");
                    int selectedModeIndex = bundle.getInt("EXTRA_SELECTED_MODE");
                    ThermostatEventTransparencyItem eventTransparencyItem = bundle.getParcelable("EXTRA_EVENT_TRANSPARENCY_ITEM");
                    GetThermostatsListResponse thermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
                    // Here the thermostat is found through the event item's device id rather than
                    // through EXTRA_THERMOSTAT_ID.
                    ThermostatItem selectedThermostat = thermostatsListResponse.getThermostatsMap().get(eventTransparencyItem.getDeviceId());

                    // true tells handleModeDialog the opt-out is confirmed, so it skips the
                    // opt-out check and does not open this dialog a second time.
                    handleModeDialog(selectedThermostat, selectedModeIndex, true);
                }
                //cancel mode change
                else
                {
                    // Any button other than positive, not only RESULT_NEGATIVE, counts as
                    // cancelling the opt-out here.
                    logEventTransparencyAnalyticsAction("Cancel_Opt_Out");
                }
                break;
            }

            // emergency heat warning dialog
            case 3:
            {
                // accept button was tapped
                if (button == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    Bundle bundle = data.getBundleExtra("extra_args");
                    int thermostatId = bundle.getInt("EXTRA_THERMOSTAT_ID");
                    // showEmerWarningDialog stored this flag, so an opt-out already confirmed
                    // survives the extra warning step.
                    boolean isOptOutCommand = bundle.getBoolean("EXTRA_IS_OPT_OUT_COMMAND");
                    GetThermostatsListResponse thermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem selectedThermostat = thermostatsListResponse.getThermostatsMap().get(thermostatId);

                    // 4 is emergency heat, the same value the mode switches elsewhere in this
                    // class handle as emergency heat.
                    int emerMode = 4;

                    changeThermostatMode(selectedThermostat, emerMode, isOptOutCommand);
                }
                break;
            }

            // event transparency opt out dialog for a setpoint change
            case 5:
            {
                //set setpoint confirmed
                if (button == BaseAlarmDialogFragment.RESULT_POSITIVE)
                {
                    logEventTransparencyAnalyticsAction("Confirm_Opt_Out");

                    // The command records which bound and which direction the user tapped. The
                    // page for that thermostat applies that one step without asking again.
                    ThermostatEventTransparencyCommand command = data.getBundleExtra("extra_args").getParcelable("EXTRA_EVENT_TRANSPARENCY_COMMAND");
                    handleOptOutSetpointCommandConfirmationDialog(command);
                }
                else
                {
                    logEventTransparencyAnalyticsAction("Cancel_Opt_Out");
                }
                break;
            }
        }
    }

    /**
     * Only 1 is labelled Heat; every other edit mode is reported as Cool.
     */
    private void trackScheduleEdit(int temperatuemode)
    {
        HashMap<String, String> props = new HashMap<>();
        props.put("Schedule Type", (temperatuemode == 1) ? "Heat" : "Cool");
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Edit Schedule", props);
    }

    /**
     * Steps run in this order. ensureAutoModeBuffer may first lower the heat setpoint on the item,
     * so the request and the desired state both see the adjusted value. The desired state
     * (setpoints, programming mode, new mode, fan mode, opt-out flag) goes to the listener along
     * with the request. Progress and tracking come last. Example: switching to auto with cool 74
     * and heat 73 lowers heat to 71 before anything is sent.
     */
    private void changeThermostatMode(ThermostatItem selectedThermostat, int newMode, boolean optOutEventTransparencyConfirmed)
    {
        ensureAutoModeBuffer(selectedThermostat, newMode);

        SetThermostatModeRequest modeReq;
        // heat and emergency heat send the heater setback as both setpoints
        if (newMode != 1 && newMode != 4)
        {
            modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), selectedThermostat.getId(), newMode,
                    selectedThermostat.getProgrammingMode(),
                    selectedThermostat.getAcSetBack(),
                    selectedThermostat.getHeaterSetBack(), true);
        }
        else
        {
            modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), selectedThermostat.getId(), newMode,
                    selectedThermostat.getProgrammingMode(),
                    selectedThermostat.getHeaterSetBack(),
                    selectedThermostat.getHeaterSetBack(), true);
        }

        // Built from the item after ensureAutoModeBuffer, so in auto mode it records the buffered
        // heat setpoint rather than the one shown before.
        ThermostatStateItem thermostatCommandDesiredState = ThermostatUtils.buildDesiredThermostatState(
                selectedThermostat.getAcSetBack(),
                selectedThermostat.getHeaterSetBack(),
                selectedThermostat.getProgrammingMode(),
                newMode,
                selectedThermostat.getCurrentFanMode(),
                optOutEventTransparencyConfirmed
        );

        //pass the id of the associated thermostat to the listener
        modeReq.setListener(new SetThermostatModeRequestListener(modeReq, getAlarmApplication(), selectedThermostat.getId(), thermostatCommandDesiredState, "Feature Screen"));
        getAlarmApplication().getRequestProcessor().queueRequest(modeReq);

        showProgressIndicator(false);

        trackModeChange(newMode);
    }

    /**
     * Only auto, heat and cool get names; any other mode, emergency heat (4) included, is reported
     * as "default".
     */
    private void trackModeChange(int newMode)
    {
        String modeString;
        switch(newMode)
        {
            case 3:
                modeString = "Auto";
                break;
            case 1:
                modeString = "Heat";
                break;
            case 2:
                modeString = "Cool";
                break;
            default:
                modeString = "default";
                break;
        }

        HashMap<String, String> props = new HashMap<>();
        props.put("Mode", modeString);
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Change Mode", props);
    }

    /**
     * Maps the chosen position to a mode value: if getModeList returned [1, 2, 3], position 1
     * gives mode 2. It then takes one of three paths: show the opt-out dialog, show the emergency
     * heat warning, or send the change. Only the first event transparency item is consulted.
     */
    private void handleModeDialog(ThermostatItem selectedThermostat, int newItemIndex, boolean optOutEventTransparencyConfirmed)
    {
        ArrayList<Integer> modes = ThermostatUtils.getModeList(selectedThermostat);
        int newMode = modes.get(newItemIndex);
        // The opt-out counts as settled if the opt-out dialog confirmed it or the thermostat's
        // page reports an opt-out command in progress.
        boolean isOptOut = optOutEventTransparencyConfirmed | getThermostatPage(selectedThermostat.getId()).isOptOutCommandInProgress();

        // show confirmation dialog when necessary for mode changes
        if(!isOptOut && !selectedThermostat.getEventTransparencyList().isEmpty())
        {
            ThermostatEventTransparencyItem transparencyItem = selectedThermostat.getEventTransparencyList().get(0);
            // Confirmation is needed only for modes in the item's confirm-mode list. The dialog is
            // built with id 4 and carries the position, and the return stops any request until
            // case 4 comes back confirmed.
            if(transparencyItem.getConfirmModeOptOuts().contains(newMode))
            {
                logEventTransparencyAnalyticsAction("Trigger_Mode_Opt_Out");
                //show opt out dialog
                int thermostatSystemModeRequest = 4;
                showFragmentDialog(ThermostatUtils.buildThermostatOptOutEventTransparencyModeDialog(
                        this,
                        thermostatSystemModeRequest,
                        transparencyItem,
                        newItemIndex));
                return;
            }
        }

        // if this was emergency heat mode, ask the user for confirmation
        if (newMode != 4)
        {
            changeThermostatMode(selectedThermostat, newMode, isOptOut);
        }
        else
        {
            // On this path emergency heat goes through the warning dialog (id 3). The dialog
            // carries the opt-out flag, so case 3 sends with the same setting.
            showEmerWarningDialog(selectedThermostat, isOptOut);
        }
    }

    /**
     * The extras written here are read back by case 3 of onDialogFinished under the same keys.
     */
    private void showEmerWarningDialog(ThermostatItem selectedThermostat, boolean isOptOutCommandInProgress)
    {
        Bundle args = new Bundle();
        args.putInt("EXTRA_THERMOSTAT_ID", selectedThermostat.getId());
        args.putBoolean("EXTRA_IS_OPT_OUT_COMMAND", isOptOutCommandInProgress);

        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(this, 3)
                .title(R.string.warning)
                .message(R.string.emer_warning)
                .extraArgs(args)
                .positiveButton(R.string.accept)
                .negativeButton(R.string.cancel)
                .build();
        showFragmentDialog(dialog);
    }

    /**
     * Hands the confirmed command to the content page showing that thermostat. If no such page
     * exists, for example because the thermostat shows the setup page, the command is dropped.
     */
    private void handleOptOutSetpointCommandConfirmationDialog(ThermostatEventTransparencyCommand command)
    {
        ThermostatContentPagerPage thermostatPage = getThermostatPage(command.getThermostatId());
        if(thermostatPage != null)
        {
            thermostatPage.onSetpointChangeConfirmed(command);
        }
    }

    /**
     * Returns null when no content page has that id; setup pages never match.
     */
    private ThermostatContentPagerPage getThermostatPage(int thermostatId)
    {
        return ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).getPage(thermostatId);
    }

    /**
     * Refills the existing list object rather than assigning a new one. The source order and any
     * duplicates are kept, so the indices still line up with the pager pages.
     */
    private void initilializeThermostatItems(ArrayList<ThermostatItem> thermostatList)
    {
        mThermostatItems.clear();
        for(ThermostatItem item : thermostatList)
        {
            mThermostatItems.add(item);
        }
    }

    /**
     * Applies the new fan mode to the cached item before the server answers and redraws all pages
     * from the cached list, so the choice shows at once. It then queues the request with the mode
     * and its duration. An index of -1 does nothing at all.
     */
    private void changeThermostatFanMode(ThermostatItem selectedThermostat, int newItemIndex)
    {
        // a new mode was selected
        if (newItemIndex != -1)
        {
            FanMode newMode = selectedThermostat.getSupportedFanModeAndDurationList().get(newItemIndex);

            // update thermostat fan mode
            selectedThermostat.setCurrentFanMode(newMode.getMode());

            // refresh the pages with the changed mode
            initilializeThermostatItems(getCachedResponse(GetThermostatsListResponse.class).getThermostatsList());
            ((ThermostatPagerAdapter)mThermostatPager.getAdapter()).refreshPages(mThermostatItems);

            // call web service
            SetThermostatFanModeRequest fanModeReq = new SetThermostatFanModeRequest(getSelectedCustomerId(), selectedThermostat.getId(),
                    newMode.getMode(), newMode.getDuration());
            // A plain listener is used here, with no desired state, unlike mode changes.
            fanModeReq.setListener(new BaseModelRequestListener<>(fanModeReq, getApplicationInstance()));
            getAlarmApplication().getRequestProcessor().queueRequest(fanModeReq);

            // show progress and track usage
            showProgressIndicator(false);
            trackFanModeChange(newMode);
        }
    }

    /**
     * For mode 1 (on) the analytics value is the duration in hours: duration 2 gives "2 hr" and
     * duration 0 gives "0 hr". Other modes use their display text.
     */
    private void trackFanModeChange(FanMode fanMode)
    {
        HashMap<String, String> props = new HashMap<>();
        props.put("Fan Mode", fanMode.getMode() == 1 ? fanMode.getDuration() + " hr" : getFanDisplayString(fanMode));
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Fan Change", props);
    }

    /**
     * Changes only the schedule (programming) mode. The current temperature mode is sent unchanged
     * with the new programming mode. In heat or emergency heat, the heat setpoint fills both
     * setpoint slots, as in changeThermostatMode. The final flag is false here, but true for mode
     * changes.
     */
    private void changeThermostatScheduleMode(ThermostatItem selectedThermostat, int newMode)
    {
        SetThermostatModeRequest modeReq;
        if (selectedThermostat.getTemperatureMode() != 1 && selectedThermostat.getTemperatureMode() != 4)
        {
            modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), selectedThermostat.getId(),
                    selectedThermostat.getTemperatureMode(),
                    newMode,
                    selectedThermostat.getAcSetBack(),
                    selectedThermostat.getHeaterSetBack(), false);
        }
        else
        {
            modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), selectedThermostat.getId(),
                    selectedThermostat.getTemperatureMode(),
                    newMode,
                    selectedThermostat.getHeaterSetBack(),
                    selectedThermostat.getHeaterSetBack(), false);
        }

        // keep the changed value on the thermostat item
        selectedThermostat.setProgrammingMode(newMode);

        modeReq.setListener(new BaseModelRequestListener<>(modeReq, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(modeReq);
        // show progress and track usage
        showProgressIndicator(false);
        trackScheduleChange(newMode);

        // Update thermostat settings in the current adapter
        initilializeThermostatItems(getCachedResponse(GetThermostatsListResponse.class).getThermostatsList());
        ((ThermostatPagerAdapter)mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
    }

    /**
     * 0 Manual, 1 Basic, 2 Smart; anything else is sent as the text "null", not a null value.
     */
    private void trackScheduleChange(int newMode)
    {
        HashMap<String, String> props = new HashMap<>();
        String scheduleType;
        switch(newMode)
        {
            case 0:
                scheduleType = "Manual";
                break;
            case 1:
                scheduleType = "Basic";
                break;
            case 2:
                scheduleType = "Smart";
                break;
            default:
                scheduleType = "null";
                break;
        }
        props.put("Schedule Type", scheduleType);
        ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Change Schedule", props);
    }

    /**
     * Uses the same test as updateOptionsMenu, so the history item and the settings cog are driven
     * by one condition.
     */
    @Override
    public boolean showHistory()
    {
        return !doAnyThermostatsSupportConfiguration(mThermostatItems);
    }

    /**
     * Pull-to-refresh entry point. With no selected customer (-1) nothing is queued, and the
     * spinner is left for clearRefreshing.
     */
    @Override
    public void doRefresh()
    {
        int customerId = getSelectedCustomerId();
        if (customerId != -1)
        {
            ThermostatsListRequest request = new ThermostatsListRequest(customerId, true, true);
            request.setListener(new ThermostatsListRequestListener(request, getAlarmApplication(), "Feature Screen"));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
        }
    }

    /**
     * The adapter is null until the first non-empty list, hence the check; the spinner is then
     * stopped on each page.
     */
    @Override
    public void clearRefreshing()
    {
        hideProgressIndicator();
        ThermostatPagerAdapter pagerAdapter = (ThermostatPagerAdapter)mThermostatPager.getAdapter();
        if (pagerAdapter != null)
        {
            pagerAdapter.clearRefreshing();
        }

    }

    /**
     * Updates the UI to match the passed ThermostatItem list
     */
    public void updateThermostats(ArrayList<ThermostatItem> thermostats)
    {
        // determine if size changed
        boolean sizeChanged = thermostats.size() != mThermostatItems.size();

        // Size is compared before copying, because after initilializeThermostatItems both lists
        // have the same length. Going from 2 to 3 thermostats rebuilds the adapter. Going from 3
        // to 3 refreshes the existing pages by position, even if the thermostats themselves
        // differ.
        initilializeThermostatItems(thermostats);

        // update the menu
        updateOptionsMenu();

        // we have thermostats to show
        if (mThermostatItems.size() > 0)
        {
            mThermostatPager.setVisibility(View.VISIBLE);
            mNoThermostatsText.setVisibility(View.GONE);

            // the size has changed or this is the first time through,
            // create adapter and set the current item
            if (sizeChanged)
            {
                // A shortcut selection is applied again on each rebuild, because onStart clears
                // the arguments only when a cached list existed there.
                Bundle args = getArguments();
                if (args != null)
                {
                    // Determine if we came from a shortcut
                    ThermostatShortcutDetails shortcutDetails =
                            (ThermostatShortcutDetails) args.getParcelable("SHORTCUT_DETAILS");
                    if (shortcutDetails != null)
                    {
                        // Select the Thermostat from the shortcut details
                        setSelectedThermostatById(mThermostatItems, shortcutDetails.getThermostatId());
                    }
                }

                // The stored index is read before setAdapter and written back after it, so any
                // page-selection callback fired while the new adapter is installed cannot leave a
                // different index stored.
                int selectedIndex = getAlarmApplication().getSessionInfoAdapter().getSelectedThermostat();
                mThermostatPager.setAdapter(new ThermostatPagerAdapter(mThermostatItems));
                getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(selectedIndex);
                // Dots are rebuilt only together with a new adapter, since their count changes
                // only then.
                initializePageIcons(mThermostatItems.size());
            }
            // the size has not changed
            else
            {
                // refresh the existing pages
                ((ThermostatPagerAdapter)mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            }
        }
        // no thermostats, display appropriate text
        else
        {
            mThermostatPager.setVisibility(View.GONE);
            mNoThermostatsText.setVisibility(View.VISIBLE);
        }
        // Runs even with no thermostats or without a rebuild, moving the pager to the stored
        // index; ViewPager keeps the position within its adapter's range.
        mThermostatPager.setCurrentItem(getAlarmApplication().getSessionInfoAdapter().getSelectedThermostat());
    }

    /**
     * Dots get 8 dp of padding on every side, converted to pixels (density 2.0 gives 16 px). With
     * one thermostat or none, the layout stays empty.
     */
    private void initializePageIcons(int count)
    {
        // remove any existing page icons
        mPageIconLayout.removeAllViews();

        // if there's less than two, don't add any
        if (count < 2)
        {
            mPageIcons = null;
        }
        // there is 2+, add them
        else
        {
            mPageIcons = new ImageView[count];

            int padding = Math.round(8 * getResources().getDisplayMetrics().density);

            for (int i = 0; i < count; i++)
            {
                ImageView pageIcon = new ImageView(getAlarmActivity());
                pageIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pageIcon.setPaddingRelative(padding, padding, padding, padding);
                pageIcon.setImageResource(R.drawable.page_circle_inactive);
                mPageIconLayout.addView(pageIcon);
                mPageIcons[i] = pageIcon;
            }

            // The pager may still report a position from before the rebuild; a position past the
            // new dot count falls back to the first dot.
            int selectedPage = mThermostatPager.getCurrentItem();
            if (selectedPage >= mPageIcons.length)
            {
                selectedPage = 0;
            }
            mPageIcons[selectedPage].setImageResource(R.drawable.page_circle_active);
        }
    }

    /**
     * Writes the adjusted value onto the item passed in, where later requests and desired states
     * read it. With cool 72 and heat 70, 70 >= 69, so heat becomes 69; with heat 68 nothing
     * changes. Modes other than 3 are left untouched.
     */
    private void ensureAutoModeBuffer(final ThermostatItem selectedThermostat, final int selectedThermostatNewMode)
    {
        // auto mode keeps the heat setpoint at least 3 degrees below the cool setpoint
        if (selectedThermostatNewMode == 3
                && selectedThermostat.getHeaterSetBack() >= selectedThermostat.getAcSetBack()
                - 3.0)
        {
            selectedThermostat.setHeaterSetBack(selectedThermostat.getAcSetBack() - 3.0);
        }
    }

    /**
     * Builds the mode dialog with id 0. The display list and the mode list are built from the same
     * thermostat, and case 0 maps the chosen position back through getModeList.
     */
    private AlarmDialogFragmentNew createThermostatModeDialog(final ThermostatItem selectedThermostat)
    {
        ArrayList<Integer> modesList = ThermostatUtils.getModeList(selectedThermostat);
        ArrayList<String> modeDisplayList = ThermostatUtils.getModeDisplayList(selectedThermostat, getResources());
        int selectedIndex = getSelectedModeIndexFromList(selectedThermostat, modesList);

        Bundle extraArgs = new Bundle();
        extraArgs.putInt("EXTRA_THERMOSTAT_ID", selectedThermostat.getId());

        return new AlarmDialogFragmentNew.Builder(this, 0)
                .title(R.string.mode)
                .singleChoiceItems(modeDisplayList)
                .setSelectedSingleChoiceItem(selectedIndex)
                .positiveButton(R.string.thermostats_set_mode_temp_dialog_positive_button_text)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs)
                .build();
    }

    /**
     * Returns the index in positionsList of the desired temperature mode if polling on a particular
     * thermostat, otherwise of the current actual mode of the thermostat; 0 if it is not in the list.
     */
    private int getSelectedModeIndexFromList(ThermostatItem selectedThermostat, ArrayList<Integer> positionsList)
    {
        ThermostatStateItem desiredTherStateItem = null;
        // The desired state is consulted only while this thermostat is polled, so a pending mode
        // change is preselected instead of the last reported mode.
        if(isPollingForId(selectedThermostat.getId()))
        {
            desiredTherStateItem = getAlarmApplication().getUberPollingManager().getDesiredThermostatState(selectedThermostat.getId());
        }
        int newMode = desiredTherStateItem != null && desiredTherStateItem.getTemperatureMode() != null ? desiredTherStateItem.getTemperatureMode() : selectedThermostat.getTemperatureMode();
        for(int i = 0; i < positionsList.size(); i++)
        {
            // newMode is an int, so each Integer is unboxed and compared by value; with modes [1,
            // 2, 3] and mode 3 the result is 2.
            if(positionsList.get(i) == newMode)
                return i;
        }
        return 0;
    }

    /**
     * Returns -1, meaning no preselection, for on (1), on high (3) and on medium (5). Those list
     * entries also carry a duration, shown by getFanDisplayString, which the item's current fan
     * mode lacks. For other modes, the first entry with the same mode is chosen, or -1 when none
     * matches.
     */
    private int getFanModeSelectedIndex(ThermostatItem selectedThermostat)
    {
        ArrayList<FanMode> modes = selectedThermostat.getSupportedFanModeAndDurationList();

        //no item is preselected for the 'on' fan modes
        if(selectedThermostat.getCurrentFanMode() == 1
             || selectedThermostat.getCurrentFanMode() == 5
             || selectedThermostat.getCurrentFanMode() == 3)
        {
            return -1;
        }

        for(int i = 0; i < modes.size(); i++)
        {
            if(modes.get(i).getMode() == selectedThermostat.getCurrentFanMode())
            {
                return i;
            }
        }

        //default to no selected item
        return -1;
    }

    /**
     * Fan dialog with id 2. Its items follow getSupportedFanModeAndDurationList in order, so case
     * 2 can index that list with the returned position.
     */
    private AlarmDialogFragmentNew createThermostatFanDialog(final ThermostatItem selectedThermostat)
    {
        ArrayList<String> fanList = getFanModesList(selectedThermostat);
        int selectedIndex = getFanModeSelectedIndex(selectedThermostat);

        Bundle extraArgs = new Bundle();
        extraArgs.putInt("EXTRA_THERMOSTAT_ID", selectedThermostat.getId());

        return new AlarmDialogFragmentNew.Builder(this, 2)
                .singleChoiceItems(fanList)
                .setSelectedSingleChoiceItem(selectedIndex)
                .title(R.string.fan)
                .positiveButton(R.string.thermostats_set_mode_temp_dialog_positive_button_text)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs)
                .build();
    }

    /**
     * Returns the formatted list of supported fan modes
     * Will return a empty list if the thermostat does not support
     * any modes
     */
    private ArrayList<String> getFanModesList(ThermostatItem selectedThermostat)
    {
        ArrayList<String> displayList = new ArrayList<>();
        // build a list of fan mode strings from the selected thermostat
        for (FanMode mode : selectedThermostat.getSupportedFanModeAndDurationList())
        {
            displayList.add(getFanDisplayString(mode));
        }
        return  displayList;
    }

    /**
     * The on variants (1, 3, 5) show plain "on" for duration 0 and otherwise the formatted
     * duration; for example, on with duration 2 fills fan_on_duration with 2. Unknown modes give
     * an empty string.
     */
    private String getFanDisplayString(FanMode mode)
    {
        // 'auto' or 'on'
        switch (mode.getMode())
        {
            // auto
            case 0:
                return getString(R.string.auto);

            // on
            case 1:
                if(mode.getDuration() == 0)
                {
                    return getString(R.string.on);
                }

                return String.format(getString(R.string.fan_on_duration),
                        mode.getDuration());

            // auto high
            case 2:
                return getString(R.string.auto_high);

            // on high
            case 3:
                if(mode.getDuration() == 0)
                {
                    return getString(R.string.on);
                }

                return String.format(getString(R.string.fan_on_high_duration),
                        mode.getDuration());

            // auto medium
            case 4:
                return getString(R.string.auto_medium);

            // on medium
            case 5:
                if(mode.getDuration() == 0)
                {
                    return getString(R.string.on);
                }

                return String.format(getString(R.string.fan_on_medium_duration),
                        mode.getDuration());

            // circulate
            case 6:
                return getString(R.string.fan_circulate);

            // humidity
            case 7:
                return getString(R.string.fan_humidity);

            default:
                return "";
        }
    }

    /**
     * Event transparency actions are logged under their own feature name, separate from the
     * "Thermostats" events.
     */
    private static void logEventTransparencyAnalyticsAction(String actionName)
    {
        ADCAnalyticsUtilsActions.feature("Thermostat_Event_Transparency", "Feature Screen", actionName);
    }

    /******************* Interface Implementations **************************************************/

    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(T response, Bundle polledBundleInfo)
    {
        // update thermostats
        updateThermostats(((GetThermostatsListResponse) response).getThermostatsList());

        // get the latest response
        getLatestThermostatsResponse();
    }

    /**
     * Only thermostat list, mode and fan mode requests count, matched by canonical class name.
     * Schedule changes also use SetThermostatModeRequest, so they count as well.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return ThermostatsListRequest.class.getCanonicalName().equals(requestClass)
                || SetThermostatModeRequest.class.getCanonicalName().equals(requestClass)
                || SetThermostatFanModeRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        return getAlarmApplication().getUberPollingManager().getPollingThermostatIds();
    }

    /**
     * isAdded guards against callbacks that arrive after the fragment has left its activity. The
     * refresh lets each page load the desired state now being polled before the pulse animations
     * start.
     */
    @Override
    public void doHandlePollingStarted(Bundle data)
    {
        if (isAdded())
        {
            ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            startAnimations();
        }
    }

    /**
     * Responses of other types are ignored here.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, final Bundle polledBundleInfo)
    {
        // make sure it's a thermostats list response
        if (response instanceof GetThermostatsListResponse)
        {
            handleGetThermostatsListResponse((GetThermostatsListResponse) response);
        }
    }

    private void handleGetThermostatsListResponse(GetThermostatsListResponse response)
    {
        updateThermostats(response.getThermostatsList());
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_thermostats;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    /*********************** Private classes **************************************************************/

    public interface ThermostatPagerPage
    {
        /**
         * The adapter holds pages as these objects. The view from getPage is what the ViewPager
         * adds, removes and compares.
         */
        View getPage();
        void refresh(ThermostatItem selectedThermostat);
    }

    /**
     * Page for a thermostat that still needs setup. refresh is empty because the page only shows a
     * button that opens the setup wizard.
     */
    public class ThermostatSetupPagerPage implements ThermostatPagerPage
    {
        private View mmPage;
        private ActionButton mmSetupButton;

        public ThermostatSetupPagerPage(final ThermostatItem selectedThermostat)
        {
            mmPage = LayoutInflater.from(getAlarmActivity())
                    .inflate(R.layout.card_thermostats_setup_content_page, mThermostatPager, false);
            mmSetupButton = (ActionButton) mmPage.findViewById(R.id.thermostat_setup_button);
            mmSetupButton.setSelected(true);
            mmSetupButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Launch Dreamstat Setup Wizard");

                    WebViewSetupWizardFragment wizardFragment = new WebViewSetupWizardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("THERMOSTAT_ID", selectedThermostat.getId());
                    wizardFragment.setArguments(bundle);
                    startNewFragment(wizardFragment, true);
                }
            });
        }

        @Override
        public View getPage()
        {
            return mmPage;
        }

        @Override
        public void refresh(ThermostatItem selectedThermostat)
        {
        }
    }

    /**
     * Page for a working thermostat. Target setpoints are edited in mmLowerBound and mmUpperBound
     * and shown at once, and a delayed runnable sends them. While a send is pending, refresh
     * leaves the page untouched, so incoming data cannot overwrite the edit.
     */
    public class ThermostatContentPagerPage implements ThermostatPagerPage
    {
        private SwipeRefreshLayout mmPage;
        private TextView mmThermostatName;
        private TextView mmMultiSensorIndicator;
        private TextView mmLastUpdated;
        private View mmCurrentTempAndHumidityContainer;
        private TextView mmCurrentTempTitle;
        private TextView mmCurrentTemp;
        private TextView mmTargetTempLabel;
        private ImageView mmTargetTempLowerBoundUpButton;
        private ImageView mmTargetTempLowerBoundDownButton;
        private TextView mmTargetTempLowerBoundValue;
        private TextView mmTargetTempHyphen;
        private TextView mmTargetTempUpperBoundValue;
        private ImageView mmTargetTempUpperBoundUpButton;
        private ImageView mmTargetTempUpperBoundDownButton;
        private LinearLayout mmModeLayout;
        private TextView mmThermostatMode;
        private View mmModeScheduleDivider;
        private LinearLayout mmScheduleLayout;
        private TextView mmScheduleState;
        private ImageView mmModeGlyph;
        private TextView mmModeText;
        private ImageView mmSchedulesGlyph;
        private ImageView mmFanGlyph;
        private View mmScheduleFanDivider;
        private LinearLayout mmFanLayout;
        private TextView mmSchedulesText;
        private TextView mmFanState;
        private LinearLayout mmRtsLayout;
        private View mmRtsDivider;
        private LinearLayout mmSystemPerformanceLayout;
        private View mmSystemPerformanceDivider;
        private LinearLayout mHumidityDisplayLayout;
        private TextView mHumidityDisplayTextview;
        private ImageView mHumidityGlyph;
        private LinearLayout mmEventTransparencyLayout;
        private ImageView mmEventTransparencyIcon;
        private TextView mmEventTransparencyText;

        /**
         * Item this page currently shows; it is replaced on each refresh that is not blocked by a
         * pending send.
         */
        private ThermostatItem mmItem;
        /**
         * Desired state held by the polling manager while this thermostat is polled, else null.
         * The getters near the end of this class prefer its setpoints and mode over the item's.
         */
        private ThermostatStateItem mmDesiredState;

        /**
         * Created with no looper argument, so the handler uses the looper of the thread that
         * builds the page, and the runnable runs on that thread.
         */
        private Handler mmTempCommandHandler;
        private Runnable mmTempCommandRunnable;

        /**
         * Working setpoints. In cool, heat and emergency heat only the upper bound is used,
         * holding the heat setpoint in the heat modes, and the lower bound is 0. In auto the lower
         * bound is the heat setpoint and the upper is the cool setpoint.
         */
        private double mmLowerBound;
        private double mmUpperBound;

        /**
         * Valid ranges from the item, as whole numbers. The lower-bound range is assigned only in
         * auto mode.
         */
        private int mmMinLowerBound;
        private int mmMaxLowerBound;

        private int mmMinUpperBound;
        private int mmMaxUpperBound;

        /**
         * True from a setpoint tap until the runnable runs.
         */
        private boolean mmIsSendingTempCommand;
        /**
         * True only while the page is in auto mode; set by updateSetpoints.
         */
        private boolean mmHasLowerBound;
        /**
         * Set when the user confirms an opt-out for a setpoint change; reset on every full
         * refresh.
         */
        private boolean mmOptOutCommandConfirmed;

        /**
         * Computed from the sensor lists in updateRemoteTemperatureSensors; the second flag gates
         * the multi-sensor indicator.
         */
        private boolean mmShowTempSensorGlyph;
        private boolean mmShowAdditionalTempSensorLayout;

        public ThermostatContentPagerPage(ThermostatItem selectedThermostat)
        {
            mmPage = (SwipeRefreshLayout)LayoutInflater.from(getAlarmActivity())
                    .inflate(R.layout.thermostats_content_page, mThermostatPager, false);
            // Pull-to-refresh on any page calls back into the fragment itself.
            mmPage.setOnRefreshListener(ThermostatsFragment.this);

            mmThermostatName = (TextView)mmPage.findViewById(R.id.thermostat_page_thermostat_name);
            mmMultiSensorIndicator = (TextView)mmPage.findViewById(R.id.thermostat_page_multi_sensor_indicator);
            mmLastUpdated = (TextView)mmPage.findViewById(R.id.thermostat_page_last_updated);
            mmCurrentTempAndHumidityContainer = mmPage.findViewById(R.id.thermostats_temp_and_humidity_container);
            mmCurrentTempTitle = (TextView)mmPage.findViewById(R.id.thermostats_current_temp_title);
            mmCurrentTemp = (TextView)mmPage.findViewById(R.id.thermostat_page_current_temp);
            mmTargetTempLabel = (TextView)mmPage.findViewById(R.id.thermostat_page_target_temp_label);
            mmTargetTempLowerBoundUpButton = (ImageView)mmPage.findViewById(R.id.thermostat_page_target_temp_lower_bound_up_button);
            mmTargetTempLowerBoundDownButton = (ImageView)mmPage.findViewById(R.id.thermostat_page_target_temp_lower_bound_down_button);
            mmTargetTempLowerBoundValue = (TextView)mmPage.findViewById(R.id.thermostat_page_target_temp_lower_bound);
            mmTargetTempHyphen = (TextView)mmPage.findViewById(R.id.thermostat_page_target_temp_hyphen);
            mmTargetTempUpperBoundValue = (TextView)mmPage.findViewById(R.id.thermostat_page_target_temp_upper_bound);
            mmTargetTempUpperBoundUpButton = (ImageView)mmPage.findViewById(R.id.thermostat_page_target_temp_upper_bound_up_button);
            mmTargetTempUpperBoundDownButton = (ImageView)mmPage.findViewById(R.id.thermostat_page_target_temp_upper_bound_down_button);
            mmModeLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_mode_layout);
            mmThermostatMode = (TextView)mmPage.findViewById(R.id.thermostat_page_current_mode);
            mmModeScheduleDivider = mmPage.findViewById(R.id.thermostat_page_mode_schedule_divider);
            mmScheduleLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_schedule_layout);
            mmScheduleState = (TextView)mmPage.findViewById(R.id.thermostat_page_schedule_state);
            mmModeGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_mode_glyph);
            mmModeText = (TextView) mmPage.findViewById(R.id.thermostat_mode_text);
            mmSchedulesGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_schedule_glyph);
            mmFanGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_fan_glyph);
            mmScheduleFanDivider =  mmPage.findViewById(R.id.thermostat_page_schedule_fan_divider);
            mmFanLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_fan_layout);
            mmSchedulesText = (TextView)mmPage.findViewById(R.id.thermostat_page_schedules);
            mmFanState = (TextView)mmPage.findViewById(R.id.thermostat_page_fan_state);
            mmRtsLayout = (LinearLayout) mmPage.findViewById(R.id.rts_layout);
            mmRtsDivider =  mmPage.findViewById(R.id.rts_bottom_divider);
            mmSystemPerformanceLayout = (LinearLayout) mmPage.findViewById(R.id.system_performance_layout);
            mmSystemPerformanceDivider = mmPage.findViewById(R.id.system_performance_bottom_divider);
            mHumidityDisplayLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_page_humidity_display_layout);
			mHumidityDisplayTextview = (TextView) mmPage.findViewById(R.id.thermostat_page_current_humidity_view);
			mHumidityGlyph = (ImageView) mmPage.findViewById(R.id.thermostat_page_current_humidity_glyph);

            mmEventTransparencyLayout = (LinearLayout) mmPage.findViewById(R.id.thermostat_event_transparency_layout);
            mmEventTransparencyIcon = (ImageView) mmPage.findViewById(R.id.thermostat_event_transparency_icon);
            mmEventTransparencyText = (TextView) mmPage.findViewById(R.id.thermostat_event_transparency_text);

            setButtonDim(mmModeLayout);
            setButtonDim(mmScheduleLayout);
            setButtonDim(mmFanLayout);
            mmTempCommandHandler = new Handler();
            mmTempCommandRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag is cleared before anything else, so a later refresh can update the
                    // page even when nothing is sent.
                    mmIsSendingTempCommand = false;
                    // Sending is skipped if the fragment is no longer the active one; the edit is
                    // then dropped.
                    if (isActiveFragment())
                    {
                        SetThermostatModeRequest modeReq = null;
                        ThermostatStateItem thermostatCommandDesiredState = null;
                        // Each mode sends only when the edited value differs from the current
                        // setpoint. Example in heat with heat setpoint 68: two up taps at step 1
                        // make mmUpperBound 70, and 70 != 68, so a request with 70 is queued with
                        // desired state (cool unchanged, heat 70). Off matches no case and sends
                        // nothing.
                        switch (getTemperatureMode())
                        {
                            // cool
                            case 2:
                            {
                                if (mmUpperBound != getAcSetBack())
                                {
                                    modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), mmItem.getId(), getTemperatureMode(),
                                            getProgrammingMode(), mmUpperBound, true);
                                    thermostatCommandDesiredState = buildDesiredThermostatState(mmUpperBound, getHeaterSetBack());
                                }
                                break;
                            }

                            // emergency heat and heat
                            case 4: //fall-thru
                            case 1:
                            {
                                if (mmUpperBound != getHeaterSetBack())
                                {
                                    modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), mmItem.getId(), getTemperatureMode(),
                                            getProgrammingMode(), mmUpperBound, true);
                                    thermostatCommandDesiredState = buildDesiredThermostatState(getAcSetBack(), mmUpperBound);
                                }
                                break;
                            }

                            // auto
                            case 3:
                            {
                                if (mmLowerBound != getHeaterSetBack() || mmUpperBound != getAcSetBack())
                                {
                                    // Auto passes both setpoints, upper (cool) before lower
                                    // (heat), matching the desired state built just below.
                                    modeReq = new SetThermostatModeRequest(getSelectedCustomerId(), mmItem.getId(), getTemperatureMode(),
                                            getProgrammingMode(), mmUpperBound, mmLowerBound, true);
                                    thermostatCommandDesiredState = buildDesiredThermostatState(mmUpperBound, mmLowerBound);
                                }
                                break;
                            }
                        }

                        if (modeReq != null)
                        {
                            //pass the id of the associated thermostat to the listener
                            modeReq.setListener(new SetThermostatModeRequestListener(modeReq, getAlarmApplication(), mmItem.getId(), thermostatCommandDesiredState, "Feature Screen"));
                            getAlarmApplication().getRequestProcessor().queueRequest(modeReq);

                            showProgressIndicator(false);
                        }
                    }
                }
            };

            // Button Handling.
            if(hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                // Arrow, mode, schedule, fan, sensor and performance controls get listeners only
                // with thermostat write permission.
                setButtonFade(mmTargetTempLowerBoundUpButton);
                setButtonFade(mmTargetTempLowerBoundDownButton);
                setButtonFade(mmTargetTempUpperBoundUpButton);
                setButtonFade(mmTargetTempUpperBoundDownButton);

                // Handle mode button taps
                mmModeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // mmItem is read at tap time, so the dialog reflects the latest refresh
                        // rather than the item the page was built with.
                        showFragmentDialog(createThermostatModeDialog(mmItem));
                    }
                });

                // Handler schedule button taps
                mmScheduleLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putInt("EXTRA_THERMOSTAT_ID", mmItem.getId());
                        // Id 1 routes the result to case 1 of onDialogFinished, and the bundle
                        // supplies the EXTRA_THERMOSTAT_ID that case reads.
                        showFragmentDialog(ThermostatSchedulesDialog.newInstance(getListenerTag(), 1,
                                mmItem, mHasSmartSchedules, hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES),
                                selectedThermostat.getPeakProtectSubscriptionStatusEnum()!= PeakProtectSubscriptionStatusEnum.Unavailable, bundle));
                    }
                });

                mmFanLayout.setOnClickListener(view -> showFragmentDialog(createThermostatFanDialog(mmItem)));

                // Each arrow follows the same steps. At a limit it only announces "limit reached".
                // Otherwise confirmSetpointChange may open the opt-out dialog, and the step then
                // waits for case 5 and onSetpointChangeConfirmed. If no dialog is needed, the step
                // is applied at once.
                mmTargetTempLowerBoundUpButton.setOnClickListener(view -> {
                    if (!canUpdateLowerBoundUpButton())
                    {
                        speak(getString(R.string.limit_reached));
                        return;
                    }

                    if (!confirmSetpointChange(true, false))
                    {
                        adjustLowerSetpoint(true);
                    }

                });

                mmTargetTempLowerBoundDownButton.setOnClickListener(view -> {
                    if (!canUpdateLowerBoundDownButton())
                    {
                        speak(getString(R.string.limit_reached));
                        return;
                    }

                    if (!confirmSetpointChange(false, false))
                    {
                        adjustLowerSetpoint(false);
                    }
                });

                mmTargetTempUpperBoundUpButton.setOnClickListener(view -> {
                    if (!canUpdateUpperBoundUpButton())
                    {
                        speak(getString(R.string.limit_reached));
                        return;
                    }

                    if (!confirmSetpointChange(true, true))
                    {
                        adjustUpperSetpoint(true);
                    }
                });

                mmTargetTempUpperBoundDownButton.setOnClickListener(view -> {
                    if (!canUpdateUpperBoundDownButton())
                    {
                        speak(getString(R.string.limit_reached));
                        return;
                    }

                    if (!confirmSetpointChange(false, true))
                    {
                        adjustUpperSetpoint(false);
                    }
                });

                setButtonDim(mmRtsLayout);
                // The listener fields are declared below the constructor, but field initializers
                // run before the constructor body, so they are already set here.
                mmRtsLayout.setOnClickListener(mmTempSensorsClickListener);

                setButtonDim(mmSystemPerformanceLayout);
                mmSystemPerformanceLayout.setOnClickListener(mmSystemPerformanceClickListener);
            }
            else
            {
                // Gray arrow drawables if user doesn't have control permissions.
                int permissionDeniedColor = ThermostatsFragment.this.getResources().getColor(R.color.thermostat_auto_50);
                // Without write permission the four arrows get only a tint and no click listeners;
                // updateArrows also disables them.
                setGlyphTintColor(mmTargetTempLowerBoundUpButton, permissionDeniedColor);
                setGlyphTintColor(mmTargetTempLowerBoundDownButton, permissionDeniedColor);
                setGlyphTintColor(mmTargetTempUpperBoundUpButton, permissionDeniedColor);
                setGlyphTintColor(mmTargetTempUpperBoundDownButton, permissionDeniedColor);
            }

            // Refreshing at the end fills every view and the working setpoints from the item.
            refresh(selectedThermostat);
        }

        /**
         * Each tap cancels the pending send and schedules a new one 2000 ms later, so a burst of
         * taps yields one request: taps at 0, 500 and 1000 ms send once at 3000 ms. Setting the
         * flag makes refresh skip until then.
         */
        private void updateArrowsAndRemoveCallBacks()
        {
            ThermostatUtils.updateArrows(mmTargetTempLowerBoundDownButton, mmTargetTempLowerBoundUpButton,
                    mmTargetTempUpperBoundDownButton,mmTargetTempUpperBoundUpButton,
                    mmLowerBound, mmUpperBound, mmMinLowerBound, mmMaxLowerBound, mmMinUpperBound,
                    mmMaxUpperBound, getTemperatureMode());

            mmTempCommandHandler.removeCallbacks(mmTempCommandRunnable);
            mmTempCommandHandler.postDelayed(mmTempCommandRunnable, 2000);
            mmIsSendingTempCommand = true;

            // track change in setpoint
            ADCAnalyticsUtilsActions.feature("Thermostats", "Feature Screen", "Change SetPoint");
        }

        /**
         * Combines the given setpoints with the page's current programming, temperature and fan
         * modes and its opt-out state.
         */
        private ThermostatStateItem buildDesiredThermostatState(double acSetBack, double heatSetBack)
        {
            return ThermostatUtils.buildDesiredThermostatState(acSetBack, heatSetBack, getProgrammingMode(), getTemperatureMode(),
                    getCurrentFanMode(), isOptOutCommandInProgress());
        }

        /**
         * Display confirmation dialog if thermostat has an active event transparency opt out action
         * @param setpointIncreased true if the setpoint is being raised
         * @param upperBound true if the upper bound setpoint is effected, false if the lower bound setpoint is effected
         * @return true if a dialog was triggered otherwise return false
         */
        private boolean confirmSetpointChange(boolean setpointIncreased, boolean upperBound)
        {
            // ThermostatUtils decides from the desired state, the confirmed flag, the event list,
            // the direction and the bound. The command given to dialog id 5 records the first
            // event item, the direction and the bound.
            if(ThermostatUtils.shouldShowEventTransparencyOptOutDialog(mmDesiredState, mmOptOutCommandConfirmed, mmItem.getEventTransparencyList(), setpointIncreased, upperBound, mmHasLowerBound))
            {
                logEventTransparencyAnalyticsAction("Trigger_Setpoint_Opt_Out");
                showFragmentDialog(ThermostatUtils.buildThermostatOptOutEventTransparencySetpointDialog(
                        ThermostatsFragment.this,
                        5,
                        new ThermostatEventTransparencyCommand(
                                mmItem.getEventTransparencyList().get(0),
                                setpointIncreased,
                                upperBound
                        )));
                return true;
            }
            return false;
        }

        /**
         * Package-private so handleModeDialog can ask whether an opt-out is already under way on
         * this page.
         */
        boolean isOptOutCommandInProgress()
        {
            return ThermostatUtils.isOptOutCommandInProgress(mmDesiredState, mmOptOutCommandConfirmed);
        }

        /**
         * Marks the opt-out as confirmed, so later taps are not asked again until the next full
         * refresh resets the flag, then applies the step the user originally tapped.
         */
        void onSetpointChangeConfirmed(ThermostatEventTransparencyCommand command)
        {
            mmOptOutCommandConfirmed = true;
            if(command.getUpperBoundClicked())
            {
                adjustUpperSetpoint(command.getSetpointIncreased());
            }
            else
            {
                adjustLowerSetpoint(command.getSetpointIncreased());
            }
        }

        /**
         * Moves the lower bound one step (70 with step 0.5 becomes 70.5 or 69.5). It then shows
         * and speaks the formatted value and restarts the delayed send. The callers check the
         * limits; this method does not.
         */
        private void adjustLowerSetpoint(boolean setpointIncreased)
        {
            if(setpointIncreased)
            {
                mmLowerBound += mmItem.getSetpointStepValue();
            }
            else
            {
                mmLowerBound -= mmItem.getSetpointStepValue();
            }
            String lowerBoundText = ThermostatUtils.formatSetpointWithStepValue(mmLowerBound, mmItem.getSetpointStepValue(), true, getResources());
            mmTargetTempLowerBoundValue.setText(lowerBoundText);
            speak(lowerBoundText);
            updateArrowsAndRemoveCallBacks();
        }

        /**
         * Same as adjustLowerSetpoint for the upper bound, which holds the heat setpoint in the
         * heat modes.
         */
        private void adjustUpperSetpoint(boolean setpointIncreased)
        {
            if(setpointIncreased)
            {
                mmUpperBound += mmItem.getSetpointStepValue();
            }
            else
            {
                mmUpperBound -= mmItem.getSetpointStepValue();
            }
            String upperBoundText = ThermostatUtils.formatSetpointWithStepValue(mmUpperBound, mmItem.getSetpointStepValue(), true, getResources());
            mmTargetTempUpperBoundValue.setText(upperBoundText);
            speak(upperBoundText);
            updateArrowsAndRemoveCallBacks();
        }

        /**
         * The lower bound may fall while it is above its minimum; outside auto it is 0 and
         * updateTargetTemp hides its arrows.
         */
        private boolean canUpdateLowerBoundDownButton()
        {
            return mmLowerBound > mmMinLowerBound;
        }

        /**
         * The lower bound may rise only while under its maximum and more than 3 degrees under the
         * upper bound: with lower 70 and upper 74 it may rise to 71, but then 71 < 71 fails.
         */
        private boolean canUpdateLowerBoundUpButton()
        {
            return mmLowerBound < mmMaxLowerBound && mmLowerBound < mmUpperBound - 3.0;
        }

        /**
         * The upper bound may fall only while above its minimum and more than 3 above the lower
         * bound; in single-setpoint modes the lower bound is 0, so only the minimum matters there.
         */
        private boolean canUpdateUpperBoundDownButton()
        {
            return mmUpperBound > mmMinUpperBound && mmUpperBound > mmLowerBound + 3.0;
        }

        private boolean canUpdateUpperBoundUpButton()
        {
            return mmUpperBound < mmMaxUpperBound;
        }

        @Override
        public View getPage()
        {
            return mmPage;
        }

        /**
         * Order matters. Animations update even during a pending send; then the item and desired
         * state are reloaded and the opt-out confirmation is reset. Setpoints are loaded before
         * the target temps and arrows that use them, and the sensor step may overwrite the name.
         * The mode step may hide sensor rows and lower-bound views, and the fan and schedule steps
         * hide rows it shows. Accessibility text comes last, from the final texts.
         */
        @Override
        public void refresh(ThermostatItem selectedThermostat)
        {
            updateAnimations(selectedThermostat);

            // A pending setpoint send keeps the user's edits on screen; the first refresh after
            // the runnable has fired brings the page up to date.
            if (mmIsSendingTempCommand)
            {
                return;
            }


            mmItem = selectedThermostat;
            mmDesiredState = isPollingForId(selectedThermostat.getId()) ? getAlarmApplication().getUberPollingManager().getDesiredThermostatState(mmItem.getId()) : null;
            mmOptOutCommandConfirmed = false;
            updateThermostatNameAndGlyph();

            // update setpoints
            updateSetpoints();

            // update humidity display
            updateHumidityDisplay();

            updateDateTime();

            // Update Remote Temperature Sensors
            updateRemoteTemperatureSensors();

            // update System Performance
            updateSystemPerformance();

            // update target temps
            updateTargetTemp();

            // update thermostat mode
            updateThermostatMode();

            // update fan layout
            updateFanLayout();

            // update schedules layout
            updateSchedulesLayout();

            //set the arrows
            updateArrows();

            updateEventTransparency();
            updateContentDescriptionsForAccessibility();

            // If the page is showing the pull-to-refresh spinner, the timed refresh analytics
            // event is ended here.
            if (mmPage.isRefreshing())
            {
                ADCAnalyticsUtilsActions.endTimeEventRefresh();
            }
        }

        /**
         * The spinner is stopped when no polling runs, since it doubles as the polling display.
         * The pulse animation over the target temperature views is registered under the thermostat
         * id on each refresh and started only while that thermostat is polled.
         */
        private void updateAnimations(ThermostatItem selectedThermostat)
        {
            if (!isPolling())
            {
                //refresh controls the polling display
                mmPage.setRefreshing(false);
            }
            registerAnimation(selectedThermostat.getId(), new ProgressPulseAnimation(new View[]{mmTargetTempLowerBoundValue, mmTargetTempUpperBoundValue, mmTargetTempHyphen}), true);
            //polling animation is registered and isPolling logic is executed to determine if animation should run
            if (isPollingForId(selectedThermostat.getId()))
            {
                startAnimation(selectedThermostat.getId());
            }
        }

        /**
         * Sets the plain name; updateRemoteTemperatureSensors may replace it with a sensor name
         * later in the same refresh.
         */
        public void updateThermostatNameAndGlyph()
        {
            mmThermostatName.setText(mmItem.getThermostatName());
        }

        /**
         * Loads the working setpoints and their limits for the current mode, using desired-state
         * values while polled. Outside auto the lower-bound limits keep whatever values they held
         * before. The ambient temperature is formatted the same way in every branch.
         */
        public void updateSetpoints()
        {
            mmHasLowerBound = false;
            // set up temperatures
            switch (getTemperatureMode())
            {
                // cool
                case 2:
                {
                    mmLowerBound = 0;
                    mmUpperBound = getAcSetBack();
                    mmMinUpperBound = mmItem.getMinValidCoolTemp();
                    mmMaxUpperBound = mmItem.getMaxValidCoolTemp();
                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(), true, getResources()));

                    break;
                }

                // emergency heat and heat
                case 4: //fall-thru
                case 1:
                {
                    mmLowerBound = 0;
                    mmUpperBound = getHeaterSetBack();
                    mmMinUpperBound = mmItem.getMinValidHeatTemp();
                    mmMaxUpperBound = mmItem.getMaxValidHeatTemp();
                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(), true, getResources()));

                    break;
                }

                // auto
                case 3:
                {
                    mmLowerBound = getHeaterSetBack();
                    mmMinLowerBound = mmItem.getMinValidHeatTemp();
                    mmMaxLowerBound = mmItem.getMaxValidHeatTemp();

                    mmUpperBound = getAcSetBack();
                    mmMinUpperBound = mmItem.getMinValidCoolTemp();
                    mmMaxUpperBound = mmItem.getMaxValidCoolTemp();

                    mmHasLowerBound = true;
                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(), true, getResources()));
                    break;
                }

                // off
                default:
                {
                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(), true, getResources()));
                    break;
                }

            }
        }

        /**
         * Humidity is hidden when the thermostat lacks the feature, reports -1, or the user turned
         * the display off for this thermostat id.
         */
        public void updateHumidityDisplay()
        {
            if(!mmItem.humidityDisplayValueSupported() || mmItem.getHumidityDisplayValue()==-1 || !mThermostatsPreferencesAdapter.getThermostatHumidityDisplayEnabled(mmItem.getId()))
            {
                mHumidityDisplayLayout.setVisibility(View.GONE);
            }
            else {
                mHumidityDisplayLayout.setVisibility(View.VISIBLE);
                mHumidityDisplayTextview.setText( String.format(getString(R.string.thermostat_humidity_display_percentage), mmItem.getHumidityDisplayValue()));
                mHumidityGlyph.setImageResource(R.drawable.icn_humidity);
            }
        }

        /**
         * The relative age of the temperature reading is shown only when both the parsed date and
         * a non-empty raw date exist.
         */
        public void updateDateTime()
        {
            if (mmItem.getCurrentTemperatureDateParsed() != null && mmItem.getCurrentTemperatureDate() != null && !mmItem.getCurrentTemperatureDate().equals(""))
            {
                String relativeTime = StringUtils.getRelativeTime(mmItem.getCurrentTemperatureDateParsed(), getResources());
                mmLastUpdated.setText(String.format(getResources().getString(R.string.last_updated_x), relativeTime));
            }
            else
            {
                mmLastUpdated.setVisibility(View.GONE);
            }
        }

        /**
         * The sensor row appears only when the thermostat supports pairing, the user may read
         * sensors, and the cached list response holds at least one sensor. The title then names
         * the thermostat if it is among the selected sensors or none are selected; otherwise it
         * names the first selected sensor. Three selected sensors give an indicator count of 2.
         */
        public void updateRemoteTemperatureSensors()
        {
            ArrayList<Integer> selectedTsIDList = mmItem.getSelectedRemoteTemperatureSensorIdsList();
            int eligibleTsSize = mmItem.getEligibleRemoteTemperatureSensorIdsList().size();

            mmShowTempSensorGlyph = eligibleTsSize > 0;
            mmShowAdditionalTempSensorLayout = selectedTsIDList.size() > 1;

            GetThermostatsListResponse settingsResponse = getCachedResponse(GetThermostatsListResponse.class);
            // Update visibility of Remote Temperature Sensors category layout.
            if(mmItem.supportsRemoteTempSensorPairing()
                    && hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS)
                    && settingsResponse != null
                    && settingsResponse.getRemoteTemperatureSensorsList().size() > 0)
            {
                mmRtsLayout.setVisibility(View.VISIBLE);
                mmRtsDivider.setVisibility(View.VISIBLE);

                // Update the thermostat_name to last Selected TS name
                if(selectedTsIDList.size() > 0)
                {
                    if(selectedTsIDList.contains(mmItem.getId())) // if thermostat is itself TS
                    {
                        mmThermostatName.setText(mmItem.getThermostatName());
                    }
                    else
                    {
                        RemoteTemperatureSensorItem tsItem = getRtsItemById(selectedTsIDList.get(0));
                        mmThermostatName.setText(tsItem.getDescription());
                    }
                }
                else
                {
                    mmThermostatName.setText(mmItem.getThermostatName());
                }
            }
            else // no need to show temperature sensor layout if thermostat
            {   // doesn't support it or TS not detected on thermostat end
                mmRtsLayout.setVisibility(View.GONE);
                mmRtsDivider.setVisibility(View.GONE);
            }

            // If Selected's size > 1, add Additional temp layout
            initAdditionalTempSensorLayout(selectedTsIDList.size() - 1);
        }

        /**
         * Only the first event item is shown. The banner opens the details screen only when the
         * item has a long description; otherwise it is made non-clickable.
         */
        private void updateEventTransparency()
        {
            if(!ListUtils.isNullOrEmpty(mmItem.getEventTransparencyList()))
            {
                //get most recent active event transparency item
                final ThermostatEventTransparencyItem eventTransparencyItem = mmItem.getEventTransparencyList().get(0);
                mmEventTransparencyLayout.setVisibility(View.VISIBLE);

                mmEventTransparencyIcon.setImageResource(eventTransparencyItem.getIcon().getImage());
                setGlyphTintColor(mmEventTransparencyIcon, thermostatEventTransparencyIcon.getTint(eventTransparencyItem.getIcon()));

                mmEventTransparencyText.setText(eventTransparencyItem.getShortEventDescriptionText());

                if(!BaseStringUtils.isNullOrEmpty(eventTransparencyItem.getEventDescriptionText()))
                {
                    mmEventTransparencyLayout.setClickable(true);
                    mmEventTransparencyLayout.setOnClickListener(view -> {
                            logEventTransparencyAnalyticsAction("Banner_Pressed");
                             startNewFragment(
                                ThermostatEventTransparencyDetailsFragment.newInstance(eventTransparencyItem),
                                true);
                    });
                }
                else
                {
                    mmEventTransparencyLayout.setClickable(false);
                }
            }
            else
            {
                mmEventTransparencyLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Built after the temperature and humidity texts are set, so a screen reader hears both
         * values together when humidity is visible.
         */
        public void updateContentDescriptionsForAccessibility()
        {
            // Content description on thermostat_temp_and_humidity_container
            if(mHumidityDisplayLayout.getVisibility() == View.VISIBLE)
            {
                String currentTempAndHumidityContDesc = ThermostatsFragment.this.getResources().getString(
                        R.string.thermostats_current_temp_and_humidity,
                        mmCurrentTemp.getText(),
                        mHumidityDisplayTextview.getText());

                mmCurrentTempAndHumidityContainer.setContentDescription(currentTempAndHumidityContDesc);
            }
            else
            {
                mmCurrentTempAndHumidityContainer.setContentDescription(
                        ThermostatsFragment.this.getResources().getString(
                                R.string.thermostats_current_temp_only,
                                mmCurrentTemp.getText()));
            }
        }

        /**
         * size is the number of selected sensors beyond the first. The indicator and the average
         * title appear only with more than one selected sensor, on a thermostat that supports
         * pairing.
         */
        private void initAdditionalTempSensorLayout(int size)
        {
            // Update multi sensor indicator & TS Layout Title (Avg).
            if(mmShowAdditionalTempSensorLayout && mmItem.supportsRemoteTempSensorPairing())
            {
                mmMultiSensorIndicator.setVisibility(View.VISIBLE);
                String indicatorText = getResources().getString(R.string.multi_sensor_indicator, size);
                mmMultiSensorIndicator.setText(indicatorText);
                mmCurrentTempTitle.setText(getString(R.string.thermostats_current_avg));
            }
            else
            {
                mmMultiSensorIndicator.setVisibility(View.GONE);
                mmCurrentTempTitle.setText(getString(R.string.thermostats_current));
            }
        }

        /**
         * Searches the sensors in the cached list response by device id, one by one; returns null
         * if none matches.
         */
        private RemoteTemperatureSensorItem getRtsItemById(int tsId)
        {
            GetThermostatsListResponse settingsResponse = getCachedResponse(GetThermostatsListResponse.class);
            List<RemoteTemperatureSensorItem> TSList = settingsResponse.getRemoteTemperatureSensorsList();

            for(RemoteTemperatureSensorItem item: TSList)
            {
                if(item.getDeviceId() == tsId)
                {
                    return item;
                }
            }
            return null;
        }

        //RTS Button OnClick Listener
        private View.OnClickListener mmTempSensorsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThermostatRemoteTemperatureSensorsFragment remoteTemperatureSensorsFragment = new ThermostatRemoteTemperatureSensorsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("SELECTED_THERMOSTAT_ID", mmItem.getId());
                remoteTemperatureSensorsFragment.setArguments(bundle);
                startNewFragment(remoteTemperatureSensorsFragment, true);
            }
        };
        private View.OnClickListener mmSystemPerformanceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHvacDashboard(mmItem.getId());
            }
        };
        /**
         * The row and its divider share one visibility: shown only with dashboard read permission
         * and analytics support.
         */
        private void updateSystemPerformance()
        {
            int sysPerfGroupVisibility = View.GONE;

            // Do not show if device does not support it or user does not have permission
            if(hasReadPermission(PermissionEnum.HVAC_DASHBOARD) && mmItem.getSupportsHvacAnalytics() )
            {
                sysPerfGroupVisibility = View.VISIBLE;
            }

            mmSystemPerformanceLayout.setVisibility(sysPerfGroupVisibility);
            mmSystemPerformanceDivider.setVisibility(sysPerfGroupVisibility);
        }

        /**
         * Resets arrow and value visibility on each call, then fills the views by mode. The heat
         * modes show the heat setpoint in the upper-bound views. Auto shows heat, a hyphen, then
         * cool. Off shows "- -" with no arrows.
         */
        public void updateTargetTemp()
        {
            // grab temps
            String low = ThermostatUtils.formatSetpointWithStepValue(getHeaterSetBack(), mmItem.getSetpointStepValue(), true, getResources());
            String high = ThermostatUtils.formatSetpointWithStepValue(getAcSetBack(), mmItem.getSetpointStepValue(), true, getResources());

            // make sure arrows and temps are hidden by default
            mmTargetTempLowerBoundUpButton.setVisibility(View.GONE);
            mmTargetTempLowerBoundDownButton.setVisibility(View.GONE);
            mmTargetTempLowerBoundValue.setVisibility(View.GONE);
            mmTargetTempHyphen.setVisibility(View.GONE);
            mmTargetTempUpperBoundValue.setVisibility(View.VISIBLE);
            mmTargetTempUpperBoundUpButton.setVisibility(View.VISIBLE);
            mmTargetTempUpperBoundDownButton.setVisibility(View.VISIBLE);

            switch (getTemperatureMode())
            {
                // cool
                case 2:
                {
                    int coolColor = ThermostatsFragment.this.getResources().getColor(R.color.thermostat_cool);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText(high);
                    mmTargetTempUpperBoundValue.setTextColor(coolColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_cooling_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_cooling_temp));

                    break;
                }

                // emergency heat and heat
                case 4: //fall-thru
                case 1:
                {
                    int heatColor = ThermostatsFragment.this.getResources().getColor(R.color.thermostat_heat);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText(low);
                    mmTargetTempUpperBoundValue.setTextColor(heatColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_heating_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_heating_temp));

                    break;
                }

                // auto
                case 3:
                {
                    int autoColor = ThermostatsFragment.this.getResources().getColor(R.color.thermostat_auto);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempLowerBoundUpButton.setVisibility(View.VISIBLE);
                    mmTargetTempLowerBoundDownButton.setVisibility(View.VISIBLE);
                    mmTargetTempLowerBoundValue.setText(low);
                    mmTargetTempLowerBoundValue.setTextColor(autoColor);
                    mmTargetTempLowerBoundValue.setVisibility(View.VISIBLE);
                    mmTargetTempHyphen.setTextColor(autoColor);
                    mmTargetTempHyphen.setVisibility(View.VISIBLE);
                    mmTargetTempUpperBoundValue.setText(high);
                    mmTargetTempUpperBoundValue.setTextColor(autoColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_heating_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_heating_temp));

                    break;
                }

                // off
                default:
                {
                    int offColor = ThermostatsFragment.this.getResources().getColor(R.color.thermostat_off);
                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText("- -");
                    mmTargetTempUpperBoundValue.setTextColor(offColor);
                    mmTargetTempUpperBoundUpButton.setVisibility(View.GONE);
                    mmTargetTempUpperBoundDownButton.setVisibility(View.GONE);

                    break;
                }
            }
        }

        /**
         * Sets the mode text, glyph and colour and shows or hides the rows that depend on mode;
         * off hides the sensor row, the lower-bound views and the schedule row. The permission
         * check after the switch overrides any mode that showed the schedule row.
         */
        public void updateThermostatMode()
        {
            // set up current mode
            switch (getTemperatureMode())
            {
                // cool
                case 2:
                {
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_cool));
                    mmThermostatMode.setText(R.string.cool);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_cool);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(R.color.thermostat_cool));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_cool));

                    // hide lower bound items
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);

                    //show mode and schedule layout for cool
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);

                    //show fan layout
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);

                    break;
                }

                // emergency heat
                case 4:
                {
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmThermostatMode.setText(R.string.emer);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_heat_emergency);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(R.color.thermostat_heat));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_heat));

                    // hide lower bound items
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);

                    //show mode and schedule layout
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);

                    //show fan layout
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);

                    break;
                }

                // heat
                case 1:
                {
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmThermostatMode.setText(R.string.heat);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_heat);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(R.color.thermostat_heat));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_heat));

                    // hide lower bound items
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);

                    //show mode and schedule layout for heat
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);

                    //show fan layout
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);

                    break;
                }

                // auto
                case 3:
                {
                    mmThermostatMode.setTextColor(getResources().getColor(R.color.thermostat_auto));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_auto));
                    mmModeGlyph.setImageResource(R.drawable.icn_auto_c);
                    mmThermostatMode.setText(R.string.auto);

                    //show mode and schedule layout for auto on thermostats with colors
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);

                    //show fan layout
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);

                    break;
                }

                // off
                default:
                {
                    int offColor = getResources().getColor(R.color.thermostat_off);
                    mmThermostatMode.setTextColor(offColor);
                    mmModeText.setTextColor(offColor);
                    mmThermostatMode.setText(R.string.off);
                    mmModeGlyph.setImageResource(R.drawable.icn_power);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(R.color.thermostat_off));
                    mmModeGlyph.setVisibility(View.VISIBLE);

                    // hide mode/sched and fan layout
                    mmRtsLayout.setVisibility(View.GONE);
                    mmRtsDivider.setVisibility(View.GONE);
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.GONE);
                    mmScheduleLayout.setVisibility(View.GONE);
                }
            }

            // hide schedules if the user lacks permission
            if (!hasReadPermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES))
            {
                mmScheduleLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Requires both the fan flag and a non-empty fan mode list. The visible state is left to
         * updateThermostatMode, which runs first.
         */
        public void updateFanLayout()
        {
            // update visibility of current fan layout, only show this if the thermostat supports fan mode
            if(mmItem.getSupportsFanMode() && mmItem.getSupportedFanModesList().size() > 0)
            {
                // Update current fan mode text
                mmFanState.setText(ThermostatUtils.getFanModeBasicStringResource(getCurrentFanMode()));

                //Update current fan mode glyph in fan layout
                mmFanGlyph.setImageResource(ThermostatUtils.getFanModeGlyph(getCurrentFanMode()));
                BaseBrandingUtils.setImageViewTint(mmFanGlyph, getColor(R.color.fan));
            }
            else
            {
                mmFanLayout.setVisibility(View.GONE);
                mmScheduleFanDivider.setVisibility(View.GONE);
            }
        }

        /**
         * Programming mode values: without smart permission, 1 reads as on and every other value
         * as off. With the permission, 2 is smart, 1 basic and 0 off.
         */
        public void updateSchedulesLayout()
        {
            // without smart schedules, only on/off is shown
            if (!hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES))
            {
                // Set and color the basic/off text.
                mmScheduleState.setText((getProgrammingMode() == 1 ? R.string.on : R.string.off));
                mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                int color;
                if (getProgrammingMode() == 1)
                {
                    color = ThermostatsFragment.this.getResources().getColor(R.color.schedule_on);
                }
                else
                {
                    color = ThermostatsFragment.this.getResources().getColor(R.color.schedule_off);
                }
                setGlyphTintColor(mmSchedulesGlyph, color);
                mmScheduleState.setTextColor(color);
                mmSchedulesText.setTextColor(color);
            }
            // show the smart/basic/off state
            else
            {
                switch (getProgrammingMode())
                {
                    // smart
                    case 2:
                    {
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule_smart);
                        mmScheduleState.setTextColor(ThermostatsFragment.this.getResources().getColor(R.color.smart_schedule));
                        mmSchedulesText.setTextColor(ThermostatsFragment.this.getResources().getColor(R.color.smart_schedule));
                        setGlyphTintColor(mmSchedulesGlyph, getResources().getColor(R.color.smart_schedule));
                        mmScheduleState.setText(R.string.smart);

                        break;
                    }

                    // basic
                    case 1:
                    {
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                        mmScheduleState.setTextColor(ThermostatsFragment.this.getResources().getColor(R.color.schedule_on));
                        mmSchedulesText.setTextColor(ThermostatsFragment.this.getResources().getColor(R.color.schedule_on));
                        setGlyphTintColor(mmSchedulesGlyph, getResources().getColor(R.color.schedule_on));
                        mmScheduleState.setText(R.string.basic);

                        break;
                    }

                    // off
                    case 0:
                    {
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                        mmScheduleState.setVisibility(View.VISIBLE);
                        mmScheduleState.setText(R.string.off);
                        mmSchedulesText.setText(R.string.schedule);
                        mmScheduleState.setTextColor(ThermostatsFragment.this.getResources().getColor(R.color.schedule_off));
                        mmSchedulesText.setTextColor(ThermostatsFragment.this.getResources().getColor(R.color.schedule_off));
                        setGlyphTintColor(mmSchedulesGlyph, getResources().getColor(R.color.schedule_off));

                        break;
                    }
                }
            }
            // update visibility
            if (!mmItem.getSupportsSchedules())
            {
                mmModeScheduleDivider.setVisibility(View.GONE);
                mmScheduleLayout.setVisibility(View.GONE);
            }
            else
            {
                // When schedules are supported only the divider is shown here; the row keeps the
                // visibility updateThermostatMode and its permission check gave it.
                mmModeScheduleDivider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Desired values from polling win over the item's when present, so the page shows a
         * pending change; programming and fan modes come from the item alone.
         */
        private double getAcSetBack()
        {
            return mmDesiredState != null && mmDesiredState.getAcSetBack() != null ? mmDesiredState.getAcSetBack() : mmItem.getAcSetBack();
        }

        private double getHeaterSetBack()
        {
            return mmDesiredState != null && mmDesiredState.getHeaterSetBack() != null ? mmDesiredState.getHeaterSetBack() : mmItem.getHeaterSetBack();
        }

        private int getProgrammingMode()
        {
            return mmItem.getProgrammingMode();
        }

        private int getTemperatureMode()
        {
            return mmDesiredState != null && mmDesiredState.getTemperatureMode() != null ? mmDesiredState.getTemperatureMode() : mmItem.getTemperatureMode();
        }

        private int getCurrentFanMode()
        {
            return mmItem.getCurrentFanMode();
        }

        /**
         * Uses the same limits as the canUpdate checks, plus the 3-degree gap in auto: with upper
         * 72 and lower 69 the difference is 3, so the upper-down and lower-up arrows are disabled.
         */
        public void updateArrows()
        {
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                // up arrow
                if (mmUpperBound >= mmMaxUpperBound)
                {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundUpButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundUpButton, true);
                }

                // down arrow
                if (mmUpperBound <= mmMinUpperBound || (getTemperatureMode()==3 && (mmUpperBound - mmLowerBound <= 3.0)))
                {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundDownButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundDownButton, true);
                }

                // lower bound up arrow
                if (mmLowerBound >= mmMaxLowerBound || (getTemperatureMode()==3 && (mmUpperBound - mmLowerBound <= 3.0)))
                {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundUpButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundUpButton, true);
                }

                // lower bound down arrow
                if (mmLowerBound <= mmMinLowerBound)
                {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundDownButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundDownButton, true);
                }
            }
            else
            {
                //Thermostat controls disabled due to user permissions
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundDownButton, false);
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundUpButton, false);
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundDownButton, false);
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundUpButton, false);
            }
        }

        /**
         * Id of the item last loaded by refresh; the adapter's getPage matches on it.
         */
        public int getThermostatId()
        {
            return mmItem.getId();
        }
    }

    /**
     * Builds a page object for every thermostat up front; the same objects are added and removed
     * as the user swipes.
     */
    private class ThermostatPagerAdapter extends PagerAdapter
    {
        private ArrayList<ThermostatPagerPage> mmPages;

        public ThermostatPagerAdapter(ArrayList<ThermostatItem> thermostatList)
        {
            mmPages = new ArrayList<>();

            // loop through thermostats. create the correct type of pager page
            for (ThermostatItem thermostat : thermostatList)
            {
                // A thermostat needing setup shows the setup page only if the user may run the
                // wizard; otherwise it gets a normal content page.
                if(thermostat.getNeedsSetup()
                        && hasWritePermission(PermissionEnum.RUN_THERMOSTAT_SETUP_WIZARD))
                {
                    mmPages.add(new ThermostatSetupPagerPage(thermostat));
                }
                else
                {
                    mmPages.add(new ThermostatContentPagerPage(thermostat));
                }
            }
        }

        @Override
        public int getCount()
        {
            return mmPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            // A page matches a view only by identity with its own root view.
            return view == ((ThermostatPagerPage) o).getPage();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            ThermostatPagerPage page = mmPages.get(position);
            // The page object itself is returned as the key, which isViewFromObject and
            // destroyItem cast back to ThermostatPagerPage.
            collection.addView(page.getPage(), 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view)
        {
            collection.removeView(((ThermostatPagerPage)view).getPage());
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE marks every item as changed whenever notifyDataSetChanged is called,
            // so the pager re-instantiates its pages.
            return POSITION_NONE;
        }

        /**
         * Pairs page i with thermostat i, so the list must have at least as many entries as there
         * are pages; updateThermostats calls this only when the counts match.
         */
        public void refreshPages(ArrayList<ThermostatItem> thermostats)
        {
            for (int i = 0; i < mmPages.size(); i++)
            {
                mmPages.get(i).refresh(thermostats.get(i));
            }
        }

        public void refreshPage(int position)
        {
            mmPages.get(position).refresh(mThermostatItems.get(position));
        }

        /**
         * Searches the content pages, one by one, by the id of the item each last loaded; null if
         * none matches.
         */
        public ThermostatContentPagerPage getPage(int thermostatId)
        {
            ThermostatContentPagerPage page = null;
            for(ThermostatPagerPage item : mmPages)
            {
                if(item instanceof ThermostatContentPagerPage)
                {
                    ThermostatContentPagerPage contentPagerPage = (ThermostatContentPagerPage) item;
                    if(contentPagerPage.getThermostatId() == thermostatId)
                    {
                        page = contentPagerPage;
                        break;
                    }
                }
            }
            return page;
        }

        /**
         * Stops the pull-to-refresh spinner on every page whose root view is a SwipeRefreshLayout.
         */
        public void clearRefreshing()
        {
            for (ThermostatPagerPage page : mmPages)
            {
                if (page.getPage() instanceof SwipeRefreshLayout)
                {
                    ((SwipeRefreshLayout)page.getPage()).setRefreshing(false);
                }
            }
        }
    }
}
