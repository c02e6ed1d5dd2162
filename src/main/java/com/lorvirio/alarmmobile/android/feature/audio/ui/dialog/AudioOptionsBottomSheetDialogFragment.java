/*
 * Bottom sheet of actions for one audio source or one favorite. Each factory goes through initArgs
 * to store the listener tag, request code, zone and controller type, then adds either the source
 * or the favorite. getCustomView reads these arguments back to decide which play rows are enabled,
 * hidden or wired. A play row click writes its outcome into the same arguments bundle, sends
 * result 0 and dismisses. The open-app and cancel rows send result 1 with no outcome.
 * getTargetFragmentTag and getRequestCode also read the arguments, so the fragment must be built
 * through a factory.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

/**
 * Dialog for showing the options for a selected source
 */
public class AudioOptionsBottomSheetDialogFragment extends AlarmBottomSheetDialogFragment
{
	private static final String EXTRA_TARGET_FRAGMENT = "TARGET_FRAGMENT";
	private static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
	/**
	 * Written only by finish, so it is absent unless a play row was clicked.
	 */
	private static final String EXTRA_SELECTED_ROW = "SELECTED_ROW";
	private static final String EXTRA_AUDIO_ZONE = "AUDIO_ZONE";
	private static final String EXTRA_AUDIO_SOURCE = "AUDIO_SOURCE";
	private static final String EXTRA_AUDIO_FAVORITE = "AUDIO_FAVORITE";

	/**
	 * The controller type is stored as an int via toInt and rebuilt with fromInt in getCustomView.
	 */
	private static final String EXTRA_AUDIO_CONTROLLER_TYPE = "AUDIO_CONTROLLER_TYPE";

	private View mView;

	public static AudioOptionsBottomSheetDialogFragment newInstance(@NonNull DialogListener listener, int requestCode,
	                                                                @NonNull AudioZoneItem zoneToPlayNow,
	                                                                @NonNull AudioSourceItem sourceItem)
	{
		AudioOptionsBottomSheetDialogFragment audioOptionsBottomSheetDialogFragment =
				new AudioOptionsBottomSheetDialogFragment();

		// For a source, the controller type comes from the item's own connection type. The
		// favorite factory takes it as an explicit parameter instead.
		Bundle arguments = initArgs(listener, requestCode, zoneToPlayNow, sourceItem.getConnectionType());
		arguments.putParcelable(EXTRA_AUDIO_SOURCE, sourceItem);
		audioOptionsBottomSheetDialogFragment.setArguments(arguments);

		return audioOptionsBottomSheetDialogFragment;
	}

	public static AudioOptionsBottomSheetDialogFragment newInstance(@NonNull DialogListener listener, int requestCode,
	                                                                @NonNull AudioZoneItem zoneToPlayNow,
	                                                                @NonNull AudioFavoriteItem favoriteItem,
	                                                                @NonNull ConnectionTypeEnum controllerType)
	{
		AudioOptionsBottomSheetDialogFragment audioOptionsBottomSheetDialogFragment =
				new AudioOptionsBottomSheetDialogFragment();

		Bundle arguments = initArgs(listener, requestCode, zoneToPlayNow, controllerType);
		arguments.putParcelable(EXTRA_AUDIO_FAVORITE, favoriteItem);
		audioOptionsBottomSheetDialogFragment.setArguments(arguments);

		return audioOptionsBottomSheetDialogFragment;
	}

	private static Bundle initArgs(@NonNull DialogListener listener, int requestCode,
	                               @NonNull AudioZoneItem zoneToPlayNow, @NonNull ConnectionTypeEnum controllerType)
	{
		Bundle args = new Bundle();
		args.putString(EXTRA_TARGET_FRAGMENT, listener.getListenerTag());
		args.putInt(EXTRA_REQUEST_CODE, requestCode);
		args.putParcelable(EXTRA_AUDIO_ZONE, zoneToPlayNow);
		args.putInt(EXTRA_AUDIO_CONTROLLER_TYPE, controllerType.toInt());

		return args;
	}

	@Override
	protected View getCustomView()
	{
		// Only one of the source and favorite keys is set, depending on the factory, so the other
		// lookup returns null.
		ConnectionTypeEnum controllerType = ConnectionTypeEnum
				.fromInt(getArguments().getInt(EXTRA_AUDIO_CONTROLLER_TYPE));
		AudioZoneItem currentZone = getArguments().getParcelable(EXTRA_AUDIO_ZONE);
		AudioSourceItem sourceItem = getArguments().getParcelable(EXTRA_AUDIO_SOURCE);
		AudioFavoriteItem favoriteItem = getArguments().getParcelable(EXTRA_AUDIO_FAVORITE);

		mView = LayoutInflater.from(getContext())
				.inflate(R.layout.audio_options_dialog, null);

		// Source path: Play now is disabled only when the source is playing and the current zone
		// is already playing it, and both multi rows depend on supportsPlayMultiple. Favorite
		// path: Play now stays enabled, Play multiple is hidden, and Play all is hidden for
		// controller-level favorites. If neither item exists, the bare layout is returned with no
		// rows wired.
		if (sourceItem != null)
		{
			update(sourceItem, sourceItem.isPlaying() && AudioUtils.zoneIsPlayingSource(currentZone, sourceItem),
					sourceItem.supportsPlayMultiple(), sourceItem.supportsPlayMultiple(), controllerType);
		} else if (favoriteItem != null)
		{
			update(favoriteItem, false, false, !favoriteItem.isControllerLevelFavorite(), controllerType);
		}

		return mView;
	}

	/**
	 * Takes the shared supertype so one method serves both sources and favorites. The three flags
	 * come from getCustomView.
	 */
	private void update(AudioSourceFavoriteItem item, boolean disablePlayNow, boolean showPlayMultiple,
	                    boolean showPlayAll, ConnectionTypeEnum controllerType)
	{
		// Source info
		AudioUtils.updateSourceFavoriteView(AudioOptionsBottomSheetDialogFragment.this, item,
				mView.findViewById(R.id.audio_dialog_primary_text),
				mView.findViewById(R.id.audio_dialog_secondary_text),
				mView.findViewById(R.id.audio_dialog_glyph), true);

		// Play options
		TextView playNow = mView.findViewById(R.id.audio_dialog_play_now);
		// A disabled row stays visible but is greyed out and gets no click listener, unlike the
		// hidden rows below.
		if (disablePlayNow)
		{
			disableRow(playNow);
		} else
		{
			playNow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish(SourceDetailsDialogOutcomeEnum.PLAY_NOW);
				}
			});
		}

		TextView playMultiple = mView.findViewById(R.id.audio_dialog_play_multiple);
		if (showPlayMultiple)
		{
			playMultiple.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish(SourceDetailsDialogOutcomeEnum.PLAY_MULTIPLE);
				}
			});
		} else
		{
			playMultiple.setVisibility(View.GONE);
		}

		TextView playAll = mView.findViewById(R.id.audio_dialog_play_all);
		if (showPlayAll)
		{
			playAll.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish(SourceDetailsDialogOutcomeEnum.PLAY_ALL);
				}
			});
		} else
		{
			playAll.setVisibility(View.GONE);
		}

		// Open app row
		((TextView) mView.findViewById(R.id.audio_dialog_open_app_text))
				.setText(String.format(getString(R.string.audio_open_app_link), controllerType.toString()));
		ImageView appGlyph = mView.findViewById(R.id.audio_dialog_app_glyph);
		// SONOS and SONOS_CLOUD share one icon. Any other type hides the glyph, but the open-app
		// text above still names the type.
		switch (controllerType)
		{
			case SONOS:
			case SONOS_CLOUD:
				appGlyph.setImageResource(R.drawable.sonos);
				break;
			case LEGRAND:
				appGlyph.setImageResource(R.drawable.legrand);
				break;
			default:
				appGlyph.setVisibility(View.GONE);
				break;
		}

		// Opening the companion app sends the same result code as Cancel and sets no SELECTED_ROW.
		mView.findViewById(R.id.audio_dialog_open_app)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						AudioUtils.launchSecondaryApp(getContext(), controllerType);
						sendResult(1);
						dismiss();
					}
				});

		// Cancel
		mView.findViewById(R.id.audio_dialog_cancel)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						sendResult(1);
						dismiss();
					}
				});
	}

	@Override
	protected String getTargetFragmentTag()
	{
		// Reads the listener tag stored by initArgs, which is null if no factory was used.
		return getArguments().getString(EXTRA_TARGET_FRAGMENT);
	}

	@Override
	protected int getRequestCode()
	{
		return getArguments().getInt(EXTRA_REQUEST_CODE);
	}

	/**
	 * The outcome's value goes into the arguments before sendResult(0) and dismiss. Anything that
	 * reads the arguments once the result is out therefore sees the chosen row.
	 */
	private void finish(SourceDetailsDialogOutcomeEnum selection)
	{
		getArguments().putInt(EXTRA_SELECTED_ROW, selection.getValue());
		sendResult(0);
		dismiss();
	}

	/**
	 * Used only for Play now. Disabling the row blocks clicks and the black_40 color marks it
	 * visually.
	 */
	private void disableRow(TextView row)
	{
		row.setEnabled(false);
		row.setTextColor(getResources().getColor(R.color.black_40));
	}
}
