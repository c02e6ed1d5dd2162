/*
 * Dashboard card that hosts a live camera view as a nested child fragment and passes most of its
 * work on to it. When the view is made, the child is restored from saved state or newly created,
 * added at once, and then used to wire up the card header inner button. It is saved under the same
 * tag and dropped when the view is destroyed. Activity results, permission results, header button
 * clicks and refresh decisions reach the child only while it exists, and the button calls only
 * while it is added. Tapping the card opens either a doorbell screen or the general video screen,
 * chosen from the child's selected camera group.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.sectoralarm.sectoradc.R;

public class CardVideoFragment extends AlarmCardFragment implements CardHeaderInnerButtonDelegate.CardHeaderInnerButtonListener {

    private LiveCameraFragment liveCameraFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (liveCameraFragment != null) {
            liveCameraFragment.onNestedActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            createLiveCameraFragment(savedInstanceState);
            registerCardHeaderInnerButton(this);
        }
    }

    private void createLiveCameraFragment(Bundle savedInstanceState) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            // The tag must match the one used in onSaveInstanceState, so a recreated view gets
            // back the same child instead of a second copy.
            liveCameraFragment = (LiveCameraFragment) childFragmentManager.getFragment(savedInstanceState, "live_video_fragment");
        }
        if (liveCameraFragment == null) {
            liveCameraFragment = LiveCameraFragment.newInstance("Dashboard", false, false, false);
        }
        if (!liveCameraFragment.isAdded()) {
            // commitNow adds the child synchronously, so isAdded is already true when
            // onViewCreated calls registerCardHeaderInnerButton right after this; with a deferred
            // commit that registration would be skipped.
            childFragmentManager.beginTransaction().add(R.id.live_camera_fragment, liveCameraFragment, "live_video_fragment").commitNow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering must happen before the field is cleared, because the unregister call does
        // nothing once the child is null.
        unregisterCardHeaderInnerButton();
        liveCameraFragment = null;
    }

    @Override
    public int getRootLayoutResId() {
        return super.getRootLayoutResId();
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new VideoDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_video_fragment;
    }

    @Override
    protected void init(View layout) {
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected boolean isComposedWithChildFragments() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // putFragment requires the fragment to be attached to this manager, hence the isAdded
        // check.
        if(liveCameraFragment != null && liveCameraFragment.isAdded()) {
            childFragmentManager.putFragment(bundle, "live_video_fragment", liveCameraFragment);
        }
    }

    @Override
    protected boolean shouldShowCardTitle() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // With no child, the card always asks for a refresh.
        return liveCameraFragment != null ? liveCameraFragment.shouldRefreshLiveVideo() : true;
    }

    @Override
    protected void doRefreshCard() {
        // This method only ever hides the card. It also hides the card when the child has no
        // camera items after the live refresh.
        if(!shouldShowCard((ReorderableCard)mDashboardCard)) {
            this.toggleCard(false);
            return;
        }

        if(liveCameraFragment != null) {
            liveCameraFragment.doRefreshLiveVideoCalled();

            if (!liveCameraFragment.hasCameraItems()) {
                this.toggleCard(false);
            }
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {

        if(liveCameraFragment != null) {
            VideoPageViewHolder doorbellViewHolder = liveCameraFragment.getSelectedViewHolder();

            if (doorbellViewHolder != null) {
                CameraGroupModel cameraGroupModel = doorbellViewHolder.getPresenter().getSelectedCameraGroup();

                // A doorbell group with no selected camera group opens the doorbell tabs without a
                // device. A selected group whose view type is DOORBELL opens them for its single
                // member's device id. Every other case, including no child or no selected holder,
                // falls through to the general video screen.
                if (cameraGroupModel == null && doorbellViewHolder.getPresenter().isDoorbellGroupPresenter()) {
                    return DoorbellTabsFragment.newInstance();
                } else {
                    if (cameraGroupModel != null && cameraGroupModel.getViewType() == VideoViewHolderTypeEnum.DOORBELL) {
                        return DoorbellTabsFragment.newInstance(cameraGroupModel.getSingleMember().getDeviceId());
                    }
                }
            }
        }

        return VideoFragmentMvp.newInstance();
}

    @Override
    public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (liveCameraFragment != null) {
            liveCameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isNestedFragmentAvailable() {
        return liveCameraFragment != null && liveCameraFragment.isAdded();
    }

    @Override
    protected void onCardHeaderOuterButtonClicked() {
        if (isNestedFragmentAvailable()) {
            liveCameraFragment.onCardHeaderOuterButtonClicked();
        }
    }

    @Override
    public void onCardHeaderInnerButtonClicked() {
        if (isNestedFragmentAvailable()) {
            liveCameraFragment.onCardHeaderInnerButtonClicked();
        }
    }

    public void registerCardHeaderInnerButton(CardHeaderInnerButtonDelegate cardHeaderInnerButtonDelegate) {
        if (isNestedFragmentAvailable()) {
            liveCameraFragment.registerCardHeaderInnerButton(cardHeaderInnerButtonDelegate);
            // Setting this fragment as the listener routes inner button clicks back to
            // onCardHeaderInnerButtonClicked, which forwards them to the child.
            cardHeaderInnerButtonDelegate.setCardHeaderInnerButtonListener(this);
        }
    }

    public void unregisterCardHeaderInnerButton() {
        if (isNestedFragmentAvailable()) {
            liveCameraFragment.unregisterCardHeaderInnerButton();
        }
    }
}
