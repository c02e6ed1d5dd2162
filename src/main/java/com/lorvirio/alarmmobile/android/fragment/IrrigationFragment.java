/*
 * Shows the selected irrigation controller of the current customer. It draws the standby, rain
 * delay and seasonal adjust rows and a tabbed list of zone or schedule rows, and turns taps into
 * confirmation dialogs whose results queue web requests. Data comes from a cached or freshly
 * fetched details response: updateControllersList fills mIrrigationControllers, then updateUI
 * picks the controller at the activity's selected index and redraws every section. While a command
 * is pending, the polling manager's desired state overrides the server state on screen, and pulse
 * animations mark the affected rows. A handler re-fetches details after a computed delay, and
 * onStop clears it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.IrrigationControllerListAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationSelectRainDelayDurationDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStandbyDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStartScheduleConfirmationDialog;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SetIrrigationRainDelayRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StartIrrigationScheduleRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StopIrrigationWateringRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.TurnOnOffIrrigationControllerRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IrrigationFragment extends AlarmFragment
{
	/**
	 * Request codes handed to each dialog and switched on in onDialogFinished to tell which
	 * confirmation came back.
	 */
	private static final int REQUEST_CODE_CONFIRM_STOP_ALL_WATERING = 1;
	private static final int REQUEST_CODE_CONFIRM_STANDBY_MODE = 2;
	private static final int REQUEST_CODE_SELECT_RAIN_DELAY_DURATION = 3;
	private static final int REQUEST_CODE_START_SCHEDULE = 4;

	/**
	 * Status values compared with the reported status and with the polling manager's desired
	 * state; NONE means no desired state is recorded, so the reported value is kept.
	 */
	private static final int CONTROLLER_STATUS_NONE = 0;
	private static final int CONTROLLER_STATUS_ONLINE = 3;
	private static final int CONTROLLER_STATUS_OFFLINE = 13;
	private static final int CONTROLLER_STATUS_STANDBY = 30;

	/**
	 * Rain delay durations travel in seconds and are shown in whole days, so values are divided or
	 * multiplied by this; for example, 259200 s is 3 days.
	 */
	private static final int SECONDS_IN_A_DAY = 86400;

	// Result code a confirmation dialog reports when the user accepts
	private static final int DIALOG_RESULT_CONFIRMED = 1;

	private AlarmSwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mNoControllersText;
	private TextView mNoItemsText;
	private ScrollView scrollViewContent;

	private ImageView mBrandLogo;

	private RelativeLayout mStandbyPropertyRow;
	private RelativeLayout mRainDelayPropertyRow;
	private RelativeLayout mSeasonalAdjustPropertyRow;

	private TextView mWaterAllZonesRow;
	private TextView mStopAllWateringText;

	private ImageView mStandbyIcon;
	private ImageView mRainDelayIcon;
	private ImageView mSeasonalAdjustIcon;
	
	private ImageView mSeasonalAdjustRightArrow;

	private TextView mStandbyText;
	private TextView mRainDelayText;
	private TextView mSeasonalAdjustText;

	private ProgressBar mStandbyProgressBar;
	private ProgressBar mRainDelayProgressBar;

	private LinearLayout mZoneScheduleTabLayout;
	private AppCompatButton mZonesListButton;
	private AppCompatButton mSchedulesListButton;

	private LinearLayout mZonesListContainer;

	private View mZonesTabIndicator;
	private View mSchedulesTabIndicator;

	/**
	 * Controller whose data fills the screen. It is set by updateUI, by a spinner change, or to an
	 * empty item when there are no controllers, and stays null until one of these runs, which
	 * getPollingIds and isPolling check for.
	 */
	private IrrigationControllerItem mSelectedController;

	/**
	 * Controllers from the latest details response, refilled in place by updateControllersList;
	 * the activity's selected index picks from this list.
	 */
	private ArrayList<IrrigationControllerItem> mIrrigationControllers = new ArrayList<>();

	/**
	 * Row wrappers for the visible tab. Comparing their count with the model list decides between
	 * rebuilding all rows and refreshing them in place.
	 */
	private ArrayList<ZoneViewItem> mZoneViewItems;
	private ArrayList<ScheduleViewItem> mScheduleViewItems;

	/**
	 * Lets updateSelectedSpinnerItem ignore the first selection callback, so the index already
	 * read from the activity is kept.
	 */
	private boolean mFirstTime = true;
	private int mSelectedControllerPosition;
	private ArrayList<String> mControllersName;

	/**
	 * Runs the delayed refresh posted by scheduleRefresh; onStop removes every callback still
	 * pending on it.
	 */
	private Handler mHandler;
	/**
	 * Saved under SELECTED_TAB so a recreated view reopens on the same tab.
	 */
	private int mSelectedTab = 0; // 0 for zones, 1 for schedules

	/**
	 * Progress wheel animators of all zone rows, kept here so onStop can cancel each one.
	 */
	private final List<ObjectAnimator> mAnimators = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// Both row lists start empty each time the view is created, so no row built for an earlier
		// view is reused.
		mZoneViewItems = new ArrayList<>();
		mScheduleViewItems = new ArrayList<>();

		View rootView = inflater.inflate(R.layout.irrigation_fragment, container, false);

		mSwipeRefreshLayout = (AlarmSwipeRefreshLayout) rootView.findViewById(R.id.irrigation_swipe_refresh_layout);
		// The scrollable content is inflated separately and added as the refresh layout's child,
		// so pull-to-refresh wraps the whole scroll view.
		scrollViewContent = (ScrollView) inflater.inflate(R.layout.irrigation_fragment_scrollable_content, mSwipeRefreshLayout, false);
		mSwipeRefreshLayout.addView(scrollViewContent);

		mNoControllersText = (TextView) rootView.findViewById(R.id.no_irrigation_controllers_text);

		if (savedInstanceState != null)
		{
			mSelectedTab = savedInstanceState.getInt("SELECTED_TAB", 0);
		}

		mBrandLogo = (ImageView) scrollViewContent.findViewById(R.id.irrigation_brand_logo);
		mStandbyPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.standby_property);
		mRainDelayPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.rain_delay_property);
		mSeasonalAdjustPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.seasonal_adjust_property);

		// The three property rows share one row layout, so each icon, text and progress bar is
		// looked up inside its own row by the same ids.
		mStandbyIcon = (ImageView) mStandbyPropertyRow.findViewById(R.id.controller_property_icon);
		mRainDelayIcon = (ImageView) mRainDelayPropertyRow.findViewById(R.id.controller_property_icon);
		mSeasonalAdjustIcon = (ImageView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_icon);

		mStandbyText = (TextView) mStandbyPropertyRow.findViewById(R.id.controller_property_text);
		mRainDelayText = (TextView) mRainDelayPropertyRow.findViewById(R.id.controller_property_text);
		mSeasonalAdjustText = (TextView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_text);

		mSeasonalAdjustRightArrow = (ImageView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_arrow_right);
		
		mStandbyProgressBar = (ProgressBar) mStandbyPropertyRow.findViewById(R.id.controller_property_progress_bar);
		mRainDelayProgressBar = (ProgressBar) mRainDelayPropertyRow.findViewById(R.id.controller_property_progress_bar);

		mZoneScheduleTabLayout = (LinearLayout) scrollViewContent.findViewById(R.id.zone_schedule_tab_layout);
		mZonesListButton = (AppCompatButton) scrollViewContent.findViewById(R.id.zones_tab_button);
		mSchedulesListButton = (AppCompatButton) scrollViewContent.findViewById(R.id.schedules_tab_button);

		mZonesListContainer = (LinearLayout) scrollViewContent.findViewById(R.id.tab_container);

		mZonesTabIndicator = scrollViewContent.findViewById(R.id.zones_tab_indicator);
		mSchedulesTabIndicator = scrollViewContent.findViewById(R.id.schedules_tab_indicator);

		mWaterAllZonesRow = (TextView) scrollViewContent.findViewById(R.id.irrigation_water_all_zones_text);
		mNoItemsText = (TextView) scrollViewContent.findViewById(R.id.irrigation_no_items_text);

		mStopAllWateringText = (TextView) rootView.findViewById(R.id.stop_watering_text);

		mStandbyIcon.setImageResource(R.drawable.icn_power);
		mRainDelayIcon.setImageResource(R.drawable.icn_rain_delay);
		mSeasonalAdjustIcon.setImageResource(R.drawable.icn_seasonal_adjust);
		
		// Seasonal adjust gets no click action here, so its arrow is always hidden; the other two
		// arrows are hidden only when the user lacks write permission.
		mSeasonalAdjustRightArrow.setVisibility(View.GONE);

		// The controller rows, water-all and stop-watering get click actions only with control
		// permission; without it they only display state.
		if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
		{
			mStandbyPropertyRow.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					boolean inStandby;

					// Uses the effective status, which is the desired one while a standby change
					// is polling, so the dialog starts from the pending mode.
					inStandby = getControllerStatus() == CONTROLLER_STATUS_STANDBY;

					showFragmentDialog(createStandbyConfirmationDialog(inStandby));
				}
			});

			mRainDelayPropertyRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Both values arrive in seconds and are truncated to whole days for the
					// dialog; for example, a maximum of 604800 s gives a 7-day ceiling.
					int selectedRainDelayIndex = mSelectedController.getRainDelayDuration();
					int selectedDuration = convertSecondsToDays(selectedRainDelayIndex);

					int maxRainDelayDuration = mSelectedController.getMaxRainDelayDuration();
					maxRainDelayDuration = convertSecondsToDays(maxRainDelayDuration);

					showFragmentDialog(createSelectRainDelayDurationDialog(maxRainDelayDuration, selectedDuration));
				}
			});

			mWaterAllZonesRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Collects every zone id of the controller and passes them with true, whereas
					// a single zone row passes one id with false.
					ArrayList<Integer> zoneIds = new ArrayList<>();
					for (IrrigationZoneItem zoneItem : mSelectedController.getZones())
					{
						zoneIds.add(zoneItem.getZoneId());
					}

					startNewFragment(IrrigationRunZonesFragment.newInstance(mSelectedController, zoneIds, true), true);
				}
			});

			mStopAllWateringText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(getListenerTag(),
							REQUEST_CODE_CONFIRM_STOP_ALL_WATERING, mSelectedController.getId()));
				}
			});
		}
		else
		{
			((ImageView) mStandbyPropertyRow.findViewById(R.id.controller_property_arrow_right)).setVisibility(View.GONE);
			((ImageView) mRainDelayPropertyRow.findViewById(R.id.controller_property_arrow_right)).setVisibility(
					View.GONE);
		}

		// Each tab button clears the other tab's row list. On return, that list's count no longer
		// matches the model, so the rows are rebuilt into the shared container.
		mZonesListButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mScheduleViewItems.clear();
				stopAnimations(false);
				mSelectedTab = 0;
				switchToZonesTab();
			}
		});

		mSchedulesListButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mZoneViewItems.clear();
				stopAnimations(false);
				mSelectedTab = 1;
				switchToSchedulesTab();
			}
		});

		mHandler = new Handler();

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Same key that onCreateView reads back.
		outState.putInt("SELECTED_TAB", mSelectedTab);
	}

	@Override
	public void onStart()
	{
		// Paints from any cached details before super.onStart runs. With no cache, the loading bar
		// stays up until doHandleUpdate hides it.
		GetIrrigationDetailsResponse response = getCachedResponse(GetIrrigationDetailsResponse.class,
				new GetIrrigationDetailsRequest(getSelectedCustomerId()));
		if (response != null)
		{
			if (response.getIrrigationControllerList().size() > 0)
			{
				updateControllersList(response);
				updateUI();
			}
			else
			{
				showNoControllersState();
			}
			hideLoadingBar();
		}
		else
		{
			showLoadingBar();
		}

		super.onStart();

		// No fetch starts while a command for the selected controller is polling; otherwise one
		// starts only when shouldRefreshCachedResponse allows it.
		if (!isPolling())
		{
			if (shouldRefreshCachedResponse(GetIrrigationDetailsResponse.class))
			{
				doRefresh();
			}
		}
	}

	private void showNoControllersState()
	{
		// Keeps mSelectedController non-null with an empty item, while the refresh layout is
		// hidden behind the no-controllers text.
		mSelectedController = new IrrigationControllerItem();
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mNoControllersText.setVisibility(View.VISIBLE);
	}

	private void updateControllersList(GetIrrigationDetailsResponse response)
	{
		// Clears and refills the same list instance, which is also handed to the new spinner
		// adapter below.
		mIrrigationControllers.clear();
		mIrrigationControllers.addAll(response.getIrrigationControllerList());
		updateSpinner();
		getAlarmActivity().setSpinnerAdapter(
				new IrrigationControllerListAdapter((MainActivity) getActivity(), R.layout.irrigation_controller_list_item,
						mIrrigationControllers, true));
	}

	@Override
	public List<String> getListForSwipeSpinner()
	{
		return mControllersName;
	}

	@Override
	public int getSelectedItemInListForSwipeSpinner()
	{
		return mSelectedControllerPosition;
	}

	private void updateUI()
	{
		// Reads the selection from the activity's stored index, not from
		// mSelectedControllerPosition.
		mSelectedController = mIrrigationControllers.get(((MainActivity) getActivity()).getSelectedIndex(
				IrrigationControllerItem.class));

		updateBrandLogo();
		updateScheduleTab();
		updateStandby();
		updateRainDelay();
		updateSeasonalAdjust();

		if (mSelectedTab == 0)
		{
			switchToZonesTab();
		}
		else
		{
			switchToSchedulesTab();
		}

		// An offline controller dims and disables the property rows and the list container.
		// setEnabled does not pass down to child views, so the rows inside check offline state in
		// their own refresh.
		if (isControllerOffline())
		{
			disableViews(mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow, mZonesListContainer);
		}
		else
		{
			enableViews(mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow, mZonesListContainer);
		}

		clearRefreshing();
	}

	private void updateBrandLogo()
	{
		switch (mSelectedController.getIrrigationBrandEnum())
		{
		case RAINBIRD:
			mBrandLogo.setVisibility(View.VISIBLE);
			mBrandLogo.setImageResource(R.drawable.logo_rainbird);
			break;
		default:
			mBrandLogo.setVisibility(View.GONE);
			break;

		}
	}

	private void updateScheduleTab()
	{
		// When the controller lacks controller schedules, the whole zone/schedule tab strip is
		// hidden.
		if (mSelectedController.isSupportsControllerSchedules())
		{
			mZoneScheduleTabLayout.setVisibility(View.VISIBLE);
			mSchedulesListButton.setVisibility(View.VISIBLE);
			updateScheduleAlias();
		}
		else
		{
			mZoneScheduleTabLayout.setVisibility(View.GONE);
		}
	}

	private void updateScheduleAlias()
	{
		switch (mSelectedController.getScheduleAliasEnum())
		{
		case PROGRAM:
			mSchedulesListButton.setText(getString(R.string.irrigation_title_programs));
			break;
		default:
			mSchedulesListButton.setText(getString(R.string.irrigation_title_schedules));
			break;
		}
	}

	private void updateStandby()
	{
		// An unsupported feature hides its row and skips the rest, here and in the rain delay and
		// seasonal adjust updates.
		if (!mSelectedController.isSupportsRemoteControlStatus())
		{
			mStandbyPropertyRow.setVisibility(View.GONE);
			return;
		}

		mStandbyPropertyRow.setVisibility(View.VISIBLE);

		int status = mSelectedController.getControllerStatus();

		// While a standby toggle is polling, the icon cross-fades to the spinner and a recorded
		// desired state replaces the reported one; for example, reported ONLINE with desired
		// STANDBY shows standby mode.
		if (IrrigationUtils.isPollingForStandby(mSelectedController.getId()))
		{
			IrrigationUtils.crossFadeAnimation(mStandbyIcon, mStandbyProgressBar);

			int desiredStatus = getApplicationInstance().getUberPollingManager().getDesiredIrrigationControllerState(
					mSelectedController.getId());
			if (desiredStatus != CONTROLLER_STATUS_NONE)
			{
				status = desiredStatus;
			}
		}
		else
		{
			IrrigationUtils.crossFadeAnimation(mStandbyProgressBar, mStandbyIcon);
		}

		// Any status other than standby or online, offline included, shows the wifi-off icon and
		// offline text.
		if (status == CONTROLLER_STATUS_STANDBY)
		{
			mStandbyIcon.setImageResource(R.drawable.icn_power);
			setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.system_online_yellow));
			mStandbyText.setText(R.string.irrigation_standby_mode);
		}
		else if (status == CONTROLLER_STATUS_ONLINE)
		{
			mStandbyIcon.setImageResource(R.drawable.icn_power);
			setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
			mStandbyText.setText(R.string.irrigation_online);
		}
		else
		{
			mStandbyIcon.setImageResource(R.drawable.icn_wifi_off);
			setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
			mStandbyText.setText(R.string.irrigation_offline);
		}
	}

	private void updateRainDelay()
	{
		if (!mSelectedController.isSupportsRainDelay())
		{
			mRainDelayPropertyRow.setVisibility(View.GONE);
			return;
		}

		mRainDelayPropertyRow.setVisibility(View.VISIBLE);

		String rainDelayText;
		Date rainDelayExpiryDate = mSelectedController.getRainDelayEndTimeUtcParsed();

		// An active delay needs both the enabled flag and a parsed end time; if either is missing,
		// the row shows no rain delay.
		if (mSelectedController.isRainDelayEnabled() && rainDelayExpiryDate != null)
		{
			rainDelayText = IrrigationUtils.getRainDelayExpiryText(getContext(), rainDelayExpiryDate, mSelectedController.isShowRainDelayDaysOnly());
			setGlyphTintColor(mRainDelayIcon, ContextCompat.getColor(getContext(), R.color.active_blue));
		}
		else
		{
			setGlyphTintColor(mRainDelayIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
			rainDelayText = getString(R.string.irrigation_no_rain_delay);
		}

		// A pending rain delay change overrides the text. A positive desired duration, such as
		// 172800 s, becomes 2 days and a date that far ahead; 0 shows no rain delay; a negative
		// value keeps the text built from server data.
		if (IrrigationUtils.isPollingForRainDelay(mSelectedController.getId()))
		{
			IrrigationUtils.crossFadeAnimation(mRainDelayIcon, mRainDelayProgressBar);

			int desiredDuration = getApplicationInstance().getUberPollingManager().getDesiredIrrigationRainDelayDuration(
					mSelectedController.getId());
			if (desiredDuration > 0)
			{
				int desiredDays = convertSecondsToDays(desiredDuration);
				Date desiredDate = BaseDateUtils.getFutureDate(desiredDays);

				rainDelayText = IrrigationUtils.getRainDelayExpiryText(getContext(), desiredDate, mSelectedController.isShowRainDelayDaysOnly());
			}
			else if (desiredDuration == 0)
			{
				rainDelayText = getString(R.string.irrigation_no_rain_delay);
			}
		}
		else
		{
			IrrigationUtils.crossFadeAnimation(mRainDelayProgressBar, mRainDelayIcon);
		}

		mRainDelayText.setText(rainDelayText);
	}

	private void updateSeasonalAdjust()
	{
		if (!mSelectedController.isSupportsSeasonalAdjustment())
		{
			mSeasonalAdjustPropertyRow.setVisibility(View.GONE);
			return;
		}

		mSeasonalAdjustPropertyRow.setVisibility(View.VISIBLE);

		String seasonalAdjustText;
		int seasonalAdjust = mSelectedController.getSeasonalAdjustmentPercentage();

		// Enabled with 0 percent counts as no adjustment. The sign picks the positive or negative
		// format string, and each is filled with the raw percentage.
		if (mSelectedController.isSeasonalAdjustmentEnabled() && seasonalAdjust != 0)
		{
			setGlyphTintColor(mSeasonalAdjustIcon, ContextCompat.getColor(getContext(), R.color.active_blue));
			if (seasonalAdjust > 0)
			{
				seasonalAdjustText = String.format(getActivity().getString(R.string.irrigation_positive_seasonal_adjust), seasonalAdjust);
			}
			else
			{
				seasonalAdjustText = String.format(getActivity().getString(R.string.irrigation_negative_seasonal_adjust), seasonalAdjust);
			}
		}
		else
		{
			setGlyphTintColor(mSeasonalAdjustIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
			seasonalAdjustText = getString(R.string.irrigation_no_seasonal_adjust);
		}

		mSeasonalAdjustText.setText(seasonalAdjustText);
	}

	@Override
	public void doHandlePollingStarted(Bundle extraData)
	{
		// Acts only on polling events that carry a request class name and the selected
		// controller's id; events for other controllers return here.
		String requestClassName = extraData.getString("PROPERTY_REQUEST_CLASS");

		if (requestClassName == null)
		{
			return;
		}

		int controllerId = extraData.getInt("COMPLETED_ID");

		if (controllerId != mSelectedController.getId())
		{
			return;
		}

		// Standby and rain delay events redraw their own row. Zone and schedule events redraw the
		// list only while its tab shows, and a stop-watering event matches either tab.
		if (requestClassName.equals(TurnOnOffIrrigationControllerRequest.class.getCanonicalName()))
		{
			updateStandby();
		}
		else if (requestClassName.equals(SetIrrigationRainDelayRequest.class.getCanonicalName()))
		{
			updateRainDelay();
		}
		else if ((requestClassName.equals(StopIrrigationWateringRequest.class.getCanonicalName()) || requestClassName.equals(
				TurnOnIrrigationZonesRequest.class.getCanonicalName())) && mSelectedTab == 0)
		{
			updateZonesUI();
		}
		else if ((requestClassName.equals(StopIrrigationWateringRequest.class.getCanonicalName()) || requestClassName.equals(
				StartIrrigationScheduleRequest.class.getCanonicalName())) && mSelectedTab == 1)
		{
			updateSchedulesUI();
		}

		// Also reached when no branch above matched, as long as the class and id checks passed.
		startAnimations();
	}

	@Override
	public Set<Integer> getPollingIds()
	{
		// Ids for the pulse animations. On the zones tab these are every zone id being turned on
		// for this controller; on the schedules tab, the one animation id derived from the
		// schedule being started.
		Set<Integer> ids = new HashSet<>();

		if (mSelectedController != null)
		{
			if (mSelectedTab == 0)
			{
				if (getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(
						mSelectedController.getId()) != null)
				{
					ids.addAll(getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(
							mSelectedController.getId()));
				}
			}
			else if (mSelectedTab == 1)
			{
				String id = getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().get(
						mSelectedController.getId());
				if (id != null)
				{
					ids.add(IrrigationUtils.getScheduleAnimId(mSelectedController, id));
				}
			}
		}

		return ids;
	}

	@Override
	public boolean isPolling()
	{
		if (mSelectedController == null)
		{
			return false;
		}

		// True while any of these four command kinds for the selected controller awaits
		// confirmation; onStart and the delayed refresh skip fetching in that case.
		return IrrigationUtils.isPollingForStandby(mSelectedController.getId())
				|| IrrigationUtils.isPollingForRainDelay(mSelectedController.getId())
				|| IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())
				|| IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId());
	}

	@Override
	public SwipeRefreshLayout getRefreshableView()
	{
		return mSwipeRefreshLayout;
	}

	@Override
	public boolean hasFragmentActionBarSpinner()
	{
		// With one or no controller there is no spinner, and hasTitle returns true so the screen
		// title shows instead.
		return mIrrigationControllers.size() > 1;
	}

	private void updateSpinner()
	{
		// Names are kept in the same order as mIrrigationControllers, so a spinner position
		// indexes both.
		mControllersName = new ArrayList<>();

		for (IrrigationControllerItem item : mIrrigationControllers)
		{
			mControllersName.add(item.getControllerName());
		}

		MainActivity mainActivity = (MainActivity) getActivity();

		// Without an attached activity, the position falls back to 0.
		if (mainActivity == null)
		{
			mSelectedControllerPosition = 0;
		}
		else
		{
			mSelectedControllerPosition = mainActivity.getSelectedIndex(IrrigationControllerItem.class);
		}

		getAlarmActivity().updateSpinner(mControllersName, mSelectedControllerPosition);
		getAlarmActivity().updateForFragmentProperties(this);
	}

	@Override
	public void onItemSelected(int position, boolean logAnalytics, boolean bySwipe)
	{
		updateSelectedSpinnerItem(position);
	}

	private void updateSelectedSpinnerItem(int position)
	{
		if (mFirstTime)
		{
			mFirstTime = false;
		}
		else
		{
			((MainActivity) getActivity()).setSelectedIndex(IrrigationControllerItem.class, position);
			// The index is stored in the activity first, because updateUI reads the selection back
			// from there.
			mSelectedController = mIrrigationControllers.get(position);

			// Drop the existing rows and animations so the views are rebuilt for the new controller.
			mZoneViewItems.clear();
			mScheduleViewItems.clear();
			stopAnimations(false);

			updateUI();
		}
	}

	@Override
	public boolean hasTitle()
	{
		return !hasFragmentActionBarSpinner();
	}

	@Override
	public void doRefresh()
	{
		// -1 means no customer is selected, and then nothing is queued.
		int customerId = getSelectedCustomerId();

		if (customerId != -1)
		{
			ArrayList<Integer> controllerStatusCompletedIds = new ArrayList<>();
			Bundle extraData = new Bundle();

			// The selected controller's id goes into COMPLETED_IDS. For example, a fetch issued
			// while controller 12 is selected redraws on return only if 12 is still selected.
			if (mIrrigationControllers.size() > 0)
			{
				controllerStatusCompletedIds.add(mIrrigationControllers.get(((MainActivity) getActivity()).getSelectedIndex(
						IrrigationControllerItem.class)).getId());
				extraData.putIntegerArrayList("COMPLETED_IDS", controllerStatusCompletedIds);
			}

			GetIrrigationDetailsRequest irrigationControllerDetailRequest = new GetIrrigationDetailsRequest(customerId);
			irrigationControllerDetailRequest.setListener(new BaseModelRequestListener<
					GetIrrigationDetailsResponse>(irrigationControllerDetailRequest, getApplicationInstance(), extraData));

			getApplicationInstance().getRequestProcessor().queueRequest(irrigationControllerDetailRequest);
		}

	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData)
	{
		if (response instanceof GetIrrigationDetailsResponse)
		{
			GetIrrigationDetailsResponse irrigationDetailsResponse = (GetIrrigationDetailsResponse) response;
			// The list and spinner are refreshed on every details response, even when the view
			// itself is not redrawn.
			updateControllersList(irrigationDetailsResponse);

			ArrayList<Integer> completedIds = extraData.getIntegerArrayList("COMPLETED_IDS");

			if (mIrrigationControllers.size() == 0)
			{
				showNoControllersState();
			}
			else
			{
				// Redraws when nothing was selected before, or when this response was requested
				// for the current selection. A response without COMPLETED_IDS, sent when the list
				// was empty, redraws only in the null case.
				boolean updateView = mSelectedController == null || (completedIds != null && completedIds.contains(
						mSelectedController.getId()));
				if (updateView)
				{
					updateUI();
				}
				hideLoadingBar();
				// Each handled response arms another delayed refresh.
				scheduleRefresh();
			}
		}
	}

	private void scheduleRefresh()
	{
		if (mIrrigationControllers.isEmpty())
		{
			return;
		}

		// The result is used as a postDelayed delay in milliseconds; zero or less arms nothing.
		long refreshToLookForward = IrrigationUtils.determineRefreshDelay(BaseDateUtils.getCurrentTimeUtc().getTime(),
				mIrrigationControllers);
		if (refreshToLookForward > 0)
		{
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Checked when the callback runs, so a command that began polling during the
					// wait stops this fetch.
					if (!isPolling())
					{
						doRefresh();
					}
				}
			}, refreshToLookForward);
		}
	}

	@Override
	public boolean isUpdateRelevant(String requestClassName)
	{
		return GetIrrigationDetailsRequest.class.getCanonicalName().equals(requestClassName);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Cancelling here also fires the end callback on each animator.
		for (ObjectAnimator animator : mAnimators)
		{
			animator.cancel();
		}
		mAnimators.clear();
		// Drops pending delayed refreshes so none fires after the fragment stops.
		mHandler.removeCallbacksAndMessages(null);
	}

	// ** DIALOGS *** //

	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Each branch acts only on the confirmed result code and takes the target controller from
		// the CONTROLLER_ID extra, not from mSelectedController.
		case REQUEST_CODE_CONFIRM_STOP_ALL_WATERING:
			if (resultCode == DIALOG_RESULT_CONFIRMED)
			{
				Bundle extras = data.getBundleExtra("extra_args");
				int controllerId = extras.getInt("CONTROLLER_ID");

				StopIrrigationWateringRequest stopWateringRequest = new StopIrrigationWateringRequest(
						getSelectedCustomerId(), controllerId);
				stopWateringRequest.setListener(new StopIrrigationWateringRequestListener(stopWateringRequest,
						getApplicationInstance(), controllerId, "Feature Screen"));

				getApplicationInstance().getRequestProcessor().queueRequest(stopWateringRequest);
			}
			break;
		case REQUEST_CODE_CONFIRM_STANDBY_MODE:
			if (resultCode == DIALOG_RESULT_CONFIRMED)
			{
				Bundle extras = data.getBundleExtra("extra_args");
				int controllerId = extras.getInt("CONTROLLER_ID");
				// The dialog's boolean maps to a status: true gives STANDBY, false gives ONLINE.
				int newStatus = extras.getBoolean("STANDBY_MODE") ? CONTROLLER_STATUS_STANDBY
						: CONTROLLER_STATUS_ONLINE;

				// Skips the request when the chosen mode equals the effective status, such as
				// choosing standby while a standby change is already pending.
				if (newStatus != getControllerStatus())
				{
					TurnOnOffIrrigationControllerRequest request = new TurnOnOffIrrigationControllerRequest(
							getSelectedCustomerId(), controllerId, newStatus);
					request.setListener(new TurnOnOffIrrigationControllerRequestListener(request,
							getApplicationInstance(), controllerId, newStatus, "Feature Screen"));
					getApplicationInstance().getRequestProcessor().queueRequest(request);

					showProgressIndicator(false);
				}
			}
			break;
		case REQUEST_CODE_SELECT_RAIN_DELAY_DURATION:
			if (resultCode == DIALOG_RESULT_CONFIRMED)
			{
				Bundle extras = data.getBundleExtra("extra_args");

				int controllerId = extras.getInt("CONTROLLER_ID");
				// The dialog returns days. -1 means no choice and returns before any request;
				// otherwise days become seconds, so 3 gives 259200.
				int selectedDays = extras.getInt("selected_single_choice_item");
				int selectedSeconds = selectedDays * SECONDS_IN_A_DAY;

				if (selectedDays == -1)
				{
					return;
				}

				SetIrrigationRainDelayRequest rainDelayRequest = new SetIrrigationRainDelayRequest(
						getSelectedCustomerId(), controllerId, selectedSeconds);
				rainDelayRequest.setListener(new SetIrrigationRainDelayRequestListener(rainDelayRequest,
						getApplicationInstance(), controllerId, selectedSeconds, "Feature Screen"));
				getApplicationInstance().getRequestProcessor().queueRequest(rainDelayRequest);

				showProgressIndicator(false);
			}
			break;
		case REQUEST_CODE_START_SCHEDULE:
			if (resultCode == DIALOG_RESULT_CONFIRMED)
			{
				Bundle extras = data.getBundleExtra("extra_args");

				int controllerId = extras.getInt("CONTROLLER_ID");
				String scheduleId = extras.getString("SCHEDULE_ID");
				// A null or empty schedule id sends nothing and leaves the progress indicator off.
				if (!BaseStringUtils.isNullOrEmpty(scheduleId))
				{
					StartIrrigationScheduleRequest startScheduleRequest = new StartIrrigationScheduleRequest(
							getSelectedCustomerId(), controllerId, scheduleId);
					startScheduleRequest.setListener(new StartIrrigationScheduleRequestListener(startScheduleRequest,
							getApplicationInstance(), controllerId, scheduleId, "Feature Screen"));
					getApplicationInstance().getRequestProcessor().queueRequest(startScheduleRequest);

					showProgressIndicator(false);
				}

			}
		}
	}

	// *** HELPERS *** //

	private void switchToZonesTab()
	{
		// The list is redrawn before the tab indicators swap, and the schedules switch below
		// follows the same order.
		updateZonesUI();
		mZonesTabIndicator.setVisibility(View.VISIBLE);
		mSchedulesTabIndicator.setVisibility(View.INVISIBLE);
	}

	private void switchToSchedulesTab()
	{
		updateSchedulesUI();
		mZonesTabIndicator.setVisibility(View.INVISIBLE);
		mSchedulesTabIndicator.setVisibility(View.VISIBLE);
	}

	private void disableViews(View... views)
	{
		for (View view : views)
		{
			// 0.4 alpha dims the view; setEnabled changes only this view, not its children.
			view.setAlpha(0.4f);
			view.setEnabled(false);
		}
	}

	private void enableViews(View... views)
	{
		for (View view : views)
		{
			view.setAlpha(1f);
			view.setEnabled(true);
		}
	}

	private void updateZonesUI()
	{
		// The water-all row shows only with permission and multi-zone support;
		// shouldEnableWaterAllZonesRow then decides whether it is dimmed.
		boolean showWaterAllZones = hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION) && mSelectedController.isSupportsStartMultipleZones();

		if (showWaterAllZones)
		{
			mWaterAllZonesRow.setVisibility(View.VISIBLE);
			if (shouldEnableWaterAllZonesRow())
			{
				enableViews(mWaterAllZonesRow);
			}
			else
			{
				disableViews(mWaterAllZonesRow);
			}
		}
		else
		{
			mWaterAllZonesRow.setVisibility(View.GONE);
		}

		mNoItemsText.setVisibility(View.GONE);

		updateStopWateringText();

		ArrayList<IrrigationZoneItem> zones = mSelectedController.getZones();

		if (zones != null && !zones.isEmpty())
		{
			mNoItemsText.setVisibility(View.GONE);

			// A count mismatch, including an empty row list after a tab or controller switch,
			// rebuilds every row and stops old animations. Otherwise each existing row refreshes
			// from the zone with the same id.
			if (zones.size() != mZoneViewItems.size())
			{
				mZonesListContainer.removeAllViews();
				mZoneViewItems.clear();
				stopAnimations();

				for (IrrigationZoneItem zoneItem : zones)
				{
					ZoneViewItem viewItem = new ZoneViewItem(zoneItem);
					mZoneViewItems.add(viewItem);
					mZonesListContainer.addView(viewItem.getRow());
				}
			}
			else
			{
				for (ZoneViewItem viewItem : mZoneViewItems)
				{
					for (IrrigationZoneItem zoneItem : zones)
					{
						if (viewItem.getZoneItem().getZoneId() == zoneItem.getZoneId())
						{
							viewItem.refreshView(zoneItem);
							break;
						}
					}
				}
			}
		}
		else
		{
			// No zones clears the rows, shows the no-zones text and also hides water-all.
			mZonesListContainer.removeAllViews();
			mNoItemsText.setText(R.string.irrigation_no_zones);
			mNoItemsText.setVisibility(View.VISIBLE);
			mWaterAllZonesRow.setVisibility(View.GONE);
		}
	}

	private boolean shouldEnableWaterAllZonesRow()
	{
		// Water-all is blocked while any zone waters, a zone start or schedule start is pending,
		// or the controller is offline.
		return !mSelectedController.isChildZoneWatering()
				&& !IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId()) &&
				!isControllerOffline() && !IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId());
	}

	private void updateStopWateringText()
	{
		// Cases are checked in order, so offline wins. Active watering with no stop pending shows
		// a tappable stop only when stop-all is supported. A pending start shows a disabled
		// starting label, and a pending stop a disabled stopping label.
		if (isControllerOffline())
		{
			IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
		}
		else if (mSelectedController.isChildZoneWatering()
				&& !IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()))
		{
			if (mSelectedController.isSupportsStopAllWatering())
			{
				IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
				mStopAllWateringText.setEnabled(true);
				mStopAllWateringText.setText(R.string.irrigation_stop_watering);
			}
			else
			{
				IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
			}
		}
		else if (IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId())
				|| IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId()))
		{
			IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
			mStopAllWateringText.setText(R.string.irrigation_starting);
			mStopAllWateringText.setEnabled(false);
		}
		else if (IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()))
		{
			IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
			mStopAllWateringText.setText(R.string.irrigation_stopping);
			mStopAllWateringText.setEnabled(false);
		}
		else
		{
			IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
		}
	}

	private void updateSchedulesUI()
	{
		// Water-all belongs to the zones tab, so it is hidden here.
		mWaterAllZonesRow.setVisibility(View.GONE);
		updateStopWateringText();

		ArrayList<IrrigationScheduleItem> schedules = mSelectedController.getSchedules();

		if (schedules == null || schedules.isEmpty())
		{
			String noItemsText;

			switch(mSelectedController.getScheduleAliasEnum())
			{
				case PROGRAM:
					noItemsText = getString(R.string.irrigation_no_programs);
					break;
				default:
					noItemsText = getString(R.string.irrigation_no_schedules);
					break;
			}
			mZonesListContainer.removeAllViews();
			mNoItemsText.setText(noItemsText);
			mNoItemsText.setVisibility(View.VISIBLE);
		}
		else
		{
			mNoItemsText.setVisibility(View.GONE);

			// Same rebuild-or-refresh rule as the zones list. Rows match by schedule id using
			// equals, since the ids are strings.
			if (schedules.size() != mScheduleViewItems.size())
			{
				mZonesListContainer.removeAllViews();
				mScheduleViewItems.clear();

				for (IrrigationScheduleItem scheduleItem : schedules)
				{
					ScheduleViewItem viewItem = new ScheduleViewItem(scheduleItem);
					mScheduleViewItems.add(viewItem);
					mZonesListContainer.addView(viewItem.getRow());
				}
			}
			else
			{
				for (ScheduleViewItem viewItem : mScheduleViewItems)
				{
					for (IrrigationScheduleItem scheduleItem : schedules)
					{
						if (viewItem.getScheduleItem().getScheduleId().equals(scheduleItem.getScheduleId()))
						{
							viewItem.refreshView(scheduleItem);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Uses only the reported status, unlike getControllerStatus, so a pending standby change does
	 * not affect the offline check.
	 */
	private boolean isControllerOffline()
	{
		return mSelectedController.getControllerStatus() == CONTROLLER_STATUS_OFFLINE;
	}

	/**
	 * The reported status, replaced by the polling manager's desired state while a standby change
	 * polls and a desired state other than NONE is recorded.
	 */
	private int getControllerStatus()
	{
		int controllerStatus = mSelectedController.getControllerStatus();

		if (IrrigationUtils.isPollingForStandby(mSelectedController.getId()))
		{
			int desiredStatus = getApplicationInstance().getUberPollingManager().getDesiredIrrigationControllerState(
					mSelectedController.getId());
			if (desiredStatus != CONTROLLER_STATUS_NONE)
			{
				controllerStatus = desiredStatus;
			}
		}

		return controllerStatus;
	}

	private AlarmDialogFragmentNew createStandbyConfirmationDialog(final boolean standbyMode)
	{
		return IrrigationStandbyDialog.newInstance(getListenerTag(), REQUEST_CODE_CONFIRM_STANDBY_MODE,
				mSelectedController.getId(), standbyMode);
	}

	private AlarmDialogFragmentNew createSelectRainDelayDurationDialog(final int maxDays, final int currentRainDelay)
	{
		return IrrigationSelectRainDelayDurationDialog.newInstance(getListenerTag(), REQUEST_CODE_SELECT_RAIN_DELAY_DURATION,
				mSelectedController.getId(), maxDays, currentRainDelay, mSelectedController.isShowRainDelayDaysOnly());
	}

	/**
	 * Integer division truncates, so 100000 s gives 1 day.
	 */
	private int convertSecondsToDays(int seconds)
	{
		return seconds / SECONDS_IN_A_DAY;
	}

	@Override
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	public int getTitleResource()
	{
		return R.string.menu_irrigation;
	}

	@Override
	protected boolean usesLoadingBar()
	{
		return true;
	}

	/**
	 * One zone row in the shared container. The constructor inflates and wires it once, and
	 * refreshView redraws its texts, progress wheel and enabled state from each newer zone item.
	 */
	public class ZoneViewItem
	{
		private IrrigationZoneItem mmZoneItem;

		private ProgressPulseAnimation mAnim;

		private ObjectAnimator mmAnimator;

		private View mmRow;

		private FrameLayout mmProgressWheelContainer;

		private ProgressBar mmProgressRing;

		private RelativeLayout mmProgressWheelLayout;
		private RelativeLayout mmStartWateringRingLayout;

		private TextView mmZoneNameText;
		private TextView mmZoneTextDesc1;
		private TextView mmZoneTextDesc2;

		public ZoneViewItem(IrrigationZoneItem zoneItem)
		{
			mmZoneItem = zoneItem;
			// Inflated without attaching; updateZonesUI adds the row to the container.
			mmRow = LayoutInflater.from(getContext()).inflate(R.layout.irrigation_list_item, mZonesListContainer, false);

			mmProgressWheelContainer = (FrameLayout) mmRow.findViewById(R.id.progress_wheel_container);

			mmProgressWheelLayout = (RelativeLayout) mmRow.findViewById(R.id.card_irrigation_watering_progress_wheel_small);
			mmStartWateringRingLayout = (RelativeLayout) mmRow.findViewById(R.id.card_irrigation_start_watering_ring_small);

			mmZoneNameText = (TextView) mmRow.findViewById(R.id.title_text);
			mmZoneTextDesc1 = (TextView) mmRow.findViewById(R.id.subtitle_text_1);
			mmZoneTextDesc2 = (TextView) mmRow.findViewById(R.id.subtitle_text_2);

			mmProgressRing = (ProgressBar) mmRow.findViewById(R.id.irrigation_progress_bar_small);

			mmProgressWheelContainer.setVisibility(View.VISIBLE);
			mmZoneTextDesc1.setVisibility(View.VISIBLE);

			if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
			{
				// Tapping the progress wheel of a watering zone asks to stop all watering on the
				// controller.
				mmProgressWheelLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(getListenerTag(),
								REQUEST_CODE_CONFIRM_STOP_ALL_WATERING, mSelectedController.getId()));
					}
				});
			}

			// The pulse animation is registered under the zone id, the same id getPollingIds
			// reports for pending zone starts. It starts at once if this zone is already being
			// turned on.
			mAnim = new ProgressPulseAnimation(new View[]{mmRow});
			registerAnimation(zoneItem.getZoneId(), mAnim);
			if (IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId()))
			{
				mAnim.start();
			}

			// The constructor ends with a full refresh, so a new row and an updated row are drawn
			// by the same code.
			refreshView(zoneItem);
		}

		// Separate refresh call to isolate and update the parts affected by live updates
		public void refreshView(IrrigationZoneItem zoneItem)
		{
			mmZoneItem = zoneItem;

			// Once this zone is no longer being turned on, its pulse stops.
			if (!IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId()))
			{
				stopAnimation(zoneItem.getZoneId());
			}

			mmZoneNameText.setText(mmZoneItem.getZoneName());

			if (mmZoneItem.isCurrentlyWatering())
			{
				enableViews(mmRow);

				// The duration is in seconds and truncated to whole minutes, so 150 s shows 2
				// minutes; the minute count also picks the plural form.
				int wateringTimeMinutes = mmZoneItem.getLastWateringDuration() / 60;

				mmZoneTextDesc2.setVisibility(View.VISIBLE);
				mmZoneTextDesc2.setText(getResources().getQuantityString(R.plurals.irrigation_watering_for_minutes, wateringTimeMinutes,
						wateringTimeMinutes));

				IrrigationUtils.fadeInToVisibleAnimation(mmProgressWheelLayout);
				// The wheel stays visible while offline but ignores taps.
				if (isControllerOffline())
				{
					mmProgressWheelLayout.setEnabled(false);
				}
				else
				{
					mmProgressWheelLayout.setEnabled(true);
				}

				Date beginWaterTime = mmZoneItem.getWaterBeginTimeUtcParsed();

				if (beginWaterTime != null)
				{
					mmZoneTextDesc1.setText(String.format(getString(R.string.irrigation_started_at),
							StringUtils.getHoursTimeFormatted(getContext(), beginWaterTime.getTime())));

					// Each row replaces its own earlier animator, and onStop cancels every listed one.
					if (mmAnimator != null)
					{
						// Listeners come off before cancel, so the replaced animator's end
						// callback cannot set the finished text on this row.
						mmAnimator.removeAllListeners();
						mmAnimator.cancel();
						mAnimators.remove(mmAnimator);
					}
					// The new animator drives the ring from the start time and last watering
					// duration, and it is listed so onStop can cancel it.
					mmAnimator = IrrigationUtils.buildProgressWheelAnimator(mmProgressRing, beginWaterTime, mmZoneItem.getLastWateringDuration());
					mAnimators.add(mmAnimator);
					mmAnimator.addListener(new Animator.AnimatorListener()
					{

						@Override
						public void onAnimationStart(Animator animation)
						{
							// No-op
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
							// No-op
						}

						// Android also calls onAnimationEnd after cancel(). When onStop cancels
						// this animator, this row therefore also switches to the finished-watering
						// text.
						@Override
						public void onAnimationEnd(Animator animation)
						{
							mmZoneTextDesc1.setText(R.string.irrigation_finished_watering);
							mmZoneTextDesc2.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
							// No-op
						}
					});

					mmAnimator.start();
				}
			}
			else
			{
				Date waterEndTime = mmZoneItem.getWaterEndTimeUtcParsed();
				if (waterEndTime != null)
				{
					// An end time equal to this fixed date shows the start-watering prompt; any
					// other parsed date shows last-watered text, and a null one leaves the
					// previous text.
					if (waterEndTime.equals(new Date(100, 0, 1)))
					{
						mmZoneTextDesc1.setText(getString(R.string.irrigation_start_watering));
					}
					else
					{
						mmZoneTextDesc1.setText(IrrigationUtils.getLastWateredText(getContext(), waterEndTime, true));
					}
				}
				mmZoneTextDesc2.setVisibility(View.GONE);
				mmStartWateringRingLayout.setVisibility(hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION) ? View.VISIBLE : View.GONE);

				boolean pollingForTurnOnZones = IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(),
						mmZoneItem.getZoneId());
				// A pending start for this zone shows the wheel without accepting taps.
				if (pollingForTurnOnZones)
				{
					IrrigationUtils.fadeInToVisibleAnimation(mmProgressWheelLayout);
					mmProgressWheelLayout.setEnabled(false);
				}
				else
				{
					IrrigationUtils.fadeOutToGoneAnimation(mmProgressWheelLayout);
					mmStartWateringRingLayout.setEnabled(true);
				}

				// The row is dimmed and its start ring disabled when another zone waters (unless
				// this zone's start is pending), the zone is disabled, or a schedule start is
				// pending.
				if ((mSelectedController.isChildZoneWatering() && !pollingForTurnOnZones) || !zoneItem.isEnabled()
						|| IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId()))
				{
					disableViews(mmRow);
					mmStartWateringRingLayout.setEnabled(false);
				}
				else
				{
					enableViews(mmRow);
					// A tap opens the run screen for this zone only with permission, an online
					// controller and no zone start pending on it; otherwise the listener is
					// removed.
					if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION) && !isControllerOffline()
							&& !IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId()))
					{
						mmRow.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								ArrayList<Integer> zoneIds = new ArrayList<>();
								zoneIds.add(mmZoneItem.getZoneId());
								// mmZoneItem is read at tap time, so the latest refreshed zone is
								// used.
								startNewFragment(IrrigationRunZonesFragment.newInstance(mSelectedController, zoneIds, false), true);
							}
						});
					}
					else
					{
						mmRow.setOnClickListener(null);
						mmStartWateringRingLayout.setEnabled(false);
					}
				}
			}
		}

		public View getRow()
		{
			return mmRow;
		}

		public IrrigationZoneItem getZoneItem()
		{
			return mmZoneItem;
		}
	}

	/**
	 * One schedule row in the shared container. A tap asks to start the schedule, and refreshView
	 * sets the status text, progress bar and clickability from each newer schedule item.
	 */
	private class ScheduleViewItem
	{
		private IrrigationScheduleItem mmScheduleItem;

		private ProgressPulseAnimation mAnim;

		private View mmRow;

		private FrameLayout mmScheduleIconContainer;

		private ImageView mmScheduleIcon;

		private ProgressBar mmScheduleProgressBar;

		private TextView mmZoneNameText;
		private TextView mmStatusText;

		public ScheduleViewItem(IrrigationScheduleItem scheduleItem)
		{
			mmScheduleItem = scheduleItem;

			mmRow = LayoutInflater.from(getContext()).inflate(R.layout.irrigation_list_item, mZonesListContainer, false);

			mmZoneNameText = (TextView) mmRow.findViewById(R.id.title_text);
			mmStatusText = (TextView) mmRow.findViewById(R.id.subtitle_text_1);
			mmScheduleIconContainer = (FrameLayout) mmRow.findViewById(R.id.schedules_icon_container);
			mmScheduleIcon = (ImageView) mmRow.findViewById(R.id.schedules_info_icon);
			mmScheduleProgressBar = (ProgressBar) mmRow.findViewById(R.id.schedules_progress_bar);

			mmScheduleIconContainer.setVisibility(View.VISIBLE);

			// The listener is always set; enableDisableRow decides whether taps reach it through
			// mmRow.setEnabled.
			mmRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String dialogText;

					switch(mSelectedController.getScheduleAliasEnum())
					{
						case PROGRAM:
							// The confirmation text is built from the schedule stored when the row
							// is tapped.
							dialogText = getString(R.string.irrigation_start_program_confirmation, mmScheduleItem.getScheduleName());
							break;
						default:
							dialogText = getString(R.string.irrigation_start_schedule_confirmation, mmScheduleItem.getScheduleName());
							break;
					}

					showFragmentDialog(IrrigationStartScheduleConfirmationDialog.newInstance(getListenerTag(),
							REQUEST_CODE_START_SCHEDULE, mSelectedController.getId(), mmScheduleItem.getScheduleId(),
							dialogText));
				}
			});

			// The animation id is derived from the controller and schedule id in the same way
			// getPollingIds derives it.
			int animationId = IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId());
			mAnim = new ProgressPulseAnimation(new View[]{mmRow});
			registerAnimation(animationId, mAnim);
			if (IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(), mmScheduleItem.getScheduleId()))
			{
				mAnim.start();
			}

			refreshView(scheduleItem);
		}

		// Separate refresh call to isolate and update the parts affected by live updates
		public void refreshView(IrrigationScheduleItem scheduleItem)
		{
			mmScheduleItem = scheduleItem;

			mmZoneNameText.setText(scheduleItem.getScheduleName());

			if (!IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(), mmScheduleItem.getScheduleId()))
			{
				stopAnimation(IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId()));
			}

			if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
			{
				mmScheduleIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				mmScheduleIcon.setVisibility(View.GONE);
			}

			// A watering schedule stays at full opacity but ignores taps. It shows stopping while
			// a stop polls, otherwise a progress bar with the info icon hidden.
			if (scheduleItem.isScheduleCurrentlyWatering())
			{
				enableDisableRow(true, false);

				if (IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()))
				{
					mmScheduleProgressBar.setVisibility(View.GONE);
					setStatus(R.string.irrigation_stopping);
				}
				else
				{
					mmScheduleProgressBar.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the icon's space, so the progress bar takes its place
					// without shifting the layout.
					mmScheduleIcon.setVisibility(View.INVISIBLE);

					setStatus(R.string.irrigation_running);
				}
			}
			else
			{
				mmScheduleProgressBar.setVisibility(View.GONE);

				// Schedules without command support are dimmed and ignore taps. With support, the
				// state follows pending work in order: this schedule starting, then any other
				// pending command or active watering, then idle, where taps need permission and an
				// online controller.
				if (mmScheduleItem.isSupportsCommands())
				{
					if (IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(),
							mmScheduleItem.getScheduleId()))
					{
						enableDisableRow(true, false);

						startAnimation(IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId()));
						setStatus(R.string.irrigation_starting);
					}
					else if (IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId())
							|| IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId())
							|| IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())
							|| mSelectedController.isChildZoneWatering())
					{
						enableDisableRow(false, false);
						mmStatusText.setVisibility(View.GONE);
					}
					else
					{
						enableDisableRow(true, hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)
								&& !isControllerOffline());
						mmStatusText.setVisibility(View.GONE);
					}
				}
				else
				{
					enableDisableRow(false, false);
					mmStatusText.setVisibility(View.GONE);
				}
			}
		}

		private void setStatus(int resourceId)
		{
			mmStatusText.setText(resourceId);
			mmStatusText.setVisibility(View.VISIBLE);
		}

		private void enableDisableRow(boolean enableView, boolean enableClick)
		{
			// Opacity and tappability are set separately. enableViews would enable the row, so the
			// final setEnabled decides taps; for example, (true, false) gives a full-opacity row
			// that ignores taps.
			if (enableView)
			{
				enableViews(mmRow);
			}
			else
			{
				disableViews(mmRow);
			}
			mmRow.setEnabled(enableClick);
		}

		public View getRow()
		{
			return mmRow;
		}

		public IrrigationScheduleItem getScheduleItem()
		{
			return mmScheduleItem;
		}
	}
}
