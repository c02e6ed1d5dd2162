/*
 * The full-screen version of the SVR video fragment. It reuses the parent's layout and wiring,
 * then paints the video frame black and swaps the maximize icon for a minimize icon. It is paired
 * with FullScreenSVRVideoPresenterImpl, which gets any stream player handed off through the
 * fragment arguments. Minimizing finishes the hosting activity, and the back button is routed to
 * the same presenter call as the minimize button.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.sectoralarm.sectoradc.R;

public class FullScreenSVRVideoFragment extends SVRVideoFragment {
    public static FullScreenSVRVideoFragment newInstance(Bundle bundle) {
        FullScreenSVRVideoFragment fragment = new FullScreenSVRVideoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout svrFrameLayout = (FrameLayout) view.findViewById(R.id.svr_frame_layout);
        svrFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

        // findViewById on a view matches that view's own id first, so this returns the button
        // itself as an ImageView.
        ImageView minimizeButtonImage = (ImageView) mMaximizeMinimizeScreenButton.findViewById(R.id.video_maximize_minimize_screen_button);
        minimizeButtonImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_video_minimize));

        return view;
    }

    @Override
    public SVRVideoPresenter createPresenter() {
        return new FullScreenSVRVideoPresenterImpl(getAlarmApplication(), getPersistentSvrPlayer());
    }

    @Override
    public void minimizeView(PresenterMailboxDelegate mailboxDelegate) {
        Activity activity = getAlarmActivity();
        // The fragment may already be detached, in which case there is no activity to finish.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean handleBackButton() {
        // Back behaves like tapping the minimize button. Returning true consumes the press, so the
        // default back handling does not run.
        getPresenter().fullScreenClicked();
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean locksToLandscape() {
        return true;
    }

    @Override
    public void startFullScreenVideoView(PresenterMailboxDelegate mailboxDelegate) {
        // Already shown in full screen
    }


}
