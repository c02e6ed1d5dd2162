package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.ViewProperties;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.sectoralarm.sectoradc.R;

import java.util.Locale;

/**
 * Base fragment for views that need to retain their presenter on screen orientation change.
 */

public abstract class AlarmMvpFragment<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends AlarmFragment implements AlarmView<P> {

    /**
     * Survives view recreation. It is set in onCreate from the cache or a new instance, and stays
     * null if createPresenter returns null, which every callback here tolerates.
     */
    private P mPresenter;
    protected PresenterCache mPresenterCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenterCache = PresenterCache.getInstance();

        // presenter has already been set
        if (mPresenter != null) {
            // A presenter already held is registered again under this fragment's key instead of
            // being replaced.
            mPresenterCache.cache(getPresenterKey(), mPresenter);
        }
        // check presenter cache for previously created presenter
        else {
            // Reusing a cached presenter means its onCreate runs once per presenter, not once per
            // fragment instance.
            mPresenter = mPresenterCache.get(getPresenterKey());

            if (mPresenter == null) {
                mPresenter = createPresenter();
                if (mPresenter != null) {
                    mPresenter.onCreate();

                    mPresenterCache.cache(getPresenterKey(), mPresenter);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is attached on every view creation and detached in onDestroyView, so the
        // presenter never keeps a destroyed view.
        if (mPresenter != null) {
            // noinspection unchecked - the presenter will handle this cast
            mPresenter.attachView((V) this, provideViewProperties());
            mPresenter.onViewCreated();
        }
    }

    protected ViewProperties provideViewProperties() {
        return new ViewProperties(getAlarmActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the presenter is notified while the views still exist.
        if (mPresenter != null) {
            mPresenter.onDestroyView();
            mPresenter.detachView();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // if we were not destroyed by the system due to lack of resources, we should release the
        // presenter otherwise it should be restored later
        if (!mIsDestroyedBySystem) {
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }

            // Removed even when no presenter exists, so a later fragment of the same class starts
            // with a new presenter.
            mPresenterCache.remove(getPresenterKey());
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public String getPresenterKey() {
        // All instances of one class share this key, so only one presenter per class can be cached
        // at a time. Subclasses shown twice at once need a distinct key.
        return this.getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        return this.getLocale();
    }

    @Override
    public Context getViewContext() {
        return this.getContext();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T failedRequest) {
        super.getAlarmActivity().handleNoConnection(failedRequest);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

        if (mPresenter != null) {
            mPresenter.doRefreshCalled();
        }
    }

    // Handles putting PresenterMailboxDelegates in a bundle.
    public static Bundle initMailboxDelegateBundle(
            PresenterMailboxDelegate... presenterMailboxDelegates) {
        Bundle argBundle = new Bundle();

        // Delegates with the same mailbox key overwrite each other and the last one wins. No
        // delegates gives an empty bundle.
        for (PresenterMailboxDelegate delegate : presenterMailboxDelegates) {
            argBundle.putSerializable(delegate.getMailboxKey(), delegate);
        }

        return argBundle;
    }

    // Gets a PresenterMailboxDelegate by key. The unchecked cast may throw a runtime exception
    // if the requested type does not match the stored delegate.
    public <I> I getMailboxDelegate(Bundle presenterBundle, String mailboxKey) {
        //noinspection unchecked
        return (I) presenterBundle.getSerializable(mailboxKey);
    }

    // Some Presenters need to be explicitly removed from the presenter cache if the user decides to
    // leave a view before it is destroyed. This will ensure no stray presenters stick around.
    protected void removePresenterFromCacheIfPresent() {
        PresenterCache.getInstance().remove(getPresenterKey());
    }

    // Allows for a consistent catch all error for presenter handled errors that users might
    // encounter due to an unexpected problem with a request
    public void showGenericUnexpectedErrorToast() {
        showToastFromBackground(R.string.generic_unexpected_error);
    }

    @Override
    public String getViewMetricLocation() {
        return null;
    }
}
