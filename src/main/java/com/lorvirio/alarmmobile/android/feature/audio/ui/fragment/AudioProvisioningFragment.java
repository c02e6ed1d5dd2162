/*
 * Builds the audio set up screen in code and hands every lifecycle step, picker change and button
 * tap to the presenter, which decides which state to show. Each show...View method shows one state
 * through showState and setButton: the message, whether the controller type picker and the zone
 * list appear, and which of the two buttons are visible and what they call. onStart reads and
 * clears any app code left by the set up web view, then passes it to the presenter with the
 * settings mode flag. Leaving for playback depends on that flag.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneViewItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio set up screen. It finds and adds audio controllers (Legrand on the local network,
 * Sonos through a web view), and in settings mode lists the zones found. The screen is built in
 * code: a message, an optional controller type picker, a list of zones and up to two buttons.
 */
public class AudioProvisioningFragment extends AlarmMvpFragment<AudioProvisioningClient, AudioProvisioningView, AudioProvisioningPresenter> implements AudioProvisioningView {

    /**
     * Argument key; isSettingsMode reads it and falls back to false when it is absent.
     */
    private static final String EXTRA_IS_SETTINGS_MODE = "EXTRA_IS_SETTINGS_MODE";

    /**
     * Root of the screen and the view the base class refreshes; the progress methods switch
     * pull-to-refresh off while the full-screen progress bar shows and back on afterwards.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    /**
     * Holds the message, picker, zone list and buttons; it is hidden while the main progress bar
     * shows, and showState makes it visible again.
     */
    private LinearLayout mContent;
    private TextView mMessageText;
    private Spinner mControllerTypeSpinner;
    private LinearLayout mZonesList;
    /**
     * Both buttons are reused by every state; setButton swaps their text and click handler or
     * hides them.
     */
    private Button mPrimaryButton;
    private Button mSecondaryButton;

    /**
     * @param isSettingsMode true when opened from the audio settings, where the zones found are
     *                       listed instead of going on to playback
     */
    public static AudioProvisioningFragment newInstance(boolean isSettingsMode) {
        // The mode travels in the arguments, so isSettingsMode can read it again each time it is
        // needed.
        Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_IS_SETTINGS_MODE, isSettingsMode);

        AudioProvisioningFragment fragment = new AudioProvisioningFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class still runs its set up, but the view it returns is not used; the layout
        // built below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // 16 dp in pixels, truncated by the cast: at density 1.5 this is 24, at 2.0 it is 32.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);

        mSwipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        // One progress bar, centred at the top, serves both the first load and the device search.
        mProgressBar = new ProgressBar(inflater.getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(mProgressBar, progressParams);

        mContent = new LinearLayout(inflater.getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);

        mMessageText = new TextView(inflater.getContext());
        mMessageText.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessageText.setPadding(0, padding, 0, padding);
        mContent.addView(mMessageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The position the presenter gets indexes the list passed to showStartProvisioningView.
        // Unlike the zone picker screen, no first selection is skipped here.
        mControllerTypeSpinner = new Spinner(inflater.getContext());
        mControllerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getPresenter().onControllerTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mContent.addView(mControllerTypeSpinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A plain layout rather than a recycling list; showState removes and rebuilds its rows for
        // each state.
        mZonesList = new LinearLayout(inflater.getContext());
        mZonesList.setOrientation(LinearLayout.VERTICAL);
        mContent.addView(mZonesList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPrimaryButton = new Button(inflater.getContext());
        mContent.addView(mPrimaryButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSecondaryButton = new Button(inflater.getContext());
        mContent.addView(mSecondaryButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The order the views were added sets their order from top to bottom.
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(root);
        mSwipeRefreshLayout.addView(scrollView);

        // The screen opens in the loading state until the presenter calls one of the state
        // methods.
        showMainProgressBar();
        return mSwipeRefreshLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A result left by the set up web view is handled once, then cleared.
        WebViewAppCodeEnum webViewAppCode = null;
        // A missing bundle or a missing key (read as -1) both leave the app code null.
        Bundle results = getFragmentResults();
        if (results != null) {
            int appCode = results.getInt("EXTRA_WEBVIEW_APPCODE", -1);
            if (appCode != -1) {
                webViewAppCode = WebViewAppCodeEnum.fromInt(appCode);
            }
            // Cleared even when it held no app code, so a later onStart does not handle the same
            // result twice.
            clearFragmentResults();
        }

        getPresenter().onStartCalled(isSettingsMode(), webViewAppCode);
    }

    @Override
    public void onStop() {
        // The presenter is told before the base class stops the fragment.
        getPresenter().onStopCalled();
        super.onStop();
    }

    /**
     * False when there are no arguments.
     */
    private boolean isSettingsMode() {
        return getArguments() != null && getArguments().getBoolean(EXTRA_IS_SETTINGS_MODE, false);
    }

    @Override
    public AudioProvisioningPresenter createPresenter() {
        // Each call builds a new presenter with the application and a new
        // MultiSystemAccessManager.
        return new AudioProvisioningPresenterImpl(getApplicationInstance(), new MultiSystemAccessManager());
    }

    /*
     * View states
     */

    @Override
    public void showMainProgressBar() {
        // Pull-to-refresh is switched off so it cannot start while the content is hidden behind
        // the progress bar.
        mSwipeRefreshLayout.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    @Override
    public void showRefreshProgressBar() {
        // Only the pull-to-refresh indicator is used here; the main progress bar and the content
        // are left as they are.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void dismissProgressBar() {
        // Hides both indicators and lets the user pull to refresh again.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showStartProvisioningView(List<ConnectionTypeEnum> controllerTypes, int selectedPosition) {
        // Names keep the order of controllerTypes, so a picker position maps straight back to a
        // type.
        List<String> names = new ArrayList<>();
        for (ConnectionTypeEnum type : controllerTypes) {
            names.add(type.toString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mControllerTypeSpinner.setAdapter(adapter);
        // A position outside the list, such as -1 or the list size, leaves the picker at its
        // default first item.
        if (selectedPosition >= 0 && selectedPosition < names.size()) {
            mControllerTypeSpinner.setSelection(selectedPosition);
        }

        // With no types, both the picker and the start button are hidden (text resource 0) and
        // only the message shows.
        showState(getString(R.string.audio_provisioning_start_message), !names.isEmpty(), null);
        setButton(mPrimaryButton, names.isEmpty() ? 0 : R.string.audio_provisioning_start_button, v -> getPresenter().startProvisioning());
        setButton(mSecondaryButton, 0, null);
    }

    @Override
    public void showFindingDevicesView() {
        // The bar is shown above the message while both buttons are hidden, so nothing can be
        // tapped during the search.
        mProgressBar.setVisibility(View.VISIBLE);
        showState(getString(R.string.audio_provisioning_finding_devices), false, null);
        setButton(mPrimaryButton, 0, null);
        setButton(mSecondaryButton, 0, null);
    }

    @Override
    public void showNoDevicesFoundView(ConnectionTypeEnum controllerType) {
        mProgressBar.setVisibility(View.GONE);
        // controllerType must not be null, as its toString fills the message.
        showState(getString(R.string.audio_provisioning_no_devices_found, controllerType.toString()), false, null);
        setButton(mPrimaryButton, R.string.audio_provisioning_try_again, v -> getPresenter().tryAgainButtonClicked());
        setButton(mSecondaryButton, 0, null);
    }

    @Override
    public void showNoAvailableDevicesFoundView(String dealerName, String message) {
        mProgressBar.setVisibility(View.GONE);
        // A null dealer name becomes an empty string. A non-empty message is added after a blank
        // line, for example the base text, then "\n\n", then the message.
        String text = getString(R.string.audio_provisioning_no_available_devices, dealerName == null ? "" : dealerName);
        if (message != null && !message.isEmpty()) {
            text = text + "\n\n" + message;
        }
        showState(text, false, null);
        setButton(mPrimaryButton, R.string.audio_provisioning_try_again, v -> getPresenter().tryAgainButtonClicked());
        setButton(mSecondaryButton, 0, null);
    }

    @Override
    public void showAudioZonesFoundView() {
        mProgressBar.setVisibility(View.GONE);
        showState(getString(R.string.audio_provisioning_zones_found), false, null);
        setButton(mPrimaryButton, R.string.audio_provisioning_continue, v -> getPresenter().continueButtonClicked());
        setButton(mSecondaryButton, 0, null);
    }

    @Override
    public void showNoAudioZonesConfiguredView(ConnectionTypeEnum controllerType) {
        mProgressBar.setVisibility(View.GONE);
        showState(getString(R.string.audio_provisioning_no_zones_configured, controllerType.toString()), false, null);
        // The only state other than troubleshooting with two buttons: open the maker's app, or
        // search again.
        setButton(mPrimaryButton, R.string.audio_provisioning_open_app, v -> getPresenter().openAppButtonClicked());
        setButton(mSecondaryButton, R.string.audio_provisioning_try_again, v -> getPresenter().tryAgainButtonClicked());
    }

    @Override
    public void showAudioZonesTroubleshootingView(List<AudioZoneItem> audioZones) {
        mProgressBar.setVisibility(View.GONE);
        // The only state that passes zones; every other state passes null, which empties the list.
        showState(getString(R.string.audio_provisioning_zones_title), false, audioZones);
        setButton(mPrimaryButton, R.string.audio_provisioning_open_app, v -> getPresenter().openAppButtonClicked());
        setButton(mSecondaryButton, R.string.audio_provisioning_start_button, v -> getPresenter().startProvisioning());
    }

    private void showState(String message, boolean showControllerTypes, List<AudioZoneItem> zones) {
        mContent.setVisibility(View.VISIBLE);
        mMessageText.setText(message);
        mControllerTypeSpinner.setVisibility(showControllerTypes ? View.VISIBLE : View.GONE);

        // Old rows are removed first so rows from an earlier state do not stay on screen.
        mZonesList.removeAllViews();
        if (zones != null) {
            for (AudioZoneItem zone : zones) {
                mZonesList.addView(new AudioZoneViewItem(getContext(), zone));
            }
        }
        // A null or empty list is hidden, leaving only the message and buttons.
        mZonesList.setVisibility(zones == null || zones.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A text resource of 0 hides the button.
     */
    private void setButton(Button button, int textRes, View.OnClickListener listener) {
        // The listener is removed too, so a hidden button keeps no handler from an earlier state.
        if (textRes == 0) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(textRes);
            button.setOnClickListener(listener);
        }
    }

    /*
     * Navigation
     */

    @Override
    public void launchAudioPlaybackFragment() {
        // In settings mode the screen just closes, going back to where it was opened; otherwise
        // playback replaces it.
        if (isSettingsMode()) {
            finishFragment();
        } else {
            // Playback takes the place of this screen.
            finishFragment();
            startNewFragment(new AudioPlaybackFragment(), true);
        }
    }

    @Override
    public void launchSecondaryApp(ConnectionTypeEnum controllerType) {
        // The choice of app for the controller type is made by AudioUtils.
        AudioUtils.launchSecondaryApp(getContext(), controllerType);
    }

    @Override
    public void launchSonosProvisioningWebView() {
        // The web view returns its app code to this screen, read in onStart.
        startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.SONOS_PROVISIONING, R.string.menu_audio, true, getListenerTag()), true);
    }

    /*
     * Screen
     */

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        // Pull-to-refresh gestures on this layout are the ones the base class handles.
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean canRefresh() {
        // Refreshing is allowed in every state; the progress methods decide when the gesture is
        // enabled.
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_audio;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
