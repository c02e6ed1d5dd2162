/*
 * Hosts a web page that talks to native code through a JavaScript object registered as
 * "NativeBridge", and applies what the page asks for to the toolbar, dialogs and navigation. The
 * newInstance overloads store every option in the arguments Bundle, and onCreate and the small
 * accessors read them back. The URL request sends the page the lists of bridge features and view
 * transitions it may use. The page calls back through the EmberFragment methods: these replace the
 * stored ToolbarCollection and rebuild the menu, run scripts, close, refresh, or start the contact
 * import. That import runs as a chain: permission request 1111, picker 121, deferred to onResume,
 * dialog 321, and finally the stored promise completion.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate.OnDialogFinishedDelegate;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ImportContactInfoModel;
import com.lorvirio.alarmmobile.android.feature.importcontact.ui.ImportContactInfoDialog;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberJavaScriptInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberWebViewClient;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarButton;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.NativeBridgeFeatureFactory;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.menu.view.DynamicSystemMenuBottomSheet;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.CustomTabsIntentExtensionsKt;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sectoralarm.sectoradc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class EmberWebViewFragment extends WebViewBasicFragment implements EmberFragment {

	/**
	 * Arguments key written only by newSystemGroupInstance; onCreate reads it with a default of
	 * -1.
	 */
	private static String EXTRA_SYSTEM_GROUP_ID = "EXTRA_SYSTEM_GROUP_ID";

	/**
	 * Read from CAN_RELOAD_URL in onCreate and used only by onlyLoadUrlOnce.
	 */
	private boolean mCanReloadUrl = true;

	/**
	 * Stays 0 when there are no arguments, and becomes -1 when arguments exist without the key.
	 */
	private int mSystemGroupId;

	/**
	 * Looked up in inflateWebView; setButtonProperties shows it only when the toolbar collection
	 * has an add-item listener.
	 */
	private FloatingActionButton mFab;

	/**
	 * Created lazily by getWebViewClient and dropped in onDestroy, so a new client is built for
	 * the next view; doHandleUrl uses it to turn off the application cache.
	 */
	private EmberWebViewClient mWebViewClient = null;

	/**
	 * Toolbar buttons sent by the page; reset to an empty collection on view destruction, refresh
	 * and bridge errors.
	 */
	private ToolbarCollection mToolbarCollection = new ToolbarCollection();

	private EmberJavaScriptInterface mJavaScriptInterface;
	/**
	 * The same name is used to add and to remove the interface, so page scripts reach the bridge
	 * through this global.
	 */
	private static String JAVASCRIPT_INTERFACE_NAME = "NativeBridge";

	/**
	 * Picked contact held from onActivityResult until onResume, so the import dialog is shown only
	 * once the fragment is resumed; cleared after use.
	 */
	private Intent mPickedContactData;

	/**
	 * Completion for a pending contact-import promise; set when the picker is launched and cleared
	 * once it has been resolved.
	 */
	private WebViewPromiseCompletion mWebPromiseCompletion;

	/**
	 * Bound to the main looper because WebView runs JavaScript interface calls off the main
	 * thread, while views and evaluateJavascript must be used on it.
	 */
	private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns a new instance of a system group web view fragment.
	 */
	public static EmberWebViewFragment newSystemGroupInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleStringId, int systemGroupId, String spinnerViewTitle, boolean showSpinnerView) {
		// Starts from a plain instance with no back arrow, then adds the system-group keys to the
		// same arguments Bundle.
		EmberWebViewFragment fragment = newInstance(webViewUrlEnum, titleStringId, false);
		fragment.getArguments().putBoolean("EXTRA_SYSTEM_GROUP", true);
		fragment.getArguments().putInt(EXTRA_SYSTEM_GROUP_ID, systemGroupId);
		fragment.getArguments().putString("EXTRA_SPINNER_VIEW_TITLE", spinnerViewTitle);
		fragment.getArguments().putBoolean("EXTRA_SHOW_SPINNER_VIEW", showSpinnerView);
		return fragment;
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes) {
		return newInstance(webViewUrlEnum, titleRes, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes, @StringRes int menuTitleRes) {
		return newInstance(webViewUrlEnum, "", titleRes, "", menuTitleRes, false, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes, boolean showBackArrow) {
		return newInstance(webViewUrlEnum, "", titleRes, "", showBackArrow, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes, boolean showBackArrow, boolean sendBackResultsOnFinish, boolean locksToPortrait) {
		// Passes -1 as menuTitleRes, as the other overloads without a menu title do.
		return newInstance(webViewUrlEnum.getValue(), "", titleRes, "", -1, showBackArrow, sendBackResultsOnFinish, locksToPortrait);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes, @StringRes int menuTitleRes, boolean showBackArrow, boolean sendBackResultsOnFinish, boolean locksToPortrait) {
		return newInstance(webViewUrlEnum.getValue(), "", titleRes, "", menuTitleRes, showBackArrow, sendBackResultsOnFinish, locksToPortrait);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes, boolean showBackArrow, boolean sendBackResultsOnFinish, boolean locksToPortrait, boolean canReloadUrl) {
		return newInstance(webViewUrlEnum.getValue(), "", titleRes, "", -1, showBackArrow, sendBackResultsOnFinish, locksToPortrait, canReloadUrl, "");
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int menuTitleRes, boolean showBackArrow, boolean sendBackResultsOnFinish, boolean locksToPortrait, boolean canReloadUrl, String webViewRequestExtras) {
		// Uses R.string.empty_string as the title resource, so only the menu title is given.
		return newInstance(webViewUrlEnum.getValue(), "", R.string.empty_string, "", menuTitleRes, showBackArrow, sendBackResultsOnFinish, locksToPortrait, canReloadUrl, webViewRequestExtras);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes, boolean showBackArrow, boolean sendBackResultsOnFinish) {
		return newInstance(webViewUrlEnum, "", titleRes, "", showBackArrow, sendBackResultsOnFinish);
	}

	public static EmberWebViewFragment newInstance(int webViewItemId, String title, boolean showBackArrow) {
		// Passes -1 for both resource ids and relies on the literal title string instead.
		return newInstance(webViewItemId, "", -1, title, -1, showBackArrow, false, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, @StringRes int titleRes) {
		return newInstance(webViewUrlEnum.getValue(), specificId, titleRes, "", -1, false, false, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, @StringRes int titleRes, boolean showBackArrow) {
		return newInstance(webViewUrlEnum.getValue(), specificId, titleRes, "", -1, showBackArrow, false, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, @StringRes int titleRes, @StringRes int menuTitleRes) {
		return newInstance(webViewUrlEnum.getValue(), specificId, titleRes, "", menuTitleRes, false, false, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, @StringRes int titleRes, String title, boolean showBackArrow, boolean sendBackResultsOnFinish) {
		return newInstance(webViewUrlEnum.getValue(), specificId, titleRes, title, -1, showBackArrow, sendBackResultsOnFinish, false);
	}

	public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, @StringRes int titleRes, String title, @StringRes int menuTitleRes, boolean showBackArrow, boolean sendBackResultsOnFinish) {
		return newInstance(webViewUrlEnum.getValue(), specificId, titleRes, title, menuTitleRes, showBackArrow, sendBackResultsOnFinish, false);
	}

	protected static EmberWebViewFragment newInstance(int webViewItemId, String specificId, @StringRes int titleRes, String title, @StringRes int menuTitleRes, boolean showBackArrow, boolean sendBackResultsOnFinish, boolean locksToPortrait) {
		// Keeps reloading allowed and sends no request extras.
		return newInstance(webViewItemId, specificId, titleRes, title, menuTitleRes, showBackArrow, sendBackResultsOnFinish, locksToPortrait, true, "");
	}

	/**
	 * Every overload ends here; each option goes into the arguments Bundle under a fixed key,
	 * which Android keeps across recreation of the fragment.
	 */
	protected static EmberWebViewFragment newInstance(int webViewItemId, String specificId, @StringRes int titleRes, String title, @StringRes int menuTitleRes, boolean showBackArrow, boolean sendBackResultsOnFinish, boolean locksToPortrait, boolean canReloadUrl, String webViewRequestExtras) {
		EmberWebViewFragment fragment = new EmberWebViewFragment();
		Bundle args = new Bundle();
		args.putInt("WEB_VIEW_URL_ENUM", webViewItemId);
		args.putString("SPECIFIC_ID", specificId);
		args.putInt("TITLE_RES_ID", titleRes);
		args.putString("TITLE_STRING", title);
		args.putInt("MENU_TITLE_RES_ID", menuTitleRes);
		args.putBoolean("SHOW_BACK_ARROW", showBackArrow);
		args.putBoolean("SEND_RESULTS_ON_FINISH", sendBackResultsOnFinish);
		args.putBoolean("LOCKS_TO_PORTRAIT", locksToPortrait);
		args.putBoolean("CAN_RELOAD_URL", canReloadUrl);
		args.putString("WEB_VIEW_REQUEST_EXTRAS", webViewRequestExtras);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getCacheMode() {
		// The page is always fetched from the network, with no cached copy.
		return WebSettings.LOAD_NO_CACHE;
	}

	@Override
	public boolean isSpinnerDisabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the fields keep their initial values: group id 0 and reloading
		// allowed.
		Bundle args = getArguments();
		if (args != null) {
			mSystemGroupId = args.getInt(EXTRA_SYSTEM_GROUP_ID, -1);
			mCanReloadUrl = args.getBoolean("CAN_RELOAD_URL", true);
		}
	}

	@Override
	public boolean isSecure() {
		// True only for the LOGIN_INFORMATION page; a missing id reads as -1 and gives false.
		return BundleUtils.getInt(getArguments(), "WEB_VIEW_URL_ENUM", -1) == WebViewItemEnum.LOGIN_INFORMATION.getValue();
	}

	@Override
	public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on the base inflation having populated mRootView before the button lookup.
		final View view = super.inflateWebView(inflater, container, savedInstanceState);
		mFab = mRootView.findViewById(R.id.fabButton);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The picker result arrives before onResume, so the dialog is opened here, and the stored
		// data is cleared so it shows once.
		if (mPickedContactData != null) {
			showContactInfoDialog(mPickedContactData);
			mPickedContactData = null;
		}
	}

	@Override
	public void onWebViewFinishedLoading() {
		super.onWebViewFinishedLoading();

		// On the first load after a native view transition, the flag is cleared and the URL marked
		// as loaded, so onlyLoadUrlOnce applies its normal rule again.
		if (getTransitioningToNativeView()) {
			setTransitioningToNativeView(false);
			mUrlLoadedOnce = true;
		}
	}

	@Override
	public boolean onlyLoadUrlOnce() {
		// Always false while a native transition is pending; otherwise false only when the page
		// locks to portrait, the screen is portrait and reloading is allowed. For example, locked,
		// portrait and reloadable gives false, while the same page in landscape gives true.
		return (!locksToPortrait() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || !mCanReloadUrl) && !getTransitioningToNativeView();
	}

	@Override
	public boolean locksToCurrentOrientation() {
		return WebViewItemEnum.fromInt(mWebViewUrlId).shouldLockToCurrentOrientation();
	}

	/**
	 * Builds the web view URL request, using the system group request
	 * for system group web views.
	 *
	 * @return a built WebViewUrlRequest object.
	 */
	@Override
	protected WebViewUrlRequest getWebViewUrlRequest() {
		WebViewUrlRequest request;
		if (isSystemGroupWebView()) {
			// System-group pages use their own request, which carries the group id and whether the
			// dark theme is active.
			request = new GetSystemGroupWebViewUrlRequest(mWebViewUrlId, mSystemGroupId, Utils.isDarkThemeActive(getContext().getResources()));
		}
		else {
			request = super.getWebViewUrlRequest();
		}

		// Both kinds of request receive the supported bridge features, the view transitions and
		// the extras string, which defaults to "".
		request.setNativeBridgeFeatures(NativeBridgeFeatureFactory.getSupportedFeaturesJsonString(), NativeBridgeFeatureFactory.getSupportedViewTransitionsJsonString());
		request.setWebViewExtras(BundleUtils.getString(getArguments(), "WEB_VIEW_REQUEST_EXTRAS", ""));
		return request;
	}

	@Override
	protected void handleGetWebViewUrlResponse(GetWebViewUrlResponse webViewResponse) {
		String urlString = webViewResponse.getWebViewUrl();
		// An empty URL becomes the NO_URL error state and nothing is loaded.
		if (urlString.isEmpty()) {
			mErrorState = AlarmWebViewFragment.ErrorState.NO_URL;
			showErrorText();
			return;
		}

		doHandleUrl(urlString);
	}

	@Override
	protected void doHandleUrl(String urlString) {
		// Disable the application cache when the decoded url asks for it.
		try {
			// Decoding first lets a percent-encoded parameter still match; if decoding fails, the
			// error is only logged and the URL loads anyway.
			String decodedStr = URLDecoder.decode(urlString, "UTF-8");
			if (decodedStr.contains("disableApplicationCache=true")) {
				mWebViewClient.disableApplicationCache();
			}
		}
		catch (UnsupportedEncodingException e) {
			BaseLogger.e(e, "Error while detecting whether to disable WebView application cache.");
		}

		super.doHandleUrl(urlString);
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T updateResponse, Bundle extraData) {
		// Don't run this if we've already encountered an error
		if (mErrorState != AlarmWebViewFragment.ErrorState.NONE) {
			return;
		}

		super.doHandleUpdate(updateResponse, extraData);
	}

	@Override
	public void onDestroyView() {
		// The toolbar and bridge are cleared before the base tears down the view, so a new view
		// starts with no buttons and no interface from the old page.
		mToolbarCollection = new ToolbarCollection();
		disposeNativeBridgeInterface();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mWebViewClient = null;
		super.onDestroy();
	}

	@Override
	protected AlarmWebViewClient getWebViewClient() {
		// Built once per fragment instance with the current progress bar; later calls return the
		// same client until onDestroy clears it.
		if (mWebViewClient == null) {
			mWebViewClient = new EmberWebViewClient(this, mProgressBar);
		}

		return mWebViewClient;
	}

	/**
	 * Registers the native bridge javascript interface
	 * under the name '{@value JAVASCRIPT_INTERFACE_NAME}'.
	 */
	@Override
	protected void setupJavascriptInterface() {
		// Any earlier bridge is removed and destroyed first, so at most one is registered; if
		// there is no web view yet, the new object is created but not added.
		disposeNativeBridgeInterface();

		mJavaScriptInterface = new EmberJavaScriptInterface(this, getContext());
		if (mWebView != null) {
			mWebView.addJavascriptInterface(mJavaScriptInterface, JAVASCRIPT_INTERFACE_NAME);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 1111 is the code used by launchContactsPickerActivity; on denial or an empty result
		// nothing happens and the stored completion stays pending.
		if (requestCode == 1111) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startContactsActivity();
			}
		}
	}

	private void startContactsActivity() {
		// The picker result comes back to onActivityResult under code 121.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 121, null);
	}

	private void disposeNativeBridgeInterface() {
		// Each step is null-checked, so repeated calls do nothing extra.
		if (mWebView != null) {
			mWebView.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME);
		}

		if (mJavaScriptInterface != null) {
			mJavaScriptInterface.destroy();
			mJavaScriptInterface = null;
		}
	}

	/**
	 * Generic error text when trouble loading
	 *
	 * @return String error text
	 */
	private String getGenericErrorText() {
		return getString(R.string.login_dialog_error);
	}

	@Override
	public boolean showHistory() {
		return showSpinnerView();
	}

	@Override
	public boolean showBackArrow() {
		// Shown when the page registered a back action or the arguments asked for an arrow.
		return mToolbarCollection.hasBackButtonCall() || mShowBackArrow;
	}

	@Override
	public boolean handleBackButton() {
		FrameLayout toolBarCancelButton = getToolBarCancelButton();

		// A page-supplied cancel button wins over the back action; returning false leaves back
		// handling to the caller.
		if (mToolbarCollection.hasCancelButtonOnClickListener() && toolBarCancelButton != null) {
			toolBarCancelButton.callOnClick();
			return true;
		}
		else if (mToolbarCollection.hasBackButtonCall()) {
			mToolbarCollection.getBackButtonCall().run();
			return true;
		}

		return false;
	}

	@Override
	public boolean handleBackArrow() {
		return handleBackButton();
	}

	private void setButtonProperties() {
		ActionBar actionBar = getAlarmActivity().getSupportActionBar();
		if (actionBar != null) {
			// Up is shown when there is a back action or no cancel button, so with a cancel
			// listener and no back action it is hidden and the cancel button takes its place.
			actionBar.setDisplayHomeAsUpEnabled(mToolbarCollection.hasBackButtonCall() || !mToolbarCollection.hasCancelButtonOnClickListener());
		}
		else {
			BaseLogger.e("getAlarmActivity().getSupportActionBar() returned null.");
		}

		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(mToolbarCollection.hasBackButtonCall() || mShowBackArrow);
		}


		FrameLayout toolBarCancelButton = getToolBarCancelButton();
		// Setting the listener from the collection also clears it when the page sent no cancel
		// listener.
		toolBarCancelButton.setOnClickListener(mToolbarCollection.getCancelButtonOnClickListener());
		boolean cancelButtonVisible = mToolbarCollection.hasCancelButtonOnClickListener();
		toolBarCancelButton.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);

		if (cancelButtonVisible) {
			getAlarmActivity().hideToolBarLogoIcon();

			// With bottom navigation active, the start inset is set to 0 while the cancel button
			// is shown.
			if (Utils.isBottomNavActive()) {
				int toolBarInsetStart = 0;
				getAlarmActivity().updateToolbarContentInsets(toolBarInsetStart);
			}
		}

		mFab.setOnClickListener(mToolbarCollection.getAddItemOnClickListener());
		mFab.setVisibility(mToolbarCollection.hasAddItemOnClickListener() ? View.VISIBLE : View.GONE);
		// Only the users-management page gets a spoken label for the button; other pages get an
		// empty one.
		String contentDescription = (mWebViewUrlId == WebViewItemEnum.USERS_MANAGEMENT.getValue()) ? getString(R.string.accessibility_add_user) : "";
		mFab.setContentDescription(contentDescription);
		updateBackButtonVisibility();
	}

	/**
	 * Update the drawerToggle according to the new visibility setting.
	 */
	private void updateBackButtonVisibility() {
		// Only a MainActivity host is told to update its action bar toggle.
		if (getAlarmActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity)getAlarmActivity();
			if (mainActivity != null) {
				mainActivity.handleActionBarToggleChanged(this);
			}
		}
	}

	@Override
	protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
		// Runs on every menu build, so the toolbar buttons and the FAB follow the latest
		// collection.
		setButtonProperties();

		if (mToolbarCollection.hasContextButtons()) {
			for (ToolbarButton toolbarMenuItem : mToolbarCollection.getContextButtons()) {
				// Each context button becomes a text item; a pending promise swaps in a spinner
				// layout, and the listener is attached to the action view, so it applies to the
				// spinner too.
				MenuItem item = addStringMenuItem(menu, toolbarMenuItem.getText());
				if (toolbarMenuItem.isPromisePending()) {
					item.setActionView(R.layout.progressbar_spinner);
				}
				item.getActionView().setOnClickListener(toolbarMenuItem.getOnClickListener());
			}
		}
	}

	//region Delegate response methods
	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent data) {
		super.onDialogFinished(requestCode, resultCode, data);

		// 17 is the request code of the bottom sheet opened in onTap; the main activity fills all
		// three delegate roles, and none of the extra-args handling below runs.
		if (requestCode == 17) {
			OnDialogFinishedDelegate dialogFinishedDelegate = new OnDialogFinishedDelegate();
			MainActivity activity = getMainActivity();
			dialogFinishedDelegate.handleResultCode(resultCode, data, activity, activity, activity);
			return;
		}

		Bundle extraArgsBundle = data.getBundleExtra("extra_args");

		// 321 is the import-contact dialog's code; its contact resolves the pending promise, and
		// the bundle is then also handled below.
		if (requestCode == 321 && extraArgsBundle != null) {
			ImportContactInfoModel importContactInfoModel = extraArgsBundle.getParcelable("IMPORTED_CONTACT_DATA_TO_WEBVIEW");
			resolveImportContactPromise(importContactInfoModel);
		}

		if (extraArgsBundle == null) {
			showErrorText(getGenericErrorText());
			BaseLogger.e("Dialog finished without any extraArgs bundle. Unable to make a decision on what to do next, crashing.");
			return;
		}

		// The script to run is stored under the result code as text; for example, result code 2
		// reads the key "2".
		executeJavaScriptCode(extraArgsBundle.getString(String.valueOf(resultCode)));
	}

	@Override
	public void updateActionBarText(final String title) {
		// In spinner mode the spinner title is shown, so titles sent by the page are ignored.
		if (showSpinnerView()) {
			return;
		}

		setActionBarText(title);
	}

	@Override
	public void refreshActionBarItems(ToolbarCollection toolbarCollection) {
		mToolbarCollection = toolbarCollection;
		// Rebuilding the options menu applies the new collection to the menu and toolbar buttons.
		getAlarmActivity().invalidateOptionsMenu();
	}

	@Override
	public void executeJavaScriptCode(final String javaScript) {
		// Placed ahead of other pending main-thread messages; the web view is checked when the
		// task runs, because it may be gone by then.
		mUiThreadHandler.postAtFrontOfQueue(() -> {
			if (mWebView != null) {
				mWebView.evaluateJavascript(javaScript, null);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only an OK result is kept, for onResume to show; a cancelled pick stores nothing and
			// leaves the completion pending.
			case 121:
				if (resultCode == Activity.RESULT_OK) {
					mPickedContactData = data;
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void showDialog(AlarmDialogFragmentNew.Builder alertBuilder) {
		showFragmentDialog(alertBuilder.build());
	}

	@Override
	public void doGoBack() {
		finishFragment();
	}

	@Override
	public void doHandleEmberError() {
		// Posted to the main thread because it changes the menu and the error view.
		mUiThreadHandler.post(() -> {
			refreshActionBarItems(new ToolbarCollection());
			showErrorText(getGenericErrorText());
		});
	}

	@Override
	public void doRefreshWebView() {
		// The collection is cleared at once; the load markers are reset on the main thread before
		// doRefresh, so the URL is not treated as already loaded.
		mToolbarCollection = new ToolbarCollection();
		mUiThreadHandler.post(() -> {
			mUrlLoadedOnce = false;
			mRestoredWebViewState = false;
			mCurrentUrl = "";
			doRefresh();
		});
	}

	@Override
	public void launchActivityIntent(Intent intent, String message) {
		// A null intent is logged and ignored; otherwise a chooser titled with the message is
		// shown.
		if (intent == null) {
			BaseLogger.w("The 'intent' was null when trying to launch the Activity Intent.");
			return;
		}
		startActivity(Intent.createChooser(intent, message));
	}
	//endregion

	@Override
	public void transitionToNativeView(NativeViewInterface nativeView) {
		// The flag is set before the transition starts, so onlyLoadUrlOnce returns false until
		// onWebViewFinishedLoading clears it.
		setTransitioningToNativeView(true);
		nativeView.transition(getAlarmActivity());
	}

	private void setTransitioningToNativeView(boolean transitioningToNativeView) {
		Bundle args = getArguments();
		if (args != null) {
			// Kept in the arguments Bundle rather than a field, so it survives recreation of the
			// fragment.
			args.putBoolean("TRANSITIONING_TO_NATIVE_VIEW", transitioningToNativeView);
		}
	}

	private boolean getTransitioningToNativeView() {
		Bundle args = getArguments();
		if (args == null) {
			return false;
		}
		return args.getBoolean("TRANSITIONING_TO_NATIVE_VIEW", false);
	}

	@Override
	public void doCloseWebView() {
		// Does nothing when the back stack is empty.
		if (getAlarmActivity().getSupportFragmentManager().getBackStackEntryCount() < 1) {
			BaseLogger.e("Attempting to close WebView with empty back stack");
			return;
		}

		// Callers that asked for results learn that the page was closed rather than left another
		// way.
		if (mSendBackResultsOnFinish) {
			Bundle args = new Bundle();
			args.putBoolean("EXTRA_EMBER_WEB_VIEW_RESULT_CLOSE_CLICKED", true);
			setFragmentResults(args);
		}

		finishFragment();
	}

	@Override
	public void launchBrowser(String url) {
		CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
		// Opens the URL in a custom tab coloured with the branding toolbar colour.
		CustomTabsIntentExtensionsKt.launchUrl(customTabsIntentBuilder, getActivity(), url, getAlarmApplication().getBrandingManager().getToolbarColor());
	}

	/**
	 * Launches the contact picker activity if the user has permission to read contacts,
	 * otherwise requests that permission.
	 *
	 * @param webViewPromiseCompletion the completion to run after we have the information we need to import the contact
	 */
	@Override
	public void launchContactsPickerActivity(WebViewPromiseCompletion webViewPromiseCompletion) {
		final FragmentActivity context = getActivity();
		// The completion is stored before the permission check, so both the immediate path and the
		// permission-result path later find it.
		setImportContactInfoCompletion(webViewPromiseCompletion);

		if (hasReadContactsPermission(context)) {
			startContactsActivity();
		}
		else {
			requestPermission(1111, Manifest.permission.READ_CONTACTS);
		}
	}

	private boolean hasReadContactsPermission(Context context) {
		int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
		return permissionStatus == PackageManager.PERMISSION_GRANTED;
	}

	private void resolveImportContactPromise(ImportContactInfoModel importContactInfoModel) {
		// Runs on the UI thread and resolves the promise at most once, clearing the completion;
		// with none pending, it does nothing.
		this.runOnUiThread(() -> {
			if (mWebPromiseCompletion != null) {
				mWebPromiseCompletion.onCompletion(NativeBridgeFeatureResponse.createDataResponse(importContactInfoModel));
				setImportContactInfoCompletion(null);
			}
		});
	}

	public void showContactInfoDialog(Intent data) {
		Uri contactData = data.getData();
		// Passes the contact URI as text and request code 321, which onDialogFinished matches to
		// resolve the promise.
		ImportContactInfoDialog importContactInfoDialog = ImportContactInfoDialog.newInstance(contactData.toString(), 321, getListenerTag());
		showFragmentDialog(importContactInfoDialog);
	}

	public void setImportContactInfoCompletion(WebViewPromiseCompletion importContactInfoCompletion) {
		mWebPromiseCompletion = importContactInfoCompletion;
	}

	private boolean showSpinnerView() {
		return BundleUtils.getBoolean(getArguments(), "EXTRA_SHOW_SPINNER_VIEW", false);
	}

	private String getSpinnerViewTitle() {
		return BundleUtils.getString(getArguments(), "EXTRA_SPINNER_VIEW_TITLE", "");
	}

	@Override
	public List<String> getListForSwipeSpinner() {
		List<String> list = new ArrayList<>();
		list.add(getSpinnerViewTitle());
		return list;
	}

	@Override
	public boolean hasFragmentActionBarSpinner() {
		return showSpinnerView();
	}

	@Override
	public boolean hasTitle() {
		return !showSpinnerView();
	}

	@Override
	public boolean supportsSwipe() {
		return showSpinnerView();
	}

	@Override
	public void onTap() {
		// Only in spinner mode does a tap open the system menu sheet, whose result returns under
		// code 17.
		if (showSpinnerView()) {
			DynamicSystemMenuBottomSheet menu = DynamicSystemMenuBottomSheet.Companion.newInstance(this, 17);
			showFragmentDialog((menu));
		}
	}
}
