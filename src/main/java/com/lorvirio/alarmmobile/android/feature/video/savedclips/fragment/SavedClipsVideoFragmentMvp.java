/*
 * Shows the saved video clips for one device filter as a passive view: the presenter decides what
 * appears and calls the show, hide, start and dialog methods here, while taps on menu buttons,
 * list rows and checkboxes are passed back to it. The filter value is read from the fragment
 * arguments and selects the presenter key, the repository's subset, the title and the settings
 * route. The inner adapter turns the presenter's item list into date headers and clip rows; a clip
 * row loads either one still thumbnail from a URL or a set of frames that the presenter produces
 * later and hands back through displayNestThumbnail. Menu buttons exist only after
 * onCreateOptionsMenu, so the presenter is asked to configure them as that method's last step.
 * Dialog, permission and activity results are matched by numeric ids and passed on to the
 * presenter.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.animation.ExpandAnimation;
import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipsVideoDownloadListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsType;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.SavedClipsVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.SavedClipsVideoRepositoryManagerImpl;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.permission.ViewSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class SavedClipsVideoFragmentMvp extends BaseVideoFragmentMvp<SavedClipsVideoClient, SavedClipsVideoView, SavedClipsVideoPresenter>
        implements SavedClipsVideoView, SavedClipsVideoDownloadListener {

    private RecyclerView mSavedClipRecyclerView;
    private SavedClipsAdapter mSavedClipsAdapter;
    private ProgressBar mProgressBar;
    private TextView mNoClipsTextView;
    private TextView mFilteredResultsTextView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MenuItem mFilterButton;
    private MenuItem mSettingsButton;
    private MenuItem mProtectButton;
    private MenuItem mUnprotectButton;
    private MenuItem mPlayButton;
    /**
     * Unlike the other buttons this is a plain View taken from the toolbar, not a menu item, so
     * its visibility is changed through showToolBarCancelButton rather than setVisible.
     */
    private View mCancelButton;
    private MenuItem mDeleteButton;
    private MenuItem mDonateButton;

    /**
     * Kept so onResume can tell whether a menu exists yet and so onDestroyView can clear it; it is
     * null before the first onCreateOptionsMenu and again after the view is destroyed.
     */
    private Menu mMenu;

    /**
     * One listener is shared by the expand and collapse animations of the filtered-results banner,
     * and its only job is to keep mAnimationRunning up to date.
     */
    private Animation.AnimationListener mAnimationListener;
    /**
     * Set true at animation start and false at animation end; hideFilteredResults reads it so a
     * collapse is not started while another animation on the banner is still running.
     */
    private boolean mAnimationRunning;
    /**
     * Scroll distance, in pixels, handed to the presenter with every scroll event; it stays 0
     * until the banner's first layout pass with a non-zero height sets it to twice that height, so
     * a 48 px banner gives 96.
     */
    private int mThreshold;

    private static final String ARGS_VIDEO_FILTER_ENUM = "video_filter_enum";

    /**
     * The int is stored in the arguments rather than a field so it survives re-creation of the
     * fragment, and every later read goes through getVideoClipFilterEnum.
     */
    public static SavedClipsVideoFragmentMvp newInstance(int videoClipFilterEnum) {
        SavedClipsVideoFragmentMvp fragment = new SavedClipsVideoFragmentMvp();
        Bundle args = new Bundle();
        args.putInt(ARGS_VIDEO_FILTER_ENUM, videoClipFilterEnum);
        fragment.setArguments(args);
        // getPresenterKey builds its key from the filter held in these arguments, so they are set
        // before the presenter cache is touched.
        fragment.removePresenterFromCacheIfPresent();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, not per view, so it is reused when
        // the view is rebuilt and is attached to the new RecyclerView in onCreateView.
        mSavedClipsAdapter = new SavedClipsAdapter(getApplicationInstance().getBrandingManager().getBrandingColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.saved_clips_video_fragment, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.video_saved_clips_progress_bar);
        mNoClipsTextView = (TextView) view.findViewById(R.id.video_saved_clips_no_clips);
        mFilteredResultsTextView = (TextView) view.findViewById(R.id.filtered_results);
        mFilteredResultsTextView.setTextColor(getAlarmApplication().getBrandingManager().getAccentColor());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        mSavedClipRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        ListDividerDecorator listDividerDecorator = new ListDividerDecorator(getContext());

        mSavedClipRecyclerView.setLayoutManager(layoutManager);
        mSavedClipRecyclerView.addItemDecoration(listDividerDecorator);
        mSavedClipRecyclerView.setAdapter(mSavedClipsAdapter);

        // Keeps a running total of vertical scroll and reports it with mThreshold on every scroll
        // event, leaving it to the presenter to decide what the distance means.
        mSavedClipRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mTotalScrolled;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mTotalScrolled += dy;
                // The total is reset whenever it goes negative or the list is back at its top, so
                // it measures distance from the top and never drifts below zero. Example: scrolls
                // of 30 and 40 give 70; a scroll of -100 would give -30, which is reset to 0.
                if (mTotalScrolled < 0 || recyclerView.computeVerticalScrollOffset() <= 0) {
                    mTotalScrolled = 0;
                }

                getPresenter().onRecyclerViewScrolled(mTotalScrolled, mThreshold);
            }

        });

        // Tapping the filtered-results banner goes through the same path as the filter menu
        // button.
        mFilteredResultsTextView.setOnClickListener((View v) -> filterMenuItemClicked());

        mFilteredResultsTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once laid out, the scroll threshold is twice the height of the filtered results view.
                if (mFilteredResultsTextView.getHeight() > 0) {
                    mThreshold = mFilteredResultsTextView.getHeight() * 2;
                    // The listener removes itself once a real height is seen, so the threshold is
                    // computed a single time and later layout passes, including those during the
                    // banner's expand and collapse animations, do not change it.
                    mFilteredResultsTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Stored before any button is created so onResume and onDestroyView can see that a menu
        // exists.
        mMenu = menu;

        // The icon is picked from the presenter's current filter state when the menu is built, so
        // a rebuilt menu shows the right icon; showFilteredResults and hideFilteredResults swap it
        // later without a rebuild.
        mFilterButton =
                initializeMenuGlyphButton(
                        menu,
                        R.id.filter_menu_item,
                        R.string.filter,
                        R.string.saved_video_filters,
                        getPresenter().isFiltered() ? R.drawable.icn_filter_active : R.drawable.icn_filter,
                        1,
                        (View view) -> filterMenuItemClicked());

        mSettingsButton = initializeMenuGlyphButton(menu, R.id.settings_menu_item, R.string.settings, R.string.video_settings, R.drawable.icn_cog, 1,
                (View view) -> settingsMenuItemClicked());

        mPlayButton = initializeMenuGlyphButton(menu, R.id.play_menu_item, R.string.play, R.string.play_selected_video_clips, R.drawable.icn_play, 1,
                (View view) -> playMenuItemClicked());

        mDonateButton = initializeMenuGlyphButton(menu, R.id.donate_menu_item, R.string.donate, R.string.donate_selected_video_clips, R.drawable.icn_donate_clip, 1,
                (View view) -> donateMenuItemClicked());

        mProtectButton = initializeMenuGlyphButton(menu, R.id.protect_menu_item, R.string.protect, R.string.protect_selected_video_clips, R.drawable.icn_lock_locked, 1,
                (View view) -> protectMenuItemClicked());

        mUnprotectButton = initializeMenuGlyphButton(menu, R.id.unprotect_menu_item, R.string.unprotect, R.string.unprotect_selected_video_clips, R.drawable.icn_lock_unlocked, 1,
                (View view) -> unprotectMenuItemClicked());

        mDeleteButton = initializeMenuGlyphButton(menu, R.id.delete_menu_item, R.string.delete, R.string.delete_selected_video_clips, R.drawable.icn_trash, 1,
                (View view) -> deleteMenuItemClicked());

        // The cancel button is fetched from the toolbar and its taps are sent straight to the
        // presenter, which uses it to leave the selection state.
        mCancelButton = getToolBarCancelButton();

        mCancelButton.setOnClickListener((View view) -> getPresenter().cancelButtonClicked());

        getAlarmActivity().updateForFragmentProperties(this);

        // Called only after every button field has been assigned, because the presenter answers by
        // calling the show, hide and disable methods, which use these fields without null checks.
        getPresenter().onCreateOptionsMenu();
    }

    private void filterMenuItemClicked() {
        getPresenter().filterMenuItemClicked();
    }

    private void settingsMenuItemClicked() {
        // The doorbell-only variant is shown inside a tabs parent, so settings are handed to that
        // parent; this cast assumes the parent fragment is a DoorbellTabsFragment whenever this
        // filter value is used.
        if (getVideoClipFilterEnum() == VideoEventTypeFilterEnum.DOORBELL_ONLY.getValue()) {
            ((DoorbellTabsFragment) getParentFragment()).settingsMenuClickedFromSavedTab();
        } else {
            getPresenter().settingsMenuItemClicked(this);
        }
    }

    private void playMenuItemClicked() {
        getPresenter().playMenuItemClicked();
    }

    private void deleteMenuItemClicked() {
        getPresenter().deleteMenuItemClicked();
    }

    private void protectMenuItemClicked() {
        // Protect and unprotect pass the selected customer id with the request, while play, delete
        // and donate pass nothing and rely on the presenter's own selection state.
        getPresenter().protectMenuItemClicked(getSelectedCustomerId());
    }

    private void unprotectMenuItemClicked() {
        getPresenter().unprotectMenuItemClicked(getSelectedCustomerId());
    }

    private void donateMenuItemClicked() {
        getPresenter().donateMenuItemClicked();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        super.onFragmentVisibilityChanged(isVisible);
        // The base class is notified first, then the presenter, so the presenter can react when
        // the tab or screen becomes visible or hidden.
        getPresenter().onFragmentVisibilityChanged(isVisible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Menu item ids are sent to the same private handlers as the glyph buttons' click lambdas,
        // so both routes produce the same presenter call; unknown ids fall through to the return.
        if (itemId == R.id.filter_menu_item) {
            filterMenuItemClicked();
        } else if (itemId == R.id.settings_menu_item) {
            settingsMenuItemClicked();
        } else if (itemId == R.id.play_menu_item) {
            playMenuItemClicked();
        } else if (itemId == R.id.delete_menu_item) {
            deleteMenuItemClicked();
        } else if (itemId == R.id.protect_menu_item) {
            protectMenuItemClicked();
        } else if (itemId == R.id.unprotect_menu_item) {
            unprotectMenuItemClicked();
        } else if (itemId == R.id.donate_menu_item) {
            donateMenuItemClicked();
        }

        return false;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        // If we have to hide the cancel button, do it here.
        if (mCancelButton != null && mCancelButton.getVisibility() == View.VISIBLE) {
            hideCancelButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results left by fragments that this one started, such as the filters page, are handed to
        // the presenter and then cleared, so a later onStart does not deliver the same results
        // twice.
        getPresenter().onStartCalled(getFragmentResults());
        // The presenter gets the path of the activity's private files directory as the internal
        // storage location.
        getPresenter().setInternalStoragePath(getAlarmActivity().getFilesDir().getPath());
        clearFragmentResults();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a menu there is nothing to rebuild, so the activity's menu is only invalidated
        // after onCreateOptionsMenu has run at least once.
        if (null != mMenu) {
            invalidateOptionsMenu();
        }

    }

    @Override
    public int getMenuTitleResource() {
        // The doorbell-only variant is titled as doorbell; every other filter keeps the base class
        // title, and startExoPlayerFragment passes the same choice on to the player.
        return getVideoClipFilterEnum() == VideoEventTypeFilterEnum.DOORBELL_ONLY.getValue()
                ? R.string.doorbell
                : super.getMenuTitleResource();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        // This layout is the view used by the base class for pull-to-refresh; canRefresh above
        // turns that behaviour on.
        return mSwipeRefreshLayout;
    }

    /**
     * Non-static so bound rows can call getPresenter and the fragment's helpers; each item's type
     * value picks between a date header layout and a clip row layout.
     */
    private class SavedClipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BaseSavedClip> items = new ArrayList<>();
        private int brandingColor;

        public SavedClipsAdapter(int brandingColor) {
            this.brandingColor = brandingColor;
        }

        public void setSavedClipItemList(List<BaseSavedClip> items) {
            // The list is held by reference, not copied, and no change notification is sent here;
            // setSavedClipsAdapter follows this with notifyDataSetChanged.
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Only the DATE_ITEM type gets a header; every other type value is inflated as a clip
            // row, and onBindViewHolder then casts the item to SavedClip.
            if (viewType == SavedClipsType.DATE_ITEM.getValue()) {
                return new DateViewHolder(inflater.inflate(R.layout.video_saved_clip_date_item, parent, false));
            } else {
                return new SavedClipViewHolder(inflater.inflate(R.layout.video_saved_clip_item_mvp, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType().getValue();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == SavedClipsType.DATE_ITEM.getValue()) {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                // Headers show the date through getHistoryDateFormatted, and the content
                // description marks the same text as a heading for accessibility services.
                String dateText = StringUtils.getHistoryDateFormatted(getAlarmActivity(), items.get(position).getClipDateParsed().getTime());
                dateViewHolder.dateText.setText(dateText);
                dateViewHolder.dateText.setContentDescription(getString(R.string.accessibility_heading_label, dateText));
            } else {
                SavedClipViewHolder clipViewHolder = (SavedClipViewHolder) holder;
                // The clip is read at the holder's current adapter position, and the cast assumes
                // every non-date item is a SavedClip.
                SavedClip savedClip = (SavedClip) items.get(holder.getAdapterPosition());

                bindClipViewHolder(clipViewHolder, savedClip);
            }
        }

        @Override
        public int getItemCount() {
            // A null list, which setSavedClipItemList allows, counts as empty rather than failing.
            return items == null
                    ? 0
                    : items.size();
        }

        private void bindClipViewHolder(final SavedClipViewHolder holder, final SavedClip item) {
            // Holders are recycled, so the reset must come first: otherwise the previous clip's
            // listener, checked state, thumbnail or glyphs would stay on a row now showing a
            // different clip.
            holder.setToInitialState();
            holder.setItemViewClickListener(item);
            holder.initClipText(item);
            holder.initClipCheckBox(item);
            holder.displayThumbnail(item);
        }

    }

    /**
     * Static because it only holds the header's text view and needs nothing from the fragment.
     */
    private static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.video_saved_clip_timestamp);
        }

    }

    /**
     * Public and non-static because it is passed to the presenter and comes back through
     * displayNestThumbnail, and it calls getPresenter while binding.
     */
    public class SavedClipViewHolder extends RecyclerView.ViewHolder {

        LinearLayout checkBoxHolder;
        TextView clipCameraName;
        TextView clipDesc;
        TextView clipTimestamp;
        ImageView clipThumbnail;
        ViewFlipper clipThumbnailAnimated;
        CheckBox clipCheckBox;
        ImageView clipGlyph;
        RelativeLayout clipLoadingLayout;
        ImageView protectedGlyph;
        ImageView donatedGlyph;

        public SavedClipViewHolder(View itemView) {
            super(itemView);

            checkBoxHolder = (LinearLayout) itemView.findViewById(R.id.checkbox_holder);
            clipCheckBox = (CheckBox) itemView.findViewById(R.id.video_saved_clip_checkbox);
            clipCameraName = (TextView) itemView.findViewById(R.id.video_saved_clip_camera_name);
            clipDesc = (TextView) itemView.findViewById(R.id.video_saved_clip_description);
            clipTimestamp = (TextView) itemView.findViewById(R.id.video_saved_clip_timestamp);
            clipThumbnail = (ImageView) itemView.findViewById(R.id.video_saved_clip_thumbnail);
            clipThumbnailAnimated = (ViewFlipper) itemView.findViewById(R.id.video_saved_clip_thumbnail_animated);
            clipGlyph = (ImageView) itemView.findViewById(R.id.video_saved_clip_play_glyph);
            clipLoadingLayout = (RelativeLayout) itemView.findViewById(R.id.video_saved_clip_loading_layout);
            protectedGlyph = (ImageView) itemView.findViewById(R.id.protected_glyph);
            donatedGlyph = (ImageView) itemView.findViewById(R.id.donated_glyph);

            // The play glyph tint is applied once per holder at creation rather than on each bind,
            // since binding only changes the glyph's visibility.
            BaseBrandingUtils.setImageViewTint(clipGlyph, clipGlyph.getContext().getResources().getColor(R.color.semitransparent_white));
        }

        public void setToInitialState() {
            itemView.setOnClickListener(null);
            checkBoxHolder.setOnClickListener(null);
            clipCheckBox.setChecked(false);
            clipThumbnail.setImageDrawable(null);
            // Removing all frames from the flipper matters for recycled rows; without it frames
            // from the previous clip would stay and addBitmaps would append new ones to them.
            ViewExtensionsKt.removeAllViewsAndHide(clipThumbnailAnimated);
            clipGlyph.setVisibility(View.GONE);
            clipCameraName.setVisibility(View.GONE);
            clipDesc.setVisibility(View.GONE);
            clipLoadingLayout.setVisibility(View.GONE);
            protectedGlyph.setVisibility(View.GONE);
            donatedGlyph.setVisibility(View.GONE);
        }

        public void setItemViewClickListener(final SavedClip item) {
            // The listener is set on every bind so the row always reports the clip it currently
            // shows rather than the one it was first created for.
            itemView.setOnClickListener((View view) -> getPresenter().savedClipItemClicked(item));
        }

        public void initClipText(SavedClip item) {
            clipCameraName.setVisibility(View.VISIBLE);
            clipDesc.setVisibility(View.VISIBLE);
            clipTimestamp.setVisibility(View.VISIBLE);
            clipCameraName.setText(item.getCameraName());
            clipDesc.setText(item.getClipDescription());
            // Clip rows show the time through getHistoryTimeFormatted while the header above them
            // shows the date, so each row carries only part of the timestamp.
            clipTimestamp.setText(StringUtils.getHistoryTimeFormatted(itemView.getContext(), item.getClipDateParsed().getTime()));
            protectedGlyph.setVisibility(item.isProtected() ? View.VISIBLE : View.GONE);
            donatedGlyph.setVisibility(item.isDonated() ? View.VISIBLE : View.GONE);
        }

        public void initClipCheckBox(final SavedClip item) {
            // Only the checked case is set here; the unchecked case relies on setToInitialState
            // having cleared the box, and the presenter keeps the selection by event id so it is
            // restored when a row is rebound.
            if (getPresenter().isSelected(item.getEventIdString())) {
                clipCheckBox.setChecked(true);
            }

            // The click is taken on the holder around the checkbox; the box is flipped by hand and
            // the new state is sent to the presenter, so the view and the presenter's selection
            // change together.
            checkBoxHolder.setOnClickListener((View v) -> {
                if (clipCheckBox.isChecked()) {
                    clipCheckBox.setChecked(false);
                    getPresenter().savedClipCheckBoxChanged(item, false);
                } else {
                    clipCheckBox.setChecked(true);
                    getPresenter().savedClipCheckBoxChanged(item, true);
                }
            });
        }

        public void displayThumbnail(SavedClip item) {
            MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
            // Without the view-saved-clips permission no thumbnail is requested at all; the images
            // are cleared and the row shows only its text.
            if (multiSystemAccessManager.hasSufficientPermissions(new ViewSavedClipsPermissionsChecker())) {

                if (item.isNestSavedClip()) {
                    // The frames are produced by the presenter, not here; this holder and its
                    // current position are handed over so the result can be checked against the
                    // row when it arrives in displayNestThumbnail.
                    getPresenter().generateThumbnailUrlForNestSavedClip(this, getAdapterPosition(), item);

                    clipLoadingLayout.setVisibility(View.VISIBLE);
                    // The loading layout stays visible and the frame flipper replaces the still
                    // image until addBitmaps fills it.
                    showStillThumbnail(false);
                } else {
                    showStillThumbnail(true);

                    // Load thumbnail to visible and show animation while loading.
                    getAlarmApplication()
                            .getUrlBuilder()
                            .getVideoClipFrameUrl(getSelectedCustomerId(), item.getThumbnailUrl())
                            .downloadDrawableWith(SavedClipsVideoFragmentMvp.this)
                            .loadingViews(clipLoadingLayout)
                            .displayingViews(clipGlyph)
                            .crossFade()
                            .into(clipThumbnail);
                }

            } else {
                clipThumbnail.setImageDrawable(null);
                clipThumbnailAnimated.removeAllViews();
            }
        }

        private void showStillThumbnail(boolean shouldShowStillThumbnail) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the row
            // does not change size when switching between still and animated thumbnails.
            clipThumbnail.setVisibility(shouldShowStillThumbnail ? View.VISIBLE : View.INVISIBLE);
            clipThumbnailAnimated.setVisibility(shouldShowStillThumbnail ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Each bitmap becomes one image view in the flipper; an empty list leaves the flipper
         * empty but still shows the play glyph and hides the loading layout.
         */
        public void addBitmaps(List<Bitmap> bitmaps) {
            for (Bitmap bitmap : bitmaps) {
                ImageView imageView =
                        (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.viewflipper_image_saved_clip, clipThumbnailAnimated, false);
                imageView.setImageBitmap(bitmap);
                clipThumbnailAnimated.addView(imageView);
            }
            clipGlyph.setVisibility(View.VISIBLE);
            clipLoadingLayout.setVisibility(View.GONE);
        }

        public int getThumbnailWidth() {
            // This is 0 until the flipper has been laid out.
            return clipThumbnailAnimated.getWidth();
        }

    }

    @Override
    public void startReleaseAndWaiverAgreement(boolean shouldCreateAgreeButton) {
        // The agree button is passed to the web view only when requested; with null the page opens
        // without it.
        ParcelableMenuItem agreeMenuItem =
                shouldCreateAgreeButton
                        ? new ParcelableMenuItem(R.id.check_mark_menu_item, R.string.agree_string, R.string.agree_string, R.drawable.icn_check, 2, false)
                        : null;

        // The web view page is opened with the selected customer unit's description and the clip
        // donation page id, under the video menu title.
        String customerUnitDescription = new MultiSystemAccessManager().getSelectedCustomerUnitDescription();

        startNewFragment(
                CustomizableMenuWebViewFragment.newInstance(
                        R.string.menu_video,
                        customerUnitDescription,
                        agreeMenuItem,
                        WebViewItemEnum.getClipDonationWebViewId(),
                        false
                ),
                true
        );
    }

    @Override
    public void showFilteredResults(boolean isAnimated) {
        // Animated showing only starts the expand when the banner is currently GONE, so an
        // animated call while it is already visible or INVISIBLE does nothing; the non-animated
        // path also switches the filter icon to its active form.
        if (mFilteredResultsTextView.getVisibility() == View.GONE && isAnimated) {
            ExpandAnimation expandAnimation = new ExpandAnimation(mFilteredResultsTextView, 1f);
            expandAnimation.setAnimationListener(mAnimationListener);
            mFilteredResultsTextView.startAnimation(expandAnimation);
        } else if (!isAnimated) {
            if (mFilterButton != null) {
                mFilterButton.setIcon(R.drawable.icn_filter_active);
                invalidateOptionsMenu();
            }
            mFilteredResultsTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFilteredResults(boolean isAnimated) {
        // Animated hiding starts the collapse only if the banner is visible and no other animation
        // is running; the non-animated path sets the plain filter icon and hides the banner at
        // once.
        if (mFilteredResultsTextView.getVisibility() == View.VISIBLE && isAnimated && !mAnimationRunning) {
            CollapseAnimation collapseAnimation = new CollapseAnimation(mFilteredResultsTextView);
            collapseAnimation.setAnimationListener(mAnimationListener);
            mFilteredResultsTextView.startAnimation(collapseAnimation);
        } else if (!isAnimated) {
            if (mFilterButton != null) {
                mFilterButton.setIcon(R.drawable.icn_filter);
                invalidateOptionsMenu();
            }
            mFilteredResultsTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showClipDonationDialog(int selectedNumClips, ClipQualityFeedbackEnum feedbackEnumInitialValue, String comments) {
        showFragmentDialog(
                DialogFactory.buildSubmitDonationClipsDialog(
                        getListenerTag(),
                        2,
                        selectedNumClips,
                        feedbackEnumInitialValue,
                        comments
                )
        );
    }

    @Override
    public void showThankYouDialog() {
        showFragmentDialog(DialogFactory.buildThankYouDialogFragment());
    }

    @Override
    public void showWelcomeDialog() {
        // Dialog id 3 is matched in onDialogFinished, which tells the presenter the welcome dialog
        // was closed whatever the return code.
        showFragmentDialog(DialogFactory.buildDonationClipsWelcomeDialog(getListenerTag(), 3));
    }

    private int getVideoClipFilterEnum() {
        // With no arguments the fragment falls back to the all-devices filter; with arguments
        // present but the key missing, Bundle.getInt returns 0.
        Bundle args = getArguments();
        if (args == null) {
            return VideoEventTypeFilterEnum.ALL_DEVICES.getValue();
        } else {
            return args.getInt(ARGS_VIDEO_FILTER_ENUM);
        }
    }

    /**
     * Static and built from the application instance, so a title can be read before any instance
     * of this fragment exists.
     */
    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.video_saved);
    }

    @Override
    public SavedClipsVideoPresenter createPresenter() {
        // The presenter and its repository get the same filter value, so the clips that are loaded
        // and the screen logic both follow one filter.
        final int videoClipFilterEnum = getVideoClipFilterEnum();

        return new SavedClipsVideoPresenterImpl(
                getAlarmApplication(),
                new MultiSystemAccessManager(),
                videoClipFilterEnum,
                new SavedClipsVideoRepositoryManagerImpl(getAlarmApplication(), AlarmDateUtils.getTimeZone(), videoClipFilterEnum)
        );
    }

    @Override
    public String getPresenterKey() {
        // Appending the filter value gives each filter variant its own presenter key, so an
        // all-devices list and a doorbell-only list do not share one presenter.
        return super.getPresenterKey() + String.valueOf(getVideoClipFilterEnum());
    }

    @Override
    public void showFilterButtonWithCheck(boolean shouldShowFilterResponses) {
        // This is the only show or hide method that checks for a missing menu; the others below
        // assume onCreateOptionsMenu has already assigned their menu items.
        if (mFilterButton != null) {
            if (shouldShowFilterResponses) {
                showFilterButton();
            } else {
                hideFilterButton();
            }
        }
    }

    private void showFilterButton() {
        mFilterButton.setVisible(true);
    }

    @Override
    public void showSettingsButton() {
        mSettingsButton.setVisible(true);
    }

    @Override
    public void showProtectButton() {
        mProtectButton.setVisible(true);
    }

    @Override
    public void showUnprotectButton() {
        mUnprotectButton.setVisible(true);
    }

    @Override
    public void showDeleteButton() {
        mDeleteButton.setVisible(true);
    }

    @Override
    public void showPlayButton() {
        mPlayButton.setVisible(true);
    }

    @Override
    public void showCancelButton() {
        // The cancel button is toolbar state kept by the base class, so showing and hiding it goes
        // through showToolBarCancelButton rather than a menu item.
        showToolBarCancelButton(true);
    }

    @Override
    public void showDonateButton() {
        mDonateButton.setVisible(true);
    }

    @Override
    public void hideFilterButton() {
        mFilterButton.setVisible(false);
    }

    @Override
    public void hideSettingsButton() {
        mSettingsButton.setVisible(false);
    }

    @Override
    public void hideProtectButton() {
        mProtectButton.setVisible(false);
    }

    @Override
    public void hideUnprotectButton() {
        mUnprotectButton.setVisible(false);
    }

    @Override
    public void hideDeleteButton() {
        mDeleteButton.setVisible(false);
    }

    @Override
    public void hidePlayButton() {
        mPlayButton.setVisible(false);
    }

    @Override
    public void hideCancelButton() {
        showToolBarCancelButton(false);
    }

    @Override
    public void hideDonateButton() {
        mDonateButton.setVisible(false);
    }

    @Override
    public void disableDonateButton() {
        // Disabling leaves the button visible but not clickable; no matching enable method exists
        // here, so a rebuilt menu is what restores enabled buttons.
        setMenuItemEnabled(mDonateButton, false);
    }

    @Override
    public void disableSettingsButton() {
        setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void disableProtectButton() {
        setMenuItemEnabled(mProtectButton, false);
    }

    @Override
    public void disableDeleteButton() {
        setMenuItemEnabled(mDeleteButton, false);
    }

    @Override
    public void disablePlayButton() {
        setMenuItemEnabled(mPlayButton, false);
    }

    @Override
    public void showFilterPage() {
        // The filters page gets the same filter value so its choices apply to this variant of the
        // list.
        startNewFragment(SavedClipsFiltersFragment.newInstance(getVideoClipFilterEnum()), true);
    }

    @Override
    public void showDeleteDialog(int selectedNumClips, boolean hasProtectedClip) {
        // Message choice: a protected clip in the selection wins; otherwise one clip gets the
        // single message and any other count the multiple message with that number, so 3 clips
        // without protection give the multiple message with 3. Dialog id 1 is matched in
        // onDialogFinished.
        super.showFragmentDialog(
                DialogFactory.buildDeleteDialog(
                        this,
                        R.string.saved_video_clip_dialog_delete_title,
                        hasProtectedClip
                                ? getString(R.string.saved_video_clip_dialog_delete_protected_message)
                                : selectedNumClips == 1
                                ? getString(R.string.saved_video_clip_dialog_delete_message)
                                : String.format(getString(R.string.saved_video_clip_dialog_delete_multiple_message), selectedNumClips),
                        1));
    }

    @Override
    public void setSavedClipsAdapter(List<BaseSavedClip> items) {
        // The presenter's list replaces the adapter's list and the whole list is redrawn, since no
        // range changes are sent.
        mSavedClipsAdapter.setSavedClipItemList(items);
        mSavedClipsAdapter.notifyDataSetChanged();
    }

    @Override
    public void startSavedClipPlaybackView(long selectedClipId) {
        // A single id is wrapped in a one-element array so both playback paths go through the
        // array overload.
        startSavedClipPlaybackView(new long[] { selectedClipId} );
    }

    @Override
    public void startNestSavedClipPlaybackView(SavedClip nestSavedClip) {
        // Clips that go down the isNestSavedClip path are handed to the player as whole clip
        // objects, while other clips are passed by id.
        startExoPlayerFragment(SavedClipExoPlaybackFragment.newInstance(nestSavedClip, "Feature Screen"));
    }

    @Override
    public void startSavedVideoSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public void startSavedClipPlaybackView(long[] selectedClipIds) {
        startExoPlayerFragment(SavedClipExoPlaybackFragment.newInstance(selectedClipIds, "Feature Screen"));
    }

    private void startExoPlayerFragment(SavedClipExoPlaybackFragment fragment) {
        // The player fragment is expected to come from newInstance with its arguments already set,
        // because the menu title is added to that bundle without a null check.
        final Bundle bundle = fragment.getArguments();

        bundle.putInt("MENU_TITLE_RESOURCE", getMenuTitleResource());

        fragment.setArguments(bundle);
        // Registering this fragment as the download listener lets the player report a clip
        // download through onSavedClipVideoDownload, which stores the id with the presenter.
        fragment.setSavedClipsDownloadListener(this);
        startNewFragment(fragment, true);
    }

    @Override
    public void invalidateOptionsMenu() {
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void refreshClipHistory() {
        // Refreshing goes through the base class's refresh path, the same one used by
        // pull-to-refresh.
        doRefresh();
    }

    @Override
    public void showClipsWereProtected() {
        super.showToastFromBackground(R.string.saved_video_clip_toast_protected);
    }

    @Override
    public void showClipsWereUnprotected() {
        super.showToastFromBackground(R.string.saved_video_clip_toast_unprotected);
    }

    @Override
    public void showClipsWereDeletedToast(int removedClipCount) {
        super.showToastFromBackground(
                removedClipCount > 1
                        ? R.string.saved_video_clip_toast_deleted
                        : R.string.saved_video_clip_toast_deleted_single
        );
    }

    @Override
    public void showClipsWereDonated() {
        super.showToastFromBackground(R.string.donate_toast_message);
    }

    @Override
    public void showProgressBar() {
        // showProgressBar, showNoClipsFound and showClipItemsContainer each make one of the
        // progress bar, the empty message and the list visible and hide the other two.
        mNoClipsTextView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoClipsFound() {
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mNoClipsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showClipItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mNoClipsTextView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // The list is made visible again and the pull-to-refresh spinner cleared before the base
        // class hides its own progress indicator.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        clearRefreshing();
        super.hideProgressIndicator();
    }

    @Override
    public void setSwipeRefreshEnabled(boolean refreshEnabled) {
        // The presenter can block pull-to-refresh, for example while the list is in a state where
        // a reload is not wanted.
        mSwipeRefreshLayout.setEnabled(refreshEnabled);
    }

    @Override
    public void onDialogFinished(int dialogId, int returnCode, Intent data) {
        // Each case matches an id passed to DialogFactory elsewhere in this class: 1 in
        // showDeleteDialog, 2 in showClipDonationDialog, 3 in showWelcomeDialog and 4 in
        // showPermissionDeniedDialog; an unknown id is ignored.
        switch (dialogId) {
            case 1: // Delete Dialog
                if (returnCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter()
                            .deleteDialogDeleteButtonClicked(getSelectedCustomerId());
                }
                break;
            case 2: // Submit Donation Dialog
                // This case reads the result intent without a null check, so the donation dialog
                // must always return one; missing values fall back to NONE feedback and empty
                // comments.
                final Bundle extraArgs = data.getBundleExtra("extra_args");
                ClipQualityFeedbackEnum feedbackEnum =
                        BundleUtils.getSerializable(extraArgs, "CLIP_QUALITY_FEEDBACK", ClipQualityFeedbackEnum.NONE);
                String clipQualityComments =
                        BundleUtils.getString(extraArgs, "CLIP_QUALITY_COMMENTS", "");

                // Unlike the delete and permission cases, the return code is passed on so the
                // presenter can handle both submit and cancel.
                getPresenter().handleDonateDialogFinished(returnCode, feedbackEnum, clipQualityComments);
                break;
            case 3: // Welcome donation dialog.
                getPresenter().welcomeDialogDismissed();
                break;
            case 4: // Save clips permission dialog
                if (returnCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onPermissionPositiveClicked();
                }
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The fragment outlives its view, so the menu, the cancel button listener and the list
        // reference are dropped here to avoid holding the destroyed view tree until the next
        // onCreateView.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }

        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(null);
            mCancelButton = null;
        }

        if (null != mSavedClipRecyclerView) {
            mSavedClipRecyclerView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showSnackBarMessage(int messageResId) {
        showSnackbar(messageResId);
    }

    @Override
    public void showDownloadSuccessSnackBar(Uri contentUri) {
        DownloadSavedClipHelper.showDownloadSuccessSnackBar(getAlarmActivity(), contentUri);
    }

    @Override
    public void showDownloadRetrySnackBar() {
        // The retry action asks for the storage permission again; the download continues only
        // after onRequestPermissionsResult reports the outcome to the presenter.
        showSnackbar(
                R.string.saved_video_clip_download_failed, R.string.retry, unused -> requestPermissionForDownload());
    }

    private void requestPermissionForDownload() {
        // This request code must stay equal to the one checked in onRequestPermissionsResult,
        // otherwise a granted permission would never reach the presenter.
        int requestCode = 1004;
        requestPermission(requestCode, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults) {
        // Determine if permission was granted or revoked for storage.
        final int requestCodeForWriteExternalStoragePermission = 1004;
        // Results for any other request code are ignored, and a grant or denial is passed to the
        // presenter as two separate calls.
        if (requestCode == requestCodeForWriteExternalStoragePermission) {
            if (isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                getPresenter().onDownloadPermissionGranted();
            } else {
                getPresenter().onDownloadPermissionDenied();
            }
        }
    }

    @Override
    public void showPermissionDeniedDialog() {
        // Dialog id 4 is matched in onDialogFinished, where only a positive answer is passed on to
        // the presenter.
        showFragmentDialog(DialogFactory.buildGoToPermissionSettingsDialogFragment
            (this, 4, R.string.saved_video_clip_need_storage_permission));
    }

    @Override
    public void launchApplicationSettings() {
        // Opens the system settings screen built by IntentUtils from the application context.
        startActivity(IntentUtils.createOpenSettingsIntent(getAlarmApplication().getContext()));
    }

    @Override
    public void onSavedClipVideoDownload(long selectedClipId) {
        getPresenter().setCurrentlySavedClipId(selectedClipId);
    }

    @Override
    public void onNestedActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The result intent is turned into a sign-in task and handed to the presenter
            // unchecked, so the presenter decides whether sign-in succeeded; other request codes
            // are ignored.
            case 777: // Google sign-in
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                getPresenter().onGoogleSignInResult(task);
                break;
        }
    }

    @Override
    public void startGoogleSignInActivity(String clientId) {
        // The sign-in flow is started by the application's sign-in manager with the client id
        // supplied by the presenter; its result comes back through onNestedActivityResult.
        getAlarmApplication().getGoogleSignInManager().startGoogleSignInActivity(getAlarmActivity(), clientId);
    }

    @Override
    public void displayNestThumbnail(SavedClipViewHolder viewHolder, int clipPositionInAdapter, List<Bitmap> bitmaps) {
        // Frames may be delivered off the main thread, so the update is posted to the UI thread.
        // The position check drops the frames if the holder has since been recycled for another
        // row, so a clip never shows frames belonging to a different clip.
        runOnUiThread(() -> {
            if (viewHolder.getAdapterPosition() == clipPositionInAdapter) {
                viewHolder.addBitmaps(bitmaps);
            }
        });
    }

}
