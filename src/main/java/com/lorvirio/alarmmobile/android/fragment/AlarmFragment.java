/*
 * Base fragment that ties each screen to its hosting BaseAlarmFragmentActivity and to the
 * application singleton. Lifecycle callbacks register the fragment as a model delegate while its
 * view exists. They also start and stop pulse animations and an optional analytics session around
 * onStart and onStop, and wire pull-to-refresh. Most helpers forward to the activity or
 * application only when isActiveFragment is true, so a fragment that is not selected does nothing
 * or returns a default. Server callbacks arriving through the final ModelDelegate methods are
 * gated the same way and passed to overridable do* hooks, while the many getters are defaults that
 * subclasses override to describe themselves.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.animation.PulseAnimator;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.util.WindowExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ToolbarTextView;
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Subclasses customise behaviour mainly by overriding the default-returning getters and the empty
 * hooks, which the base methods call at fixed points in the lifecycle.
 */
public abstract class AlarmFragment extends Fragment implements
        DrawerLayout.DrawerListener,
        ModelDelegate,
        DialogListener,
        SwipeRefreshLayout.OnRefreshListener,
        PollingIdProvider,
        SpinnerSwipeView.OnEventListener {

    /**
     * Drawer state as last reported: 1 after onDrawerOpened, 0 after onDrawerClosed; saved under
     * EXTRA_DRAWER_STATE and restored in onCreate.
     */
    protected int mDrawerState;
    /**
     * Set true in onSaveInstanceState and reset in onResume, so it is true only between a state
     * save and the next resume.
     */
    protected boolean mIsDestroyedBySystem;
    /**
     * Toggled by hideButtonsFromMenu and showButtonsFromMenu just before the menu is rebuilt; this
     * class only writes it, so subclasses read it when building their menu.
     */
    protected boolean isFragmentWaitingResponseFromServer;

    /**
     * Created in onCreate, so every animation helper below must run after onCreate or it
     * dereferences null.
     */
    protected PulseAnimator mPulseAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whether this fragment contributes to the options menu is fixed here from
        // usesOptionsMenu, which defaults to true.
        setHasOptionsMenu(usesOptionsMenu());

        // The bundle is null on first creation; only a recreated fragment has a saved drawer state
        // to restore.
        if (savedInstanceState != null) {
            mDrawerState = savedInstanceState.getInt("EXTRA_DRAWER_STATE");
        }

        mPulseAnimator = new PulseAnimator(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Registers with the application as a model delegate so server callbacks can reach
        // handleUpdate and the other ModelDelegate methods; paired with removeDelegate in
        // onDestroyView.
        addDelegate(this);

        // Applies isSecure to the host window; when getActivity is null the window flag is left
        // unchanged.
        if (getActivity() != null) {
            WindowExtensionsKt.setSecure(getActivity().getWindow(), isSecure());
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // When history is not shown, which is the case with bottom navigation active, the history
        // item is hidden before the subclass populates the menu.
        if (!this.showHistory()) {
            showHistoryItem(menu, false);
        }

        // Only the active fragment adds its own items, so inactive fragments do not put entries on
        // the shared toolbar.
        if (isActiveFragment()) {
            this.initOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-enables clicks on the activity each time the fragment's activity is created.
        this.getAlarmActivity().setCanClick(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the analytics session only if trackFlurrySession is overridden to return true;
        // onStop ends it under the same check.
        toggleFlurrySessionIfNeeded(true);

        // Passes this fragment to the activity so it can update itself for the fragment;
        // subclasses opt out by returning false from shouldUpdateForProperties.
        if (shouldUpdateForProperties()) {
            getAlarmActivity().updateForFragmentProperties(AlarmFragment.this);
        }

        // A fragment that does not use the loading bar hides it on start; hideLoadingBar itself
        // does nothing unless this fragment is active.
        if (!usesLoadingBar()) {
            hideLoadingBar();
        }

        // The refresh listener is attached only when the subclass both allows refresh and supplies
        // a SwipeRefreshLayout; getRefreshableView returns null by default.
        if (canRefresh() && getRefreshableView() != null) {
            getRefreshableView().setOnRefreshListener(this);
        }

        // Animations registered through registerAnimation therefore run between onStart and
        // onStop.
        this.startAnimations();
    }

    /**
     * With toggle true a tracking session is started for the host activity, with false it is
     * ended; nothing happens unless trackFlurrySession returns true.
     */
    private void toggleFlurrySessionIfNeeded(boolean toggle) {
        if (trackFlurrySession()) {
            if (toggle) {
                ADCAnalyticsUtils.startTrackingSession(getActivity());
            } else {
                ADCAnalyticsUtils.endTrackingSession(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared on resume because the fragment is live again after any earlier state save.
        mIsDestroyedBySystem = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        toggleFlurrySessionIfNeeded(false);

        // Stops every animation with complete set to true.
        this.stopAnimations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Mirrors addDelegate in onCreateView, so a fragment whose view is destroyed no longer
        // receives model callbacks.
        removeDelegate(this);

        // Asks the activity to reapply branding as this fragment's view goes away.
        refreshBranding();

        // Resets the refresh layout so it is not left spinning, caching a drawing or animating
        // after the view is destroyed.
        if (getRefreshableView() != null) {
            getRefreshableView().setRefreshing(false);
            getRefreshableView().destroyDrawingCache();
            getRefreshableView().clearAnimation();

        }
    }

    /**
     * Overridable hook; the base version just forwards to the activity.
     */
    protected void refreshBranding() {
        getAlarmActivity().refreshBranding();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same key that onCreate reads back.
        outState.putInt("EXTRA_DRAWER_STATE", mDrawerState);

        mIsDestroyedBySystem = true;
    }

    @Override
    public void onRefresh() {
        // Starts a timed analytics event named by getTitleString, so a refreshable fragment must
        // override getTitleResource with a real string id; clearRefreshing ends the event.
        ADCAnalyticsUtilsActions.startTimeEventFeatureScreenRefresh(AlarmFragment.this.getTitleString(), getActivity());

        // Shows the spinner even when onRefresh is called from code rather than by a swipe
        // gesture.
        if (canRefresh() && getRefreshableView() != null) {
            getRefreshableView().setRefreshing(true);
        }

        // doRefresh runs even when canRefresh is false; only the spinner step above is gated.
        doRefresh();
    }

    /**
     * Empty by default; subclasses load fresh data here and call clearRefreshing when done to stop
     * the spinner and end the timed event.
     */
    public void doRefresh() {
        // Override to apply specific refresh logic.
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Drawer open
        mDrawerState = 1;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Drawer closed
        mDrawerState = 0;
    }

    public View createDivider() {
        // Uses this fragment's context, so it should be called while the fragment is attached.
        return ViewUtils.createDivider(getContext());
    }

    public boolean isActiveFragment() {
        // A page fragment counts as active if it or, recursively, its parent is active; the parent
        // is cast to AlarmFragment without a check, so page fragments must be nested inside one.
        // Other fragments, and page fragments with no parent, use only the inner check.
        if (isPageFragment()) {
            final AlarmFragment parentFragment = (AlarmFragment) this.getParentFragment();
            if (parentFragment != null) {
                return isActiveFragmentInner() || parentFragment.isActiveFragment();
            }
        }
        return isActiveFragmentInner();
    }

    // Checks if a fragment is currently selected.
    private boolean isActiveFragmentInner() {
        boolean isFragmentActive = false;
        try {
            // Active means added and equal to the activity's active content fragment or to the
            // fragment in the menu or history container; any exception during this lookup, such as
            // from a null or differently typed activity, leaves the result false.
            if (isAdded()
                    && (this.equals(getAlarmActivity().getActiveContentFragment())
                    || this.equals(getAlarmActivity().getFragmentById(com.sectoralarm.sectoradc.R.id.fragment_menu))
                    || this.equals(getAlarmActivity().getFragmentById(com.sectoralarm.sectoradc.R.id.fragment_history)))) {
                isFragmentActive = true;
            }
        } catch (Exception e) {
        }

        return isFragmentActive;
    }

    public BaseAlarmFragmentActivity getAlarmActivity() {
        // Unchecked cast, so the host must be a BaseAlarmFragmentActivity; returns null when the
        // fragment is detached.
        return (BaseAlarmFragmentActivity) this.getActivity();
    }

    public AlarmMobile getApplicationInstance() {
        return AlarmMobile.getApplicationInstance();
    }

    public AlarmApplication getAlarmApplication() {
        // Same singleton as getApplicationInstance, typed as AlarmApplication.
        return AlarmMobile.getApplicationInstance();
    }

    public int getSelectedCustomerId() {
        // Returns -1 and logs a warning when this fragment is not active; a new
        // MultiSystemAccessManager is created on each call.
        if (isActiveFragment()) {
            return new MultiSystemAccessManager().getSelectedCustomerId();
        }
        BaseLogger.w("An error occurred while getting customer ID");
        return -1;
    }

    protected String getSelectedUnitDescription(){
        // Falls back to an empty string, with a warning, when not active.
        if (isActiveFragment()) {
           return new MultiSystemAccessManager().getSelectedCustomerUnitDescription();
        }
        BaseLogger.w("An error occurred while getting Unit Description");
        return "";
    }

    public UberPollingManager getUberPollingManager() {
        return this.getAlarmApplication().getUberPollingManager();
    }

    public boolean hasReadPermission(PermissionEnum permissionId) {
        // The permission checks go straight to MultiSystemAccessManager and, unlike most helpers
        // here, do not depend on isActiveFragment.
        return new MultiSystemAccessManager().hasReadPermissions(permissionId);
    }

    public boolean hasWritePermission(PermissionEnum permissionId) {
        return new MultiSystemAccessManager().hasWritePermissions(permissionId);
    }

    public boolean hasSufficientPermissions(PermissionsChecker permissionsChecker) {
        return new MultiSystemAccessManager().hasSufficientPermissions(permissionsChecker);
    }

    public void startNewFragment(AlarmFragment frag, boolean addToBackStack) {
        // Ignored unless this fragment is active; the third argument passed to attachFragment is
        // always true here.
        if (isActiveFragment()) {
            getAlarmActivity().attachFragment(frag, addToBackStack, true);
        }
    }

    protected void replaceFragment(AlarmFragment frag) {
        if (isActiveFragment()) {
            getAlarmActivity().replaceFragment(frag);
        }
    }

    public void showFragmentDialog(DialogFragment fragment) {
        if (isActiveFragment()) {
            getAlarmActivity().showFragmentDialog(fragment);
        }
    }

    protected void dismissActiveDialog() {
        if (isActiveFragment()) {
            // Besides dismissing the dialog, clicks on the activity are re-enabled.
            getAlarmActivity().dismissActiveDialog();
            getAlarmActivity().setCanClick(true);
        }
    }

    protected void showGenericFragmentDialog(int messageId) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(messageId);
        }
    }

    protected void showGenericFragmentDialog(String message) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(message);
        }
    }

    protected void showGenericFragmentDialog(int titleId, int messageId) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(titleId, messageId);
        }
    }

    public void runOnUiThread(Runnable action) {
        // Unlike Activity.runOnUiThread, the action is dropped entirely when this fragment is not
        // active.
        if (isActiveFragment()) {
            this.getActivity().runOnUiThread(action);
        }
    }

    public void showToastFromBackground(int resId) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(resId);
        }
    }

    public void showToastFromBackground(String message) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(message);
        }
    }

    protected void showToastFromBackground(int resId, boolean shouldShowToastAfterRunningToast) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(resId, shouldShowToastAfterRunningToast);
        }
    }

    public void showSnackbar(final int messageResId) {
        // The snackbar helpers are not gated by isActiveFragment and need an attached activity.
        getAlarmActivity().showSnackbar(messageResId);
    }

    public void showSnackbar(final int messageResId, final int actionResId, final View.OnClickListener onClickListener) {
        getAlarmActivity().showSnackbar(messageResId, actionResId, onClickListener);
    }

    public void dismissSnackbar() {
        getAlarmActivity().dismissSnackbar();
    }

    @Nullable
    public <T extends BaseResponse> T getCachedResponse(Class<T> responseClass) {
        // Returns null when not active, so callers must handle null even if the cache holds a
        // response.
        if (isActiveFragment()) {
            return getApplicationInstance().getCachedResponse(responseClass);
        }
        return null;
    }

    @Nullable
    public <T extends BaseResponse, U extends BaseResponse, V extends BaseTokenRequest<U>> T getCachedResponse(Class<T> responseClass, V request) {
        // Variant that looks up the cached response for one specific request.
        if (isActiveFragment()) {
            return getApplicationInstance().getCachedResponse(responseClass, request);
        }
        return null;
    }

    public <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass) {
        if (isActiveFragment()) {
            getApplicationInstance().clearCachedResponse(responseClass);
        }
    }

    protected <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseClass) {
        // Reports false when inactive, so an inactive fragment never sees a cached response as due
        // for refresh.
        if (isActiveFragment()) {
            return getApplicationInstance().shouldRefreshCachedResponse(responseClass);
        }
        return false;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // By default no request class is treated as relevant.
        return false;
    }

    @Override
    public boolean isPollingForId(int pollingId) {
        // False for every id by default because getPollingIds returns an empty set unless
        // overridden.
        return getPollingIds().contains(pollingId);
    }

    public void showProgressIndicator(boolean shouldAnimate) {
        if (isActiveFragment()) {
            getAlarmActivity().showProgressIndicator(shouldAnimate);
        }
    }

    protected void hideProgressIndicator() {
        if (isActiveFragment()) {
            getAlarmActivity().hideProgressIndicator();
        }
    }

    protected void showLoadingBar() {
        if (isActiveFragment()) {
            getAlarmActivity().showLoadingBar();
        }
    }

    protected void hideLoadingBar() {
        if (isActiveFragment()) {
            getAlarmActivity().hideLoadingBar();
        }
    }

    protected Bundle getFragmentResults() {
        // Results live on the activity, so a Bundle set by one fragment is visible to others on
        // the same activity; null when this fragment is not active.
        if (isActiveFragment()) {
            return getAlarmActivity().getFragmentResults();
        }

        return null;
    }

    protected void setFragmentResults(Bundle fragmentResults) {
        if (isActiveFragment()) {
            getAlarmActivity().setFragmentResults(fragmentResults);
        }
    }

    protected void clearFragmentResults() {
        if (isActiveFragment()) {
            getAlarmActivity().clearFragmentResults();
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Handle in sub class. No need to call super.
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        // Handle in sub class. No need to call super.
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        // Handle in sub class. No need to call super.
    }

    @Override
    public void onTap() {
        // Handle in sub class. No need to call super.
    }

    /**
     * @param requestCode  The original request code sent to the parent activity.
     * @param resultCode   The result code given from the nested fragment.
     * @param data         The result data given from the nested fragment.
     */
    public void onNestedActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle in sub class. No need to call super.
        BaseLogger.d("onNestedActivityResult");
    }

    /**
     * @return  Whether the fragment has no parent fragment and is attached directly to the activity.
     */
    protected boolean isDirectlyAttachedToActivity() {
        return this.getParentFragment() == null;
    }

    protected void registerAnimation(int id, ProgressPulseAnimation animation) {
        registerAnimation(id, animation, true);
    }

    protected void registerAnimation(int id, ProgressPulseAnimation animation, boolean shouldContinue) {
        mPulseAnimator.registerAnimation(id, animation, shouldContinue);
    }

    @Override
    public final <T extends BaseResponse> void handleUpdate(final T response, final Bundle extraData) {
        // handleUpdate and the three callbacks after it are final so the active-fragment gate
        // cannot be bypassed; subclasses override the matching do* method instead.
        if (this.isActiveFragment()) {
            doHandleUpdate(response, extraData);
        }
    }

    @Override
    public final <T extends BaseResponse> void uberPollingSucceeded(final T response, final Bundle extraData) {
        if (this.isActiveFragment()) {
            doUberPollingSucceeded(response, extraData);
        }
    }

    @Override
    public final <T extends BaseResponse> void uberPollingTimedOut(final T response, final Bundle extraData) {
        if (this.isActiveFragment()) {
            doUberPollingTimedOut(response, extraData);
        }
    }

    @Override
    public final void handlePollingStarted(final Bundle extraData) {
        if (this.isActiveFragment()) {
            doHandlePollingStarted(extraData);
        }
    }

    /**
     * Empty hooks, called only while the fragment is active.
     */
    public void doHandlePollingStarted(Bundle extraData) {

    }

    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData) {

    }

    public <T extends BaseResponse> void doUberPollingSucceeded(final T response, final Bundle extraData) {

    }

    public <T extends BaseResponse> void doUberPollingTimedOut(final T response, final Bundle extraData) {

    }

    @Override
    public Set<Integer> getPollingIds() {
        // A new empty set on each call; subclasses return the ids of the polls they follow.
        return new HashSet<>();
    }

    @Override
    public boolean isPolling() {
        // True only when getPollingIds is non-empty.
        return getPollingIds().size() > 0;
    }

    @Override
    public void doRequestFinished(Bundle extraData) {
        // Any finished request hides the progress indicator, which is itself gated on the fragment
        // being active.
        hideProgressIndicator();
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Uses isAdded rather than isActiveFragment, so a fragment that is attached but not
        // selected still passes lost connectivity on to the activity.
        if (this.isAdded()) {
            this.getAlarmActivity().handleNoConnection(request);
        }
    }

    public void addDelegate(ModelDelegate delegate) {
        // Accepts any ModelDelegate, not only this fragment.
        this.getApplicationInstance().addModelDelegate(delegate);
    }

    public void removeDelegate(ModelDelegate delegate) {
        this.getApplicationInstance().removeModelDelegate(delegate);
    }

    public void startAnimations() {
        this.mPulseAnimator.startAnimations();
    }

    public void startAnimation(int id) {
        this.mPulseAnimator.startAnimation(id);
    }

    public void stopAnimations() {
        stopAnimations(true);
    }

    public void stopAnimations(boolean complete) {
        // complete is passed through to PulseAnimator; the overloads without it pass true.
        this.mPulseAnimator.stopAnimations(complete);
    }

    public void stopAnimation(int id) {
        stopAnimation(id, true);
    }

    public void stopAnimation(int id, boolean complete) {
        this.mPulseAnimator.stopAnimation(id, complete);
    }

    public void clearRefreshing() {
        // Does nothing without a refresh layout, in which case the progress indicator is also left
        // as it is.
        if (getRefreshableView() != null) {
            // End refresh time measurement if a refresh was in progress.
            if (getRefreshableView().isRefreshing()) {
                ADCAnalyticsUtilsActions.endTimeEventRefresh();
            }
            getRefreshableView().setRefreshing(false);
            this.hideProgressIndicator();
        }
    }

    public void finishFragment() {
        // Popping the back stack after state is saved throws IllegalStateException; it is logged
        // and swallowed, leaving the fragment in place.
        try {
            if (isActiveFragment()) {
                getAlarmActivity().finishFragment();
            }
        } catch (IllegalStateException e) {
            BaseLogger.w("Attempting to pop back stack after onSaveInstanceState");
        }
    }

    public void finishFragment(int popCount) {
        try {
            if (isActiveFragment()) {
                // popCount is handed straight to the activity; the same state-save guard applies.
                getAlarmActivity().finishFragment(popCount);
            }
        } catch (IllegalStateException e) {
            BaseLogger.w("Attempting to pop back stack after onSaveInstanceState");
        }
    }

    public int getMenuTitleResource() {
        // Menu title defaults to the screen title.
        return getTitleResource();
    }

    public int getTitleResource() {
        // 0 is not a valid resource id, so getTitleString and getSubtitleString need the matching
        // resource getter overridden before they are called.
        return 0;
    }

    public int getSubtitleResource() {
        return 0;
    }

    public String getTitleString() {
        return getResources().getString(getTitleResource());
    }

    public String getSubtitleString() {
        return getResources().getString(getSubtitleResource());
    }

    public boolean showBackArrow() {
        // Both must hold: the subclass opts in through checkForShowBackArrowInArgs, and the
        // arguments carry EXTRA_SHOW_BACK_ARROW as true; missing arguments or a missing key give
        // false.
        return checkForShowBackArrowInArgs() && this.getArguments() != null && this.getArguments().getBoolean("EXTRA_SHOW_BACK_ARROW");
    }

    protected boolean checkForShowBackArrowInArgs() {
        return false;
    }

    public boolean hasTitle() {
        return false;
    }

    public boolean hasSubtitle() {
        return false;
    }

    public boolean canClickTitle() {
        return false;
    }

    public OnClickListener getTitleOnClickListener() {
        return null;
    }

    public boolean handleBackButton() {
        return false;
    }

    public boolean handleBackArrow() {
        return false;
    }

    protected boolean usesOptionsMenu() {
        return true;
    }

    /**
     * @return Whether or not the fragment can refresh.
     */
    public boolean canRefresh() {
        return false;
    }

    public boolean isFullscreen() {
        return false;
    }

    public boolean hasFragmentActionBarSpinner() {
        return false;
    }

    public boolean isPageFragment() {
        return false;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean hasActionBarShadow() {
        return true;
    }

    protected boolean usesLoadingBar() {
        return false;
    }

    protected boolean shouldUpdateForProperties() {
        return true;
    }

    /**
     * Override to change tint color of glyphs.
     */
    public void setGlyphTintColor(ImageView view, int color) {
        BaseBrandingUtils.setImageViewTint(view, color);
    }

    protected void setButtonFade(View view) {
        // Fades the touched view itself.
        setButtonFade(view, view);
    }

    protected void setButtonFade(View view, View viewToFade) {
        // Passes a one-element array holding viewToFade and false as the third argument.
        BrandingUtils.setButtonFade(view, new View[]{viewToFade}, false, this);
    }

    protected void setButtonDim(View view) {
        // Normal color 0 is fully transparent as an ARGB int, so the background clears on release.
        setButtonDim(view, 0);
    }

    protected void setButtonDim(View view, final int normalColor) {
        // Dimmed color comes from the touch_highlight_color resource.
        setButtonDim(view, getResources().getColor(com.sectoralarm.sectoradc.R.color.touch_highlight_color), normalColor);
    }

    protected void setButtonDim(View view, final int dimmedColor, final int normalColor) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Non-clickable views keep their background on touch.
                if (v.isClickable()) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundColor(dimmedColor);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setBackgroundColor(normalColor);
                            break;
                    }
                }

                // Returning false leaves the event unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
    }

    protected void setMenuItemEnabled(MenuItem item, boolean enabled) {
        // Disabled items are drawn at half opacity (0.5), enabled ones fully opaque (1).
        setMenuItemEnabled(item, enabled, enabled ? 1f : 0.5f);
    }

    private void setMenuItemEnabled(MenuItem item, boolean enabled, float alpha) {
        // Requires an action view, as the add*MenuItem helpers set; the view and the menu item are
        // enabled or disabled together.
        item.getActionView().setEnabled(enabled);
        item.getActionView().setAlpha(alpha);
        item.setEnabled(enabled);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int menuId, int menuItemId, int contentDescriptionId, int menuResId, int action, OnClickListener listener) {
        // The overload taking an int action keeps the item visible.
        return initializeMenuGlyphButton(menu, menuId, menuItemId, contentDescriptionId, menuResId, true, action, listener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int menuId, int menuItemId, int contentDescriptionId, int menuResId, PermissionEnum permissionEnum, OnClickListener listener) {
        MenuItem item = initializeMenuGlyphButton(menu, menuId, menuItemId, contentDescriptionId, menuResId, listener);
        // Read permission decides visibility; without write permission the item can still show but
        // is disabled at half opacity and its click listener removed.
        item.setVisible(hasReadPermission(permissionEnum));
        if (!hasWritePermission(permissionEnum)) {
            item.getActionView().setOnClickListener(null);
            setMenuItemEnabled(item, false);
        }
        return item;
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int menuId, int menuItemId, int contentDescriptionId, int menuResId, OnClickListener listener) {
        return initializeMenuGlyphButton(menu, menuId, menuItemId, contentDescriptionId, menuResId, true,
                MenuItem.SHOW_AS_ACTION_ALWAYS, listener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int menuId, int menuItemId, int contentDescriptionId, int menuResId, boolean menuVisible, OnClickListener listener) {
        return initializeMenuGlyphButton(menu, menuId, menuItemId, contentDescriptionId, menuResId, menuVisible,
                MenuItem.SHOW_AS_ACTION_ALWAYS, listener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int menuId, int menuItemId, int contentDescriptionId,
                                                 int menuResId, boolean menuVisible, int action, OnClickListener listener) {
        // All initializeMenuGlyphButton overloads end here; their defaults are visible and
        // SHOW_AS_ACTION_ALWAYS, and the content description is resolved from a string resource.
        MenuItem item = addGlyphMenuItem(menu, menuId, menuItemId, menuResId);
        item.setVisible(menuVisible);
        item.getActionView().setOnClickListener(listener);
        item.getActionView().setContentDescription(getString(contentDescriptionId));
        item.setShowAsAction(action);
        return item;
    }

    protected void setActionBarText(String text) {
        getAlarmActivity().setActionBarText(text);
    }

    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Override and populate menu.
    }

    protected TextView addMenuItem(Menu menu, int id, int string) {
        // The string resource serves both as the menu item title and as the action view text.
        MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, string);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Inflated without a parent, so the root layout parameters of the layout are not applied.
        ToolbarTextView info = (ToolbarTextView) LayoutInflater.from(this.getActivity())
                .inflate(com.sectoralarm.sectoradc.R.layout.toolbar_action_text, null, false);
        info.setText(this.getResources().getString(string));

        item.setActionView(info);

        // Every add*MenuItem helper hides the history item again, so it stays hidden whatever
        // order items are added in.
        this.showHistoryItem(menu, false);
        return info;
    }

    protected View addMenuItem(Menu menu, int id, int string, int menuResId) {
        return addGlyphMenuItem(menu, id, string, menuResId).getActionView();
    }

    protected MenuItem addGlyphMenuItem(Menu menu, int id, int string, int menuResId, int color) {
        MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, string);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        final ActionBarItem actionBarItem = new ActionBarItem(this.getContext());
        actionBarItem.setImageResource(menuResId);
        // The icon is set on both the action view and the menu item.
        item.setIcon(menuResId);

        item.setActionView(actionBarItem);

        this.showHistoryItem(menu, false);
        return item;
    }

    protected MenuItem addGlyphMenuItem(Menu menu, int id, int string, int menuResId) {
        return addGlyphMenuItem(menu, id, string, menuResId, getApplicationInstance().getBrandingManager().getToolbarTextColor());
    }

    protected MenuItem addStringMenuItem(Menu menu, int id, int stringId, int brandingColor) {
        // Adds the item with the given id and title, then styles it through the shared overload.
        return addStringMenuItem(menu, menu.add(Menu.NONE, id, Menu.NONE, stringId),
                getString(stringId), brandingColor);
    }

    public MenuItem addStringMenuItem(Menu menu, String stringText) {
        // The item gets no explicit id and is titled with the given text.
        return addStringMenuItem(menu, menu.add(stringText), stringText,
                getAlarmApplication().getBrandingManager().getToolbarTextColor());
    }

    protected MenuItem addStringMenuItem(Menu menu, MenuItem item, String stringText, int brandingColor) {
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        ToolbarTextView toolbarItem = (ToolbarTextView) LayoutInflater.from(this.getActivity())
                .inflate(com.sectoralarm.sectoradc.R.layout.toolbar_action_text, null, false);
        toolbarItem.setText(stringText);
        // Text color is the branding color passed in; the shorter overloads use the branding
        // manager's toolbar text color.
        toolbarItem.setTextColor(brandingColor);

        item.setActionView(toolbarItem);
        // Asks for a new layout after text and color have changed.
        toolbarItem.requestLayout();

        this.showHistoryItem(menu, false);
        return item;
    }

    protected MenuItem addStringMenuItem(Menu menu, int id, int string) {
        return addStringMenuItem(menu, id, string,
                getApplicationInstance().getBrandingManager().getToolbarTextColor());
    }

    protected ActionBarItem getToolBarCancelButton() {
        return getAlarmActivity().getToolBarCancelButton();
    }

    protected void showHistoryItem(Menu menu, boolean show) {
        // 51 is the history menu item id
        showMenuItem(menu, 51, show);
    }

    protected void showMenuItem(Menu menu, int itemId, boolean show) {
        // A null menu or an id not in the menu is ignored.
        if (menu != null) {
            MenuItem item = menu.findItem(itemId);
            if (item != null) {
                item.setVisible(show);
            }
        }
    }

    protected void hideButtonsFromMenu() {
        // Sets the flag, then invalidates the menu so onCreateOptionsMenu runs again and a
        // subclass can hide its buttons while waiting for the server.
        isFragmentWaitingResponseFromServer = true;
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    protected void showButtonsFromMenu() {
        isFragmentWaitingResponseFromServer = false;
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    public boolean allowsSlidingMenu() {
        // This and the next two getters follow the bottom-navigation setting: with it active, the
        // sliding menu and history are off and the footer is hidden.
        return !Utils.isBottomNavActive();
    }

    public boolean hidesFooter() {
        return Utils.isBottomNavActive();
    }

    public boolean showHistory() {
        return !Utils.isBottomNavActive();
    }

    @Override
    public String getListenerTag() {
        // Canonical class name, so all instances of one subclass share the same tag.
        return this.getClass().getCanonicalName();
    }

    @Override
    public boolean isSpinnerDisabled() {
        return false;
    }

    public SwipeRefreshLayout getRefreshableView() {
        return null;
    }

    protected <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request) {
        queueBaseModelRequest(request, new Bundle());
    }

    protected <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, Bundle extras) {
        // A null request is ignored.
        if (request == null) {
            return;
        }

        // A request may get only one listener; passing one that already has a listener throws
        // RuntimeException.
        if (request.getListener() != null) {
            throw new RuntimeException("Listener already set on request");
        }

        // The listener is built from the request, the application and the extras; the one-argument
        // overload passes an empty Bundle.
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), extras));

        queueRequest(request);
    }

    protected void queueRequest(BaseTokenRequest request) {
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    public List<String> getListForSwipeSpinner() {
        return new ArrayList<>();
    }

    public int getSelectedItemInListForSwipeSpinner() {
        return 0;
    }

    public boolean supportsSwipe() {
        return false;
    }

    public boolean enabledSwipeForSwipeSpinner() {
        // Swiping in the spinner is turned off while touch exploration is on.
        return !isAccessibilityEnabled();
    }

    public SpinnerSwipeView.OnEventListener getSwipeSpinnerOnEventListener() {
        return this;
    }

    public void onKeyboardChanged(boolean keyboardOpen) {
    }

    protected void hideKeyboard() {
        getAlarmActivity().hideKeyboard();
    }

    protected boolean trackFlurrySession() {
        return false;
    }

    protected void requestPermissions(int requestCode, String[] permissions) {
        if (isActiveFragment()) {
            // Gated on isActiveFragment; the activity performs the system permission request.
            getAlarmActivity().requestAndroidPermissions(requestCode, permissions);
        }
    }

    protected void requestPermission(int requestCode, String permission) {
        requestPermissions(requestCode, new String[]{permission});
    }

    protected boolean isPermissionGranted(String[] permissions, final int[] grantResults, String permission) {
        // Delegates to BaseActivity to check whether the given permission was granted in the
        // result arrays.
        return BaseActivity.didGrantPermission(permissions, grantResults, permission);
    }

    /**
     * Handles permission results for nested fragments.
     *
     * @param requestCode  Code passed in from the calling nested fragment.
     * @param permissions  Permissions the calling nested fragment requested.
     * @param grantResults Grant results from user resolution.
     */
    public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Override to handle additional permission requests from nested fragments.
        // No need to call super.
    }

    protected boolean hasSystemPermission(String permission) {
        return this.getAlarmActivity().hasSystemPermission(permission);
    }

    protected Locale getLocale() {
        // Reads the deprecated Configuration.locale field, which holds the primary locale.
        return this.getResources().getConfiguration().locale;
    }

    protected int getColor(int colorId) {
        return this.getResources().getColor(colorId);
    }

    @SuppressWarnings("deprecation")
    protected Drawable getDrawable(int drawableId) {
        // Uses the context's theme when attached and no theme otherwise, so theme attributes in
        // the drawable resolve only when a context exists.
        Context context = getContext();
        if (context != null) {
            return ResourcesCompat.getDrawable(this.getResources(), drawableId, context.getTheme());
        } else {
            return ResourcesCompat.getDrawable(this.getResources(), drawableId, null);
        }
    }

    protected void launchDirectionsActivity(double latitude, double longitude, String markerName) {
        try {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            // For latitude 59.3, longitude 18.06 and name Home, daddr becomes 59.3,18.06(Home)
            // with mode driving; Uri.Builder encodes the query values.
            i.setData(Uri.parse("https://maps.google.com/maps").buildUpon().appendQueryParameter("daddr", latitude + "," + longitude + "(" + markerName + ")").appendQueryParameter("mode", "driving").build());
            getActivity().startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            BaseLogger.w(anfe, "Failed to find app to open map.");
        }
    }

    public void showToolBarCancelButton(boolean visible) {
        getAlarmActivity().showToolBarCancelButton(visible);
    }

    protected void keepScreenOn(boolean keepScreenOn) {
        // Skipped when detached.
        if (getActivity() != null) {
            if (keepScreenOn) {
                // The canonical class name keys the request, so set and clear calls from the same
                // fragment class match up.
                getAlarmActivity().setKeepScreenOn(this.getClass().getCanonicalName());
            } else {
                getAlarmActivity().clearKeepScreenOn(this.getClass().getCanonicalName());
            }
        }
    }

    @Override
    public void showOverlay() {
        // Only a MainActivity host shows the overlay; other hosts ignore the call, and hideOverlay
        // below works the same way.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showOverlay();
        }
    }

    @Override
    public void hideOverlay() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideOverlay();
        }
    }

    public boolean locksToCurrentOrientation() {
        return false;
    }

    public boolean locksToLandscape() {
        return false;
    }

    public boolean locksToPortrait() {
        return false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    public boolean isAccessibilityEnabled() {
        BaseAlarmFragmentActivity alarmActivity = getAlarmActivity();
        if (alarmActivity == null) {
            return false;
        }
        // Counts as enabled only when touch exploration is on, not for every accessibility
        // service.
        AccessibilityManager am = (AccessibilityManager) alarmActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isTouchExplorationEnabled();
    }

    public void speak(String speechString) {
        // Speech goes to the activity only while touch exploration is enabled.
        if (isAccessibilityEnabled()) {
            getAlarmActivity().speak(speechString);
        }
    }

    public void speakOpenClose(int openCloseFlag, String openMessage, String closeMessage) {
        // Flag 2 speaks closeMessage and 3 speaks openMessage; any other value speaks nothing.
        switch (openCloseFlag) {
            case 2:
                speak(closeMessage);
                break;

            case 3:
                speak(openMessage);
                break;
        }
    }

    @Override
    public void onItemSelected(final int position, final boolean shouldDoAnalyticsLog, final boolean isActionSwipe) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * @return The hosting activity cast to {@link MainActivity}.
     */
    @Nullable
    @Deprecated
    public MainActivity getMainActivity() {
        // Unchecked cast; returns null when detached.
        return (MainActivity) getActivity();
    }
}
