/*
 * Shows a fixed help dialog that explains sump pump states as a list of rows, each with a title, a
 * description and a glyph tinted by severity. newInstance sets the title, an OK button and the
 * request code in the arguments, and onCreateDialog builds the custom view, buttons and title from
 * them. Rows come from three resource arrays matched by index, and the row index alone picks the
 * tint, so the arrays must be ordered like the severity constants in the adapter.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class SumpPumpHelpDialogFragment extends AlarmDialogFragmentNew {
    public static SumpPumpHelpDialogFragment newInstance(DialogListener dialogListener, int requestCode){
        SumpPumpHelpDialogFragment fragment = new SumpPumpHelpDialogFragment();

        Bundle args = new Bundle();

        // Only a positive button is configured; initButtons reads it from these arguments.
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putString("tag", dialogListener.getListenerTag());
        args.putInt("title_resource_id", R.string.water_sump_pump_help);
        args.putInt("request_code", requestCode);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();

        builder.customView(getCustomView(), false);

        initButtons(args, builder);

        setTitle(args, builder);

        return builder.build();
    }

    private View getCustomView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.sump_pump_help_dialog, null);
        ListView listView = view.findViewById(R.id.sump_pump_help_dialog_item_list);

        // The three arrays are matched by index and the titles array sets the row count, so a
        // shorter description or glyph array throws ArrayIndexOutOfBoundsException in getView.
        listView.setAdapter(new SumpPumpHelpAdapter(getResources().getStringArray(R.array.water_sump_pump_titles), getResources().getStringArray(R.array.water_sump_pump_descriptions), Utils.typedArrayToResourceIdArray(R.array.sump_pump_help_glyphs, getResources())));

        return view;
    }

    private class SumpPumpHelpAdapter extends BaseAdapter {

        /**
         * These are row positions, not values from elsewhere: rows 0 and 1 share the critical
         * colour, and rows 2, 3 and 4 each get their own.
         */
        private final int SUMP_PUMP_CRITICAL_MALFUNCTION = 0;
        private final int SUMP_PUMP_CRITICAL_IDLE = 1;
        private final int SUMP_PUMP_POSSIBLE_ISSUE = 2;
        private final int SUMP_PUMP_NORMAL = 3;
        private final int SUMP_PUMP_IDLE = 4;

        private String[] mmTitles;
        private String[] mmEntries;
        private int[] mmGlyphs;
        private LayoutInflater mmInflater;

        public SumpPumpHelpAdapter(String[] titles, String[] entries, int[] glyphs) {
            mmInflater = LayoutInflater.from(getActivity());
            mmTitles = titles;
            mmEntries = entries;
            mmGlyphs = glyphs;
        }

        @Override
        public int getCount() {
            return mmTitles.length;
        }

        /**
         * No code here calls getItem or getItemId; getView takes all row data from the arrays by
         * position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when the ListView passes one and inflates the shared
            // whats_new_item layout only when it does not.
            if (view == null) {
                view = mmInflater.inflate(R.layout.whats_new_item, null);
            }

            TextView titleTextView = view.findViewById(R.id.whats_new_item_title);
            TextView entryTextView = view.findViewById(R.id.whats_new_item_entry);
            ImageView glyphTextView = view.findViewById(R.id.whats_new_item_glyph);
            // Acts as the fallback, so any row past index 4, for example row 5, keeps the normal
            // colour.
            int colorId = R.color.sump_pump_normal;

            // Example: position 1 gives the critical colour, position 2 the possible-issue colour.
            if (position == SUMP_PUMP_CRITICAL_MALFUNCTION || position == SUMP_PUMP_CRITICAL_IDLE) {
                colorId = R.color.sump_pump_critical;
            } else if (position == SUMP_PUMP_POSSIBLE_ISSUE) {
                colorId = R.color.sump_pump_possible_issue;
            } else if (position == SUMP_PUMP_NORMAL) {
                colorId = R.color.sump_pump_normal;
            } else if (position == SUMP_PUMP_IDLE){
                colorId = R.color.sump_pump_idle;
            }

            titleTextView.setText(mmTitles[position]);
            entryTextView.setText(mmEntries[position]);
            glyphTextView.setImageResource(mmGlyphs[position]);

            // Applied on every bind because a recycled view would otherwise keep the tint of the
            // row it showed before.
            BaseBrandingUtils.setImageViewTint(glyphTextView, getResources().getColor(colorId));

            return view;
        }
    }
}
