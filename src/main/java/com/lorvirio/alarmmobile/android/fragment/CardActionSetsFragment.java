/*
 * Dashboard card that shows action sets as swipeable pages of icon buttons. shouldRefreshCard
 * keeps the last cached GetActionSetsResponse and reports a refresh only when it differs by
 * equals. doRefreshCard then calls updateUI, which splits the sets into pages and installs a new
 * pager adapter. The page size comes from a global layout listener that divides the container
 * width by an 80 dp slot; it is registered in onStart and removed in onStop or after its first
 * measured pass. Tapping a set opens a confirm dialog, and a positive result pulses the matching
 * icon and queues an execute request.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ExecuteActionSetDialogFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CardActionSetsFragment extends AlarmCardFragment {



    /**
     * Last cached response seen by shouldRefreshCard. It is also the data source for updateUI and
     * for the visibility check in shouldShowCard, and it is null until a cached response exists.
     */
    private GetActionSetsResponse mLastResponse;

    /**
     * Flat copy of the response's sets, cleared and refilled on each updateUI call.
     */
    private ArrayList<ActionSet> mActionSets;

    /**
     * Width in dp reserved for one action slot; the container width divided by this in pixels
     * gives the fitted count.
     */
    private final int ACTION_WIDTH = 80;

    /**
     * Page size used by the latest updateUI call, read by each page constructor to decide how many
     * placeholders to add. It can be lower than the fitted size when there are few sets.
     */
    private int mNumItemsPerPage = 4;

    /**
     * Slots that fit the measured container width, kept across refreshes; it stays 4 until a
     * layout pass measures the container. Example: a 1080 px container at 3 px per dp gives 1080 /
     * 240 = 4.
     */
    private int mFittedItemsPerPage = 4;

    private final ViewTreeObserver.OnGlobalLayoutListener mCardContainerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Width is 0 before the view is measured, so the listener waits for a later pass. Once
            // it has measured, it removes itself, and later width changes are not tracked until
            // onStart registers it again.
            if (mContainer.getWidth() > 0) {
                float width = mContainer.getWidth();
                // The integer cast truncates: 1000 px over 240 px slots is 4.16, so 4 slots.
                mFittedItemsPerPage = (int) (width / ScreenUtils.dpToPixels(ACTION_WIDTH));
                updateUI(mFittedItemsPerPage);
                removeOnGlobalLayoutListener();
            }
        }
    };

    @Override
    protected DashboardCard generateDashboardCard() {
        return new ActionSetDashboardCard();
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected void init(View rootView) {
        mViewPagerPage = (ViewPager) rootView.findViewById(R.id.card_action_sets_pager);
        mPageIconLayout = (LinearLayout) rootView.findViewById(R.id.card_action_sets_page_indicator_layout);

        // Clearing the last response makes the next shouldRefreshCard call report a refresh
        // whenever a cached response exists, so a recreated view gets filled.
        mLastResponse = null;
        mActionSets = new ArrayList<>();
    }

    @Override
    protected void onViewPagerSelected(View viewPagerPage) {
        // Announces the position as page index plus one out of the adapter's page count, then
        // sends a focus event so it is read out. This is skipped until updateUI has installed an
        // adapter.
        if (mViewPagerPage.getAdapter() != null) {
            mViewPagerPage.setContentDescription(getResources().getString(R.string.scenes_accessibility_swipe_to_see_additional_scenes,
                    (mViewPagerPage.getCurrentItem() + 1), mViewPagerPage.getAdapter().getCount()));
            mViewPagerPage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        setOnGlobalLayoutListener();
    }

    @Override
    public void onStop() {
        super.onStop();

        removeOnGlobalLayoutListener();
    }

    @Override
    protected boolean shouldRefreshCard() {
        // A response equal to the stored one does not rebuild the pager, but the stored reference
        // is replaced either way.
        GetActionSetsResponse currentReponse = getCachedResponse(GetActionSetsResponse.class);

        if (currentReponse == null) {
            return false;
        }

        if (mLastResponse == null) {
            mLastResponse = currentReponse;
            return true;
        } else {
            boolean isDifferent = !mLastResponse.equals(currentReponse);
            mLastResponse = currentReponse;
            return isDifferent;
        }
    }

    @Override
    public boolean shouldShowCard(ReorderableCard reorderableCard) {
        // Hides the card unless the last seen response has data according to the reorderable card.
        return super.shouldShowCard(reorderableCard) && reorderableCard.cardHasData(mLastResponse);
    }

    private void setOnGlobalLayoutListener() {
        if (mContainer == null) {
            return;
        }

        // Removing first keeps a single registration even if onStart runs repeatedly.
        removeOnGlobalLayoutListener();

        mContainer.getViewTreeObserver().
                addOnGlobalLayoutListener(mCardContainerListener);
    }

    private void removeOnGlobalLayoutListener() {
        if (mContainer == null) {
            return;
        }

        mContainer.getViewTreeObserver().
                removeOnGlobalLayoutListener(mCardContainerListener);
    }

    /**
     * Rebuilds the pages from mLastResponse with numPerPage slots each and hands them to
     * initViewPager. A null or empty list of sets hides the card instead.
     */
    protected void updateUI(int numPerPage) {
        if (mLastResponse == null) {
            return;
        }
        ArrayList<ActionSet> actionSetsUnordered = mLastResponse.getActionSets();
        mActionSets.clear();
        if (actionSetsUnordered != null) {
            for (ActionSet set : actionSetsUnordered) {
                mActionSets.add(set);
            }
            if (mActionSets.size() > 0) {
                ArrayList<ActionSet> actionSetsPage = new ArrayList<>();
                ArrayList<ActionSetList> actionSets = new ArrayList<>();

                // With fewer sets than slots, the page size shrinks to the set count. This is also
                // stored, so the single page gets no placeholders. Example: 3 sets at 4 per page
                // gives one page of 3, while the fitted size stays 4 for later responses.
                if (numPerPage > mActionSets.size()) {
                    numPerPage = mActionSets.size();
                }
                mNumItemsPerPage = numPerPage;

                // Chunks the sets in order: when the counter reaches the page size, the current
                // page is closed and a new one started. Example: 10 sets at 4 per page gives pages
                // of 4, 4 and 2.
                int i = 0;
                for (ActionSet set : mActionSets) {
                    if (i == numPerPage) {
                        actionSets.add(new ActionSetList(actionSetsPage));
                        actionSetsPage = new ArrayList<>();
                        i = 0;
                    }
                    actionSetsPage.add(set);
                    i++;
                }
                // Adds the trailing page left after the loop. It always holds at least one set
                // here, because the size check above found at least one.
                if (actionSetsPage.size() > 0) {
                    actionSets.add(new ActionSetList(actionSetsPage));
                }


                // A new adapter is built on each refresh rather than updating the previous one.
                ActionSetsPagerAdapter adapter = new ActionSetsPagerAdapter(actionSets);
                initViewPager(adapter);

            } else {
                toggleCard(false);
            }
        } else {
            toggleCard(false);
        }
    }

    @Override
    protected void initViewPager(PagerAdapter pagerAdapter) {
        super.initViewPager(pagerAdapter);

        AccessibilityExtensionsKt.removeTalkBackActionDescription(mViewPagerPage);

        if (mViewPagerPage.getAdapter() != null) {
            // Same position announcement as onViewPagerSelected, set once the new adapter is
            // attached.
            mViewPagerPage.setContentDescription(getResources().getString(R.string.scenes_accessibility_swipe_to_see_additional_scenes,
                    ((mViewPagerPage.getCurrentItem() + 1)), mViewPagerPage.getAdapter().getCount()));
        }
    }

    @Override
    protected void doRefreshCard() {
        updateUI(mFittedItemsPerPage);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return ActionSetsFragment.newInstance();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_action_sets_fragment;
    }

    /**
     * Maps each ActionSetList to an ActionSetPagerPage. The base adapter's getPages is what
     * onDialogFinished scans to find item views.
     */
    private class ActionSetsPagerAdapter extends BaseCardPagerAdapter<ActionSetPagerPage, ActionSetList> {

        ActionSetsPagerAdapter(List<ActionSetList> items) {
            super(items);
        }

        @Override
        public ActionSetPagerPage getPageForItem(Context context, ActionSetList item) {
            return new ActionSetPagerPage(item.getActionSetsList());
        }
    }

    /**
     * One pager page: a LinearLayout from card_action_sets_content_page holding one inflated item
     * layout per set, padded with invisible placeholders up to mNumItemsPerPage.
     */
    private class ActionSetPagerPage implements CardPagerPage<ActionSetList> {

        private final LinearLayout mmPage;

        private ArrayList<ActionSetView> mmItems = new ArrayList<>();

        public ActionSetPagerPage(ArrayList<ActionSet> actionSetsList) {

            // Inflated without attaching, so the pager only supplies layout params.
            mmPage = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_sets_content_page,
                    mViewPagerPage, false
            );

            for (ActionSet actionSet : actionSetsList) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item,
                            mmPage, false);
                mmItems.add(new ActionSetView(actionSet, layout));
                mmPage.addView(layout);
            }
            // Fill the remaining slots with invisible placeholders to keep the page layout even
            if (actionSetsList.size() < mNumItemsPerPage) {
                // Example: 2 sets on a page sized 4 adds 2 placeholders, each an ActionSetView
                // with a null set.
                for (int i = 0; i < mNumItemsPerPage - actionSetsList.size(); i++) {
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item,
                            mmPage, false);
                    mmItems.add(new ActionSetView(null, layout));
                    mmPage.addView(layout);
                }

            }
        }

        @Override
        public void refresh() {
        }

        @Override
        public void refresh(ActionSetList item) {
            mmItems.clear();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item,
                    mmPage, false);

            for (ActionSet action : item.getActionSetsList()) {
                mmItems.add(new ActionSetView(action, layout));
            }
            mmPage.addView(layout);

        }

        public ArrayList<ActionSetView> getItems() {
            return mmItems;
        }

        @Override
        public View getPage() {
            return mmPage;
        }

        /**
         * Binds one slot's icon, name and click handler to a set. For placeholders mActionSetId
         * stays 0 and no click listener is set.
         */
        private class ActionSetView {
            private final ImageView mActionSetIcon;
            private final TextView mActionSetName;
            private long mActionSetId;

            public ActionSetView(final ActionSet actionSet, final LinearLayout actionSetItemLayout) {
                mActionSetIcon = (ImageView) actionSetItemLayout.findViewById(R.id.action_set_icon);
                mActionSetName = (TextView) actionSetItemLayout.findViewById(R.id.action_set_name);
                final LinearLayout actionSetNameLayout = (LinearLayout) actionSetItemLayout.findViewById(R.id.action_set_layout_item);
                // View changes are posted to the UI thread, while the id and click listener below
                // are assigned right away on the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (actionSet == null) {
                            // INVISIBLE rather than GONE keeps the placeholder's space in the row.
                            actionSetItemLayout.setVisibility(View.INVISIBLE);
                            mActionSetName.setText("");
                        } else {
                            actionSetNameLayout.setFocusable(true);
                            mActionSetIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
                            // Color.parseColor throws IllegalArgumentException if the returned
                            // string is not a valid color.
                            setGlyphTintColor(mActionSetIcon, Color.parseColor(actionSet.getActionSetImageColor(getResources())));
                            mActionSetName.setText(actionSet.getActionSetName());
                        }
                    }
                });
                if (actionSet != null) {
                    mActionSetId = actionSet.getActionSetId();
                    actionSetItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog's result comes back through onDialogFinished under
                            // DIALOG_CONFIRM_RUN_ACTION_SET.
                            showFragmentDialog(createConfirmDialog(actionSet));
                        }
                    });
                }
            }
        }
    }


    /**
     * Wraps one page's sets as the item type of the pager adapter.
     */
    private class ActionSetList {
        private ArrayList<ActionSet> actionSetsList;
        ActionSetList(ArrayList<ActionSet> actionSetsList) {
            this.actionSetsList = actionSetsList;
        }
        ArrayList<ActionSet> getActionSetsList() {
            return actionSetsList;
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only a positive answer to the run-set confirm dialog acts; the set id and type are read
        // from the result's extra_args bundle.
        if (requestCode == DIALOG_CONFIRM_RUN_ACTION_SET) {
            if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                long actionSetId = data.getBundleExtra("extra_args").getLong("SCENE_ID");
                int actionSetType = data.getBundleExtra("extra_args").getInt("ACTION_SET_TYPE");

                // Scans every page and item for the chosen id and pulses its icon and name for 1
                // second, before the request is queued.
                for (ActionSetPagerPage page : ((ActionSetsPagerAdapter) mViewPagerPage.getAdapter()).getPages()) {
                    for (ActionSetPagerPage.ActionSetView view : page.getItems()) {
                        if (view.mActionSetId == actionSetId) {
                            new ProgressPulseAnimation(view.mActionSetIcon, view.mActionSetName, false, false).startForXSeconds(1);
                        }
                    }
                }
                // A zero id skips the analytics event and the request.
                if (actionSetId != 0) {
                    ADCAnalyticsUtilsActions.logSceneAnalytics(actionSetType, "Dashboard", "Run Scene");
                    ExecuteActionSetRequest actionSetRequest = new ExecuteActionSetRequest(getSelectedCustomerId(), actionSetId);
                    actionSetRequest.setListener(new ExecuteActionSetRequestListener(actionSetRequest, AlarmMobile.getApplicationInstance(), "Dashboard"));
                    // The execute request goes through the application's request processor queue,
                    // with a listener tagged with the dashboard source.
                    getApplicationInstance().getRequestProcessor().queueRequest(actionSetRequest);
                }

                showProgressIndicator(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only results of ExecuteActionSetRequest count as relevant updates for this card.
        return ExecuteActionSetRequest.class.getCanonicalName().equals(requestClass);
    }

    private AlarmDialogFragmentNew createConfirmDialog(final ActionSet actionSet) {
        return ExecuteActionSetDialogFragment.newInstance(this, DIALOG_CONFIRM_RUN_ACTION_SET, actionSet);

    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Request code that ties the confirm dialog to its handling in onDialogFinished.
     */
    private static final int DIALOG_CONFIRM_RUN_ACTION_SET = 1;

}
