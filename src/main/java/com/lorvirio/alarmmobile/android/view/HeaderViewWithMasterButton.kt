/*
 * Header row with a title and optional All and None text buttons. After inflation, update sets the
 * title, shows both buttons when asked and wires them to send true or false to every listener in
 * the given list, then sets the row's layout params.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.util.MasterButtonClickListener
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.sectoralarm.sectoradc.R

import java.util.ArrayList

class HeaderViewWithMasterButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var headerTitle : TextView
    private lateinit var headerAll : TextView
    private lateinit var headerNone : TextView

    init {
        init(context)
    }

    private fun init(context: Context) {
        val view = View.inflate(context, R.layout.header_view_with_two_master_buttons_layout, this)
        headerTitle = view.findViewById(R.id.header_title)
        headerAll = view.findViewById(R.id.text_all)
        headerNone = view.findViewById(R.id.text_none)
    }

    fun update(name : String, allNoneLayout : Boolean, listOfClickListeners : ArrayList<MasterButtonClickListener>) {
        headerTitle.text = name
        // When false, visibility and click listeners are left as they were, so a row that was
        // earlier shown with buttons keeps them.
        if (allNoneLayout) {
            headerAll.visibility  = View.VISIBLE
            headerNone.visibility = View.VISIBLE
            headerAll.setOnClickListener {
                // The list is read at click time, so listeners added to it after update are also
                // called.
                for (listener in listOfClickListeners) {
                    listener.onMasterButtonClick(true)
                }
            }
            headerNone.setOnClickListener {
                for (listener in listOfClickListeners) {
                    listener.onMasterButtonClick(false)
                }
            }
        }
        setLayoutParameters()
    }

    private fun setLayoutParameters() {
        // LinearLayout params mean the row is expected inside a LinearLayout; each update replaces
        // them with an 8dp start margin and 6dp top and bottom margins.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginStart = ScreenUtils.dpToPixels(8.0f)
        layoutParams.bottomMargin = ScreenUtils.dpToPixels(6.0f)
        layoutParams.topMargin = ScreenUtils.dpToPixels(6.0f)
        this.layoutParams = layoutParams
    }
}
