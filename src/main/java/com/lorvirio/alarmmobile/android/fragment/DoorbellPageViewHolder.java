/*
 * Binds one doorbell card in the pager to a camera. The card shows either a preview frame with a
 * start glyph or a no-permission message, depending on the listener's streaming permission. The
 * listener answers the permission query and receives glyph clicks. It is also cast to Fragment as
 * the owner of the image download, so it must be a Fragment. The holder remembers the last camera
 * MAC address and whether that camera's thumbnail was already requested, so rebinding the same
 * camera does not download it again.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.sectoralarm.sectoradc.R;

class DoorbellPageViewHolder extends RecyclerView.ViewHolder {
	private ImageView mDoorbellPreviewImage;
	private final RelativeLayout mDoorbellGlyphContainer;
	private ImageView mDoorbellGlyph;
	private TextView mNoPermissionTextView;

	/**
	 * Starts empty, so the first camera bound counts as new.
	 */
	private String mLastMacAddress = "";
	/**
	 * Reset whenever the bound MAC address changes.
	 */
	private boolean mHaveShownImage = false;

	private final DoorbellListener mDoorbellListener;

	DoorbellPageViewHolder(View itemView, DoorbellListener doorbellListener) {
		super(itemView);

		mDoorbellListener = doorbellListener;
		mDoorbellPreviewImage = (ImageView) itemView.findViewById(R.id.video_card_camera_frame);
		mNoPermissionTextView = (TextView) itemView.findViewById(R.id.video_no_live_video_permissions_text_view);
		mDoorbellGlyphContainer = (RelativeLayout) itemView.findViewById(R.id.video_card_camera_start_layout);
		mDoorbellGlyph = (ImageView) itemView.findViewById(R.id.video_card_camera_start_glyph);
		// The click is forwarded to the listener, which starts the stream.
		mDoorbellGlyph.setOnClickListener(v -> mDoorbellListener.startDoorbellStreamActivity());
	}

	void showCameraPreviewDefault(CameraListItem cameraItem) {
		if (mDoorbellListener.hasStreamingPermission()) {
			mDoorbellGlyphContainer.setVisibility(View.VISIBLE);
			mNoPermissionTextView.setVisibility(View.GONE);
			mDoorbellPreviewImage.setVisibility(View.VISIBLE);
			// Only download the image once per camera shown in this holder
			if (!mLastMacAddress.equals(cameraItem.getMacAddress())) {
				mLastMacAddress = cameraItem.getMacAddress();
				mHaveShownImage = false;
			}
			// Example: bound to camera A, it downloads; rebound to A, it skips; rebound to B, the
			// flag resets and B downloads.
			if (cameraItem.hasLiveVideoFrameThumbnailUrl()) {
				if (!mHaveShownImage) {
					AlarmMobile.getApplicationInstance()
							.getUrlBuilder()
							.getLiveVideoFrameUrl(cameraItem.getLiveVideoFrameThumbnailUrl())
							.downloadDrawableWith((Fragment) mDoorbellListener)
							.placeholder(R.drawable.video_card_default_camera_preview_darken)
							.crossFade()
							.darken()
							.into(mDoorbellPreviewImage);
					// Set right after the request is issued, so later binds of this camera never
					// request it again.
					mHaveShownImage = true;
				}
			}
			else {
				// No thumbnail URL, show the default camera preview
				mDoorbellPreviewImage.setImageResource(R.drawable.video_card_default_camera_preview_darken);
			}

			mDoorbellGlyph.setContentDescription(itemView.getResources()
			        .getString(R.string.accessibility_doorbell_card_camera_name, cameraItem.getCameraDescription()));
		}
		else {
			showInsufficientStreamingPermissions();
		}
	}

	private void showInsufficientStreamingPermissions() {
		// The preview becomes INVISIBLE, not GONE, so it keeps its layout space while the message
		// shows.
		mDoorbellGlyphContainer.setVisibility(View.GONE);
		mNoPermissionTextView.setVisibility(View.VISIBLE);
		mDoorbellPreviewImage.setVisibility(View.INVISIBLE);
	}

	public interface DoorbellListener {
		boolean hasStreamingPermission();
		void startDoorbellStreamActivity();
	}
}
