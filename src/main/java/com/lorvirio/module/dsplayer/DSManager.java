/*
 * Plays a JSON list of video clips back to back through one ExoPlayer and reports what happens to
 * listeners. initialize builds the player, hands it to the player view and links the scrubber.
 * setPlayList and prependPlaylist parse the JSON into URIs in mClips, and loadClips pushes those
 * URIs to the player as media items. The player is prepared on the first play, resume or scrub, or
 * right away when prefetch is set. A player listener turns ExoPlayer callbacks into playlist and
 * clip events, and a main-thread runnable polls the position to move the scrubber.
 */
package com.lorvirio.module.dsplayer;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lorvirio.module.dsplayer.listeners.DSErrorListener;
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plays a daily summary: a playlist of video clips given as JSON, shown in a DSPlayerView with a
 * DSScrubberView as its timeline. The JSON is an array of clips, or an object holding that array
 * (under "clips", "events", "items" or "playlist"); a clip is its URL or an object with "url"
 * (also "uri", "clipUrl", "videoUrl"). Call from the main thread.
 */
public class DSManager
{
    /**
     * Extras key: true to load the clips as soon as the playlist is read, before play.
     */
    public static final String EXTRA_VIDEO_CLIP_PREFETCH = "VIDEO_CLIP_PREFETCH";

    /**
     * Object keys tried in this order for the clip array; both capitalisations are listed because
     * JSONObject key lookup is case-sensitive.
     */
    private static final String[] LIST_KEYS = { "clips", "Clips", "events", "Events", "items", "Items", "playlist", "Playlist" };
    /**
     * Clip object keys tried in order; the first key present wins, even if a later one also
     * exists.
     */
    private static final String[] URL_KEYS = { "url", "Url", "URL", "uri", "Uri", "clipUrl", "ClipUrl", "videoUrl", "VideoUrl" };
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the clip order; the player's media items and the scrubber's clip count are rebuilt
     * from it in loadClips.
     */
    private final List<Uri> mClips = new ArrayList<>();

    /**
     * Null before initialize and after release; the public methods check it and do nothing while
     * it is null.
     */
    private SimpleExoPlayer mPlayer;
    private DSPlayerView mPlayerView;
    private DSScrubberView mScrubberView;
    private DSPlayListListener mPlayListListener;
    private DSErrorListener mErrorListener;
    private boolean mPrefetch;
    /**
     * True once prepare() has run for the current media items; cleared on a new load, on release
     * and after a player error, so the next play prepares again.
     */
    private boolean mPrepared;
    /**
     * True after playback has begun since the last load, stop or end; lets onPlayListStarted fire
     * once per run and mutes media-item transitions before the first play.
     */
    private boolean mStarted;
    /**
     * Window index of the clip last sent to onEventStarted; -1 means none is open, so no
     * onEventEnded is owed.
     */
    private int mCurrentClip = -1;

    /**
     * Each run moves the scrubber and posts itself again only while the player is playing, so it
     * ends on pause without being removed; onIsPlayingChanged starts it again.
     */
    private final Runnable mProgressUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            updateScrubber();

            if (mPlayer != null && mPlayer.isPlaying())
            {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public DSManager()
    {
    }

    /**
     * Attaches the views and listeners and reads playlistJson (which may be null, to set it later
     * with setPlayList).
     */
    public void initialize(String playlistJson, DSPlayerView playerView, DSScrubberView scrubberView,
                           DSPlayListListener playListListener, DSErrorListener errorListener, Bundle extras)
    {
        // Drops any earlier player and detaches earlier views, so a second initialize does not
        // keep two players; release does not clear mClips.
        release();

        mPlayerView = playerView;
        mScrubberView = scrubberView;
        mPlayListListener = playListListener;
        mErrorListener = errorListener;
        // Prefetch is off when extras is null or lacks the key.
        mPrefetch = extras != null && extras.getBoolean(EXTRA_VIDEO_CLIP_PREFETCH, false);

        mPlayer = new SimpleExoPlayer.Builder(playerView.getContext()).build();
        mPlayer.addListener(new PlayerListener());

        playerView.attach(this, mPlayer);

        if (scrubberView != null)
        {
            scrubberView.attach(this);
        }

        // With null JSON nothing is parsed and no PLAYLIST_INVALID is sent.
        if (playlistJson != null)
        {
            setPlayList(playlistJson);
        }
    }

    /**
     * Replaces the playlist.
     */
    public void setPlayList(String playlistJson)
    {
        // On a parse failure the current playlist and player stay as they were; the error listener
        // has already been told.
        List<Uri> clips = parsePlaylist(playlistJson);

        if (clips == null)
        {
            return;
        }

        mClips.clear();
        mClips.addAll(clips);
        // Resetting these makes the next playback send onPlayListStarted and onEventStarted
        // afresh, with no onEventEnded for a clip of the old list.
        mCurrentClip = -1;
        mStarted = false;
        loadClips();
    }

    /**
     * Puts the clips of playlistJson ahead of the current ones (an earlier day).
     */
    public void prependPlaylist(String playlistJson)
    {
        List<Uri> clips = parsePlaylist(playlistJson);

        if (clips == null)
        {
            return;
        }

        // Clips go in at the front, so the old clips' indices shift: 3 new clips before 5 old ones
        // turn old clip 0 into clip 3, and all 8 are loaded again.
        mClips.addAll(0, clips);
        mCurrentClip = -1;
        mStarted = false;
        loadClips();
    }

    /**
     * Plays from the start of clip index.
     */
    public void play(int index)
    {
        if (mPlayer == null || mClips.isEmpty())
        {
            return;
        }

        // Prepares first, so playing works without prefetch.
        ensurePrepared();
        // The index is clamped to the clip range: with 4 clips, -2 plays clip 0 and 9 plays clip
        // 3.
        mPlayer.seekTo(Math.max(0, Math.min(index, mClips.size() - 1)), 0);
        mPlayer.play();
    }

    public void pause()
    {
        if (mPlayer != null)
        {
            mPlayer.pause();
        }
    }

    public void resume()
    {
        if (mPlayer != null && !mClips.isEmpty())
        {
            ensurePrepared();
            mPlayer.play();
        }
    }

    /**
     * Stops and goes back to the start; the playlist is kept.
     */
    public void stop()
    {
        if (mPlayer != null)
        {
            // Pausing and seeking to the first clip keeps the media items and the prepared flag,
            // so resume can play without loading again.
            mPlayer.pause();
            mPlayer.seekTo(0, 0);
        }

        mStarted = false;
        mCurrentClip = -1;
        // A queued poller would move the thumb after the reset below, so it is removed.
        mHandler.removeCallbacks(mProgressUpdater);
        // Moves the thumb back to clip 0, since no poller will do it.
        updateScrubber();
    }

    public void release()
    {
        // The poller goes first so it cannot run against a released player, the views are detached
        // so taps and drags stop reaching this manager, and only then is the player released.
        mHandler.removeCallbacks(mProgressUpdater);

        if (mPlayerView != null)
        {
            mPlayerView.detach();
        }

        if (mScrubberView != null)
        {
            mScrubberView.detach();
        }

        if (mPlayer != null)
        {
            mPlayer.release();
        }

        // Views, listeners and the clip list are kept; only the player state is reset.
        mPlayer = null;
        mPrepared = false;
        mStarted = false;
        mCurrentClip = -1;
    }

    public boolean isPlaying()
    {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public int getClipCount()
    {
        return mClips.size();
    }

    /**
     * Called by the player view on a tap; it follows the player's live playing state and tells the
     * listener which action was taken after doing it.
     */
    void togglePlayPause()
    {
        if (mPlayer == null)
        {
            return;
        }

        if (mPlayer.isPlaying())
        {
            pause();

            if (mPlayListListener != null)
            {
                mPlayListListener.onPausePressed();
            }
        }
        else
        {
            resume();

            if (mPlayListListener != null)
            {
                mPlayListListener.onPlayPressed();
            }
        }
    }

    void onScrubStarted()
    {
        if (mPlayListListener != null)
        {
            mPlayListListener.onScrollStarted();
        }
    }

    /**
     * Called by the scrubber when a drag ends, with the clip under the thumb and a 0 to 1 fraction
     * within it.
     */
    void onScrubbedTo(int clip, float fraction)
    {
        if (mPlayer == null || mClips.isEmpty())
        {
            return;
        }

        ensurePrepared();

        // Only the clip now loaded has a known duration, so a drop on another clip lands at its
        // start. Fraction 0.5 on the current 20000 ms clip seeks to 10000 ms; ExoPlayer gives a
        // negative duration when it is unknown, and the check turns that into 0.
        long duration = clip == mPlayer.getCurrentWindowIndex() ? mPlayer.getDuration() : 0;
        long position = duration > 0 ? (long) (duration * fraction) : 0;
        mPlayer.seekTo(clip, position);

        if (mPlayListListener != null)
        {
            mPlayListListener.onEventSelected();
        }
    }

    /**
     * Replaces every media item in the player with one per entry of mClips, then tells the
     * scrubber and the listener.
     */
    private void loadClips()
    {
        if (mPlayer == null)
        {
            return;
        }

        List<MediaItem> items = new ArrayList<>();

        for (Uri clip : mClips)
        {
            items.add(MediaItem.fromUri(clip));
        }

        mPlayer.setMediaItems(items);
        // Cleared so the next ensurePrepared calls prepare() for the new items.
        mPrepared = false;

        if (mScrubberView != null)
        {
            // The scrubber range is rebuilt for the new count and its thumb goes back to 0.
            mScrubberView.setClipCount(mClips.size());
        }

        if (mPrefetch)
        {
            ensurePrepared();
        }

        if (mPlayListListener != null)
        {
            // Sent after every successful load, including prepends.
            mPlayListListener.onPlayListProcessed();
        }
    }

    /**
     * Calls prepare() at most once per load; later calls do nothing until loadClips, release or a
     * player error clears the flag.
     */
    private void ensurePrepared()
    {
        if (!mPrepared && mPlayer != null)
        {
            mPlayer.prepare();
            mPrepared = true;
        }
    }

    private void updateScrubber()
    {
        if (mScrubberView == null || mPlayer == null || mClips.isEmpty())
        {
            return;
        }

        long duration = mPlayer.getDuration();
        // Before the duration is known the fraction is 0. At 7500 ms into a 30000 ms clip 2 this
        // gives setPosition(2, 0.25).
        float fraction = duration > 0 ? mPlayer.getCurrentPosition() / (float) duration : 0f;
        mScrubberView.setPosition(mPlayer.getCurrentWindowIndex(), fraction);
    }

    /**
     * The clip URIs, or null (after telling the error listener) when none can be read.
     */
    private List<Uri> parsePlaylist(String playlistJson)
    {
        List<Uri> clips = new ArrayList<>();

        try
        {
            Object root = new JSONTokener(playlistJson == null ? "" : playlistJson).nextValue();
            JSONArray array = null;

            // A root that is neither an array nor an object, such as a bare string or number,
            // leaves array null and ends in the error path.
            if (root instanceof JSONArray)
            {
                array = (JSONArray) root;
            }
            else if (root instanceof JSONObject)
            {
                array = findArray((JSONObject) root);
            }

            if (array != null)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    // Entries that give no URL or an empty one are skipped instead of failing the
                    // list: ["a.mp4", 5, {"uri":"b.mp4"}] yields two clips.
                    String url = clipUrl(array.get(i));

                    if (url != null && !url.isEmpty())
                    {
                        clips.add(Uri.parse(url));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Any JSON error discards what was read, so the playlist is rejected as a whole.
            clips.clear();
        }

        // No clips and a parse failure both send PLAYLIST_INVALID with value 0 and return null,
        // which the callers take as keeping the current playlist.
        if (clips.isEmpty())
        {
            if (mErrorListener != null)
            {
                mErrorListener.onError(DSErrorListener.ErrorCode.PLAYLIST_INVALID, 0);
            }

            return null;
        }

        return clips;
    }

    /**
     * Known keys first, in LIST_KEYS order.
     */
    private static JSONArray findArray(JSONObject object)
    {
        for (String key : LIST_KEYS)
        {
            JSONArray array = object.optJSONArray(key);

            if (array != null)
            {
                return array;
            }
        }

        // Failing those, the first array-valued key in the iteration order of keys() is used.
        Iterator<String> keys = object.keys();

        while (keys.hasNext())
        {
            JSONArray array = object.optJSONArray(keys.next());

            if (array != null)
            {
                return array;
            }
        }

        return null;
    }

    /**
     * A string entry is the URL itself; an object gives its first URL_KEYS key that is present,
     * and anything else gives null.
     */
    private static String clipUrl(Object clip)
    {
        if (clip instanceof String)
        {
            return (String) clip;
        }

        if (clip instanceof JSONObject)
        {
            for (String key : URL_KEYS)
            {
                String url = ((JSONObject) clip).optString(key, null);

                if (url != null)
                {
                    return url;
                }
            }
        }

        return null;
    }

    /**
     * mStarted and mCurrentClip, shared with the outer class, keep each playlist start, clip
     * change and end from being reported twice.
     */
    private class PlayerListener implements Player.Listener
    {
        @Override
        public void onIsPlayingChanged(boolean isPlaying)
        {
            if (isPlaying)
            {
                // First play since a load, stop or end, so the playlist start is sent before the
                // clip start.
                if (!mStarted)
                {
                    mStarted = true;

                    if (mPlayListListener != null)
                    {
                        mPlayListListener.onPlayListStarted();
                    }
                }

                onClipChanged(mPlayer.getCurrentWindowIndex());
                // Removing before posting keeps a single poller queued even when playing toggles
                // quickly.
                mHandler.removeCallbacks(mProgressUpdater);
                mHandler.post(mProgressUpdater);
            }
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason)
        {
            // Transitions before the first play, such as those caused by loading, are ignored
            // while mStarted is false.
            if (mPlayer != null && mStarted)
            {
                onClipChanged(mPlayer.getCurrentWindowIndex());
            }
        }

        @Override
        public void onPlaybackStateChanged(int state)
        {
            // When the last clip ends, the open clip is closed, then the playlist, and the state
            // is reset so a later play reports a new start.
            if (state == Player.STATE_ENDED)
            {
                if (mCurrentClip >= 0 && mPlayListListener != null)
                {
                    mPlayListListener.onEventEnded(mCurrentClip);
                }

                mCurrentClip = -1;
                mStarted = false;
                mHandler.removeCallbacks(mProgressUpdater);

                if (mPlayListListener != null)
                {
                    mPlayListListener.onPlayListEnded();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            // A failed player needs prepare() again, so the next play, resume or scrub calls it.
            mPrepared = false;

            if (mErrorListener != null)
            {
                // The value is the player's window index, which is the clip's index in mClips.
                mErrorListener.onError(DSErrorListener.ErrorCode.PLAYBACK_ERROR, mPlayer == null ? 0 : mPlayer.getCurrentWindowIndex());
            }
        }

        /**
         * Reports one end and one start per real change: going from clip 1 to clip 2 sends
         * onEventEnded(1) and then onEventStarted(2), and a repeat of 2 sends nothing.
         */
        private void onClipChanged(int index)
        {
            if (index == mCurrentClip)
            {
                return;
            }

            if (mCurrentClip >= 0 && mPlayListListener != null)
            {
                mPlayListListener.onEventEnded(mCurrentClip);
            }

            mCurrentClip = index;

            if (mPlayListListener != null)
            {
                mPlayListListener.onEventStarted(index);
            }
        }
    }
}
