/*
 * Card section that is also an MVP view. Whenever it is set up, it creates an
 * AlarmPresenterManager for itself with view properties taken from its activity and attaches it;
 * tearDown detaches and destroys that manager. The presenter key is the class's simple name. The
 * metric location it reports is fixed to the dashboard.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

@Deprecated
public abstract class AlarmMVPCardContent<C extends AlarmClient,
        V extends AlarmView<P>,
        P extends AlarmPresenter<V, C>
        > extends AlarmCardContent implements AlarmView<P> {

    protected AlarmApplication mAlarmApplication;

    /**
     * Replaced with a new object on each setup, and kept after tearDown.
     */
    protected AlarmPresenterManager mPresenterManager;


    public AlarmMVPCardContent(AlarmApplication alarmApplication,
                               BaseAlarmFragmentActivity activity) {
        this.mAlarmApplication = alarmApplication;

        setActivity(activity);
    }

    @Override
    public void setup(Context context, LayoutInflater inflater, ViewGroup container) {
        AlarmPresenterManager previousManager = mPresenterManager;
        // The parent's inflater overload calls setup(context, mView), which dispatches to the
        // override below and builds a new manager. A changed reference therefore means the manager
        // already exists.
        super.setup(context, inflater, container);
        // The parent may already have run the view overload, which sets up the manager.
        if (mPresenterManager == previousManager) {
            setupPresenterManager();
        }
    }

    @Override
    public void setup(Context context, View inflatedView) {
        super.setup(context, inflatedView);
        setupPresenterManager();
    }

    protected void setupPresenterManager() {
        // Uses the activity given in the constructor, so setActivity must have run before setup.
        mPresenterManager = new AlarmPresenterManager(this, new ViewProperties(this.mActivity));
        mPresenterManager.attachToView();
    }

    @Override
    public void tearDown(ViewGroup container) {
        super.tearDown(container);

        if (null != mPresenterManager) {
            mPresenterManager.detachFromView();
            mPresenterManager.destroy();
        }

        this.mView = null;
    }

    public P getPresenter() {
        // Unchecked cast to P. It throws a NullPointerException before the first setup, because
        // the manager does not exist yet.
        return (P) mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        return getClass().getSimpleName();
    }

    @Override
    public Context getViewContext() {
        return this.mContext;
    }

    @Override
    public String getViewMetricLocation() {
        // Constant for every instance; AlarmPresenterImpl.onViewCreated copies it into the client.
        return "Dashboard";
    }
}
