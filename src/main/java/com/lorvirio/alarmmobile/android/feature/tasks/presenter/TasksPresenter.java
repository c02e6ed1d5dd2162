/*
 * Shared contract of the task card and task screen presenters. The view reports a task tapped, a
 * task marked completed and a task's action chosen, and the last two name the task only by its
 * feature.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface TasksPresenter<V extends TasksView, C extends TasksClient> extends AlarmPresenter<V, C> {

    void onTaskItemSelected(TaskItem task);

    void onTaskMarkedCompleted(FeatureEnum feature);

    void onTaskActionSelected(FeatureEnum feature);
}
