/*
 * Scene card holder for the security system. On top of the three arming buttons that
 * ScenesViewHolder gathers, it finds four option rows (silent arming, no entry delay, bypass and
 * night arming), hides them, and indexes each row, its checkbox and its title by ArmingOptionEnum.
 * Every row uses the same inner ids, control and title, so each lookup goes through its row first.
 * The titles are set here from string resources.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.sectoralarm.sectoradc.R;

import java.util.HashMap;

public class SecurityViewHolder extends ScenesViewHolder
{
	public HashMap<ArmingOptionEnum, LinearLayout> mmRows;
	/**
	 * These initializers, like the mmRows assignment in the constructor, run only after super
	 * returns, so the base constructor's abstract calls cannot use these maps.
	 */
	public HashMap<ArmingOptionEnum, CheckBox> mmCheckBoxes = new HashMap<>();
	public HashMap<ArmingOptionEnum, TextView> mmTextViews = new HashMap<>();

	public SecurityViewHolder(LinearLayout view)
	{
		super(view);
		mmRows = new HashMap<>();

		LinearLayout silentArmingRow = view.findViewById(R.id.silent_arming);
		LinearLayout noEntryDelayRow = view.findViewById(R.id.no_entry_delay);
		LinearLayout bypassRow = view.findViewById(R.id.bypass);
		LinearLayout nightArmingRow = view.findViewById(R.id.night_arming);

		// Every option row starts hidden, and nothing in this holder makes one visible again.
		silentArmingRow.setVisibility(View.GONE);
		noEntryDelayRow.setVisibility(View.GONE);
		bypassRow.setVisibility(View.GONE);
		nightArmingRow.setVisibility(View.GONE);

		mmRows.put(ArmingOptionEnum.SILENT_ARMING, silentArmingRow);
		mmRows.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelayRow);
		mmRows.put(ArmingOptionEnum.BYPASS, bypassRow);
		mmRows.put(ArmingOptionEnum.NIGHT_ARMING, nightArmingRow);

		// All four rows reuse the id control for their checkbox, so the search starts from the
		// row; a search from the card would return only the first match.
		mmCheckBoxes.put(ArmingOptionEnum.SILENT_ARMING, (CheckBox) silentArmingRow.findViewById(R.id.control));
		mmCheckBoxes.put(ArmingOptionEnum.NO_ENTRY_DELAY, (CheckBox) noEntryDelayRow.findViewById(R.id.control));
		mmCheckBoxes.put(ArmingOptionEnum.BYPASS, (CheckBox) bypassRow.findViewById(R.id.control));
		mmCheckBoxes.put(ArmingOptionEnum.NIGHT_ARMING, (CheckBox) nightArmingRow.findViewById(R.id.control));

		// These lines find each row again through the card and then its title, so they give the
		// same row-scoped title views.
		TextView silentArmingTextView = view.findViewById(R.id.silent_arming).findViewById(R.id.title);
		TextView noEntryDelayTextView = view.findViewById(R.id.no_entry_delay).findViewById(R.id.title);
		TextView bypassTextView = view.findViewById(R.id.bypass).findViewById(R.id.title);
		TextView nightArmingTextView = view.findViewById(R.id.night_arming).findViewById(R.id.title);

		silentArmingTextView.setText(R.string.scenes_silent_arming);
		noEntryDelayTextView.setText(R.string.scenes_no_entry_delay);
		bypassTextView.setText(R.string.scenes_bypass);
		nightArmingTextView.setText(R.string.scenes_night_arming);

		mmTextViews.put(ArmingOptionEnum.SILENT_ARMING, silentArmingTextView);
		mmTextViews.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelayTextView);
		mmTextViews.put(ArmingOptionEnum.BYPASS, bypassTextView);
		mmTextViews.put(ArmingOptionEnum.NIGHT_ARMING, nightArmingTextView);
	}

	@Override
	protected int[] getButtonResourceIds()
	{
		// Disarm, stay and away occupy indices 0, 1 and 2 in each array, the same order as the
		// states in SecurityAdapterHelper.
		return new int[]{R.id.arming_disarm_button, R.id.arming_arm_stay_button, R.id.arming_arm_away_button};
	}

	@Override
	protected int[] getButtonGlyphResourceIds()
	{
		return new int[]{R.id.arming_disarm_button_glyph, R.id.arming_arm_stay_button_glyph, R.id.arming_arm_away_button_glyph};
	}

	@Override
	protected int[] getButtonTextResourceIds()
	{
		return new int[]{R.id.arming_button_disarm_text, R.id.arming_button_arm_stay_text, R.id.arming_button_arm_away_text};
	}

	@Override
	protected int getInflateId()
	{
		return R.id.arming_buttons_layout;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.scenes_edit_security_layout;
	}
}
