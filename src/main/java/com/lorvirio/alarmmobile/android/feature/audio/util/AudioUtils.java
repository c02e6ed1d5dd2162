package com.lorvirio.alarmmobile.android.feature.audio.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningFragment;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the audio feature: launching the vendor app, looking up sources, choosing the
 * entry fragment, flattening the cached controllers response into lists, loading favorite images
 * and picking the play-state glyph.
 */
public class AudioUtils {

    private static final String LEGRAND_APP_PACKAGE = "us.legrand.android";
    private static final String SONOS_APP_PACKAGE = "com.sonos.acr";

    /**
     * connectionType must not be null, because a switch on a null enum throws
     * NullPointerException. SONOS and SONOS_CLOUD open the same app; any other type only logs an
     * error and launches nothing.
     */
    public static void launchSecondaryApp(Context context, ConnectionTypeEnum connectionType) {
        switch (connectionType) {
            case LEGRAND:
                IntentUtils.attemptApplicationLaunchOrShowStorePage(LEGRAND_APP_PACKAGE, context);
                break;
            case SONOS:
            case SONOS_CLOUD:
                IntentUtils.attemptApplicationLaunchOrShowStorePage(SONOS_APP_PACKAGE, context);
                break;
            default:
                BaseLogger.e("Unknown connection type");
                break;
        }
    }

    /**
     * Gets an AudioSourceItem by its controller device id and its remote source id
     *
     * @param sources            The list of all AudioSourceItems
     * @param controllerDeviceId The controller device id to search for
     * @param remoteSourceId     The remote source id to search for
     * @return the AudioSourceItem or null if none found
     */
    @Nullable
    public static AudioSourceItem getSource(List<AudioSourceItem> sources, int controllerDeviceId, String remoteSourceId) {
        // A null or empty list, or a null remoteSourceId, returns null without iterating. Both ids
        // must match, and the first match in list order wins.
        if (sources != null && !sources.isEmpty() && remoteSourceId != null) {
            for (AudioSourceItem source : sources) {
                if (controllerDeviceId == source.getControllerDeviceId()
                        && remoteSourceId.equals(source.getRemoteSourceId())) {
                    return source;
                }
            }
        }
        // none found
        return null;
    }

    /**
     * A zone that is not powered never counts as playing, even if it still points at the source.
     * Both arguments and the zone's remote source id must be non-null.
     */
    public static boolean zoneIsPlayingSource(AudioZoneItem zone, AudioSourceItem currentSource) {
        return zone.isPowered() &&
                zone.getControllerDeviceId() == currentSource.getControllerDeviceId() &&
                zone.getRemoteSourceId().equals(currentSource.getRemoteSourceId());
    }

    /**
     * Shows the playback screen only after audio controller initialization has finished and at
     * least one controller has a zone. Otherwise it shows the provisioning screen.
     */
    public static AlarmFragment getAudioFragmentToLaunch(AlarmApplication app) {
        GetAudioControllersResponse fullAudioResponseObject = app.getCachedResponse(GetAudioControllersResponse.class);

        // if we are still initializing, don't show any (potentially incorrect) information.
        if (!app.getUberPollingManager().isInitializingAudioControllers()) {
            // This check also covers a null cached response before the loop below dereferences it.
            if (audioControllersResponseHasZone(fullAudioResponseObject)) {

                // Check for any zones
                for (AudioControllerItem controller : fullAudioResponseObject.getAudioControllersList()) {
                    if (!controller.getZones().isEmpty()) {
                        return new AudioPlaybackFragment();
                        // If there is at least one zone, no need for further
                        // checking, we should launch the playback screen.
                    }
                }
            }
        }
        // If we're initializing or there are no zones, show no audio provisioned screen.
        return new AudioProvisioningFragment();
    }

    /**
     * Returns true only for a non-null response in which at least one controller has a non-empty
     * zones list. A null response or an empty controller list returns false.
     */
    public static boolean audioControllersResponseHasZone(GetAudioControllersResponse fullAudioResponseObject) {
        if (fullAudioResponseObject != null && !fullAudioResponseObject.getAudioControllersList().isEmpty()) {
            // Check for any zones
            for (AudioControllerItem controller : fullAudioResponseObject.getAudioControllersList()) {
                if (!controller.getZones().isEmpty()) {
                    return true;
                    // If there is at least one zone, no need for further
                    // checking, we have a response with zone.
                }
            }
        }
        return false;
    }

    /**
     * Fills the caller's lists with every controller's zones, sources and favorites, in controller
     * order. A null list is skipped on its own, without affecting the others.
     */
    public static void initResponse(GetAudioControllersResponse audioResponseObject,
                                    List<AudioSourceItem> allSources, List<AudioZoneItem> allZones,
                                    List<AudioFavoriteItem> allFavorites) {
        // A null response or an empty controller list returns before anything is cleared, so the
        // lists keep their previous contents.
        if (audioResponseObject == null || audioResponseObject.getAudioControllersList().isEmpty()) {
            return;
        }
        if (allSources != null) {
            allSources.clear();
        }
        if (allZones != null) {
            allZones.clear();
        }
        if (allFavorites != null) {
            allFavorites.clear();
        }

        for (AudioControllerItem controller : audioResponseObject.getAudioControllersList()) {
            if (allZones != null) {
                allZones.addAll(controller.getZones());
            }
            if (allSources != null) {
                allSources.addAll(controller.getSources());
            }
            if (allFavorites != null) {
                allFavorites.addAll(controller.getFavorites());
            }
        }
    }

    public static boolean isRefreshingAudioControllers(AlarmApplication application) {
        return application.getUberPollingManager().isRefreshingAudioControllers();
    }

    /**
     * The checks run in priority order. A source that supports the rooms screen shows its own
     * name. Otherwise, a missing zone shows "unknown". Otherwise the zone name is shown, with a
     * count of other zones added when more than one is playing.
     */
    public static String getZoneSelectorText(Context context, AudioSourceItem currentSource,
                                             AudioZoneItem currentZone,
                                             int numberZonesPlayingCurrentSource) {
        String selectorText;
        if (currentSource != null && currentSource.supportsRoomsScreen()) {
            selectorText = currentSource.getName();
        } else if (currentZone == null) {
            selectorText = context.getString(R.string.unknown);
        } else {
            // The count includes the current zone, so one is subtracted. For example, 3 zones
            // playing the source passes the zone name and 2 to the format.
            if (currentZone.isPowered() && numberZonesPlayingCurrentSource > 1) {
                selectorText = String.format(context.getString(R.string.audio_source_multiple_zones),
                        currentZone.getName(), numberZonesPlayingCurrentSource - 1);
            } else {
                selectorText = currentZone.getName();
            }
        }
        return selectorText;
    }

    /**
     * Updates AudioSourceFavoriteItem Views with data from the favorite.
     *
     * @param harness               The fragment (potentially) needed for image loading.
     * @param sourceFavorite        The AudioSourceFavoriteItem to use.
     * @param nameTextView          The text view to use for the name.
     * @param contentCreatorTextView The text view to use for the content creator.
     * @param favoriteImageView     The image view to use for the favorite.
     * @param scrollTextViews       True if the txt views should start scrolling.
     */
    public static void updateSourceFavoriteView(Fragment harness,
                                                @NonNull AudioSourceFavoriteItem sourceFavorite,
                                                @Nullable TextView nameTextView,
                                                @Nullable TextView contentCreatorTextView,
                                                @Nullable ImageView favoriteImageView,
                                                boolean scrollTextViews) {
        // There are at most two entries: the name view and the content creator view.
        List<TextView> textViews = new ArrayList<>(2);

        if (favoriteImageView != null) {
            loadImage(harness, sourceFavorite, favoriteImageView);
        }

        if (nameTextView != null) {
            if (BaseStringUtils.isNullOrEmpty(sourceFavorite.getDisplayName())) {
                nameTextView.setText(R.string.unknown);
            } else {
                nameTextView.setText(sourceFavorite.getDisplayName());
            }
            textViews.add(nameTextView);
        }

        // The content creator view is hidden when there is no creator, and it joins the scrolling
        // list only when it is visible.
        if (contentCreatorTextView != null) {
            if (BaseStringUtils.isNullOrEmpty(sourceFavorite.getContentCreator())) {
                contentCreatorTextView.setVisibility(View.GONE);
            } else {
                contentCreatorTextView.setVisibility(View.VISIBLE);
                contentCreatorTextView.setText(sourceFavorite.getContentCreator());
                textViews.add(contentCreatorTextView);
            }
        }

        // Apply selected after a delay to get it to focus right away.
        if (scrollTextViews) {
            // Selection is posted 1000 ms later. It covers only the views that were added above,
            // which may be none.
            ViewUtils.postSelectOnTextViews(1000L, textViews.toArray(new TextView[textViews.size()]));
        }
    }

    /**
     * Loads the favorite's image into each of the given image views.
     *
     * @param harness            The fragment (potentially) needed for this load.
     * @param sourceFavoriteItem only the DisplayImageUrl and DefaultImageRes are used.
     * @param imageViewHolders   The image views to load into.
     */
    public static void loadImage(Fragment harness, AudioSourceFavoriteItem sourceFavoriteItem, ImageView... imageViewHolders) {
        loadImage(harness, sourceFavoriteItem.getDisplayImageUrl(), sourceFavoriteItem.getDefaultImageRes(), imageViewHolders);
    }

    /**
     * Loads an image into each of the given image views, or sets the default image if there is no url.
     *
     * @param harness          The fragment.
     * @param displayImageUrl  Url to use.
     * @param defaultImageRes  Default image in case of error.
     * @param imageViewHolders The image views to load into.
     */
    public static void loadImage(Fragment harness, String displayImageUrl, int defaultImageRes,
                                 ImageView... imageViewHolders) {

        // Only a null array is guarded. Null elements inside the array are not checked.
        if (imageViewHolders == null) {
            // not much use to risk nullpointers for only a few lines of code
            return;
        }

        // A null or empty url sets the default resource directly, without starting a download.
        if (BaseStringUtils.isNullOrEmpty(displayImageUrl)) {
            for (ImageView holder : imageViewHolders) {
                holder.setImageResource(defaultImageRes);
            }
        } else {
            // One loader is built once and shared by every view. It shows the gradient placeholder
            // while loading and defaultImageRes on error.
            ImageLoader.DrawableImageLoader sourceImageLoader = ImageUrl.getGenericThumbnailUrl(displayImageUrl, true)
                    .downloadDrawableWith(harness)
                    .placeholder(R.drawable.audio_gradient_background)
                    .error(defaultImageRes)
                    .crossFade();
            for (ImageView imageViewHolder : imageViewHolders) {
                ImageLoader.clear(harness, imageViewHolder);
                sourceImageLoader.into(imageViewHolder);
            }
        }
    }

    public static boolean isShortPollingAudioControllers(AlarmApplication application) {
        return application.getUberPollingManager().isShortPollingAudioControllers();
    }

    /**
     * True while any one of the five audio command pollers is active.
     */
    public static boolean isPollingForAudioCommand(AlarmApplication application) {
        return application.getUberPollingManager().isPollingPlayPauseAudioSource() ||
                application.getUberPollingManager().isPollingVolumeZone() ||
                application.getUberPollingManager().isPollingMuteUnmuteZone() ||
                application.getUberPollingManager().isPollingActivateFavorite() ||
                application.getUberPollingManager().isPollingChangeAudioSource();
    }

    /**
     * A powered zone with a playing source shows pause if the source can pause, otherwise stop if
     * it can stop. If it can do neither, the method logs an error and falls back to pause. Any
     * other state shows play.
     */
    @DrawableRes
    public static int getPlayStateControlGlyph(AudioZoneItem audioZoneItem, AudioSourceItem audioSourceItem) {
        if (audioZoneItem.isPowered() && audioSourceItem.isPlaying()) {
            if (audioSourceItem.canPause()) {
                // pause
                return R.drawable.icn_pause;
            } else if (audioSourceItem.canStop()) {
                // stop
                return R.drawable.icn_stop;
            } else {
                // neither a stop or pause button
                BaseLogger.e("Invalid playback properties for audio source");
                return R.drawable.icn_pause;
            }
        } else {
            // zone off or source not playing
            return R.drawable.icn_play;
        }
    }

    /**
     * Follows the same choice as getPlayStateControlGlyph, so the spoken description matches the
     * icon. Unlike that method, it does not log the neither-pause-nor-stop case.
     */
    @StringRes
    public static int getPlayPauseContainerTalkBackDescription(AudioZoneItem audioZoneItem, AudioSourceItem audioSourceItem) {
        if (audioZoneItem.isPowered() && audioSourceItem.isPlaying()) {
            if (audioSourceItem.canPause()) {
                // pause
                return R.string.audio_pause;
            } else if (audioSourceItem.canStop()) {
                // stop
                return R.string.audio_stop;
            } else {
                // neither a stop or pause button
                return R.string.audio_pause;
            }
        } else {
            // zone off or source not playing
            return R.string.audio_play;
        }
    }
}
