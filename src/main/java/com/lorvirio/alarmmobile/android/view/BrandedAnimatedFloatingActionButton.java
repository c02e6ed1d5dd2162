package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sectoralarm.sectoradc.R;

/**
 * Branded Floating Action Button that can scale in or out of view.
 */
public class BrandedAnimatedFloatingActionButton extends FloatingActionButton
{
   private Animation mScaleOutAnimation;

   /**
    * Class constructor that takes the context and the attributes.
    *
    * @param context
    *       Reference to the activity's context
    * @param attrs
    *       Attributes for styling the component
    */
   public BrandedAnimatedFloatingActionButton(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   public void init()
   {
      // In edit mode, the layout preview takes the color from resources, because the branding
      // manager comes from the running AlarmMobile application.
      if (isInEditMode())
      {
         setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.branding_action)));
      }
      else
      {
         setBackgroundTintList(ColorStateList.valueOf(AlarmMobile.getApplicationInstance().getBrandingManager()
                                                                 .getActionButtonColor()));
      }
   }

   @Override
   public void setVisibility(int visibility)
   {
      // INVISIBLE and GONE both end as GONE once the scale-out finishes. Any other value is passed
      // straight to the parent without animation.
      switch (visibility)
      {
         case View.VISIBLE:
         {
            // apply the scale in animation
            showFab();

            break;
         }
         case View.INVISIBLE:
         {
            // apply the scale out animation
            hideFab();

            break;
         }
         case View.GONE:
         {
            // scale out, then set the view itself as gone
            hideFab();

            break;
         }
         default:
         {
            super.setVisibility(visibility);
         }
      }
   }

   private void showFab()
   {
      // Does nothing when already visible and not scaling out, so repeated calls don't restart the scale-in.
      if (getVisibility() != View.VISIBLE || mScaleOutAnimation != null)
      {
         if (mScaleOutAnimation != null)
         {
            mScaleOutAnimation.setAnimationListener(null);
            mScaleOutAnimation = null;
         }
         // set the visibility to invisible so that it isn't visible before the animation
         super.setVisibility(View.INVISIBLE);

         // load the scale in animation
         final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);

         // set the visibility to visible and apply the animation
         super.setVisibility(View.VISIBLE);
         startAnimation(animation);
      }
   }

   /**
    * Hides the FAB by applying the scale out animation.
    */
   public void hideFab()
   {
      // only apply the scale out animation if the fab is currently shown
      if (getVisibility() == View.VISIBLE)
      {
         scaleFabOut();
      }
   }

   /**
    * The view stays VISIBLE until the animation ends. A second hide during the animation passes
    * the visibility check and starts the scale-out again.
    */
   private void scaleFabOut()
   {
      final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
      mScaleOutAnimation = animation;
      animation.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation animation)
         {

         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            // set the view as gone
            mScaleOutAnimation = null;
            hideSelf();
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {

         }
      });
      startAnimation(animation);
   }

   private void hideSelf()
   {
      // calling the parent to prevent calling the FAB setVisibility(View.GONE) and going into recursive mode.
      super.setVisibility(View.GONE);
   }
}
