package com.lorvirio.alarmmobile.android.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

object AlarmAnimationUtils {

    /**
     * Checks to see if animations are turned off on the device since we use ValueAnimators
     * which honor these animations settings.
     */
    @JvmStatic
    fun areAnimatorAnimationsTurnedOffOnDevice(context: Context) : Boolean{
        // When the setting is missing this defaults to 1, so only an explicit scale of 0 counts as
        // turned off.
        return Settings.Global.getFloat(context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
    }

    @JvmStatic
    fun fadeImageColorChange(startColor: Int, endColor: Int, imageView: ImageView, duration: Int): ValueAnimator {
        // The animator is returned without being started, so the caller must call start().
        val colorFade = ValueAnimator()
        colorFade.setIntValues(startColor, endColor)
        // ArgbEvaluator interpolates each colour channel separately. Plain int interpolation would
        // blend across channel bits.
        colorFade.setEvaluator(ArgbEvaluator())
        colorFade.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                BaseBrandingUtils.setImageViewTint(imageView, animation.animatedValue as Int)
            }
        })
        colorFade.setDuration(duration.toLong())
        return colorFade
    }

    @JvmStatic
    fun fadeDrawableColorChange(startColor: Int, endColor: Int, drawable: Drawable, duration: Int, mode: PorterDuff.Mode): ValueAnimator {

        val colorFade = ValueAnimator()
        colorFade.setIntValues(startColor, endColor)
        colorFade.setEvaluator(ArgbEvaluator())
        colorFade.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                var color: Int
                color = animation.animatedValue as Int
                // A new filter is created on every frame.
                drawable.colorFilter = PorterDuffColorFilter(color, mode)
            }
        })
        colorFade.setDuration(duration.toLong())
        return colorFade
    }

    /**
     * Animate the change in height of a view.
     *
     * @param view The view whose height is being animated.
     * @param duration The duration of the animation.
     * @param finalHeight The final height of the view after the animation has completed.
     */
    @JvmStatic
    @JvmOverloads
    fun animateHeight(view: View, duration: Long, finalHeight: Int, listener: android.animation.Animator.AnimatorListener? = null) {
        // The start value is layoutParams.height. That must be a pixel size, because MATCH_PARENT
        // and WRAP_CONTENT are the negative constants -1 and -2.
        val heightAnimator = ValueAnimator.ofInt(view.layoutParams.height, finalHeight)
        heightAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val params = view.layoutParams
                params.height = valueAnimator.animatedValue as Int
                // The params are changed in place. requestLayout is what makes the new height take
                // effect.
                view.requestLayout()
            }
        })
        listener?.let {
            heightAnimator.addListener(it)
        }
        heightAnimator.duration = duration
        // Unlike the colour fades, this animation starts immediately.
        heightAnimator.start()
    }

    /**
     * Rotates a view by 180 degrees.
     *
     * @param view The view to rotate.
     * @param duration The duration of the rotation.
     * @param fillAfter Indicates whether you want to retain rotated state after the animation has completed.
     * @param animationListener Optional listener to listen to the start and ending of the animation.
     */
    @JvmStatic
    fun rotate180Degrees(view: View, duration: Long, fillAfter: Boolean, animationListener: Animation.AnimationListener?) {
        // A pivot of 0.5 relative to the view's own size rotates it about its centre.
        val rotate = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.setDuration(duration)
        rotate.setFillAfter(fillAfter)

        animationListener?.let {
            rotate.setAnimationListener(it)
        }

        // The animation is assigned, not started with startAnimation. It runs when the view is
        // next drawn.
        view.animation = rotate
    }

    /**
     * Fades in (or out) a view.
     *
     * @param view The view to fade in or out.
     * @param duration The duration of the animation.
     * @param fadeIn True if we are showing the view, false if hiding the view.
     * @param animationListener The animation listener to attach.
     */
    @JvmStatic
    fun fadeInOrFadeOut(view: View, duration: Long, fadeIn: Boolean, animationListener: Animation.AnimationListener?) {
        val fade = if (fadeIn) {
            AlphaAnimation(0f, 1f)
        } else {
            AlphaAnimation(1f, 0f)
        }
        fade.setDuration(duration)
        // A null listener is accepted here.
        fade.setAnimationListener(animationListener)
        // Without fillAfter, the view returns to its own alpha when the fade ends, so any
        // visibility change belongs in the listener.
        view.startAnimation(fade)
    }
}
