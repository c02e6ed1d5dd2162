package com.lorvirio.alarmmobile.android.feature.dashboard.ui.view;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * View of a dialog built around a recycler list of items of type I.
 */
public interface BaseRecyclableItemsDialogView<P extends AlarmPresenter, I> extends AlarmView<P> {

    void setItemList(ArrayList<I> itemList);

    void adjustRecyclerViewHeight(int height);
}
