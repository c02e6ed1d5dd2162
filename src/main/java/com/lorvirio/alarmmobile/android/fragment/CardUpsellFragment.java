/*
 * Dashboard card for an upsell offer, built on the shared message-card flow of its base class. It
 * loads offer details by queueing a details request for the selected customer and the current
 * message id, and it reacts only to responses from that request and from the dismiss request.
 * Dismissing first asks the user for a reason in a single-choice dialog. The dialog's result comes
 * back through onDialogFinished, which queues the dismiss request; that request's response ends in
 * the base dismissEvent. The offer id is read from the cached dashboard response, and invalidating
 * the message resets that cached id to -1.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.eventmessage.fragment.CardBaseMessageFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DismissUpsellOfferRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetUpsellOfferDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class CardUpsellFragment extends CardBaseMessageFragment {

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one dismissClicked passes to the dialog builder; other codes are
        // ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // The default -1 is used when the extra is missing, and then nothing is sent.
                    // The index follows the two items built in dismissClicked: 0 is the
                    // not-relevant reason and 1 is the not-interested reason, so the flag passed
                    // below is true only for index 1.
                    int choice = data.getIntExtra("selected_single_choice_item", -1);
                    if (choice > -1) {
                        DismissUpsellOfferRequest dismissUpsellOfferRequest = new DismissUpsellOfferRequest(getSelectedCustomerId(), getMessageId(), choice > 0);
                        dismissUpsellOfferRequest.setListener(new BaseModelRequestListener<>(dismissUpsellOfferRequest, getApplicationInstance()));
                        getApplicationInstance().getRequestProcessor().queueRequest(dismissUpsellOfferRequest);
                    }
                }
                break;
        }
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new UpsellDashboardCard();
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Updates are matched by the canonical class name of the request that produced them, so
        // only these two requests reach doHandleUpdate.
        return GetUpsellOfferDetailsRequest.class.getCanonicalName().equals(requestClass) ||
                DismissUpsellOfferRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle args) {
        if (response instanceof GetUpsellOfferDetailsResponse) {
            super.updateView(((GetUpsellOfferDetailsResponse)response).getUpsellOfferItem());
        }
        else if (response instanceof DismissUpsellOfferResponse) {
            // A dismiss response hands its success flag to the base dismissEvent.
            super.dismissEvent(((DismissUpsellOfferResponse)response).isSuccess());
        }
    }

    @Override
    protected void dismissClicked() {

        String whyText = getString(R.string.upsell_dismiss_dialog_title) + "\n" + getString(R.string.upsell_dismiss_dialog_body);
        SpannableString whySpannableString = new SpannableString(whyText);
        // The 0.6 size span covers only the body. It starts one character after the first newline,
        // so for a 4-character title it starts at index 5 and runs to the end of the text.
        whySpannableString.setSpan(new RelativeSizeSpan(.6f), whyText.indexOf("\n") + 1, whyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlarmDialogFragmentNew upsellDialogFragment = new AlarmDialogFragmentNew.Builder(this, 1)
                .title(whySpannableString)
                .singleChoiceItems(new String[]{
                        getString(R.string.upsell_dismiss_dialog_not_relevant),
                        getString(R.string.upsell_dismiss_dialog_not_interested)
                })
                .setSelectedSingleChoiceItem(0)
                .positiveButton(R.string.tfa_dialog_submit)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .build();
        this.showFragmentDialog(upsellDialogFragment);
    }

    @Override
    protected void learnMoreClicked() {
        startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.UPSELL_OFFER_DETAIL,
                Integer.toString(getMessageId()), R.string.menu_upsell), true);
    }

    @Override
    protected int getUpdatedMessageId() {
        // Returns -1 when no dashboard response is cached, which is the same value
        // invalidateMessage writes back.
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if(dashboardResponse != null) {
            return dashboardResponse.getUpsellOfferId();
        } else {
            return -1;
        }
    }

    @Override
    protected void sendMessageDetailsRequest() {
        GetUpsellOfferDetailsRequest offerDetailsRequest = new GetUpsellOfferDetailsRequest(getSelectedCustomerId(), getMessageId());
        offerDetailsRequest.setListener(new BaseModelRequestListener<>(offerDetailsRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(offerDetailsRequest);
    }

    @Override
    protected void invalidateMessage() {
        super.invalidateMessage();

        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if(dashboardResponse != null) {
            // Clearing the cached id makes getUpdatedMessageId return -1 afterwards, even while
            // the dashboard response stays cached.
            dashboardResponse.setUpsellOfferId(-1);
        }
    }
}
