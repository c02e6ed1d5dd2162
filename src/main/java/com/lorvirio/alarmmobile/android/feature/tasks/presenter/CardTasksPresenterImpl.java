/*
 * Drives the tasks card from the cached task reply, and none of its methods here sends a request.
 * A refresh and a successful completion both rebuild the shared row list in the base class, then
 * filter it down to the open rows for the view. The header click is where a task still being
 * completed is handed on.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.CardTasksView;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

/**
 * Dashboard card of the task list: shows the tasks not yet done, with the count of open tasks in
 * the header, and hides itself when every task is done.
 */
public class CardTasksPresenterImpl extends BaseTasksPresenterImpl<CardTasksView, TasksClient> implements CardTasksPresenter {

    public CardTasksPresenterImpl(AlarmApplication application) {
        // Builds its own MultiSystemAccessManager, whereas the screen presenter receives one from
        // its caller.
        super(application, new MultiSystemAccessManager());
    }

    @Override
    public void doRefreshCalled(PresenterMailboxDelegate<FeatureEnum> taskInProgressDelegate) {
        FeatureEnum featureInProgress = getTaskFeatureInProgress(taskInProgressDelegate);
        GetTasksResponse response = mAlarmApplication.getCachedResponse(GetTasksResponse.class);
        // With nothing cached, the card is left as it was, although the delegate has already been
        // read.
        if (response != null) {
            handleGetTasksResponse(response, featureInProgress);
        }
    }

    @Override
    protected void handleGetTasksResponse(GetTasksResponse response, FeatureEnum featureInProgress) {
        buildTaskAdapterItemsList(response.getTaskItemsList(), featureInProgress);
        // The row list is rebuilt before this check, so it stays current even when no view is
        // attached.
        if (getView() == null) {
            return;
        }

        ArrayList<TaskAdapterItem> incompleteTasks = new ArrayList<>();
        for (TaskAdapterItem item : mTaskAdapterItemsList) {
            if (!item.getTaskItem().isCompleted()) {
                incompleteTasks.add(item);
            }
        }

        // Example: three tasks, all completed, hide the card and give counts 0 of 3 and an empty
        // list, while two done out of five give 3 and 5.
        getView().showTasksCard(!incompleteTasks.isEmpty());
        getView().setNumberOfIncompleteTasksText(incompleteTasks.size(), mTaskAdapterItemsList.size());
        getView().updateTaskItemsList(incompleteTasks);
    }

    @Override
    protected void handleSetTaskCompletedSuccess(TaskAdapterItem taskAdapterItem) {
        super.handleSetTaskCompletedSuccess(taskAdapterItem);
        taskAdapterItem.setInProgress(false);
        GetTasksResponse response = mAlarmApplication.getCachedResponse(GetTasksResponse.class);
        if (response != null) {
            // No feature is marked in progress on this rebuild, and with no cached reply the view
            // is not touched.
            handleGetTasksResponse(response, null);
        }
    }

    /**
     * The header opens the task screen; a task still being completed goes along with it.
     */
    @Override
    public void onHeaderClicked() {
        ADCAnalyticsUtilsActions.feature("Task_List", "Dashboard", "Open_Task_List");
        PresenterMailboxDelegate<FeatureEnum> delegate = buildTaskInProgressDelegate();
        // A null delegate means no task is pending, and then the view is given nothing.
        if (delegate != null && getView() != null) {
            getView().setTaskInProgressMailboxDelegate(delegate);
        }
    }
}
