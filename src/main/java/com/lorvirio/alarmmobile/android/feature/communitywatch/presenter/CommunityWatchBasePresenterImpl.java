/*
 * Gives community-watch presenters a shared list of presentables and starts a refresh whenever the
 * presenter starts. Subclasses fill and read the list through getPresentableList, which returns
 * the field itself, so changes made by a subclass stay in the list across calls.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter;

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchBasePresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

/**
 * Base presenter implementation
 */
public abstract class CommunityWatchBasePresenterImpl<V extends AlarmView, C extends AlarmClient, I extends CommunityWatchBasePresentable> extends AlarmPresenterImpl<V, C> implements AlarmPresenter<V, C> {

    private ArrayList<I> mPresentableList;

    public CommunityWatchBasePresenterImpl(AlarmApplication application) {
        super(application);

        mPresentableList = new ArrayList<>();
    }

    public CommunityWatchBasePresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager) {
        super(application, msaManager);

        mPresentableList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after the base class's own start handling, so a refresh begins each time onStart is
        // called.
        doRefreshCalled();
    }

    protected ArrayList<I> getPresentableList() {
        return mPresentableList;
    }

}
