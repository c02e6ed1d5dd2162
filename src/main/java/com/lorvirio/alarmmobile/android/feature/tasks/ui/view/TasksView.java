package com.lorvirio.alarmmobile.android.feature.tasks.ui.view;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * What the task card and the task screen both show, and the screens a task leads to.
 */
public interface TasksView<P extends AlarmPresenter> extends AlarmView<P> {

    void updateTaskItemsList(ArrayList<TaskAdapterItem> tasks);

    /**
     * @param index the row's position, or null to let the list find it
     */
    void updateTaskItem(TaskAdapterItem task, Integer index);

    void showTaskItemDialog(TaskItem task);

    void launchEmberWebViewFragment(WebViewItemEnum webViewItem, String title);

    void launchNotificationsFragment();

    void launchScenesFragment();
}
