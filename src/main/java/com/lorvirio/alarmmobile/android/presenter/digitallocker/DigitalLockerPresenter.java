/*
 * Declares the digital locker presenter's two actions: opening an item by list position and
 * creating a new item.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface DigitalLockerPresenter extends AlarmPresenter<DigitalLockerView, DigitalLockerClient> {

    void itemClicked(int position);

    void createNewDigitalLockerItem();
}
