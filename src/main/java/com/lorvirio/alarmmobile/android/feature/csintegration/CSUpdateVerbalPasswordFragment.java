/*
 * Builds the passcode screen from a layout, fills the field from the passcode argument when one is
 * given, and queues a load request on start until a load reply has been handled. The load reply
 * sets the length limits and the instruction text, and fills the passcode if the field is still
 * empty. Save checks the trimmed text against those limits and queues a save request. The save
 * reply toasts the outcome and, on success, closes the screen. Users without write permission get
 * a disabled field and no save button.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSVerbalPasscodeRequest;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSVerbalPasscodeResponse;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetCSVerbalPasscodeRequest;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

/**
 * Shows and changes the premise's verbal passcode at the central station: the passcode the
 * operator asks for when calling about an alarm. The passcode is loaded unless one was handed in,
 * checked against the central station's length limits, and saved.
 */
public class CSUpdateVerbalPasswordFragment extends AlarmFragment {

    /**
     * Argument key for a passcode to show before the load reply arrives; a null value means none.
     */
    private static final String ARG_PASSCODE = "ARG_PASSCODE";

    private ProgressBar mProgressBar;
    private View mContent;
    private TextView mInstructions;
    private TextInputLayout mPasscodeLayout;
    private EditText mPasscodeText;
    private Button mSaveButton;

    /**
     * Stays 0 until the load reply arrives, so before then any non-empty passcode passes the lower
     * bound.
     */
    private int mMinLength;
    /**
     * No upper bound until a reply gives a positive maximum.
     */
    private int mMaxLength = Integer.MAX_VALUE;
    /**
     * Set once a load reply is handled, so later starts of the same fragment instance do not load
     * again.
     */
    private boolean mLoaded;

    public static CSUpdateVerbalPasswordFragment newInstance(@Nullable String passcode) {
        CSUpdateVerbalPasswordFragment fragment = new CSUpdateVerbalPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PASSCODE, passcode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cs_update_verbal_password_fragment, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mContent = view.findViewById(R.id.verbal_password_content);
        mInstructions = view.findViewById(R.id.verbal_password_instructions);
        mPasscodeLayout = view.findViewById(R.id.verbal_password_layout);
        mPasscodeText = view.findViewById(R.id.verbal_password_text);
        mSaveButton = view.findViewById(R.id.verbal_password_save_button);

        // Without the permission, the field is disabled and save is hidden, so the screen is
        // read-only.
        boolean canWrite = hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
        mPasscodeText.setEnabled(canWrite);
        mSaveButton.setVisibility(canWrite ? View.VISIBLE : View.GONE);
        mSaveButton.setOnClickListener(v -> save());

        String passcode = getArguments() != null ? getArguments().getString(ARG_PASSCODE) : null;
        // A passed-in passcode shows at once, and the load reply keeps it, because that reply only
        // fills an empty field.
        if (passcode != null) {
            mPasscodeText.setText(passcode);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads again on each start until a reply has been handled, for example after leaving the
        // screen before the reply arrived.
        if (!mLoaded) {
            showProgress(true);
            GetCSVerbalPasscodeRequest request = new GetCSVerbalPasscodeRequest(getSelectedCustomerId());
            request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
        }
    }

    private void save() {
        String passcode = mPasscodeText.getText().toString().trim();
        // Checked after trimming, so a passcode of only spaces gets the empty-field error.
        if (BaseStringUtils.isNullOrEmpty(passcode)) {
            mPasscodeLayout.setError(getString(R.string.cs_empty_field_error));
            return;
        }
        // Example: with limits of 4 and 8, "123" and "123456789" are rejected with the error
        // naming both limits; with no limits loaded, only emptiness is checked.
        if (passcode.length() < mMinLength || passcode.length() > mMaxLength) {
            mPasscodeLayout.setError(getString(R.string.cs_verbal_passcode_length_error, mMinLength, mMaxLength));
            return;
        }
        // Clears any earlier error once the input passes.
        mPasscodeLayout.setError(null);
        getAlarmActivity().hideKeyboard();
        showProgress(true);
        SetCSVerbalPasscodeRequest request = new SetCSVerbalPasscodeRequest(getSelectedCustomerId(), passcode);
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only replies to the two passcode requests are handled, matched by the request's class
        // name.
        return GetCSVerbalPasscodeRequest.class.getCanonicalName().equals(requestClass)
                || SetCSVerbalPasscodeRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Progress is hidden for every reply, whichever request it answers.
        showProgress(false);
        // A missing bundle leaves requestClass null, so only a load reply can still be handled.
        String requestClass = extraData != null ? extraData.getString("REQUEST_CLASS") : null;
        if (response instanceof GetCSVerbalPasscodeResponse) {
            GetCSVerbalPasscodeResponse passcodeResponse = (GetCSVerbalPasscodeResponse) response;
            mLoaded = true;
            mMinLength = passcodeResponse.getMinPremisePasscodeLength();
            // A maximum of zero or less means no upper limit.
            mMaxLength = passcodeResponse.getMaxPremisePasscodeLength() > 0
                    ? passcodeResponse.getMaxPremisePasscodeLength() : Integer.MAX_VALUE;
            if (passcodeResponse.getInstructions() != null) {
                // Each instruction line shows on its own line.
                mInstructions.setText(TextUtils.join("\n", passcodeResponse.getInstructions()));
            }
            // Only an empty field is filled, so a passed-in passcode or text typed before the
            // reply is kept.
            if (passcodeResponse.getPasscode() != null && mPasscodeText.getText().length() == 0) {
                mPasscodeText.setText(passcodeResponse.getPasscode());
            }
        } else if (SetCSVerbalPasscodeRequest.class.getCanonicalName().equals(requestClass)) {
            // Success toasts and closes; a failure toasts the server's message, or a generic save
            // error when there is none, and leaves the screen open for another try.
            if (response.isSuccess()) {
                showToastFromBackground(R.string.cs_verbal_passcode_updated);
                finishFragment();
            } else if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
                showToastFromBackground(response.getErrorMessage());
            } else {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
    }

    private void showProgress(boolean show) {
        // Before onCreateView the views are null, so the call does nothing.
        if (mProgressBar != null) {
            // The content is hidden while progress shows, and shown again when progress hides.
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            mContent.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.cs_verbal_passcode;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
