/*
 * Edit field that shows a currency amount for a locale and currency code, with the cursor kept at
 * the end. setCurrency must be called first, because setAmount formats using the locale and code
 * that it stores. After that, every edit goes through the watcher. The watcher turns the text back
 * into a decimal string and formats it again with setAmount. getAmount gives the decimal form of
 * whatever is on screen.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Locale;

/**
 * Renders and allows formatting of currency
 */
public class CurrencyAmountEditText extends BrandedEditText
{
    private String mCurrencyCode;
    private Locale mLocale;
    private CurrencyAmountEditText.OnErrorListener mListener;

    public interface OnErrorListener
    {
        public void onError();
    }

    public CurrencyAmountEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCurrency(Locale inLocale, String inCurrencyCode,
            OnErrorListener listener)
    {
        // These three fields must be set before the initial setAmount call below, which formats
        // with them.
        mLocale = inLocale;
        mCurrencyCode = inCurrencyCode;
        mListener = listener;

        // Hide the cursor
        setCursorVisible(false);

        // Start with a zero amount
        setAmount("0.00");

        // Listen for text changes
        addTextChangedListener(new CurrencyAmountTextWatcher());
    }

    public String getAmount()
    {
        // Turns the displayed, formatted text back into a decimal string using BillingUtils.
        return BillingUtils.transformToDecimal(getText().toString());
    }

    public void setAmount(String input)
    {
        BaseLogger.i("Decimal amount start: " + input);

        try
        {
            // Any exception from formatting is caught. The listener is told, the field is reset to
            // "0.00" and the error is logged. All three happen only when a listener is set;
            // otherwise the text stays as it was.
            String formattedAmount = BillingUtils.getAmount(mLocale,
                    mCurrencyCode,
                    input);
            setText(formattedAmount);
            BaseLogger.i("Formatted amount: " + formattedAmount);
        } catch (Exception e)
        {
            if (mListener != null)
            {
                mListener.onError();
                setText("0.00");

                BaseLogger.e(e, "Failed to format currency amount");
            }
        }
        BaseLogger.i("Decimal amount end: " + getAmount());
    }

    /**
     * Every selection change moves the cursor back to the end, so input always goes in at the end.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        setSelection(getText().length());
    }

    private class CurrencyAmountTextWatcher implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String string = s.toString();

            string = BillingUtils.transformToDecimal(string);

            // The watcher is detached around setAmount, because setText inside it would start
            // afterTextChanged again without end.
            removeTextChangedListener(this);
            setAmount(string);
            addTextChangedListener(this);
        }

    }
}
