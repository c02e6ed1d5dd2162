/*
 * Base for a LinearLayout that shows one command control. The constructor inflates the subclass
 * layout into this view and then binds the control through update. update records the control,
 * links the control back to this view, and copies the control's enabled state and layout weight.
 * Taps go from the listener built by getOnClickListener to handleOnClick, which passes the
 * currently bound control to the action listener. Subclasses supply the layout resource, apply
 * layout weights and set talk-back descriptions.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public abstract class BaseSingleCommandControlView<C extends CommandControl> extends LinearLayout implements CommandControlView<C> {
    protected C mCommandControl;

    public BaseSingleCommandControlView(final Context context, final C commandControl) {
        super(context);
        // init runs inside the constructor, so a subclass's overrides of getLayoutResId and
        // setLayoutParameters run before that subclass's own field initializers.
        init(context, commandControl);
    }

    @Override
    public void attachCommandControlActionListener(final CommandControlActionListener listener) {
        setOnClickListener(getOnClickListener(listener));
    }

    @Override
    public void update(final C commandControl) {
        // handleOnClick reads this field at click time. Rebinding a new control therefore changes
        // what an existing click listener reports, with no need to attach the listener again.
        mCommandControl = commandControl;
        mCommandControl.setView(this);
        setEnabled(mCommandControl.isEnabled());
        setLayoutParameters(mCommandControl.getLayoutWeight());
    }

    public View.OnClickListener getOnClickListener(final CommandControlActionListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleOnClick(listener);
            }
        };
    }

    protected void handleOnClick(final CommandControlActionListener<C> listener) {
        listener.onCommandControlInteraction(mCommandControl);
    }

    protected View init(final Context context) {
        final View view = LinearLayout.inflate(context, getLayoutResId(), this);
        // The default weight of 1 is applied before any control is bound. update later replaces it
        // with the control's own weight.
        setLayoutParameters(getLayoutWeight());
        return view;
    }

    public void init(final Context context, final C commandControl) {
        init(context);
        // With a null control only the inflated layout remains, because update is skipped and no
        // control is bound.
        if (commandControl == null) {
            BaseLogger.w("unexpected null CommandControl in BaseSingleCommandControlView.");
            return;
        }

        update(commandControl);
    }

    public abstract int getLayoutResId();

    protected float getLayoutWeight() {
        return 1;
    }

    protected abstract void setLayoutParameters(float newLayoutWeight);

    public abstract void setTalkBackActionDescription(final int actionDescriptionResourceId);
}
