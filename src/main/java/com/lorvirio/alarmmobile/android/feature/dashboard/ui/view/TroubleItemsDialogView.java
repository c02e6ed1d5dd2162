/*
 * View side of the trouble list dialog. It lists TroubleItemPresentable rows and can leave for the
 * power outage map or for troubleshooting one device's trouble type.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.TroubleItemsDialogPresenter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.TroubleItemPresentable;

public interface TroubleItemsDialogView extends BaseRecyclableItemsDialogView<TroubleItemsDialogPresenter, TroubleItemPresentable> {

    void goToPowerOutageMapFragment();

    void goToTroubleShootFragment(int deviceId, int troubleType);
}
