/*
 * Lists what the digital locker screen gives its DigitalLockerPresenter: setting up the list and
 * the add button, showing loading and empty states, filling the items, and opening the add or edit
 * screen for an item.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import java.util.List;

public interface DigitalLockerView extends AlarmView<DigitalLockerPresenter> {

    void initializeRecyclerView();

    void initFab();

    void setProgressBarVisible(boolean isVisible);

    void setNoItemsTextVisible(boolean isVisible);

    void showFab(boolean show);

    void setListItems(List<DigitalLockerItem> digitalLockerItems);

    void launchEditItemFragment(DigitalLockerItem digitalLockerItem);

    void launchAddItemFragment();
}
