/*
 * Builds the dialog fragments and dialogs used across the app through static factory methods, with
 * no fields or state shared between calls. Most methods configure an
 * AlarmDialogFragmentNew.Builder with a listener object or listener tag and a request code, then
 * set the title, message, buttons, an optional extra Bundle and cancelability before returning
 * build(). Other methods pass their arguments to the newInstance factories of dedicated dialog
 * classes, or first compose styled text with spans or pick strings by flags and Android version.
 * One method builds a plain full-screen android Dialog from a layout and attaches click listeners
 * directly to its buttons.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorFilterDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorPeekInDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.DonationClipsWelcomeDialog;
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.SubmitDonationClipsDialog;
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.ThankYouOverlayDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ArmingStateItemPollDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.CustomImageDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.DatePickerDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.DoorbellAssociatedItemDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.InstructionDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.SingleChoiceItemDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.TimePickerDialog;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utility methods for building dialogs for global usage.
 */
public class DialogFactory
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // General Dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds a {@link AlarmDialogFragmentNew} with provided title, message, positive button and
     * negative button.
     *
     * @param requestCode The request code that this dialog is being shown for.
     */
    public static AlarmDialogFragmentNew buildGenericDialogWithTitle(DialogListener listener, int requestCode, @StringRes int titleId, @StringRes int messageId,
            @StringRes int positiveButtonTextId, @StringRes int negativeButtonTextId)
    {
        // Takes the shared message-and-buttons setup from getGenericDialogBuilder and adds only
        // the title before building, so the titled and untitled generic dialogs get identical
        // message and button configuration.
        return getGenericDialogBuilder(listener, requestCode, messageId, positiveButtonTextId, negativeButtonTextId)
                .title(titleId)
                .build();
    }

    /**
     * The untitled counterpart of buildGenericDialogWithTitle. It calls the same private builder
     * and builds it unchanged. buildGoToPermissionSettingsDialogFragment reuses it with fixed
     * button texts.
     */
    public static AlarmDialogFragmentNew buildGenericDialog(DialogListener listener, int requestCode, @StringRes int messageId, @StringRes int positiveButtonTextId,
            @StringRes int negativeButtonTextId)
    {
        return getGenericDialogBuilder(listener, requestCode, messageId, positiveButtonTextId, negativeButtonTextId)
                .build();
    }

    /**
     * Returns the builder without calling build(), so each public caller can chain extra settings
     * such as a title before building. The request code is passed through unchanged to the builder
     * constructor.
     */
    private static AlarmDialogFragmentNew.Builder getGenericDialogBuilder(DialogListener dialogListener, int requestCode, @StringRes int messageId,
            @StringRes int positiveButtonTextId, @StringRes int negativeButtonTextId)
    {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(messageId)
                .positiveButton(positiveButtonTextId)
                .negativeButton(negativeButtonTextId);
    }

    /**
     * Differs from buildGenericDialog in two ways: it takes the message as a ready String instead
     * of a resource id, and it attaches the caller's Bundle through extraArgs.
     */
    public static AlarmDialogFragmentNew buildGenericDialogWithBundle(DialogListener listener, int requestCode, String message,
            int positiveButtonTextId, int negativeButtonTextId, Bundle bundle)
    {
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(message)
                .positiveButton(positiveButtonTextId)
                .negativeButton(negativeButtonTextId)
                .extraArgs(bundle)
                .build();
    }

    /**
     * Builds a progress dialog with a custom message
     */
    public static AlarmDialogFragmentNew buildProgressDialog(String dialogTag, int requestCode, String message)
    {
        // Uses the Builder constructor that takes a String tag instead of a DialogListener object.
        // progress(true) with cancelable(false) produces a spinner the user cannot dismiss;
        // whoever showed it has to dismiss it in code.
        return new AlarmDialogFragmentNew.Builder(dialogTag, requestCode)
                .message(message)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Builds a progress dialog with a blank message
     */
    public static AlarmDialogFragmentNew buildEmptyProgressDialog(DialogListener listener)
    {
        // Request code 0 and no message, so the spinner appears without text. It is
        // non-cancelable, like the other progress dialogs in this class.
        return new AlarmDialogFragmentNew.Builder(listener, 0)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Builds a progress dialog to be shown while the PDF is waiting to be downloaded.
     */
    public static AlarmDialogFragmentNew buildPdfDownloadProgressDialog(DialogListener listener)
    {
        // Same non-cancelable spinner as buildEmptyProgressDialog, with request code 0, plus a
        // fixed PDF download message.
        return new AlarmDialogFragmentNew.Builder(listener, 0)
                .message(R.string.billing_pdf_download_dialog_message)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Reuses the thermostat settings unsaved-changes string as its message. Discard is the
     * positive button and Cancel the negative one. cancelable(false) forces the user to press one
     * of the two buttons. createWarningDialog builds the same texts without the cancelable(false)
     * call.
     */
    public static AlarmDialogFragmentNew buildUnsavedChangesDialog(DialogListener listener, int requestCode)
    {
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(R.string.thermostat_settings_unsaved_changes)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.discard)
                .cancelable(false)
                .build();
    }

    /**
     * Builds a dialog stating that only one payment method is supported.
     *
     * @param listener Listener of the dialog
     */
    public static AlarmDialogFragmentNew buildOnePaymentMethodOnlyDialog(DialogListener listener)
    {
        // Fixed request code 0 and a single OK button. It is the only payment dialog here that is
        // explicitly cancelable. Its title resource is the one the replace-payment dialog also
        // uses.
        return new AlarmDialogFragmentNew.Builder(listener, 0)
                .title(R.string.billing_replace_payment_dialog_title)
                .message(R.string.billing_one_payment_only_dialog_msg)
                .positiveButton(R.string.okay)
                .cancelable(true)
                .build();
    }

    /**
     * Builds a dialog for accepting terms and conditions
     *
     * @param listener   Listener for notifying the result of the dialog
     * @param requestCode Request Code for the dialog fragment
     * @return Dialog for accepting terms and conditions
     */
    public static AlarmDialogFragmentNew buildTermsAndConditionsDialog(DialogListener listener, int requestCode, String message, Bundle args)
    {
        // Html.fromHtml parses the caller's message as HTML markup into a Spanned, which is then
        // wrapped in a SpannableString. Tags in the message therefore render as formatting instead
        // of literal text. cancelable(false) means the dialog closes only through its accept or
        // decline button, and args travel with the dialog through extraArgs.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.billing_terms_dialog_title)
                .message(new SpannableString(Html.fromHtml(message)))
                .negativeButton(R.string.billing_terms_dialog_negative)
                .positiveButton(R.string.billing_terms_dialog_positive)
                .extraArgs(args)
                .cancelable(false)
                .build();
    }

    /**
     * Builds a dialog for replacing an existing form of payment.
     *
     * @param listener Listener of the dialog
     * @param extras       Extras related to the payment method being replaced
     */
    public static AlarmDialogFragmentNew buildReplacePaymentMethodDialog(DialogListener listener, int requestCode, Bundle extras)
    {
        // The extras Bundle is attached unchanged through extraArgs. Cancelability is off, so only
        // Cancel or Replace closes the dialog.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.billing_replace_payment_dialog_title)
                .message(R.string.billing_replace_payment_dialog_msg)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.replace)
                .extraArgs(extras)
                .cancelable(false)
                .build();
    }


    /**
     * Builds a spinner dialog to show when the payment is being processed.
     */
    public static AlarmDialogFragmentNew buildProcessingPaymentProgressDialog(DialogListener listener)
    {
        // Another non-cancelable spinner with request code 0, this one with the payment-processing
        // message.
        return new AlarmDialogFragmentNew.Builder(listener, 0)
                .message(R.string.billing_processing_payment_dialog_message)
                .progress(true)
                .cancelable(false)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Date & Time Pickers
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static DialogFragment buildFilterDateDialog(Date initialDate, long maxDate, int title, String listenerTag, int requestCode)
    {
        // Forwards the listener tag and request code first, then a fixed 0, the caller's maxDate,
        // the initial date and the title resource, in the order DatePickerDialog.newInstance
        // declares them. The int title is passed on as is.
        return DatePickerDialog.newInstance(listenerTag, requestCode, 0, maxDate, initialDate, title);
    }

    public static DialogFragment buildFilterTimeDialog(Date initialTime, int titleTextId, String listenerTag, int requestCode)
    {
        // Delegates to TimePickerDialog.newInstance and passes the initial time and the title
        // resource through unchanged.
        return TimePickerDialog.newInstance(listenerTag, requestCode, initialTime, titleTextId);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Delete dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static DialogFragment buildDeleteDialog(DialogListener listener, int titleRes, String message, int requestCode)
    {
        // The title is a resource id but the message is a caller-built String, so the message can
        // name the item being deleted. Cancel and Delete are the two buttons, and the dialog stays
        // cancelable.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(titleRes)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.delete).cancelable(true)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Record now and Presets dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static DialogFragment buildRecordNowDialog(DialogListener listener, int requestCode, Bundle extras)
    {
        // Fixed recording title and message with OK and Cancel buttons. The caller's extras are
        // attached so they are available alongside the dialog result.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.live_video_recording_dialog_title)
                .message(R.string.live_video_recording_dialog_message)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .extraArgs(extras)
                .build();
    }

    public static DialogFragment buildPresetsDialog(DialogListener listener, ArrayList<PanTiltPreset> presets,
            int requestCode, Bundle extras)
    {
        // Delegates to SingleChoiceItemDialog with the preset list, request code and extras. The
        // two -1 arguments and the true flag are the same for every call.
        return SingleChoiceItemDialog.newInstance(listener, presets, requestCode, -1, -1, true, extras);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Instructions dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static DialogFragment buildInstructionDialog(String listenerTag, int requestCode, int instructionsMessage, int badgeIcon)
    {
        // Passes the listener tag, request code, message resource and badge icon to
        // InstructionDialog.newInstance unchanged.
        return InstructionDialog.newInstance(listenerTag, requestCode, instructionsMessage, badgeIcon);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Image sensor image filter dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildImageSensorFilterDialog(int timeFrameType, String listenerTag, int requestCode){
        // Delegates to ImageSensorFilterDialog.newInstance. The timeFrameType value goes first,
        // ahead of the listener tag and request code.
        return ImageSensorFilterDialog.newInstance(timeFrameType, listenerTag, requestCode);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Image sensor image Upload Confirmation dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildUploadImageDialog(DialogListener listener, String message, Bundle extraArgs, int requestCode)
    {

        // Confirmation before an upload, with a caller-supplied message and the extraArgs Bundle
        // attached. The Upload and Cancel buttons and cancelability come from fixed values.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.upload_confirmation_dialog_title)
                .message(message)
                .positiveButton(R.string.upload_confirmation_dialog_upload_button)
                .negativeButton(R.string.cancel)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // PeekIn Confirmation dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildPeekInConfirmationDialog(DialogListener listener, String message, Bundle extraArgs, int requestCode)
    {

        // Has no title, unlike the upload dialog. It uses the peek-in positive text and the
        // generic cancel text as its negative button, and it stays cancelable.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(message)
                .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Command Confirmation dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildCommandConfirmationDialog(DialogListener listener, String message, Bundle extraArgs,
            int requestCode, int positiveButtonStringId, int negativeButtonStringId)
    {

        // The most general confirmation builder here: the caller chooses the message and both
        // button resources, while the extras Bundle and cancelable(true) are set the same way as
        // in the peek-in dialog.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(message)
                .positiveButton(positiveButtonStringId)
                .negativeButton(negativeButtonStringId)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Doorbell dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static DialogFragment buildDoorbellItemDialog(int dialogTypeDoorbellItem, DialogListener listener,
            ArrayList<? extends Parcelable> itemList, int currentItemID, Bundle args)
    {
        // Delegates to DoorbellAssociatedItemDialog. It fixes the two boolean arguments to true
        // and false and forwards the dialog type, the current item id, the item list and the args
        // Bundle.
        return DoorbellAssociatedItemDialog
                .newInstance(dialogTypeDoorbellItem, currentItemID, listener, itemList, true, false, args);
    }

    public static AlarmDialogFragmentNew buildDoorbellSettingsSingleChoiceDialog(
            String[] menuItems,
            DialogListener listener,
            int callingID)
    {
        // callingID serves as the request code. This overload sets no message text and fills the
        // list through basicSingleChoiceItems.
        return new AlarmDialogFragmentNew.Builder(listener, callingID)
                .basicSingleChoiceItems(menuItems)
                .build();
    }

    public static AlarmDialogFragmentNew buildDoorbellSettingsSingleChoiceDialog(
            int titleID,
            String[] menuItems,
            DialogListener listener,
            int callingID)
    {
        // Same single-choice list as the other overload, plus a message text taken from the given
        // resource id.
        return new AlarmDialogFragmentNew.Builder(listener, callingID)
                .message(titleID)
                .basicSingleChoiceItems(menuItems)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Partition arming dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static DialogFragment buildMultiplePartitionsArmingDialog(DialogListener listener,
            ArrayList<? extends Parcelable> itemList,
            int requestCode,
            Bundle extras,
            int negResId,
            boolean stackButtons)
    {
        // Delegates to ArmingStateItemPollDialog with a fixed armed-system title resource and a
        // fixed -1. The Cancel and Disarm resources are placed on either side of the caller's
        // negResId, and stackButtons and extras are passed through.
        return ArmingStateItemPollDialog.newInstance(listener,
                itemList,
                requestCode,
                R.string.arming_dialog_system_armed_title,
                -1,
                R.string.cancel,
                negResId,
                R.string.arming_dialog_disarm,
                true,
                stackButtons,
                extras);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Video recovery dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildInitialCameraRecoveryDialog(DialogListener dialogListener, int requestCode, String title, String message, Bundle extraArgs)
    {
        // The first recovery step is cancelable and offers both Cancel and OK. Unlike the advanced
        // variant, it carries extras.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.okay)
                .extraArgs(extraArgs)
                .cancelable(true)
                .build();
    }

    public static AlarmDialogFragmentNew buildAdvancedCameraRecoveryDialog(DialogListener dialogListener, int requestCode, String title, String message)
    {
        // The advanced step has a single OK button and cancelable(false), so the user must
        // acknowledge it through that button.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // WiFi dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildConfirmWifiNetworkDialog(DialogListener dialogListener,
            int requestCode,
            Context context,
            String ssid,
            Bundle extras)
    {
        // All three texts come from resources on the given Context. Only the SSID itself comes
        // from the caller.
        String title = context.getString(R.string.current_wifi_network);
        String beforeSsid = context.getString(R.string.current_wifi_network_connected_to_before_ssid);
        String afterSsid = context.getString(R.string.current_wifi_network_connected_to_after_ssid);

        // Puts a blank line before and after the SSID, which is why the span offsets below add or
        // subtract 2. A null ssid is joined by Java string concatenation as the text "null".
        SpannableString message = new SpannableString(beforeSsid + "\n\n" + ssid + "\n\n" + afterSsid);
        // The span starts just after the first blank line and ends just before the second. For
        // example, with a 12-char beforeSsid, ssid "HomeNet" and a 10-char afterSsid, the total
        // length is 12+2+7+2+10=33. The start is 14 and the end is 33-10-2=21, so the span covers
        // exactly the 7 SSID characters at 140% size.
        message.setSpan(new RelativeSizeSpan(1.4f), beforeSsid.length() + 2, message.length() - afterSsid.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Applies bold over the same computed range as the size span, so the SSID stands out both
        // larger and bold.
        message.setSpan(new StyleSpan(Typeface.BOLD), beforeSsid.length() + 2, message.length() - afterSsid.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Non-cancelable, so the user has to confirm or cancel the shown network. The caller's
        // extras travel with the dialog.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.okay)
                .extraArgs(extras)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildNotOnWifiDialog(DialogListener dialogListener, int requestCode, String title, String message)
    {
        // Single OK button and non-cancelable. The caller supplies both title and message as
        // Strings.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildFailedToRetrieveNetworkInfoDialog(DialogListener dialogListener, int requestCode, String title, String message)
    {
        // Built with the same configuration as buildNotOnWifiDialog; only the caller's strings
        // differ.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Dropdown dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew createDropdownDialog(DialogListener dialogListener, int requestCode, Bundle extras, String title, String message, String positiveButton)
    {
        // Uses the String overload of positiveButton, so the caller provides the confirm text
        // directly, while Cancel comes from a resource. Extras are attached and the dialog is
        // cancelable.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(positiveButton)
                .extraArgs(extras)
                .cancelable(true)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Warning dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew createWarningDialog(DialogListener dialogListener, int requestCode)
    {
        // Same message and Discard/Cancel buttons as buildUnsavedChangesDialog, but cancelable()
        // is never called, so the builder's default cancelability applies.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(R.string.thermostat_settings_unsaved_changes)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Invalid characters dialogs
    //
    // These dialogs are used to notify the user that a text input contains invalid characters.
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds an error dialog that notifies the user that the input has invalid characters
     *
     * @return An error dialog stating not all characters are valid
     */
    public static AlarmDialogFragmentNew buildInvalidCharactersDialog(DialogListener listener, int requestCode, int title, String errorMessage)
    {
        // The title is an int resource and the message a String. The dialog is non-cancelable with
        // a single OK button, so the user must acknowledge the error.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(errorMessage)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // System reminder dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static AlarmDialogFragmentNew buildSystemReminderConfirmationDialog(DialogListener listener,
            int requestCode,
            SystemReminderItem systemReminderItem)
    {
        // Title, body and confirm text all come from the reminder item's confirmation getters.
        // "Remind me later" is the negative button and the generic cancel is the neutral one, and
        // stackButtons(true) lays the three buttons out stacked.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(systemReminderItem.getConfirmationHeaderText())
                .message(systemReminderItem.getConfirmationBodyText())
                .positiveButton(systemReminderItem.getConfirmationButtonText())
                .negativeButton(R.string.generic_dialog_remind_me_later)
                .neutralButton(R.string.generic_dialog_cancel_button_negative)
                .stackButtons(true)
                .build();
    }

    public static AlarmDialogFragmentNew buildSystemReminderDismissTestDialog(DialogListener listener,
            int requestCode,
            SystemReminderItem systemReminderItem)
    {
        // Same three-button stacked layout as the confirmation dialog, but texts come from the
        // item's dismissal getters.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(systemReminderItem.getDismissalHeaderText())
                .message(systemReminderItem.getDismissalBodyText())
                .positiveButton(systemReminderItem.getDismissalButtonText())
                .negativeButton(R.string.generic_dialog_remind_me_later)
                .neutralButton(R.string.generic_dialog_cancel_button_negative)
                .stackButtons(true)
                .build();
    }

    public static AlarmDialogFragmentNew buildSystemReminderDismissTestResultsDialog(DialogListener listener,
            int requestCode,
            SystemReminderItem systemReminderItem)
    {
        // Uses the same dismissal getters and the same button setup as
        // buildSystemReminderDismissTestDialog, so for a given item both methods produce identical
        // dialogs.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(systemReminderItem.getDismissalHeaderText())
                .message(systemReminderItem.getDismissalBodyText())
                .positiveButton(systemReminderItem.getDismissalButtonText())
                .negativeButton(R.string.generic_dialog_remind_me_later)
                .neutralButton(R.string.generic_dialog_cancel_button_negative)
                .stackButtons(true)
                .build();
    }

    /**
     * This dialog explains that the user is not currently securely enrolled to the lock
     *
     * @param listener    DialogListener
     * @param requestCode the request code for callback
     * @param body        Body copy describing the error
     * @return an error dialog with a dismiss button
     */
    public static AlarmDialogFragmentNew buildLockNotSecurelyEnrolled(DialogListener listener, String body, int requestCode)
    {
        // Note the parameter order: body comes before requestCode. Title and dismiss button are
        // fixed resources, and cancelability is left at the builder default.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.generic_dialog_error_title)
                .message(body)
                .positiveButton(R.string.generic_dialog_dismiss)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Video Donation Dialogs
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildSubmitDonationClipsDialog(String listenerTag, int requestCode, int numSelectableEvents, ClipQualityFeedbackEnum clipQuality, String itemSelectionText)
    {
        // Forwards the tag, request code, number of selectable events, clip quality and selection
        // text to SubmitDonationClipsDialog.newInstance.
        return SubmitDonationClipsDialog.newInstance(listenerTag, requestCode, numSelectableEvents, clipQuality, itemSelectionText);
    }

    public static DialogFragment buildThankYouDialogFragment()
    {
        // The only factory here that takes no arguments: no listener or request code is passed to
        // ThankYouOverlayDialog.newInstance.
        return ThankYouOverlayDialog.newInstance();
    }

    public static AlarmDialogFragmentNew buildDonationClipsWelcomeDialog(String listenerTag, int requestCode)
    {
        // Delegates with just the listener tag and request code.
        return DonationClipsWelcomeDialog.newInstance(listenerTag, requestCode);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Permission dialogFragments
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildGoToPermissionSettingsDialogFragment(DialogListener listener,
                                                                                   int requestCode, int messageResourceId)
    {
        // Reuses buildGenericDialog, so the dialog has no title. The positive button leads to
        // settings and Close is the negative one.
        return buildGenericDialog(listener, requestCode, messageResourceId,
                R.string.permission_go_to_settings, R.string.close);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Android Review Dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew createReviewDialog(DialogListener listener, int requestCode, boolean addNeutralButton)
    {
        // The builder variable is typed as BaseAlarmDialogFragment.Builder so the optional neutral
        // button can be added conditionally before building.
        BaseAlarmDialogFragment.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(R.string.settings_review_dialog_text)
                .positiveButton(R.string.settings_dialog_proceed)
                .negativeButton(R.string.settings_dialog_cancel)
                .title(R.string.menu_review);

        // Adds a third, neutral button only when the caller asks for it. Otherwise the dialog
        // keeps just proceed and cancel.
        if (addNeutralButton)
        {
            builder.neutralButton(R.string.leave_feedback);
        }

        // Because of the base-typed builder variable, build() has to be cast back. The cast holds
        // only while the object built is an AlarmDialogFragmentNew, otherwise it throws
        // ClassCastException.
        return (AlarmDialogFragmentNew) builder.build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Video Dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildNoCameraDialogFragment(DialogListener listener, int requestCode)
    {
        // No title and a single OK button. Request code and listener come from the caller.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(R.string.no_available_camera)
                .positiveButton(R.string.okay).build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Geo Services Dialog
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmDialogFragmentNew buildGeoServicesLocationRequestDialogFragment(DialogListener listener,
            int requestCode,
            Context context,
            boolean isEnablingGeoServices,
            final String turnOnExtra,
            List<GeoServicesFeature> upsellingFeatures)
    {
        // These three values are assigned in exactly one branch of the if/else below, so each path
        // must set all of them before the builder uses them.
        int titleId;
        String message;
        int positiveButtonId;

        if (isEnablingGeoServices)
        {
            titleId = R.string.location_dialog_confirmation_message_turn_on_subject;

            // The generic turn-on body is formatted with a fixed name string as its format
            // argument. A newline is then appended so that a blank line separates the body from
            // the feature list.
            StringBuilder messageBuilder = new StringBuilder(context.getString(R.string.location_dialog_confirmation_message_turn_on_body_generic, "Acme"));
            messageBuilder.append("\n");

            // Adds each upselling feature on its own line with a bullet and space prefix. With
            // features A and B the message reads body, blank line, "• A", "• B". An empty list
            // leaves the body followed by one trailing newline, and a null list throws
            // NullPointerException in the for-each.
            for (GeoServicesFeature platformFeature : upsellingFeatures)
            {
                messageBuilder.append("\n")
                        .append("\u2022 ")
                        .append(platformFeature.getFeatureName());
            }

            message = messageBuilder.toString();

            positiveButtonId = R.string.location_dialog_confirmation_button_positive_turn_on;
        } else
        {
            titleId = R.string.location_dialog_confirmation_message_turn_off_subject;
            // The turn-off branch uses only resource text; the upselling feature list is not read
            // in this branch.
            message = context.getString(R.string.location_dialog_confirmation_message_turn_off_body);
            positiveButtonId = R.string.location_dialog_confirmation_button_positive_turn_off;
        }

        // Stores which branch was taken under the caller-chosen key turnOnExtra. The Bundle is
        // then attached through extraArgs, so the dialog carries whether it was built for turning
        // geo services on or off.
        Bundle messageExtras = new Bundle();
        messageExtras.putBoolean(turnOnExtra, isEnablingGeoServices);

        // Both branches build a non-cancelable dialog with a Cancel negative button. Only the
        // title, message and positive text differ.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(titleId)
                .message(message)
                .positiveButton(positiveButtonId)
                .negativeButton(R.string.cancel)
                .extraArgs(messageExtras)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildGeoServicesWrongPermissionDialogFragment(DialogListener listener,
            int requestCode,
            Context context,
            boolean isForMissingPermissions,
            boolean requiresLocation,
            boolean requiresActivityRecognition)
    {
        // Starts empty so that, when no permission flag matches, the code below only logs a
        // warning and the dialog is still built with an empty message.
        String message = "";

        // On the newer-version path, location and activity recognition are handled as separate
        // permissions. On the older path only requiresLocation is checked, and
        // requiresActivityRecognition is ignored. For example, below that version a request
        // needing only activity recognition ends in the warning branch with an empty message.
        if (VersionUtils.isVersionAtLeast10())
        {
            // The combined case is checked first. Otherwise a request needing both permissions
            // would match the location-only branch.
            if (requiresLocation && requiresActivityRecognition)
            {
                if (isForMissingPermissions)
                {
                    // In each branch, isForMissingPermissions chooses between the plain
                    // explanation and the "_in_settings" variant of the same text.
                    message = context.getString(R.string.location_dialog_required_permissions_explanation_10_and_higher);
                } else
                {
                    message = context.getString(R.string.location_dialog_required_permissions_explanation_10_and_higher_in_settings);
                }
            } else if (requiresLocation)
            {
                if (isForMissingPermissions)
                {
                    message = context.getString(R.string.location_dialog_required_location_permission_explanation);
                } else
                {
                    message = context.getString(R.string.location_dialog_required_location_permission_explanation_in_settings);
                }

            } else if (requiresActivityRecognition)
            {
                if (isForMissingPermissions)
                {
                    message = context.getString(R.string.location_dialog_required_activity_permission_explanation);
                } else
                {
                    message = context.getString(R.string.location_dialog_required_activity_permission_explanation_in_settings);
                }
            } else
            {
                // Reached when neither permission is required. It logs through BaseLogger.w but
                // still falls through to build the dialog.
                BaseLogger.w("Wrong-permission dialog being shown when required permissions are granted");
            }
        } else
        {
            if (requiresLocation)
            {
                if (isForMissingPermissions)
                {
                    message = context.getString(R.string.location_dialog_required_permissions_explanation);
                } else
                {
                    message = context.getString(R.string.location_dialog_required_permissions_explanation_in_settings);
                }
            } else
            {
                BaseLogger.w("Wrong-permission dialog being shown when required permissions are granted");
            }
        }

        // isForMissingPermissions also chooses the positive button: "turn on" when permissions are
        // missing, otherwise go to settings. This keeps the button consistent with the message
        // variant chosen above.
        AlarmDialogFragmentNew.Builder dialogBuilder =
                new AlarmDialogFragmentNew.Builder(listener, requestCode)
                        .title(R.string.location_dialog_location_access_required_title)
                        .positiveButton(isForMissingPermissions ? R.string.location_dialog_turn_on : R.string.permission_go_to_settings)
                        .negativeButton(R.string.cancel)
                        .message(message)
                        .cancelable(false);
        // Non-cancelable, so the user must pick the positive button or Cancel.
        return dialogBuilder.build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Generic
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static AlarmDialogFragmentNew buildTurnOnOffSystemFailureDialog(DialogListener listener, int requestCode, boolean forOn)
    {
        // forOn picks a matching title and text pair: the on-failure strings when true, the
        // off-failure strings when false. Both outcomes share the Retry and cancel buttons.
        int title;
        int text;
        if (forOn)
        {
            title = R.string.cs_test_mode_on_fail_title;
            text = R.string.cs_test_mode_on_fail_text;
        } else
        {
            title = R.string.cs_test_mode_off_fail_title;
            text = R.string.cs_test_mode_off_fail_text;
        }
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(text)
                .positiveButton(R.string.cs_test_mode_retry)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .build();
    }

    public static AlarmDialogFragmentNew buildOutageMessageDialog(DialogListener listener, String message)
    {
        // Uses a fixed request code, 1845, instead of a caller-supplied one, so every outage
        // dialog built here carries that same code.
        return new AlarmDialogFragmentNew.Builder(listener, 1845)
                .message(message)
                .positiveButton(R.string.okay)
                .build();
    }

    public static Dialog buildTvLoginScreenDialog(View rootView, String message, String positiveButtonText, View.OnClickListener positiveButtonClickListener, String negativeButtonText, View.OnClickListener negativeButtonClickListener)
    {
        // A plain android Dialog rather than a fragment, themed as full screen without a title bar
        // and created on the root view's context.
        Dialog tvLoginScreenDialog = new Dialog(rootView.getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        // The layout must be set before the findViewById calls below, otherwise those lookups
        // would have no views to find.
        tvLoginScreenDialog.setContentView(R.layout.tv_login_screen_dialog);
        // With setCancelable(false), the back key does not dismiss the dialog; only the two button
        // listeners supplied by the caller can act on it.
        tvLoginScreenDialog.setCancelable(false);

        // Set the window background to the login drawable
        if (tvLoginScreenDialog.getWindow() != null)
        {
            // The background is replaced only when getWindow() returns a window; without one the
            // layout is shown on the theme's default background.
            tvLoginScreenDialog.getWindow().setBackgroundDrawableResource(R.drawable.tv_login_background);
        }

        TextView messageBodyTV = tvLoginScreenDialog.findViewById(R.id.tv_dialog_message);
        // The message text, the button labels and the click listeners all come from the caller;
        // this method only wires them to the layout's views.
        messageBodyTV.setText(message);

        Button positiveButton = tvLoginScreenDialog.findViewById(R.id.tv_dialog_positive_button);
        positiveButton.setText(positiveButtonText);
        // The caller's click listener is attached directly. Nothing here dismisses the dialog on
        // click, so dismissing is left to that listener.
        positiveButton.setOnClickListener(positiveButtonClickListener);

        Button negativeButton = tvLoginScreenDialog.findViewById(R.id.tv_dialog_negative_button);
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(negativeButtonClickListener);

        // Each time the dialog is shown, focus moves to the positive button, so key navigation
        // starts from that button.
        tvLoginScreenDialog.setOnShowListener(dialogInterface -> positiveButton.requestFocus());
        return tvLoginScreenDialog;
    }

    public static AlarmDialogFragmentNew buildOverrideDNDRequestDialog(DialogListener listener, int requestCode)
    {
        // Fixed title and message with a go-to-settings positive button and Cancel. Cancelability
        // is left at the builder default.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.override_dnd_dialog_title)
                .message(R.string.override_dnd_dialog_message)
                .positiveButton(R.string.permission_go_to_settings)
                .negativeButton(R.string.cancel)
                .build();
    }

    public static DialogFragment buildEnableWebViewDialog(DialogListener listener, int requestCode, boolean isWebViewActivity, boolean isCancelable)
    {
        // Both flags travel with the dialog through extraArgs under fixed string keys.
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_DISABLED_WEBVIEW_ACTIVITY", isWebViewActivity);
        // Stored as the inverse of isCancelable, so a non-cancelable dialog is flagged as account
        // setup and a cancelable one is not.
        bundle.putBoolean("EXTRA_IS_ACCOUNT_SETUP", !isCancelable);

        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode).title(R.string.enable_webview_title)
                .message(R.string.enable_webview)
                .positiveButton(R.string.permission_go_to_settings)
                .extraArgs(bundle)
                .cancelable(isCancelable);

        // The dismiss button is added only for the cancelable variant. A non-cancelable dialog
        // therefore offers only the settings button, and the user cannot close it without pressing
        // that button.
        if (isCancelable)
        {
            builder.negativeButton(R.string.generic_dialog_dismiss_dismiss);
        }

        return builder.build();
    }

    public static AlarmDialogFragmentNew buildSimpleErrorDialog(DialogListener listener, int requestCode, String message)
    {
        // Message-only dialog with a single OK button and no title.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(message)
                .positiveButton(R.string.okay)
                .build();
    }

    public static AlarmDialogFragmentNew buildCustomImageDialog(String tag, int requestCode, String title, int imageResource, String message, int positiveBtnResId, int negativeBtnResId, boolean isCancelable)
    {
        // Forwards all eight arguments, including the cancelable flag and both button resources,
        // to CustomImageDialog.newInstance in the same order.
        return CustomImageDialog.newInstance(tag, requestCode, title, imageResource, message, positiveBtnResId, negativeBtnResId, isCancelable);
    }

    public static AlarmDialogFragmentNew buildImageSensorPeekInDialog(DialogListener listener, Resources resources, ArrayList<ImageSensorCameraItem> cameraItems, int remainingUploads) {
        String header = resources.getString(R.string.card_image_sensor_peek_in_dialog_title);
        // Formats the remaining upload count into the subheader with String.format, which uses the
        // default locale.
        String subheader = String.format(resources.getString(R.string.peek_in_uploads_remaining_format), remainingUploads);
        // Joins header and subheader with a newline so the title renders on two lines.
        SpannableString title = new SpannableString(header + "\n" + subheader);
        // Shrinks the text after the first newline to 70%. For example, with a 7-char header and a
        // 14-char subheader the total length is 22, the newline sits at index 7, and the span
        // covers indices 8 to 22. If the header contains a newline itself, indexOf finds that one
        // first and the span starts inside the header.
        title.setSpan(new RelativeSizeSpan(0.7f), title.toString().indexOf("\n") + 1, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the cameras returned by ImageSensorUtils.getPeekableCameras reach the dialog. The
        // caller's list is passed in for filtering.
        ArrayList<ImageSensorCameraItem> filteredCameraItems = ImageSensorUtils.getPeekableCameras(cameraItems);
        // Fixed request code 0. The styled title is handed over as a SpannableString, so the size
        // span is kept.
        return ImageSensorPeekInDialog.newInstance(listener, 0, filteredCameraItems, title);
    }
}
