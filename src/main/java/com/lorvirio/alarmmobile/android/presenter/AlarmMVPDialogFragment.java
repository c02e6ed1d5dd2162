/*
 * Dialog fragment that acts as an MVP view. It creates its presenter manager in onCreate, attaches
 * it once the dialog is built, passes each lifecycle step on to it and detaches it in
 * onDestroyView. onDestroy destroys the presenter unless state was saved since the last resume.
 * onSaveInstanceState sets mIsDestroyedBySystem and onResume clears it, which lets a teardown
 * after a state save be told apart from a plain dismissal.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDialogFragment;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

public abstract class AlarmMVPDialogFragment<C extends AlarmClient,
        V extends AlarmView<P>,
        P extends AlarmPresenter<V, C>> extends BaseDialogFragment
        implements AlarmView<P> {

    private AlarmPresenterManager<C, V, P> mPresenterManager;
    private boolean mIsDestroyedBySystem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast of this to V is unchecked. Because the manager is created here, the later null
        // checks matter only for callbacks that run before onCreate.
        mPresenterManager = new AlarmPresenterManager<>((V) this, new ViewProperties(getActivity()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        // Subclass views are set up before the presenter attaches, so they already exist when it
        // first reaches the view.
        setUpViews(d);

        if (mPresenterManager != null) {
            mPresenterManager.attachToView();
        }

        return d;
    }

    /**
     * Empty hook for subclasses to set up views on the newly built dialog.
     */
    public void setUpViews(Dialog dialog) {

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPresenterManager != null) {
            mPresenterManager.onViewStopped();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenterManager != null) {
            mPresenterManager.onViewResumed();
        }

        // A fragment that saved its state and then came back to the foreground was not torn down,
        // so a later onDestroy counts as final again.
        mIsDestroyedBySystem = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mPresenterManager != null) {
            mPresenterManager.onViewStarted();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before the base class destroys the view, so the presenter never holds a view
        // that is being dismantled.
        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipped after a state save; the manager is then left undestroyed.
        if (!mIsDestroyedBySystem) {
            if (mPresenterManager != null) {
                mPresenterManager.destroy();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsDestroyedBySystem = true;
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // getActivity can be null when the fragment is not added. The cast assumes the host is a
        // BaseAlarmFragmentActivity.
        if (isAdded()) {
            BaseAlarmFragmentActivity activity = (BaseAlarmFragmentActivity) getActivity();
            activity.handleNoConnection(request);
        }
    }

    public P getPresenter() {
        // Throws a NullPointerException before onCreate, because the manager does not exist yet.
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        return getClass().getSimpleName();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }
}
