/*
 * Ties a dashboard card to an MVP presenter through an AlarmPresenterManager, which onCreate
 * creates. The manager attaches in onViewCreated, receives the start, resume, pause and stop
 * lifecycle events, and detaches in onDestroyView. It is destroyed in onDestroy only when the
 * system did not destroy the fragment. doRefreshCard reattaches the presenter if it was detached.
 * The polling and update callbacks are final no-ops, so subclasses cannot override them.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.ViewProperties;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class AlarmMvpCardFragment<T extends AlarmClient, U extends AlarmView<V>, V extends AlarmPresenter<U,T>>
        extends AlarmCardFragment implements AlarmView<V> {
    private AlarmPresenterManager<T,U,V> mPresenterManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager exists only after onCreate, so getPresenter called earlier fails on the null
        // field.
        mPresenterManager = new AlarmPresenterManager(this, provideViewProperties());
    }

    /**
     * Override to use {@link ViewProperties} other than the default.
     * @return New {@link ViewProperties} to use.
     */
    protected ViewProperties provideViewProperties() {
        return new ViewProperties(getAlarmActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mPresenterManager != null) {
            mPresenterManager.attachToView();
        }
    }

    // FRAGMENT
    @Override
    public void onPause() {
        super.onPause();

        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mPresenterManager != null) {
            mPresenterManager.onViewStarted();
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the system destroys the fragment, the manager is not destroyed.
        if (!mIsDestroyedBySystem) {
            if (mPresenterManager != null) {
                mPresenterManager.destroy();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching happens after the base class has emptied and dropped its containers.
        super.onDestroyView();

        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
        }
    }

    // FRAGMENT END

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public <V extends BaseTokenRequest> void onNoConnection(V request) {
        getAlarmActivity().handleNoConnection(request);
    }

    public V getPresenter() {
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        // The key is the simple class name, so every instance of one subclass yields the same key.
        return getClass().getSimpleName();
    }

    @Override
    public String getViewMetricLocation() {
        return "Dashboard";
    }

    @Override
    protected void doRefreshCard() {
        // A refresh reattaches a detached presenter, for example one left detached by
        // onDestroyView.
        if (!getPresenter().isViewAttached()) {
            mPresenterManager.attachToView();
        }
    }

    public <M> M getMailboxDelegate(Bundle bundle, String tag) {
        // The cast is unchecked. A stored value of the wrong type fails with ClassCastException
        // where the caller assigns the result.
        return (M) bundle.getSerializable(tag);
    }

    @Override
    public final void doHandlePollingStarted(final Bundle extraData) {
        // No-op.
    }

    @Override
    public final <S extends BaseResponse> void doUberPollingSucceeded(S response, Bundle extraData) {
        // No-op.
    }

    @Override
    public final <S extends BaseResponse> void doUberPollingTimedOut(S response, Bundle extraData) {
        // No-op.
    }

    @Override
    public final <S extends BaseResponse> void doHandleUpdate(final S response, final Bundle extraData) {
        // No-op.
    }
}
