/*
 * Event-message card that takes its message id from the cached dashboard response. When a refresh
 * finds a valid id, it queues a details request and a stats request that records a view, and the
 * details response fills the card through updateView. Tapping the card records a click and opens a
 * web view for the message id. Tapping dismiss opens a single-choice dialog with tag 1; a positive
 * answer queues a dismiss request, whose response goes to dismissEvent. Invalidating also sets the
 * id in the cached dashboard response to -1, so later refreshes keep the card hidden.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.DismissEventMessageRequest;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.DismissEventMessageResponse;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.GetEventMessageDetailsRequest;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.GetEventMessageDetailsResponse;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.UpdateEventMessageStatsRequest;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class CardEventMessageFragment extends CardBaseMessageFragment {

    @Override
    public void onDialogFinished(int tag, int result, Intent intent) {
        // Tag 1 is the tag given to the builder in dismissClicked; a negative or other result does
        // nothing.
        if (tag == 1 && result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            int selection = intent.getIntExtra("selected_single_choice_item", -1);

            // A missing extra yields -1 and is skipped, so a dismiss request is only sent for a
            // real choice.
            if (selection > -1) {
                // The flag is selection > 0: choice 0, not relevant, sends false, and choice 1,
                // not interested, sends true.
                DismissEventMessageRequest request = new DismissEventMessageRequest(getSelectedCustomerId(),
                        getMessageId(), selection > 0);
                request.setListener(new BaseModelRequestListener<>(request,
                        getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
        }
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new EventMessageDashboardCard();
    }

    @Override
    public boolean isUpdateRelevant(String action) {
        // Only details and dismiss responses reach doHandleUpdate; responses to the stats request
        // are not handled by this card.
        return GetEventMessageDetailsRequest.class.getCanonicalName().equals(action) ||
                DismissEventMessageRequest.class.getCanonicalName().equals(action);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, final Bundle requestExtras) {
        if (response instanceof GetEventMessageDetailsResponse) {
            updateView(((GetEventMessageDetailsResponse) response).getEventMessageItem());
        } else if (response instanceof DismissEventMessageResponse) {
            dismissEvent(response.isSuccess());
        }
    }

    @Override
    protected void invalidateMessage() {
        super.invalidateMessage();

        // Without a cached dashboard response only the local id is cleared.
        GetDashboardResponse dbResponse = getCachedResponse(GetDashboardResponse.class);

        if (dbResponse != null) {
            dbResponse.setEventMessageId(-1);
        }
    }

    @Override
    protected void dismissClicked() {
        // Builder tag 1 is what onDialogFinished checks; the first option starts preselected, so a
        // plain submit sends choice 0.
        AlarmDialogFragmentNew dialogFragment = new AlarmDialogFragmentNew.Builder(this,
                1)
                .title(R.string.event_message_dismiss_dialog_title)
                .singleChoiceItems(new String[]{getString(R.string.event_message_dismiss_dialog_not_relevant),
                        getString(R.string.event_message_dismiss_dialog_not_interested)})
                .setSelectedSingleChoiceItem(0)
                .positiveButton(R.string.tfa_dialog_submit)
                .negativeButton(R.string.generic_dialog_cancel_button_negative).build();
        showFragmentDialog(dialogFragment);
    }

    @Override
    protected void learnMoreClicked() {
        // Records a click only, not a view.
        updateEventMessageStats(false, true);
        startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.EVENT_MESSAGE_DETAIL,
                Integer.toString(getMessageId()), -1), true);
    }

    @Override
    protected void sendMessageDetailsRequest() {
        GetEventMessageDetailsRequest request = new GetEventMessageDetailsRequest(getSelectedCustomerId(),
                getMessageId());
        request.setListener(new BaseModelRequestListener<>(request,
                getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);

        // A view is recorded each time details are requested, that is on every refresh that finds
        // a valid id.
        updateEventMessageStats(true, false);
    }

    @Override
    protected int getUpdatedMessageId() {
        // With no cached dashboard response, -1 is returned and the card is hidden.
        GetDashboardResponse dbResponse = getCachedResponse(GetDashboardResponse.class);

        if (dbResponse != null) {
            return dbResponse.getEventMessageId();
        } else {
            return -1;
        }
    }

    /**
     * Updates server with the current event message's stats.
     *
     * @param viewUpdateNeeded  If true, try to send and update to the server regarding a View.
     * @param clickUpdateNeeded If true, try to send and update to the server regarding a Click.
     */
    private void updateEventMessageStats(boolean viewUpdateNeeded, boolean clickUpdateNeeded) {
        UpdateEventMessageStatsRequest emsRequest = new UpdateEventMessageStatsRequest(
                getSelectedCustomerId(), getMessageId(), viewUpdateNeeded, clickUpdateNeeded);
        emsRequest.setListener(new BaseModelRequestListener<>(emsRequest, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(emsRequest);
    }
}
