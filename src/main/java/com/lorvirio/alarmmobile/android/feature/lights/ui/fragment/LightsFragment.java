/*
 * Shows the lights screen for the selected customer: rows for light groups and single lights,
 * built from a lights-list response taken from the cache or requested again. The same fragment
 * serves every level of group navigation. A path of group IDs and a title arrive in the arguments,
 * and tapping a group row pushes a new instance whose path is extended by that group's ID.
 * setLightsAndLightGroups picks the group to show, turns its lights and subgroups into view items,
 * and hands them to updateLightsUi for layout. Light rows send their commands back through
 * sendRequest, and the command response produces a toast.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.FeatureScreenLightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.KeypadButtonViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Implementing LightRequestSender lets each light row send its on/off and dimming commands through
 * sendRequest.
 */
public class LightsFragment extends AlarmFragment implements LightRequestSender
{
    private LinearLayout mScrollableContent;
    private SwipeRefreshLayout mSwipeRefreshView;
    private TextView mNoLightsText;

    /**
     * Navigation path; null or empty means the top-level screen. Its first element is compared
     * with LightGroupTypeEnum codes to select the keypad and pico layouts.
     */
    private ArrayList<Integer> mGroupIds;
    private String mGroupTitle;

    /**
     * Both lists are created in onCreateView, so setLightsAndLightGroups relies on that having run
     * first.
     */
    private ArrayList<LightViewItem> mLightViewItems;
    private ArrayList<FeatureScreenLightGroupViewItem> mLightGroupViewItems;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // Absent on the top-level screen, leaving mGroupIds null, which isGroupIdsNullOrEmpty
            // treats as top level.
            mGroupIds = args.getIntegerArrayList("EXTRA_GROUP_IDS");
            mGroupTitle = args.getString("EXTRA_GROUP_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.lights_main_group_chooser, container, false);
        mNoLightsText = root.findViewById(R.id.no_lights_found_text);

        mSwipeRefreshView = root.findViewById(R.id.lights_swipe_refresh_view);

        // Scrollable content hosted by the swipe refresh view
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.lights_fragment_scrollable_content, mSwipeRefreshView, false);
        mScrollableContent = scrollView.findViewById(R.id.lights_scrollable_content);
        // The scroll view is inflated with the refresh layout as parent only for layout params and
        // then added manually.
        mSwipeRefreshView.addView(scrollView);

        mLightGroupViewItems = new ArrayList<>();
        mLightViewItems = new ArrayList<>();

        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        boolean shouldSendLightsListRequest = false;
        GetLightsListResponse cacheResponse = getCachedResponse(GetLightsListResponse.class);

        // With a cached response the screen is drawn from the cache at once, and only the top
        // level also requests fresh data; nested screens rely on the cache alone. Without a cache,
        // a request is sent only when shouldRefreshCachedResponse says so.
        if (cacheResponse != null)
        {
            if (LightManager.getInstance().getLightItem() != null)
            {
                // LightManager is given a light when the color options screen opens; a leftover
                // item is cleared when this screen starts again.
                LightManager.clear();
            }

            shouldSendLightsListRequest = isGroupIdsNullOrEmpty();
            setLightsAndLightGroups(cacheResponse);
        }
        else
        {
            shouldSendLightsListRequest = shouldRefreshCachedResponse(GetLightsListResponse.class);
        }

        if (shouldSendLightsListRequest)
        {
            doRefresh();
        }
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_lights;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public String getTitleString()
    {
        Resources resources = getResources();

        // Top level uses the menu string; nested screens show the group name passed in by the
        // tapping screen.
        if (isGroupIdsNullOrEmpty())
        {
            return resources.getString(R.string.menu_lights);
        }
        else
        {
            return mGroupTitle;
        }
    }

    @Override
    public boolean showBackArrow()
    {
        return !isGroupIdsNullOrEmpty();
    }

    @Override
    public void doRefresh()
    {
        int customerId = getSelectedCustomerId();
        // -1 means no selected customer, in which case nothing is queued.
        if (customerId != -1)
        {
            LightsListRequest request = new LightsListRequest(customerId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshView;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Only responses to these two request classes reach doHandleUpdate; any other response
        // type arriving there is ignored.
        return requestClass.equals(LightsListRequest.class.getCanonicalName()) || requestClass.equals(TurnLightsOnOffWithDimmingRequest.class.getCanonicalName());
    }

    @Override
    public void onRetryDialogCanceled(String requestClass)
    {
        // Stops the refresh spinner when the user gives up on a failed request.
        clearRefreshing();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData)
    {
        if (response instanceof GetLightsListResponse)
        {
            doHandleGetLightsListResponse((GetLightsListResponse) response);
        }
        else if (response instanceof TurnLightsOnOffWithDimmingResponse)
        {
            doHandleTurnLightsOnOffWithDimmingResponse();
        }

    }

    @Override
    public void doRequestFinished(Bundle extraData)
    {
    }

    private void doHandleGetLightsListResponse(GetLightsListResponse response)
    {
        setLightsAndLightGroups(response);
        clearRefreshing();
    }

    private void doHandleTurnLightsOnOffWithDimmingResponse()
    {
        showToastFromBackground(R.string.command_was_sent, false);
    }

    private boolean isZWaveOnlyCustomer()
    {
        // Customers without write permission for Lutron integration count as Z-Wave only, which
        // changes the path built when a group row is tapped.
        return !hasWritePermission(PermissionEnum.LUTRON_INTEGRATION);
    }

    private void setLightsAndLightGroups(GetLightsListResponse response)
    {
        ArrayList<LightItem> lights = response.getLightsList();

        // Each response replaces the items instead of appending. updateLightsUi runs only when the
        // chosen group exists and has lights or subgroups; otherwise the rows already in
        // mScrollableContent stay as they were.
        mLightViewItems.clear();
        mLightGroupViewItems.clear();
        LightGroupItem mainLightGroupViewItem = null;
        // temp list of the exposed lights
        ArrayList<Integer> lightIdList;
        // temp list of the exposed light groups
        ArrayList<Integer> lightGroupIdList;
        ArrayList<LightItem> lightItemList;
        ArrayList<LightGroupItem> lightGroupList;

        if (isGroupIdsNullOrEmpty())
        {
            mainLightGroupViewItem = response.getFeatureScreenLightGroupItem();
        }
        else
        {
            // A nested screen shows the last group of the path, e.g. path [2, 15] displays group
            // 15.
            mainLightGroupViewItem = response.getLightGroupItemFromId(mGroupIds.get(mGroupIds.size() - 1));
        }

        // The empty-state text depends on the whole response's light list, not on the chosen
        // group.
        if (lights.size() > 0)
        {
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            mNoLightsText.setVisibility(View.GONE);

            if (mainLightGroupViewItem != null)
            {
                lightIdList = mainLightGroupViewItem.getLightIds();
                lightGroupIdList = mainLightGroupViewItem.getLightGroupIds();

                if (lightIdList.size() > 0 || lightGroupIdList.size() > 0)
                {
                    // Group items are only built after this loop, so mLightGroupViewItems is still
                    // empty here and, on keypad or pico screens, every light becomes a
                    // KeypadButtonViewItem.
                    lightItemList = response.getLightsFromIds(lightIdList);

                    for (LightItem light : lightItemList)
                    {
                        mLightViewItems.add(newLightViewItem(light));
                    }

                    //create virtual all lights item
                    if (mainLightGroupViewItem.shouldShowAllOnOff())
                    {
                        // Created after the loop because it links itself to every light row
                        // already in the list, and inserted at index 0 so it is the first light
                        // row.
                        mLightViewItems.add(0, createAllLightsViewItem());
                    }
                    //create all the virtual group items
                    lightGroupList = response.getLightGroupsFromIds(lightGroupIdList);
                    for (LightGroupItem lightGroup : lightGroupList)
                    {
                        mLightGroupViewItems.add(newLightGroupViewItem(lightGroup));
                    }

                    updateLightsUi();
                }
            }
        }
        else
        {
            mSwipeRefreshView.setVisibility(View.GONE);
            mNoLightsText.setVisibility(View.VISIBLE);
        }

        clearRefreshing();
    }

    private void updateLightsUi()
    {
        // Group rows come first, each followed by a divider, then the light rows. A light row gets
        // a divider unless the screen is a keypad or pico screen with no group rows, e.g. a keypad
        // screen with 0 groups shows button rows without dividers.
        mScrollableContent.removeAllViews();

        for (FeatureScreenLightGroupViewItem groupItem : mLightGroupViewItems)
        {
            mScrollableContent.addView(groupItem.getRow());
            mScrollableContent.addView(createDivider());
        }

        for (LightViewItem lightItem : mLightViewItems)
        {
            mScrollableContent.addView(lightItem.getRow());

            if (!(isKeypadsAndScenes() || isPicoFromGroup()) || mLightGroupViewItems.size() >= 1)
            {
                mScrollableContent.addView(createDivider());
            }
        }
    }

    private LightViewItem createAllLightsViewItem()
    {
        // A made-up item with ID -1 and -1 for level, subtype and last command stands for all
        // lights of the group.
        LightItem allLightsItem = new LightItem();
        // set up fake lightItem to hold all lights data
        allLightsItem.setLightId(-1);
        allLightsItem.setLightName(getResources().getString(R.string.lights_all));
        allLightsItem.setLightLevel(-1);
        allLightsItem.setLightSubType(-1);
        allLightsItem.setLastCommand(-1);

        LightViewItem allLightsViewItem = new LightViewItem(this, getContext(), allLightsItem, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));

        for (LightViewItem tempLightViewItem : mLightViewItems)
        {
            // Each real row keeps a reference to the all-lights row, which in turn receives the
            // list of rows through setLights.
            tempLightViewItem.setAllLight(allLightsViewItem);
        }

        allLightsViewItem.setLights(mLightViewItems);

        return allLightsViewItem;
    }

    private FeatureScreenLightGroupViewItem newLightGroupViewItem(final LightGroupItem lightGroupItem)
    {
        FeatureScreenLightGroupViewItem lightGroupViewItem = new FeatureScreenLightGroupViewItem(this, getContext(), lightGroupItem, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));

        lightGroupViewItem.getRow().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The new path is the current path, then for a Z-Wave-only customer at top level a
                // type code (ZWAVE for a FAVORITE group, otherwise LUTRON), then the tapped
                // group's ID. For example, such a customer tapping non-favorite group 15 gets [2,
                // 15], and tapping group 20 from there gets [2, 15, 20].
                ArrayList<Integer> linkedGroupIds = new ArrayList<>();

                if (!isGroupIdsNullOrEmpty())
                {
                    linkedGroupIds.addAll(mGroupIds);
                }

                if (isZWaveOnlyCustomer())
                {
                    LightGroupTypeEnum lgte = lightGroupItem.getGroupType();

                    if (lgte == LightGroupTypeEnum.FAVORITE && isGroupIdsNullOrEmpty())
                    {
                        linkedGroupIds.add(LightGroupTypeEnum.ZWAVE.getValue());
                    }
                    else if (isGroupIdsNullOrEmpty())
                    {
                        linkedGroupIds.add(LightGroupTypeEnum.LUTRON.getValue());
                    }
                }

                linkedGroupIds.add(lightGroupItem.getGroupId());
                LightsFragment fragment = newLightsFragment(linkedGroupIds, lightGroupItem.getGroupName());
                startNewFragment(fragment, true);
            }
        });

        return lightGroupViewItem;
    }

    private LightViewItem newLightViewItem(final LightItem lightItem)
    {
        // Keypad and pico screens without group rows use the button layout instead of the normal
        // light row.
        if (isKeypadsAndScenes() || isPicoFromGroup())
        {
            if (mLightGroupViewItems.size() < 1)
            {
                return new KeypadButtonViewItem(this, getContext(), this.mScrollableContent, lightItem, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));
            }
        }

        LightViewItem lightViewItem = new LightViewItem(this, getContext(), lightItem, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));

        // For color-capable lights the glyph frame becomes an options button, enabled only with
        // write permission. The flag is checked once here, captured by the listener and passed on
        // to the options screen.
        if (lightItem.supportsColorControl())
        {
            View row = lightViewItem.getLayout();
            View optionsButton = row.findViewById(R.id.light_row_light_glyph_frame);
            final boolean canSendCommand = hasSufficientPermissions(new LightsInAppWritePermissionsChecker());
            optionsButton.setEnabled(canSendCommand);

            optionsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle extras = new Bundle();

                    // The chosen light is set on the shared LightManager before the options screen
                    // opens; onStart clears it again.
                    LightManager.getInstance().init(lightItem);

                    extras.putBoolean("EXTRA_CAN_SEND_COMMAND", canSendCommand);
                    extras.putString("EXTRA_LOCATION", "Feature Screen");

                    LightColorOptionsFragment lightColorOptionsFragment = new LightColorOptionsFragment();
                    lightColorOptionsFragment.setArguments(extras);

                    startNewFragment(lightColorOptionsFragment, true);
                }
            });
        }

        return lightViewItem;
    }

    private LightsFragment newLightsFragment(ArrayList<Integer> groupIds, String groupTitle)
    {
        Bundle fragmentBundle = new Bundle();
        // The path and title read back in onCreate on the new instance.
        fragmentBundle.putIntegerArrayList("EXTRA_GROUP_IDS", groupIds);
        fragmentBundle.putString("EXTRA_GROUP_TITLE", groupTitle);

        LightsFragment fragment = new LightsFragment();
        fragment.setArguments(fragmentBundle);

        return fragment;
    }

    private boolean isGroupIdsNullOrEmpty()
    {
        return mGroupIds == null || mGroupIds.size() == 0;
    }

    private boolean isPicoFromGroup()
    {
        // True when the path starts with the LOGICAL code and has more than one element, e.g. [1,
        // 30] is true and [1] is false; get(0) is unboxed for the == comparison.
        return !isGroupIdsNullOrEmpty() && mGroupIds.get(0) == LightGroupTypeEnum.LOGICAL.getValue() && mGroupIds.size() > 1;
    }

    private boolean isKeypadsAndScenes()
    {
        // True when the path's first element equals the FAVORITE code, 4.
        return !isGroupIdsNullOrEmpty() && mGroupIds.get(0) == LightGroupTypeEnum.FAVORITE.getValue();
    }

    @Override
    public void startNewColorFragment(AlarmFragment fragment)
    {

    }

    @Override
    public void sendRequest(TurnLightsOnOffWithDimmingRequest request, boolean isDimming, boolean isLightOn)
    {
        // The queued request's response comes back through doHandleUpdate, which shows the
        // command-sent toast. When accessibility is on, the same message is also spoken right
        // away, and showProgressIndicator(false) is called without waiting for the response.
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);

        if (isAccessibilityEnabled())
        {
            getAlarmActivity().speak(getString(R.string.lights_command_sent));
        }

        showProgressIndicator(false);
    }

    @Override
    public boolean canRefresh()
    {
        // Swipe-to-refresh is allowed on every level; doRefresh re-requests the whole lights list.
        return true;
    }

    @Override
    public String getLocationForAnalytics()
    {
        return "Feature Screen";
    }
}
