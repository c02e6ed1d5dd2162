/*
 * Drives a countdown that reports progress from 0 to 1 to a ProgressListener. It uses a
 * ValueAnimator, or an AsyncCountDownTimer when animator animations are turned off on the device.
 * The choice is made once in the constructor, and every later call goes to whichever one was
 * built. Callers construct it, call setListener, then start, and may cancel later.
 */
package com.lorvirio.alarmmobile.android.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context

class CountdownAnimator(
        millisInFuture: Long,
        countDownInterval: Long,
        private val valueAnimatorMax: Int,
        interpolator: TimeInterpolator,
        context: Context) {

    /**
     * Fixed at construction, so if the device setting changes later this instance keeps its
     * original path.
     */
    private val useValueAnimator: Boolean = !AlarmAnimationUtils.areAnimatorAnimationsTurnedOffOnDevice(context)
    private var valueAnimator: ValueAnimator? = null
    private var timer: AsyncCountDownTimer? = null
    private var listener: ProgressListener? = null


    init {
        if (useValueAnimator) {
            // Counts integers up to valueAnimatorMax over millisInFuture; countDownInterval is
            // used only on the timer path.
            valueAnimator = ValueAnimator.ofInt(0, valueAnimatorMax)
            valueAnimator?.duration = millisInFuture
            valueAnimator?.interpolator = interpolator
        } else {
            timer = AsyncCountDownTimer(millisInFuture, countDownInterval)
            timer?.setListener(listener)
        }
    }

    /**
     * Each call adds another update listener and end listener to the animator rather than
     * replacing earlier ones, so call it once, before start.
     */
    fun setListener(progressListener: ProgressListener?) {
        listener = progressListener
        if (useValueAnimator) {
            valueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val animatedValue = animation.animatedValue as Int
                    // Scales to the 0..1 range; for example, value 25 with valueAnimatorMax 100
                    // gives 0.25.
                    progressListener?.onProgress(animatedValue.toFloat() / valueAnimatorMax)
                }
            })
            valueAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progressListener?.onProgress(1f)
                    // A cancel ends the animation too: only one that ran its course ends the countdown.
                    if (animation is ValueAnimator && animation.animatedValue == valueAnimatorMax) {
                        progressListener?.onEnd()
                    }
                }
            })
        } else {
            timer?.setListener(progressListener)
        }
    }

    fun start() {
        if (useValueAnimator) {
            valueAnimator?.start()
        } else {
            timer?.start()
        }
    }

    fun cancel() {
        if (useValueAnimator) {
            valueAnimator?.cancel()
        } else {
            timer?.cancel()
        }
    }
}
