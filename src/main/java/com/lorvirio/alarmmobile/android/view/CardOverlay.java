/*
 * Shows a full-size overlay card, anchored at the bottom, whose content all comes from a
 * CardOverlayAdapter. The adapter registers itself through setCardOverlayAdapter, and update()
 * then refreshes the title, check boxes, buttons and warning state, and re-anchors the buttons.
 * Clicks on the title, buttons and check boxes go back to the adapter by position. show() and
 * hide() run the expand and collapse animations. The view is marked transient while an animation
 * runs.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lorvirio.alarmmobile.android.animation.CardExpandAnimation;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class CardOverlay extends LinearLayout
{

    private ConstraintLayout mConstraintLayout;

    private TextView mTitle;

    private ImageView mTitleButton;

    private LinearLayout mButtonHolder;

    private LinearLayout mCheckBoxHolder;

    private CardOverlayAdapter mCardOverlayAdapter;

    private ImageView mWarningImage;
    private TextView mWarningText;

    private Context mContext;

    public CardOverlay(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        // Inflates the card layout into this view itself, so every child lookup below searches the
        // inflated tree.
        View createdView = inflate(context, R.layout.card_overlay, this);

        // FrameLayout params with bottom gravity, which assume the overlay is added to a
        // FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);

        setBackgroundColor(getResources().getColor(
                R.color.overlay_thick));

        // Being clickable, the overlay takes in touches until show() finishes and clears the flag.
        setClickable(true);

        setOrientation(VERTICAL);

        mConstraintLayout = (ConstraintLayout) createdView.findViewById(R.id.card_overlay_constraint_Layout);

        mTitle = (TextView) createdView.findViewById(R.id.overlay_title_text);

        mTitleButton = (ImageView) createdView.findViewById(R.id.overlay_title_button);

        mButtonHolder = (LinearLayout) createdView
                .findViewById(R.id.button_holder_layout);

        mCheckBoxHolder = (LinearLayout) createdView
                .findViewById(R.id.check_box_holder_layout);

        mWarningImage = (ImageView) createdView.findViewById(R.id.warning_message_glyph);
        mWarningText = (TextView) createdView.findViewById(R.id.warning_message);

        mContext = context;
    }

    /**
     * The order matters. The warning step reads the check box holder's child count, so check boxes
     * must be rebuilt first. The constraint step reads the check box visibility that the warning
     * step sets.
     */
    public void update()
    {
        updateTitle();
        updateCheckBoxes();
        updateButtons();
        updateWarnings();
        updateButtonConstraints();
    }

    private void updateTitle()
    {
        setContentDescription(mCardOverlayAdapter.getContentDescription());

        mTitle.setText(mCardOverlayAdapter.getTitleText());

        // A new listener is set on every update and replaces the previous one.
        mTitleButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mCardOverlayAdapter.buttonTitleClicked();

            }
        });
    }

    private void updateCheckBoxes()
    {
        // Check box views are always rebuilt from scratch and are never reused.
        if (mCheckBoxHolder.getChildCount() > 0)
        {
            mCheckBoxHolder.removeAllViews();
        }

        // Null and empty both hide the holder and stop here. A non-empty holder is made visible
        // later, by updateWarnings.
        if (mCardOverlayAdapter.getCardCheckBoxes() == null || mCardOverlayAdapter.getCardCheckBoxes().size() == 0)
        {
            mCheckBoxHolder.setVisibility(View.GONE);
            return;
        }

        List<CardOverlayAdapter.CardCheckBox> checkBoxes = mCardOverlayAdapter.getCardCheckBoxes();

        for (int i = 0; i < checkBoxes.size(); i++)
        {
            final CardOverlayAdapter.CardCheckBox checkBox = checkBoxes.get(i);

            com.lorvirio.alarmmobile.android.view.CardCheckBoxView checkBoxView = new CardCheckBoxView(
                    mContext);

            // The index is captured per box, so the adapter receives the box's position and its
            // new checked state.
            final int position = i;
            android.widget.CompoundButton.OnCheckedChangeListener checkChangedListener = new android.widget.CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    mCardOverlayAdapter.checkBoxAtPositionChecked(position, isChecked);
                }
            };

            checkBoxView.update(checkBox.getCheckBoxText(),
                    checkBox.isChecked(), checkChangedListener);

            mCheckBoxHolder.addView(checkBoxView);
        }
    }

    public void updateButtons()
    {
        // This also runs on its own through CardOverlayAdapter.updateButtons, for example to
        // refresh button appearance without touching the title or check boxes.
        List<CardOverlayAdapter.CardButton> buttons = mCardOverlayAdapter.getCardButtons();

        // When the count matches, existing views are updated in place. Their click listeners
        // already hold positions 0 to n-1, which still index the adapter's new list. For example,
        // two old buttons and two new buttons means both views are refreshed and no listener
        // changes.
        if (mButtonHolder.getChildCount() == buttons
                .size())
        {
            for (int i = 0; i < mButtonHolder.getChildCount(); i++)
            {
                CardOverlayAdapter.CardButton button = buttons.get(i);
                ((CardButtonView) mButtonHolder.getChildAt(i)).update(button);
            }
        } else
        {
            // When the count differs, all views are rebuilt so that each listener's captured
            // position matches its list index.
            mButtonHolder.removeAllViews();

            for (int i = 0; i < buttons.size(); i++)
            {
                CardOverlayAdapter.CardButton button = buttons.get(i);

                final int position = i;

                CardButtonView buttonView = new CardButtonView(mContext);
                buttonView.update(button);
                buttonView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        mCardOverlayAdapter
                                .buttonAtPositionClicked(position);
                    }

                });
                mButtonHolder.addView(buttonView);
            }
        }
    }

    private void updateWarnings()
    {
        // In malfunction state only the warning glyph and text show; the title, buttons and check
        // boxes are hidden.
        if(mCardOverlayAdapter.isDeviceInMalfunction())
        {
            mWarningImage.setVisibility(VISIBLE);

            mWarningText.setVisibility(VISIBLE);
            // The adapter text is read twice; a null text is shown as an empty string.
            mWarningText.setText(mCardOverlayAdapter.deviceMalfunctionText() == null ? "" : mCardOverlayAdapter.deviceMalfunctionText());

            mCheckBoxHolder.setVisibility(GONE);
            mButtonHolder.setVisibility(GONE);
            mTitle.setVisibility(GONE);
        }
        else
        {
            mWarningImage.setVisibility(GONE);
            mWarningText.setVisibility(GONE);

            // The check box holder is visible only if updateCheckBoxes added any children.
            mCheckBoxHolder.setVisibility(mCheckBoxHolder.getChildCount() > 0 ? VISIBLE : GONE);
            mButtonHolder.setVisibility(VISIBLE);
            mTitle.setVisibility(VISIBLE);
        }
    }

    private void updateButtonConstraints()
    {
        int buttonLayoutId = mButtonHolder.getId();

        ConstraintSet layout = new ConstraintSet();


        // Starts from the layout's current constraints, so only the button holder's vertical links
        // change.
        layout.clone(mConstraintLayout);

        // Sever all vertical button connections
        layout.clear(buttonLayoutId,ConstraintSet.TOP);
        layout.clear(buttonLayoutId,ConstraintSet.BOTTOM);

        // Determine which connections to re-establish based on check box visibility
        if (mCheckBoxHolder.getVisibility() == View.GONE)
        {
            // Center the buttons vertically if check boxes aren't displayed
            layout.centerVertically(buttonLayoutId,mConstraintLayout.getId());

        }
        else
        {
            // With check boxes shown, the buttons sit below them and are held to the bottom with
            // an 8 dp margin, converted to pixels.
            layout.connect(buttonLayoutId,ConstraintSet.TOP, mCheckBoxHolder.getId(), ConstraintSet.BOTTOM);
            layout.connect(buttonLayoutId,ConstraintSet.BOTTOM,mConstraintLayout.getId(),ConstraintSet.BOTTOM, PixelUtil.dpToPx(mContext, 8));
        }

        // Applying the set overwrites the constraint layout's current constraints with the edited
        // copy.
        layout.applyTo(mConstraintLayout);

    }

    public void setCardOverlayAdapter(CardOverlayAdapter cardOverlayAdapter)
    {
        mCardOverlayAdapter = cardOverlayAdapter;
    }

    public void show()
    {
        // Expands with factor 1.5. When it ends, the overlay stops being clickable and takes
        // accessibility focus.
        Animation a = new CardExpandAnimation(this, 1.5f);
        a.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
                // Transient state keeps the view from being recycled or detached while it
                // animates.
                setHasTransientState(true);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setClickable(false);

                performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);

                setHasTransientState(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        startAnimation(a);
    }

    public void hide()
    {
        // Collapses with the same factor. Unlike show(), it leaves clickability and focus
        // untouched.
        Animation a = new CollapseAnimation(this, 1.5f);
        a.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
                setHasTransientState(true);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setHasTransientState(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        startAnimation(a);
    }
}
