/*
 * Presenter side of the trouble list dialog. It uses no client, and besides the list sizing it
 * inherits, it reacts to a click on one trouble row.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.TroubleItemPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.TroubleItemsDialogView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

public interface TroubleItemsDialogPresenter extends BaseRecyclableItemsDialogPresenter<TroubleItemsDialogView, AlarmNoClient> {

    void onTroubleRowClicked(TroubleItemPresentable troubleItemPresentable);
}
