/*
 * Builds each task row in code, without a layout file: a horizontal LinearLayout holding a
 * weighted column of title and description, a check icon and a fixed-size spinner. Assigning
 * taskAdapterItems replaces the whole list and redraws every row. updateTask swaps one entry in
 * place and redraws only that row. Each bind sets the row's click handler again, so a reused row
 * reports the task it shows at that moment.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.sectoralarm.sectoradc.R

/**
 * Rows of the task list: the task's title and description, a check mark once it is done and a
 * spinner while its completion is being sent. Tapping a row reports its task.
 */
class TasksRecyclerViewAdapter(private val clickListener: TaskItemClickListener) :
        RecyclerView.Adapter<TasksRecyclerViewAdapter.TaskViewHolder>() {

    interface TaskItemClickListener {
        fun onTaskItemClicked(item: TaskItem)
    }

    /**
     * Only assignment notifies the adapter. Changing the list's contents directly does not redraw
     * anything, so use updateTask or assign a new list.
     */
    var taskAdapterItems: ArrayList<TaskAdapterItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Redraws one task. Without an index the row is found by the task's feature.
     */
    fun updateTask(task: TaskAdapterItem, index: Int? = null) {
        // Without an index, indexOfFirst gives -1 when no row has the task's feature, and the
        // range check below then skips the update. When several rows share a feature, only the
        // first one is matched. An index from the caller is used as given but is still
        // range-checked.
        val position = index ?: taskAdapterItems.indexOfFirst { it.taskItem.feature == task.taskItem.feature }
        if (position in taskAdapterItems.indices) {
            taskAdapterItems[position] = task
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = taskAdapterItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val context = parent.context
        val padding = ScreenUtils.dpToPixels(16f)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val header = TextView(context)
        val description = TextView(context)
        texts.addView(header)
        texts.addView(description)
        // Width 0 with weight 1 lets the text column take whatever space the check and spinner
        // leave, so long text wraps instead of pushing them off the row.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val check = ImageView(context).apply { setImageResource(R.drawable.icn_check) }
        row.addView(check)
        val progress = ProgressBar(context)
        // The spinner is a square whose sides are twice the row padding.
        row.addView(progress, LinearLayout.LayoutParams(padding * 2, padding * 2))
        return TaskViewHolder(row, header, description, check, progress)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.bind(taskAdapterItems[position])
    }

    inner class TaskViewHolder(itemView: View,
                               private val header: TextView,
                               private val description: TextView,
                               private val check: ImageView,
                               private val progress: ProgressBar) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TaskAdapterItem) {
            val task = item.taskItem
            header.text = task.messageHeader
            description.text = task.messageDescription
            // The check is hidden while a completion is being sent, so check and spinner never
            // show together. For example, a task that is completed and in progress shows only the
            // spinner.
            check.visibility = if (task.isCompleted && !item.inProgress) View.VISIBLE else View.GONE
            progress.visibility = if (item.inProgress) View.VISIBLE else View.GONE
            // Title and description are joined by a line break so accessibility services read the
            // row as one item.
            itemView.contentDescription = task.messageHeader + "\n" + task.messageDescription
            // Set on every bind because holders are reused; the lambda captures the task of this
            // bind.
            itemView.setOnClickListener { clickListener.onTaskItemClicked(task) }
        }
    }
}
