/*
 * Drives the digital locker list screen. On resume it prepares the view and shows any list it
 * already holds or finds in the application's response cache, then asks its client for a fresh
 * list for the selected customer. Each list that arrives in onUpdate replaces the held one and
 * redraws the view. Row clicks and the add button open the edit or add screen.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.util.List;

public class DigitalLockerPresenterImpl extends AlarmPresenterImpl<DigitalLockerView, DigitalLockerClient>
        implements DigitalLockerPresenter
{
    /**
     * Null until a list comes from the cache or a response; an empty list counts as a loaded
     * result and is still passed to the view.
     */
    private List<DigitalLockerItem> itemsList;

    public DigitalLockerPresenterImpl(AlarmApplication application)
    {
        super(application);
    }

    @Override
    public void onResume()
    {
        getView().initializeRecyclerView();
        getView().initFab();
        initItems();
    }

    /**
     * When a list is already held it is only redrawn and no request is sent. Otherwise a cached
     * list is shown at once and a request still follows, so cached data fills the screen until
     * fresh data arrives.
     */
    private void initItems()
    {
        if (itemsList != null)
        {
            updateItems();
        }
        else
        {
            GetDigitalLockerResponse listResponse = mAlarmApplication.getCachedResponse(GetDigitalLockerResponse.class);
            if (listResponse != null)
            {
                itemsList = listResponse.getItemList();
                updateItems();
            }
            requestItems();
        }
    }

    private void updateItems()
    {
        // Both branches hide the progress bar and show the add button; they differ only in the
        // empty-list text and in skipping setListItems when nothing has been loaded.
        if (itemsList == null || itemsList.size() == 0)
        {
            getView().setProgressBarVisible(false);
            getView().setNoItemsTextVisible(true);
            getView().showFab(true);
            if (itemsList != null)
            {
                getView().setListItems(itemsList);
            }
        }
        else
        {
            getView().setProgressBarVisible(false);
            getView().setNoItemsTextVisible(false);
            getView().showFab(true);
            getView().setListItems(itemsList);
        }
    }

    @Override
    public void itemClicked(int position)
    {
        // position indexes itemsList directly, so the view's rows must match the list last passed
        // to setListItems.
        getView().launchEditItemFragment(itemsList.get(position));
    }

    @Override
    public void createNewDigitalLockerItem()
    {
        getView().launchAddItemFragment();
    }

    /**
     * Customer id -1 means none is selected, and then no request is queued, so the screen keeps
     * whatever list it already shows.
     */
    private void requestItems()
    {
        int customerID = mAlarmApplication.getSelectedCustomerId();

        // -1 means no customer is selected
        if (customerID != -1)
        {
            getClient().requestItems(customerID);
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras)
    {
        GetDigitalLockerResponse getDigitalLockerResponse = (GetDigitalLockerResponse) response;
        itemsList = getDigitalLockerResponse.getItemList();
        updateItems();
    }

    @Override
    protected DigitalLockerClient createClient()
    {
        return new DigitalLockerClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(),
                this);
    }
}
