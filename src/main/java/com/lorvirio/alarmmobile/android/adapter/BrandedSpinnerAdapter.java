/*
 * Adapts a list of strings for a spinner. The closed spinner uses the ArrayAdapter's own view from
 * spinnerResId, and dropdown rows use a separate layout. Dropdown rows are inflated once and
 * reused through a ViewHolder kept in the view's tag. Each bind compares the row with the
 * spinner's current selection: the selected row is shown bold in the branding accent colour, and
 * the others in the normal card text colour.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Modified ArrayAdapter meant to show the selected dropdown item in bold with the accent color.
 * Also, allows to have slightly different views for spinner and dropdown.
 */
public class BrandedSpinnerAdapter extends ArrayAdapter<String> {

    private int mDropdownResourceId;
    /**
     * Read once at construction, so a later change of branding colour is not reflected.
     */
    private int mAccentColor;
    private Spinner mSpinner;

    public BrandedSpinnerAdapter(@NonNull AlarmApplication pApplication, @NonNull Spinner pSpinner, @NonNull List<String> objects) {
        // Supplies default layouts for the closed spinner and for its dropdown rows.
        this (pApplication, pSpinner, R.layout.toolbar_spinner_item_horizontal, R.layout.camera_spinner_item, objects);
    }

    public BrandedSpinnerAdapter (@NonNull AlarmApplication pApplication, @NonNull Spinner pSpinner, @LayoutRes int spinnerResId,
                                  @LayoutRes int spinnerDropdownResId, @NonNull List<String> objects) {
        super(pSpinner.getContext(), spinnerResId, objects);
        mDropdownResourceId = spinnerDropdownResId;
        mAccentColor = pApplication.getBrandingManager().getAccentColor();
        mSpinner = pSpinner;
    }

    /**
     * Special Viewholder override to allow text color set to a different color
     */
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row already carries its ViewHolder, so only a fresh row is inflated.
        if (convertView == null) {
            convertView = buildConvertView(parent);
        }

        ((ViewHolder) convertView.getTag()).update (getItem(position), position);

        return convertView;
    }

    private View buildConvertView (@NonNull final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(mDropdownResourceId, parent, false);

        convertView.setTag(new ViewHolder(convertView));
        return convertView;
    }

    private class ViewHolder {
        TextView mmTextView;

        public ViewHolder(View convertView) {
            // Every dropdown layout must contain a TextView with id text1.
            mmTextView = (TextView) convertView.findViewById(R.id.text1);
        }

        public void update(String item, int position) {
            // The selection is read at bind time, so the highlight follows the spinner's current
            // choice.
            if (mSpinner.getSelectedItemPosition() == position) {
                // The item is HTML-escaped so "A&B" becomes "<b>A&amp;B</b>" and still shows as
                // A&B; a null item formats as the bold text "null".
                String strText = String.format("<b>%s</b>", item == null ? null : TextUtils.htmlEncode(item));
                mmTextView.setText(Html.fromHtml(strText));
                mmTextView.setTextColor(mAccentColor);
            } else {
                mmTextView.setText(item);
                // Both branches set the colour, because a recycled row may still carry the accent
                // styling from an earlier selection.
                mmTextView.setTextColor(getContext().getResources().getColor(R.color.card_text_color));
            }
            mmTextView.setSingleLine(true);
            mmTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
