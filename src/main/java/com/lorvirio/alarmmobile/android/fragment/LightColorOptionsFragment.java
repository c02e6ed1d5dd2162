/*
 * Shows the colour and white controls for the one light held by LightManager, and turns slider,
 * picker and swatch input into light commands. Each handler writes the new state into the shared
 * LightItem through saveColorChanges or handleLightDimmerChanged, then queues a
 * TurnLightsOnOffWithDimmingRequest, but only when sending is allowed. onCreateView only reads
 * state and finds views; onStart then builds every section, so the views and the light item must
 * exist before init runs. When leaving, a changed RGB colour is moved to the front of the light's
 * recent-colour history and saved with its own request.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightPresetItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.BrandedTabLayout;
import com.lorvirio.alarmmobile.android.view.GradientView;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AddLightPresetItemsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class LightColorOptionsFragment extends AlarmFragment
{
	/**
	 * Gates every outgoing request; while false, edits change only the local LightItem and the
	 * screen.
	 */
	private boolean mCanSendCommand;
	/**
	 * True while one of the recent-colour swatches is highlighted, so the first touch on the
	 * picker clears the highlight once instead of on every move.
	 */
	private boolean mIsRecentColorSelected;
	private int mColor;
	private String mLocation;
	private boolean mWhiteMode;
	private LinearLayout mColorLayout;
	private GradientView mColorPicker;
	private LinearLayout mTopFiveRecent;
	private LinearLayout mBottomFiveRecent;
	private LinearLayout mWhiteLayout;
	private LinearLayout mWhitePresets;
	private LightItem mLightItem;
	private IndeterminateProgressBarView progressBar;

	private LinearLayout mLightDimmerLayout;
	private SeekBar mLightDimmer;
	private ImageView mBrightnessLowImage;
	private ImageView mBrightnessHighImage;

	private BrandedTabLayout mColorWhiteTabLayout;
	private SeekBar mWhiteDimmer;
	private ImageView mWhitenessLowImage;
	private ImageView mWhitenessHighImage;

	/**
	 * Set only by an RGB change in saveColorChanges; it decides whether handleBack saves the
	 * preset history.
	 */
	private boolean mRGBColorChangeMade;

	/**
	 * Kept so initControlLayout can detach the previous listener before adding a new one on the
	 * next onStart.
	 */
	private TabLayout.OnTabSelectedListener mTabSelectedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.light_color_options_layout, container, false);
		mColorWhiteTabLayout = view.findViewById(R.id.sliding_tab_layout);

		mLightDimmerLayout = view.findViewById(R.id.light_dimmer_layout);
		mLightDimmer = mLightDimmerLayout.findViewById(R.id.light_dimmer);
		mBrightnessLowImage = mLightDimmerLayout.findViewById(R.id.min_image);
		mBrightnessHighImage = mLightDimmerLayout.findViewById(R.id.max_image);

		mColorLayout = view.findViewById(R.id.light_color_layout);
		mColorPicker = view.findViewById(R.id.color_picker);
		mTopFiveRecent = view.findViewById(R.id.light_color_top_five_recent);
		mBottomFiveRecent = view.findViewById(R.id.light_color_bottom_five_recent);

		mWhiteLayout = view.findViewById(R.id.light_white_layout);
		LinearLayout whiteControlLayout = view.findViewById(R.id.light_white_control_layout);
		mWhiteDimmer = whiteControlLayout.findViewById(R.id.light_dimmer);
		mWhitenessLowImage = whiteControlLayout.findViewById(R.id.min_image);
		mWhitenessHighImage = whiteControlLayout.findViewById(R.id.max_image);

		mWhitePresets = view.findViewById(R.id.light_white_presets);
		progressBar = (IndeterminateProgressBarView) view.findViewById(R.id.fragment_progress_bar);

		Bundle arguments = getArguments();
		if (arguments != null)
		{
			mCanSendCommand = arguments.getBoolean("EXTRA_CAN_SEND_COMMAND");
			mLocation = arguments.getString("EXTRA_LOCATION");
		}

		// Saved state below replaces this item, so after a restore the light shown is the saved
		// copy, not the manager's current one.
		mLightItem = LightManager.getInstance().getLightItem();

		// Sets the view to the light's color format; for any other format white is shown if the light supports it
		switch (mLightItem.getLightColorFormat())
		{
			case 3:
				mWhiteMode = true;
				break;
			case 1:
				mWhiteMode = false;
				break;
			default:
				mWhiteMode = mLightItem.supportsWhiteLightColorControl();
		}

		// Restored values overwrite both the arguments and the mode picked by the switch above, so
		// a user's tab choice and pending change flag survive recreation.
		if (savedInstanceState != null)
		{
			mLightItem = savedInstanceState.getParcelable("EXTRA_LIGHT_ITEM");
			mCanSendCommand = savedInstanceState.getBoolean("EXTRA_CAN_SEND_COMMAND");
			mLocation = savedInstanceState.getString("EXTRA_LOCATION");
			mColor = savedInstanceState.getInt("EXTRA_COLOR");
			mWhiteMode = savedInstanceState.getBoolean("EXTRA_MODE");
			mRGBColorChangeMade = savedInstanceState.getBoolean("EXTRA_CHANGE_MADE");
			mIsRecentColorSelected = savedInstanceState.getBoolean("EXTRA_IS_RECENT_COLOR_SELECTED");
		}

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// init runs on every start, not once, so each init step must tolerate being repeated on
		// the same views.
		init();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("EXTRA_LIGHT_ITEM", mLightItem);
		outState.putBoolean("EXTRA_CAN_SEND_COMMAND", mCanSendCommand);
		outState.putString("EXTRA_LOCATION", mLocation);
		outState.putInt("EXTRA_COLOR", mColor);
		outState.putBoolean("EXTRA_MODE", mWhiteMode);
		outState.putBoolean("EXTRA_CHANGE_MADE", mRGBColorChangeMade);
		outState.putBoolean("EXTRA_IS_RECENT_COLOR_SELECTED", mIsRecentColorSelected);
	}

	@Override
	public boolean showHistory()
	{
		return false;
	}

	@Override
	public boolean hasActionBarShadow()
	{
		return false;
	}

	@Override
	public boolean handleBackArrow()
	{
		return handleBack();
	}

	@Override
	public boolean handleBackButton()
	{
		return handleBack();
	}

	/**
	 * Always returns true, so the back event counts as handled and the fragment closes itself
	 * whether or not a history update was queued.
	 */
	private boolean handleBack()
	{
		if (mRGBColorChangeMade && mCanSendCommand)
		{
			updatePresetHistory();
		}
		finishFragment();
		return true;
	}

	@Override
	public boolean isUpdateRelevant(String requestClass)
	{
		// Only results of the dimming command request affect this screen; responses to the preset
		// history request are ignored here.
		return TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(requestClass);
	}

	@Override
	public boolean showBackArrow()
	{
		return true;
	}

	@Override
	public void showProgressIndicator(boolean showUntilSuccess)
	{
		if (isActiveFragment())
		{
			progressBar.startAnimation(showUntilSuccess);
		}
	}

	@Override
	protected void hideProgressIndicator()
	{
		if (isActiveFragment())
		{
			progressBar.stopAnimation();
		}
	}

	private void init()
	{
		setActionBarText(mLightItem.getLightName());
		// mColor is reset from the light item on each start; the restored EXTRA_COLOR is replaced
		// here by the item's stored hex colour.
		mColor = Color.parseColor(mLightItem.getHexStringColorCode());

		initControlLayout();
		initLightDimmerLayout();
		initColorLayout();
		initWhiteLayout();

		if (mWhiteMode)
		{
			switchToWhiteView();
		}
		else
		{
			switchToColorView();
		}
	}

	private void initControlLayout()
	{
		// Clearing the tabs and the old listener first keeps a second onStart from producing four
		// tabs or two listeners.
		mColorWhiteTabLayout.removeAllTabs();
		if (mTabSelectedListener != null)
		{
			mColorWhiteTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
		}
		// Tabs exist only when both colour modes are supported; otherwise the bar is hidden and
		// updateToggleButtons has no tab to select.
		if (mLightItem.supportsRGBColorControl() && mLightItem.supportsWhiteLightColorControl())
		{
			mColorWhiteTabLayout.addTab(mColorWhiteTabLayout.newTab().setText(getString(R.string.lights_color)));
			mColorWhiteTabLayout.addTab(mColorWhiteTabLayout.newTab().setText(getString(R.string.lights_white)));
			mTabSelectedListener = new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					// Position 0 is the colour tab and 1 the white tab, matching the order in
					// which they are added above and the index used by updateToggleButtons.
					if (tab.getPosition() == 0){
						switchToColorView();
					}
					else
					{
						switchToWhiteView();
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab)
				{

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{

				}
			};
			mColorWhiteTabLayout.addOnTabSelectedListener(mTabSelectedListener);
		}
		else
		{
			mColorWhiteTabLayout.setVisibility(View.GONE);
		}
	}

	private void initLightDimmerLayout()
	{
		if (mLightItem.supportsDimming())
		{
			LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, mLightItem.getLightOnState());
			mLightDimmer.setProgress(mLightItem.getLightLevel());

			mLightDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// No action required.
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					// No action required.
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					handleLightDimmerChanged(seekBar.getProgress());
				}
			});

			mBrightnessLowImage.setImageResource(R.drawable.icn_brightness_min);
			mBrightnessHighImage.setImageResource(R.drawable.icn_brightness_max);
		}
		else
		{
			mLightDimmerLayout.setVisibility(View.GONE);
		}
	}

	private void initColorLayout()
	{
		if (mLightItem.supportsRGBColorControl())
		{
			mColorPicker.setColor(mColor);
			// The dimmer sends only when the thumb is released, and the picker follows the same
			// pattern: moves update mColor, and a command is sent only on ACTION_UP.
			mColorPicker.setOnTouchListener((v, event) ->
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					handleColorChange(mColor);
				}
				else
				{
					if (mIsRecentColorSelected)
					{
						unSelectAllPresets();
						mIsRecentColorSelected = false;
					}
				}
				// Returning false leaves the touch unconsumed, so the picker still gets the event
				// and keeps firing colour changes.
				return false;
			});
			// Only records the colour; the command for it is sent later by the ACTION_UP branch of
			// the touch listener.
			mColorPicker.setOnColorChangedListener((view1, color) -> mColor = color);

			int colorsCount = mLightItem.getRgbPresetHistoryColors().size();
			// The two rows hold five swatches each, so history is shown only when exactly ten
			// colours exist; any other count hides both rows.
			if (colorsCount == 10)
			{
				List<Integer> firstFiveRecent = mLightItem.getRgbPresetHistoryColors().subList(0, 5);
				List<Integer> lastFiveRecent  = mLightItem.getRgbPresetHistoryColors().subList(5, colorsCount);

				initPresetLayoutWithColors(mTopFiveRecent, firstFiveRecent);
				initPresetLayoutWithColors(mBottomFiveRecent, lastFiveRecent);
			}
			else
			{
				mTopFiveRecent.setVisibility(View.GONE);
				mBottomFiveRecent.setVisibility(View.GONE);
			}
		}
		else
		{
			mColorLayout.setVisibility(View.GONE);
		}
	}

	private void initWhiteLayout()
	{
		if (mLightItem.supportsWhiteLightColorControl())
		{
			mWhiteDimmer.setProgress(mLightItem.getKelvinPercentage());
			LightsUtils.setSeekBarColor(getAlarmActivity(), mWhiteDimmer, R.drawable.warm_to_cool_progress);
			LightsUtils.setSeekBarThumbColor(getAlarmActivity(), mWhiteDimmer, R.color.button_gray);

			mWhiteDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// No action required.
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					// No action required.
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					handleWhiteDimmerChanged(seekBar.getProgress());
				}
			});

			mWhitenessLowImage.setImageResource(R.drawable.icn_light);
			mWhitenessHighImage.setImageResource(R.drawable.icn_light);

			BaseBrandingUtils.setImageViewTint(mWhitenessLowImage, getResources().getColor(R.color.lights_warmest_white));
			BaseBrandingUtils.setImageViewTint(mWhitenessHighImage, getResources().getColor(R.color.lights_coolest_white));

			// The white row is filled only with exactly five presets, which matches the index * 25
			// mapping used for the slider (0, 25, 50, 75, 100).
			if (LightItem.WHITE_PRESETS.length == 5)
			{
				List<Integer> whitePresets = new ArrayList<>();
				for (int whitePresetValue : LightItem.WHITE_PRESETS)
				{
					whitePresets.add(whitePresetValue);
				}

				initPresetLayoutWithColors(mWhitePresets, whitePresets);
			}
			else
			{
				mWhitePresets.setVisibility(View.GONE);
			}
		}
		else
		{
			mWhiteLayout.setVisibility(View.GONE);
		}
	}

	private void switchToColorView()
	{
		mWhiteMode = false;
		toggleViews();
	}

	private void switchToWhiteView()
	{
		mWhiteMode = true;
		toggleViews();
	}

	private void toggleViews()
	{
		updateToggleButtons();
		mWhiteLayout.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
		mColorLayout.setVisibility(mWhiteMode ? View.GONE : View.VISIBLE);
	}

	private void updateToggleButtons()
	{
		// Selecting the tab that is already selected goes to onTabReselected, which does nothing,
		// so this call does not start the switch again.
		mColorWhiteTabLayout.selectTab(mColorWhiteTabLayout.getTabAt(mWhiteMode ? 1 : 0));
	}

	private void initPresetLayoutWithColors(LinearLayout presetLayout, List<Integer> presets)
	{
		boolean isWhitePresetLayout = (presetLayout == mWhitePresets);

		// Alpha is masked off so the current colour compares with history entries by RGB alone,
		// e.g. 0xFF336699 and 0x00336699 both become 0x336699.
		int strippedColor = mColor & 0xffffff;
		int channelsCount = presetLayout.getChildCount();

		for (int i = 0; i < channelsCount; i++)
		{
			RelativeLayout preset = (RelativeLayout) presetLayout.getChildAt(i);
			// Loops over the layout's children, so the presets list must hold at least as many
			// entries as there are child swatches.
			int presetColor = presets.get(i) & 0xffffff;
			// The middle white preset is drawn half transparent, all others fully opaque
			int presetColorWithAlpha = presetColor | (isWhitePresetLayout && i == (channelsCount - 1) / 2 ? Integer.MIN_VALUE : Color.BLACK);

			// The alpha comes from the line above: ORing Color.BLACK (0xFF000000) gives full
			// alpha, and ORing Integer.MIN_VALUE (0x80000000) gives alpha 0x80. With five white
			// swatches the middle one is index (5 - 1) / 2 = 2.
			LightsUtils.initPresetLayout(preset, isWhitePresetLayout, new int[]{presetColorWithAlpha, getResources().getColor(android.R.color.white), getResources().getColor(R.color.lights_color_circle_border_color)});

			if (isWhitePresetLayout)
			{
				// White swatch i stands for kelvin percentage i * 25, so a light at 50 highlights
				// swatch 2 and a value such as 40 highlights none.
				if (mLightItem.getKelvinPercentage() == i * 25)
				{
					changeSelectionForPreset(preset, true);
				}
			}
			else
			{
				// Here we check whether the received presets contain the same color as current color (whether a preset was selected).
				if (strippedColor == presetColor)
				{
					changeSelectionForPreset(preset, true);
					mIsRecentColorSelected = true;
				}
			}

			// Copied into an effectively final local so the click listener keeps this swatch's
			// index.
			int index = i;
			preset.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					unSelectAllPresets();
					changeSelectionForPreset(preset, true);
					// 1 is the colour format for RGB and 3 for white, the same values used by
					// onCreateView and saveColorChanges.
					int newColorModeValue = 1;
					int newColor;
					if (mWhiteMode)
					{
						newColorModeValue = 3;
						// In white mode the swatch index becomes the slider position (index 3
						// gives 75), and that number is what is sent, not a colour.
						newColor = index * 25;
						mWhiteDimmer.setProgress(newColor);
					}
					else
					{
						newColor = presetColor;
						mColorPicker.setColor(presetColor);
						mIsRecentColorSelected = true;
						mColor = presetColor;
					}
					saveColorChanges(newColor, newColorModeValue);
				}
			});
		}
	}

	private void handleLightDimmerChanged(int newDimLevel)
	{
		// Level 0 means off; any other level switches the light on and changes the dimmer's on/off
		// colouring to match.
		boolean newOnState = (newDimLevel != 0);
		LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, newOnState);
		mLightItem.setLightLevel(newDimLevel);
		mLightItem.setLightOnState(newOnState);

		if (mCanSendCommand)
		{
			sendLightCommand(false);
		}
	}

	private void handleWhiteDimmerChanged(int newDimLevel)
	{
		unSelectAllPresets();
		// A negative result means the slider stopped between presets, so no white swatch stays
		// highlighted after the clear above.
		int presetIndex = LightsUtils.isWhiteDimmerProgressWhitePreset(newDimLevel);
		if (presetIndex >= 0)
		{
			changeSelectionForPreset((RelativeLayout) mWhitePresets.getChildAt(presetIndex), true);
		}

		// For format 3, newColor carries the slider percentage, which saveColorChanges stores as
		// the kelvin percentage.
		saveColorChanges(newDimLevel, 3);
	}

	private void handleColorChange(int color)
	{
		saveColorChanges(color, 1);
	}

	private void saveColorChanges(int newColor, int newColorModeValue)
	{
		switch (newColorModeValue)
		{
			case 1:
				// Whether the colour is already in the history is passed along when the hex string
				// is built from the int colour.
				mLightItem.setHexStringColorCode(LightsUtils.hexColorStringFromHexColorCode(newColor, LightsUtils.isPreset(newColor, Utils.collectionToIntArray(mLightItem.getRgbPresetHistoryColors()))));
				mRGBColorChangeMade = true;
				break;
			case 3:
				mLightItem.setKelvinPercentage(newColor);
				break;
		}
		// Any colour or white change also switches the light on and sets its colour format to the
		// mode just used.
		mLightItem.setLightOnState(true);
		mLightItem.setLightColorFormat(newColorModeValue);
		// A light at level 0 would stay dark after a colour change, so it is raised to full level
		// and the dimmer moves to match.
		if (mLightItem.getLightLevel() == 0)
		{
			mLightItem.setLightLevel(100);
			mLightDimmer.setProgress(100);
		}

		LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, true);
		if (mCanSendCommand)
		{
			sendLightCommand(true);
		}
	}

	private void unSelectAllPresets()
	{
		// Only the rows of the visible mode are cleared, so the other mode's highlight stays as it
		// was.
		if (!mWhiteMode)
		{
			unSelectAllViewsInLayout(mTopFiveRecent);
			unSelectAllViewsInLayout(mBottomFiveRecent);
		}
		else
		{
			unSelectAllViewsInLayout(mWhitePresets);
		}
	}

	private void unSelectAllViewsInLayout(LinearLayout presetColorsLayout)
	{
		for (int i = 0; i < presetColorsLayout.getChildCount(); i++)
		{
			changeSelectionForPreset((RelativeLayout) presetColorsLayout.getChildAt(i), false);
		}
	}

	private void changeSelectionForPreset(RelativeLayout singlePreset, boolean selectPreset)
	{
		LightsUtils.changeSelectionForPreset(singlePreset, selectPreset);
	}

	private void sendLightCommand(boolean isColorCommand)
	{
		// Builds one command for this light and an empty group list; the flag tells
		// buildLightCommand whether colour data is included.
		ArrayList<SingleLightCommandWithDimming> lightCommands = new ArrayList<>();
		ArrayList<LightGroupCommand> lightGroupCommands = new ArrayList<>();

		lightCommands.add(LightsUtils.buildLightCommand(mLightItem, mLightItem.getLightLevel(), isColorCommand));

		int customerId = getSelectedCustomerId();
		TurnLightsOnOffWithDimmingRequest req = new TurnLightsOnOffWithDimmingRequest(customerId, lightCommands, lightGroupCommands);
		req.setListener(new BaseModelRequestListener<>(req, getApplicationInstance()));
		getApplicationInstance().getRequestProcessor().queueRequest(req);

		if (isAccessibilityEnabled())
		{
			speak(getString(R.string.lights_command_sent));
		}

		// The indicator is started only after the request is queued, and showProgressIndicator
		// does nothing if this fragment is not active.
		showProgressIndicator(false);
	}

	private void updatePresetHistory()
	{
		// The match ignores alpha, so a stored entry with a different alpha still counts as the
		// current colour.
		int strippedColor = mColor & 0xffffff;
		ArrayList<Integer> colors = mLightItem.getRgbPresetHistoryColors();

		int currentColorIndex = -1;
		for (int i = 0; i < colors.size(); i++)
		{
			if ((colors.get(i) & 0xffffff) == strippedColor)
			{
				currentColorIndex = i;
				break;
			}
		}

		// With no match the full mColor value is inserted; with a match the stored entry itself is
		// moved, keeping its original alpha.
		Integer strippedColorInteger = mColor;
		// If the color is found in the current list, copy and remove it
		if (currentColorIndex >= 0)
		{
			// Removing the match before inserting at the front avoids duplicates: history
			// [A,B,C,…,J] with C current becomes [C,A,B,D,…,J], still ten entries.
			strippedColorInteger = colors.remove(currentColorIndex);
		}

		// Add the current color to the front of the list
		colors.add(0, strippedColorInteger);

		// Remove the oldest color if the size of history is more then specified
		for (int i = colors.size(); i > 10; i = colors.size())
		{
			// Trims from the end until at most ten remain; a new colour added to a full history of
			// ten pushes out the oldest, the entry at index 10.
			colors.remove(i - 1);
		}

		int customerId = getSelectedCustomerId();
		// The saved colour string is told whether the colour was already in the history, the same
		// flag that moved or added it above; the format value 1 is the RGB format.
		LightPresetItem presetItem = new LightPresetItem(
				mLightItem.getLightId(),
				LightsUtils.hexColorStringFromHexColorCode(strippedColorInteger, currentColorIndex >= 0),
				1);
		AddLightPresetItemsRequest req = new AddLightPresetItemsRequest(customerId, presetItem);
		req.setListener(new BaseModelRequestListener<>(req, getApplicationInstance()));
		getApplicationInstance().getRequestProcessor().queueRequest(req);
	}
}
