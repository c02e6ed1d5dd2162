/*
 * Edits which audio zones a scene's action set will turn off, play or mute, with one action type
 * per screen. The constructor flattens the cached controller response into a list of selectable
 * sources and favorites. onCreateViewCalled records the action type and restores a preselected
 * favorite. onStartCalled picks the view variant and calls update, which lazily builds one zone
 * row per controller zone, taking each row's checked, enabled and volume state from the shared
 * action set. Zone and source callbacks change those rows, and onDoneMenuItemClicked rebuilds the
 * action set's zone actions from them before closing the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class ScenesEditAudioDevicePresenterImpl extends AlarmPresenterImpl<ScenesEditAudioDeviceView, AlarmNoClient>
        implements ScenesEditAudioDevicePresenter {

    /**
     * Holds 2, 3 or 30 once onCreateViewCalled has run; any other value makes onStartCalled close
     * the screen.
     */
    private int mActionType;
    private boolean mIsEditMode;
    /**
     * Read once when the presenter is built; when it is null, update shows the no-connection view
     * instead of zones.
     */
    private GetAudioControllersResponse mLatestResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
    private ArrayList<AudioScenesAdapterItem> mAudioScenesAdapterItems = new ArrayList<>();
    /**
     * Null until update builds it; setting it back to null makes update rebuild the rows, for
     * example after the source changes.
     */
    private ArrayList<AudioZoneAdapterItem> mAudioZoneAdapterItems;
    private AudioSourceFavoriteItem mSelectedSourceOrFavorite;
    /**
     * Taken from the ActionSetManager singleton and changed in place, so edits saved here are
     * visible to other code that reads that action set.
     */
    private ActionSet mActionSet;

    public ScenesEditAudioDevicePresenterImpl(AlarmApplication application) {
        super(application);

        mActionSet = ActionSetManager.getInstance().getActionSet();

        // Build adapter list for sources and favorites
        if (mLatestResponse != null) {
            // For each controller, its eligible sources come before its favorites; this same list
            // is what the source picker dialog receives.
            for (AudioControllerItem controllerItem : mLatestResponse.getAudioControllersList()) {

                for (AudioSourceItem sourceItem : controllerItem.getSources()) {

                    if (sourceItem.canShowInEditScenes()) {
                        mAudioScenesAdapterItems.add(new AudioScenesAdapterItem(sourceItem, controllerItem.showMetadataInScenes()));
                    }
                }

                for (AudioFavoriteItem favoriteItem : controllerItem.getFavorites()) {
                    mAudioScenesAdapterItems.add(new AudioScenesAdapterItem(favoriteItem, controllerItem.showMetadataInScenes()));
                }
            }
        }
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreateViewCalled(int actionType, String favoriteUniqueId, boolean isEditMode) {
        mActionType = actionType;
        mIsEditMode = isEditMode;

        // Keeps a choice already made in this presenter, so only a call made while nothing is
        // selected applies the favorite id; an id not found in the list leaves nothing selected.
        if (mSelectedSourceOrFavorite == null && favoriteUniqueId != null) {
            for (AudioScenesAdapterItem sceneItem : mAudioScenesAdapterItems) {
                if (favoriteUniqueId.equals(sceneItem.getSourceFavoriteItem().getUniqueId())) {
                    mSelectedSourceOrFavorite = sceneItem.getSourceFavoriteItem();
                    break;
                }
            }
        }
    }

    @Override
    public void onStartCalled() {
        // Action types: 2 = turn off, 3 = play, 30 = mute
        switch (mActionType) {
            case 2:
                getView().showTurnOffZonesView();
                break;
            case 3:
                getView().showTurnOnZonesView(!mIsEditMode);
                break;
            case 30:
                getView().showMuteZonesView();
                break;
            // Returns before update, so no zone list is built for an unknown type.
            default:
                BaseLogger.e("Unknown action type: " + mActionType);
                getView().finishFragment(mIsEditMode);
                return;
        }

        update();
    }

    @Override
    public void onDoneMenuItemClicked() {
        // Without a zone list there is nothing to save, and clearing would drop existing actions.
        if (mAudioZoneAdapterItems == null) {
            return;
        }

        // Playing needs a source or favorite to assign to each zone, so saving stops and the user
        // is asked to pick one.
        if (mActionType == 3 && mSelectedSourceOrFavorite == null) {
            getView().showNoSelectedSourceOrFavoriteDialog();
            return;
        }

        // Keyed by zone device id, so a later put replaces an earlier action for the same zone.
        // Actions of the other two types are copied first, in play, turn-off, mute order. For
        // example, when editing turn-off, zone 7 keeps its saved mute action unless zone 7 is
        // checked here, in which case the new turn-off action replaces it.
        HashMap<Integer, ActionAudioZone> audioZones = new HashMap<>();

        if (mActionType != 3) {
            audioZones.putAll(mActionSet.getAudioZonePlayActions());
        }

        if (mActionType != 2) {
            audioZones.putAll(mActionSet.getAudioZoneTurnOffActions());
        }

        if (mActionType != 30) {
            audioZones.putAll(mActionSet.getAudioZoneMuteActions());
        }


        for (AudioZoneAdapterItem audioZoneAdapterItem : mAudioZoneAdapterItems) {

            if (audioZoneAdapterItem.isChecked()) {
                ActionAudioZone actionAudioZone = ActionsUtils.createActionAudioZone(audioZoneAdapterItem.getAudioZoneItem(), mActionType);

                // Play actions also carry the chosen source or favorite id, the row's volume and
                // the chosen item's controller.
                if (mActionType == 3) {

                    // Any item that is not a source is stored as a favorite id.
                    if (mSelectedSourceOrFavorite instanceof AudioSourceItem) {
                        actionAudioZone.setUniqueSourceId(mSelectedSourceOrFavorite.getUniqueId());
                    } else {
                        actionAudioZone.setUniqueFavoriteId(mSelectedSourceOrFavorite.getUniqueId());
                    }

                    actionAudioZone.setZoneVolume(audioZoneAdapterItem.getVolume());
                    actionAudioZone.setControllerDeviceId(mSelectedSourceOrFavorite.getControllerDeviceId());
                }

                audioZones.put(actionAudioZone.getDeviceId(), actionAudioZone);
            } else if (mActionType == 3) {
                ActionAudioZone currentExistingAction = mActionSet.getAudioZonePlayActions()
                        .get(audioZoneAdapterItem.getAudioZoneItem().getDeviceId());

                // Drop it if there is no action or it uses the selected source
                if (currentExistingAction == null || currentExistingAction.getUniqueId().equals(mSelectedSourceOrFavorite.getUniqueId())) {
                    continue;
                }

                // Don't remove it if it exists with a different source that won't be saved to the action
                audioZones.put(currentExistingAction.getDeviceId(), currentExistingAction);
            }
        }

        // Everything is cleared and re-added from the merged map, so actions of the edited type
        // for zones that are not in the map are removed.
        mActionSet.clearAudioZones();

        for (ActionAudioZone actionAudioZone : audioZones.values()) {
            mActionSet.addActionAudioZone(actionAudioZone);
        }

        ActionSetManager.getInstance().setHasSavedChanges(true);
        getView().finishFragment(mIsEditMode);
    }

    @Override
    public void onZoneChecked(int index, boolean checked) {
        // index is a position in mAudioZoneAdapterItems, which update must already have built.
        AudioZoneAdapterItem adapterItem = mAudioZoneAdapterItems.get(index);

        // A warned row is not checked here; only onZoneWarningDialogConfirmClicked checks it. If
        // no matching source name is found, no dialog appears and the row stays unchanged.
        if (checked && adapterItem.getShowWarning()) {
            // Show warning dialog

            String sourceName = null;

            // Find the assigned source
            for (AudioScenesAdapterItem sceneItem : mAudioScenesAdapterItems) {
                // Looks up the zone's existing play action and matches its id against the known
                // sources and favorites to name it in the dialog.
                ActionAudioZone actionAudioZone = mActionSet.getAudioZonePlayActions()
                        .get(adapterItem.getAudioZoneItem().getDeviceId());

                if (sceneItem.getSourceFavoriteItem().getUniqueId().equals(actionAudioZone.getUniqueId())) {
                    sourceName = sceneItem.getSourceFavoriteItem().getDisplayName();
                    break;
                }
            }

            if (sourceName != null) {
                getView().showZoneActionExistWarningDialog(adapterItem.getAudioZoneItem().getName(), sourceName, index);
            }
        } else {
            mAudioZoneAdapterItems.get(index).setChecked(checked);
        }
    }

    @Override
    public void onZoneVolumeChanged(int index, int volume) {
        mAudioZoneAdapterItems.get(index).setVolume(volume);
    }

    @Override
    public void onZoneWarningDialogConfirmClicked(int index) {
        mAudioZoneAdapterItems.get(index).setChecked(true);
    }

    @Override
    public void onZoneWarningDialogCancelClicked(int index) {
        // The row's widget already shows it as checked, so the view is told to redraw that row.
        mAudioZoneAdapterItems.get(index).setChecked(false);
        getView().updateAudioZonesAdapterItem(index);
    }

    @Override
    public void onSourceOrFavoriteClicked() {
        getView().showSelectSourceOrFavoriteDialog(
                mSelectedSourceOrFavorite == null ? null : mSelectedSourceOrFavorite.getUniqueId(), mAudioScenesAdapterItems);
    }

    @Override
    public void onSourceOrFavoriteChanged(AudioSourceFavoriteItem sourceFavoriteItem) {
        mSelectedSourceOrFavorite = sourceFavoriteItem;
        // Zone rows depend on the selected item's controller and on saved play actions, so they
        // are discarded and rebuilt by update.
        mAudioZoneAdapterItems = null;
        update();
    }

    @Override
    public int getActionType() {
        return mActionType;
    }

    /**
     * Called on start and after a source change; once a response exists, it always pushes the
     * current list to the view.
     */
    private void update() {

        if (mLatestResponse == null) {
            getView().showNoConnectionView();
            return;
        }

        if (mSelectedSourceOrFavorite != null) {
            getView().updateSelectedSourceOrFavorite(mSelectedSourceOrFavorite);
        }

        if (mAudioZoneAdapterItems == null) {

            mAudioZoneAdapterItems = new ArrayList<>();

            // Create zone adapter items list
            for (AudioControllerItem controllerItem : mLatestResponse.getAudioControllersList()) {

                for (AudioZoneItem audioZoneItem : controllerItem.getZones()) {
                    int zoneDeviceId = audioZoneItem.getDeviceId();
                    AudioZoneAdapterItem adapterItem = new AudioZoneAdapterItem(audioZoneItem);

                    switch (mActionType) {
                        case 2:
                            adapterItem.setChecked(mActionSet.getAudioZoneTurnOffActions().containsKey(zoneDeviceId));
                            break;

                        case 3:
                            // Only zones on the same controller as the chosen source or favorite
                            // can play it; with nothing chosen, every zone is disabled.
                            if (mSelectedSourceOrFavorite == null
                                    || mSelectedSourceOrFavorite.getControllerDeviceId() != adapterItem.getAudioZoneItem().getControllerDeviceId()) {

                                adapterItem.setEnabled(false);
                            } else {
                                adapterItem.setShowVolumeOnClick(true);
                                // Defaults to the zone's turn-on volume; replaced by the saved
                                // volume when the existing play action uses the same source.
                                adapterItem.setVolume(audioZoneItem.getTurnOnVolume());

                                // Check for an existing play action
                                if (mActionSet.getAudioZonePlayActions().containsKey(zoneDeviceId)) {
                                    // A play action already exists for that zone, check to see if the same source or favorite was selected
                                    String selectedUniqueId = mSelectedSourceOrFavorite.getUniqueId();
                                    String previousUniqueId = mActionSet.getAudioZonePlayActions().get(zoneDeviceId).getUniqueId();

                                    if (selectedUniqueId.equals(previousUniqueId)) {
                                        adapterItem.setVolume(mActionSet.getAudioZonePlayActions().get(zoneDeviceId).getZoneVolume());
                                        adapterItem.setChecked(true);
                                    } else {
                                        // The zone already plays a different source, so checking
                                        // it first asks for confirmation through onZoneChecked.
                                        adapterItem.setShowWarning(true);
                                    }
                                }
                            }
                            break;

                        case 30:
                            adapterItem.setChecked(mActionSet.getAudioZoneMuteActions().containsKey(zoneDeviceId));
                            break;
                    }

                    mAudioZoneAdapterItems.add(adapterItem);
                }
            }
        }

        getView().setAudioZonesAdapter(mAudioZoneAdapterItems);
    }
}
