/*
 * Extension and helper functions for common View chores: switching visibility, dimming disabled
 * views, tinting images, setting backgrounds, inflating child layouts and customizing
 * accessibility. Most are one-shot setters with no shared state. updateAccessibilityDelegate is
 * the involved one. It installs a fresh AccessibilityDelegateCompat whose overrides read the
 * captured arguments on every accessibility query, action and event for that view.
 */
package com.lorvirio.alarmmobile.android.util

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_LONG_CLICK
import com.sectoralarm.sectoradc.R

fun View.setVisibilityVisibleOrGone(isVisible: Boolean){
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The same for a view passed as argument; a null view is left alone.
 */
@JvmName("setVisibilityVisibleOrGoneOfView")
fun setVisibilityVisibleOrGone(view: View?, isVisible: Boolean) {
    view?.setVisibilityVisibleOrGone(isVisible)
}

fun View.setVisibilityVisibleOrInvisible(isVisible: Boolean) {
    this.visibility = if(isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * A null view counts as not visible.
 */
fun isVisible(viewToTest: View?): Boolean {
    return viewToTest?.visibility == View.VISIBLE
}

fun View.setEnabledAndAlpha(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    // Disabled views are drawn at half opacity.
    alpha = if (isEnabled) 1f else .5f
}

fun ImageView.setTint(@ColorRes color: Int) {
    // mutate gives this drawable its own state, so the tint does not spread to other users of the
    // same drawable resource.
    val wrappedDrawable: Drawable = drawable.mutate()
    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, color))
}

/**
 * Passes only clickText, so any click action, long-click settings or event filters set by an
 * earlier delegate call are reset to their defaults.
 */
fun View.updateClickActivationText(clickText: String?) =
    updateAccessibilityDelegate(clickText = clickText)

fun View.updateAccessibilityDelegate(
    clickText: String? = null,
    clickAction: ((v: View?, actionId: Int, args: Bundle?) -> Unit)? = null,
    longClickText: String? = null,
    longClickAction: ((v: View?, actionId: Int, args: Bundle?) -> Unit)? = null,
    ignoreContentDescriptionChange: Boolean = false,
    ignoreContainerItemLocationDescription: Boolean = false
) {
    // Each call replaces any delegate already on the view, so every wanted option must be passed
    // together in one call.
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A non-null label changes the announced name of the standard click or long-click
                // action without changing what that action does.
                if (clickText != null) {
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            ACTION_CLICK,
                            clickText
                        )
                    )
                }
                if (longClickText != null) {
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            ACTION_LONG_CLICK,
                            longClickText
                        )
                    )
                }
            }

            override fun performAccessibilityAction(
                host: View,
                actionId: Int,
                args: Bundle?
            ): Boolean {
                // A supplied lambda consumes the action and reports it as handled; without one the
                // default handling runs.
                return if (actionId == ACTION_CLICK && clickAction != null) {
                    clickAction.invoke(host, actionId, args)
                    true
                } else if (actionId == ACTION_LONG_CLICK && longClickAction != null) {
                    longClickAction.invoke(host, actionId, args)
                    true
                } else {
                    super.performAccessibilityAction(host, actionId, args)
                }
            }

            // Only events whose change type is exactly the content-description flag are dropped.
            // Events that carry that flag together with others are still sent, and so are all
            // events when the option is off.
            override fun sendAccessibilityEventUnchecked(host: View?, event: AccessibilityEvent?) {
                // Skip content description change events when requested
                if (!ignoreContentDescriptionChange ||
                    event == null ||
                    event.contentChangeTypes != AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION
                ) {
                    super.sendAccessibilityEventUnchecked(host, event)
                }
            }

            override fun onRequestSendAccessibilityEvent(
                host: ViewGroup?,
                child: View?,
                event: AccessibilityEvent?
            ): Boolean {
                // With the option on, child events are allowed by returning true directly, and the
                // default handling in super is skipped.
                return ignoreContainerItemLocationDescription || super.onRequestSendAccessibilityEvent(
                    host, child, event
                )
            }
        }
    )
}

/**
 * Highlights the view and gives haptic feedback to show that it is being moved.
 */
fun View.applyMovingState() {
    this.apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.touch_highlight_color))
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}

fun View.applySelectableBackground() {
    val typedValue = TypedValue()
    // Resolves the theme's selectable background attribute to a resource id, following references,
    // so the theme's own touch feedback drawable is used.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
    setBackgroundResource(typedValue.resourceId)
}

/**
 * Convenience extension that inflates the provided [layout] within the parent view- false was passed to attachToRoot attribute
 * and then that new inflated view is returned.
 */
fun ViewGroup.inflateLayout(@LayoutRes layout: Int): View =
    LayoutInflater.from(context).inflate(layout, this, false)


/**
 * Clears the children first, then collapses the group so it takes no layout space.
 */
fun ViewGroup.removeAllViewsAndHide() {
    this.removeAllViews()
    this.visibility = View.GONE
}
