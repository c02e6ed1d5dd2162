/*
 * Hosts the user engagement wizard and picks either an app-setting migration screen or a new-user
 * setup screen from the wizard type in the launch intent. That screen goes into a single fragment
 * container. Fragments change the branded toolbar's title, up arrow and padding through
 * setToolbarInfo or setActionBarText. Back keys, the up arrow, permission results and one activity
 * result are routed to the active fragment. As an AlarmDelegate, the activity shows a toast or the
 * login screen for some request outcomes and ignores the rest.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.fragment.AppSettingMigrationFragmentMVP;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment.NewUserSetupFragmentMVP;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class UserEngagementWizardActivity extends BaseAlarmFragmentActivity implements AlarmDelegate
{
    private Toolbar mToolBar;
    private TextView mToolBarTitleTextView;
    private ActionBarItem mToolBarCancelButton;
    /**
     * Read once in onCreate from a dimension resource, and applied by setToolbarInfo when no up
     * arrow is shown. The cast to int drops any fraction.
     */
    private int mToolbarLeftPadding;

    /**
     * The device list is copied into an ArrayList only for MIGRATE_READY, so it must be non-null
     * in that case and is ignored otherwise. The setup data and the enum's integer value are
     * always added, and onCreate reads them back under the same keys.
     */
    public static Intent getLaunchIntent(Context context, UserEngagementStateEnum userEngagementStateEnum, List<PushGeoDevice> pushGeoDevices, NewUserSetupData newUserSetupData)
    {
        Intent launchIntent = new Intent(context, UserEngagementWizardActivity.class);
        if (userEngagementStateEnum == UserEngagementStateEnum.MIGRATE_READY)
        {
            launchIntent.putParcelableArrayListExtra("EXTRA_PUSH_GEO_DEVICE", new ArrayList<>(pushGeoDevices));
        }
        launchIntent.putExtra("EXTRA_NEW_USER_SETUP_DATA", newUserSetupData);
        launchIntent.putExtra("EXTRA_WIZARD_TYPE", userEngagementStateEnum.getValue());
        return launchIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_engagement_wizard_activity);

        // setToolbarInfo needs this value for the left padding it uses when the up arrow is
        // hidden, so it must be read here first.
        mToolbarLeftPadding = (int)getResources().getDimension(R.dimen.user_engagement_toolbar_left_padding);

        mToolBar = findViewById(R.id.toolbar);
        mToolBarCancelButton = findViewById(R.id.cancel_button);
        // The toolbar is made the support action bar first so that getSupportActionBar below
        // returns its action bar, which is then passed to brandWindow with the branding colours.
        setSupportActionBar(mToolBar);
        mToolBarTitleTextView = mToolBar.findViewById(R.id.branding_text_view);
        mToolBarTitleTextView.setTextColor(getAlarmApplication().getBrandingManager().getToolbarTextColor());

        ActionBar actionBar = getSupportActionBar();

        BrandingUtils.brandWindow(this, getWindow(), actionBar, getResources(),
                getApplicationInstance().getBrandingManager().getNotificationBarColor(),
                getApplicationInstance().getBrandingManager().getToolbarColor(),
                getApplicationInstance().getBrandingManager().getToolbarColor());

        if (getSupportActionBar() != null)
        {
            final TextView barTitle = mToolBar.findViewById(R.id.branding_text_view);
            barTitle.setTextColor(getAlarmApplication().getBrandingManager().getToolbarTextColor());
        }

        setSystemUiVisibility();

        // Runs only on a fresh start. After recreation the fragment manager restores the attached
        // fragment, so this check stops the wizard fragment from being attached again.
        if (savedInstanceState == null)
        {
            // A missing wizard type extra is read as -1 before conversion, and any value other
            // than the two handled states ends in the else branch.
            UserEngagementStateEnum userEngagementStateEnum = (UserEngagementStateEnum.fromInt(getIntent().getIntExtra("EXTRA_WIZARD_TYPE", -1)));
            if (userEngagementStateEnum == UserEngagementStateEnum.MIGRATE_READY)
            {
                ArrayList<PushGeoDevice> pushGeoDevices = getIntent().getParcelableArrayListExtra("EXTRA_PUSH_GEO_DEVICE");
                NewUserSetupData newUserSetupData = getIntent().getParcelableExtra("EXTRA_NEW_USER_SETUP_DATA");
                attachFragment(AppSettingMigrationFragmentMVP.newInstance(pushGeoDevices, newUserSetupData));
            }
            else if (userEngagementStateEnum == UserEngagementStateEnum.ONBOARDING)
            {
                NewUserSetupData newUserSetupData = getIntent().getParcelableExtra("EXTRA_NEW_USER_SETUP_DATA");
                attachFragment(NewUserSetupFragmentMVP.newInstance(newUserSetupData, false));
            }
            else
            {
                BaseLogger.e("UserEngagementWizardActivity launched but UserEngagementStateEnum found was: " + userEngagementStateEnum);
                // An unknown wizard type still finishes through onFinish, so the caller sees
                // RESULT_OK rather than a cancel.
                onFinish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Pass on the location setting result to the fragment for handling
        AlarmFragment fragment = getActiveContentFragment();
        // Request code 20 is handed to the fragment only if it implements NewUserSetupView. Any
        // other code, or code 20 with another fragment, goes to the base class.
        if (requestCode == 20 && fragment instanceof NewUserSetupView)
        {
            ((NewUserSetupView) fragment).notifyLocationSettingResult(resultCode);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void attachFragment(Fragment frag)
    {
        // The fragment's canonical class name is used as its tag, so fragments of different
        // classes get different tags.
        attachFragment(getFragmentContainerId(), frag, false, true, frag.getClass().getCanonicalName());
    }

    // Used to handle back button and get when it is pressed
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Every key press returns false, whatever goBack decides. The hardware back key runs
        // goBack without the back-arrow flag, so it never pops the back stack itself.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            goBack(false);
        }

        return false;
    }


    /**
     * Receive the result of a permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Assumes a fragment is attached in the container, and only that fragment receives the
        // result.
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setToolbarInfo(String title, final boolean displayHomeButtonAsUp)
    {
        // A null or empty title hides the title view instead of showing blank text.
        if (BaseStringUtils.isNullOrEmpty(title))
        {
            mToolBar.findViewById(R.id.branding_text_view).setVisibility(View.GONE);
        }
        else
        {
            ((AlarmTextView) mToolBar.findViewById(R.id.branding_text_view)).setText(title);
            mToolBar.findViewById(R.id.branding_text_view).setVisibility(View.VISIBLE);
        }

        // The toolbar is set as the support action bar again before the flags below, so
        // getSupportActionBar returns its action bar. This relies on onCreate having assigned
        // mToolBar.
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(displayHomeButtonAsUp);
        actionBar.setDisplayHomeAsUpEnabled(displayHomeButtonAsUp);
        actionBar.setHomeActionContentDescription(R.string.back_button);

        final int defaultLeftPadding = 0;
        final int noLeftPadding = mToolbarLeftPadding;
        // With the up arrow shown the left padding is 0. Without it, the dimension read in
        // onCreate is applied to the left edge only, and the other edges stay 0.
        mToolBar.setPadding(displayHomeButtonAsUp ? defaultLeftPadding : noLeftPadding, 0, 0, 0);
    }

    @Override
    public void setFooterVisibility(int visibility)
    {

    }

    public void onFinish()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment fragment)
    {
        setRequestedOrientation(getOrientationForFragment(fragment));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuItemId = item.getItemId();
        switch (menuItemId)
        {
            // The toolbar up arrow goes through goBack with the back-arrow flag, and the method
            // returns false in every case.
            case android.R.id.home:
                goBack(true);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns false only when a fragment transaction should not be attempted, and true otherwise.
     * The hardware key path stops after handleBackButton. The arrow path also offers
     * handleBackArrow and pops the back stack if that returns false.
     */
    private boolean goBack(final boolean isBackArrow)
    {
        // Only go back while a fragment transaction is still allowed
        if (!shouldAttemptFragmentTransaction())
        {
            return false;
        }

        // Give the fragment one chance to handle the back button
        if (getActiveContentFragment().handleBackButton())
        {
            return true;
        }

        // give the fragment one chance to handle the back arrow
        if (isBackArrow && !getActiveContentFragment().handleBackArrow())
        {
            getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onBackStackChanged()
    {

    }

    /**
     * The delegate callbacks with empty bodies take no action in this wizard.
     */
    public void notifyVersionTooOld(final String newVersionDownloadUrl)
    {

    }
    public void clearRefreshing()
    {

    }
    public void doRequestFinished()
    {

    }

    public void notifyChallengeCodeRequired(final int customerId, final String messageText, final boolean canRequestNewTfaCode)
    {

    }

    public void notifyAccountSetupRequired(final SeamlessLoginNewResponse response)
    {

    }

    public void notifySessionExpired()
    {
        // Session expiry and insufficient permissions both open the login screen, passing action
        // values 100 and 102 to IntentUtils respectively.
        startActivity(IntentUtils.createLoginIntentWithAction(this, 100));

    }
    public void notifyServerError()
    {
        // A numeric error code is appended to the localized message so the two failure toasts can
        // be told apart: 10 here and 6 for unexpected errors.
        showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)");
    }

    public void notifyTfaError(final String messageText)
    {

    }

    @Override
    public void notifyInsufficientPermissions()
    {
        startActivity(IntentUtils.createLoginIntentWithAction(this, 102));
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(final T originalRequest)
    {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T originalRequest)
    {

    }

    @Override
    public int getFragmentContainerId()
    {
        return R.id.fragment_container;
    }

    public boolean isUpdateRelevant(final String requestClass)
    {
        return false;
    }

    public void notifyTwoFactorResponseStatus(final SubmitTwoFactorChallengeCodeResponse tfaResponse, final String messageText, final int customerId, final boolean canRequestNewTfaCode)
    {

    }

    public void notifyTwoFactorCodeResponseStatus(final SendTwoFactorCodeResponse tfaCodeResponse, final boolean seamless)
    {

    }

    /**
     * Returns the cancel button found in onCreate, which is null before onCreate runs.
     */
    public ActionBarItem getToolBarCancelButton()
    {
        return mToolBarCancelButton;
    }

    /**
     * Unlike setToolbarInfo, this only sets the title text and makes it visible, leaving the up
     * arrow and padding unchanged.
     */
    public void setActionBarText(String text)
    {
        mToolBarTitleTextView.setText(text);
        mToolBarTitleTextView.setVisibility(View.VISIBLE);
    }
}
