package com.lorvirio.alarmmobile.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginResponseGuard;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmTfaDialogFragment;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.SubmitTwoFactorChallengeCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A base activity class for managing {@link com.lorvirio.alarmmobile.android.fragment.AlarmFragment}s
 */
public abstract class BaseAlarmFragmentActivity extends BaseActivity implements
		ModelDelegate, AlarmDelegate, FragmentManager.OnBackStackChangedListener, NativeViewTransitioner {
	/**
	 * Written only by the clearBackStack variants, and only when a transaction is allowed.
	 */
	protected boolean mReturningToDashboard;

	/**
	 * Manually routes the result to the current content fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The active content fragment receives every result, whether or not it made the request.
		// When the container is empty, this step is skipped.
		super.onActivityResult(requestCode, resultCode, data);
		Fragment contentFragment = getActiveContentFragment();
		if (contentFragment != null)
			contentFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set up the handling for AlarmFragments that push content fullscreen
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				int flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
				// Runs when the fullscreen flag is cleared, for example when the bars reappear. If
				// the current fragment still wants fullscreen, the bars are hidden again.
				if ((visibility & flags) == 0) {
					AlarmFragment fragment = getActiveContentFragment();
					if (fragment != null && fragment.isFullscreen()) {
						hideSystemUI(); // Restore full-screen layout
					}
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on both gaining and losing focus, because hasFocus is not checked.
		AlarmFragment fragment = getActiveContentFragment();
		if (fragment != null && fragment.isFullscreen()) {
			hideSystemUI();
		}
	}

	protected void hideSystemUI() {
		// IMMERSIVE_STICKY lets bars revealed by a swipe hide again on their own. The LAYOUT_*
		// flags lay content out as if the bars were hidden, so it does not shift when they appear.
		setSystemUiVisibilityFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				// for Jellybean support or actually what is called
				// 'API Level 16'
				View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	protected void showSystemUI() {
		setSystemUiVisibilityFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registered only between onStart and onStop, so delegate callbacks reach this activity
		// only while it is started.
		getAlarmApplication().addAlarmDelegate(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		getAlarmApplication().removeAlarmDelegate(this);
	}

	public abstract int getFragmentContainerId();

	/**
	 * Show a fragment with animations and add it to the backstack.
	 * 
	 * @param frag
	 * @param addToBackStack
	 *            whether to add to the back stack
	 */
	public void attachFragment(Fragment frag, boolean addToBackStack, boolean replace) {
		// frag must be an AlarmFragment, or the cast throws ClassCastException.
		super.attachFragment(getFragmentContainerId(), frag, addToBackStack, replace,
				((AlarmFragment) frag).getListenerTag());
	}

	/**
	 * Replace a fragment in the fragment container with the given fragment and
	 * add it to the backstack with the default transition.
	 * 
	 * @param frag
	 */
	public void replaceFragment(AlarmFragment frag) {
		replaceFragment(frag, true, false);
	}

	/**
	 * Replace a fragment in the fragment container with the given fragment.
	 * 
	 * @param frag
	 * @param addToBackStack
	 * @param immediate
	 */
	public void replaceFragment(AlarmFragment frag, boolean addToBackStack, boolean immediate) {
		replaceFragment(frag, getFragmentContainerId(), addToBackStack, immediate);
	}

	/**
	 * Replace a fragment in the given container.
	 * 
	 * @param frag
	 * @param container
	 * @param addToBackStack
	 * @param immediate
	 */
	public void replaceFragment(AlarmFragment frag, int container, boolean addToBackStack, boolean immediate) {

		// The replacement is logged and dropped, not retried later.
		if (!shouldAttemptFragmentTransaction()) {
			BaseLogger.w(String.format("%s was not replaced", frag.getListenerTag()));
			return;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.replace(container, frag, frag.getListenerTag());

		if (addToBackStack) {
			// Each back stack entry is named after the fragment's class.
			transaction.addToBackStack(frag.getClass().getName());
		}

		commitFragmentTransaction(transaction, immediate);
	}

	/**
	 * Returns the single AlarmFragment associated with this activity.
	 * 
	 * @return The single AlarmFragment associated with this activity.
	 */
	public AlarmFragment getActiveContentFragment() {
		return getFragmentById(getFragmentContainerId());
	}

	/**
	 * Grabs a specific fragment by id and clears up a bit of boilerplate.
	 */
	public AlarmFragment getFragmentById(int id) {
		try {
			// An empty container gives null, since casting null succeeds. Only a fragment of
			// another type ends in the RuntimeException.
			return (AlarmFragment) getSupportFragmentManager().findFragmentById(id);
		} catch (Exception ex) {
			throw new RuntimeException("BaseAlarmFragmentActivity contained a non-AlarmFragment fragment");
		}
	}

	/**
	 * Grabs a specific fragment by tag and clears up a bit of boilerplate.
	 * 
	 * @param tag
	 */
	public AlarmFragment getFragmentByTag(String tag) {
		AlarmFragment theFine;
		try {
			// Gives null when no fragment has the tag. The exception comes only from the cast.
			theFine = (AlarmFragment) getSupportFragmentManager().findFragmentByTag(tag);
		} catch (Exception ex) {
			throw new RuntimeException(String.format("AlarmFragment was not found with the given tag: %1$s", tag));
		}

		return theFine;
	}

	/**
	 * Pops the fragment backstack.
	 */
	public void clearBackStack() {
		if (shouldAttemptFragmentTransaction()) {
			// Always resets mReturningToDashboard to false.
			clearBackStack(false);
		}
	}

	/**
	 * Pops the entire fragment backstack.
	 * 
	 * @param returningToDashboard
	 */
	public void clearBackStack(boolean returningToDashboard) {
		if (shouldAttemptFragmentTransaction()) {
			// Set before the pop is requested, so the value is already in place when the pop runs.
			// It stays set until the next clear call.
			mReturningToDashboard = returningToDashboard;
			// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name this pops every
			// entry. The pop is queued and runs later on the main thread.
			getSupportFragmentManager().popBackStack(null, 1);
		}
	}

	public void clearBackStackImmediate(boolean returningToDashboard) {
		if (shouldAttemptFragmentTransaction()) {
			mReturningToDashboard = returningToDashboard;
			// Same as clearBackStack(boolean), but the pop finishes before this returns.
			getSupportFragmentManager().popBackStackImmediate(null, 1);
		}
	}

	public void updateSpinner(List<String> spinnerVals, int currentSelectedIndex) {
		// do nothing by default. we can override this to get custom behavior
	}

	public void reInitAdapterAndUpdateSpinner(List<String> spinnerVals, int currentSelectedIndex) {
	}

	public void setSpinnerAdapter(ArrayAdapter brandingSpinnerAdapter) {
	}

	public void setActionBarText(String text) {
		// if we need to set the action bar subtitle text
	}

	public void updateToolbarContentInsets(int inset) {
		// for updating the content insets
	}

	public void refreshBranding() {
	}

	public int getOrientationForFragment(AlarmFragment alarmFragment) {
		int currentOrientation;

		// Checks run in order: landscape, then current, then portrait. With no lock,
		// SCREEN_ORIENTATION_USER leaves rotation to the user's settings.
		if (alarmFragment.locksToLandscape()) {
			currentOrientation = getActivityInfoForOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else if (alarmFragment.locksToCurrentOrientation()) {
			Configuration config = getResources().getConfiguration();
			// Locks to whatever orientation is showing now. An undefined or square configuration
			// maps to SCREEN_ORIENTATION_USER.
			currentOrientation = getActivityInfoForOrientation(config.orientation);
		} else if (alarmFragment.locksToPortrait()) {
			currentOrientation = getActivityInfoForOrientation(Configuration.ORIENTATION_PORTRAIT);
		} else {
			currentOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
		}

		return currentOrientation;
	}

	/**
	 * Gets an ActivityInfo flag for the given config orientation flag
	 * 
	 * @param infoOrientation
	 *            The {@link Configuration} orientation
	 * @return The corresponding {@link ActivityInfo} orientation
	 */
	public int getActivityInfoForOrientation(int infoOrientation) {
		// The USER_ variants still allow the reversed orientation if the user's rotation settings
		// permit it.
		if (infoOrientation == Configuration.ORIENTATION_PORTRAIT) {
			return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
		} else if (infoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_USER;
		}
	}

	/**
	 * Cancels the progress indicator for the current fragment
	 */
	@Override
	public void doRequestFinished() {
		hideProgressIndicator();
	}

	/**
	 * Cancels the progress indicator for the current fragment
	 */
	@Override
	public void doRequestFinished(Bundle data) {
		// data must not be null. The indicator stays up when the caller sets CONTINUE_ANIMATION.
		if (!data.getBoolean("CONTINUE_ANIMATION", false)) {
			hideProgressIndicator();
		}
	}

	/**
	 * Launch the login activity
	 */
	@Override
	public void notifyInsufficientPermissions() {
		launchLoginActivity(this, 102);
	}

	@Override
	public void notifyOutageReported(String message) {
		clearRefreshing();
		showFragmentDialog(DialogFactory.buildOutageMessageDialog(this, message));
	}

	/**
	 * Forcibly clear any refreshing indicator that may be visible
	 */
	public void clearRefreshing() {
		// Posted to the UI thread so request callbacks can call this from any thread. If already
		// on the UI thread, it runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlarmFragment contentFragment = getActiveContentFragment();
				if (contentFragment != null) {
					contentFragment.clearRefreshing();
				}
			}
		});
	}

	/**
	 * Show a circular stylized progress indicator.
	 *
	 * Subclasses will most likely need to override this method.
	 * 
	 * @param animate
	 *            Whether the progress bar should animate
	 */
	public void showProgressIndicator(boolean animate) {
	}

	/**
	 * Hide a circular stylized progress indicator.
	 *
	 * Subclasses will most likely need to override this method.
	 */
	public void hideProgressIndicator() {
	}

	/**
	 * Notifies the current fragment of version failure.
	 * 
	 * @param downloadUrl
	 *            If available, the URL pointing users to the new android app
	 */
	@Override
	public void notifyVersionTooOld(String downloadUrl) {
		launchLoginActivity(this, 103, downloadUrl);
	}

	/**
	 * Notifies the current fragment that session has expired
	 */
	@Override
	public void notifySessionExpired() {
		cancelLastToast();
		launchLoginActivity(this, 100);
	}

	/**
	 * Notifies the current fragment that the using app does not have access to
	 * the server due to lack of active internet connection
	 */
	@Override
	public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
		// A failure while connected, with the request not flagged as lacking a connection, is
		// shown as error code 6 and treated as a cancelled retry. Anything else is routed to the
		// no-connection handling.
		if (Connectivity.isConnected(this) && !request.hasNoConnection()) {
			showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
			clearRefreshing();
			// The request's listener must be a BaseTokenRequestListener, or this cast throws.
			notifyOnRetryDialogCanceled(((BaseTokenRequestListener) request.getListener()).getRequestClassName());
		} else {
			// Every queued request is dropped, not only this one, before the no-connection
			// handling runs.
			getApplicationInstance().getRequestProcessor().clearQueue();
			getApplicationInstance().notifyNoConnection(request);
		}
	};

	/**
	 * Shows a toast for a server token error.
	 */
	@Override
	public void notifyServerError() {
		showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)");
	}

	/**
	 * Notifies the current fragment that the device has no internet
	 * connectivity.
	 * 
	 * Subclasses should override this method to handle their no connection
	 * dialog presentations.
	 */
	public void createNoConnectionDialog(final int confirmationStringResourceId, final boolean animating,
			final BaseTokenRequestListener requestListener) {
		// Kept in a field because inside the anonymous Runnable, this would refer to the Runnable.
		final BaseAlarmFragmentActivity context = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the Runnable runs on the UI thread, not when this method is called.
				if (shouldShowDialog()) {
					new MaterialDialog.Builder(context)
							.positiveText(R.string.launch_retry_seamless_login_button_positive)
							.positiveColor(AlarmMobile.getApplicationInstance().getBrandingManager().getActionColor())
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									notifyOnRetryDialogConfirmed(requestListener.getRequestClassName());
									// The overlay indicator comes back only if the first attempt
									// was showing one. It is shown before the retry starts.
									if (animating) {
										showProgressIndicator(true);
									}
									requestListener.retryRequest();
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
								}
							}).negativeText(R.string.generic_dialog_dismiss)
							.negativeColor(AlarmMobile.getApplicationInstance().getBrandingManager().getActionColor())
							.content(confirmationStringResourceId)
							.build()
							.show();
				}
			}
		});
	}

	public AlarmDialogFragmentNew createTfaConfirmationDialog(int customerId,
															  String message,
															  boolean canRequestNewTfaCode) {
		// Dialog id 2 routes the result to case 2 of onDialogFinished. The tag is the same value
		// getListenerTag returns.
		return AlarmTfaDialogFragment.newInstance(getClass().getCanonicalName(),
				2,
				customerId,
				message,
				canRequestNewTfaCode);
	}

	/**
	 * Creates a dialog with a button prompting the user to dial the phone number
	 * associated with their account and the system they tried to access.
	 * @param message
	 * @param phoneNumber
	 */
	public AlarmDialogFragmentNew createLockedOutDialog(String message, String phoneNumber) {
		Bundle extras = new Bundle();
		extras.putString("ARG_PHONE_NUMBER", phoneNumber);

		// Dialog id 3 routes the result to case 3 of onDialogFinished, which reads the phone
		// number back from ARG_PHONE_NUMBER. Not cancelable, so the user must pick dial or close,
		// and both log out.
		return new AlarmDialogFragmentNew.Builder(this, 3)
				.title(R.string.tfa_lockout_dialog_title)
				.message(message)
				.positiveButton(R.string.tfa_lockout_dialog_dial)
				.negativeButton(R.string.tfa_lockout_dialog_close)
				.extraArgs(extras)
				.cancelable(false)
				.build();
	}

	@Override
	public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraData) {
	}

	@Override
	public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData) {
	}

	/**
	 * Show a generic alarm-styled dialog fragment with a title, message and
	 * button
	 *
	 * @param resourceId
	 *            A string resource id to use for the message
	 */
	public void showGenericFragmentDialog(final int resourceId) {
		showFragmentDialog(
				new AlarmDialogFragmentNew.Builder(this, -1)
						.message(resourceId)
						.positiveButton(R.string.generic_dialog_dismiss).build());
	}

	/**
	 * Show a generic alarm-styled dialog fragment with a title, message and
	 * button
	 *
	 * @param message Message text
	 */
	public void showGenericFragmentDialog(String message) {
		showFragmentDialog(
				new AlarmDialogFragmentNew.Builder(this, -1)
						.message(message)
						.positiveButton(R.string.generic_dialog_dismiss).build());
	}

	/**
	 * Show a generic alarm-styled dialog fragment with a title, message and
	 * button
	 *
	 * @param titleId
	 *            A string resource id to use for the title
	 * @param messageId
	 *            A string resource id to use for the message
	 */
	public void showGenericFragmentDialog(final int titleId, final int messageId) {
		showFragmentDialog(
				new AlarmDialogFragmentNew.Builder(this, -1)
						.title(titleId)
						.message(messageId)
						.positiveButton(R.string.generic_dialog_dismiss).build());
	}

	/**
	 * Notifies the current fragment that the request that was just performed
	 * received a sendTwoFactorCodeResponse.
	 * 
	 * @param responseData
	 *            The response that was just received
	 */
	@Override
	public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse responseData, boolean automaticTfa) {
		final int status = responseData.getTwoFactorStatus();
		switch (status) {
		case 1:
			showToastFromBackground(responseData.getMessage());
			break;
		case 2:
			showFragmentDialog(createLockedOutDialog(responseData.getMessage(), responseData.getPhoneNumber()));
			break;
		default:
			BaseLogger.e("Unexpected TFA status in SendTwoFactorCodeRequestListener, status="
					+ responseData.getTwoFactorStatus());
		// No break above: an unexpected status is logged and then handled like status 3, showing
		// the message and logging out.
		case 3:
			showToastFromBackground(responseData.getMessage());
			logout();
		}
	}

	/**
	 * Notifies the current fragment that the request that was just performed received a SeamlessLoginResponse that
	 * indicates that account setup is required.
	 * 
	 * @param responseData
	 */
	@Override
	public void notifyAccountSetupRequired(SeamlessLoginNewResponse responseData) {
		LoginNewResponse compatibleResponse = new LoginNewResponse();
		compatibleResponse.setClientVersionStatus(responseData.getClientVersionStatus());
		compatibleResponse.setAccountSetupUrl(responseData.getAccountSetupUrl());
		compatibleResponse.setLegalAgreementsMessage(responseData.getLegalAgreementsMessage());
		compatibleResponse.setLoginResult(responseData.getLoginResult());
		compatibleResponse.setNewVersionDownloadUrl(responseData.getNewVersionDownloadUrl());
		compatibleResponse.setSessionToken(responseData.getSessionToken());
		// The seamless login token comes from the session adapter, not from the response.
		compatibleResponse.setSeamlessLoginToken(getApplicationInstance().getSessionInfoAdapter()
				.getSeamlessLoginToken());
		compatibleResponse.setUserEngagementStateEnum(responseData.getUserEngagementStateEnum());
		compatibleResponse.setPushGeoDevices(responseData.getPushGeoDevices());
		compatibleResponse.setNewUserSetupData(responseData.getNewUserSetupData());

		LoginResponseGuard loginResponseGuard = new LoginResponseGuard();
		loginResponseGuard.setLoginNewResponse(compatibleResponse);

		// User could actually still be in the TFA process. If they are, then do not launch the login activity (TFA still
		// running).
		boolean isTfaInProgress = getApplicationInstance().isTfaInProgress();
		if (!isTfaInProgress) {
			// The same code, 107, is used for the account-setup case in
			// notifyTwoFactorResponseStatus.
			launchLoginActivity(this, 107);
		}
	}

	/**
	 * Gets the tag for this activity to maintain reference between the {@link com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate}
	 * callbacks and the listener.
	 * 
	 * @return The listener tag
	 */
	@Override
	public String getListenerTag() {
		// Also used as the dialog tag in createTfaConfirmationDialog. getCanonicalName returns
		// null for anonymous and local classes.
		return getClass().getCanonicalName();
	}

	/**
	 * Dismisses the active dialog in a safe way by ensuring that the activity is not finished.
	 * 
	 * The use case here is when a user logs out or an exception is thrown during login process. If the activity is
	 * finishing,
	 * then committing the fragment transaction will cause a crash since the state will have already been saved. The
	 * notification
	 * will not be able to be displayed anyway, so forget about it.
	 * 
	 * For all other cases (dialogs pushed without navigating to another activity), this method is safe to use.
	 */
	@Override
	public void dismissActiveDialog() {
		if (!isFinishing()) {
			// Only finishing is checked. A commit after the state was saved in an activity that is
			// not finishing still throws.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");

			if (prev != null) {
				ft.remove(prev);
			}
			
			// The transaction is committed even when there was no dialog to remove.
			ft.commit();
		}
	}

	@Override
	public void onRetryDialogConfirmed(String requestClass) {
	};

	@Override
	public void onRetryDialogCanceled(String requestClass) {
	};

	/**
	 * Notify the current fragment that the request that was just performed received
	 * a submitTwoFactorChallengeCodeResponse | seamlessLoginTwoFactorResponse and handles its TFA status
	 *
	 * @param responseData
	 *            The response that was just received
	 */
	@Override
	public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse responseData, String message,
		int customerNumber, boolean canRequestNewTfaCode) {

		// Statuses 4 and 1 show the message and ask for the code again. Status 0 only acts when an
		// account setup URL is present. Status 3 and unknown statuses log out.
		switch (responseData.getTwoFactorStatus()) {
			case 2:
				showFragmentDialog(createLockedOutDialog(responseData.getMessage(), responseData.getPhoneNumber()));
				break;

			case 4:
			case 1:
				showToastFromBackground(responseData.getMessage());
				showFragmentDialog(createTfaConfirmationDialog(customerNumber, message, canRequestNewTfaCode));
				break;

			case 0:
				LoginResponseGuard loginResponseGuard = new LoginResponseGuard();
				loginResponseGuard.runGuardable(loginNewResponse -> {
					// Nothing happens when the response is null or has no account setup URL.
					if (loginNewResponse != null && !BaseStringUtils.isNullOrEmpty(loginNewResponse.getAccountSetupUrl())) {
						launchLoginActivity(this, 107);
					}
				});
				break;

			case 3:
				showToastFromBackground(responseData.getMessage());
				logout();
				break;

			default:
				BaseLogger.e("Unexpected TFA status in SubmitTwoFactorChallengeCodeRequestListener, status="
					+ responseData.getTwoFactorStatus());
				showToastFromBackground(responseData.getMessage());
				logout();
				break;
		}
	}

	/**
	 * Notifies the current fragment that the request that was just performed received a
	 * submitTwoFactorChallengeCodeResponse with TFA_CODE_REQUIRED.
	 * 
	 * @param customerId
	 *            The customer ID of the customer that we are logging in
	 * @param message
	 *            The message text to show in the dialog
	 * @param canRequestNewTfaCode
	 *            Whether or not the TFA process model supports requesting a new TFA code
	 */
	@Override
	public void notifyChallengeCodeRequired(int customerId, String message, boolean canRequestNewTfaCode) {
		showFragmentDialog(createTfaConfirmationDialog(customerId, message, canRequestNewTfaCode));
	}

	@Override
	public void notifyTfaError(String messageText) {
		showToastFromBackground(messageText);
		logout();
	}

	/**
	 * Method called from the dialog fragment when a result code is received.
	 */
	@Override
	public void onDialogFinished(int dialogId, int resultCode, Intent extras) {
		switch (dialogId) {

			case 3:
				// If the user confirmed, then dismiss the dialog and launch a call screen with the customer's
				// phone number.
				if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
					logout();
					// ACTION_DIAL only fills in the dialer and needs no call permission.
					Intent dialIntent = new Intent(Intent.ACTION_DIAL);
					// extras must carry the "extra_args" bundle, or this throws
					// NullPointerException.
					Bundle args = extras.getBundleExtra("extra_args");
					String phoneNumber = args.getString("ARG_PHONE_NUMBER");
					dialIntent.setData(Uri.parse("tel:" + phoneNumber));

					try {
						startActivity(dialIntent);
					}
					catch (ActivityNotFoundException ex) {
						// The user has no installed application that can deal with tel: URI's.
						// Let the user know we tried.
						showFragmentDialog(new AlarmDialogFragmentNew.Builder(this,
								-1)
								.message(R.string.tfa_no_phone_dialog)
								.positiveButton(R.string.generic_dialog_dismiss)
								.cancelable(false)
								.build());
					}
				}
				else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
					logout();
				}
				break;

			case 2:
				// If the user confirmed, pull the passcode entered and the related values
				// out of the extras bundle and create and queue a new request using them.
				if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
					Bundle args = extras.getBundleExtra("extra_args");
					String passcode = args.getString("PASSCODE");
					int customerId = args.getInt("CUSTOMER_ID");
					String message = args.getString("MESSAGE_TEXT");
					boolean canRequestNewTfaCode = args.getBoolean("CAN_REQUEST_NEW_CODE");

					// Create a new SubmitTwoFactorChallengeCodeRequest using the passcode entered in the dialog.
					SubmitTwoFactorChallengeCodeRequest newSubmit = new SubmitTwoFactorChallengeCodeRequest(
							customerId,
							passcode,
							true,
							BaseVersionUtils.getModel());

					// The listener carries the original message text, customer id and new-code flag, so a
					// repeated failure can show the same dialog again.
					newSubmit
							.setListener(new SubmitTwoFactorChallengeCodeRequestListener(getApplicationInstance(),
									newSubmit, message, customerId, canRequestNewTfaCode));
					getApplicationInstance().getRequestProcessor().queueRequest(newSubmit);
				}
				else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
					logout();
				}
				break;

			case 1129:
				final Bundle bundle = extras.getBundleExtra("extra_args");
				boolean disabledWebViewActivity = bundle.getBoolean("EXTRA_DISABLED_WEBVIEW_ACTIVITY", false);
				boolean isAccountSetup = bundle.getBoolean("EXTRA_IS_ACCOUNT_SETUP", false);

				// On confirm, finish only when the activity was opened for a disabled web view and
				// not for account setup. Any other result finishes whenever the web view was
				// disabled.
				if(resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE){
					WebViewUtilsKt.startWebViewSettingsActivity(this);
					if(disabledWebViewActivity && !isAccountSetup){
						finish();
					}
				} else {
					if(disabledWebViewActivity) {
						finish();
					}
				}

			break;
			default:
			// Dialog ids handled in neither case go to the superclass.
			super.onDialogFinished(dialogId, resultCode, extras);
		}
	}

	public abstract void updateForFragmentProperties(AlarmFragment fragment);

	public abstract void setFooterVisibility(int visibility);

	/**
	 * if we want to hide the toolbar logo icon
	 */
	public void hideToolBarLogoIcon() {
	}

	/**
	 * if we want to show the toolbar cancel button
	 */
	public void showToolBarCancelButton(boolean show) {
	}

	public ActionBarItem getToolBarCancelButton() {
		return null;
	}

	public void toolBarCancelButtonClicked() {
		// Override this in child classes for custom toolbar cancel button behavior
	}

	@Override
	public void performTransition(int customerId, SwitchingSystemFrom source) {
		// Only logs. Activities that can switch systems must override this.
		AlarmLogger.r(String.format(Locale.US, "Can't launch dashboard from %s", this.getClass().getName()));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the active content fragment receives the result, and super is not called.
		Fragment activeContentFragment = getActiveContentFragment();

		if (activeContentFragment != null) {
			activeContentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}	
	}

	@Override
	public void handlePollingStarted(Bundle mExtrasFromStatusPoll) {}

	@Override
	public <T extends BaseResponse> void handleUpdate(T response, Bundle mExtrasFromStatusPoll) {}

	public void showLoadingBar() {}

	public void hideLoadingBar() {}

	@Override
	public void removeAllFragments(boolean causedByMSA) {
		// causedByMSA is stored as mReturningToDashboard.
		clearBackStack(causedByMSA);
	}

	@Override
	public void pushFragment(AlarmFragment fragment, boolean animate, boolean causedByMSA) {
		// animate is passed as the addToBackStack flag and causedByMSA as the replace flag.
		attachFragment(fragment, animate, causedByMSA);
	}

	/**
	 * Removes an invalid shortcut and shows a dialog.
	 * @param shortcutDetails
	 */
	public void removeInvalidShortcutAndShowDialog(ShortcutDetails shortcutDetails) {
		// A null shortcut is ignored and no dialog is shown. Otherwise the shortcut is removed for
		// every customer id in the current session.
		if (shortcutDetails != null) {
			MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
			Set<Integer> allCustomerIds = multiSystemAccessManager.getAllCustomerIdsForCurrentSession();
			getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(allCustomerIds, shortcutDetails.getId());
			showGenericFragmentDialog(R.string.shortcuts_invalid_message);
		}
	}
}
