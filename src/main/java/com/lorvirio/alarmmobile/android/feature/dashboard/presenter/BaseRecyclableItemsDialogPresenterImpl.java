package com.lorvirio.alarmmobile.android.feature.dashboard.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public abstract class BaseRecyclableItemsDialogPresenterImpl<V extends BaseRecyclableItemsDialogView,
        C extends AlarmClient, I extends Object> extends AlarmPresenterImpl<V, C> implements BaseRecyclableItemsDialogPresenter<V, C> {

    public BaseRecyclableItemsDialogPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager) {
        super(alarmApplication, multiSystemAccessManager);
    }

    @Override
    public void onStart() {
        updateDialogItemList(getItemList());
    }

    /**
     * @return platform agnostic representations of the items to show in the dialog
     */
    protected abstract ArrayList<I> getItemList();

    /**
     * @param items, list of items to update the view with.
     */
    protected void updateDialogItemList(ArrayList<I> items) {
        // Skipped when no view is attached, so items fetched at that point are not shown.
        if (getView() != null) {
            getView().setItemList(items);
        }
    }


    @Override
    public void onCustomViewCreate(BaseRecyclableItemsDialogParams params) {

        int height = params.mScreenHeight;

        //Calculate minimum height
        int minHeight = height * params.mMinHeightPct / 100;

        //Calculate maximum height
        int maxHeight = height * params.mMaxHeightPct / 100;

        int totalFragmentHeight = params.mFragmentHeight;
        // Clamps the fragment height into the minimum and maximum: an 1800 fragment becomes 1400,
        // a 900 one stays 900, and a 400 one is raised to 600.
        if (totalFragmentHeight > maxHeight) {
            minHeight = maxHeight;
        } else if (totalFragmentHeight > minHeight) {
            minHeight = totalFragmentHeight;
        }

        // A target of 0 or less, for example from a zero screen height, leaves the recycler
        // untouched.
        if (minHeight > 0) {

            // Subtracts the non-list part of the dialog from the target: a target of 1400 with an
            // 1800 fragment and a 1500 recycler leaves 1400 - 300 = 1100 for the recycler.
            int finalHeight = minHeight - (totalFragmentHeight - params.mRecyclerViewHeight);
            getView().adjustRecyclerViewHeight(finalHeight);
        }
    }


}
