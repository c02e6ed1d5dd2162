/*
 * Base activity that ties an Android activity's lifecycle to a presenter held by an
 * AlarmPresenterManager, with the activity itself acting as the view. The manager is built in
 * onCreate, attached and told the view started in onStart, and sent resume and pause events. In
 * onStop it is told the view stopped and is then detached, and onDestroy destroys it.
 * No-connection callbacks from the presenter go to handleNoConnection.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.ViewProperties;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

public abstract class AlarmMvpFragmentActivity<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends BaseAlarmFragmentActivity
        implements AlarmView<P> {

    private AlarmPresenterManager<C, V, P> mPresenterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast assumes the concrete subclass implements V. The manager must exist
        // before onStart, which uses it without a null check.
        mPresenterManager = new AlarmPresenterManager<>((V) this, new ViewProperties(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenterManager.attachToView();
        mPresenterManager.onViewStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenterManager != null) {
            mPresenterManager.onViewResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenterManager != null) {
            // The stop notice is sent while the view is still attached, and only then is the view
            // detached.
            mPresenterManager.onViewStopped();
            mPresenterManager.detachFromView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenterManager != null) {
            mPresenterManager.destroy();
        }
    }

    public P getPresenter() {
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        // The key is the simple class name, so two activities with the same simple name in
        // different packages produce the same key.
        return this.getClass().getSimpleName();
    }

    @Override
    public String getViewMetricLocation() {
        return null;
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        handleNoConnection(request);
    }

}
