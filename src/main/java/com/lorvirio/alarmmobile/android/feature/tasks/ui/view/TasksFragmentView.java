/*
 * Adds what only the full task screen needs to the shared task view: a refresh indicator, section
 * headers that split incomplete tasks from complete ones, and a way back to the dashboard that
 * hands over a mailbox delegate keyed by FeatureEnum.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.view;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksFragmentPresenter;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface TasksFragmentView extends TasksView<TasksFragmentPresenter> {

    void setRefreshing(boolean isRefreshing);

    /**
     * Positions of the section headers; a negative position leaves that section out.
     */
    void setTaskItemSections(int incompleteTasksCount, int completeTasksCount);

    void returnToDashboard(PresenterMailboxDelegate<FeatureEnum> taskInProgressDelegate);
}
