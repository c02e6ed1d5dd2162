/*
 * Binds a list of ShadePresentable items to rows. Each row shows a name, an optional position seek
 * bar with a percentage label, and open and close buttons. On every bind a new ShadeStateAdapter
 * is made for the row's item and handed to the ViewHolder, which is then asked to updateView. The
 * holder's update method reads every displayed value from that state adapter. The listener given
 * at construction goes into each state adapter, and setSeekBarChangeListener sends seek-bar
 * releases and button taps to it with the row's current item and seek-bar progress. setShadesList
 * replaces the whole list, while refresh redraws a single row.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadeItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadesUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class ShadesRecyclerViewAdapter extends RecyclerView.Adapter<ShadesRecyclerViewAdapter.ViewHolder> {
    /**
     * Starts empty so that getItemCount works before any list arrives. setShadesList may replace
     * it with null, which getItemCount treats as an empty list.
     */
    private List<ShadePresentable> mItems = new ArrayList<>();
    private SeekBarDeviceStateAdapter.SeekBarChangeListener mListener;

    public ShadesRecyclerViewAdapter(SeekBarDeviceStateAdapter.SeekBarChangeListener listener) {
        super();
        mListener = listener;
    }

    public void setShadesList(final List<ShadePresentable> shadePresentables) {
        // Keeps the caller's list object itself, so the caller's later changes to it show up on
        // the next bind. The whole list is redrawn afterwards.
        mItems = shadePresentables;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lights_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        ShadePresentable presentable = mItems.get(holder.getAdapterPosition());

        // Makes a new state adapter on every bind, so a recycled holder never keeps the state
        // adapter of the item it showed before.
        DevicePresentableStateAdapter<ViewHolder, ShadePresentable, Integer> deviceStateAdapter = new ShadeStateAdapter(holder, presentable, mListener);
        holder.setAdapter(deviceStateAdapter);
        deviceStateAdapter.updateView();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mItems == null ? 0 : mItems.size();
    }

    public void refresh(final ShadePresentable presentable) {
        // indexOf matches by equals, so presentable must equal an item in mItems for the right row
        // to be redrawn.
        int index = mItems.indexOf(presentable);
        notifyItemChanged(index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements SeekBarDeviceView<ShadePresentable> {
        /**
         * Set through setAdapter on each bind. update reads every value from it, so update must
         * not run before the first bind.
         */
        protected ShadeStateAdapter mmDeviceAdapter;

        /**
         * Used as a String.format pattern, with the shade level as its only argument.
         */
        private String mShadeLevelPercentage;
        private TextView mmDeviceDescription;
        private TextView mmDeviceDescriptionCentered;
        private TextView mmSeekBarLabel;
        private ImageView mmDeviceGlyph;
        private SeekBar mmSeekBar;
        private ImageView mmNegativeButtonGlyph;
        private ImageView mmPositiveButtonGlyph;
        private LinearLayout mmNegativeButton;
        private LinearLayout mmPositiveButton;
        private ProgressPulseAnimation mmProgressPulseAnimation;

        public ViewHolder(final View v) {
            super(v);
            init();
        }

        protected void init() {
            mShadeLevelPercentage = itemView.getContext().getString(R.string.seekbar_label);

            // The row reuses the lights layout, which is why its view ids carry light names.
            mmDeviceDescription = itemView.findViewById(R.id.light_row_light_name);
            mmDeviceDescriptionCentered = itemView.findViewById(R.id.light_row_light_name_center);
            mmDeviceGlyph = itemView.findViewById(R.id.light_row_light_glyph);
            mmSeekBarLabel = itemView.findViewById(R.id.light_row_light_dimmer_label);
            mmSeekBar = itemView.findViewById(R.id.light_row_light_dimmer);
            mmNegativeButtonGlyph = itemView.findViewById(R.id.light_row_light_off_button_glyph);
            mmPositiveButtonGlyph = itemView.findViewById(R.id.light_row_light_on_button_glyph);
            mmNegativeButton = itemView.findViewById(R.id.light_row_light_off_button);
            mmPositiveButton = itemView.findViewById(R.id.light_row_light_on_button);
            // The pulse animates the device glyph. startPolling replaces this instance each time
            // it runs.
            mmProgressPulseAnimation = new ProgressPulseAnimation(mmDeviceGlyph);
            BaseResourcesCollection resources = new ShadeItemResourcesCollection(itemView.getContext());

            // Starts with the closed icon, and update never changes this glyph.
            mmDeviceGlyph.setImageResource(R.drawable.icn_shades_closed);
            // 3 is the open state, 2 the closed state
            mmPositiveButtonGlyph.setImageResource(resources.getResTuple(3).getIcon());
            mmNegativeButtonGlyph.setImageResource(resources.getResTuple(2).getIcon());

            mmSeekBar.setContentDescription(itemView.getContext().getString(R.string.shade_level));
        }

        @Override
        public void update() {
            // One enabled flag applies to the seek bar and to both buttons alike.
            boolean shouldEnable = mmDeviceAdapter.isEnabled();
            boolean hasSeekBar = mmDeviceAdapter.deviceHasSeekBar();

            // devices have dynamic content descriptions
            itemView.setContentDescription(mmDeviceAdapter.getContentDescription());
            mmDeviceDescription.setText(mmDeviceAdapter.getDeviceName());
            mmDeviceDescriptionCentered.setText(mmDeviceAdapter.getDeviceName());
            // With a seek bar, the name sits beside the bar and its label. Without one, only the
            // centred name is shown, so exactly one of the two name views is visible.
            mmSeekBar.setVisibility(hasSeekBar ? View.VISIBLE : View.GONE);
            ViewExtensionsKt.setEnabledAndAlpha(mmSeekBar, shouldEnable);
            mmSeekBarLabel.setVisibility(mmDeviceAdapter.deviceHasSeekBar() ? View.VISIBLE : View.GONE);
            mmDeviceDescription.setVisibility(hasSeekBar ? View.VISIBLE : View.GONE);
            mmDeviceDescriptionCentered.setVisibility(!hasSeekBar ? View.VISIBLE : View.GONE);

            if (hasSeekBar) {
                // Progress and label are set only when a seek bar exists. For example, a value of
                // 40 sets the progress to 40 and formats 40 into the label pattern.
                mmSeekBar.setProgress(mmDeviceAdapter.getSeekBarValue());
                mmSeekBarLabel.setText(String.format(mShadeLevelPercentage, mmDeviceAdapter.getSeekBarValue()));
                ShadesUtils.setSeekBarColorOpenClosed(itemView.getContext(), mmSeekBar, mmDeviceAdapter.isOpen());
            }

            // Both buttons take their background, glyph tint and spoken description from the
            // presentable, so their styling for the current state is decided there.
            ViewExtensionsKt.setEnabledAndAlpha(mmPositiveButton, shouldEnable);
            mmPositiveButton.setBackgroundResource(mmDeviceAdapter.getPositiveButtonBackgroundResource());
            BaseBrandingUtils.setImageViewTint(mmPositiveButtonGlyph, mmDeviceAdapter.getPositiveButtonGlyphColor());
            mmPositiveButton.setContentDescription(mmDeviceAdapter.getPositiveButtonContentDescription());

            ViewExtensionsKt.setEnabledAndAlpha(mmNegativeButton, shouldEnable);
            mmNegativeButton.setBackgroundResource(mmDeviceAdapter.getNegativeButtonBackgroundResource());
            BaseBrandingUtils.setImageViewTint(mmNegativeButtonGlyph, mmDeviceAdapter.getNegativeButtonGlyphColor());
            mmNegativeButton.setContentDescription(mmDeviceAdapter.getNegativeButtonContentDescription());
        }

        @Override
        public void setAdapter(final DevicePresentableStateAdapter adapter) {
            // The cast accepts only ShadeStateAdapter. Any other adapter throws
            // ClassCastException.
            mmDeviceAdapter = (ShadeStateAdapter) adapter;
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void startPolling() {
            // Starts a new animation for each polling run. clearPolling stops whichever animation
            // was created last, or the one from init if polling never started.
            mmProgressPulseAnimation = new ProgressPulseAnimation(mmDeviceGlyph);
            mmProgressPulseAnimation.start();
        }

        @Override
        public void clearPolling() {
            mmProgressPulseAnimation.stop(true);
        }

        @Override
        public void setSeekBarChangeListener(final SeekBarDeviceStateAdapter.SeekBarChangeListener listener) {
            mmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                    // Only user drags update the label live here, because update already sets the
                    // label itself after a programmatic setProgress.
                    if (fromUser) {
                        mmSeekBarLabel.setText(String.format(mShadeLevelPercentage, progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                    // Interface method intentionally left blank
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // The listener hears only the final value, when the finger lifts, and not
                    // every step of the drag. The item is looked up by layout position.
                    listener.onStopTrackingTouch(mItems.get(getLayoutPosition()), seekBar.getProgress());
                }
            });
            // A button tap sends the row's item, found by adapter position, together with the seek
            // bar's current progress, even when the seek bar is hidden.
            mmPositiveButton.setOnClickListener(v -> listener.onPositiveButtonClicked(mItems.get(getAdapterPosition()), mmSeekBar.getProgress()));

            mmNegativeButton.setOnClickListener(v -> listener.onNegativeButtonClicked(mItems.get(getAdapterPosition()), mmSeekBar.getProgress()));
        }
    }
}
