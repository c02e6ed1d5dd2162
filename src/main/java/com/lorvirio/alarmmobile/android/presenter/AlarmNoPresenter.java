package com.lorvirio.alarmmobile.android.presenter;

/**
 * Marker interface for presenters with no view or client types; it extends the raw type.
 */
public interface AlarmNoPresenter extends AlarmPresenter {
}
