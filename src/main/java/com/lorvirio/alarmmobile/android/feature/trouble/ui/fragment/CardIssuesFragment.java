/*
 * Shows a dashboard card of trouble conditions, merging remote items from the cached security
 * system list response with local items from LocalTroubleItemHelper. shouldRefreshCard compares
 * the cached current status response and the local items with the last ones seen and stores the
 * new values, and doRefreshCard rebuilds the card's views from those stored values. With more than
 * one issue, a count header in the header layer becomes a dropdown that slides the issue list open
 * and closed. Its open state is kept in MainActivity so it can be restored after returning to the
 * screen. Actionable issues open a follow-up fragment, and a trouble beeps row can lead to an
 * acknowledge dialog.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.builder.DeviceSettingFrameworkBuilder;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice.AcknowledgeTroubleBeepRequest;
import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.LocalTroubleItem;
import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.LocalTroubleItemHelper;
import com.lorvirio.alarmmobile.android.feature.trouble.permission.TroubleBeepsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.view.RtlImageView;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CardIssuesFragment extends AlarmCardFragment
{
   private LinearLayout mRoot;
   private LayoutInflater mInflater;
   /**
    * Holds the last cached current status response seen by shouldRefreshCard; doRefreshCard and
    * canAddTroubleBeepsRow read it.
    */
   private GetCurrentStatusNewResponse mLastResponse;
   /**
    * Holds the local trouble items stored in the same shouldRefreshCard call as mLastResponse.
    */
   private List<TroubleItem> mLastLocalIssues;
   /**
    * Created only when a header dropdown is built, so expandIssues does nothing while the card
    * shows a single issue.
    */
   private SlideUpDownAnimationHelper mAnimationHelper;
   private LinearLayout mTroubleBeepsSettingsRow;
   private LocalTroubleItemHelper mLocalTroubleItemHelper;

   @Override
   public boolean canRefresh()
   {
      return true;
   }

   @Override
   protected int getContentLayoutResource()
   {
      return R.layout.card_issues_fragment;
   }

   @Override
   protected void init(View content)
   {
      mLocalTroubleItemHelper = new LocalTroubleItemHelper(getAlarmApplication(), new MultiSystemAccessManager());

      mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);
      mRoot = (LinearLayout) content.findViewById(R.id.card_issues_root);

      mTroubleBeepsSettingsRow = (LinearLayout) content.findViewById(R.id.trouble_beeps_row);
      ViewExtensionsKt.updateClickActivationText(mTroubleBeepsSettingsRow,
            getString(R.string.accessibility_trouble_beeps_change_trouble_beeps_settings));
      mInflater = LayoutInflater.from(getAlarmActivity());
      // With the last response cleared, the next shouldRefreshCard that finds a cached response
      // reports a change.
      mLastResponse = null;
   }

   @Override
   protected DashboardCard generateDashboardCard()
   {
      return new IssuesDashboardCard();
   }

   @Override
   protected boolean shouldRefreshCard()
   {
      GetCurrentStatusNewResponse issuesFull = getCachedResponse(GetCurrentStatusNewResponse.class);
      List<TroubleItem> localIssues = mLocalTroubleItemHelper.getLocalTroubleItems();

      boolean needUpdate = false;

      // Without a cached status response the card is not refreshed, and the previously stored
      // values are left untouched.
      if (issuesFull == null)
      {
         return false;
      }

      // The first response seen always triggers a refresh. After that, a refresh is needed when
      // either the status response or the local item list is unequal to the one stored by the
      // previous call.
      if (mLastResponse == null)
      {
         mLastResponse = issuesFull;
         mLastLocalIssues = localIssues;
         needUpdate = true;
      }
      else if (!mLastResponse.equals(issuesFull) || !mLastLocalIssues.equals(localIssues))
      {
         needUpdate = true;
      }

      // Both stored values are replaced on every call that passes the null check, so each
      // comparison is against the previous call.
      mLastResponse = issuesFull;
      mLastLocalIssues = localIssues;

      return needUpdate;
   }

   @Override
   protected void doRefreshCard()
   {
      mMainHeaderLayer.removeAllViews();
      mRoot.removeAllViews();

      if (mLastResponse == null && mLastLocalIssues.isEmpty())
      {
         toggleCard(false);
      }
      else
      {
         // A missing security response or trouble list counts as no remote items, so local items
         // can still be shown.
         GetSecuritySystemListResponse securityResponse = getCachedResponse(GetSecuritySystemListResponse.class);
         ArrayList<TroubleItem> items = securityResponse != null && securityResponse.getTroubleItems() != null
               ? securityResponse.getTroubleItems() : new ArrayList<TroubleItem>();

         // Combining local and remote trouble items
         List<TroubleItem> troubleItems = new LinkedList<>(items);
         // Remote items come first and local items after, which is the order their rows are added
         // in.
         troubleItems.addAll(mLastLocalIssues);

         if (troubleItems.size() > 0)
         {
            // Add the summary line at the top
            if (troubleItems.size() > 1)
            {
               // With two or more issues, a count header goes in first. For example, three issues
               // give "3" followed by the card_issues_issues string.
               String issueHeading = troubleItems.size() + getString(R.string.card_issues_issues);
               addIssue(issueHeading, null, true, troubleItems);
            }

            boolean needToAddBeeperTroubleRow = false;
            TroubleItem troubleItem;

            for (int i = 0; i < troubleItems.size(); i++)
            {
               troubleItem = troubleItems.get(i);

               // A row is the big one only when there is exactly one issue. A lone issue therefore
               // sits in the header layer, while several issues go into mRoot under the count
               // header.
               addIssue(null, troubleItem, troubleItems.size() == 1, troubleItems);

               // The flag stays true once any item is a beeper trouble condition. The loop still
               // runs to the end so every row is added.
               if (troubleItem.isBeeperTroubleCondition())
               {
                  if (!needToAddBeeperTroubleRow)
                  {
                     needToAddBeeperTroubleRow = true;
                  }
               }
            }

            // The row is shown only when the user can read the silence permission, a beeper
            // condition exists and the status response asks for the row. Otherwise it is hidden,
            // so a row from an earlier refresh does not linger.
            if (canAddTroubleBeepsRow(needToAddBeeperTroubleRow))
            {
               mTroubleBeepsSettingsRow.setVisibility(View.VISIBLE);
               mTroubleBeepsSettingsRow.setOnClickListener(v -> handleTroubleBeepsSettingsRowClick());
            }
            else
            {
               mTroubleBeepsSettingsRow.setVisibility(View.GONE);
            }

            // hide the issue list once the view has been laid out
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
               // Runs once after layout: it collapses the list, then reopens it if MainActivity
               // recorded the dropdown as open.
               public void onGlobalLayout()
               {
                  // The listener removes itself first so later layout passes do not collapse the
                  // list again.
                  mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                  mRoot.setVisibility(View.GONE);

                  MainActivity mainActivity = getMainActivity();

                  if (mainActivity != null)
                  {
                     // if dropdown was open before going to a new screen, return it in the opened state on return
                     if (mainActivity.getFooterOpen(CardIssuesFragment.class))
                     {
                        expandIssues();
                     }
                  }
               }
            });

            toggleCard(true);
         }
         else
         {
            toggleCard(false);
         }
      }
   }

   /**
    * Users with both write permissions get the acknowledge dialog. Users without them who pass the
    * trouble beeps permission checker go to the trouble beep settings screen. For anyone else the
    * click does nothing.
    */
   private void handleTroubleBeepsSettingsRowClick()
   {
      if (hasWritePermission(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW)
            && hasWritePermission(PermissionEnum.CAN_ACK_TROUBLE_BEEPS))
      {
         showFragmentDialog(createAckTroubleBeepsDialog());
      }
      else if (canViewTroubleBeeps())
      {
         startNewFragment(DeviceSettingFrameworkBuilder.newIndividualTroubleBeepSettingInstance(getResources()), true);
      }
   }

   /**
    * Uses a fresh MultiSystemAccessManager on each call, so no permission result is kept in this
    * fragment.
    */
   private boolean canViewTroubleBeeps()
   {
      return new MultiSystemAccessManager().hasSufficientPermissions(new TroubleBeepsPermissionsChecker());
   }

   @Override
   protected boolean usesCardOverlay()
   {
      return false;
   }

   @Override
   protected AlarmFragment getFragmentToLaunch()
   {
      return null;
   }

   public void expandIssues()
   {
      if (mAnimationHelper != null)
      {
         // performAnimation(0.0f) opens the list from the helper built by the last
         // setHeaderDropdown.
         mAnimationHelper.performAnimation(0.0f);

         LinearLayout issueAll = (LinearLayout) mRoot.findViewById(R.id.card_issue_item_all);
         GetSecuritySystemListResponse securityResponse = getCachedResponse(GetSecuritySystemListResponse.class);

         // The total is cached remote items plus stored local items, which matches the merged list
         // from doRefreshCard while the caches are unchanged. Without a remote item list, the
         // description is left as it was.
         if (issueAll != null && (securityResponse != null && securityResponse.getTroubleItems() != null))
         {
            // show all issues accessibility description
            int issueTotal = securityResponse.getTroubleItems().size() + mLastLocalIssues.size();
            issueAll.setContentDescription(setIssueAccessibilityDescription(issueTotal));
            ViewExtensionsKt.updateClickActivationText(issueAll, getString(R.string.accessibility_issue_list_hide));
         }

         ADCAnalyticsUtilsActions.feature("Home", "Dashboard", "Expand Issues");
      }
   }

   /**
    * Because of the && order, mLastResponse is read only when the permission and the beeper flag
    * both hold.
    */
   private boolean canAddTroubleBeepsRow(boolean addBeeperTroubleRow)
   {
      return hasReadPermission(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW)
            && addBeeperTroubleRow
            && mLastResponse.getShouldShowTroubleBeepsRow();
   }

   /**
    * For the big one, inflates the larger card_issue_item layout into the header layer; otherwise
    * inflates a card_issue_row into mRoot. Both layouts must contain card_issue_item_all,
    * card_text and card_arrow, since the lookups below are used without null checks.
    */
   private void addIssue(String issueText, TroubleItem troubleItem, boolean isTheBigOne, List<TroubleItem> troubleItems)
   {
      // add an issue..
      View view;

      if (isTheBigOne)
      {
         view = mInflater.inflate(R.layout.card_issue_item, mRoot, false);
      }
      else
      {
         view = mInflater.inflate(R.layout.card_issue_row, mRoot, false);
      }

      // all issue item
      LinearLayout wholeIssueItem = (LinearLayout) view.findViewById(R.id.card_issue_item_all);

      // text for this issue
      TextView text = (TextView) view.findViewById(R.id.card_text);

      // arrow for this issue
      RtlImageView arrow = (RtlImageView) view.findViewById(R.id.card_arrow);

      // do we have a specific trouble item to set things from or just text?
      if (troubleItem != null)
      {
         text.setText(troubleItem.getTroubleDescription());

         setIssueClickListener(troubleItem, wholeIssueItem, arrow);
      }
      else if (issueText != null)
      {
         // A text-only row gets no click behavior here; for the count header, setHeaderDropdown
         // adds it afterwards.
         text.setText(issueText);
      }

      // if we're the big one, we go in the top part of the card
      if (isTheBigOne)
      {
         mMainHeaderLayer.addView(view);
         text.setTextColor(getColor(R.color.header_text_color));

         // make sure the header layer shows all issues - messy..
         mMainHeaderLayer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

         // if theres more than 1 issue, ad the animation stuff
         if (troubleItems.size() > 1)
         {
            // Only the count header becomes a dropdown, because a single big issue is added with a
            // list of size one.
            setHeaderDropdown(arrow, wholeIssueItem, troubleItems.size());
         }
      }
      else
      {
         // normal case
         mRoot.addView(view);
      }
   }

   // when we have more than 1 issue, the header becomes a dropdown for the issue list
   private void setHeaderDropdown(ImageView arrow, LinearLayout wholeIssueItem, int numberOfIssues)
   {
      // get the arrow right
      arrow.setImageResource(R.drawable.icn_chevron_down);
      BaseBrandingUtils.setImageViewTint(arrow, getColor(R.color.card_arrow_color));

      // Announces to accessibility services when the list has finished opening, and the close
      // listener below does the same for closing.
      Animation.AnimationListener openListener = new Animation.AnimationListener()
      {

         @Override
         public void onAnimationEnd(Animation animation)
         {
            if (mContainer != null)
            {
               mContainer.announceForAccessibility(getString(R.string.accessibility_issue_list_displayed));
            }
         }

         @Override
         public void onAnimationRepeat(Animation animation) { /* unused */ }

         @Override
         public void onAnimationStart(Animation animation) { /* unused */ }

      };

      Animation.AnimationListener closeListener = new Animation.AnimationListener()
      {
         @Override
         public void onAnimationEnd(Animation animation)
         {
            if (mCardContainer != null)
            {
               mContainer.announceForAccessibility(getString(R.string.accessibility_issue_list_hidden));
            }
         }

         @Override
         public void onAnimationRepeat(Animation animation) { /* unused */ }

         @Override
         public void onAnimationStart(Animation animation) { /* unused */ }
      };

      // Replaces any earlier helper, so expandIssues and the click handler below act on the
      // dropdown from the most recent refresh.
      mAnimationHelper = new SlideUpDownAnimationHelper(mRoot, wholeIssueItem, arrow);
      mAnimationHelper.setOpenAnimationListener(openListener);
      mAnimationHelper.setCloseAnimationListener(closeListener);

      // show all issues accessibility description
      wholeIssueItem.setContentDescription(setIssueAccessibilityDescription(numberOfIssues));
      // The initial label follows the helper's current state.
      ViewExtensionsKt.updateClickActivationText(wholeIssueItem,
            getString(mAnimationHelper.isExpanded() ? R.string.accessibility_issue_list_hide
                  : R.string.accessibility_issue_list_display));

      // set the on click listener so it can dropdown
      wholeIssueItem.setOnClickListener(v -> {
         mAnimationHelper.performAnimation();

         // When isExpanded reports true after the toggle, MainActivity stores the dropdown as
         // closed and the label offers to display the list. Otherwise it stores it as open with a
         // hide label. The layout listener in doRefreshCard reads this flag to reopen the list.
         if (mAnimationHelper.isExpanded())
         {
            // set state with main activity
            getMainActivity().setFooterOpen(CardIssuesFragment.class, false);
            ViewExtensionsKt.updateClickActivationText(wholeIssueItem,
                  getString(R.string.accessibility_issue_list_display));
         }
         else
         {
            // set state with main activity
            getMainActivity().setFooterOpen(CardIssuesFragment.class, true);
            ViewExtensionsKt.updateClickActivationText(wholeIssueItem,
                  getString(R.string.accessibility_issue_list_hide));

         }
      });
   }

   private String setIssueAccessibilityDescription(int numberOfIssues)
   {
      Resources resources = getResources();
      // The count both picks the plural form and fills in its number; for example, 3 selects the
      // form for three and inserts 3.
      return resources.getQuantityString(R.plurals.trouble_condition_issues, numberOfIssues, numberOfIssues);
   }

   private void setIssueClickListener(TroubleItem troubleItem, LinearLayout wholeIssueItem, ImageView arrow)
   {
      // AC failures open the power outage map. Other actionable items open their own fragment when
      // local, or a troubleshoot web view for the device and condition type when remote.
      // Non-actionable items get no listener, description or right arrow.
      AlarmFragment fragmentToLaunch = null;

      if (troubleItem.isACFailureTroubleCondition())
      {
         fragmentToLaunch = new PowerOutageMapFragment();
      }
      else if (troubleItem.isActionable())
      {
         if (troubleItem instanceof LocalTroubleItem)
         {
            fragmentToLaunch = ((LocalTroubleItem) troubleItem).getFragmentToLaunch();
         }
         else
         {
            fragmentToLaunch = TroubleshootWebViewFragment.newInstance(troubleItem.getDeviceId(),
                  troubleItem.getTroubleConditionType());
         }
      }

      if (fragmentToLaunch != null)
      {
         String contentDescription = troubleItem.getTroubleDescription();

         if (troubleItem instanceof LocalTroubleItem)
         {
            LocalTroubleItem localTroubleItem = (LocalTroubleItem) troubleItem;

            // A local item's own content description replaces the trouble text only when it is
            // non-empty.
            if (!BaseStringUtils.isNullOrEmpty(localTroubleItem.getContentDescription()))
            {
               contentDescription = localTroubleItem.getContentDescription();
            }
         }

         wholeIssueItem.setContentDescription(contentDescription);
         ViewExtensionsKt.updateClickActivationText(wholeIssueItem,
               getString(R.string.accessibility_actionable_issue_activation));

         arrow.setImageResource(R.drawable.icn_chevron_right);
         BaseBrandingUtils.setImageViewTint(arrow, getColor(R.color.card_arrow_color));
         // The fragment is stored as the view's tag and read back when the view is clicked.
         wholeIssueItem.setTag(fragmentToLaunch);
         wholeIssueItem.setOnClickListener(view -> {
            // The first click clears the activity's can-click flag before starting the fragment,
            // so later taps do nothing until the flag is set again elsewhere.
            if (getAlarmActivity().getCanClick())
            {
               getAlarmActivity().setCanClick(false);

               AlarmFragment taggedFragment = (AlarmFragment) view.getTag();
               startNewFragment(taggedFragment, true);
            }
         });
      }
   }

   AlarmDialogFragmentNew createAckTroubleBeepsDialog()
   {
      // Request code 0 here is what onDialogFinished checks to recognise this dialog.
      return new AlarmDialogFragmentNew.Builder(this, 0)
            .title(R.string.card_issues_trouble_beeps_row)
            .message(R.string.card_issues_trouble_beeps_dialog_description)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.cancel)
            .build();
   }

   @Override
   public void onDialogFinished(int requestCode, int resultCode, Intent data)
   {
      // Only a positive answer to this dialog queues the acknowledge request for the selected
      // customer; cancel and other dialogs do nothing.
      if (requestCode == 0
            && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
      {
         queueBaseModelRequest(new AcknowledgeTroubleBeepRequest(getSelectedCustomerId()));
      }
   }
}
