package com.lorvirio.alarmmobile.android.feature.dashboard.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogView;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of a dialog built around a recycler list.
 */
public interface BaseRecyclableItemsDialogPresenter<V extends BaseRecyclableItemsDialogView, C extends AlarmClient>
        extends AlarmPresenter<V, C> {

    /**
     * Called once the dialog has been measured, to size its list between the height limits.
     */
    void onCustomViewCreate(BaseRecyclableItemsDialogParams params);
}
