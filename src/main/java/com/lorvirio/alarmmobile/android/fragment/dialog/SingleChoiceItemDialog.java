/*
 * Shows a Material dialog that lists Parcelable items in a RecyclerView, each row with an icon and
 * a text. Tapping a row picks that item at once and closes the dialog with a positive result.
 * newInstance packs the items, listener tag, request code, title, header and cancel flag into the
 * fragment arguments, and onCreateDialog rebuilds the view from them. The chosen item's value goes
 * back by being written into the "extra_args" bundle inside those same arguments just before the
 * result is sent.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.SingleChoiceItem;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class SingleChoiceItemDialog extends AlarmDialogFragmentNew {
    private static final String ITEMS = "items";
    private static final String HEADER_RESOURCE_ID = "header_resource_id";
    /**
     * Created in initRecyclerView while onCreateDialog runs. bundleSelectedItemValue reads the
     * choice from it, which works because that method is only reached from a row click, after the
     * dialog was built.
     */
    private SingleChoiceItemAdapter mItemAdapter;

    public static SingleChoiceItemDialog newInstance(DialogListener dialogListener, ArrayList<? extends Parcelable> items, int requestCode, int titleResourceId, int headerResourceId, boolean cancelable, Bundle extraArgs) {
        SingleChoiceItemDialog singleChoiceItemDialog = new SingleChoiceItemDialog();

        Bundle args = new Bundle();

        args.putParcelableArrayList(ITEMS, items);
        args.putString("tag", dialogListener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("title_resource_id", titleResourceId);
        args.putBoolean("cancelable", cancelable);
        // Pass 0, or any value below 1, for no header; initHeaderIfNeeded then leaves the header
        // view as the layout defines it.
        args.putInt(HEADER_RESOURCE_ID, headerResourceId);
        // May be null; bundleSelectedItemValue creates a fresh bundle when a row is picked.
        args.putParcelable("extra_args", extraArgs);

        singleChoiceItemDialog.setArguments(args);

        return singleChoiceItemDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();

        // With no arguments the builder gets no list, title or cancel setting, and an empty dialog
        // is built.
        if (args != null) {
            initRecyclerView(builder, args);

            setTitle(args, builder);

            setCancelable(args.getBoolean("cancelable"));
        }

        return builder.build();
    }

    private void initRecyclerView(MaterialDialog.Builder builder, Bundle args) {
        // Inflated with a null parent because the dialog hosts it. The false passed to customView
        // below asks the library not to wrap it in its own scroll view, so the RecyclerView does
        // the scrolling.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recycler_view_with_header, null);

        initHeaderIfNeeded(customView);

        RecyclerView recyclerView = customView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Each element must implement SingleChoiceItem; the adapter reads them as that type, so
        // another Parcelable fails with ClassCastException when its row is bound.
        ArrayList<? extends SingleChoiceItem> items = args.getParcelableArrayList(ITEMS);

        // The row layout must contain row_image and row_text, which ItemViewHolder looks up.
        mItemAdapter = new SingleChoiceItemAdapter(R.layout.dialog_multi_choice_row_item, items);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mItemAdapter);

        builder.customView(customView, false);
    }

    private void initHeaderIfNeeded(View customView) {
        int headerResourceId = getArguments().getInt(HEADER_RESOURCE_ID, 0);

        // The id defaults to 0 when the key is missing, so for example a header id of 0 returns
        // here and nothing is set.
        if (headerResourceId < 1) {
            return;
        }

        String dialogHeaderText = getString(headerResourceId);
        TextView dialogHeader = customView.findViewById(R.id.dialog_header_text);

        dialogHeader.setText(dialogHeaderText);
        dialogHeader.setVisibility(View.VISIBLE);
    }

    private void bundleSelectedItemValue() {
        Bundle args = getArguments().getBundle("extra_args");

        if (args == null) {
            args = new Bundle();
        }

        // Stores the value from item.getValue() under "selected_single_choice_item"; before any
        // tap this would be null.
        args.putParcelable("selected_single_choice_item", mItemAdapter.getSelectedItemValue());

        // Needed because a new bundle may have been created above and would otherwise be lost.
        getArguments().putBundle("extra_args", args);
    }

    private class SingleChoiceItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private int mmRowLayout;
        private ArrayList<? extends SingleChoiceItem> mmItemList;
        /**
         * Stays null until a row is tapped; only the click listener sets it.
         */
        private Parcelable mmSelectedItemValue;

        private SingleChoiceItemAdapter(int rowLayout, ArrayList<? extends SingleChoiceItem> items) {
            mmRowLayout = rowLayout;
            mmItemList = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(mmRowLayout, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final SingleChoiceItem item = mmItemList.get(position);

            // The listener is set again on every bind, so a recycled holder always reports the
            // item now bound at that position rather than an earlier one.
            holder.mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the value is stored, then copied into the arguments, and only
                    // then is the result sent and the dialog dismissed.
                    setSelectedItemValue(item.getValue());
                    bundleSelectedItemValue();
                    sendResultAndDismiss(RESULT_POSITIVE);
                }
            });

            bindViewWithData(holder, item);
        }

        private void bindViewWithData(ItemViewHolder holder, SingleChoiceItem item) {
            holder.mmIcon.setImageResource(item.getIcon());
            holder.mmTextView.setText(item.getString());
        }

        @Override
        public int getItemCount() {
            // Throws NullPointerException if the arguments held no item list.
            return mmItemList.size();
        }

        private Parcelable getSelectedItemValue() {
            return mmSelectedItemValue;
        }

        private void setSelectedItemValue(Parcelable selectedItemValue) {
            mmSelectedItemValue = selectedItemValue;
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        View mmRow;
        ImageView mmIcon;
        TextView mmTextView;

        private ItemViewHolder(View view) {
            super(view);

            // The whole row view is the click target, not just the icon or text.
            mmRow = view;
            mmIcon = view.findViewById(R.id.row_image);
            mmTextView = view.findViewById(R.id.row_text);
        }
    }
}
