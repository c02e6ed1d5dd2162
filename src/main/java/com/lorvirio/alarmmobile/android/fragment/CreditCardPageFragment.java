/*
 * A credit card page nested inside a parent fragment that implements OtherPaymentTypeView. It
 * registers itself with that parent once its view exists, unregisters when the view is destroyed,
 * and its continue button calls the parent's continueWithCreditCard.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sectoralarm.sectoradc.R;

/**
 * Credit card page with no nickname field and no auto-pay switch, used when paying with a card
 * that is not on record. It sends a fixed nickname, like {@link BankAccountPageFragment}.
 */
public class CreditCardPageFragment extends CreditCardBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Relabels the continue button from the base layout and routes its click to the parent.
        Button button = rootView.findViewById(R.id.credit_card_continue_button);
        button.setText(R.string.billing_payment_amount_continue);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentView().continueWithCreditCard();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so the parent holds this page only while
        // its view exists.
        getParentView().registerCreditCardChildView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getParentView().unregisterCreditCardView();
    }

    /**
     * The cast throws unless the parent fragment implements OtherPaymentTypeView.
     */
    private OtherPaymentTypeView getParentView() {
        return (OtherPaymentTypeView) getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput() {
        // Adds the nickname to the base class's bundle, so that bundle must not be null.
        Bundle bundle = super.getPaymentMethodInput();
        bundle.putString("nickname", getString(R.string.billing_credit_card));
        return bundle;
    }

    public void hideInvalidInputMessages() {
        hideCardInvalidInputMessages();
    }

    public void showEmptyNickname() {
    }

    @Override
    public int getLayout() {
        return R.layout.credit_card_page_fragment;
    }
}
