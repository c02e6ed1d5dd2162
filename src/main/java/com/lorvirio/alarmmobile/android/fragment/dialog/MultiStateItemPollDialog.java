/*
 * A dialog fragment shows a checkable list of items whose states can be polled, and enables its
 * neutral, negative and positive buttons from the states of the checked items. newInstance packs
 * the items and settings into the arguments. onCreateDialog builds a MaterialDialog, registers a
 * polling delegate with the application, reads mode flags from the extra args and creates the
 * adapter. A relevant update is turned into a new item list by the subclass and swapped in on the
 * UI thread, which rebuilds the selection and reruns button enablement, as does every checkbox
 * change. Each button click stores the selected ids in the extra args.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.animation.PulseAnimator;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Multi choice dialog listing items whose states are polled, with neutral, negative and positive buttons
 * enabled according to the states of the selected items.
 */
public abstract class MultiStateItemPollDialog extends AlarmDialogFragmentNew
{

    /**
     * Registered in onCreateDialog and removed in onDestroyView, so the same instance must be kept
     * between the two calls.
     */
    private UberPollingDelegate mUberPollingDelegate;

    /**
     * Created in initRecyclerView; it owns the selection state that onSaveInstanceState and the
     * button handlers read.
     */
    private MultiStateItemAdapter mmItemAdapter;

    /**
     * Argument bundle keys; newInstance writes every one of them into the fragment arguments.
     */
    private static final String ITEMS_KEY = "items";
    private static final String HEADER_RESOURCE_KEY = "header_resource_id";
    private static final String LISTENER_TAG_ARG_KEY = "tag";
    private static final String REQUEST_CODE_KEY = "request_code";
    private static final String TITLE_RESOURCE_ID = "title_resource_id";
    private static final String CANCELABLE_KEY = "cancelable";
    private static final String STACK_KEY = "stack";
    private static final String EXTRA_ARGS_KEY = "extra_args";
    /**
     * Looked up from the built dialog in onCreateDialog; they stay null before that, and
     * updateDeviceButton dereferences them.
     */
    private View mNegativeButton;
    private View mNeutralButton;
    private View mPositiveButton;

    /**
     * Mode flags read from the extra args; updateDeviceButton tests them in a fixed order and acts
     * only on the first one that is true, so setting several behaves like setting the earliest.
     */
    private boolean mUpdatePartitionButtons = false;
    private boolean mUpdateReaderButtons = false;
    private boolean mUpdateIntercomReaderButtons = false;
    private boolean mSystemIsArmedButtons = false;
    private boolean mUpdateLightsButtons = false;

    /**
     * Key for the selected item ids, both in the saved instance state and in the extra args.
     */
    private static final String SELECTED_ITEMS_KEY = "selected_item_ids";

    //region Lifecycle


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {

        // The button views exist only after build(), so they are looked up after all builder
        // configuration is done.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // Registered before the arguments are checked, so updates reach this dialog even when no
        // arguments were set.
        mUberPollingDelegate = new UberPollingDelegate();
        AlarmMobile.getApplicationInstance().addModelDelegate(mUberPollingDelegate);

        final Bundle args = getArguments();
        if (args != null)
        {
            // Subclass hook; the collection maps a status code to the icon, text and color tuple
            // the adapter draws.
            final BaseResourcesCollection itemResources = getItemResources(args);

            // Runs before the buttons are configured and restores the saved selected ids into the
            // new adapter.
            initRecyclerView(builder, savedInstanceState, itemResources);

            initButtons(args, builder);
            setTitle(args, builder);

            // Bundle.getBoolean returns false for a missing key, so a dialog built without these
            // keys is not cancelable and not stacked.
            setCancelable(args.getBoolean(CANCELABLE_KEY));
            builder.forceStacking(args.getBoolean(STACK_KEY));

            // Written by newInstance with putParcelable and read back the same way; when it is
            // absent all mode flags stay false and updateDeviceButton uses its default branch.
            final Bundle extraArgs = args.getParcelable(EXTRA_ARGS_KEY);
            if (extraArgs != null)
            {
                mUpdatePartitionButtons = extraArgs.getBoolean("DIALOG_FOR_PARTITIONS");
                mUpdateReaderButtons = extraArgs.getBoolean("DIALOG_FOR_READERS");
                mUpdateIntercomReaderButtons = extraArgs.getBoolean("DIALOG_FOR_INTERCOM_READERS");
                mSystemIsArmedButtons = extraArgs.getBoolean("DIALOG_FOR_ARMED_SYSTEM");
                mUpdateLightsButtons = extraArgs.getBoolean("DIALOG_FOR_LIGHTS");
            }
        }

        final Dialog dialog = builder.build();

        mNeutralButton = dialog.findViewById(R.id.buttonDefaultNeutral);
        mNegativeButton = dialog.findViewById(R.id.buttonDefaultNegative);
        mPositiveButton = dialog.findViewById(R.id.buttonDefaultPositive);

        // Partition and reader dialogs start with every button disabled until a checkbox change or
        // a list update runs updateDeviceButton.
        if (mUpdatePartitionButtons || mUpdateReaderButtons)
        {
            mNeutralButton.setEnabled(false);
            mNegativeButton.setEnabled(false);
            mPositiveButton.setEnabled(false);
        }
        else if (mUpdateIntercomReaderButtons)
        {
            mNegativeButton.setVisibility(View.GONE);
            mNegativeButton.setEnabled(false);

            mNeutralButton.setEnabled(true);
            mPositiveButton.setEnabled(false);
        }

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering before super stops polling updates from reaching a fragment whose views
        // are being torn down.
        AlarmMobile.getApplicationInstance().removeModelDelegate(mUberPollingDelegate);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // Only ids are saved, not item objects, because items are rebuilt from the arguments when
        // the dialog is recreated.
        outState.putIntArray(SELECTED_ITEMS_KEY, mmItemAdapter.getSelectedItemIds());

        super.onSaveInstanceState(outState);
    }

    //endregion Lifecycle

    //region Button enablement

    private void updateLightsButtons(final ArrayList<MultiStateItem> items)
    {
        // Lights mode keeps neutral on; negative targets state 3 and positive state 2, the reverse
        // of the default branch in updateDeviceButton.
        mNeutralButton.setEnabled(true);

        mNegativeButton.setEnabled(desiredItemStateIsValid(3, items));
        mPositiveButton.setEnabled(desiredItemStateIsValid(2, items));
    }

    private void updateReaderButtons(final ArrayList<MultiStateItem> mmSelectedItems)
    {
        // The size check short-circuits before get(0), so an empty selection never indexes the
        // list; the status used is the desired state while that item is being polled.
        boolean isStayEnabled = (mmSelectedItems.size() == 1) && getStatusForSelectedItems(mmSelectedItems).get(0) == 2;

        mNeutralButton.setEnabled(isStayEnabled);
        // On a buzz-open-only account negative and positive are left as they are, which after
        // onCreateDialog means disabled.
        if (!AccessControlUtils.isBuzzOpenOnlyAccount())
        {
            mNegativeButton.setEnabled(desiredItemStateIsValid(2, mmSelectedItems));
            mPositiveButton.setEnabled(desiredItemStateIsValid(3, mmSelectedItems));
        }
    }

    private void updateArmingButtons(final ArrayList<MultiStateItem> mmSelectedItems)
    {
        // Neutral stays enabled; negative targets ARM_STAY and positive ARM_AWAY.
        mNeutralButton.setEnabled(true);

        mNegativeButton.setEnabled(desiredArmingStateIsValid(ArmingStateEnum.ARM_STAY, mmSelectedItems));
        mPositiveButton.setEnabled(desiredArmingStateIsValid(ArmingStateEnum.ARM_AWAY, mmSelectedItems));
    }

    private void updateIntercomReaderButtons(final ArrayList<MultiStateItem> mmSelectedItems)
    {
        // The size check guards get(0); for example two selected items, or one whose id is in the
        // polling set, leave positive disabled.
        boolean isIntercomSelectedAndNotCalling = mmSelectedItems.size() == 1 && !mmItemAdapter.isPollingForId(mmSelectedItems.get(0).getItemId());
        mPositiveButton.setEnabled(isIntercomSelectedAndNotCalling);
    }

    private boolean desiredItemStateIsValid(final int desiredState, final ArrayList<MultiStateItem> items)
    {
        // Zero items disables the button; one item uses the per-item rule; several items enable it
        // unless every effective state already equals the target, e.g. target 3 with states [3,3]
        // gives false and [2,3] gives true.
        final int numberSelected = items.size();
        switch (numberSelected)
        {
            case 0:
                return false;
            case 1:
                return desiredStateIsValidForItem(desiredState, getStatusForSelectedItems(items).get(0));
            default:
                return !allStatesAreTargetState(getStatusForSelectedItems(items), desiredState);
        }
    }

    private boolean desiredArmingStateIsValid(final ArmingStateEnum desiredState, final ArrayList<MultiStateItem> mmSelectedItems)
    {
        // Zero disables and one delegates to ArmingUtils at index 0; for several partitions the
        // result ignores desiredState and is true only when every effective state is DISARM.
        final int numberSelected = mmSelectedItems.size();
        if (numberSelected == 0)
        {
            return false;
        }
        else if (numberSelected == 1)
        {
            return ArmingUtils.desiredArmingStateIsValidForSinglePartition(0, desiredState,
                    getArmingStatesForSelectedPartitions(mmSelectedItems).get(0));
        }
        else
        {
            return ArmingUtils.allStatesAreTargetState(getArmingStatesForSelectedPartitions(mmSelectedItems), ArmingStateEnum.DISARM);
        }
    }

    private ArrayList<ArmingStateEnum> getArmingStatesForSelectedPartitions(final ArrayList<MultiStateItem> mmSelectedItems)
    {
        ArrayList<ArmingStateEnum> states = new ArrayList<>();
        for (final MultiStateItem item : mmSelectedItems)
        {
            // The cast requires partition-mode lists to hold ArmingStateItem objects; any other
            // item type throws ClassCastException here.
            final ArmingStateItem partitionStateItem = (ArmingStateItem) item;
            final int id = partitionStateItem.getItemId();
            // A partition being polled counts as already in its desired state, converted from the
            // subclass's int through ArmingStateEnum.fromInt.
            states.add(mmItemAdapter.isPollingForId(id) ? ArmingStateEnum.fromInt(getDesiredState(id)) : partitionStateItem.getArmingState());
        }

        return states;
    }

    private ArrayList<Integer> getStatusForSelectedItems(final ArrayList<MultiStateItem> mmSelectedItems)
    {
        // States keep the order of the selected list, so index 0 matches the single selected item
        // that callers check.
        ArrayList<Integer> states = new ArrayList<>();

        for (MultiStateItem item : mmSelectedItems)
        {
            int id = item.getItemId();
            states.add(mmItemAdapter.isPollingForId(id) ? getDesiredState(id) : item.getItemStatus());
        }

        return states;
    }

    /**
     * An empty list returns true; desiredItemStateIsValid never passes one because it handles zero
     * items first.
     */
    private boolean allStatesAreTargetState(final List<Integer> states, final int targetState)
    {
        for (int i = 0; i < states.size(); i++)
        {
            // The Integer element is unboxed for the comparison, so values compare by number
            // rather than by reference.
            if (states.get(i) != targetState)
            {
                return false;
            }
        }

        return true;
    }

    //endregion Button enablement

    private void initRecyclerView(final MaterialDialog.Builder builder, final Bundle savedInstanceState,
                                  final BaseResourcesCollection itemResources)
    {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the root's layout params are not applied; the view is
        // handed to the builder below.
        final View customView = inflater.inflate(R.layout.dialog_recycler_view_with_header, null);

        initHeaderIfNeeded(customView);

        final RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.recycler_view);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());

        // Items are read from the arguments instead of a parameter; setItemAdapter writes each new
        // list back, so a recreated dialog starts from the latest list.
        final ArrayList<? extends MultiStateItem> items = getArguments().getParcelableArrayList(ITEMS_KEY);

        mmItemAdapter = new MultiStateItemAdapter(R.layout.dialog_multi_choice_row_item, items, itemResources);

        // Restored ids replace the whole selection, including the auto-selection the adapter
        // constructor makes for a single item.
        if (savedInstanceState != null)
        {
            final int[] selectedItemIds = savedInstanceState.getIntArray(SELECTED_ITEMS_KEY);
            if (selectedItemIds != null)
            {
                mmItemAdapter.setSelectedItemIds(selectedItemIds);
            }
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mmItemAdapter);

        // The false flag stops MaterialDialog from wrapping the view in a scroll view, leaving
        // scrolling to the RecyclerView.
        builder.customView(customView, false);
    }

    private void initHeaderIfNeeded(final View customView)
    {
        // A missing key yields 0; any value below 1 skips the header, so only a real resource id
        // shows it.
        final int headerResourceId = getArguments().getInt(HEADER_RESOURCE_KEY, 0);
        if (headerResourceId < 1)
        {
            return;
        }

        final String headerText = getString(headerResourceId);

        final TextView headerTextView = (TextView) customView.findViewById(R.id.dialog_header_text);
        headerTextView.setText(headerText);
        headerTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the arguments of an already constructed subclass instance and returns that same
     * instance; listener must be non-null because its tag is read.
     */
    static MultiStateItemPollDialog newInstance(final MultiStateItemPollDialog instance, final DialogListener listener, final ArrayList<? extends Parcelable> items, final int requestCode,
                                                final int titleResourceId, final int headerResourceID, final int neutralButtonResourceID, final int negativeButtonResourceID,
                                                final int positiveButtonResourceID, final boolean cancelable, final boolean stack, final Bundle
                                                        extraArgs)
    {
        // Setup arguments
        final Bundle args = new Bundle();

        args.putParcelableArrayList(ITEMS_KEY, items);

        args.putInt(HEADER_RESOURCE_KEY, headerResourceID);

        // listener
        args.putString(LISTENER_TAG_ARG_KEY, listener.getListenerTag());
        args.putInt(REQUEST_CODE_KEY, requestCode);

        // Title.
        args.putInt(TITLE_RESOURCE_ID, titleResourceId);

        args.putInt(BaseAlarmDialogFragment.NEUTRAL_BUTTON_RESOURCE_ID, neutralButtonResourceID);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, negativeButtonResourceID);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, positiveButtonResourceID);

        args.putBoolean(CANCELABLE_KEY, cancelable);
        args.putBoolean(STACK_KEY, stack);

        // Stored even when null; onCreateDialog and bundleSelectedItems both handle a missing
        // bundle.
        args.putParcelable(EXTRA_ARGS_KEY, extraArgs);

        instance.setArguments(args);

        return instance;
    }

    @Override
    protected void positiveButtonClicked()
    {
        // Each of the three buttons only records the selected ids; the handlers here do nothing
        // else with them.
        bundleSelectedItems();
    }

    private void bundleSelectedItems()
    {
        // Reusing the existing bundle keeps the mode flags next to the selected ids; putting it
        // back stores it in the fragment arguments.
        Bundle extraArgs = getArguments().getBundle(EXTRA_ARGS_KEY);
        if (extraArgs == null)
        {
            extraArgs = new Bundle();
        }

        extraArgs.putIntArray(SELECTED_ITEMS_KEY, mmItemAdapter.getSelectedItemIds());

        getArguments().putBundle(EXTRA_ARGS_KEY, extraArgs);
    }

    @Override
    protected void negativeButtonClicked()
    {
        bundleSelectedItems();
    }


    @Override
    protected void neutralButtonClicked()
    {
        // save  items we may have selected
        bundleSelectedItems();
    }

    /**
     * Sets item state properly within the adapter, and notifies any listeners that items have changed.
     */
    protected void setItemAdapter(final ArrayList<? extends MultiStateItem> items)
    {
        // An unattached fragment may have no activity, so an update arriving then is dropped
        // rather than applied.
        if (!isAdded())
        {
            return;
        }
        // runOnUiThread runs at once when already on the UI thread and otherwise posts, so the
        // adapter and button views are always touched on the UI thread.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getArguments() != null)
                {
                    // The double cast is needed because a list of a wildcard MultiStateItem
                    // subtype cannot be cast straight to a list of Parcelable.
                    getArguments().putParcelableArrayList(ITEMS_KEY, (ArrayList<? extends Parcelable>) (ArrayList<?>) items);
                }

                // setItemList rebuilds the selected items from the kept ids and reruns button
                // enablement before the rows are redrawn.
                mmItemAdapter.setItemList(items);
                mmItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * If a particular item is already in the desired state, we'll disable that button
     */
    private boolean desiredStateIsValidForItem(final int desiredState, final int currentState)
    {
        // Current state 2 accepts any target except 2; current 3 accepts only 2; any other state
        // accepts every target. For example current 3 with target 3 gives false and target 2 gives
        // true.
        switch (currentState)
        {
            case 2:
                return (desiredState != 2);
            case 3:
                return (desiredState == 2);
            default:
                return true;
        }
    }

    /**
     * Holds one row's views; a click anywhere on the row toggles the checkbox, which fires the
     * adapter's checked-change listener.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        View mmRow;
        ImageView mmIcon;
        TextView mmTextView;
        CheckBox mmCheckBox;

        private ItemViewHolder(final View itemView)
        {
            super(itemView);

            mmRow = itemView;
            mmIcon = (ImageView) itemView.findViewById(R.id.row_image);
            mmTextView = (TextView) itemView.findViewById(R.id.row_text);
            mmCheckBox = (CheckBox) itemView.findViewById(R.id.row_checkbox);
            mmCheckBox.setVisibility(View.VISIBLE);

            mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });
        }
    }

    /**
     * Adapter to show the list of items.
     */
    private class MultiStateItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements PollingIdProvider
    {
        private int mmRowLayout;
        private ArrayList<? extends MultiStateItem> mmItemList;
        /**
         * Ids are the lasting selection and survive list replacement; mmSelectedItems holds the
         * matching objects from the current list and is what the button logic reads.
         */
        private Set<Integer> mmSelectedItemIds;
        private ArrayList<MultiStateItem> mmSelectedItems;
        private BaseResourcesCollection mmItemResources;
        private PulseAnimator mmPulseAnimator;

        private MultiStateItemAdapter(final int rowLayout, final ArrayList<? extends MultiStateItem> itemList, final BaseResourcesCollection itemResources)
        {
            mmRowLayout = rowLayout;
            mmItemList = itemList;
            mmItemResources = itemResources;
            mmSelectedItemIds = new HashSet<>();
            mmSelectedItems = new ArrayList<>();

            // Only the id is added here; the item object joins mmSelectedItems when its row is
            // bound and checked, or when setItemList runs.
            if (mmItemList.size() == 1)
            {
                // if a single item is in the dialog, ensure it is auto-checked
                final MultiStateItem item = mmItemList.get(0);
                mmSelectedItemIds.add(item.getItemId());
            }

            mmPulseAnimator = new PulseAnimator(this);
        }

        public void setItemList(final ArrayList<? extends MultiStateItem> itemList)
        {
            mmItemList = itemList;
            // A new list brings new item objects, so the selected objects are rebuilt from the
            // ids.
            updateSelectedItems();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View itemView = inflater.inflate(mmRowLayout, parent, false);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position)
        {
            final MultiStateItem item = mmItemList.get(position);

            // The listener is replaced on every bind before bindViewWithDataHelper calls
            // setChecked, so a recycled holder never reports a change to the previous item.
            holder.mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
                {
                    if (compoundButton.isChecked())
                    {
                        mmSelectedItemIds.add(item.getItemId());
                    }
                    else
                    {
                        mmSelectedItemIds.remove(item.getItemId());
                    }

                    // Keeps the object list in step with the id set and reruns button enablement
                    // on every toggle, including toggles caused by binding.
                    setDeviceButton(item, isChecked);
                }
            });

            bindViewWithData(holder, item);
        }

        private void bindViewWithData(final ItemViewHolder holder, final MultiStateItem item)
        {
            // Any earlier animation for this id is stopped first, so rebinding a row while it is
            // polled never stacks two animations.
            mmPulseAnimator.stopAnimation(item.getItemId(), true);

            // Normally the tuple comes from the reported status; while polling, the desired
            // state's tuple is drawn and pulsed instead.
            ResTuple resTuple = mmItemResources.getResTuple(item.getItemStatus());

            if (isPollingForId(item.getItemId()))
            {
                final int desiredState = getDesiredState(item.getItemId());
                resTuple = mmItemResources.getResTuple(desiredState);

                final ProgressPulseAnimation animation = new ProgressPulseAnimation(holder.mmIcon, holder.mmTextView);

                mmPulseAnimator.registerAnimation(item.getItemId(), animation, true);

                animation.start();
            }

            bindViewWithDataHelper(holder, item.getItemName(), item.getItemId(), resTuple);
        }

        private void bindViewWithDataHelper(final ItemViewHolder holder, final String itemName, final int itemId,
                                            final ResTuple resTuple)
        {
            // The text is the name, a newline and the status string, using the polling string
            // while the item is polled.
            final SpannableString spannableString = new SpannableString(new StringBuilder().append(itemName).append("\n")
                    .append(isPollingForId(itemId) ? resTuple.getPollingStr() : resTuple.getStr()).toString());
            // Spans start at the end of the name, so for the name "Door" they cover index 4 to the
            // end: the newline and status get 0.85 size and the tuple color.
            spannableString.setSpan(new RelativeSizeSpan(0.85f), itemName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(resTuple.getColor()), itemName.length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mmIcon.setImageResource(resTuple.getIcon());
            BaseBrandingUtils.setImageViewTint(holder.mmIcon, resTuple.getColor());
            holder.mmTextView.setText(spannableString);

            // Checked state comes from the id set; when it differs from the current state this
            // fires the listener set in onBindViewHolder.
            holder.mmCheckBox.setChecked(mmSelectedItemIds.contains(itemId));
        }

        private void setDeviceButton(final MultiStateItem item, final boolean isChecked)
        {
            if (isChecked)
            {
                // Prevents duplicates when a rebind re-checks an item that is already selected;
                // matching uses the items' equals.
                if (!mmSelectedItems.contains(item))
                {
                    mmSelectedItems.add(item);
                }
            }
            else
            {
                mmSelectedItems.remove(item);
            }

            updateDeviceButton();
        }

        private void updateSelectedItems()
        {
            // Built in list order, so the first selected item is the earliest one in the list.
            mmSelectedItems = new ArrayList<>();
            for (final MultiStateItem item : mmItemList)
            {
                if (mmSelectedItemIds.contains(item.getItemId()))
                {
                    mmSelectedItems.add(item);
                }
            }

            updateDeviceButton();
        }

        private void updateDeviceButton()
        {
            // Armed-system mode only enables neutral and leaves the other buttons as built; the
            // final branch has negative targeting state 2 and positive state 3.
            if (mUpdatePartitionButtons)
            {
                updateArmingButtons(mmSelectedItems);
            }
            else if (mUpdateReaderButtons)
            {
                updateReaderButtons(mmSelectedItems);
            }
            else if (mUpdateIntercomReaderButtons)
            {
                updateIntercomReaderButtons(mmSelectedItems);
            }
            else if (mSystemIsArmedButtons)
            {
                mNeutralButton.setEnabled(true);
            }
            else if (mUpdateLightsButtons)
            {
                updateLightsButtons(mmSelectedItems);
            }
            else
            {
                mNegativeButton.setEnabled(desiredItemStateIsValid(2, mmSelectedItems));
                mPositiveButton.setEnabled(desiredItemStateIsValid(3, mmSelectedItems));
            }
        }

        @Override
        public int getItemCount()
        {
            return mmItemList.size();
        }

        private int[] getSelectedItemIds()
        {
            return Utils.collectionToIntArray(mmSelectedItemIds);
        }

        private void setSelectedItemIds(final int[] selectedItemIds)
        {
            // The old set is replaced rather than merged; duplicate ids in the array collapse into
            // one.
            mmSelectedItemIds = new HashSet<>();
            for (final int id : selectedItemIds)
            {
                mmSelectedItemIds.add(id);
            }
        }

        @Override
        public Set<Integer> getPollingIds()
        {
            // Queried from the subclass on every call, so display and button logic always see the
            // current polling set.
            return MultiStateItemPollDialog.this.getPollingIds();
        }

        @Override
        public boolean isPolling()
        {
            return !getPollingIds().isEmpty();
        }

        @Override
        public boolean isPollingForId(final int id)
        {
            return getPollingIds().contains(id);
        }

        private int getDesiredState(final int deviceId)
        {
            return MultiStateItemPollDialog.this.getDesiredState(deviceId);
        }
    }


    //region abstract methods
    abstract int getDesiredState(final int id);

    /**
     * Lets the delegate skip updates that do not concern this dialog, per uberClass.
     */
    abstract boolean isUpdateRelevant(final String uberClass);

    /**
     * Converts a response into the item list that setItemAdapter puts in place.
     */
    abstract <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(final T result, final Bundle resultExtras);

    /**
     * Ids whose state is changing; these drive desired-state display, pulsing and button
     * enablement.
     */
    abstract Set<Integer> getPollingIds();

    /**
     * Called once in onCreateDialog with the fragment arguments.
     */
    abstract BaseResourcesCollection getItemResources(final Bundle args);

    //endregion abstract methods

    private class UberPollingDelegate implements ModelDelegate
    {
        /**
         * The no-connection, retry and polling lifecycle callbacks are empty; the dialog reacts
         * only through isUpdateRelevant and handleUpdate.
         */
        @Override
        public <T extends BaseTokenRequest> void handleNoConnection(final T request) {}

        @Override
        public void onRetryDialogConfirmed(final String uberClass) {}

        @Override
        public void onRetryDialogCanceled(final String uberClass) {}

        @Override
        public boolean isUpdateRelevant(final String uberClass)
        {
            return MultiStateItemPollDialog.this.isUpdateRelevant(uberClass);
        }

        @Override
        public <T extends BaseResponse> void handleUpdate(final T result, final Bundle resultExtras)
        {
            // Each relevant update replaces the whole item list; setItemAdapter ignores it if the
            // fragment is not added.
            setItemAdapter(getMultiStateItemList(result, resultExtras));
        }

        @Override
        public void handlePollingStarted(final Bundle resultExtras) {}

        @Override
        public void doRequestFinished(final Bundle uberData)    {}

        @Override
        public <T extends BaseResponse> void uberPollingSucceeded(final T result, final Bundle resultExtras) {}

        @Override
        public <T extends BaseResponse> void uberPollingTimedOut(final T result, final Bundle resultExtras) {}

    }
}
