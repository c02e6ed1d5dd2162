/*
 * Builds a card footer from a row of tab headers and a content frame, stacked in either order, and
 * slides each tab's content in and out through SlideUpDownAnimationHelper. setUpWithFooters must
 * run before openFooter, because it stores the footers and fills the header row. The open tab is
 * not stored here: clicks ask the FooterTabClickListener for the old index and report the new one.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardFooterLayout extends LinearLayout
{
   private FooterTabClickListener mTabClickListener;
   private ArrayList<CardFooter> mFooters;
   private LayoutInflater mInflater;
   private LinearLayout mFooterHeaderLayout;
   private FrameLayout mFooterContentLayout;
   private SlideUpDownAnimationHelper mAnimationHelper;
   private View mFooterDivider;
   /**
    * When true, init hides the divider and showFooter leaves it hidden.
    */
   private boolean mIsContentAboveHeader;

   public CardFooterLayout(Context context, boolean isContentAboveHeader)
   {
      super(context);
      init(isContentAboveHeader);
   }

   public <T extends AlarmCardFragment> void init(boolean isContentAboveHeader)
   {
      mIsContentAboveHeader = isContentAboveHeader;

      mInflater = LayoutInflater.from(getContext());

      View footerLayout = inflate(getContext(), R.layout.card_footer_layout, this);
      mFooterDivider = footerLayout.findViewById(R.id.card_footer_view_divider);
      LinearLayout footerContainer = (LinearLayout)footerLayout.findViewById(R.id.card_footer_container);

      // Inflated without attaching, so the two sections take layout params from the container but
      // can be added in the order chosen below.
      mFooterHeaderLayout = (LinearLayout)mInflater.inflate(R.layout.card_footer_header, footerContainer, false);
      mFooterContentLayout = (FrameLayout)mInflater.inflate(R.layout.card_footer_content, footerContainer, false);

      // Clears whatever the inflated layout put in the container before the two sections are
      // added.
      footerContainer.removeAllViews();

      if (mIsContentAboveHeader)
      {
         footerContainer.addView(mFooterContentLayout);
         footerContainer.addView(mFooterHeaderLayout);
         mFooterDivider.setVisibility(GONE);
      }
      else
      {
         footerContainer.addView(mFooterHeaderLayout);
         footerContainer.addView(mFooterContentLayout);
      }

      mAnimationHelper = new SlideUpDownAnimationHelper(mFooterContentLayout, mFooterHeaderLayout, null);
   }

   public void setUpWithFooter(CardFooter footer, int selectedTab)
   {
      ArrayList<CardFooter> singleFooterList = new ArrayList<>();
      singleFooterList.add(footer);
      setUpWithFooters(singleFooterList, selectedTab);
   }

   public void setUpWithFooters(final ArrayList<CardFooter> footers, final int selectedTab)
   {
      mFooters = footers;
      // Clears earlier headers and dividers, so a repeated setup replaces them instead of
      // appending.
      mFooterHeaderLayout.removeAllViews();

      for (int i = 0; i < mFooters.size(); i++)
      {
         final CardFooter footer = mFooters.get(i);
         View headerLayout = footer.getHeader();

         // A divider goes before every header except the first: three footers give header,
         // divider, header, divider, header.
         if (i != 0)
         {
            FrameLayout divider =
               (FrameLayout)mInflater.inflate(R.layout.vertical_line_divider, mFooterHeaderLayout, false);

            mFooterHeaderLayout.addView(divider);
         }

         mFooterHeaderLayout.addView(headerLayout);

         // Footers that cannot open keep their header but get no click handler, and are never
         // opened even when selectedTab points at them.
         if (footer.canOpen())
         {
            if (selectedTab == i)
            {
               updateContentLayout(footer.getContent());
               activateHeader(footer, headerLayout);
               // The initially selected tab is shown through the helper's destination-based
               // animation, not the height-based one used for clicks.
               slideFooterContent(0);
            }

            final int finalI = i;
            headerLayout.setOnClickListener(new OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  // Without a listener oldIndex stays 0, so a click on the first tab always counts
                  // as a reselect.
                  int oldIndex = 0;
                  if (mTabClickListener != null)
                  {
                     // Read before onTabClick, so it still holds the selection from before this
                     // click.
                     oldIndex = mTabClickListener.getSelectedTab();
                     mTabClickListener.onTabClick(finalI);
                  }

                  // E.g. tab 1 open and tab 1 clicked: header 1 is deactivated and the content
                  // collapses to height 0. If tab 2 is clicked instead, header 1 is deactivated,
                  // rotateToStartGlyph runs, header 2 is activated and its content slides in.
                  if (oldIndex == finalI)
                  {
                     // When you click on the same tab again
                     footer.deactivateHeader();
                     updateContentLayoutAndAnimate(null);
                  }
                  else
                  {
                     // A negative old index means no tab was open, so there is no header to
                     // deactivate.
                     if (oldIndex >= 0)
                     {
                        mFooters.get(oldIndex).deactivateHeader();
                        mAnimationHelper.rotateToStartGlyph();
                     }

                     activateHeader(footer, v);

                     // Update the contents of the footers
                     updateContentLayoutAndAnimate(footer.getContent());
                     footer.onOpen();
                  }
               }
            });
         }
      }
   }

   private void activateHeader(CardFooter footer, View headerLayout)
   {
      footer.activateHeader();
      ImageView openClosedGlyph = (ImageView) headerLayout.findViewById(R.id.footer_header_open_closed_glyph);
      if (openClosedGlyph != null)
      {
         mAnimationHelper.updateToggleButtonGlyph(openClosedGlyph);
      }
   }

   public LinearLayout getFooterHeaderLayout()
   {
      return mFooterHeaderLayout;
   }

   public FrameLayout getFooterContentLayout()
   {
      return mFooterContentLayout;
   }

   public void hideFooter()
   {
      mFooterHeaderLayout.setVisibility(GONE);
      mFooterContentLayout.setVisibility(GONE);
      mFooterDivider.setVisibility(GONE);
   }

   public void showFooter()
   {
      mFooterHeaderLayout.setVisibility(VISIBLE);
      mFooterContentLayout.setVisibility(VISIBLE);
      if (!mIsContentAboveHeader)
      {
         mFooterDivider.setVisibility(VISIBLE);
      }
   }

   public void setOpenAnimationListener(Animation.AnimationListener listener)
   {
      mAnimationHelper.setOpenAnimationListener(listener);
   }

   public void setCloseAnimationListener(Animation.AnimationListener listener)
   {
      mAnimationHelper.setCloseAnimationListener(listener);
   }

   public void openFooter(int index)
   {
      // Opens a footer directly, without the tab listener or the header glyph; the index must lie
      // within the list given to setUpWithFooters.
      CardFooter footer = mFooters.get(index);
      updateContentLayout(footer.getContent());
      footer.activateHeader();
      footer.onOpen();
      slideFooterContent(0f);
   }

   private void updateContentLayout(View viewToAdd)
   {
      mFooterContentLayout.removeAllViews();
      mFooterContentLayout.addView(viewToAdd);
   }

   private void updateContentLayoutAndAnimate(View viewToAdd)
   {
      // Taken before the content changes, so the animation starts from the height currently shown.
      int oldHeight = mFooterContentLayout.getMeasuredHeight();
      if (viewToAdd == null)
      {
         // Just slide down, no need to update the layout
         slideFooterContent(oldHeight, 0);
         return;
      }

      updateContentLayout(viewToAdd);
      // The frame is then measured at its parent's exact width with unbounded height. This gives
      // the new content's natural height before any layout pass, and that height is the
      // animation's target.
      View parentView = (View) mFooterContentLayout.getParent();

      // Measure the new content at the parent's width to get its target height
      mFooterContentLayout.measure(
         MeasureSpec.makeMeasureSpec(parentView.getMeasuredWidth(), MeasureSpec.EXACTLY),
         MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
      );

      final int newHeight = mFooterContentLayout.getMeasuredHeight();
      slideFooterContent(oldHeight, newHeight);
   }

   private void slideFooterContent(int oldHeight, int newHeight)
   {
      mAnimationHelper.performAnimation(oldHeight, newHeight);
   }

   private void slideFooterContent(float destinationY)
   {
      mAnimationHelper.performAnimation(destinationY);
   }

   public void setFooterTabClickListener(FooterTabClickListener listener)
   {
      mTabClickListener = listener;
   }

   public interface FooterTabClickListener
   {
      /**
       * May return a negative index when no tab is open; the click handler then skips deactivating
       * a header.
       */
      int getSelectedTab();
      void onTabClick(int newIndex);
   }
}
