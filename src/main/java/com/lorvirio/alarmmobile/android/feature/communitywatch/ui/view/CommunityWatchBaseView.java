package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view;

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchBasePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * A community watch screen showing a list of rows of type I.
 */
public interface CommunityWatchBaseView<P extends AlarmPresenter, I extends CommunityWatchBasePresentable> extends AlarmView<P> {

    void setListItems(ArrayList<I> items);

    void dismissProgressIndicator();
}
