/*
 * Runs a feedback form with a text box, cancel and apply buttons, and a link to support. Apply
 * queues a FeedBackEmailRequest for the selected customer. isUpdateRelevant lets only that
 * request's updates through, and doHandleUpdate then shows a toast and closes the form when a
 * FeedBackEmailResponse arrives. A text watcher enables and dims the apply button as the body
 * fills and empties, and onRetryDialogCanceled re-enables it after a failed send. All view fields
 * are assigned in onCreateView, so onViewCreated and every listener depend on it having run first.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.FeedBackEmailRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;
import com.sectoralarm.sectoradc.R;

public class SendFeedbackFragment extends AlarmFragment
{
    /**
     * These views are public and stay null until onCreateView has inflated the layout.
     */
    public TextView mCancel;
    public TextView mApply;
    public TextView mContactSupport;
    public EditText mEmailBody;


    /**
     * Opacity paired with the apply button's enabled state: half opacity while disabled, full
     * opacity while enabled.
     */
    private static float DISABLED_ALPHA = .5f;
    private static float ENABLED_ALPHA = 1f;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        super.onCreateView(aInflater, aContainer, aSavedInstanceState);

        BrandingManager brandingManager = getAlarmApplication().getBrandingManager();

        View  fragmentView = aInflater.inflate(R.layout.fragment_send_feedback, aContainer, false);

        mEmailBody = (EditText) fragmentView.findViewById(R.id.email_body_feedback);

        mContactSupport = (TextView) fragmentView.findViewById(R.id.contact_support_feedback);

        // setPaintFlags replaces the text's paint flags with the underline flag alone, so the
        // label reads as a link.
        mContactSupport.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mContactSupport.setTextColor(brandingManager.getActionColor());

        mContactSupport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaves the form for the support help web view, titled with the support menu
                // string, after the activity clears its back stack.
                getAlarmActivity().clearBackStack();

                startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support), true);
            }
        });

        mCancel = (TextView) fragmentView.findViewById(R.id.feedback_cancel_button);

        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden before finishing so it does not stay up over the screen
                // underneath.
                getAlarmActivity().hideKeyboard();
                finishFragment();
            }
        });

        mApply = (TextView) fragmentView.findViewById(R.id.feedback_apply_button);

        mApply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Make sure the api call always has an input
                String emailUsersFeedback = mEmailBody.getText().toString().isEmpty() ? "Customer provided no input" : mEmailBody.getText().toString();

                // The request is only queued here and the form stays open. The apply button is
                // disabled until the text changes or the send fails, so another tap does not queue a
                // second request.
                mApply.setEnabled(false);
                mApply.setAlpha(DISABLED_ALPHA);
                // The request carries the selected customer's id. Its result comes back through
                // doHandleUpdate, because isUpdateRelevant accepts this request's class name.
                FeedBackEmailRequest request = new FeedBackEmailRequest(getSelectedCustomerId(), emailUsersFeedback);
                request.setListener(new BaseModelRequestListener<FeedBackEmailResponse>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);

                getAlarmActivity().hideKeyboard();
            }
        });

        mEmailBody.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Apply is enabled only while the body has text. For example, deleting the last
                // character disables and dims it again. Any edit after a send re-enables it.
                if (mEmailBody.getText().length() > 0)
                {
                    mApply.setEnabled(true);
                    mApply.setAlpha(ENABLED_ALPHA);
                }
                else
                {
                    mApply.setEnabled(false);
                    mApply.setAlpha(DISABLED_ALPHA);
                }
            }

            // Required by TextWatcher and left empty, because only the final text matters.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });


        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The starting look is set here: apply is dimmed and cancel is fully opaque. Only alpha is
        // set; the enabled flag is left as the layout defines it.
        mApply.setAlpha(DISABLED_ALPHA);
        mCancel.setAlpha(ENABLED_ALPHA);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Updates for any other request class are ignored by this fragment.
        return FeedBackEmailRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void onRetryDialogCanceled(String requestClass)
    {
        // The send failed and was not retried, so the same feedback can be sent again.
        mApply.setEnabled(true);
        // Restores full opacity so the look matches the enabled state again.
        mApply.setAlpha(ENABLED_ALPHA);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T aResponse, Bundle aExtras)
    {
        // Other response types do nothing. On success the toast is posted through the
        // background-safe helper and the form closes, so it is dismissed only after the send is
        // confirmed.
        if (aResponse instanceof FeedBackEmailResponse)
        {
            showToastFromBackground(R.string.feedback_toast);
            finishFragment();
        }
    }

}
