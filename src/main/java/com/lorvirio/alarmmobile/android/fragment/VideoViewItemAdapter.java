/*
 * Shows each camera group as a page in a swiping video list, one holder per item, with the live
 * video presenter doing the actual binding and detach handling. createViewHolder picks camera or
 * doorbell set-up from the item's view type. onBindViewHolder records each holder in a set that
 * getBoundViewHolders exposes. The presenter, application object and two flags are fixed at
 * construction and handed to every new holder.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.HashSet;
import java.util.Set;

public class VideoViewItemAdapter extends CameraViewItemAdapter<VideoPageViewHolder, CameraGroupModel>
{
    private final MultipleLiveVideoPresenter mMultipleLiveVideoPresenter;
    // Set of currently bound view holders for this adapter.
    private Set<LiveVideoView> mBoundViewHolders;
    private final AlarmApplication mAlarmApplication;
    private boolean mShouldPlaySoundByDefault;
    private boolean mComingFromHomeADT;

    VideoViewItemAdapter(MultipleLiveVideoPresenter multipleLiveVideoPresenter, int layout, AlarmApplication alarmApplication, boolean shouldPlaySoundByDefault, boolean comingFromHomeADT)
    {
        super(layout);
        mMultipleLiveVideoPresenter = multipleLiveVideoPresenter;
        mAlarmApplication = alarmApplication;
        mShouldPlaySoundByDefault = shouldPlaySoundByDefault;
        mBoundViewHolders = new HashSet<>();
        mComingFromHomeADT = comingFromHomeADT;
    }

    /**
     * Returns the adapter's own set rather than a copy, so callers see holders bound later and any
     * change they make alters the adapter's record.
     */
    Set<LiveVideoView> getBoundViewHolders()
    {
        return mBoundViewHolders;
    }

    @Override
    public int getItemCount()
    {
        // A null item list counts as empty, and with a count of 0 the list never asks for a view
        // type or a bind, so the unguarded mItems uses below are not reached.
        return (mItems != null) ? mItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type is the enum's int value, which createViewHolder turns back into the enum
        // with fromInt.
        return mItems.get(position).getViewType().getValue();
    }

    @Override
    public VideoPageViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater)
    {
        switch (VideoViewHolderTypeEnum.fromInt(viewType))
        {
            // The default label falls into CAMERA, so a view type the enum does not recognise
            // still gets a camera holder.
            default:
            case CAMERA:
            {
                // The final argument is true only when the coming-from flag is set and the
                // presenter reports no streaming permission.
                VideoPageViewHolder holder = new VideoPageViewHolder(layoutInflater.inflate(mLayout, parent, false), mMultipleLiveVideoPresenter, mAlarmApplication, mShouldPlaySoundByDefault, VideoViewHolderTypeEnum.CAMERA, mComingFromHomeADT && !mMultipleLiveVideoPresenter.hasStreamingPermission());
                if (mMultipleLiveVideoPresenter.shouldAutoStartWhenSwiping())
                {
                    holder.updateRestartLayoutState(null, true);
                }
                return holder;
            }
            case DOORBELL:
            {
                VideoPageViewHolder holder = new VideoPageViewHolder(layoutInflater.inflate(mLayout, parent, false), mMultipleLiveVideoPresenter, mAlarmApplication, mShouldPlaySoundByDefault, VideoViewHolderTypeEnum.DOORBELL, mComingFromHomeADT && !mMultipleLiveVideoPresenter.hasStreamingPermission());
                if (mMultipleLiveVideoPresenter.shouldAutoStartWhenSwiping())
                {
                    // This branch differs from CAMERA only in the holder type and in passing
                    // false, not true, as the second argument here.
                    holder.updateRestartLayoutState(null, false);
                }
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(VideoPageViewHolder holder, int position)
    {
        // Retain our own references to the view holders that have been bound to adapter data.
        mBoundViewHolders.add(holder);
        // The holder is recorded before binding, and because the record is a HashSet a recycled
        // holder that is bound again is not added twice.
        CameraGroupModel model = mItems.get(position);
        mMultipleLiveVideoPresenter.onBindViewHolder(holder, model);
    }

    @Override
    public void onViewDetachedFromWindow(VideoPageViewHolder holder)
    {
        // The base class handles the detach first; only then is the presenter told.
        super.onViewDetachedFromWindow(holder);
        mMultipleLiveVideoPresenter.onViewDetachedFromWindow(holder);
    }
}
