/*
 * Wraps an ExoPlayer PlayerView with its own controls off, so a tap anywhere on the view becomes a
 * play/pause toggle on the DSManager that attached it; attach hands in the manager and player, and
 * detach drops both.
 */
package com.lorvirio.module.dsplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Shows the daily summary video. A tap toggles play and pause through the DSManager it is
 * attached to.
 */
public class DSPlayerView extends FrameLayout
{
    private final PlayerView mPlayerView;
    private DSManager mManager;

    public DSPlayerView(Context context)
    {
        this(context, null);
    }

    public DSPlayerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DSPlayerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mPlayerView = new PlayerView(context);
        mPlayerView.setUseController(false);
        addView(mPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Taps before attach or after detach do nothing.
        setOnClickListener(v -> {
            if (mManager != null)
            {
                mManager.togglePlayPause();
            }
        });
    }

    void attach(DSManager manager, Player player)
    {
        mManager = manager;
        mPlayerView.setPlayer(player);
    }

    void detach()
    {
        mManager = null;
        // DSManager.release calls this before releasing the player, so the view is no longer bound
        // to it.
        mPlayerView.setPlayer(null);
    }
}
