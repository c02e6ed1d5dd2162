/*
 * Keeps the task list shown by the view and turns server responses and user actions on tasks into
 * view updates and completion requests. Server responses enter through onUpdate: task lists go to
 * the subclass's handleGetTasksResponse, and completion results are matched back to a stored item
 * by feature. Marking or acting on a task flags its item as in progress, redraws that row and asks
 * the client to mark the task completed, and a failed result clears the flag again. All feature
 * lookups read mTaskAdapterItemsList, so buildTaskAdapterItemsList must fill it first. The
 * in-progress feature can be stored in a mailbox delegate and later read back with
 * getTaskFeatureInProgress.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClientImpl;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksView;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.SetTaskCompletedResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base presenter for getting, showing, marking as complete logic used by the task list.
 */
public abstract class BaseTasksPresenterImpl<V extends TasksView, C extends TasksClient> extends AlarmPresenterImpl<V, C>
        implements TasksPresenter<V, C> {

    // The list of the tasks enrolled in by this customer.
    protected ArrayList<TaskAdapterItem> mTaskAdapterItemsList;

    public BaseTasksPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager) {
        super(application, msaManager);
        // init runs inside the super constructor chain, so a subclass override runs before that
        // subclass's own field initializers and must call super.init to get the list.
        init();
    }

    /**
     * All the additional mInitialization of the class.
     * <p/>
     */
    protected void init(){
        // Every lookup, build and delegate method iterates this list without a null check, so it
        // has to exist from construction on.
        mTaskAdapterItemsList = new ArrayList<TaskAdapterItem>();
    }

    /**
     * featureInProgress names the task to show as pending when the list is rebuilt; it is null
     * when the response comes straight from onUpdate.
     */
    protected abstract  void handleGetTasksResponse(GetTasksResponse response, FeatureEnum featureInProgress);

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {

        if (response instanceof GetTasksResponse) {
            // A list delivered by the server carries no pending task, so null is passed as the
            // in-progress feature.
            handleGetTasksResponse((GetTasksResponse) response, null);
        }
        else if (response instanceof SetTaskCompletedResponse) {
            // Any other response type reaching this presenter is ignored.
            handleSetTaskCompletedResponse((SetTaskCompletedResponse) response);
        }
    }

    private void handleSetTaskCompletedResponse(SetTaskCompletedResponse response) {
        // The item is found by the feature the response reports, via the first matching entry in
        // the current list.
        TaskAdapterItem taskAdapterItem = getTaskAdapterItem(response.getFeature());
        if (response.isSuccess()) {
            handleSetTaskCompletedSuccess(taskAdapterItem);
        } else {
            handleSetTaskCompletedFailure(taskAdapterItem);
        }
    }

    protected void handleSetTaskCompletedSuccess(TaskAdapterItem taskAdapterItem) {
        // Only the task's completed flag changes here; the in-progress flag and the row on screen
        // are left as they are.
        taskAdapterItem.getTaskItem().setCompleted(true);
    }

    protected void handleSetTaskCompletedFailure(TaskAdapterItem taskAdapterItem) {
        // Clearing the flag and redrawing the row undoes the pending state set in
        // sendTaskCompleteRequest, so the user can try again.
        taskAdapterItem.setInProgress(false);
        if (getView() != null) {
            getView().updateTaskItem(taskAdapterItem,null);
        }
    }

    @Override
    public void onTaskItemSelected(TaskItem task) {
        if (getView() != null) {
            getView().showTaskItemDialog(task);
        }
    }

    @Override
    public void onTaskMarkedCompleted(FeatureEnum feature) {
        TaskAdapterItem taskAdapterItem = getTaskAdapterItem(feature);
        // Features not present in the current list are ignored.
        if (taskAdapterItem != null) {
            sendTaskCompleteRequest(taskAdapterItem);
        }
    }

    @Override
    public void onTaskActionSelected(FeatureEnum feature) {
        TaskAdapterItem taskAdapterItem = getTaskAdapterItem(feature);
        if (taskAdapterItem == null) {
            return;
        }

        // Only an unfinished task sends a completion request; acting on a finished one just opens
        // its destination. The request goes out before the view check, so it is still sent while
        // no view is attached.
        if (!taskAdapterItem.getTaskItem().isCompleted()) {
            sendTaskCompleteRequest(taskAdapterItem);
        }

        if (getView() == null) {
            return;
        }

        // Three features map to fixed web pages and two to native screens; any other feature falls
        // back to the web page stored on its own task item, and NOT_SET is logged as an unknown
        // action.
        switch (feature) {
            case REVIEW_NOTIFICATIONS:
                getView().launchNotificationsFragment();
                break;
            case SETUP_SCENES:
                getView().launchScenesFragment();
                break;

            case REVIEW_USER_CODES_AND_LOGINS:
                launchWebView(WebViewItemEnum.USERS_MANAGEMENT, taskAdapterItem);
                break;
            case VERIFY_LOGIN_SECURITY:
                launchWebView(WebViewItemEnum.LOGIN_INFORMATION, taskAdapterItem);
                break;
            case REVIEW_VIDEO_AND_RECORDING_RULES:
                launchWebView(WebViewItemEnum.VIDEO_RULES, taskAdapterItem);
                break;
            default:
                WebViewItemEnum webView = taskAdapterItem.getTaskItem().getWebView();
                if (webView != WebViewItemEnum.NOT_SET) {
                    launchWebView(webView, taskAdapterItem);
                } else {
                    BaseLogger.e("Unknown action for feature enum in tasks list: " + feature.getValue());
                }
        }
    }

    private void launchWebView(WebViewItemEnum webViewItemEnum, TaskAdapterItem taskAdapterItem){
        TaskItem taskItem = taskAdapterItem.getTaskItem();

        // Calls getView without a null check, so callers must check the view first, as
        // onTaskActionSelected does before its switch.
        getView().launchEmberWebViewFragment(webViewItemEnum, taskItem.getMessageHeader());
    }

    @Override
    public C createClient() {
        // The cast is unchecked, so a subclass whose client type C is not satisfied by
        // TasksClientImpl must override this.
        return (C) new TasksClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Builds the {@link com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem} list.
     *
     * @param taskItems          The task items enrolled.
     * @param featureInProgress  The feature whose task is marked as in progress, if any.
     */
    protected void buildTaskAdapterItemsList(List<TaskItem> taskItems, FeatureEnum featureInProgress) {
        // The list is cleared and refilled in place, so earlier references to it see the new
        // items. For example, with featureInProgress SETUP_SCENES only the item whose feature is
        // SETUP_SCENES is created as in progress.
        mTaskAdapterItemsList.clear();

        for (TaskItem taskItem : taskItems) {
            mTaskAdapterItemsList.add(new TaskAdapterItem(taskItem,featureInProgress == taskItem.getFeature()));
        }
    }

    private TaskAdapterItem getTaskAdapterItem(FeatureEnum feature) {
        // Linear scan where the first match wins; if two tasks share a feature, only the first is
        // ever found.
        for (TaskAdapterItem taskAdapterItem: mTaskAdapterItemsList) {
            if (taskAdapterItem.getTaskItem().getFeature() == feature) {
                return taskAdapterItem;
            }
        }
        return null;
    }

    private void sendTaskCompleteRequest(TaskAdapterItem taskAdapterItem) {
        // The item is flagged and redrawn before the request is sent, so the row shows the pending
        // state while the request is out.
        taskAdapterItem.setInProgress(true);
        if (getView() != null) {
            getView().updateTaskItem(taskAdapterItem,null);
        }
        if (getClient() != null) {
            getClient().doSetTaskCompletedRequest(taskAdapterItem.getTaskItem().getFeature());
        }
    }

    /**
     * Only the first in-progress item is stored, under the key TASK_FEATURE_IN_PROGRESS; null is
     * returned when no item is pending.
     */
    protected PresenterMailboxDelegate<FeatureEnum> buildTaskInProgressDelegate() {
        // Search and store for later any feature enum in progress.
        for (TaskAdapterItem taskAdapterItem : mTaskAdapterItemsList) {
            if (taskAdapterItem.getInProgress()) {
                return createMailboxDelegate("TASK_FEATURE_IN_PROGRESS",
                                taskAdapterItem.getTaskItem().getFeature());
            }
        }
        return null;
    }

    protected FeatureEnum getTaskFeatureInProgress(PresenterMailboxDelegate<FeatureEnum> mailboxDelegate) {
        if (mailboxDelegate != null) {
            // A null delegate, as returned by buildTaskInProgressDelegate when nothing was
            // pending, gives a null feature.
            return mailboxDelegate.takeMailboxItem(PresenterCache.getInstance());
        }
        return null;
    }
}
