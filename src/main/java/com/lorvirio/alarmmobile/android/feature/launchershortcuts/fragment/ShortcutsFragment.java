/*
 * Shows the active launcher shortcuts and, for each system (customer id), the shortcuts that can
 * still be added, built from a dashboard response, and publishes the chosen set through the
 * platform ShortcutManager. onStart either builds the lists or first opens passcode login. A
 * system's dashboard arrives through doHandleUpdate into createAvailableShortcutsList, which fills
 * mAvailableShortcutsMap, reconciles the saved active shortcuts with it and ends in
 * onFinishedLoadingData, which draws both lists. Editing changes the live lists while
 * mPrevActiveShortcutsList and mPrevAvailableShortcutsMap hold copies taken when Edit is tapped;
 * Cancel or Discard swaps those copies back in, while Done saves the active list, replaces the
 * launcher's dynamic shortcuts and closes. Switching systems goes through the permissions updater,
 * whose callback calls updateUi to load or reuse that system's list.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.DoorbellShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GateShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LightShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShadeShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.common.ShortcutUtils;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.request.GetDashboardForShortcutsRequest;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response.GetDashboardForShortcutsResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.CustomerPermissionsUpdatedListener;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.CustomerPermissionsUpdater;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.view.ArmingConfirmationDialog;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeLoginFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TargetApi(25) only quiets lint about API 25 calls; the ShortcutManager lookup is still guarded
 * by a runtime SDK check, and every later use checks mShortcutManager for null.
 */
@TargetApi(25)
public class ShortcutsFragment extends AlarmFragment
{
    /**
     * Request codes for the dialogs, matched again in onDialogFinished: confirm adds a security
     * shortcut from the available list, edit changes the options of an active one, and discard
     * leaves edit mode with changes thrown away.
     */
    private static final int CONFIRM_ARMING_DIALOG = 10;
    private static final int EDIT_ARMING_DIALOG = 11;
    private static final int DISCARD_CHANGES_DIALOG = 12;

    /**
     * Active shortcuts of every system in display order. Most readers first replace it with the
     * active adapter's items so that drag reorders are picked up.
     */
    private ArrayList<ShortcutDetails> mActiveShortcutsList;
    /**
     * Shortcuts not yet active, keyed by customer id. A missing key means that system's dashboard
     * has not been loaded yet, which updateUi uses to decide whether to send a request.
     */
    private HashMap<Integer, ArrayList<ShortcutDetails>> mAvailableShortcutsMap;
    private ShortcutsDraggableAdapter mActiveShortcutsAdapter;
    private ShortcutsDraggableAdapter mAvailableShortcutsAdapter;

    private MenuItem mDoneButton;
    private MenuItem mEditButton;
    private View mCancelButton;

    private LinearLayout mAvailableShortcutsHeaderLayout;
    private AlarmTextView mAvailableShortcutsHeader;
    private LinearLayout mSystemList;
    private ImageView mShortcutSystemGlyph;
    private ScrollView mSystemListLayout;
    /**
     * Picker rows, each tagged with its customer id; the list stays empty when the session has
     * only one system.
     */
    private ArrayList<View> mSystemListRows = new ArrayList<>();

    /**
     * Copies taken when Edit is tapped; toggleEditMode(false) makes them the live lists again, so
     * they must exist before edit mode is left.
     */
    private ArrayList<ShortcutDetails> mPrevActiveShortcutsList;
    private HashMap<Integer, ArrayList<ShortcutDetails>> mPrevAvailableShortcutsMap;

    private ProgressBar mAvailableShortcutsProgressBar;
    private int mBrandingColor;
    /**
     * Position handed to each newly built shortcut. It starts at 1, only grows and survives state
     * saves, so positions stay unique while this fragment lives; they serve as adapter ids and as
     * the sort key when a removed shortcut returns to its available list.
     */
    private int mPositionCounter;

    private Set<Integer> mCustomerIds;
    private int mSelectedCustomerId;

    private SlideUpDownAnimationHelper mSystemSlideAnim;

    private CustomerPermissionsUpdater mCustomerPermissionsUpdater;
    private CustomerPermissionsUpdatedListener mCustomerPermissionsUpdatedListener;

    /**
     * Set once both lists have been drawn; until then initOptionsMenu leaves the Edit button and
     * the system picker disabled.
     */
    private boolean mIsFinishedLoadingData;
    private boolean mIsSystemListExpanded;
    private boolean mIsInEditMode;
    /**
     * Read in onStart: with a token the lists load at once; without one, mShouldLaunchLogin
     * chooses between opening login and closing the screen.
     */
    private boolean mHasSeamlessLoginToken;
    private boolean mShouldLaunchLogin;

    /**
     * Null below API 25, where the platform has no ShortcutManager.
     */
    private ShortcutManager mShortcutManager;

    private AlarmRecyclerView mAvailableShortcutsRecyclerView;
    private AlarmTextView mNoDevicesTextView;
    private AlarmRecyclerView mActiveShortcutsRecyclerView;

    private IMultiSystemAccessManager mMsaManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMsaManager = new MultiSystemAccessManager();
        mCustomerPermissionsUpdater = new CustomerPermissionsUpdater(getAlarmApplication(), getAlarmApplication().getRequestProcessor());
        // The listener is registered only in onStart and removed in onStop, so permission
        // callbacks reach updateUi only while the fragment is started.
        mCustomerPermissionsUpdatedListener = new CustomerPermissionsUpdatedListenerImpl();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reset for every new view so Edit and the picker stay disabled until this view's lists
        // are drawn.
        mIsFinishedLoadingData = false;

        final View v = inflater.inflate(R.layout.shortcuts_fragment, container, false);

        mNoDevicesTextView = (AlarmTextView) v.findViewById(R.id.no_supported_devices);
        mActiveShortcutsRecyclerView = (AlarmRecyclerView) v.findViewById(R.id.recycler_view_active_shortcuts);
        mAvailableShortcutsRecyclerView = (AlarmRecyclerView) v.findViewById(R.id.recycler_view_available_shortcuts);
        mAvailableShortcutsHeader = (AlarmTextView) v.findViewById(R.id.available_shortcuts_header);
        mAvailableShortcutsHeaderLayout = (LinearLayout) v.findViewById(R.id.available_shortcuts_header_layout);
        mShortcutSystemGlyph = (ImageView) v.findViewById(R.id.shortcut_system_glyph);
        mSystemListLayout = (ScrollView) v.findViewById(R.id.system_list_layout);
        mSystemList = (LinearLayout) v.findViewById(R.id.system_list);
        mAvailableShortcutsProgressBar = (ProgressBar) v.findViewById(R.id.available_shortcuts_progress_bar);

        // More than one id enables the system picker built below.
        mCustomerIds = mMsaManager.getAllCustomerIdsForCurrentSession();
        mHasSeamlessLoginToken = !BaseStringUtils.isNullOrEmpty(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());
        mShouldLaunchLogin = !mHasSeamlessLoginToken;
        mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

        // ShortcutManager first exists in API 25 (N_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            mShortcutManager = getContext().getSystemService(ShortcutManager.class);
        }

        // Lists, copies, counter and flags come back under the keys written by
        // onSaveInstanceState. Because the lists are then non-null, initShortcutLists only redraws
        // them; it loads again only if a list was absent when state was saved.
        if (savedInstanceState != null)
        {
            mActiveShortcutsList = (ArrayList<ShortcutDetails>) savedInstanceState.getSerializable("ACTIVE_SHORTCUTS_LIST");
            mAvailableShortcutsMap = (HashMap<Integer, ArrayList<ShortcutDetails>>) savedInstanceState.getSerializable("AVAILABLE_SHORTCUTS_MAP");
            mPrevActiveShortcutsList = (ArrayList<ShortcutDetails>) savedInstanceState.getSerializable("PREV_ACTIVE_SHORTCUTS_LIST");
            mPrevAvailableShortcutsMap = (HashMap<Integer, ArrayList<ShortcutDetails>>) savedInstanceState.getSerializable("PREV_AVAILABLE_SHORTCUTS_MAP");
            mPositionCounter = savedInstanceState.getInt("POSITION_COUNTER");
            mIsSystemListExpanded = savedInstanceState.getBoolean("IS_SYSTEM_LIST_EXPANDED");
            mIsInEditMode = savedInstanceState.getBoolean("IS_EDIT_MODE");
            // For a new view no available adapter exists yet, so setSystem only shows the progress
            // bar and the header here.
            setSystem(savedInstanceState.getInt("SELECTED_CUSTOMER_ID"));
        }
        else
        {
            mPositionCounter = 1;
            mIsSystemListExpanded = false;
            mIsInEditMode = false;
            setSystem(getSelectedCustomerId());
        }

        // The system picker exists only with more than one system; mSystemSlideAnim and the rows
        // of mSystemListRows are set only in that case.
        if (mCustomerIds.size() > 1)
        {
            // The slide helper is built only in this branch, and every path that uses
            // mSystemSlideAnim (header and glyph clicks, row clicks, the snackbar action reaching
            // a row) exists only when there are several systems.
            mSystemSlideAnim = new SlideUpDownAnimationHelper(mSystemListLayout, new View[]{mShortcutSystemGlyph, mAvailableShortcutsHeaderLayout}, mShortcutSystemGlyph);
            setButtonFade(mShortcutSystemGlyph);
            if (mIsSystemListExpanded)
            {
                // Reopens a picker that was expanded when state was saved.
                mSystemSlideAnim.performAnimation(0.0F);
            }

            View.OnClickListener handleSlideClick = view ->
            {
                // The new state is read as the opposite of the current one before the animation
                // flips it. Both lists are redrawn because add/remove buttons and drag handles are
                // hidden while the picker is open.
                mIsSystemListExpanded = !mSystemSlideAnim.isExpanded();
                mSystemSlideAnim.performAnimation();
                refreshActiveShortcutsList();
                refreshAvailableShortcutsList();
            };
            mAvailableShortcutsHeaderLayout.setOnClickListener(handleSlideClick);
            mShortcutSystemGlyph.setOnClickListener(handleSlideClick);

            mSystemListRows = new ArrayList<>();

            for (final Integer customerId : mCustomerIds)
            {
                final String systemName = mMsaManager.getSystemNameForCustomerId(customerId);
                final View sliding_menu_item = inflater.inflate(R.layout.sliding_menu_item, mSystemList, false);

                // The tag lets the snackbar action in createShortcutOptionsDialog find this row
                // from a shortcut's customer id.
                sliding_menu_item.setTag(customerId);
                ImageView glyph = sliding_menu_item.findViewById(R.id.sliding_menu_item_glyph);
                TextView item_title = sliding_menu_item.findViewById(R.id.sliding_menu_item_title);

                glyph.setImageResource(R.drawable.icn_feature_home);
                glyph.setVisibility(View.VISIBLE);
                item_title.setText(systemName);

                // customerId unboxes here, so the ids are compared by value.
                if (customerId == mSelectedCustomerId)
                {
                    setGlyphTintColor(glyph, mBrandingColor);
                }
                else
                {
                    setUnselectedSystemRowColor(sliding_menu_item);
                }

                sliding_menu_item.setOnClickListener(view -> handleSystemItemOnClick(view, customerId));
                mSystemList.addView(sliding_menu_item);
                mSystemListRows.add(sliding_menu_item);
            }
        }
        else
        {
            // With one system the glyph is hidden and no click listener is set on the header.
            mShortcutSystemGlyph.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * setSystem clears the visible available list and shows progress, the picker closes if open,
     * every row returns to unselected colours and only the tapped row's glyph takes the branding
     * colour. The permission refresh then reaches updateUi through
     * CustomerPermissionsUpdatedListenerImpl, which loads or shows the new system's list.
     */
    private void handleSystemItemOnClick(View view, int customerId)
    {
        setSystem(customerId);
        if (mSystemSlideAnim.isExpanded())
        {
            mSystemSlideAnim.performAnimation();
            mIsSystemListExpanded = false;
        }

        for (View row : mSystemListRows)
        {
            setUnselectedSystemRowColor(row);
        }

        setGlyphTintColor((ImageView) view.findViewById(R.id.sliding_menu_item_glyph), mBrandingColor);
        updateCustomerPermissionsIfNeeded(customerId);
    }

    /**
     * Needs mAvailableShortcutsMap from initShortcutLists. An unloaded system gets a dashboard
     * request queued ahead of others, answered through doHandleUpdate; a loaded one is redrawn at
     * once after taking the active list from its adapter.
     */
    private void updateUi()
    {
        if (!mAvailableShortcutsMap.containsKey(mSelectedCustomerId))
        {
            final GetDashboardForShortcutsRequest request = new GetDashboardForShortcutsRequest(mSelectedCustomerId);
            request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequestAsFirst(request);
        }
        else
        {
            mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
            onFinishedLoadingData();
        }
    }

    private void updateCustomerPermissionsIfNeeded(final int selectedCustomerId)
    {
        // The empty bundle carries no data; the listener ignores both arguments it gets back.
        mCustomerPermissionsUpdater.updateCustomerPermissions(selectedCustomerId, new Bundle());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Adapters are null before loading ends and after onDestroyView; then the lists are not
        // written and a restore loads them again.
        if (mActiveShortcutsAdapter != null)
        {
            savedInstanceState.putSerializable("ACTIVE_SHORTCUTS_LIST", mActiveShortcutsAdapter.getAdapterItems());
        }

        if (mAvailableShortcutsAdapter != null)
        {
            // The available adapter's current items are stored under the selected system before
            // the map is saved, so moves since the last sync are kept.
            mAvailableShortcutsMap.put(mSelectedCustomerId, mAvailableShortcutsAdapter.getAdapterItems());
            savedInstanceState.putSerializable("AVAILABLE_SHORTCUTS_MAP", mAvailableShortcutsMap);
        }

        savedInstanceState.putSerializable("PREV_ACTIVE_SHORTCUTS_LIST", mPrevActiveShortcutsList);
        savedInstanceState.putSerializable("PREV_AVAILABLE_SHORTCUTS_MAP", mPrevAvailableShortcutsMap);
        savedInstanceState.putInt("POSITION_COUNTER", mPositionCounter);
        savedInstanceState.putInt("SELECTED_CUSTOMER_ID", mSelectedCustomerId);
        savedInstanceState.putBoolean("IS_SYSTEM_LIST_EXPANDED", mIsSystemListExpanded);
        savedInstanceState.putBoolean("IS_EDIT_MODE", mIsInEditMode);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Paired with the unregister call in onStop.
        mCustomerPermissionsUpdater.registerCustomerPermissionsUpdatedListener(mCustomerPermissionsUpdatedListener);

        // A returning fragment's results are read once and cleared, so they do not act again on
        // the next start.
        Bundle fragmentResults = getFragmentResults();
        if (fragmentResults != null)
        {
            // A missing tag reads as -1 and matches no case.
            int incomingTag = fragmentResults.getInt("EXTRA_REQUEST_TYPE", -1);

            // a failed or cancelled login closes this screen instead of asking again
            if (incomingTag == 3 && !fragmentResults.getBoolean("EXTRA_SUCCESS", false))
            {
                mShouldLaunchLogin = false;
            }
            clearFragmentResults();
        }

        // Three outcomes: with a token the lists are built; without one, login opens unless a
        // returning login already failed, in which case the screen closes.
        if (mHasSeamlessLoginToken)
        {
            initShortcutLists();
        }
        else if (mShouldLaunchLogin)
        {
            startNewFragment(PasscodeLoginFragment.newInstance(1), true);
        }
        else
        {
            finishFragment();
        }
    }

    @Override
    public void onPause()
    {

        // The recycler views are null after onDestroyView, hence the checks.
        if (mActiveShortcutsRecyclerView != null)
        {
            mActiveShortcutsRecyclerView.onPause();
        }
        if (mAvailableShortcutsRecyclerView != null)
        {
            mAvailableShortcutsRecyclerView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mCustomerPermissionsUpdater.unregisterCustomerPermissionUpdatedListener();
    }

    @Override
    public void onDestroyView()
    {
        if (mActiveShortcutsRecyclerView != null)
        {
            mActiveShortcutsRecyclerView.onDestroyView();
            mActiveShortcutsRecyclerView = null;
        }

        if (mAvailableShortcutsRecyclerView != null)
        {
            mAvailableShortcutsRecyclerView.onDestroyView();
            mAvailableShortcutsRecyclerView = null;
        }

        // Adapters are dropped with the views so the refresh methods build new ones attached to
        // the next view's recycler views.
        if (mActiveShortcutsAdapter != null)
        {
            mActiveShortcutsAdapter = null;
        }

        if (mAvailableShortcutsAdapter != null)
        {
            mAvailableShortcutsAdapter = null;
        }

        super.onDestroyView();
    }

    /**
     * Builds a new list holding the result of copy() for each item, in the same order. Edit-mode
     * copies are made with it, so later adds and removes on the live lists do not change the
     * copy's membership.
     */
    private ArrayList<ShortcutDetails> createShortcutsListDeepCopy(final List<ShortcutDetails> listToCopy)
    {
        final ArrayList<ShortcutDetails> listOfDeepCopies = new ArrayList<ShortcutDetails>();
        for (final ShortcutDetails details : listToCopy)
        {
            listOfDeepCopies.add(details.copy());
        }
        return listOfDeepCopies;
    }

    /**
     * Copies every system's list under the same key; needs a non-null mAvailableShortcutsMap.
     */
    private HashMap<Integer, ArrayList<ShortcutDetails>> createAvailableShortcutsMapDeepCopy()
    {
        final HashMap<Integer, ArrayList<ShortcutDetails>> availableShortcutsMap = new HashMap<>();
        final Set<Map.Entry<Integer, ArrayList<ShortcutDetails>>> availableMapEntrySet = mAvailableShortcutsMap.entrySet();
        for (final Map.Entry<Integer, ArrayList<ShortcutDetails>> customerIdShortcutsListPair : availableMapEntrySet)
        {
            final ArrayList<ShortcutDetails> listCopyForThisCustomerId = createShortcutsListDeepCopy(customerIdShortcutsListPair.getValue());
            availableShortcutsMap.put(customerIdShortcutsListPair.getKey(), listCopyForThisCustomerId);
        }
        return availableShortcutsMap;
    }

    @Override
    public void initOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        mEditButton = initializeMenuGlyphButton(menu, 1, R.string.shortcuts_edit, R.string.shortcuts_edit, R.drawable.icn_edit, new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The copies are taken before edit mode starts, because Cancel and Discard restore
                // exactly these lists.
                mPrevActiveShortcutsList = ShortcutsFragment.this.createShortcutsListDeepCopy(ShortcutsFragment.this.mActiveShortcutsList);
                mPrevAvailableShortcutsMap = ShortcutsFragment.this.createAvailableShortcutsMapDeepCopy();
                toggleEditMode(true);
            }
        });
        // Edit stays disabled until loading ends, so the copies are always taken from loaded
        // lists.
        updateClickableViewsEnabledState(mIsFinishedLoadingData);

        mDoneButton = addStringMenuItem(menu, 2, R.string.shortcuts_done);
        mDoneButton.getActionView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing happens if the active adapter has not been built. Otherwise the
                // adapter's drag-ordered items are saved for all the session's customer ids, and
                // setDynamicShortcuts replaces the launcher's whole dynamic set with them before
                // the screen closes.
                if (mActiveShortcutsAdapter != null)
                {
                    mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                    getApplicationInstance().getShortcutPreferencesAdapter().saveShortcuts(mCustomerIds, mActiveShortcutsList);
                    if (mShortcutManager != null)
                    {
                        mShortcutManager.setDynamicShortcuts(createShortcutInfoList(mActiveShortcutsList));
                    }
                    finishFragment();
                }
            }
        });

        mCancelButton = getToolBarCancelButton();
        mCancelButton.setOnClickListener(v ->
        {
            // Only the ordered ids are compared with the copy. Example: copy [a, b], now [b, a];
            // sizes match but ids differ at index 0, so the discard dialog shows. With the same
            // ids in the same order, edit mode is left at once and the copies are restored.
            mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
            if (mPrevActiveShortcutsList.size() != mActiveShortcutsList.size())
            {
                showFragmentDialog(createDiscardChangesDialog());
            }
            else
            {
                for (int i = 0; i < mPrevActiveShortcutsList.size(); i++)
                {
                    if (!mPrevActiveShortcutsList.get(i).getId().equals(mActiveShortcutsList.get(i).getId()))
                    {
                        showFragmentDialog(createDiscardChangesDialog());
                        return;
                    }
                }
                toggleEditMode(false);
            }
        });

        // Each new menu starts outside edit mode and re-enters it when state was restored in edit
        // mode; the copies then come from saved state.
        mDoneButton.setVisible(false);
        mEditButton.setVisible(true);

        if (mIsInEditMode)
        {
            toggleEditMode(true);
        }
    }

    /**
     * Each view may not exist yet when this runs, so each is checked for null.
     */
    private void updateClickableViewsEnabledState(boolean enabled)
    {
        if (mAvailableShortcutsHeaderLayout != null)
        {
            mAvailableShortcutsHeaderLayout.setEnabled(enabled);
        }

        if (mShortcutSystemGlyph != null)
        {
            mShortcutSystemGlyph.setEnabled(enabled);
        }

        if (mEditButton != null)
        {
            setMenuItemEnabled(mEditButton, enabled);
        }
    }

    @Override
    public boolean handleBackButton()
    {
        // In edit mode Back behaves like Cancel, possibly showing the discard dialog, and
        // returning true keeps the screen open.
        if (mIsInEditMode)
        {
            mCancelButton.performClick();
            return true;
        }

        return false;
    }

    @Override
    public boolean isUpdateRelevant(final String request)
    {
        // Only updates for the shortcut dashboard request reach doHandleUpdate.
        return GetDashboardForShortcutsRequest.class.getCanonicalName().equals(request);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData)
    {
        // The response is used as a GetDashboardResponse and filed under whichever system is
        // selected when it arrives.
        if (response instanceof GetDashboardForShortcutsResponse)
        {
            createAvailableShortcutsList((GetDashboardResponse) response);
        }
    }

    public void initShortcutLists()
    {
        // First load: saved active shortcuts for the session's customer ids and an empty map. When
        // both already exist (after a restore, or on a later onStart), the lists are only redrawn.
        if (mActiveShortcutsList == null || mAvailableShortcutsMap == null)
        {
            mActiveShortcutsList = getApplicationInstance().getShortcutPreferencesAdapter().getShortcuts(mCustomerIds);
            mAvailableShortcutsMap = new HashMap<>();

            if (getCachedResponse(GetDashboardResponse.class) != null)
            {
                // A cached dashboard response is used at once and filed under mSelectedCustomerId;
                // otherwise a request for that system is queued.
                createAvailableShortcutsList(getCachedResponse(GetDashboardResponse.class));
            }
            else
            {
                final GetDashboardForShortcutsRequest getDashboardRequest = new GetDashboardForShortcutsRequest(mSelectedCustomerId);
                getDashboardRequest.setListener(new BaseModelRequestListener<>(getDashboardRequest, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequestAsFirst(getDashboardRequest);
            }
        }
        else
        {
            onFinishedLoadingData();
        }
    }

    /**
     * The cached card-settings response, when present, decides the order; otherwise the settings
     * inside the dashboard response do. This order sets both the order of available shortcuts and
     * their positions.
     */
    private ArrayList<DashboardCardListItem> getDashboardCardOrderList(GetDashboardResponse dashboardResponse)
    {
        GetDashboardCardSettingsResponse getDashboardCardSettingsResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);

        if (getDashboardCardSettingsResponse != null)
        {
            return getDashboardCardSettingsResponse.getDashboardCardSettingsList();
        }

        return dashboardResponse.getDashboardCardSettings();
    }

    private void createAvailableShortcutsList(final GetDashboardResponse dashboardResponse)
    {
        // A new empty list replaces any earlier one for this system; the add methods append to it
        // through getAvailableShortcutList.
        mAvailableShortcutsMap.put(mSelectedCustomerId, new ArrayList<ShortcutDetails>());

        final ArrayList<DashboardCardListItem> dashboardCardList = getDashboardCardOrderList(dashboardResponse);

        for (DashboardCardListItem cardItem : dashboardCardList)
        {
            addShortcuts(cardItem.getCardType(), dashboardResponse);
        }

        if (mPrevAvailableShortcutsMap != null)
        {
            // In edit mode the copy map gets this same list object, so a later Cancel keeps the
            // loaded system, and the removals below apply to it as well.
            mPrevAvailableShortcutsMap.put(mSelectedCustomerId, mAvailableShortcutsMap.get(mSelectedCustomerId));
        }

        final ArrayList<ShortcutDetails> thisCustomersAvailableShortcutsList = mAvailableShortcutsMap.get(mSelectedCustomerId);

        // refresh the launcher's copies of the shortcuts with the current data
        if (mShortcutManager != null)
        {
            // updateShortcuts only changes shortcuts the launcher already holds with matching ids,
            // so calling it on both lists does not publish new ones.
            mShortcutManager.updateShortcuts(createShortcutInfoList(thisCustomersAvailableShortcutsList));
            mShortcutManager.updateShortcuts(createShortcutInfoList(mActiveShortcutsList));
        }

        // reconcile this system's active shortcuts with the available ones
        boolean mustSaveShortcuts = false;
        // Only this system's active shortcuts are checked. A match copies options from the fresh
        // available entry into the active one and removes that entry, so it is not offered twice;
        // an active shortcut whose id is no longer available is removed from preferences and from
        // the list. The index steps back after each removal so the next item is not skipped.
        // Example: selected 5, active [A(5,x), B(7,q), C(5,z)], available [x, y]: A matches x and
        // available becomes [y]; B is skipped; C misses y at the last index and is removed.
        for (int activeShortcutIndex = 0; activeShortcutIndex < mActiveShortcutsList.size(); activeShortcutIndex++)
        {
            ShortcutDetails activeShortcut = mActiveShortcutsList.get(activeShortcutIndex);
            if (activeShortcut.getCustomerId() == mSelectedCustomerId)
            {
                // With no available shortcuts every active one of this system is removed, and the
                // inner loop does not run.
                if (thisCustomersAvailableShortcutsList.isEmpty())
                {
                    getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(mCustomerIds, activeShortcut.getId());
                    mActiveShortcutsList.remove(activeShortcutIndex);
                    activeShortcutIndex--;
                }
                for (int availableShortcutIndex = 0; availableShortcutIndex < thisCustomersAvailableShortcutsList.size(); availableShortcutIndex++)
                {
                    ShortcutDetails availableShortcut = thisCustomersAvailableShortcutsList.get(availableShortcutIndex);
                    // check if shortcut matches one on our new available shortcuts list
                    if (activeShortcut.getId().equals(availableShortcut.getId()))
                    {
                        // drop the saved shortcut if its type no longer matches
                        if (!activeShortcut.getClass().equals(availableShortcut.getClass()))
                        {
                            // Same id with a different shortcut class also counts as gone, and the
                            // active list is saved again afterwards.
                            getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(mCustomerIds, activeShortcut.getId());
                            mActiveShortcutsList.remove(activeShortcutIndex);
                            activeShortcutIndex--;
                            mustSaveShortcuts = true;
                        }
                        else
                        {
                            // Options come from the intent of the freshly built entry. A security
                            // shortcut that lacked either arming-option list before setOptions
                            // flags a save so the filled-in options are stored.
                            final Intent shortcutIntent = availableShortcut.getIntent(getContext());
                            mustSaveShortcuts = mustSaveShortcuts || checkIfSecurityShortcutNeedsRestoration(activeShortcut);
                            activeShortcut.setOptions(shortcutIntent);
                            thisCustomersAvailableShortcutsList.remove(availableShortcutIndex);
                        }
                        // Leaving here skips the last-index check below, so a match on the last
                        // entry is never taken as missing.
                        break;
                    }

                    // Reaching the last entry without a match means this id is not available any
                    // more.
                    if (availableShortcutIndex == thisCustomersAvailableShortcutsList.size() - 1)
                    {
                        getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(mCustomerIds, activeShortcut.getId());
                        mActiveShortcutsList.remove(activeShortcutIndex);
                        activeShortcutIndex--;
                    }
                }
            }
        }

        // Only class mismatches and security shortcuts that lacked options set the flag; the other
        // removals go through removeShortcut.
        if (mustSaveShortcuts)
        {
            getApplicationInstance().getShortcutPreferencesAdapter().saveShortcuts(mCustomerIds, mActiveShortcutsList);
        }

        onFinishedLoadingData();
    }

    /**
     * True only for a security shortcut missing its valid or invalid arming options. Such a
     * shortcut cannot open the options dialog, and it is saved again once reconciliation fills it
     * in.
     */
    private boolean checkIfSecurityShortcutNeedsRestoration(ShortcutDetails shortcut)
    {
        return shortcut instanceof SecurityShortcutDetails
                && (((SecurityShortcutDetails) shortcut).getValidArmingOptions() == null
                || ((SecurityShortcutDetails) shortcut).getInvalidArmingOptions() == null);
    }

    /**
     * Each item's index in the list is passed to buildShortcutInfo, so the result follows list
     * order.
     */
    private ArrayList<ShortcutInfo> createShortcutInfoList(ArrayList<ShortcutDetails> shortcutsList)
    {
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        for (int i = 0; i < shortcutsList.size(); i++)
        {
            shortcuts.add(ShortcutUtils.buildShortcutInfo(shortcutsList.get(i), getContext(), i));
        }
        return shortcuts;
    }

    /**
     * Only records the system and resets the display: an existing available list is emptied and
     * the progress bar shows until onFinishedLoadingData hides it. Loading is started elsewhere
     * (updateUi or initShortcutLists).
     */
    private void setSystem(final int selectedCustomerId)
    {
        mSelectedCustomerId = selectedCustomerId;

        if (mAvailableShortcutsAdapter != null)
        {
            mAvailableShortcutsAdapter.setAdapterItems(new ArrayList<ShortcutDetails>());
            mAvailableShortcutsAdapter.notifyDataSetChanged();
            mAvailableShortcutsRecyclerView.refreshData();
        }

        mAvailableShortcutsProgressBar.setVisibility(View.VISIBLE);
        setSystemName();
    }

    /**
     * The span starts where the first '%' sits in the format, since the text before the
     * placeholder is unchanged by formatting. Example: "Commands for %s" with "Home" puts the span
     * at 13 to 17.
     */
    public void setSystemName()
    {
        final String systemName = getSystemName();
        final String headerFormat = getString(R.string.shortcuts_available_commands_header);
        final int systemNameIndex = headerFormat.indexOf("%");
        SpannableString availableShortcutsHeaderSpannableString = new SpannableString(String.format(headerFormat, systemName));
        availableShortcutsHeaderSpannableString.setSpan(new ForegroundColorSpan(getColor(R.color.gray_80)), systemNameIndex, systemNameIndex + systemName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mAvailableShortcutsHeader.setText(availableShortcutsHeaderSpannableString);
        mAvailableShortcutsHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used for every row but the selected one, which keeps the branding tint.
     */
    public void setUnselectedSystemRowColor(View systemRow)
    {
        ImageView glyph = (ImageView) systemRow.findViewById(R.id.sliding_menu_item_glyph);
        TextView item_title = (TextView) systemRow.findViewById(R.id.sliding_menu_item_title);
        item_title.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_item_text_color));
        setGlyphTintColor(glyph, ContextCompat.getColor(getContext(), R.color.menu_icon_color));
    }

    /**
     * Runs after each load or reuse of a list: both lists are drawn, progress is hidden, and Edit
     * and the picker are enabled.
     */
    private void onFinishedLoadingData()
    {
        refreshActiveShortcutsList();
        refreshAvailableShortcutsList();
        mAvailableShortcutsProgressBar.setVisibility(View.GONE);
        mIsFinishedLoadingData = true;
        updateClickableViewsEnabledState(true);
    }

    private boolean hasWritePermission(final int customerId, final PermissionEnum permission)
    {
        return mMsaManager.accountHasWritePermission(customerId, permission);
    }

    private String getSystemName()
    {
        return mMsaManager.getSystemNameForCustomerId(mSelectedCustomerId);
    }

    /**
     * Null until the selected system has been loaded; the add methods call it only after
     * createAvailableShortcutsList has put a list in place.
     */
    public ArrayList<ShortcutDetails> getAvailableShortcutList()
    {
        return mAvailableShortcutsMap.get(mSelectedCustomerId);
    }

    private void addShortcuts(final int cardType, final GetDashboardResponse dashboardResponse)
    {

        // Each handled card type calls one add method with the matching items from the response;
        // any other card type adds nothing.
        switch (cardType)
        {
            case 2:
                addVideoShortcuts(dashboardResponse.getCameraItems());
                break;
            case 18:
                addDoorbellVideoShortcuts(dashboardResponse.getDoorbellCameraItems());
                break;
            case 4:
                addThermostatShortcuts(dashboardResponse.getThermostatItems());
                break;
            case 0:
                addSecurityShortcuts(dashboardResponse.getArmingStateItems());
                break;
            case 7:
                addLockShortcuts(dashboardResponse.getLockItems());
                break;
            case 8:
                addGarageDoorShortcuts(dashboardResponse.getGarageDoorItems());
                break;
            case 35:
                addGateShortcuts(dashboardResponse.getGateItems());
                break;
            case 3:
                addLightShortcuts(dashboardResponse.getLightItems());
                break;
            case 31:
                addShadesShortcuts(dashboardResponse.getShadeItems());
                break;
        }
    }

    private void addSecurityShortcuts(final List<ArmingStateItem> armingStateItems)
    {
        // Needs the remote-arming write permission for the selected system. Every arming item adds
        // one shortcut per arming state returned by getArmingStatesWithValidOptions, except
        // ARM_NIGHT, and each takes the next position.
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.REMOTE_ARMING))
        {
            for (final ArmingStateItem armingStateItem : armingStateItems)
            {
                final List<ArmingStateWithValidArmingOptions> validArmingOptionsList = armingStateItem.getArmingStatesWithValidOptions(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS);
                for (final ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions : validArmingOptionsList)
                {
                    if (armingStateWithValidArmingOptions.getArmingState() != ArmingStateEnum.ARM_NIGHT)
                    {
                        getAvailableShortcutList().add(new SecurityShortcutDetails(getContext(), 1, mSelectedCustomerId, mPositionCounter, getSystemName(), armingStateItem, armingStateWithValidArmingOptions));
                        mPositionCounter++;
                    }
                }
            }
        }
    }

    private void addVideoShortcuts(final ArrayList<CameraListItem> cameraItems)
    {
        // Needs live-video permission and an attached context; one shortcut per camera.
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.VIEW_LIVE_VIDEO) && getContext() != null)
        {
            for (final CameraListItem item : cameraItems)
            {
                getAvailableShortcutList().add(new VideoShortcutDetails(getContext(), 2, mSelectedCustomerId, mPositionCounter, getSystemName(), item));
                mPositionCounter++;
            }
        }
    }

    private void addDoorbellVideoShortcuts(final ArrayList<CameraListItem> doorbellCameraItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.VIEW_LIVE_VIDEO) && getContext() != null)
        {
            for (final CameraListItem item : doorbellCameraItems)
            {
                getAvailableShortcutList().add(new DoorbellShortcutDetails(getContext(), 8, mSelectedCustomerId, mPositionCounter, getSystemName(), item));
                mPositionCounter++;
            }
        }
    }

    private void addLockShortcuts(final ArrayList<LockItem> lockItems)
    {
        // Each remote-locking lock gives two shortcuts that differ only in their last constructor
        // argument, 3 then 2, on consecutive positions. Example: a counter of 10 gives positions
        // 10 and 11 and leaves the counter at 12.
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.LOCKS_IN_APP))
        {
            for (final LockItem lockItem : lockItems)
            {
                if (lockItem.supportsRemoteLocking())
                {
                    getAvailableShortcutList().add(new LockShortcutDetails(getContext(), 3, mSelectedCustomerId, mPositionCounter, getSystemName(), lockItem, 3));
                    mPositionCounter++;
                    getAvailableShortcutList().add(new LockShortcutDetails(getContext(), 3, mSelectedCustomerId, mPositionCounter, getSystemName(), lockItem, 2));
                    mPositionCounter++;
                }
            }
        }

    }

    private void addGarageDoorShortcuts(final ArrayList<GarageDoorItem> garageItems)
    {
        // Same rule as locks: two shortcuts for each garage door with remote control.
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.GARAGE_DOORS))
        {
            for (final GarageDoorItem item : garageItems)
            {
                if (item.getSupportsRemoteControl())
                {
                    getAvailableShortcutList().add(new GarageDoorShortcutDetails(getContext(), 4, mSelectedCustomerId, mPositionCounter, getSystemName(), item, 3));
                    mPositionCounter++;
                    getAvailableShortcutList().add(new GarageDoorShortcutDetails(getContext(), 4, mSelectedCustomerId, mPositionCounter, getSystemName(), item, 2));
                    mPositionCounter++;
                }
            }
        }
    }


    private void addGateShortcuts(final ArrayList<GateItem> gateItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.GATES_IN_APP))
        {
            // The first shortcut needs remote control; the second is added only when the gate also
            // supports remote close.
            for (final GateItem item : gateItems)
            {
                if (item.getSupportsRemoteControl())
                {
                    getAvailableShortcutList().add(new GateShortcutDetails(getContext(), 9, mSelectedCustomerId, mPositionCounter, getSystemName(), item, 3));
                    mPositionCounter++;
                    if (item.getSupportsRemoteClose())
                    {
                        getAvailableShortcutList().add(new GateShortcutDetails(getContext(), 9, mSelectedCustomerId, mPositionCounter, getSystemName(), item, 2));
                        mPositionCounter++;
                    }
                }
            }
        }
    }

    private void addLightShortcuts(final ArrayList<LightItem> lightItems)
    {
        // One shortcut for the whole system, however many lights there are, and none without
        // lights.
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.LIGHTS_IN_APP) && lightItems.size() > 0)
        {
            getAvailableShortcutList().add(new LightShortcutDetails(getContext(), 5, mSelectedCustomerId, mPositionCounter, getSystemName()));
            mPositionCounter++;
        }
    }

    private void addThermostatShortcuts(final ArrayList<ThermostatItem> thermostatItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.ZWAVE_THERMOSTATS))
        {
            // One shortcut per thermostat, named from the shortcuts_view format with the
            // thermostat's name and keyed by its id; no context is passed.
            for (final ThermostatItem thermostatItem : thermostatItems)
            {
                String name = String.format(getResources().getString(R.string.shortcuts_view), thermostatItem.getThermostatName());
                getAvailableShortcutList().add(new ThermostatShortcutDetails(6, mSelectedCustomerId, mPositionCounter, getSystemName(), name, thermostatItem.getId()));
                mPositionCounter++;
            }
        }
    }

    private void addShadesShortcuts(final ArrayList<ShadeItem> shadesItems)
    {
        // One shortcut when any shade exists. The permission check uses the one-argument overload,
        // without mSelectedCustomerId.
        if (hasWritePermission(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP) && shadesItems.size() > 0)
        {
            getAvailableShortcutList().add(new ShadeShortcutDetails(getContext(), 7, mSelectedCustomerId, mPositionCounter, getSystemName()));
            mPositionCounter++;
        }
    }

    private void addRemoveShortcut(boolean isActiveShortcut, final int position)
    {
        // The active list is first taken from its adapter so the position matches the on-screen
        // order.
        mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
        if (isActiveShortcut)
        {
            // The removed shortcut returns to its own system's list before the first entry with a
            // larger position. Example: positions [2, 5, 9] and a returning 6 give [2, 5, 6, 9];
            // if every position is smaller it goes at the end.
            final ShortcutDetails activeShortcut = mActiveShortcutsList.remove(position);
            activeShortcut.setIsActiveShortcut(false);

            ArrayList<ShortcutDetails> shortcutListForCustomerId = mAvailableShortcutsMap.get(activeShortcut.getCustomerId());
            if (shortcutListForCustomerId != null)
            {
                int insertionSpot = shortcutListForCustomerId.size();
                for (int i = 0; i < shortcutListForCustomerId.size(); i++)
                {
                    if (shortcutListForCustomerId.get(i).getPosition() > activeShortcut.getPosition())
                    {
                        insertionSpot = i;
                        break;
                    }
                }

                shortcutListForCustomerId.add(insertionSpot, activeShortcut);
                refreshAvailableShortcutsList();
            }


            // Falling from four to three must bring back the add buttons on the visible available
            // list, which the branch above redraws only when the returned shortcut's system has a
            // loaded list.
            if (mActiveShortcutsList.size() == 3 && mSelectedCustomerId != activeShortcut.getCustomerId())
            {
                refreshAvailableShortcutsList();
            }
        }
        else
        {
            final ArrayList<ShortcutDetails> shortcutsList = mAvailableShortcutsAdapter.getAdapterItems();
            ShortcutDetails shortcut = shortcutsList.get(position);
            // Configurable shortcuts only open their dialog here; the move happens in
            // onDialogFinished on confirm.
            if (shortcut.isConfigurable())
            {
                showFragmentDialog(createShortcutOptionsDialog(shortcut, position));
            }
            else
            {
                // No count check here: the cap of four relies on refreshAvailableShortcutsList
                // hiding the add buttons.
                shortcut.setIsActiveShortcut(true);
                shortcutsList.remove(position);
                mActiveShortcutsList.add(shortcut);
            }
            // The adapter's list is stored back under the selected system so the map matches the
            // screen.
            mAvailableShortcutsMap.put(mSelectedCustomerId, shortcutsList);
            refreshAvailableShortcutsList();
        }
        refreshActiveShortcutsList();
    }

    /**
     * Positions, not getId values, become the adapter's list order.
     */
    private ArrayList<Integer> getIdList(final List<ShortcutDetails> shortcutsList)
    {
        final ArrayList<Integer> idList = new ArrayList<Integer>();
        for (final ShortcutDetails shortcut : shortcutsList)
        {
            idList.add(shortcut.getPosition());
        }
        return idList;
    }

    private void toggleEditMode(final boolean isInEditMode)
    {
        mIsInEditMode = isInEditMode;

        // The copies become the live lists, and every flag is forced to match the list the item is
        // in.
        if (!isInEditMode)
        {
            // restore the copies taken when edit mode was entered and reset their active flags
            mActiveShortcutsList = mPrevActiveShortcutsList;
            mAvailableShortcutsMap = mPrevAvailableShortcutsMap;
            for (final ShortcutDetails shortcutDetails : mActiveShortcutsList)
            {
                shortcutDetails.setIsActiveShortcut(true);
            }
            for (int customerId : mAvailableShortcutsMap.keySet())
            {
                for (final ShortcutDetails shortcutDetails : mAvailableShortcutsMap.get(customerId))
                {
                    shortcutDetails.setIsActiveShortcut(false);
                }
            }
        }

        // Done and Cancel show only in edit mode, Edit only outside it; both lists are redrawn for
        // the new buttons and drag state.
        mDoneButton.setVisible(isInEditMode);
        mEditButton.setVisible(!isInEditMode);
        showToolBarCancelButton(isInEditMode);

        refreshActiveShortcutsList();
        refreshAvailableShortcutsList();
    }

    /**
     * The adapter is built lazily on the first call after each new view. Remove buttons and drag
     * handles hide while the picker is open, and dragging is possible only in edit mode with the
     * picker closed.
     */
    public void refreshActiveShortcutsList()
    {
        if (mActiveShortcutsAdapter == null)
        {
            mActiveShortcutsAdapter = new ShortcutsDraggableAdapter(mActiveShortcutsList, getIdList(mActiveShortcutsList));
            mActiveShortcutsRecyclerView.setAdapter(mActiveShortcutsAdapter);
        }
        else
        {
            mActiveShortcutsAdapter.setAdapterItems(mActiveShortcutsList, getIdList(mActiveShortcutsList));
        }
        mActiveShortcutsAdapter.setShouldShowAddButton(!mIsSystemListExpanded);
        mActiveShortcutsAdapter.setShowHideDragHandle(mIsInEditMode && !mIsSystemListExpanded);
        mActiveShortcutsAdapter.notifyDataSetChanged();

        mActiveShortcutsRecyclerView.setDraggable(mIsInEditMode && !mIsSystemListExpanded);
        mActiveShortcutsRecyclerView.refreshData();
    }

    /**
     * Add buttons show only while fewer than four shortcuts are active and the picker is closed.
     * With no list for the selected system, an existing adapter keeps the empty items setSystem
     * gave it, and the no-devices text shows for a null or empty list.
     */
    public void refreshAvailableShortcutsList()
    {
        final ArrayList<ShortcutDetails> shortcutsList = mAvailableShortcutsMap.get(mSelectedCustomerId);
        if (mAvailableShortcutsAdapter == null)
        {
            mAvailableShortcutsAdapter = new ShortcutsDraggableAdapter(shortcutsList, getIdList(shortcutsList));
            mAvailableShortcutsAdapter.setShouldShowAddButton(mActiveShortcutsList.size() < 4 && !mIsSystemListExpanded);
            mAvailableShortcutsRecyclerView.setAdapter(mAvailableShortcutsAdapter);
        }
        else if (shortcutsList != null)
        {
            mAvailableShortcutsAdapter.setAdapterItems(shortcutsList, getIdList(shortcutsList));
            mAvailableShortcutsAdapter.setShouldShowAddButton(mActiveShortcutsList.size() < 4 && !mIsSystemListExpanded);
            mAvailableShortcutsAdapter.notifyDataSetChanged();
            mAvailableShortcutsRecyclerView.refreshData();
        }
        if (ListUtils.isNullOrEmpty(shortcutsList))
        {
            mNoDevicesTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            mNoDevicesTextView.setVisibility(View.GONE);
        }
    }

    private AlarmDialogFragmentNew createShortcutOptionsDialog(final ShortcutDetails shortcutDetails, final int position)
    {
        // Only type 1 shortcuts get a dialog; any other type returns null.
        if (shortcutDetails.getType() == 1)
        {
            SecurityShortcutDetails securityShortcutDetails = (SecurityShortcutDetails) shortcutDetails;
            // A shortcut missing options shows a snackbar whose action taps the picker row for its
            // system; reloading that system then fills the options in. No dialog is returned.
            if (checkIfSecurityShortcutNeedsRestoration(shortcutDetails))
            {

                showSnackbar(R.string.shortcuts_broken_shortcut, R.string.shortcuts_select_system, view ->
                {
                    Integer customerId = shortcutDetails.getCustomerId();
                    for (View systemRow : mSystemListRows)
                    {
                        if (customerId.equals(systemRow.getTag()))
                        {
                            handleSystemItemOnClick(systemRow, customerId);
                            break;
                        }
                    }
                });
                return null;
            }
            String dialogMessage = String.format(getString(R.string.shortcuts_arm_options_message), shortcutDetails.getName());
            final Intent shortcutIntent = shortcutDetails.getIntent(getContext());
            // The extras of the shortcut's intent carry its current options into the dialog.
            final Bundle optionsBundle = shortcutIntent.getExtras();
            int dialogReqCode;
            // An active shortcut opens the edit dialog with its current options; an available one
            // opens the confirm dialog with every option flag reset to false.
            if (shortcutDetails.isActiveShortcut())
            {
                dialogReqCode = EDIT_ARMING_DIALOG;
            }
            else
            {
                dialogReqCode = CONFIRM_ARMING_DIALOG;
                optionsBundle.putBoolean("IS_SILENT_ARMING", false);
                optionsBundle.putBoolean("IS_NIGHT_ARMING", false);
                optionsBundle.putBoolean("IS_FORCE_BYPASS_ARMING", false);
                optionsBundle.putBoolean("IS_NO_ENTRY_DELAY_ARMING", false);
                optionsBundle.putBoolean("EXTRA_IS_SELECTIVELY_BYPASS_ARMING", false);
            }

            // The position lets onDialogFinished find the item again: an index in the selected
            // system's available list for confirm, in the active list for edit.
            optionsBundle.putInt("CONFIG_POSITION", position);
            return ArmingConfirmationDialog.newInstance(getListenerTag(), dialogReqCode, dialogMessage, securityShortcutDetails, optionsBundle);
        }
        return null;
    }

    private AlarmDialogFragmentNew createDiscardChangesDialog()
    {
        return new AlarmDialogFragmentNew.Builder(this, DISCARD_CHANGES_DIALOG).message(R.string.shortcuts_unsaved_changes_message).positiveButton(R.string.discard).negativeButton(R.string.cancel).build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent i)
    {
        // Only positive results act; every other result leaves the lists unchanged.
        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
        {
            Bundle extras = i.getBundleExtra("extra_args");
            switch (requestCode)
            {
                case CONFIRM_ARMING_DIALOG:
                    if (extras != null)
                    {
                        // The chosen shortcut leaves the selected system's available list at the
                        // stored index, takes its options from the result intent and is appended
                        // to the active list.
                        final ShortcutDetails shortcutDetails = mAvailableShortcutsMap.get(mSelectedCustomerId).remove(extras.getInt("CONFIG_POSITION"));
                        shortcutDetails.setIsActiveShortcut(true);
                        shortcutDetails.setOptions(i);
                        mActiveShortcutsList.add(shortcutDetails);
                    }
                    refreshActiveShortcutsList();
                    refreshAvailableShortcutsList();
                    break;
                case EDIT_ARMING_DIALOG:
                    if (extras != null)
                    {
                        // Options change in place on the same object; set writes that object back
                        // at its index.
                        final ShortcutDetails shortcutDetails = mActiveShortcutsList.get(extras.getInt("CONFIG_POSITION"));
                        shortcutDetails.setOptions(i);
                        mActiveShortcutsList.set(extras.getInt("CONFIG_POSITION"), shortcutDetails);
                    }
                    refreshActiveShortcutsList();
                    refreshAvailableShortcutsList();
                    break;
                case DISCARD_CHANGES_DIALOG:
                    // Discarding restores the copies taken when Edit was tapped.
                    toggleEditMode(false);
            }
        }
    }

    @Override
    public int getTitleResource()
    {
        return R.string.shortcuts_config_title;
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_app_settings;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean locksToPortrait()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    /**
     * Holds one row's views; the container and drag handle ids are handed to the draggable base
     * holder.
     */
    public class ShortcutViewHolder extends AlarmBaseDraggableItemViewHolder
    {
        private TextView mmShortcutName;
        private TextView mmSystemName;
        private ImageView mmAddRemoveIcon;
        private LinearLayout mmAddRemoveIconContainer;
        private ImageView mmTypeIcon;
        private LinearLayout mmOptionsIconContainer;
        private ImageView mmOptionsIcon;

        public ShortcutViewHolder(final View v)
        {
            super(v);

            mmShortcutName = (TextView) v.findViewById(R.id.shortcut_name);
            mmSystemName = (TextView) v.findViewById(R.id.system_name);
            mmAddRemoveIconContainer = (LinearLayout) v.findViewById(R.id.add_remove_icon_container);
            mmAddRemoveIcon = (ImageView) v.findViewById(R.id.add_remove_icon);
            mmTypeIcon = (ImageView) v.findViewById(R.id.type_icon);
            mmOptionsIconContainer = (LinearLayout) v.findViewById(R.id.options_icon_container);
            mmOptionsIcon = (ImageView) v.findViewById(R.id.options_icon);
        }

        @Override
        protected int getContainerResourceId()
        {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId()
        {
            return R.id.drag_handle;
        }
    }

    /**
     * Serves rows for both lists; mmShouldShowAddButton decides whether the add/remove button is
     * shown in edit mode.
     */
    public class ShortcutsDraggableAdapter extends AlarmDraggableItemAdapter<ShortcutViewHolder, ShortcutDetails>
    {
        private boolean mmShouldShowAddButton = true;

        public ShortcutsDraggableAdapter(final List<ShortcutDetails> data, final List<Integer> listOrder)
        {
            super(data, listOrder, null);
        }

        @Override
        public ShortcutViewHolder createViewHolder(final ViewGroup parent, final int type, final LayoutInflater inflater)
        {
            return new ShortcutViewHolder(inflater.inflate(R.layout.shortcuts_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ShortcutViewHolder shortcutViewHolder, final int position)
        {
            super.onBindViewHolder(shortcutViewHolder, position);

            // The item comes from the adapter's data provider at the bound position.
            final ShortcutDetails shortcutDetails = mProvider.getDataItem(position);

            shortcutViewHolder.mmShortcutName.setText(shortcutDetails.getName());
            shortcutViewHolder.mmSystemName.setText(shortcutDetails.getSystemName());
            shortcutViewHolder.mmTypeIcon.setImageResource(shortcutDetails.getIconResId(false));
            // video and doorbell icons get tinted
            switch (shortcutDetails.getType())
            {
                case 2:
                case 8:
                    BaseBrandingUtils.setImageViewTint(shortcutViewHolder.mmTypeIcon, ShortcutsFragment.this.getColor(R.color.menu_icon_color));
            }

            if (mIsInEditMode)
            {
                // INVISIBLE keeps the button's space in the layout when it is hidden, unlike GONE
                // used outside edit mode.
                if (mmShouldShowAddButton)
                {
                    shortcutViewHolder.mmAddRemoveIconContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    shortcutViewHolder.mmAddRemoveIconContainer.setVisibility(View.INVISIBLE);
                }
                // Active rows show a minus on red and the options button only when configurable;
                // available rows show a plus on blue and no options button.
                if (shortcutDetails.isActiveShortcut())
                {
                    shortcutViewHolder.mmAddRemoveIcon.setImageResource(R.drawable.icn_minus);
                    shortcutViewHolder.mmAddRemoveIcon.setBackgroundResource(R.drawable.red_circle_background);
                    shortcutViewHolder.mmOptionsIcon.setColorFilter(mBrandingColor);
                    shortcutViewHolder.mmOptionsIconContainer.setVisibility(shortcutDetails.isConfigurable() ? View.VISIBLE : View.GONE);
                }
                else
                {
                    shortcutViewHolder.mmAddRemoveIcon.setImageResource(R.drawable.icn_add);
                    shortcutViewHolder.mmAddRemoveIcon.setBackgroundResource(R.drawable.blue_circle_background);
                    shortcutViewHolder.mmOptionsIconContainer.setVisibility(View.GONE);
                }
            }
            else
            {
                shortcutViewHolder.mmAddRemoveIconContainer.setVisibility(View.GONE);
                shortcutViewHolder.mmOptionsIconContainer.setVisibility(View.GONE);
            }

            shortcutViewHolder.mmAddRemoveIconContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // The position is read at click time; -1 is RecyclerView.NO_POSITION for a
                    // holder with no current position, and such clicks are ignored.
                    if (shortcutViewHolder.getAdapterPosition() != -1)
                    {
                        addRemoveShortcut(shortcutDetails.isActiveShortcut(), shortcutViewHolder.getAdapterPosition());
                    }
                }
            });

            shortcutViewHolder.mmOptionsIconContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // The active list is taken from its adapter first so the dialog's position
                    // indexes the drag-ordered list.
                    mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                    showFragmentDialog(createShortcutOptionsDialog(shortcutDetails, shortcutViewHolder.getAdapterPosition()));
                }
            });
        }

        public void setShouldShowAddButton(boolean shouldShowAddButton)
        {
            // Takes effect at the next bind; callers follow it with notifyDataSetChanged.
            mmShouldShowAddButton = shouldShowAddButton;
        }
    }

    private class CustomerPermissionsUpdatedListenerImpl implements CustomerPermissionsUpdatedListener
    {
        @Override
        public void onCustomerPermissionsUpdated(int selectedCustomerIdIgnored, Bundle extraDataIgnored)
        {
            // The callback's id and bundle are ignored; updateUi works from mSelectedCustomerId
            // and runs only while this is the active fragment.
            if (isActiveFragment())
            {
                updateUi();
            }
        }

        @Override
        public void onError()
        {
            showToastFromBackground(R.string.billing_generic_error);
        }
    }
}
