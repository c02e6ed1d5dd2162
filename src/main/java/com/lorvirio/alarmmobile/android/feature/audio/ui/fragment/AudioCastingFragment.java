/*
 * Main casting page: a ViewPager of audio sources sits above a RecyclerView of zones, each with a
 * checkbox and volume control. Both are driven by an AudioCastingPresenterImpl built with the
 * selected zone id from the arguments. Page changes, select or deselect all, zone checks, mutes
 * and released volume values go to the presenter, zone events keyed by adapter position. The
 * presenter pushes lists back through setAudioSourcesAdapter and setAudioZonesAdapter, and toggles
 * the polling overlay through setClickable. An InactivityTrackingFrameLayout calls onTimeout after
 * a delay that is longer while accessibility is enabled; the accessibility listener added in
 * onCreateView is removed in onDestroyView.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.view.ViewPagerIconsLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that contains the main audio page UI for casting.
 */
public class AudioCastingFragment extends AlarmMvpFragment<AudioClient, AudioCastingView, AudioCastingPresenter> implements AudioCastingView, InactivityTrackingFrameLayout.TimeoutListener
{
	private static final String EXTRA_AUDIO_SELECTED_UNIQUE_ID = "EXTRA_AUDIO_SELECTED_UNIQUE_ID";
	/**
	 * Delays passed to the inactivity layout: TIMEOUT_2, which is 5 * 1000 = 5000, while
	 * accessibility is enabled, and TIMEOUT_1, which is 1800, otherwise.
	 */
	private static final int TIMEOUT_1  = 1800;
	private static final int TIMEOUT_2  = 5 * 1000;
	private RecyclerView               mAudioZonesRecyclerView;
	private ViewPager                  mAudioSourcesViewPager;
	private ViewPagerIconsLayout       mPagerIconsLayout;
	private AudioPollingAnimationHelper mPollingAnimationHelper;
	private InactivityTrackingFrameLayout mInactivityTrackingFrameLayout;

	private AudioSourcePagerAdapter mAudioSourcePagerAdapter;
	private AudioZonesAdapter       mAudioZonesAdapter;

	private AccessibilityManager mAccessibilityManager;
	private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;

	public static AudioCastingFragment newInstance(String selectedZoneUniqueId)
	{
		Bundle arguments = new Bundle();
		arguments.putString(EXTRA_AUDIO_SELECTED_UNIQUE_ID, selectedZoneUniqueId);

		AudioCastingFragment audioCastingFragment = new AudioCastingFragment();
		audioCastingFragment.setArguments(arguments);

		return audioCastingFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created in onCreate, so the zones adapter and its list outlive view recreation.
		// onCreateView attaches it to each new RecyclerView.
		mAudioZonesAdapter = new AudioZonesAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.audio_casting_fragment, container, false);
		mAudioZonesRecyclerView = view.findViewById(R.id.audio_zones_recycler_view);
		mAudioSourcesViewPager = view.findViewById(R.id.audio_sources_view_pager);
		mPagerIconsLayout = view.findViewById(R.id.audio_pager_icons_layout);
		mInactivityTrackingFrameLayout = view.findViewById(R.id.audio_inactivity_tracking_container);

		View selectAll = view.findViewById(R.id.audio_select_all_button);
		View deselectAll = view.findViewById(R.id.audio_deselect_all_button);

		selectAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getPresenter().onSelectOrDeselectAllClicked(true);
			}
		});

		deselectAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getPresenter().onSelectOrDeselectAllClicked(false);
			}
		});

		LinearLayoutManager linearLayoutAudioZone = new LinearLayoutManager(getContext());
		mAudioZonesRecyclerView.setLayoutManager(linearLayoutAudioZone);
		mAudioZonesRecyclerView.setAdapter(mAudioZonesAdapter);

		// Only page selection matters; the presenter gets the new index to switch the current
		// source.
		mAudioSourcesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int newCurrentItem)
			{
				getPresenter().onSourceChanged(newCurrentItem);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		mPollingAnimationHelper = new AudioPollingAnimationHelper((IndeterminateProgressBarView) view.findViewById(R.id.audio_polling_progress_bar)
				, view.findViewById(R.id.audio_polling_overlay), view.findViewById(R.id.audio_polling_buttons_overlay));

		// getSystemService may return null. In that case no state listener is registered and the
		// shorter timeout is used.
		final AccessibilityManager accessibilityManager =
				(AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (accessibilityManager != null) {
			mAccessibilityManager = accessibilityManager;
			// Ignores its enabled argument and rereads isEnabled, re-arming the inactivity layout
			// with the delay for the new state.
			mAccessibilityStateChangeListener = enabled -> mInactivityTrackingFrameLayout.setListener(this, accessibilityManager.isEnabled() ? TIMEOUT_2 : TIMEOUT_1);
			accessibilityManager.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
		}
		// Sets the initial delay. The listener above only reacts to later accessibility changes.
		mInactivityTrackingFrameLayout.setListener(this, accessibilityManager != null && accessibilityManager.isEnabled() ? TIMEOUT_2 : TIMEOUT_1);

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The presenter starts its work on each onStart, after onCreateView has built all views it
		// will call back into.
		getPresenter().onStartCalled();
	}

	@Override
	public AudioCastingPresenter createPresenter()
	{
		// Without arguments, for example when the fragment was not built through newInstance, the
		// presenter gets a null zone id.
		String selectedZoneUniqueId = null;
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			selectedZoneUniqueId = arguments.getString(EXTRA_AUDIO_SELECTED_UNIQUE_ID);
		}

		return new AudioCastingPresenterImpl(getApplicationInstance(), selectedZoneUniqueId);
	}

	@Override
	public void setAudioSourcesAdapter(List<AudioSourceItem> audioSources, int currentIndex)
	{
		// Each call builds a new pager adapter rather than updating the old one. The page
		// indicator is initialised with the list size and currentIndex, so three sources at index
		// 1 give three icons with the second marked.
		mAudioSourcePagerAdapter = new AudioSourcePagerAdapter(audioSources);
		mAudioSourcesViewPager.setAdapter(mAudioSourcePagerAdapter);
		mPagerIconsLayout.init(mAudioSourcesViewPager, audioSources.size(), currentIndex);

		mAudioSourcePagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAudioZonesAdapter(List<AudioCastingAdapterItem> audioZones)
	{
		// Keeps the given list reference. updateAudioZonesAdapter only notifies, so it redraws
		// whatever that list holds at that moment.
		mAudioZonesAdapter.setZonesList(audioZones);
		mAudioZonesAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateAudioZonesAdapter()
	{
		mAudioZonesAdapter.notifyDataSetChanged();
	}

	@Override
	public void showNoAudioControllersView()
	{

	}

	/**
	 * Not clickable starts the polling overlay, optionally shown at once; becoming clickable stops
	 * it.
	 */
	@Override
	public void setClickable(boolean clickable, boolean showPollingImmediately)
	{
		if (clickable)
		{
			mPollingAnimationHelper.stopPolling();
		} else
		{
			mPollingAnimationHelper.startPolling(showPollingImmediately);
		}
	}

	@Override
	public void setListening(boolean isActivated)
	{
		// While listening, pager swiping is disabled and the activity forwards touches to the
		// inactivity layout. Passing null when listening ends stops that forwarding.
		mAudioSourcesViewPager.setEnabled(!isActivated);
		mInactivityTrackingFrameLayout.setListening(isActivated);

		// The activity may be absent, for example when the fragment is detached, so the observer
		// is set only when one exists.
		if (getAlarmActivity() != null)
		{
			getAlarmActivity().setTouchEventObserver(isActivated ? mInactivityTrackingFrameLayout : null);
		}
	}

	@Override
	public void onTimeout()
	{
		getPresenter().onTimeout();
	}

	@Override
	public void onDestroyView()
	{
		// The listener captures this fragment and the inactivity layout, so it is unregistered
		// before the fields are cleared and the view goes away.
		if (mAccessibilityManager != null)
		{
			mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
			mAccessibilityManager = null;
			mAccessibilityStateChangeListener = null;
		}
		mInactivityTrackingFrameLayout.onViewDestroyed();
		super.onDestroyView();
	}

	/**
	 * Represents a single item (Audio source) in the casting page's view pager
	 */
	private class AudioSourcePagerPage implements CardPagerPage<AudioSourceItem>
	{
		/**
		 * Holds the last bound item so the no-argument refresh can redraw it.
		 */
		AudioSourceItem mmSource;
		ImageView       mmSourceImage;
		TextView        mmSourceContentCreator;
		TextView        mmSourceName;

		View            mmView;

		AudioSourcePagerPage(AudioSourceItem source)
		{
			mmView = LayoutInflater.from(getContext()).inflate(R.layout.audio_source_pager_page, null);

			mmSourceImage = mmView.findViewById(R.id.audio_source_image);
			mmSourceContentCreator = mmView.findViewById(R.id.audio_source_content_creator);
			mmSourceName = mmView.findViewById(R.id.audio_source_name);

			// Routing through refresh also sets mmSource, so a page is never left without an item.
			refresh(source);
		}

		@Override
		public View getPage()
		{
			return mmView;
		}

		@Override
		public void refresh()
		{
			refresh(mmSource);
		}

		@Override
		public void refresh(AudioSourceItem item)
		{
			mmSource = item;
			AudioUtils.updateSourceFavoriteView(AudioCastingFragment.this, item, mmSourceName, mmSourceContentCreator, mmSourceImage, true);
		}
	}

	private class AudioSourcePagerAdapter extends BaseCardPagerAdapter<AudioSourcePagerPage, AudioSourceItem>
	{
		public AudioSourcePagerAdapter(List<AudioSourceItem> sources)
		{
			super(sources);
		}

		@Override
		public AudioSourcePagerPage getPageForItem(Context context, AudioSourceItem item)
		{
			// Each page gets its own view, built from the item given by the base adapter.
			return new AudioSourcePagerPage(item);
		}
	}

	private class AudioZoneViewHolder extends RecyclerView.ViewHolder
	{
		private LinearLayout mmCheckboxContainer;
		private CheckBox mmCheckBox;
		private TextView mmZoneName;
		private AudioVolumeView mmVolumeView;

		public AudioZoneViewHolder(View itemView)
		{
			super(itemView);
			mmCheckboxContainer = itemView.findViewById(R.id.audio_zone_checkbox_container);
			mmCheckBox = itemView.findViewById(R.id.audio_zone_checkbox);
			mmZoneName = itemView.findViewById(R.id.audio_zone_name);
			mmVolumeView = itemView.findViewById(R.id.audio_volume_selector);
		}

		/**
		 * Listeners are cleared before update binds a recycled holder. Otherwise the setChecked
		 * call in update would fire the previous item's listener and report a change for the wrong
		 * zone. The mute and percent flags are also reset on every bind.
		 */
		public void setToInitialState()
		{
			mmVolumeView.setListener(null);
			mmCheckBox.setOnCheckedChangeListener(null);
			mmCheckboxContainer.setOnClickListener(null);

			mmVolumeView.setMutable(true);
			mmVolumeView.showPercent(true);
		}

		public void update(AudioCastingAdapterItem item)
		{
			mmZoneName.setText(item.getName());

			// The volume control shows only for checked zones. The checkbox listener below changes
			// this at once, without waiting for the presenter.
			mmVolumeView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
			mmVolumeView.update(item);
			mmVolumeView.setListener(new AudioVolumeView.Listener()
			{
				@Override
				public void onMuteClicked(boolean isMuted)
				{
					// The position is read at click time, so the event goes to the row's current
					// position even after the list has shifted.
					getPresenter().onZoneMuteClicked(getAdapterPosition(), isMuted);
				}

				@Override
				public void onStartTrackingVolume()
				{

				}

				@Override
				public void onVolumeChanged(int newVolume)
				{

				}

				@Override
				public void onStopTrackingVolume(int newVolume)
				{
					// Volume is sent only when dragging stops; the start and in-between callbacks
					// do nothing, so one drag produces one presenter call.
					getPresenter().onZoneVolumeChanged(getAdapterPosition(), newVolume);
				}

				@Override
				public void onSpeakerButtonClicked()
				{

				}
			});

			// The checked state is set while no listener is attached, so binding does not report a
			// check to the presenter.
			mmCheckBox.setChecked(item.isChecked());
			mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton checkBox, boolean isChecked)
				{
					mmVolumeView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					getPresenter().onZoneChecked(getAdapterPosition(), isChecked);
				}
			});

			// Tapping the whole container flips the checkbox, which runs the checked listener
			// exactly as a direct tap would.
			mmCheckboxContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mmCheckBox.setChecked(!mmCheckBox.isChecked());
				}
			});
		}
	}

	private class AudioZonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * Starts empty. setZonesList may store null, which getItemCount treats as zero items.
		 */
		private List<AudioCastingAdapterItem> mmItems = new ArrayList<>();

		public AudioZonesAdapter()
		{
		}

		public void setZonesList(List<AudioCastingAdapterItem> zones)
		{
			mmItems = zones;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_zone_checkbox_item, viewGroup, false);
			return new AudioZoneViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			AudioZoneViewHolder audioZoneViewHolder = (AudioZoneViewHolder) viewHolder;
			// The item is read at the holder's adapter position rather than the position argument.
			AudioCastingAdapterItem adaperItem = mmItems.get(viewHolder.getAdapterPosition());

			audioZoneViewHolder.setToInitialState();
			audioZoneViewHolder.update(adaperItem);
		}

		@Override
		public int getItemCount()
		{
			return mmItems == null ? 0 : mmItems.size();
		}
	}

	/*
	Screen title & options menu
	 */
	@Override
	public int getTitleResource()
	{
		// The title, back arrow and no-history flags below tell the host how to present this
		// screen.
		return R.string.menu_audio;
	}

	@Override
	public boolean hasTitle()
	{
		return true;
	}

	@Override
	public boolean showBackArrow()
	{
		return true;
	}

	@Override
	public boolean showHistory()
	{
		return false;
	}
}
