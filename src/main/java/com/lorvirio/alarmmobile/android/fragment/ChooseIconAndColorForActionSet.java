/*
 * Lets the user pick an icon and a tint color for the action set held by ActionSetManager, and
 * writes both back to it when Done is tapped. A three-column RecyclerView grid shows every entry
 * of mListOfIcons tinted with the selected palette color, with a bold circle on the one icon whose
 * state is 1, while a LineColorPicker shows the light or dark palette depending on the active
 * theme. The selected icon name, icon position and color position live in fields shared by the
 * adapter, the picker callback and the Done handler, and survive recreation through the
 * instance-state bundle.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.businessobject.ActionSetIcon;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.LineColorPicker;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class ChooseIconAndColorForActionSet extends AlarmFragment {

    /**
     * Catalogue of the 34 selectable icons. The string is the name stored on the action set and
     * matched exactly. State is mutable: 1 marks the highlighted cell, 0 the rest, and selectImage
     * keeps at most one icon at 1.
     */
    public ActionSetIcon[] mListOfIcons = {
            new ActionSetIcon(R.drawable.icn_feature_scenes, 0, "adc-scenes-default-icon"),
            new ActionSetIcon(R.drawable.icn_scenes_home, 0, "adc-scenes-home"),
            new ActionSetIcon(R.drawable.icn_scenes_away, 0, "adc-scenes-away"),
            new ActionSetIcon(R.drawable.icn_scenes_sleep, 0, "adc-scenes-sleep"),
            new ActionSetIcon(R.drawable.icn_scenes_wake_up, 0, "adc-scenes-wake-up"),
            new ActionSetIcon(R.drawable.icn_scenes_security, 0, "adc-scenes-security"),
            new ActionSetIcon(R.drawable.icn_scenes_commercial_open, 0, "adc-scenes-commercial-open"),
            new ActionSetIcon(R.drawable.icn_scenes_commercial_closed, 0, "adc-scenes-commercial-closed"),
            new ActionSetIcon(R.drawable.icn_scenes_commercial_occupied, 0, "adc-scenes-commercial-occupied"),

            new ActionSetIcon(R.drawable.icn_lock_locked, 0, "adc-scenes-padlock-closed"),
            new ActionSetIcon(R.drawable.icn_lock_unlocked, 0, "adc-scenes-padlock-open"),
            new ActionSetIcon(R.drawable.icn_garage_closed, 0, "adc-scenes-garage-closed"),
            new ActionSetIcon(R.drawable.icn_garage_open, 0, "adc-scenes-garage-open"),

            new ActionSetIcon(R.drawable.icn_scenes_light, 0, "adc-scenes-light-on"),
            new ActionSetIcon(R.drawable.icn_scenes_light_off, 0, "adc-scenes-light-off"),
            new ActionSetIcon(R.drawable.icn_scenes_savings, 0, "adc-scenes-savings"),

            new ActionSetIcon(R.drawable.icn_scenes_daylight, 0, "adc-scenes-daylight"),
            new ActionSetIcon(R.drawable.icn_scenes_vacation, 0, "adc-scenes-travel"),
            new ActionSetIcon(R.drawable.icn_scenes_movie, 0, "adc-scenes-movie"),

            new ActionSetIcon(R.drawable.icn_thermostat, 0, "adc-scenes-thermostat"),

            new ActionSetIcon(R.drawable.icn_scenes_game, 0, "adc-scenes-game"),
            new ActionSetIcon(R.drawable.icn_scenes_romantic, 0, "adc-scenes-romantic"),
            new ActionSetIcon(R.drawable.icn_scenes_pet, 0, "adc-scenes-pets"),
            new ActionSetIcon(R.drawable.icn_scenes_party, 0, "adc-scenes-party"),
            new ActionSetIcon(R.drawable.icn_scenes_study, 0, "adc-scenes-study"),
            new ActionSetIcon(R.drawable.icn_scenes_dinner, 0, "adc-scenes-dinner"),
            new ActionSetIcon(R.drawable.icn_scenes_car, 0, "adc-scenes-car"),

            new ActionSetIcon(R.drawable.icn_scenes_generic_1, 0, "adc-scenes-generic-1"),
            new ActionSetIcon(R.drawable.icn_scenes_generic_2, 0, "adc-scenes-generic-2"),
            new ActionSetIcon(R.drawable.icn_scenes_generic_3, 0, "adc-scenes-generic-3"),

            new ActionSetIcon(R.drawable.icn_shades_open, 0, "adc-scenes-shade-open"),
            new ActionSetIcon(R.drawable.icn_shades_closed, 0, "adc-scenes-shade-closed"),
            new ActionSetIcon(R.drawable.icn_gate_closed, 0, "adc-scenes-gate-closed"),
            new ActionSetIcon(R.drawable.icn_gate_open, 0, "adc-scenes-gate-open")
    };
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreateView.
     */
    private static final String ACTIONS_SET_SELECTED_COLOR_POSITION = "ACTIONS_SET_SELECTED_COLOR_POSITION";
    private static final String ACTIONS_SET_IMAGE_NAME = "ACTIONS_SET_IMAGE_NAME";
    private static final String ACTIONS_SET_SELECTED_IMAGE_POSITION = "ACTIONS_SET_SELECTED_IMAGE_POSITION";

    private RecyclerView mRecyclerView;
    private ScenesIconAdapter mActionSetImageAdapter;
    private int[] mColors;
    private int[] mColorsDarkMode;
    private LineColorPicker mColorsView;
    /**
     * Index into the shown palette, or -1 when the action set's color matches no palette entry.
     */
    private int mSelectedColorPosition;
    /**
     * Starts at 0, so the first selectImage call clears icon 0 before highlighting the chosen one.
     */
    private int mSelectedImagePosition;
    private ActionSet mActionSet;
    private String mActionSetImageName;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.action_set_choose_icon_main, container, false);

        mRecyclerView = view.findViewById(R.id.action_set_icon);
        mColorsView = view.findViewById(R.id.palette_color_picker);

        mColors = getResources().getIntArray(R.array.action_icon_colors);
        mColorsDarkMode = getResources().getIntArray(R.array.action_icon_dark_mode_colors);

        mActionSetImageAdapter = new ScenesIconAdapter();

        // With 34 icons and three columns the grid has 12 rows, the last holding a single icon.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getAlarmActivity(), 3));
        mRecyclerView.setAdapter(mActionSetImageAdapter);

        int selectedIconPosition = -1;

        // On recreation the saved color position and name win over the action set. A saved color
        // position of -1 is re-derived below.
        if (savedInstanceState != null) {
            mSelectedColorPosition = savedInstanceState.getInt(ACTIONS_SET_SELECTED_COLOR_POSITION);
            mActionSetImageName = savedInstanceState.getString(ACTIONS_SET_IMAGE_NAME);
            selectedIconPosition = savedInstanceState.getInt(ACTIONS_SET_SELECTED_IMAGE_POSITION);
        } else {
            mSelectedColorPosition = -1;
            mActionSetImageName = ActionSetManager.getInstance().getActionSet().getActionSetImage();

            // A stored image name not in the catalogue yields -1, so no cell is highlighted but
            // the name is kept and written back unchanged on Done.
            selectedIconPosition = getSelectedImagePosition(mActionSetImageName);
        }

        // The same object the manager holds. Done mutates it in place instead of building a copy.
        mActionSet = ActionSetManager.getInstance().getActionSet();

        int[] colors;

        // The light and dark arrays are indexed by the same position, so one index picks the
        // matching color in both, which is how Done sets both colors at once.
        if (Utils.isDarkThemeActive(getResources())) {
            colors = mColorsDarkMode;
        } else {
            colors = mColors;
        }

        String selectedColor = ActionSetManager.getInstance().getActionSet().getActionSetImageColor(getResources());

        if (mSelectedColorPosition == -1) {
            // Matched against the palette that is actually shown, so the picker's initial
            // selection lines up with what the user sees.
            mSelectedColorPosition = getPositionBySelectedColor(selectedColor, colors);
        }

        mColorsView.setup(colors, mSelectedColorPosition,
                (color, position) -> {
                    // Every cell is tinted with the selected color, so the whole grid is rebound
                    // rather than one item.
                    mSelectedColorPosition = position;
                    mActionSetImageAdapter.notifyDataSetChanged();
                });

        // Runs before the first layout pass, so the initial binding already shows the highlight.
        selectImage(selectedIconPosition);

        return view;
    }

    /**
     * Linear search comparing the action set's color string, case-insensitively, with each palette
     * entry formatted by getActionSetValidColor. Returns the first matching index, or -1 if none
     * matches.
     */
    private int getPositionBySelectedColor(final String selectedColor, final int[] colors) {
        for (int i = 0; i < colors.length; i++) {
            String color = ActionsUtils.getActionSetValidColor(colors[i]);

            if (selectedColor.equalsIgnoreCase(color)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ACTIONS_SET_SELECTED_COLOR_POSITION, mSelectedColorPosition);
        outState.putString(ACTIONS_SET_IMAGE_NAME, mActionSetImageName);
        // Saving the position of the icon matching the name (or -1) lets the highlighted cell be
        // restored while an unmatched name is kept.
        outState.putInt(ACTIONS_SET_SELECTED_IMAGE_POSITION, getSelectedImagePosition(mActionSetImageName));
    }

    /**
     * Case-sensitive exact match on the icon name. A name that is absent or null gives -1.
     */
    private int getSelectedImagePosition(String actionSetImage) {
        for (int i = 0; i < mListOfIcons.length; i++) {
            if (mListOfIcons[i].getName().equals(actionSetImage)) {
                return i;
            }
        }

       return -1;
    }

    /**
     * Moves the highlight: the old position goes to state 0 and the new one to state 1, and the
     * name and position fields follow. For example, selectImage(5) right after creation clears
     * icon 0, sets icon 5, and stores that icon's name. A -1 leaves everything untouched.
     */
    private void selectImage(final int position) {

        if (position != -1) {
            mListOfIcons[mSelectedImagePosition].setState(0);
            mListOfIcons[position].setState(1);
            mActionSetImageName = mListOfIcons[position].getName();
            mSelectedImagePosition = position;
        }
    }

    @Override
    public void initOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The Done item commits the choice. Until it is tapped, the action set is not modified.
        final TextView done = addMenuItem(menu, 1, R.string.scenes_done);

        setButtonFade(done);

        if (done != null) {
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the light and the dark color are stored from the same palette index,
                    // whichever theme is active.
                    mActionSet.setActionSetImageColor(ActionsUtils.getActionSetColorByPosition(mColors, mSelectedColorPosition));
                    mActionSet.setActionSetDarkModeImageColor(ActionsUtils.getActionSetColorByPosition(mColorsDarkMode, mSelectedColorPosition));

                    // An empty name leaves the action set's existing image as it was.
                    if (!mActionSetImageName.equals("")) {
                        mActionSet.setActionSetImage(mActionSetImageName);
                    }

                    finishFragment();
                }
            });
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Binds one cell per catalogue icon and reads the fragment's selection fields directly, so it
     * must be refreshed whenever those fields change.
     */
    private class ScenesIconAdapter extends RecyclerView.Adapter<ScenesIconAdapter.IconViewHolder> {

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

            // Inflated with the parent for layout parameters but not attached, as RecyclerView
            // requires.
            View view = inflater.inflate(R.layout.list_item_icon_action_set, viewGroup, false);

            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, final int position) {
            final ActionSetIcon icon = mListOfIcons[position];

            // For example, with a ten-entry palette and no selection, the fallback index becomes
            // 9.
            int colorPosition = mSelectedColorPosition;

            if (colorPosition == -1) {
                colorPosition = mColors.length - 1; // no color selected yet, default to the last color
            }

            // The color comes from the resources-based overload of getActionSetColorByPosition for
            // the chosen index and is parsed into an ARGB int. The same value tints both the
            // circle and the icon glyph.
            int color = Color.parseColor(ActionsUtils.getActionSetColorByPosition(getResources(), colorPosition));

            // Only one of the two circles is visible at a time. The bold one marks the selected
            // icon.
            if (icon.getState() == 1) {
                holder.circleBold.setVisibility(View.VISIBLE);
                holder.circle.setVisibility(View.GONE);
                BaseBrandingUtils.setBackgroundTint(holder.circleBold, color);
            } else {
                holder.circleBold.setVisibility(View.GONE);
                holder.circle.setVisibility(View.VISIBLE);
                BaseBrandingUtils.setBackgroundTint(holder.circle, color);
            }

            holder.icon.setImageResource(icon.getIcon());
            // SRC_IN keeps the drawable's shape but replaces its pixels with the selected color.
            holder.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the new and the previous cell are refreshed so that the highlight
                    // moves. Tapping the already-selected cell clears and re-sets the same icon,
                    // so it stays highlighted.
                    int oldPosition = mSelectedImagePosition;

                    selectImage(position);
                    mActionSetImageAdapter.notifyItemChanged(position);
                    mActionSetImageAdapter.notifyItemChanged(oldPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is fixed by the catalogue and does not change while the fragment is shown.
            return mListOfIcons.length;
        }

        /**
         * Caches the cell's views once so binding does not repeat the findViewById lookups.
         */
        public class IconViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            View circle;
            View circleBold;
            View layout;

            public IconViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.icon);
                circle = itemView.findViewById(R.id.circle);
                circleBold = itemView.findViewById(R.id.circle_bold);
                // The whole cell is the click target, not just the icon image.
                layout = itemView;
            }
        }
    }

}
