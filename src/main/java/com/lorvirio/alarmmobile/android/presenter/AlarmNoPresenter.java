package com.lorvirio.alarmmobile.android.presenter;

/**
 * Marker interface for presenters with no view or client of their own.
 */
public interface AlarmNoPresenter extends AlarmPresenter<AlarmView<AlarmNoPresenter>, AlarmNoClient> {
}
