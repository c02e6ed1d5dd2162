/*
 * Base presenter. The constructor stores the application and the multi-system access manager, then
 * asks the subclass for its client. attachView stores the view and its properties and registers
 * the client as a model delegate, so that callbacks flow from the client into this presenter;
 * detachView reverses both. Most lifecycle hooks and listener callbacks are empty. onViewCreated
 * copies the view's metric location into the client, onDestroy drops the view, and onNoConnection
 * is passed on to an attached view. Permission checks are delegated to the access manager.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.res.Resources;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class AlarmPresenterImpl<V extends AlarmView, C extends AlarmClient> implements
        AlarmPresenter<V, C>, AlarmClient.AlarmClientListener {

    protected AlarmApplication mAlarmApplication;
    /**
     * The one-argument constructor supplies a new MultiSystemAccessManager; the second constructor
     * lets callers inject another implementation.
     */
    protected final IMultiSystemAccessManager mMsaManager;

    private C mAlarmClient;

    /**
     * Changed and read only through the protected accessors; nothing in this class sets it.
     */
    private boolean mProcessingRequest;

    private V mView;
    private ViewProperties mViewProperties;

    public AlarmPresenterImpl(AlarmApplication alarmApplication) {
        this(alarmApplication, new MultiSystemAccessManager());
    }

    public AlarmPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager) {
        mAlarmApplication = alarmApplication;
        mMsaManager = msaManager;
        // Called from the constructor, so an override runs before subclass fields are initialised
        // and may rely only on mAlarmApplication and mMsaManager.
        mAlarmClient = createClient();
    }

    protected abstract C createClient();

    protected void setProcessingRequest(boolean isProcessing) {
        this.mProcessingRequest = isProcessing;
    }

    protected boolean isProcessingRequest() {
        return mProcessingRequest;
    }

    @Override
    public void onCreate() {
        // do nothing
    }

    @Override
    public void onViewCreated() {
        // Before attachView the view is null, so the metric location is copied only when this runs
        // on an attached presenter.
        if (getClient() != null && getView() != null) {
            getClient().setViewMetricLocation(getView().getViewMetricLocation());
        }
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void doRefreshCalled() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // Only drops the view; the client stays registered as a delegate until detachView is
        // called.
        mView = null;
    }

    @Override
    public void onDestroyView() {
        // do nothing
    }

    @Override
    public void attachView(V view, ViewProperties viewProperties) {
        mView = view;
        mViewProperties = viewProperties;

        // The view is stored first, so it is already set when delegate callbacks start arriving.
        mAlarmClient.registerAsDelegate();
    }

    @Override
    public void detachView() {
        // The client stops receiving callbacks before the view is cleared.
        mAlarmClient.unregisterFromDelegates();

        mView = null;
        mViewProperties = null;
    }

    public V getView() {
        return mView;
    }

    protected ViewProperties getViewProperties() {
        return mViewProperties;
    }

    protected final boolean isDarkMode() {
        ViewProperties viewProperties = getViewProperties();
        // Returns false whenever there are no view properties, that is, before attach or after
        // detach.
        return viewProperties == null ? false : viewProperties.isDarkMode();
    }

    public C getClient() {
        return mAlarmClient;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    @Override
    public void onPollingStarted(Bundle requestData) {
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // With no view attached, the notice is dropped.
        if (mView != null) {
            mView.onNoConnection(request);
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T responseObject, Bundle requestData) {
        // do nothing
    }

    @Override
    public <T extends BaseResponse> void onUberPollingSucceeded(T responseObject, Bundle requestData) {
        // do nothing
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T partialFailResponse, Bundle requestData) {
    }

    @Override
    public void onRequestFinished(Bundle requestData) {
        // do nothing
    }

    @Override
    public void onRetryDialogCanceled(String requestClassName) {
        // do nothing
    }

    @Override
    public void onRetryDialogConfirmed(String requestClassName) {
        // do nothing
    }

    protected boolean hasWritePermission(PermissionEnum permission) {
        return mMsaManager.hasWritePermissions(permission);
    }

    protected boolean hasReadPermission(PermissionEnum permission) {
        return mMsaManager.hasReadPermissions(permission);
    }

    protected boolean hasSufficientPermissions(PermissionsChecker permissionChecker) {
        return mMsaManager.hasSufficientPermissions(permissionChecker);
    }

    public <I> PresenterMailboxDelegate<I> createMailboxDelegate(String key, I mailboxItem) {
        // The item is stored in the shared PresenterCache under the given key, and the returned
        // delegate carries that key.
        PresenterMailboxDelegate<I> delegate = new PresenterMailboxDelegate<>(key);
        delegate.putMailboxItem(PresenterCache.getInstance(), mailboxItem);

        return delegate;
    }

    protected Resources getResources() {
        // Returns null when no application was given, so callers must handle a missing Resources
        // object.
        return mAlarmApplication != null ? mAlarmApplication.getContext().getResources() : null;
    }
}
