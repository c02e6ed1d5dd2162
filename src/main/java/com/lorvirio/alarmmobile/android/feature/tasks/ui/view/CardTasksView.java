/*
 * Adds to the shared task view what the card presenter needs: showing or hiding the card, the
 * open-of-total count text, and receiving the pending-task handover on a header click.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.view;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.CardTasksPresenter;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface CardTasksView extends TasksView<CardTasksPresenter> {

    void showTasksCard(boolean visibility);

    void setNumberOfIncompleteTasksText(int incompleteTasks, int totalTasks);

    void setTaskInProgressMailboxDelegate(PresenterMailboxDelegate<FeatureEnum> mailboxDelegate);
}
