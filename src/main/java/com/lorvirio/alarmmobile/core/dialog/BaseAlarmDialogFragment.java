/*
 * onCreateDialog reads everything the dialog shows from its arguments bundle and passes it to a
 * MaterialDialog builder, and the nested Builder fills that bundle and attaches it to the fragment
 * it creates. As the user acts, the choice and the typed text are recorded in fields. Single and
 * multi choices are also written back into the arguments, so a re-created dialog restores them.
 * Each button press first runs its *ButtonClicked hook, then sendResult packs the extras into an
 * Intent and hands it to AlarmDialogFragmentResultHandler.
 */
package com.lorvirio.alarmmobile.core.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog built from its arguments, so it survives re-creation: title, message, up to three
 * buttons, a custom view, a list (single choice, plain or multi choice), a progress bar or a text
 * field. Its result goes to the DialogListener named by the "tag" argument, with "request_code":
 * positive 1, negative 0, neutral 2. The result intent carries "extra_args" and the selection or
 * typed text.
 */
public class BaseAlarmDialogFragment extends DialogFragment
{
    /**
     * Resource-id keys for button text; a button appears when either its string or a non-zero
     * resource id is set.
     */
    public static final String POSITIVE_BUTTON_RESOURCE_ID = "positive_button_resource_id";
    public static final String NEGATIVE_BUTTON_RESOURCE_ID = "negative_button_resource_id";
    public static final String NEUTRAL_BUTTON_RESOURCE_ID = "neutral_button_resource_id";

    /**
     * A tap on a basic list item also reports RESULT_POSITIVE.
     */
    public static final int RESULT_NEGATIVE = 0;
    public static final int RESULT_POSITIVE = 1;
    public static final int RESULT_NEUTRAL = 2;

    protected static final String KEY_TAG = "tag";
    protected static final String KEY_REQUEST_CODE = "request_code";
    protected static final String KEY_TITLE_RESOURCE_ID = "title_resource_id";
    protected static final String KEY_TITLE_STRING = "title_string";
    protected static final String KEY_MESSAGE_RESOURCE_ID = "message_resource_id";
    protected static final String KEY_MESSAGE_STRING = "message_string";
    protected static final String KEY_POSITIVE_BUTTON_STRING = "positive_button_string";
    protected static final String KEY_NEGATIVE_BUTTON_STRING = "negative_button_string";
    protected static final String KEY_NEUTRAL_BUTTON_STRING = "neutral_button_string";
    protected static final String KEY_CANCELABLE = "cancelable";
    protected static final String KEY_EXTRA_ARGS = "extra_args";
    protected static final String KEY_ACTION_COLOR = "action_color";
    protected static final String KEY_ACCENT_COLOR = "accent_color";
    protected static final String KEY_SINGLE_CHOICE_ITEMS = "single_choice_items";
    protected static final String KEY_BASIC_SINGLE_CHOICE_ITEMS = "basic_single_choice_items";
    /**
     * The dialog rewrites this key whenever the radio choice changes.
     */
    protected static final String KEY_SELECTED_SINGLE_CHOICE_ITEM = "selected_single_choice_item";
    protected static final String KEY_MULTI_CHOICE_ITEMS = "multi_choice_items";
    /**
     * The dialog rewrites this key on every toggle, as a copy of mSelectedMultiChoiceItems.
     */
    protected static final String KEY_SELECTED_MULTI_CHOICE_ITEMS = "selected_multi_choice_items";
    protected static final String KEY_STACK_BUTTONS = "stack_buttons";
    protected static final String KEY_PROGRESS = "progress";
    /**
     * The text field is enabled by the presence of this key, not by its value.
     */
    protected static final String KEY_INPUT_PREFILL = "input_prefill";
    protected static final String KEY_TEXT_INPUT = "text_input";

    /**
     * Checked state of each multi-choice item, kept in step with the dialog.
     */
    protected boolean[] mSelectedMultiChoiceItems;

    /**
     * -1 means nothing chosen, and sendResult then leaves the index out of the result.
     */
    private int mSelectedSingleChoiceItem = -1;
    /**
     * Null until the input callback first runs; until then, sendResult reads the field directly.
     */
    private String mTextInput;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
        Bundle args = getArguments();

        // Without arguments the dialog has no content, buttons or tag.
        if (args == null)
        {
            return builder.build();
        }

        setTitle(args, builder);
        setBodyMessage(args, builder);

        View customView = getCustomView(args);

        if (customView != null)
        {
            builder.customView(customView, false);
        }

        initSingleChoiceItems(args, builder);
        initMultiChoiceItems(args, builder);

        // An indeterminate bar needs no progress value to be updated later.
        if (args.getBoolean(KEY_PROGRESS, false))
        {
            builder.progress(true, 0);
        }

        if (args.containsKey(KEY_INPUT_PREFILL))
        {
            // The third argument allows empty input, and alwaysCallInputCallback runs the callback
            // on every text change, so mTextInput follows what is typed rather than only what was
            // there at a button press.
            builder.input(null, args.getString(KEY_INPUT_PREFILL), true, (dialog, input) -> mTextInput = input == null ? null : input.toString());
            builder.alwaysCallInputCallback();
        }

        initButtons(args, builder);

        // The Builder always stores both colours, so dialogs it builds always take these branches.
        if (args.containsKey(KEY_ACCENT_COLOR))
        {
            builder.widgetColor(args.getInt(KEY_ACCENT_COLOR));
        }

        // An absent key leaves the dialog cancelable.
        setCancelable(args.getBoolean(KEY_CANCELABLE, true));

        return builder.build();
    }

    /**
     * A view to show in the dialog, or null for none.
     */
    protected View getCustomView(Bundle args)
    {
        return null;
    }

    /**
     * Sets the title from "title_string", else from "title_resource_id".
     */
    protected void setTitle(Bundle args, MaterialDialog.Builder builder)
    {
        CharSequence title = args.getCharSequence(KEY_TITLE_STRING);

        if (title != null)
        {
            builder.title(title);
        }
        else if (args.getInt(KEY_TITLE_RESOURCE_ID, 0) != 0)
        {
            builder.title(args.getInt(KEY_TITLE_RESOURCE_ID));
        }
    }

    /**
     * Sets the message from "message_string", else from "message_resource_id".
     */
    protected void setBodyMessage(Bundle args, MaterialDialog.Builder builder)
    {
        CharSequence message = args.getCharSequence(KEY_MESSAGE_STRING);

        if (message != null)
        {
            builder.content(message);
        }
        else if (args.getInt(KEY_MESSAGE_RESOURCE_ID, 0) != 0)
        {
            builder.content(args.getInt(KEY_MESSAGE_RESOURCE_ID));
        }
    }

    /**
     * Adds the buttons named in args and routes their presses to the *ButtonClicked methods and
     * then to the listener.
     */
    protected void initButtons(Bundle args, MaterialDialog.Builder builder)
    {
        // Each button is added only when buttonText resolves to some text.
        CharSequence positive = buttonText(args, POSITIVE_BUTTON_RESOURCE_ID, KEY_POSITIVE_BUTTON_STRING);
        CharSequence negative = buttonText(args, NEGATIVE_BUTTON_RESOURCE_ID, KEY_NEGATIVE_BUTTON_STRING);
        CharSequence neutral = buttonText(args, NEUTRAL_BUTTON_RESOURCE_ID, KEY_NEUTRAL_BUTTON_STRING);

        if (positive != null)
        {
            builder.positiveText(positive);
            // The hook runs before sendResult so that a subclass can fill extra_args or other
            // state that the result then carries.
            builder.onPositive((dialog, which) -> {
                positiveButtonClicked();
                sendResult(RESULT_POSITIVE);
            });
        }

        if (negative != null)
        {
            builder.negativeText(negative);
            builder.onNegative((dialog, which) -> {
                negativeButtonClicked();
                sendResult(RESULT_NEGATIVE);
            });
        }

        if (neutral != null)
        {
            builder.neutralText(neutral);
            builder.onNeutral((dialog, which) -> {
                neutralButtonClicked();
                sendResult(RESULT_NEUTRAL);
            });
        }

        // One colour is used for all three buttons.
        if (args.containsKey(KEY_ACTION_COLOR))
        {
            int actionColor = args.getInt(KEY_ACTION_COLOR);
            builder.positiveColor(actionColor);
            builder.negativeColor(actionColor);
            builder.neutralColor(actionColor);
        }

        if (args.getBoolean(KEY_STACK_BUTTONS, false))
        {
            builder.forceStacking(true);
        }
    }

    /**
     * A string argument wins over a resource id. An absent or 0 resource id gives null, which
     * leaves the button out.
     */
    private CharSequence buttonText(Bundle args, String resourceKey, String stringKey)
    {
        CharSequence text = args.getCharSequence(stringKey);

        if (text != null)
        {
            return text;
        }

        int resourceId = args.getInt(resourceKey, 0);

        return resourceId == 0 ? null : getText(resourceId);
    }

    private void initSingleChoiceItems(Bundle args, MaterialDialog.Builder builder)
    {
        // Radio items take precedence; when they are set, the method returns before any basic list
        // is read.
        CharSequence[] items = args.getCharSequenceArray(KEY_SINGLE_CHOICE_ITEMS);

        if (items != null)
        {
            // Absent gives -1, so no radio starts checked and no index is sent until the user
            // picks one.
            mSelectedSingleChoiceItem = args.getInt(KEY_SELECTED_SINGLE_CHOICE_ITEM, -1);
            builder.items(items);
            // alwaysCallSingleChoiceCallback runs this on every tap, not only at a positive press.
            // Returning true accepts the pick, and writing it into the arguments bundle makes a
            // re-created dialog preselect the same radio.
            builder.itemsCallbackSingleChoice(mSelectedSingleChoiceItem, (dialog, itemView, which, text) -> {
                mSelectedSingleChoiceItem = which;
                args.putInt(KEY_SELECTED_SINGLE_CHOICE_ITEM, which);
                return true;
            });
            builder.alwaysCallSingleChoiceCallback();
            return;
        }

        CharSequence[] basicItems = args.getCharSequenceArray(KEY_BASIC_SINGLE_CHOICE_ITEMS);

        if (basicItems != null)
        {
            builder.items(basicItems);
            // A tap on an item is the answer, like a positive press.
            builder.itemsCallback((dialog, itemView, position, text) -> {
                mSelectedSingleChoiceItem = position;
                args.putInt(KEY_SELECTED_SINGLE_CHOICE_ITEM, position);
                // The tap is itself the answer, so the dialog is closed here rather than by a
                // button.
                sendResultAndDismiss(RESULT_POSITIVE);
            });
        }
    }

    private void initMultiChoiceItems(Bundle args, MaterialDialog.Builder builder)
    {
        CharSequence[] items = args.getCharSequenceArray(KEY_MULTI_CHOICE_ITEMS);

        if (items == null)
        {
            return;
        }

        // Stored flags are fitted to the item count: extra ones are dropped and missing ones are
        // false. For example, 3 items with stored {true,false} give {true,false,false} and
        // preselected indices [0].
        boolean[] selected = args.getBooleanArray(KEY_SELECTED_MULTI_CHOICE_ITEMS);
        mSelectedMultiChoiceItems = new boolean[items.length];

        List<Integer> selectedIndices = new ArrayList<>();

        for (int i = 0; i < items.length; i++)
        {
            mSelectedMultiChoiceItems[i] = selected != null && i < selected.length && selected[i];

            if (mSelectedMultiChoiceItems[i])
            {
                selectedIndices.add(i);
            }
        }

        builder.items(items);
        // alwaysCallMultiChoiceCallback runs this on every toggle, and returning true accepts each
        // change.
        builder.itemsCallbackMultiChoice(selectedIndices.toArray(new Integer[0]), (dialog, which, text) -> {
            onMultiChoiceItemSelection(dialog, which, text);
            return true;
        });
        builder.alwaysCallMultiChoiceCallback();
    }

    /**
     * Called on every change to the multi-choice selection; keeps mSelectedMultiChoiceItems and
     * the arguments up to date.
     */
    protected void onMultiChoiceItemSelection(MaterialDialog dialog, Integer[] indices, CharSequence[] items)
    {
        // Null when the dialog has no multi-choice list.
        if (mSelectedMultiChoiceItems == null)
        {
            return;
        }

        // The indices are treated as the whole current selection, so the array is cleared and then
        // set. Null or out-of-range indices are skipped.
        Arrays.fill(mSelectedMultiChoiceItems, false);

        if (indices != null)
        {
            for (Integer index : indices)
            {
                if (index != null && index >= 0 && index < mSelectedMultiChoiceItems.length)
                {
                    mSelectedMultiChoiceItems[index] = true;
                }
            }
        }

        Bundle args = getArguments();

        if (args != null)
        {
            // A copy is stored, so the saved arguments change only through this callback.
            args.putBooleanArray(KEY_SELECTED_MULTI_CHOICE_ITEMS, mSelectedMultiChoiceItems.clone());
        }
    }

    /**
     * Runs before the positive result is sent; subclasses put what they collected into the
     * "extra_args" bundle here.
     */
    protected void positiveButtonClicked()
    {
    }

    protected void negativeButtonClicked()
    {
    }

    protected void neutralButtonClicked()
    {
    }

    /**
     * Sends resultCode to the listener. The dialog stays open.
     */
    protected void sendResult(int resultCode)
    {
        Bundle args = getArguments();
        Intent data = new Intent();

        if (args != null)
        {
            Bundle extraArgs = args.getBundle(KEY_EXTRA_ARGS);

            if (extraArgs != null)
            {
                data.putExtra(KEY_EXTRA_ARGS, extraArgs);
            }
        }

        // The index comes from either a radio choice or a basic list tap.
        if (mSelectedSingleChoiceItem >= 0)
        {
            data.putExtra(KEY_SELECTED_SINGLE_CHOICE_ITEM, mSelectedSingleChoiceItem);
        }

        if (mSelectedMultiChoiceItems != null)
        {
            // A copy is sent, so the listener's array is independent of later toggles.
            data.putExtra(KEY_SELECTED_MULTI_CHOICE_ITEMS, mSelectedMultiChoiceItems.clone());
        }

        // The text from the input callback is preferred; before any callback has run, the EditText
        // is read if the dialog has one.
        if (mTextInput != null)
        {
            data.putExtra(KEY_TEXT_INPUT, mTextInput);
        }
        else if (getDialog() instanceof MaterialDialog && ((MaterialDialog) getDialog()).getInputEditText() != null)
        {
            data.putExtra(KEY_TEXT_INPUT, ((MaterialDialog) getDialog()).getInputEditText().getText().toString());
        }

        // A missing tag gives null, which leaves only an activity listener able to receive the
        // result; a missing request code gives 0.
        String tag = args == null ? null : args.getString(KEY_TAG);
        int requestCode = args == null ? 0 : args.getInt(KEY_REQUEST_CODE, 0);

        // A new handler is made for each send, so the listener is found again every time.
        new AlarmDialogFragmentResultHandler(this, requestCode, tag).sendResult(data, resultCode);
    }

    /**
     * Sends resultCode to the listener and closes the dialog.
     */
    protected void sendResultAndDismiss(int resultCode)
    {
        // The result is sent first, while the dialog is still attached and the handler can reach
        // its activity.
        sendResult(resultCode);
        // Allowing state loss lets the dismiss go through after the host has saved its state,
        // where dismiss() would throw.
        dismissAllowingStateLoss();
    }

    /**
     * Enables or disables one of the dialog's buttons once it is shown.
     */
    protected void setActionButtonEnabled(DialogAction action, boolean enabled)
    {
        // Before the dialog exists, getDialog is null and the call does nothing.
        if (getDialog() instanceof MaterialDialog)
        {
            ((MaterialDialog) getDialog()).getActionButton(action).setEnabled(enabled);
        }
    }

    /**
     * Collects the arguments of a dialog. Values are kept in the arguments, so a dialog that is
     * re-created shows the same content and answers the same listener.
     */
    public abstract static class Builder<B extends Builder<B, F>, F extends BaseAlarmDialogFragment>
    {
        /**
         * build attaches this same bundle as the fragment's arguments, so two fragments built from
         * one Builder would share it.
         */
        protected final Bundle mArgs = new Bundle();

        public Builder(DialogListener dialogListener, int requestCode, int actionColor, int accentColor)
        {
            // A null listener stores a null tag, so only an activity can receive the result.
            this(dialogListener == null ? null : dialogListener.getListenerTag(), requestCode, actionColor, accentColor);
        }

        public Builder(String tag, int requestCode, int actionColor, int accentColor)
        {
            // Both colours are stored unconditionally, so a colour of 0 is applied as it is.
            mArgs.putString(KEY_TAG, tag);
            mArgs.putInt(KEY_REQUEST_CODE, requestCode);
            mArgs.putInt(KEY_ACTION_COLOR, actionColor);
            mArgs.putInt(KEY_ACCENT_COLOR, accentColor);
        }

        protected abstract F createDialogFragment();

        /**
         * The cast holds when each subclass passes itself as B, which lets setters chain with the
         * subclass type.
         */
        @SuppressWarnings("unchecked")
        private B self()
        {
            return (B) this;
        }

        /**
         * If both title forms are set, the string wins.
         */
        public B title(int titleResourceId)
        {
            mArgs.putInt(KEY_TITLE_RESOURCE_ID, titleResourceId);
            return self();
        }

        public B title(CharSequence title)
        {
            mArgs.putCharSequence(KEY_TITLE_STRING, title);
            return self();
        }

        public B message(int messageResourceId)
        {
            mArgs.putInt(KEY_MESSAGE_RESOURCE_ID, messageResourceId);
            return self();
        }

        public B message(CharSequence message)
        {
            mArgs.putCharSequence(KEY_MESSAGE_STRING, message);
            return self();
        }

        /**
         * If both forms are set, the string wins over the resource id.
         */
        public B positiveButton(int textResourceId)
        {
            mArgs.putInt(POSITIVE_BUTTON_RESOURCE_ID, textResourceId);
            return self();
        }

        public B positiveButton(CharSequence text)
        {
            mArgs.putCharSequence(KEY_POSITIVE_BUTTON_STRING, text);
            return self();
        }

        public B negativeButton(int textResourceId)
        {
            mArgs.putInt(NEGATIVE_BUTTON_RESOURCE_ID, textResourceId);
            return self();
        }

        public B negativeButton(CharSequence text)
        {
            mArgs.putCharSequence(KEY_NEGATIVE_BUTTON_STRING, text);
            return self();
        }

        public B neutralButton(int textResourceId)
        {
            mArgs.putInt(NEUTRAL_BUTTON_RESOURCE_ID, textResourceId);
            return self();
        }

        public B neutralButton(CharSequence text)
        {
            mArgs.putCharSequence(KEY_NEUTRAL_BUTTON_STRING, text);
            return self();
        }

        /**
         * An absent value leaves the dialog cancelable.
         */
        public B cancelable(boolean cancelable)
        {
            mArgs.putBoolean(KEY_CANCELABLE, cancelable);
            return self();
        }

        /**
         * A bundle handed back unchanged in the result under "extra_args".
         */
        public B extraArgs(Bundle extraArgs)
        {
            // This bundle is returned under "extra_args" with every result, whichever button was
            // pressed.
            mArgs.putBundle(KEY_EXTRA_ARGS, extraArgs);
            return self();
        }

        /**
         * A radio list; the checked index comes back as "selected_single_choice_item" with the
         * button pressed.
         */
        public B singleChoiceItems(List<? extends CharSequence> items)
        {
            // A null list stores an empty array, which still counts as a radio list and so hides
            // any basic list; the array overload stores null instead, which means no list.
            mArgs.putCharSequenceArray(KEY_SINGLE_CHOICE_ITEMS, items == null ? new CharSequence[0] : items.toArray(new CharSequence[0]));
            return self();
        }

        public B singleChoiceItems(CharSequence[] items)
        {
            mArgs.putCharSequenceArray(KEY_SINGLE_CHOICE_ITEMS, items);
            return self();
        }

        public B setSelectedSingleChoiceItem(int index)
        {
            // The index is not checked against the list; without this call, no radio starts
            // checked.
            mArgs.putInt(KEY_SELECTED_SINGLE_CHOICE_ITEM, index);
            return self();
        }

        /**
         * A plain list; a tap answers positive at once with the index as
         * "selected_single_choice_item".
         */
        public B basicSingleChoiceItems(CharSequence[] items)
        {
            mArgs.putCharSequenceArray(KEY_BASIC_SINGLE_CHOICE_ITEMS, items);
            return self();
        }

        public B basicSingleChoiceItems(List<? extends CharSequence> items)
        {
            // As with radio items, a null list stores an empty array, which shows an empty list.
            mArgs.putCharSequenceArray(KEY_BASIC_SINGLE_CHOICE_ITEMS, items == null ? new CharSequence[0] : items.toArray(new CharSequence[0]));
            return self();
        }

        public B stackButtons(boolean stackButtons)
        {
            mArgs.putBoolean(KEY_STACK_BUTTONS, stackButtons);
            return self();
        }

        /**
         * An indeterminate progress bar.
         */
        public B progress(boolean progress)
        {
            // false has the same effect as never calling this.
            mArgs.putBoolean(KEY_PROGRESS, progress);
            return self();
        }

        /**
         * A text field that starts with prefill; its text comes back as "text_input".
         */
        public B input(String prefill)
        {
            // null becomes an empty string because the key's presence alone enables the field.
            mArgs.putString(KEY_INPUT_PREFILL, prefill == null ? "" : prefill);
            return self();
        }

        public F build()
        {
            // The subclass supplies the concrete fragment, and the arguments are attached here so
            // that onCreateDialog can read them.
            F fragment = createDialogFragment();
            fragment.setArguments(mArgs);
            return fragment;
        }
    }
}
