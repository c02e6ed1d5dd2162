/*
 * Presenter for the trouble-items dialog. It builds the list from the cached
 * GetCurrentStatusNewResponse, wrapping each TroubleItem in a TroubleItemPresentable, and the base
 * class calls it from onStart. Row clicks are routed to the view's navigation methods.
 * createClient supplies an AlarmNoClientImpl built from the application and its request processor.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.TroubleItemPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.TroubleItemsDialogView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;

import java.util.ArrayList;

public class TroubleItemsDialogPresenterImpl
        extends BaseRecyclableItemsDialogPresenterImpl<TroubleItemsDialogView, AlarmNoClient, TroubleItemPresentable>
        implements TroubleItemsDialogPresenter {

    public TroubleItemsDialogPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager) {
        super(alarmApplication, multiSystemAccessManager);
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public ArrayList<TroubleItemPresentable> getItemList() {
        ArrayList<TroubleItemPresentable> itemList = new ArrayList<>();
        // Reads only the cached status and makes no network request here.
        GetCurrentStatusNewResponse statusResponse = mAlarmApplication.getCachedResponse(GetCurrentStatusNewResponse.class);

        // Without a cached status response or an attached view, the dialog gets an empty list
        // rather than null.
        if(statusResponse != null && getView() != null) {

            for(TroubleItem item : statusResponse.getTroubleItems()) {
                itemList.add(new TroubleItemPresentable(item));
            }
        }

        return itemList;
    }

    @Override
    public void onTroubleRowClicked(TroubleItemPresentable troubleItemPresentable) {

        // An AC failure row opens the power outage map before the actionable check is made. Other
        // rows navigate to troubleshooting, with their device id and trouble type, only when
        // actionable, and are otherwise ignored.
        if (troubleItemPresentable.isACFailure()) {
            getView().goToPowerOutageMapFragment();
        } else {
            if (troubleItemPresentable.isActionable()) {
                getView().goToTroubleShootFragment(troubleItemPresentable.getDeviceId(),
                        troubleItemPresentable.getTroubleType());
            }
        }
    }

}
