/*
 * Shows a cancelable "what's new" dialog that lists feature items, each with a title, a
 * description and a grey-tinted icon, plus a single OK button that sends a positive result. The
 * items come from BrandingUtils.getWhatsNewItemList and reach the ListView through a BaseAdapter.
 * The OK button colour comes from the hosting activity's branding manager. Title and button are
 * set on the builder directly, not read from the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.WhatsNewFeatureItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class WhatsNewDialogFragment extends AlarmDialogFragmentNew {
    /**
     * Substitutes a fixed release literal into the resource's format specifier; showing a
     * different release means editing this literal.
     */
    protected String getTitle() {
        return String.format(getString(R.string.whats_new_in_title), "4.20.2");
    }

    public static WhatsNewDialogFragment newInstance(String listenerTag, int requestCode) {
        WhatsNewDialogFragment fragment = new WhatsNewDialogFragment();

        Bundle args = new Bundle();

        args.putBoolean("cancelable", true);
        args.putString("tag", listenerTag);
        args.putInt("request_code", requestCode);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // The host activity must be MainActivity, since the cast throws ClassCastException for any
        // other activity.
        builder.customView(getCustomView(), false)
                .positiveColor(((MainActivity) getActivity()).getApplicationInstance().getBrandingManager().getActionColor())
                .positiveText(R.string.okay)
                .onPositive((dialog, which) -> sendResult(RESULT_POSITIVE))
                .title(getTitle());

        return builder.build();
    }

    private View getCustomView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.whats_new_dialog, null);
        ListView listView = view.findViewById(R.id.whats_new_dialog_item_list);

        listView.setAdapter(new WhatsNewAdapter(BrandingUtils.getWhatsNewItemList(getResources())));
        // ColorDrawable(0) is fully transparent, so tapped rows show no highlight, and a cache
        // colour hint of 0 keeps the list from painting a solid background while scrolling.
        listView.setSelector(new ColorDrawable(0));
        listView.setCacheColorHint(0);

        return view;
    }

    private class WhatsNewAdapter extends BaseAdapter {

        private List<WhatsNewFeatureItem> whatsNewItemList;
        private LayoutInflater inflater;

        public WhatsNewAdapter(List<WhatsNewFeatureItem> whatsNewItemList) {
            inflater = LayoutInflater.from(getActivity());
            this.whatsNewItemList = whatsNewItemList;
        }

        @Override
        public int getCount() {
            return whatsNewItemList.size();
        }

        /**
         * getView does not call this; it reads the list directly by position.
         */
        @Override
        public Object getItem(int i) {
            return whatsNewItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the same id for every row; BaseAdapter reports no stable ids by default.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when one is passed and inflates a new one only when it is
            // not.
            if (view == null) {
                view = inflater.inflate(R.layout.whats_new_item, null);
            }

            TextView titleTextView = view.findViewById(R.id.whats_new_item_title);
            TextView entryTextView = view.findViewById(R.id.whats_new_item_entry);
            ImageView glyphTextView = view.findViewById(R.id.whats_new_item_glyph);

            titleTextView.setText(whatsNewItemList.get(position).title);
            entryTextView.setText(whatsNewItemList.get(position).description);
            glyphTextView.setImageResource(whatsNewItemList.get(position).icon);

            // Every row gets the same grey tint, reapplied on each bind so recycled views stay
            // consistent.
            BaseBrandingUtils.setImageViewTint(glyphTextView, getResources().getColor(R.color.gray_80));

            return view;
        }

    }

}
