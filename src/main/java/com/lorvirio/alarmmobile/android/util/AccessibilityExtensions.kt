package com.lorvirio.alarmmobile.android.util

import android.content.ContentResolver
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay

import java.util.Locale

/**
 * Modify a [View]'s traversal order using the Accessibility API.
 */
fun View.setTraversalOrder(traversalBeforeView: View?, traversalAfterView: View?){
    // setAccessibilityDelegate replaces any delegate already on the view. Calling another
    // extension in this file afterwards discards this traversal order, and the reverse is also
    // true.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat(){
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            traversalBeforeView?.let {
                info.setTraversalBefore(it)
            }
            traversalAfterView?.let {
                info.setTraversalAfter(it)
            }
        }
    })
}

/**
 * Modify the TalkBack double-tap action description of a [View], so the app can provide
 * a more meaningful message to the user.
 */
fun View.setTalkBackActionDescription(contentDescription: CharSequence, actionDescription: CharSequence){
    // The content description is a View property, so it survives the delegate replacement done by
    // the next call.
    this.contentDescription = contentDescription
    setTalkBackActionDescription(actionDescription)
}



/**
 * Modify the TalkBack double-tap action description of a [View], so the app can provide
 * a more meaningful message to the user.
 */
@JvmOverloads
fun View.setTalkBackActionDescription(actionDescription: CharSequence, actionId: Int = AccessibilityNodeInfoCompat.ACTION_CLICK){
    // This replaces any earlier delegate. With the default ACTION_CLICK, the label becomes what
    // TalkBack announces for a double tap.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat(){
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(actionId, actionDescription))
        }
    })
}

fun View.setTalkBackRole(role: CharSequence){
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                view: View?,
                compat: AccessibilityNodeInfoCompat?
            ) {
                super.onInitializeAccessibilityNodeInfo(view, compat)
                // The same text is used as both role description and class name. The safe calls
                // are needed because both parameters are nullable in this override.
                compat?.roleDescription = role
                compat?.className = role
            }
        }
    )
}

/**
 * Remove the TalkBack double-tap action description of a [View].
 */
fun View.removeTalkBackActionDescription(){
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // This new delegate drops any custom click label set by
                // setTalkBackActionDescription.
            }
        }
    )
}

//Can be used to remove the event text normally added to views.
//Sends an empty message to TalkBack instead of the default event text.
fun View.removeTalkBackEventText(){
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onPopulateAccessibilityEvent(view: View?, event: AccessibilityEvent?) {
                // super is not called, so the view's own text is never added to the event. Only
                // this empty entry is.
                event?.text?.add("")
            }
        }
    )
}

fun disableImageSensorAnimation(accessibilityManager: AccessibilityManager, customerViewPager: AutoPagingViewPagerOverlay){
    if(accessibilityManager.isTouchExplorationEnabled) {
        customerViewPager.disablePlayPause()
        if (customerViewPager.playPauseStatus == 1) { //we click to pause the animation
            customerViewPager.playPauseOnClick()
        }
    }
}

fun changeAnimationWhenAccessibilityIsToggled(accessibilityManager: AccessibilityManager, customViewPager: AutoPagingViewPagerOverlay): AccessibilityManager.AccessibilityStateChangeListener{
    val listener = object: AccessibilityManager.AccessibilityStateChangeListener{
        override fun onAccessibilityStateChanged(enabled: Boolean) {
            if(enabled) {
                if (customViewPager.playPauseStatus == 1) { //we click to pause the animation
                    customViewPager.playPauseOnClick()
                }
                customViewPager.disablePlayPause()
            }
            else{
                if(customViewPager.playPauseStatus == 0) { //we click to resume the animation
                    customViewPager.playPauseOnClick()
                }
                customViewPager.enablePlayPause()
            }
        }
    }
    // The listener is returned so the caller can pass it to
    // removeAccessibilityStateChangeListener. Until then the manager keeps a reference to the
    // pager.
    accessibilityManager.addAccessibilityStateChangeListener(listener);
    return listener
}

fun View.setAccessibilityViewPagerTag(i:Int){
    // The tag format must stay identical to the one in findViewWithAccessibilityTag. For example,
    // i = 3 gives "TAG_CARD_ACCESS_3".
    this.tag = "TAG_CARD_ACCESS_$i"
}

fun View.findViewWithAccessibilityTag(i:Int): View? {
    return this.findViewWithTag("TAG_CARD_ACCESS_$i")
}
/**
 * Prevents a view from being clickable when in Accessibility mode. This can be used to help prevent
 * TalkBack from describing something as clickable.
 */
fun View.removeClickTalkBackDescription(){
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent?) {
                // The flags are cleared each time an event is populated, not just once. super is
                // not called, so no default event text is added.
                host.isClickable = false
                host.isLongClickable = false
            }
        }
    )
}

fun SpannableStringBuilder.appendWithSpace(text: CharSequence) {
    append(text)
    append(" ")
}

fun ContentResolver.isSamsungAccessibilityServiceEnabled(): Boolean{
    // Any enabled service whose name contains "samsung" in any letter case counts. A null setting
    // gives false. Locale.US keeps the lowercasing independent of the device locale.
    Settings.Secure.getString(this, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)?.toLowerCase(Locale.US)?.contains("samsung")?.let {
        return it
    }
    return false
}
