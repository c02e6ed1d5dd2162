/*
 * Base for payment-method pages, with helpers that show or hide text views and set a view's
 * background to the default divider colour or the past-due red. Subclasses report their payment
 * method type through getPaymentMethodTypeEnum.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sectoralarm.sectoradc.R;

public abstract class PaymentMethodPageFragment extends Fragment {

    public void setToVisible(TextView edit) {
        edit.setVisibility(View.VISIBLE);
    }


    public void setToGone(TextView edit) {
        edit.setVisibility(View.GONE);
    }

    public void setToGone(TextView[] editTexts) {
        for (TextView editText : editTexts) setToGone(editText);
    }

    public void setToDefault(View[] views) {
        for (View view : views) setToDefault(view);
    }

    public void setToDefault(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.card_divider_color));
    }

    public void setToRedColor(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.balance_past_due_color));
    }

    public void setToRedColor(View topView, View bottomView) {
        setToRedColor(topView);
        setToRedColor(bottomView);
    }

    /**
     * Package-private and abstract, so each concrete page in this package must supply its type
     * value.
     */
    abstract int getPaymentMethodTypeEnum();
}
