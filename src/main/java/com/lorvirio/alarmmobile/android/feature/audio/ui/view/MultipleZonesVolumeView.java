/*
 * Merges a list of per-zone adapter items into one AudioZoneItem shown by the inherited volume
 * view. init must run first: it stores the items, creates the group item, routes the base view's
 * events to the handlers here and, when a scroll frame is given, registers for its inactivity
 * timeout. A slider move shifts each adjustable zone by the same difference, clamped to 0–100, and
 * a mute click sets every zone alike. On timeout, the items whose volume or mute state differs
 * from their zone are reported in one callback.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.accessibility.AccessibilityManager;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A volume view that controls all zones together and handles changes in the individual adapter items
 */
public class MultipleZonesVolumeView extends AudioVolumeView implements InactivityTrackingFrameLayout.TimeoutListener {
    /**
     * Null until init runs, and update, the getters and the handlers check it before doing
     * anything.
     */
    private AudioZoneItem mMultipleZonesItem;
    private List<AudioZoneVolumeAdapterItem> mItems;
    private MultipleZoneVolumesListener mMultipleZoneVolumesListener;
    /**
     * Kept so that a later init call, or a detach from the window, can unregister the same
     * instance.
     */
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityListener;

    public MultipleZonesVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MultipleZoneVolumesListener {
        void onMultipleZonesSpeakerButtonClicked();

        void onStartTrackingZoneVolumes();

        void onZoneVolumesChanged(SparseIntArray items, boolean userFinished);

        void onZonesMuted(ArrayList<Integer> zoneDeviceIds, boolean areMuted);

        void onVolumeViewTimeout(SparseIntArray zoneVolumes, ArrayList<Integer> mutedDeviceIds, ArrayList<Integer> unmutedDeviceIds);
    }

    public void setMultipleZoneVolumesListener(MultipleZoneVolumesListener multipleZoneVolumesListener) {
        mMultipleZoneVolumesListener = multipleZoneVolumesListener;
    }

    /**
     * Initializes the multiple zone view with the item adapter's objects and registers it as the
     * timeout listener of the container
     */
    public void init(final List<AudioZoneVolumeAdapterItem> items,
                     final InactivityTrackingFrameLayout scrollFrame) {
        mItems = items;
        mMultipleZonesItem = new AudioZoneItem();
        // The speaker count shown is simply the number of items, not only the adjustable ones.
        setSpeakerCount(mItems.size());

        // Replaces any listener set on the base view, so base events only reach the outside
        // through MultipleZoneVolumesListener.
        setListener(new AudioVolumeView.Listener() {
            @Override
            public void onSpeakerButtonClicked() {
                if (mMultipleZoneVolumesListener != null) {
                    mMultipleZoneVolumesListener.onMultipleZonesSpeakerButtonClicked();
                }
            }

            @Override
            public void onStartTrackingVolume() {
                if (mMultipleZoneVolumesListener != null) {
                    mMultipleZoneVolumesListener.onStartTrackingZoneVolumes();
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                MultipleZonesVolumeView.this.handleVolumeChanged(volume, false);
            }

            @Override
            public void onStopTrackingVolume(int volume) {
                MultipleZonesVolumeView.this.handleVolumeChanged(volume, true);
            }

            @Override
            public void onMuteClicked(boolean isMuted) {
                MultipleZonesVolumeView.this.handleMuteClicked(isMuted);
            }
        });

        final AccessibilityManager am =
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Unregisters the listener from an earlier init so repeated calls do not leave extra
        // registrations.
        if (am != null && mAccessibilityListener != null) {
            am.removeAccessibilityStateChangeListener(mAccessibilityListener);
        }
        mAccessibilityListener = null;
        // With no scroll frame, no timeout listener is set and mAccessibilityListener stays null,
        // so attach and detach do nothing.
        if (scrollFrame != null) {
            //update the timeout with the value matching the accessibility state
            if (am != null) {
                mAccessibilityListener = new AccessibilityManager.AccessibilityStateChangeListener() {
                    @Override
                    public void onAccessibilityStateChanged(boolean b) {
                        // Reads am.isEnabled() instead of the passed flag, giving 5000 ms with
                        // accessibility on and 1800 ms otherwise.
                        scrollFrame.setListener(MultipleZonesVolumeView.this,
                                am.isEnabled() ? 5000 : 1800);
                    }
                };
                am.addAccessibilityStateChangeListener(mAccessibilityListener);
            }
            //add this as the timeout listener of the container
            scrollFrame.setListener(this, am != null && am.isEnabled() ? 5000 : 1800);
        }

        // Runs last so the group view reflects the new items.
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAccessibilityListener != null) {
            AccessibilityManager am =
                    (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                // Removes before adding so a detach and reattach leaves a single registration.
                am.removeAccessibilityStateChangeListener(mAccessibilityListener);
                am.addAccessibilityStateChangeListener(mAccessibilityListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAccessibilityListener != null) {
            AccessibilityManager am =
                    (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                am.removeAccessibilityStateChangeListener(mAccessibilityListener);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Updates the view based on the zone adapter items
     */
    public void update() {
        if (mMultipleZonesItem != null) {
            // Example: adjustable items at 30 and 70 plus a fixed one at 90 give a group volume of
            // 70, not fixed. allMuted counts fixed items too, and an empty list gives muted,
            // volume 0 and fixed.
            int max = 0;
            boolean allMuted = true;
            boolean finalVolume = true;
            for (AudioZoneVolumeAdapterItem item : mItems) {
                allMuted = allMuted && item.isMuted();
                if (!item.isVolumeFixed()) {
                    max = Math.max(max, item.getVolume());
                    finalVolume = false;
                }
            }
            mMultipleZonesItem.setMute(allMuted);
            mMultipleZonesItem.setVolume(max);
            mMultipleZonesItem.setIsVolumeFixed(finalVolume);
            // Calls the inherited update(VolumeItem), which stores the group item and redraws the
            // seek bar, mute button and percent.
            update(mMultipleZonesItem);
        }
    }

    public boolean isMuted() {
        return mMultipleZonesItem != null && mMultipleZonesItem.isMuted();
    }

    public int getVolume() {
        return mMultipleZonesItem != null ? mMultipleZonesItem.getVolume() : 0;
    }

    /**
     * Translates mute changes for the zones in the view to the adapter item's audio zones
     * @param isMuted
     *          the mute state of the grouped zones
     */
    public void handleMuteClicked(boolean isMuted) {
        ArrayList<Integer> sndDst = new ArrayList<>();
        if (mMultipleZonesItem != null) {
            mMultipleZonesItem.setMute(isMuted);
            for (AudioZoneVolumeAdapterItem item : mItems) {
                // Only items whose mute state actually changes are updated and reported, and the
                // listener is skipped when none changed.
                if (item.isMuted() != isMuted) {
                    item.setMute(isMuted);
                    sndDst.add(item.getZone().getDeviceId());
                }
            }
        }
        if (mMultipleZoneVolumesListener != null && !sndDst.isEmpty()) {
            mMultipleZoneVolumesListener.onZonesMuted(sndDst, isMuted);
        }
    }

    /**
     * Gets and stores the volume change diff for the adapter item changes in the view
     * @param finalVolume
     *          the final volume changed value by the user
     * @param userFinished
     *          whether the user has finished the sliding motion
     */
    private void handleVolumeChanged(int finalVolume, boolean userFinished) {
        SparseIntArray zoneVolumes = new SparseIntArray();
        if (mMultipleZonesItem != null) {
            // The difference is taken against the group volume, not each zone. Example: group at
            // 70, drag to 80 gives +10, so items at 30 and 70 become 40 and 80. Dragging from 70
            // to 20 gives −50, so 30 is clamped to 0 and 70 becomes 20.
            int diffVolume = finalVolume - mMultipleZonesItem.getVolume();
            for (AudioZoneVolumeAdapterItem item : mItems) {
                if (!item.isVolumeFixed()) {
                    int desiredNewVolume = item.getVolume() + diffVolume;
                    if (desiredNewVolume < 0) {
                        item.setVolume(0);
                    } else if (desiredNewVolume > 100) {
                        item.setVolume(100);
                    } else {
                        item.setVolume(desiredNewVolume);
                    }
                    // Keyed by device id, so two items with the same id leave only the last volume
                    // in the map.
                    zoneVolumes.put(item.getZone().getDeviceId(), item.getVolume());
                }
            }
            // Stored as the dragged value, so the next difference is measured from where the
            // slider now is.
            mMultipleZonesItem.setVolume(finalVolume);
        }
        // Not called when every item is fixed, since then no volumes were put in the map.
        if (mMultipleZoneVolumesListener != null && zoneVolumes.size() > 0) {
            mMultipleZoneVolumesListener.onZoneVolumesChanged(zoneVolumes, userFinished);
        }
    }

    /**
     * Reports the volumes and mute states of the adapter items that differ from their zones
     */
    @Override
    public void onTimeout() {
        SparseIntArray sndDst = new SparseIntArray();
        ArrayList<Integer> muteDeviceIds = new ArrayList<>();
        ArrayList<Integer> unMuteDeviceIds = new ArrayList<>();
        // Assumes init has set mItems, because it is iterated without a null check.
        for (AudioZoneVolumeAdapterItem item : mItems) {
            // Compares each item's own value with its zone's value, so only zones the user changed
            // since the zone was last updated are listed.
            if (item.getZone().getVolume() != item.getVolume()) {
                sndDst.put(item.getZone().getDeviceId(), item.getVolume());
            }
            if (item.isMuted() && !item.getZone().isMuted()) {
                muteDeviceIds.add(item.getZone().getDeviceId());
            } else if (!item.isMuted() && item.getZone().isMuted()) {
                unMuteDeviceIds.add(item.getZone().getDeviceId());
            }
        }
        // Called even when all three collections are empty.
        if (mMultipleZoneVolumesListener != null) {
            mMultipleZoneVolumesListener.onVolumeViewTimeout(sndDst, muteDeviceIds, unMuteDeviceIds);
        }
    }
}
