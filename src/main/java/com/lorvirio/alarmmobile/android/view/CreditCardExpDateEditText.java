package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Renders and allows the user to enter a date
 */
public class CreditCardExpDateEditText extends BrandedEditText
{
    public CreditCardExpDateEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    private void init()
    {
        addTextChangedListener(new CreditCardExpDateTextWatcher());
    }

    /**
     * Forces the cursor to the end after every selection change, so editing only happens by typing
     * or deleting at the end.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        setSelection(getText().length());
    }

    private class CreditCardExpDateTextWatcher implements TextWatcher
    {

        /**
         * Text as it was before the current edit. afterTextChanged uses it to tell when a slash
         * has just been deleted.
         */
        private String mmPrevious;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            mmPrevious = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

            String string = s.toString();

            int length = string.length();

            // If the slash after the month was just removed, also remove the
            // digit before it
            if (mmPrevious.endsWith("/") && length == 2)
            {
                chopLastChar(string);
                return;
            }

            // Do nothing if empty
            if (length == 0)
            {
                return;
            }

            if (length == 1)
            {
                // If a month is being entered with the integer > 1,
                // prepend 0 and populate the field.
                // for example: 3 -> 03/
                if (string.charAt(0) > '1')
                {
                    string = "0" + string + "/";
                    setInput(string);
                }
            } else if (length == 2)
            {
                // A first digit above 1 never gets here, because at length 1 it was already
                // expanded to three characters. Text longer than two characters is never changed.
                if (string.charAt(0) == '0')
                {
                    // If month is less than 01, chop off second digit
                    if (string.charAt(1) < '1')
                    {
                        chopLastChar(string);
                        return;
                    }
                } else if (string.charAt(0) == '1')
                {
                    // If month is greater than 12, chop off second digit
                    if (string.charAt(1) > '2')
                    {
                        chopLastChar(string);
                        return;
                    }
                }

                // Populate field with a slash after the two digits
                string += "/";
                setInput(string);

            }
        }

        /**
         * Callers only pass two-character text, so there is always a character to remove.
         */
        private void chopLastChar(String string)
        {
            string = string.substring(0, string.length() - 1);
            setInput(string);
        }

        /**
         * The listener is detached while the text is set, so writing the text doesn't trigger
         * afterTextChanged again.
         */
        private void setInput(String string)
        {
            removeTextChangedListener(this);
            setText(string);
            addTextChangedListener(this);
        }

    }
}
