/*
 * Hosts a single full-screen fragment in landscape. A caller builds the launch intent with a lazy
 * fragment initializer and its arguments. onCreate forces landscape, hides the system UI only when
 * immersive mode was requested, then runs the initializer and attaches the fragment it returns.
 * The intent extras are the shared state and are read again for immersive mode and for the
 * orientation set when finishing. Several host callbacks from the base class are no-ops here, and
 * four nested initializers create the SVR, continuous-recording, live and shortcut live fragments.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.FullscreenContinuousRecordingFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.feature.video.svr.FullScreenSVRVideoFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.Executable;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.LazyFragmentInitializer;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.sectoralarm.sectoradc.R;

public class LandscapeFullscreenActivity extends BaseAlarmFragmentActivity {

    private static final String FRAGMENT_TO_ATTACH = "FRAGMENT_TO_ATTACH";
    private static final String FRAGMENT_BUNDLE = "FRAGMENT_BUNDLE";
    private static final String USE_IMMERSIVE_MODE = "USE_IMMERSIVE_MODE";
    private static final String RETURNING_TO_ADT_DASHBOARD = "RETURNING_TO_ADT_DASHBOARD";

    /**
     * The initializer is stored under FRAGMENT_TO_ATTACH and read back in
     * attachFragmentIfNecessary as a LazyFragmentInitializer, so the object passed must be one;
     * fragmentArgs are handed to it when the fragment is created.
     */
    public static Intent getLandscapeFullscreenActivityIntent(Context context,
                                                              Executable fragmentInitializer,
                                                              Bundle fragmentArgs,
                                                              boolean useImmersiveMode,
                                                              boolean returningToAdtDashboard) {
        Intent intent = new Intent(context, LandscapeFullscreenActivity.class);

        intent.putExtra(FRAGMENT_TO_ATTACH, fragmentInitializer);
        intent.putExtra(FRAGMENT_BUNDLE, fragmentArgs);
        intent.putExtra(USE_IMMERSIVE_MODE, useImmersiveMode);
        intent.putExtra(RETURNING_TO_ADT_DASHBOARD, returningToAdtDashboard);

        return intent;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The full screen fragments attached should only ever be meant
        // to be viewed in landscape, so regardless of time of attachment
        // we make sure the orientation reflects that.
        if (portrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * True only for the portrait configuration; landscape or undefined orientation gives false.
     */
    private boolean portrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the device is already in landscape no orientation is requested here.
        if (portrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.landscape_fullscreen_activity);
        hideSystemUI();
        attachFragmentIfNecessary();
    }

    private void attachFragmentIfNecessary() {
        Intent intent = getIntent();
        // A missing extra casts to null, in which case nothing is attached and the container stays
        // empty.
        LazyFragmentInitializer fragmentInitializer = (LazyFragmentInitializer)
                IntentUtils.getAndRemoveSerializableExtra(intent, FRAGMENT_TO_ATTACH);

        if (fragmentInitializer != null) {
            Fragment fragment = fragmentInitializer.exec(intent.getBundleExtra(FRAGMENT_BUNDLE));
            super.attachFragment(fragment, false, false);
        }
    }

    private boolean supportsImmersiveMode() {
        // Defaults to false, so intents without this extra keep the system UI visible.
        return getIntent().getBooleanExtra(USE_IMMERSIVE_MODE, false);
    }

    private boolean returningToAdtDashboard() {
        // Defaults to false, which makes resetOrientation choose unspecified orientation.
        return getIntent().getBooleanExtra(RETURNING_TO_ADT_DASHBOARD, false);
    }

    @Override
    protected void hideSystemUI() {
        // Only hide the system UI when the caller asked for immersive mode.
        if (supportsImmersiveMode()) {
            super.hideSystemUI();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Offers the back key to the active fragment first and consumes the event only if that
        // fragment reports it handled it; otherwise normal handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && getActiveContentFragment() != null && getActiveContentFragment().handleBackButton()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getFragmentContainerId() {
        // Container into which the base class attaches the fragment created from the intent.
        return R.id.landscape_fullscreen_container;
    }

    @Override
    public void onBackStackChanged() {
        // do nothing
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment fragment) {
        // do nothing
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // do nothing
    }

    @Override
    public boolean isUpdateRelevant(String uniqueReferenceString) {
        // Returning false means no update reference is treated as relevant to this screen.
        return false;
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // do nothing
    }

    @Override
    public void finish() {
        // Releases the forced landscape before finishing so the screen returned to is not left
        // locked to it.
        resetOrientation();
        super.finish();
    }

    private void resetOrientation() {
        // On API level 27 (O_MR1) with the dashboard-return flag set, portrait is requested; in
        // every other case the orientation goes back to unspecified.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && returningToAdtDashboard()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Being a static nested class, each initializer holds no reference to an activity; exec is
     * called with the FRAGMENT_BUNDLE extra as its argument.
     */
    public static class SVRLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle arg) {
            return FullScreenSVRVideoFragment.newInstance(arg);
        }
    }

    public static class ContinuousLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle arg) {
            return FullscreenContinuousRecordingFragment.newInstance(arg);
        }
    }

    /**
     * Uses the shortcut factory of the live camera fragment, unlike LiveLazyFragmentInitializer,
     * which uses the plain one.
     */
    public static class ShortcutsLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle arg) {
            return FullscreenLiveCameraFragment.newInstanceFromShortcut(arg);
        }
    }

    public static class LiveLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle arg) {
            return FullscreenLiveCameraFragment.newInstance(arg);
        }
    }
}
