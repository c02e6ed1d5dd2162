/*
 * Shows a list of titles as a rounded pill that can be swiped page by page through a ViewPager or
 * opened as a dropdown spinner, keeps the two in step, and reports choices to an OnEventListener.
 * setElements loads the titles, sets the current page and spinner selection, and installs the
 * listeners; until it runs, the pager has zero pages. Dragging widens the background and shows the
 * overlay, and a selection is applied only after scrolling stays idle for 200 ms. Tapping a page
 * widens the pill and opens the dropdown 350 ms later, unless the listener reports the spinner
 * disabled. collapse() shrinks the background to the width of the current page's text, as measured
 * by SwipeViewPagerAdapter, and setSupportsSwipe switches between pager mode and spinner-only
 * mode.
 */
package com.lorvirio.alarmmobile.android.view.spinner_swipe_view

import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowId
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter
import com.lorvirio.alarmmobile.android.util.isSamsungAccessibilityServiceEnabled
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.lorvirio.alarmmobile.android.view.SameSelectionBrandedSpinner
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.sectoralarm.sectoradc.R

class SpinnerSwipeView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SwipeAdapterDelegate,
    AlarmRTLViewPager.OnTouchEventInterceptListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {

    }

    /**
     * True after expand() and false after collapse(); a drag uses it so that it expands only once
     * per gesture.
     */
    internal var expanded: Boolean = false
    /**
     * Set just before the dropdown is opened and cleared in selected(); in swipe mode a spinner
     * selection is treated as a user choice only while this is true, and otherwise the pill only
     * collapses.
     */
    private var isUserActionOnSpinner: Boolean = false
    internal var listener: OnEventListener? = null
    /**
     * Pending page selection made in onPageSelected and run once scrolling has been idle for 200
     * ms; it is null when the pager settled back on the item that is already selected.
     */
    internal var onSelectedRunnable: Runnable? = null
    private var elements: MutableList<String> = mutableListOf()
    /**
     * Holds the delayed idle check; the dragging and settling states clear it, so a selection is
     * applied only after an idle period that no new gesture interrupts.
     */
    internal val stopScrollingHandler = Handler()
    private val spinnerHandler = Handler()
    /**
     * Decides whether the pager accepts swipes and whether dragging expands the pill, while
     * supportsSwipe chooses between pager mode and spinner-only mode.
     */
    internal var isSwipeEnabled = true
    private var supportsSwipe: Boolean = true

    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var background: ImageView
    private lateinit var viewPager: AlarmRTLViewPager
    private lateinit var spinner: SameSelectionBrandedSpinner
    internal lateinit var viewPagerAdapter: SwipeViewPagerAdapter
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private var onPageChangeListener: ViewPager.OnPageChangeListener? = null
    private lateinit var onMainWindowFocusChangeObserver: WindowId.FocusObserver
    private lateinit var spinnerClickRunnable: Runnable

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_swipe_view, this)

        constraintLayout = view.findViewById(R.id.constraint_layout_pill)
        background = view.findViewById(R.id.background)

        val application = AlarmMobile.getApplicationInstance()
        val branding = application.brandingManager
        setColorBackground(branding.spinnerSwipeColor)

        viewPager = view.findViewById(R.id.view_pager)
        spinner = view.findViewById(R.id.spinner_drop)

        //viewpager init
        viewPagerAdapter = SwipeViewPagerAdapter(viewPager, this)
        viewPager.adapter = viewPagerAdapter

        // On each layout pass this sets the page gap to the view's width and collapses the pill;
        // it removes itself only once the width is positive, so it keeps running until the view
        // has actually been laid out.
        onGlobalLayoutListener =
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewPager.pageMargin = width
                    collapse()
                    if (width > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

        // Only stored here; setElements attaches it after moving the pager, so the programmatic
        // page change there does not fire onPageSelected.
        onPageChangeListener = object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> onStateIdle()
                    // Cancelling the pending idle check keeps a selection from being applied while
                    // a new drag is under way.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        if (isSwipeEnabled) {
                            if (!expanded) {
                                expand()
                            }
                        }
                        listener?.showOverlay()
                        stopScrollingHandler.removeCallbacksAndMessages(null)
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {
                        listener?.showOverlay()
                        stopScrollingHandler.removeCallbacksAndMessages(null)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                //nothing to do
            }

            // Example: with selectedItem 2, a swipe to page 3 and then back to 2 leaves this null
            // after the last call, so the idle check only hides the overlay and collapses the
            // pill.
            override fun onPageSelected(position: Int) {
                onSelectedRunnable =
                    if (viewPagerAdapter.selectedItem != position) Runnable {
                        selected(position, true)
                    } else null
            }

            private fun onStateIdle() {
                // Applies the pending page selection once scrolling has settled
                stopScrollingHandler.postDelayed({
                    val runnable = onSelectedRunnable
                    if (runnable != null) {
                        runnable.run()
                    } else {
                        hideOverlay()
                        collapse()
                    }
                }, 200L)
            }

        }

        // Registered when the dropdown opens; when the spinner's window gains focus again it
        // collapses the pill and unregisters itself, so it reacts once per opening.
        onMainWindowFocusChangeObserver = object : WindowId.FocusObserver() {
            override fun onFocusGained(windowId: WindowId?) {
                collapse()
                spinner.windowId?.unregisterFocusObserver(this)
            }

            override fun onFocusLost(windowId: WindowId?) {
                // Do nothing
            }
        }

        // Sets the user-action flag before performClick, so the spinner's selection callback
        // treats the choice that follows as the user's own.
        spinnerClickRunnable = object : Runnable {
            override fun run() {
                isUserActionOnSpinner = true
                spinner.performClick()
                spinner.windowId?.registerFocusObserver(onMainWindowFocusChangeObserver)
            }
        }
    }

    override fun getItemsCount(): Int {
        return elements.size
    }

    override fun getItemTitle(position: Int): String {
        return elements[position]
    }

    /**
     * Reached from a page tap or from a click while the view is accessibility-focused. Removing
     * the earlier callback before posting means several taps within 350 ms open the dropdown only
     * once.
     */
    override fun onItemClick() {
        expand()
        if (this.listener != null && this.listener!!.isSpinnerDisabled()) {
            this.listener!!.onTap()
        } else {
            spinnerHandler.removeCallbacks(spinnerClickRunnable)
            spinnerHandler.postDelayed(spinnerClickRunnable, 350L)
        }
    }

    /**
     * The order matters. Page-change listeners are cleared before setCurrentItem so the jump does
     * not fire onPageSelected, and notifyDataSetChanged runs first so the pager knows the new
     * count. position must be a valid index when the list is not empty, because the content
     * description reads elements at the current item.
     */
    fun setElements(
        application: AlarmApplication,
        elements: MutableList<String>,
        position: Int
    ) {
        // The caller's list is kept by reference, so later changes to it change the titles the
        // pager and spinner read.
        this.elements = elements
        viewPagerAdapter.notifyDataSetChanged()
        viewPager.clearOnPageChangeListeners()
        viewPager.setCurrentItem(position, false)
        viewPagerAdapter.selectedItem = position
        viewPagerAdapter.notifyDataSetChanged()
        this.onPageChangeListener?.let { viewPager.addOnPageChangeListener(it) }
        val adapter = BrandedSpinnerAdapter(application, spinner, elements)
        spinner.adapter = adapter
        spinner.setSelection(position, false)
        if (isSwipeEnabled) {
            viewPager.enableSwipe()
        } else {
            viewPager.disableSwipe()
        }
        viewPager.setOnTouchEventInterceptListener(this)
        // In swipe mode the whole view becomes one accessible element that announces the current
        // title, and its click acts only while it has accessibility focus.
        if (this.elements.isNotEmpty() && supportsSwipe) {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
            contentDescription = resources.getString(
                R.string.accessibility_switch_system,
                this.elements[viewPager.currentItem]
            )

            setOnClickListener {
                if (this.isAccessibilityFocused) {
                    onItemClick()
                }
            }
        } else if (!supportsSwipe) {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setOnClickListener(null)
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // In swipe mode a selection is reported only after the user opened the dropdown,
                // and any other selection only collapses the pill. In spinner-only mode every
                // selection is reported.
                if (supportsSwipe) {
                    if (isUserActionOnSpinner) {
                        selected(position, false)
                    } else {
                        collapse()
                    }
                } else {
                    selected(position, false)
                    // A shown item that is a row of several views (irrigation controllers) colours its own text.
                    val v = adapterView?.getChildAt(0)
                    (v as? TextView)?.setTextColor(application.brandingManager.toolbarTextColor)
                }
                sendFocusForSamsungAccessibilityOnOS8Through10(context.contentResolver)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                collapse()
            }

        }
    }

    fun setListener(listener: OnEventListener?) {
        this.listener = listener
    }

    /**
     * Sets the flag first, so the setElements call that follows enables or disables pager swiping
     * to match.
     */
    fun setElements(
        application: AlarmApplication,
        elements: MutableList<String>,
        position: Int,
        isSwipeEnabled: Boolean
    ) {
        this.isSwipeEnabled = isSwipeEnabled
        setElements(application, elements, position)
    }

    fun removeListeners() {
        this.listener = null
        this.viewPager.clearOnPageChangeListeners()
        this.viewPager.setOnTouchEventInterceptListener(null)
        setOnClickListener(null)
        spinner.onItemSelectedListener = null
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun setAdapter(adapter: ArrayAdapter<Any>) {
        spinner.adapter = adapter
    }

    fun hideOverlay() {
        this.listener?.hideOverlay()
    }

    /**
     * isSwipe is true when the call comes from paging and false when it comes from the spinner.
     * isSwiped reaches the listener as true only in swipe mode, where the adapter's selectedItem
     * is also updated and the spinner is set to the pager's current page.
     */
    fun selected(position: Int, isSwipe: Boolean) {
        var isSwiped = false
        if (supportsSwipe) {
            this.viewPagerAdapter.setSelectedItemPosition(position)
            this.listener?.hideOverlay()
            isUserActionOnSpinner = false
            this.spinner.setSelection(viewPager.currentItem)
            this.onSelectedRunnable = null
            isSwiped = true
        }
        this.listener?.onItemSelected(
            position,
            isSwiped, isSwipe
        )
    }

    /**
     * Cloning keeps every other constraint, so applyTo changes only the background width, which
     * grows to the layout's full measured width over a 150 ms transition.
     */
    fun expand() {
        val set = ConstraintSet()
        set.clone(constraintLayout)

        val transition: TransitionSet = AutoTransition()
        transition.duration = 150
        TransitionManager.beginDelayedTransition(constraintLayout, transition)

        set.constrainWidth(background.id, constraintLayout.measuredWidth)
        set.applyTo(constraintLayout)
        expanded = true
    }

    fun collapse() {
        val transition: TransitionSet = AutoTransition()
        transition.duration = 150

        val set = ConstraintSet()
        set.clone(constraintLayout)

        // If the current page's text has not been measured yet, this is the last positive width
        // the adapter cached, or 0 at first; in ConstraintSet a width of 0 means match-constraint,
        // so the background then follows its layout constraints.
        val width = viewPagerAdapter.getMeasuredWidth()

        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        set.constrainWidth(background.id, width)
        set.applyTo(constraintLayout)
        expanded = false
    }

    /**
     * Call this before setElements, which reads supportsSwipe to set up accessibility. In swipe
     * mode the spinner is INVISIBLE rather than GONE, so it keeps its place in the layout while
     * performClick opens its dropdown.
     */
    fun setSupportsSwipe(supportsSwipe: Boolean) {
        if (supportsSwipe) {
            background.visibility = View.VISIBLE
            viewPager.visibility = VISIBLE
            spinner.visibility = View.INVISIBLE
        } else {
            background.visibility = View.GONE
            viewPager.visibility = View.GONE
            spinner.visibility = View.VISIBLE
        }
        this.supportsSwipe = supportsSwipe
    }

    fun setSwipeEnabled(enable: Boolean) {
        this.isSwipeEnabled = enable
        if (enable) {
            viewPager.enableSwipe()
        } else {
            viewPager.disableSwipe()
        }
    }

    fun setColorBackground(color: Int) {
        background.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setMargin() {
        viewPager.pageMargin = width
    }

    /**
     * On Samsung accessibility services with API 26 or 27, a view-focused event is sent 500 ms
     * later on the main looper; on API 28 or 29, accessibility focus is sent and requested at
     * once. Other versions get nothing.
     */
    private fun sendFocusForSamsungAccessibilityOnOS8Through10(contentResolver: ContentResolver) {
        if (contentResolver.isSamsungAccessibilityServiceEnabled()) {
            when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1 -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED
                        )
                    }, 500L)
                }
                Build.VERSION_CODES.P, Build.VERSION_CODES.Q -> {
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                    performAccessibilityAction(
                        AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS,
                        null
                    )
                }
            }
        }
    }

    override fun onInterceptTouchEvent() {
    }

    /**
     * isSpinnerDisabled is checked on each tap, and onItemSelected receives the swipe-mode flag
     * and whether the choice came from paging.
     */
    interface OnEventListener {
        fun isSpinnerDisabled(): Boolean
        fun showOverlay()
        fun hideOverlay()
        fun onItemSelected(position: Int, isSwiped: Boolean, isActionSwipe: Boolean)
        fun onTap()
    }

}
