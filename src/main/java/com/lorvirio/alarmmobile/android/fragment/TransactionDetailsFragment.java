package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sectoralarm.sectoradc.R;

/**
 * Fragment for showing transaction details.
 */
public class TransactionDetailsFragment extends AlarmFragment
{

    /**
     * Factory method for creating this fragment.
     *
     * @param aTitle        The title of the transaction for the action bar.
     * @param aDescription  The transaction description.
     * @param aLabel        The balance label.
     * @param aAmount       The formatted amount.
     * @param aIsAuthHidden True if the authorization number row should be hidden.
     * @param aAuthNum      The authorization number.
     * @param aIsPayHidden  True if the payment method in use row should be hidden.
     * @param aPayMethod    A string describing the payment method in use.
     * @return A new transaction details fragment.
     */
    public static TransactionDetailsFragment newInstance(String aTitle, String aDescription, String aLabel, String aAmount, boolean aIsAuthHidden, String aAuthNum, boolean aIsPayHidden, String aPayMethod)
    {
        // Every value travels in the arguments, so the screen can be rebuilt from them alone. The
        // keys must match the ones read in onCreateView and getTitleString.
        TransactionDetailsFragment result = new TransactionDetailsFragment();

        Bundle args = new Bundle();
        args.putString("title", aTitle);
        args.putString("description", aDescription);
        args.putString("label", aLabel);
        args.putString("amount", aAmount);
        args.putBoolean("hide_auth_num", aIsAuthHidden);
        args.putString("auth_num", aAuthNum);
        args.putBoolean("hide_payment_method", aIsPayHidden);
        args.putString("method", aPayMethod);

        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        super.onCreateView(aInflater, aContainer, aSavedInstanceState);

        View fragmentView = aInflater.inflate(R.layout.transaction_details_fragment, aContainer, false);

        TextView description = (TextView)fragmentView.findViewById(R.id.billing_transaction_details_description_text);
        TextView balanceLabel = (TextView)fragmentView.findViewById(R.id.billing_transaction_details_balance_label);
        TextView amount = (TextView)fragmentView.findViewById(R.id.billing_transaction_details_amount_text);

        TextView auth = (TextView)fragmentView.findViewById(R.id.billing_transaction_details_authorization_text);
        TextView payMethod = (TextView)fragmentView.findViewById(R.id.billing_transaction_details_pay_method_text);

        View authRow = fragmentView.findViewById(R.id.billing_transaction_details_auth_layout);
        View authDivider = fragmentView.findViewById(R.id.billing_transaction_details_auth_divider);

        View methodRow = fragmentView.findViewById(R.id.billing_transaction_details_pay_method_layout);
        View methodDivider = fragmentView.findViewById(R.id.billing_transaction_details_pay_method_divider);

        description.setText(getArgumentStr("description"));
        balanceLabel.setText(getArgumentStr("label"));
        amount.setText(getArgumentStr("amount"));

        // Hidden rows and their dividers become GONE so they take no space. Their text is then
        // never set.
        if (getArgumentBool("hide_auth_num"))
        {
            authRow.setVisibility(View.GONE);
            authDivider.setVisibility(View.GONE);
        }
        else
        {
            auth.setText(getArgumentStr("auth_num"));
        }

        if (getArgumentBool("hide_payment_method"))
        {
            methodRow.setVisibility(View.GONE);
            methodDivider.setVisibility(View.GONE);
        }
        else
        {
            payMethod.setText(getArgumentStr("method"));
        }

        return fragmentView;
    }

    @Override
    public String getTitleString()
    {
        // The title is read from the arguments on every call, not cached.
        return getArgumentStr("title");
    }

    private String getArgumentStr(String aId)
    {
        // Only works on instances made by newInstance; without arguments getArguments() returns
        // null. A missing key yields null text.
        return getArguments().getString(aId);
    }

    private boolean getArgumentBool(String aId)
    {
        // A missing key returns false, so an absent flag leaves the row shown.
        return getArguments().getBoolean(aId);
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

}
