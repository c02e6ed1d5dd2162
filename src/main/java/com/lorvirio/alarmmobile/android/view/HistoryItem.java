/*
 * Builds one row of an event-history list, working out its glyphs and click behaviour once, in the
 * constructor, from an event and the known device list. The getters then hand these values to
 * whatever draws the row. Click handlers either pass a Bundle to a listener registered in a static
 * map keyed by click type, or replace the fragment shown in the hosting MainActivity and toggle
 * the history panel. The static register and remove methods share that map across every instance,
 * so a registration changes the behaviour of all rows.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.ui.CancelCommandFragment;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.history.HistoryHelper;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.dialog.HistoryItemDialogBuilder;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;

import org.apache.commons.lang3.time.DateUtils;

public class HistoryItem extends BaseEventHistoryAdapterItem {

    /**
     * Shared by all rows and holds at most one listener per click type; registering again for a
     * type replaces the earlier listener.
     */
    private static EnumMap<HistoryItemClickType, HistoryItemClickedListener> sHistoryItemClickedListeners = new EnumMap<>(HistoryItemClickType.class);

    private int mmGlyph;
    private int mmSecondaryGlyph;
    private int mmExternalGlyph;
    private View.OnClickListener mmClickListener;
    private Context mContext;
    private HistoryItemDialogBuilder mHistoryItemDialogBuilder;

    /**
     * Date rows keep the hidden pointer glyph in both glyph slots and get no click handler. For
     * other rows, every click handler casts the context to MainActivity, so the context must be
     * one for a click to navigate.
     */
    public HistoryItem(EventHistoryItem eventHistoryItem, String headerTitle, Context context, boolean isDateRow, GetDeviceListResponse deviceList, HistoryItemDialogBuilder historyItemDialogBuilder) {
        super(eventHistoryItem, headerTitle);
        mContext = context;
        // Stays 0 when the device list is null or no device id matches, and that 0 is what gets
        // passed on to HistoryHelper.getEventGlyph.
        int type = 0;
        mHistoryItemDialogBuilder = historyItemDialogBuilder;

        // Look up the device type of the event's device, if the device list is known
        if (deviceList != null) {
            for (DeviceItem deviceItem : deviceList.getDeviceList()) {
                if (deviceItem.getDeviceId() == eventHistoryItem.getDeviceId()) {
                    type = deviceItem.getDeviceType();
                    break;
                }
            }
        }

        // Defaults that survive only when no later branch overrides them; the external glyph is
        // not set here and keeps the int default of 0 unless the video branch runs.
        mmGlyph = R.drawable.color_picker_pointer_gone;
        mmSecondaryGlyph = R.drawable.color_picker_pointer_gone;
        mmClickListener = null;

        if (!isDateRow) {
            mmGlyph = HistoryHelper.getEventGlyph(eventHistoryItem, type, eventHistoryItem.getDeviceRoles());
            // The source must be non-null here because equals is called on it, unlike the
            // null-tolerant form used for "C" below. The upload permission is checked once at
            // construction, not on each click.
            if (eventHistoryItem.getEventSource().equals("I")) {
                mmGlyph = R.drawable.icn_image_sensor;
                mmSecondaryGlyph = R.drawable.icn_upload;
                if (hasWritePermission(PermissionEnum.REQUEST_IMAGE_SENSOR_UPLOAD)) {
                    mmClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mHistoryItemDialogBuilder != null) {
                                mHistoryItemDialogBuilder.createDialogForImages(getEventHistoryItem(), getCorrelatedId());
                            }
                        }
                    };
                }
            } else if ("C".equals(eventHistoryItem.getEventSource())) {
                // Only commands whose status is CANCELABLE get a chevron and a handler. The event
                // id goes into the bundle for a registered listener, and into
                // CancelCommandFragment when no listener is registered.
                if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE) {
                    mmSecondaryGlyph = R.drawable.icn_chevron_right;
                    mmClickListener = view -> {
                        Bundle bundle = new Bundle();
                        bundle.putLong("EventID", eventHistoryItem.getEventId());
                        replaceFragmentIfNecessary(HistoryItemClickType.CANCEL_COMMAND, bundle, CancelCommandFragment.newInstance(eventHistoryItem.getEventId()));
                    };
                }
            } else {
                switch (eventHistoryItem.getEventTypeId()) {
                    case 71:
                    case 76:
                        // Requires the saved-clip permission and a non-deleted item. The clip is
                        // the correlated id wrapped in a one-element array, passed both in the
                        // bundle under "CLIP_IDS" and to the playback fragment.
                        if (hasWritePermission(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS) && !isDeleted()) {
                            mmSecondaryGlyph = R.drawable.icn_chevron_right;
                            mmClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    long[] clipArray = new long[]{getCorrelatedId()};
                                    bundle.putLongArray("CLIP_IDS", clipArray);
                                    AlarmFragment fragment = SavedClipExoPlaybackFragment.newInstance(clipArray, true, "History");
                                    replaceFragmentIfNecessary(HistoryItemClickType.SAVED_CLIP, bundle, fragment);
                                }
                            };
                        }
                        break;
                    case 99:
                        if (hasReadPermission(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
                            mmSecondaryGlyph = R.drawable.icn_search;
                            // Built once at construction from this item, then reused on every
                            // click, both for a registered listener and as the details fragment's
                            // arguments.
                            Bundle bundle = ImageSensorDetailsFragmentMvp.buildArgumentBundle(this, mContext);
                            mmClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    replaceFragmentIfNecessary(HistoryItemClickType.IMAGE, bundle, ImageSensorDetailsFragmentMvp.newInstance(bundle));
                                }
                            };
                        }
                        break;
                }
            }

            // Runs after the source checks, so for any row with a video stream type other than
            // NONE and a status other than CANCELABLE it replaces whatever handler and secondary
            // glyph were chosen above. The permissions inside this handler are checked at click
            // time, not at construction.
            if (shouldDisplayLinkToVideoFeature() && eventHistoryItem.getCommandStatus() != CancelableCommandStatusEnum.CANCELABLE) {
                final SimpleDateFormat historyDateFormat = BaseStringUtils.GMT_PARSING_FORMAT;
                final ContinuousVideoDeviceEnum videoStreamType = getVideoStreamType();
                mmClickListener = video -> {
                    try {
                        // The event date is parsed on each click; a parse failure lands in the
                        // catch below and nothing is opened.
                        Date eventDate = historyDateFormat.parse(getEventHistoryItem().getEventDate());
                        VideoFragmentMvp fragmentMvp;
                        switch (videoStreamType) {
                            case SVR:
                                if (hasReadPermission(PermissionEnum.VIEW_CLIPS_FROM_NVR)) {
                                    // Uses the item's own SVR and camera when it has an SVR,
                                    // otherwise falls back to the default SVR at the same event
                                    // time.
                                    if (hasSVR()) {
                                        fragmentMvp = VideoFragmentMvp.withSvrAndCamera(getSVRId(), getCameraId(), eventDate);
                                    } else {
                                        fragmentMvp = VideoFragmentMvp.withDefaultSVR(eventDate);
                                    }
                                } else {
                                    BaseLogger.i("User doesn't have svr permission to view history item event.");
                                    return;
                                }
                                break;
                            case CLOUD_RECORDING:
                            case ONBOARD:
                                if (hasReadPermission(PermissionEnum.CONTINUOUS_CLOUD_BETA) || hasReadPermission(PermissionEnum.SD_CARD_RECORDING_BETA)) {
                                    // Playback starts 10 seconds before the event: an event parsed
                                    // as 08:15:30 opens the 24x7 view at 08:15:20.
                                    int secondsBeforeClip = -10;
                                    fragmentMvp = VideoFragmentMvp.with24x7Camera(DateUtils.addSeconds(eventDate, secondsBeforeClip), videoStreamType);
                                } else {
                                    BaseLogger.i("User doesn't have continuous recording permission to view history item event.");
                                    return;
                                }
                                break;
                            case OPEN_EYE:
                                // OpenEye leaves the app instead of showing a fragment, so the
                                // return skips the replace and toggle below.
                                redirectToOpenEye(getEventHistoryItem().getVideoStreamLink());
                                return;
                            default:
                                BaseLogger.i("HistoryItem has NONE video stream type.");
                                return;
                        }
                        ((MainActivity) mContext).replaceFragment(fragmentMvp);
                        ((MainActivity) mContext).toggleHistory();
                    } catch (Exception ex) {
                        // Also catches a ClassCastException when the context is not a
                        // MainActivity; the stack trace is printed and the row stays put.
                        ex.printStackTrace();
                    }
                };
                mmSecondaryGlyph = R.drawable.icn_chevron_right;
                mmExternalGlyph = R.drawable.color_picker_pointer_gone;
                // The external glyph shows only for OpenEye rows that carry a non-empty stream
                // link, the same link redirectToOpenEye needs.
                if (!BaseStringUtils.isNullOrEmpty(eventHistoryItem.getVideoStreamLink()) && videoStreamType == ContinuousVideoDeviceEnum.OPEN_EYE) {
                    mmExternalGlyph = R.drawable.icn_openeye_cloud;
                }
            }
        }
    }

    /**
     * When no launch intent resolves for the OpenEye package, the Play Store listing is opened
     * instead of the link. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a Context that
     * is not an Activity. An empty link only logs a warning with the event date.
     */
    private void redirectToOpenEye(final String link) {
        if (!BaseStringUtils.isNullOrEmpty(link)) {
            if (IntentUtils.getIntentForExternalApp("net.openeye.mobile", mContext) == null) {
                IntentUtils.goToPlayStore("net.openeye.mobile", mContext);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } else {
            BaseLogger.w("OpenEye VSL url is missing for history event at " + getEventHistoryItem().getEventDate());
        }
    }

    /**
     * A registered listener for the type takes the bundle and the history panel is toggled with no
     * argument; otherwise the prebuilt fragment replaces the current one and toggleHistory(false)
     * is called. The fragment is constructed by the caller either way, even when the listener path
     * uses only the bundle.
     */
    private void replaceFragmentIfNecessary(HistoryItemClickType type, Bundle bundle, AlarmFragment fragment) {
        HistoryItemClickedListener listener = sHistoryItemClickedListeners.get(type);
        if (listener != null) {
            listener.onHistoryItemClicked(bundle);
            ((MainActivity) mContext).toggleHistory();
        } else {
            ((MainActivity) mContext).replaceFragment(fragment);
            ((MainActivity) mContext).toggleHistory(false);
        }
    }

    /**
     * True for every stream type except NONE, including OPEN_EYE, which leaves the app rather than
     * showing a fragment.
     */
    private boolean shouldDisplayLinkToVideoFeature() {
        return getVideoStreamType() != ContinuousVideoDeviceEnum.NONE;
    }

    public int getGlyph() {
        return mmGlyph;
    }

    public int getSecondaryGlyph() {
        return mmSecondaryGlyph;
    }

    public int getExternalGlyph() {
        return mmExternalGlyph;
    }

    public String getEventDescription() {
        return getEventHistoryItem().getEventDescription();
    }


    /**
     * Null when no branch in the constructor assigned a handler, for example on date rows or when
     * a permission check failed.
     */
    public View.OnClickListener getClickListener() {
        return mmClickListener;
    }

    /**
     * A new MultiSystemAccessManager is created for each check, so the result reflects its state
     * at the moment of the call.
     */
    private boolean hasReadPermission(PermissionEnum permissionId) {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        return multiSystemAccessManager.hasReadPermissions(permissionId);
    }

    private boolean hasWritePermission(PermissionEnum permissionId) {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        return multiSystemAccessManager.hasWritePermissions(permissionId);
    }

    /**
     * Callers should pair this with removeOnHistoryItemClickedListener, since the static map keeps
     * the listener for every row until it is removed.
     */
    public static void addOnHistoryItemClickListener(HistoryItemClickType type, HistoryItemClickedListener listener) {
        sHistoryItemClickedListeners.put(type, listener);
    }

    public static void removeOnHistoryItemClickedListener(HistoryItemClickType type) {
        sHistoryItemClickedListeners.remove(type);
    }

    /**
     * Keys of the static listener map. Each is used by one handler: SAVED_CLIP for clip rows,
     * IMAGE for image-details rows and CANCEL_COMMAND for cancelable commands; video-stream clicks
     * use no key and always replace the fragment directly.
     */
    public enum HistoryItemClickType {
        SAVED_CLIP,
        IMAGE,
        CANCEL_COMMAND
    }
}
