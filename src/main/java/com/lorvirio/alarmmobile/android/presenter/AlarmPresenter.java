/*
 * The type parameters bind each presenter to one view type V and one client type C.
 */
package com.lorvirio.alarmmobile.android.presenter;

/**
 * Presenter lifecycle, driven by its view.
 */
public interface AlarmPresenter<V extends AlarmView, C extends AlarmClient> {

    void onCreate();

    void onViewCreated();

    void onStart();

    void doRefreshCalled();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onDestroyView();

    /**
     * The ViewProperties given here carry dark mode, Play services state and the OS version check,
     * read from the view's context.
     */
    void attachView(V view, ViewProperties viewProperties);

    void detachView();

    boolean isViewAttached();
}
