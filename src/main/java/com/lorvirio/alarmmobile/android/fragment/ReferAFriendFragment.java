/*
 * Shows a refer-a-friend page and lets the user share an invitation from it. On start, the page is
 * filled from a cached response, and a fresh request is queued when the cache needs refreshing and
 * a customer is selected. The result comes back through isUpdateRelevant and doHandleUpdate and
 * fills the same views. The button opens a share chooser with the email subject and HTML body
 * taken from the last response.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetReferAFriendRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;
import com.sectoralarm.sectoradc.R;

public class ReferAFriendFragment extends AlarmFragment {

    private ImageView mRaFIcon;
    private TextView mRaFMessage;
    private TextView mRaFTtile;
    private TextView mRaFButton;
    private String mEmailMessage;
    private String mEmailSubject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.refer_a_friend_fragment, container, false);

        mRaFIcon = rootView.findViewById(R.id.refer_a_friend_icon);
        mRaFTtile = rootView.findViewById(R.id.refer_a_friend_message_title);
        mRaFButton = rootView.findViewById(R.id.refer_a_friend_button);
        mRaFMessage = rootView.findViewById(R.id.refer_a_friend_message);

        mRaFButton.setText(R.string.menu_refer_a_friend);
        mRaFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmailApp();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached data is shown first, so the page has content while a refresh, if one is needed,
        // is queued.
        GetReferAFriendResponse response = getCachedResponse(GetReferAFriendResponse.class);
        if(response != null) {
            setReferAFriendViews(response);
        }
        if (shouldRefreshCachedResponse(GetReferAFriendResponse.class)) {
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        int customerId = getSelectedCustomerId();
        // A customer id of -1 means no customer is selected, and no request is queued.
        if(customerId != -1) {
            GetReferAFriendRequest request = new GetReferAFriendRequest(customerId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    public void openEmailApp(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
        // The body is sent as HTML-parsed text; before any response has arrived, it is empty.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mEmailMessage != null ? mEmailMessage : ""));
        startActivity(Intent.createChooser(intent, getString(R.string.refer_a_friend_text_on_card)));
    }

    public void setReferAFriendViews(GetReferAFriendResponse response){
        mRaFTtile.setText(response.getFeaturePageTitle());
        mRaFMessage.setText(response.getFeaturePageMessage());
        // The image value is a drawable resource name, looked up in this app's package; an empty
        // name keeps the icon from the layout.
        if(response.getDealerImage().length() > 0){
            mRaFIcon.setImageResource(getResources().getIdentifier(response.getDealerImage(), "drawable", getActivity().getPackageName()));
        }
        mEmailSubject = response.getEmailSubject();
        mEmailMessage = response.getEmailMessage();
    }

    @Override
    public boolean isUpdateRelevant(String updateTag) {
        // Accepts only updates tagged with the canonical name of the refer-a-friend request class.
        return updateTag.equals(GetReferAFriendRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // The cast assumes the response comes from the request that isUpdateRelevant matched.
        GetReferAFriendResponse betterResponse = (GetReferAFriendResponse) response;
        setReferAFriendViews(betterResponse);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_refer_a_friend;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

}
