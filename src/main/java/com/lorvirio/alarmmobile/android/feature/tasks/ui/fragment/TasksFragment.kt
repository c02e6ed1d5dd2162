/*
 * Shows the full tasks screen: a swipe-to-refresh list of tasks split into incomplete and complete
 * sections, driven by a TasksFragmentPresenter through the TasksFragmentView callbacks.
 * onCreateView wraps a TasksRecyclerViewAdapter in a SimpleSectionedRecyclerViewAdapter, so rows
 * are fed to the inner adapter while section headers are set on the wrapper. onStart hands the
 * presenter any in-progress task feature left in the fragment results, and dialog answers for
 * request code 1 become a task action or a completion mark. Back presses go to the presenter,
 * which can close the screen through returnToDashboard and pass a delegate back as fragment
 * results.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksFragmentPresenter
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksFragmentPresenterImpl
import com.lorvirio.alarmmobile.android.feature.tasks.ui.util.TasksUtils
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksFragmentView
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksRecyclerViewAdapter.TaskItemClickListener
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEGATIVE
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.sectoralarm.sectoradc.R

import java.util.ArrayList

class TasksFragment : AlarmMvpFragment<TasksClient, TasksFragmentView, TasksFragmentPresenter>(), TasksFragmentView, TaskItemClickListener {
    private lateinit var tasksRecyclerView: RecyclerView
    private lateinit var tasksRecyclerViewAdapter: TasksRecyclerViewAdapter
    private lateinit var tasksSectionedRecyclerViewAdapter: SimpleSectionedRecyclerViewAdapter
    private lateinit var tasksSwipeRefreshLayout: SwipeRefreshLayout

    /**
     * Returns the swipe layout found in onCreateView. Because the field is lateinit, calling this
     * before onCreateView throws.
     */
    override fun getRefreshableView(): SwipeRefreshLayout? {
        return tasksSwipeRefreshLayout
    }

    override fun getTitleResource(): Int {
        return R.string.card_tasks_title
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun canRefresh(): Boolean {
        return true
    }

    /**
     * The RecyclerView is given the sectioned wrapper, with the task adapter inside it. List and
     * row updates go to the inner adapter, while section headers go to the wrapper.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.tasks_fragment, container, false)

        tasksRecyclerViewAdapter = TasksRecyclerViewAdapter(this)
        tasksSectionedRecyclerViewAdapter = SimpleSectionedRecyclerViewAdapter(R.layout.task_section_header, R.id.task_section_header_text, tasksRecyclerViewAdapter)

        tasksRecyclerView = rootView.findViewById(R.id.tasks_recycler_view)
        tasksRecyclerView.layoutManager = LinearLayoutManager(context)
        tasksRecyclerView.adapter = tasksSectionedRecyclerViewAdapter
        tasksRecyclerView.addItemDecoration(ListDividerDecorator(context))

        tasksSwipeRefreshLayout = rootView.findViewById(R.id.tasks_swipe_refresh_layout)

        return rootView
    }

    /**
     * Uses the same consume-once handling as the dashboard card. The delegate is read under
     * TASK_FEATURE_IN_PROGRESS, and the results are cleared only when one is found. On every start
     * the presenter receives either that delegate or null.
     */
    override fun onStart() {
        super.onStart()

        var taskInProgressDelegate: PresenterMailboxDelegate<FeatureEnum>? = null
        getFragmentResults()?.let {
            taskInProgressDelegate = getMailboxDelegate(getFragmentResults(), "TASK_FEATURE_IN_PROGRESS")
            if (taskInProgressDelegate != null) {
                setFragmentResults(null)
            }
        }

        presenter.onStartCalled(taskInProgressDelegate)
    }

    /**
     * Pull-to-refresh is disabled while a load runs, so a second pull cannot start another one.
     * When loading ends, the gesture is enabled again and the inherited clearRefreshing is called.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        if (isRefreshing) {
            tasksSwipeRefreshLayout.isEnabled = false
        } else {
            tasksSwipeRefreshLayout.isEnabled = true
            clearRefreshing()
        }
    }

    override fun updateTaskItemsList(tasks: ArrayList<TaskAdapterItem>) {
        tasksRecyclerViewAdapter.taskAdapterItems = tasks
    }

    /**
     * Passes the row index to the adapter along with the task; index may be null.
     */
    override fun updateTaskItem(task: TaskAdapterItem, index: Int?) {
        tasksRecyclerViewAdapter.updateTask(task, index)
    }

    /**
     * A count below zero leaves its section out, while zero still adds it. For example, counts 3
     * and 2 give an incomplete section built with 3 and a complete one built with 2, whereas -1
     * and 2 give only the complete section. Sections are added in a fixed order, incomplete before
     * complete.
     */
    override fun setTaskItemSections(incompleteTasksCount: Int, completeTasksCount: Int) {
        val sections = mutableListOf<SimpleSectionedRecyclerViewAdapter.Section>()
        if (incompleteTasksCount >= 0) {
            sections.add(SimpleSectionedRecyclerViewAdapter.Section(incompleteTasksCount, getString(R.string.tasks_incomplete_header)))
        }
        if (completeTasksCount >= 0) {
            sections.add(SimpleSectionedRecyclerViewAdapter.Section(completeTasksCount, getString(R.string.tasks_complete_header)))
        }

        tasksSectionedRecyclerViewAdapter.setSections(sections)
    }

    override fun onTaskItemClicked(item: TaskItem) {
        presenter.onTaskItemSelected(item)
    }

    override fun showTaskItemDialog(task: TaskItem) {
        alarmActivity.showFragmentDialog(TasksUtils.buildTaskItemDialog(this, task))
    }

    /**
     * The dialog arguments come from the nested extra_args bundle. A missing intent, extras or
     * bundle means nothing below runs.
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

        // Only request code 1 and the two result codes below are handled. The analytics label
        // Feature Screen separates these taps from the dashboard card's.
        if (requestCode == 1) {
            // A missing EXTRA_FEATURE_ENUM reads as 0 from getInt before it reaches
            // FeatureEnum.fromInt.
            bundle?.let {bundle ->
                var taskFeature = FeatureEnum.fromInt(bundle.getInt("EXTRA_FEATURE_ENUM"))
                // 1: perform the task's action, 0: mark the task as completed
                when(resultCode) {
                    RESULT_POSITIVE -> {
                        ADCAnalyticsUtilsActions.feature("Task_List", "Feature Screen", "Complete_Task")

                        presenter.onTaskActionSelected(taskFeature)

                    }

                    RESULT_NEGATIVE -> {
                        ADCAnalyticsUtilsActions.feature("Task_List", "Feature Screen", "Mark_Task_Complete")

                        presenter.onTaskMarkedCompleted(taskFeature)
                    }
                }
            }
        }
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
     * A non-null delegate is stored as this fragment's results before finishFragment, using the
     * same bundle helper as the card. With null, the results are left as they are.
     */
    override fun returnToDashboard(taskInProgressDelegate: PresenterMailboxDelegate<FeatureEnum>?) {
        if (taskInProgressDelegate != null) {
            setFragmentResults(AlarmMvpFragment.initMailboxDelegateBundle(taskInProgressDelegate))
        }

        finishFragment()
    }

    /**
     * Both back paths return true, so the press counts as handled here and what follows is left to
     * the presenter.
     */
    override fun handleBackButton(): Boolean {
        presenter.onBackPressed()
        return true
    }

    override fun handleBackArrow(): Boolean {
        presenter.onBackPressed()
        return true
    }

    /**
     * Each presenter gets its own new MultiSystemAccessManager along with the application object.
     */
    override fun createPresenter(): TasksFragmentPresenter {
        return TasksFragmentPresenterImpl(alarmApplication, MultiSystemAccessManager())
    }
}
