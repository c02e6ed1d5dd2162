/*
 * Lets the user drag contact phone numbers into a new calling order and returns that order to the
 * listener. The initial list comes from the arguments; after recreation, a list saved in the
 * instance state takes its place. The list feeds a draggable adapter, which holds the live order.
 * Saving writes the adapter's order only when it differs from the starting list or was itself
 * restored. On the positive button, the adapter's order is stored in extra_args under
 * EXTRA_REORDERED_PHONE_NUMBERS, and pause and destroy-view events are forwarded to the recycler
 * view.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CSIntegrationReorderPhoneNumbersDialogFragment extends AlarmDialogFragmentNew {

    private AlarmRecyclerView mRecyclerView;
    private CSContactPhoneNumberAdapter mAdapter;
    /**
     * The list the dialog started from; onSaveInstanceState compares the adapter's current order
     * against it.
     */
    private ArrayList<CSContactPhoneNumber> phoneNumbers;
    /**
     * Set when the list was restored. Without it, a second rotation would find the restored list
     * equal to the adapter's list, skip the save, and fall back to the original order.
     */
    private boolean orderHasChanged;
    private static final String EXTRA_INITIAL_PHONE_NUMBERS = "EXTRA_INITIAL_PHONE_NUMBERS";

    public static CSIntegrationReorderPhoneNumbersDialogFragment newInstance(DialogListener dialogListener, int requestCode,
                                                        ArrayList<CSContactPhoneNumber> phoneNumbers) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(EXTRA_INITIAL_PHONE_NUMBERS, phoneNumbers);
        arguments.putString("tag", dialogListener.getListenerTag());
        arguments.putInt("request_code", requestCode);
        arguments.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
        arguments.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        arguments.putInt("title_resource_id", R.string.cs_select_calling_order);

        CSIntegrationReorderPhoneNumbersDialogFragment dialogFragment = new CSIntegrationReorderPhoneNumbersDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if( savedInstanceState != null){
            ArrayList<CSContactPhoneNumber> newPhoneNumbers = savedInstanceState.getParcelableArrayList("EXTRA_RESTORED_PHONE_NUMBERS");
            if(newPhoneNumbers != null){
                // Restored numbers take priority, so the initial arguments are used only when
                // nothing was saved.
                phoneNumbers = savedInstanceState.getParcelableArrayList("EXTRA_RESTORED_PHONE_NUMBERS");
                orderHasChanged = true;
            }
        }
        final Bundle arguments = getArguments();
        if (arguments != null) {
            if(phoneNumbers == null) {
                // The ArrayList copy keeps the arguments' list separate from the list that is
                // handed to the adapter.
                phoneNumbers = new ArrayList<>((ArrayList<CSContactPhoneNumber>) arguments.get(EXTRA_INITIAL_PHONE_NUMBERS));
            }
            initButtons(arguments, builder);
            setTitle(arguments, builder);
            // The content is wrapped in a scroll view. Both button colors come from the branding
            // manager, which requires the host activity to be a MainActivity.
            builder.customView(getCustomView(phoneNumbers), true).
                    positiveColor(((MainActivity)getActivity()).getApplicationInstance()
                            .getBrandingManager().getActionColor()).
                    negativeColor(((MainActivity)getActivity()).getApplicationInstance()
                            .getBrandingManager().getActionColor());
        }
        return builder.build();
    }

    protected View getCustomView(ArrayList<CSContactPhoneNumber> phoneNumberList) {
        final LinearLayout customView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cs_integration_reorder_placeholder, null);
        mRecyclerView = ((AlarmRecyclerView) customView.findViewById(R.id.phone_number_recycler_view));
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        // The adapter survives when the dialog is recreated on the same fragment, so in that case
        // it gets the new items and both it and the recycler are refreshed.
        if (mAdapter == null) {
            mAdapter = new CSContactPhoneNumberAdapter(phoneNumberList);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setDraggable(true);
        } else {
            mAdapter.setAdapterItems(phoneNumberList);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.refreshData();
        }
        return customView;
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.onDestroyView();
            // Cleared so a recreated view never touches the destroyed recycler.
            mRecyclerView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<CSContactPhoneNumber> newPhoneNumbers = mAdapter.getAdapterItems();
        // Example: the initial list is [A,B] and the user drags it to [B,A]; the lists differ, so
        // [B,A] is saved. After restoring, the lists are equal, but orderHasChanged still forces
        // the save.
        if(!phoneNumbers.equals(newPhoneNumbers) || (orderHasChanged)) {
            outState.putParcelableArrayList("EXTRA_RESTORED_PHONE_NUMBERS", newPhoneNumbers);
        }
    }

    @Override
    protected void positiveButtonClicked(){
        ArrayList<CSContactPhoneNumber> phonesToSave = mAdapter.getAdapterItems();
        // Nothing is written when the adapter returns null, so the listener sees whatever
        // extra_args held before.
        if(phonesToSave != null) {
            final Bundle args = getArguments();
            Bundle extraArgs = args.getBundle("extra_args");
            if (extraArgs == null) {
                extraArgs = new Bundle();
            }
            extraArgs.putParcelableArrayList("EXTRA_REORDERED_PHONE_NUMBERS", phonesToSave);
            args.putBundle("extra_args", extraArgs);
        }
    }

    /**
     * Row holder; the two overridden ids tell the draggable base which views are the row container
     * and the drag handle.
     */
    public class CSContactPhoneNumberViewHolder extends AlarmBaseDraggableItemViewHolder {
        public final TextView mOrder;
        public final ImageView mChevronRight;
        public final TextView mPhoneNumber;

        public CSContactPhoneNumberViewHolder(View v) {
            super(v);
            mOrder = (TextView) v.findViewById(R.id.order_number);
            mChevronRight = (ImageView) v.findViewById(R.id.chevron_right);
            mPhoneNumber = (TextView) v.findViewById(R.id.text_to_show);
        }

        @Override
        protected int getContainerResourceId() {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }
    }

    public class CSContactPhoneNumberAdapter extends AlarmDraggableItemAdapter<CSContactPhoneNumberViewHolder, CSContactPhoneNumber> {

            public CSContactPhoneNumberAdapter(List<CSContactPhoneNumber> dataList) {
                super(dataList);
                // Makes the drag handle visible on each row.
                setShowHideDragHandle(true);
            }

            @Override
            public CSContactPhoneNumberViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
                return new CSContactPhoneNumberViewHolder(layoutInflater.inflate
                        (R.layout.cs_integration_contact_row_item, parent, false));
            }

                @Override
            public void onBindViewHolder(CSContactPhoneNumberViewHolder viewHolder, int position) {
                super.onBindViewHolder(viewHolder, position);
                CSContactPhoneNumber contactPhoneNumber = mProvider.getDataItem(position);
                // Positions start at 0, so the first row is labelled "1".
                viewHolder.mOrder.setText(Integer.toString(position+1));
                viewHolder.mPhoneNumber.setText(contactPhoneNumber.getPhoneNumber());
                // Rows are not navigable, so the chevron is hidden.
                viewHolder.mChevronRight.setVisibility(View.GONE);
            }
        }
}
