package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksFragmentView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface TasksFragmentPresenter extends TasksPresenter<TasksFragmentView, TasksClient> {

    /**
     * @param taskInProgressDelegate the task still being completed when the screen was opened, or null
     */
    void onStartCalled(PresenterMailboxDelegate<FeatureEnum> taskInProgressDelegate);

    void onBackPressed();
}
