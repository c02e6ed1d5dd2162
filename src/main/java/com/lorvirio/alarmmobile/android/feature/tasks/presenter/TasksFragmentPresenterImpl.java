/*
 * Drives the task screen: on start it shows the cached reply, keeping in progress any task handed
 * over from the card, and then always asks for a fresh list. Every rebuild goes through showTasks,
 * which reorders the shared row list in place and sends the view a copy.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksFragmentView;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * The task screen: open tasks first, then the completed ones, each under its header. It shows the
 * cached list at once and fetches a fresh one.
 */
public class TasksFragmentPresenterImpl extends BaseTasksPresenterImpl<TasksFragmentView, TasksClient> implements TasksFragmentPresenter {

    public TasksFragmentPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager) {
        super(application, msaManager);
    }

    @Override
    public void onStartCalled(PresenterMailboxDelegate<FeatureEnum> taskInProgressDelegate) {
        FeatureEnum featureInProgress = getTaskFeatureInProgress(taskInProgressDelegate);
        GetTasksResponse response = mAlarmApplication.getCachedResponse(GetTasksResponse.class);
        if (response != null) {
            handleGetTasksResponse(response, featureInProgress);
        }
        // Runs whether or not a cached reply existed, so the cached list is only a first picture
        // until the fresh reply comes in.
        doRefreshCalled();
    }

    @Override
    public void doRefreshCalled() {
        if (getView() != null) {
            getView().setRefreshing(true);
        }
        // Guarded separately from the view, so the request still goes out when no view is
        // attached.
        if (getClient() != null) {
            getClient().doGetTasksRequest();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        // The base class handles the reply first, and only a task list reply stops the refresh
        // indicator, so other replies leave it running.
        super.onUpdate(response, extraData);
        if (response instanceof GetTasksResponse && getView() != null) {
            getView().setRefreshing(false);
        }
    }

    @Override
    protected void handleGetTasksResponse(GetTasksResponse response, FeatureEnum featureInProgress) {
        buildTaskAdapterItemsList(response.getTaskItemsList(), featureInProgress);
        showTasks();
    }

    @Override
    protected void handleSetTaskCompletedSuccess(TaskAdapterItem taskAdapterItem) {
        super.handleSetTaskCompletedSuccess(taskAdapterItem);
        taskAdapterItem.setInProgress(false);
        showTasks();
    }

    /**
     * Orders the rows open first and sets the headers: the open tasks' header at the top, the
     * completed tasks' header after the open ones. A section without tasks gets no header.
     */
    private void showTasks() {
        ArrayList<TaskAdapterItem> incomplete = new ArrayList<>();
        ArrayList<TaskAdapterItem> complete = new ArrayList<>();
        for (TaskAdapterItem item : mTaskAdapterItemsList) {
            if (item.getTaskItem().isCompleted()) {
                complete.add(item);
            } else {
                incomplete.add(item);
            }
        }
        // Reorders the list in place and keeps each group's original order: rows [A done, B open,
        // C done, D open] become [B, D, A, C].
        mTaskAdapterItemsList.clear();
        mTaskAdapterItemsList.addAll(incomplete);
        mTaskAdapterItemsList.addAll(complete);

        if (getView() != null) {
            // A value of -1 means no header: two open and three done give headers at 0 and 2, and
            // none open with three done give -1 and 0.
            getView().setTaskItemSections(incomplete.isEmpty() ? -1 : 0, complete.isEmpty() ? -1 : incomplete.size());
            // Sends a copy, so the next reorder of the shared list does not change the list the
            // view holds.
            getView().updateTaskItemsList(new ArrayList<>(mTaskAdapterItemsList));
        }
    }

    /**
     * Leaving the screen hands a task still being completed back to the dashboard card.
     */
    @Override
    public void onBackPressed() {
        if (getView() != null) {
            // The delegate can be null when no task is pending, and it is passed on as is.
            getView().returnToDashboard(buildTaskInProgressDelegate());
        }
    }
}
