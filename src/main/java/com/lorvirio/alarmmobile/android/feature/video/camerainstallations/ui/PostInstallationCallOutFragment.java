/*
 * A post-installation step that offers call-out notifications for a just-installed camera. Title,
 * description, image and optional footer come from a page item in the arguments. The switch
 * reports each change to the presenter, which may call back to turn on push notifications, relabel
 * the switch or log analytics. The switch is checked in onViewCreated, after its listener is
 * attached. The presenter key carries the camera identifier, so it differs from camera to camera.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepCallOutPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepCallOutPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.sectoralarm.sectoradc.R;

public class PostInstallationCallOutFragment extends BasePostInstallationStepFragment<PostInstallationStepCallOutClient, PostInstallationStepCallOutView, PostInstallationStepCallOutPresenter>
        implements PostInstallationStepCallOutView
{
    private CompoundButton mEnableSwitch;

    /**
     * The step index goes in under "EXTRA_POSITION". createPresenter and getPresenterKey read
     * these same keys back.
     */
    public static PostInstallationCallOutFragment newInstance(SharedInstallingCamera sharedInstallingCamera, int step,
                                                             PostInstallationStepNotificationPageItem item)
    {
        final Bundle b = new Bundle();
        b.putParcelable("EXTRA_CAMERA", sharedInstallingCamera);
        b.putInt("EXTRA_POSITION", step);
        b.putParcelable("EXTRA_NOTIFICATION_PAGE_ITEM", item);

        final PostInstallationCallOutFragment newFrag = new PostInstallationCallOutFragment();
        newFrag.setArguments(b);

        return newFrag;
    }

    @Override
    public PostInstallationStepCallOutPresenter createPresenter()
    {
        PostInstallationStepNotificationPageItem pageItem = getArguments().getParcelable("EXTRA_NOTIFICATION_PAGE_ITEM");
        return new PostInstallationStepCallOutPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager(),
                (SharedInstallingCamera) getArguments().getParcelable("EXTRA_CAMERA"),
                getArguments().getInt("EXTRA_POSITION"),
                pageItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.callout_fragment, container, false);

        Bundle args = getArguments();
        // This branch is the only place mEnableSwitch is assigned. onViewCreated depends on it
        // having run, so the fragment must be built through newInstance.
        if (args != null)
        {
            PostInstallationStepNotificationPageItem pageItem = args.getParcelable("EXTRA_NOTIFICATION_PAGE_ITEM");

            TextView title = v.findViewById(R.id.camera_installations_header_title);
            title.setVisibility(View.VISIBLE);
            title.setText(pageItem.getTitleResId());

            TextView description = v.findViewById(R.id.camera_installations_header_desc);
            description.setVisibility(View.VISIBLE);
            description.setText(pageItem.getDescriptionResId());

            TextView footer = v.findViewById(R.id.notification_page_footer);
            // Without a footer, the footer view keeps whatever text the layout gives it.
            if (pageItem.hasFooter())
            {
                footer.setText(pageItem.getFooterResId());
            }

            ImageView img = v.findViewById(R.id.call_out_image);
            img.setImageResource(pageItem.getImageResId());

            mEnableSwitch = v.findViewById(R.id.call_out_notification_switch);
            // The listener is attached before onViewCreated checks the switch. If the switch
            // starts unchecked, that initial check reaches the presenter as onCheckChanged(true).
            mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    getPresenter().onCheckChanged(isChecked);
                }
            });
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Defaults the switch to on every time the view is created, whatever state it had before.
        mEnableSwitch.setChecked(true);
    }

    @Override
    public void turnOnPushNotifications()
    {
        getApplicationInstance().getPushManager().togglePushNotifications(true, false, null, null);
    }

    @Override
    public void setToggleText(@StringRes int resId)
    {
        mEnableSwitch.setText(resId);
    }

    @Override
    public void trackCallOut(String callOutText)
    {
        CameraInstallationsAnalyticsLogger.trackCallOut(callOutText);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        // On a lost connection only the menu button is re-enabled here. The request itself is not
        // resent by this method.
        enableMenuButton();
    }

    @NonNull
    @Override
    public String getPresenterKey()
    {
        SharedInstallingCamera camera = getArguments().getParcelable("EXTRA_CAMERA");
        // Appends the camera identifier to the base key. Two cameras at the same step get
        // different keys, for example base key plus "A" and plus "B".
        return super.getPresenterKey() + camera.getIdentifier();
    }
}
