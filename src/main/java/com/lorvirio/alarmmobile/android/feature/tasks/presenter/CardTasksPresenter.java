package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.CardTasksView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface CardTasksPresenter extends TasksPresenter<CardTasksView, TasksClient> {

    /**
     * @param taskInProgressDelegate the task still being completed when the card was left, or null
     */
    void doRefreshCalled(PresenterMailboxDelegate<FeatureEnum> taskInProgressDelegate);

    void onHeaderClicked();
}
