/*
 * Shows the tasks list as a dashboard card and relays its events to a CardTasksPresenter, which
 * decides what the card displays and where taps lead. init wires a RecyclerView to a
 * TasksRecyclerViewAdapter whose click callbacks come back to this fragment, and the presenter
 * pushes rows and header counts back through the CardTasksView methods. On each card refresh, any
 * in-progress task feature left in the fragment results is handed to the presenter once. A dialog
 * answer for request code 1 becomes either a task action or a completion mark. getFragmentToLaunch
 * names TasksFragment as the fragment this card launches.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.CardTasksPresenter
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.CardTasksPresenterImpl
import com.lorvirio.alarmmobile.android.feature.tasks.ui.util.TasksUtils
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.CardTasksView
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksRecyclerViewAdapter.TaskItemClickListener
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.TasksDashboardCard
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEGATIVE
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.sectoralarm.sectoradc.R

import java.util.ArrayList

class CardTasksFragment : AlarmMvpCardFragment<TasksClient, CardTasksView, CardTasksPresenter>(), CardTasksView, TaskItemClickListener {
    private lateinit var tasksRecyclerView: RecyclerView

    private lateinit var tasksRecyclerViewAdapter: TasksRecyclerViewAdapter
    private lateinit var tasksHeaderText: TextView

    override fun getFragmentToLaunch(): AlarmFragment {
        return TasksFragment()
    }

    override fun getContentLayoutResource(): Int {
        return R.layout.card_tasks_fragment
    }

    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

    /**
     * The adapter is built first, so it exists even when view is null. With a null view the view
     * fields stay unset and any later view callback would throw, so a non-null view is required.
     * The header text is looked up in the card header layer, not in the content view.
     */
    override fun init(view: View?) {
        tasksRecyclerViewAdapter = TasksRecyclerViewAdapter(this)

        view?.let {
            tasksRecyclerView = it.findViewById(R.id.tasks_recycler_view)
            tasksRecyclerView.layoutManager = NestedLinearLayoutManager(context)
            tasksRecyclerView.adapter = tasksRecyclerViewAdapter
            tasksRecyclerView.addItemDecoration(ListDividerDecorator(context))

            tasksHeaderText = mMainHeaderLayer.findViewById(R.id.card_header_inner_extra_text)
        }
    }

    /**
     * Fragment results are consumed once. If they hold a mailbox delegate under
     * TASK_FEATURE_IN_PROGRESS, it goes to the presenter and the results are set to null, so the
     * next refresh does not pass the same delegate again. Results without that delegate are left
     * in place, and the presenter then receives null.
     */
    override fun doRefreshCard() {
        super.doRefreshCard()

        var taskInProgressDelegate: PresenterMailboxDelegate<FeatureEnum>? = null
        getFragmentResults()?.let {
            taskInProgressDelegate = getMailboxDelegate(getFragmentResults(), "TASK_FEATURE_IN_PROGRESS")
            if (taskInProgressDelegate != null) {
               setFragmentResults(null)
            }
        }

        presenter.doRefreshCalled(taskInProgressDelegate)
    }

    override fun showTasksCard(visibility: Boolean) {
        toggleCard(visibility)
    }

    /**
     * The header line is made visible and both counts are formatted into its string. For example,
     * 2 incomplete of 5 total fills the string's two placeholders with 2 and 5.
     */
    override fun setNumberOfIncompleteTasksText(incompleteTasks: Int, totalTasks: Int) {
        tasksHeaderText.visibility = View.VISIBLE
        tasksHeaderText.text = this.resources.getString(R.string.card_tasks_header_text, incompleteTasks, totalTasks)
    }

    /**
     * Replaces the adapter's whole item list, whereas updateTaskItem below changes a single row.
     */
    override fun updateTaskItemsList(tasks: ArrayList<TaskAdapterItem>) {
        tasksRecyclerViewAdapter.taskAdapterItems = tasks
    }

    override fun updateTaskItem(task: TaskAdapterItem, index: Int?) {
        tasksRecyclerViewAdapter.updateTask(task)
    }

    override fun onTaskItemClicked(item: TaskItem) {
        presenter.onTaskItemSelected(item)
    }

    override fun showTaskItemDialog(task: TaskItem) {
        alarmActivity.showFragmentDialog(TasksUtils.buildTaskItemDialog(this, task))
    }

    override fun launchEmberWebViewFragment(webViewItem: WebViewItemEnum, title: String) {
        startNewFragment(EmberWebViewFragment.newInstance(webViewItem.value, title, true), true)
    }

    override fun launchNotificationsFragment() {
        startNewFragment(DeviceNotificationsFragment(), true)
    }

    override fun launchScenesFragment() {
        startNewFragment(ActionSetsFragment.newInstance(), true)
    }

    /**
     * The dialog arguments come from the nested extra_args bundle of the result intent. A null
     * intent, missing extras or no such bundle leaves bundle null, and then nothing below runs.
     */
    public override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onDialogFinished(requestCode, resultCode, data)

        val extras = data?.extras
        var bundle: Bundle? = null
        if (data != null) {
            extras?.let {
                bundle = it.getBundle("extra_args")
            }
        }

        // Only request code 1 and the two result codes below are handled; anything else is
        // ignored. The analytics label Dashboard separates these taps from the same dialog on
        // TasksFragment.
        if (requestCode == 1) {
            // A missing EXTRA_FEATURE_ENUM reads as 0 from getInt, and that 0 is what
            // FeatureEnum.fromInt receives.
            bundle?.let {bundle ->
                var taskFeature = FeatureEnum.fromInt(bundle.getInt("EXTRA_FEATURE_ENUM"))
                // 1: perform the task's action, 0: mark the task as completed
                when(resultCode) {
                    RESULT_POSITIVE -> {
                        ADCAnalyticsUtilsActions.feature("Task_List", "Dashboard", "Complete_Task")

                        presenter.onTaskActionSelected(taskFeature)

                    }

                    RESULT_NEGATIVE -> {
                        ADCAnalyticsUtilsActions.feature("Task_List", "Dashboard", "Mark_Task_Complete")

                        presenter.onTaskMarkedCompleted(taskFeature)
                    }
                }
            }
        }
    }

    /**
     * The header's outer button is left to the presenter rather than acted on here.
     */
    override fun onCardHeaderOuterButtonClicked() {
        presenter.onHeaderClicked()
    }

    /**
     * Stores the delegate in this fragment's results, in the bundle form built by
     * AlarmMvpFragment.initMailboxDelegateBundle. doRefreshCard later reads the results back
     * through getMailboxDelegate.
     */
    override fun setTaskInProgressMailboxDelegate(mailboxDelegate: PresenterMailboxDelegate<FeatureEnum>) {
        setFragmentResults(AlarmMvpFragment.initMailboxDelegateBundle(mailboxDelegate))
    }

    /**
     * Each call builds a new presenter from the application object.
     */
    override fun createPresenter(): CardTasksPresenter {
        return CardTasksPresenterImpl(alarmApplication)
    }

    override fun generateDashboardCard(): DashboardCard? {
        return TasksDashboardCard()
    }
}
