/*
 * Shows a fixed, server-supplied title, text and image for one post-installation step. The three
 * values are taken in the constructor and never change. onViewCreated runs the base class's setup
 * first, then pushes them into the view when one exists.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepSimpleTextImageView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Post-installation step that only shows a title, a text and an animated image sent by the server.
 */
public class PostInstallationStepSimpleTextImagePresenterImpl
        extends BasePostInstallationStepPresenterImpl<PostInstallationStepSimpleTextImageView, AlarmNoClient> {

    /**
     * Set once in the constructor; any of the three may be null, and onViewCreated handles that
     * case.
     */
    private final String mImageLocation;
    private final String mText;
    private final String mTitle;

    public PostInstallationStepSimpleTextImagePresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager,
                                                            SharedInstallingCamera camera, int position,
                                                            String imageLocation, String text, String title) {
        super(application, msaManager, camera, position);
        mImageLocation = imageLocation;
        mText = text;
        mTitle = title;
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        PostInstallationStepSimpleTextImageView view = getView();
        // Without a view there is nothing to fill.
        if (view == null) {
            return;
        }
        // A null title or text becomes empty text, so the view never receives null for either.
        view.setTitle(mTitle == null ? "" : mTitle);
        view.setText(mText == null ? "" : mText);
        // loadImage is called only for a non-null, non-empty location.
        if (!BaseStringUtils.isNullOrEmpty(mImageLocation)) {
            view.loadImage(mImageLocation);
        }
    }
}
