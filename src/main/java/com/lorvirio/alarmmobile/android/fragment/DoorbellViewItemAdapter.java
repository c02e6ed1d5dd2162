/*
 * RecyclerView adapter that shows one page per doorbell camera. Each holder is inflated from the
 * layout id given at construction and shares one listener. onBindViewHolder draws the default
 * preview of the camera at that position. The pages come from an internal list that
 * setAdapterItems replaces.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per doorbell camera, each showing the camera's preview with a play glyph.
 */
class DoorbellViewItemAdapter extends RecyclerView.Adapter<DoorbellPageViewHolder> {

	private final DoorbellPageViewHolder.DoorbellListener mDoorbellListener;

	private final int mItemLayoutResId;

	/**
	 * Holds its own list, so the caller's list can change without affecting the pages until the
	 * next setAdapterItems.
	 */
	private final List<CameraListItem> mCameraItems = new ArrayList<>();

	DoorbellViewItemAdapter(DoorbellPageViewHolder.DoorbellListener doorbellListener, int itemLayoutResId) {
		mDoorbellListener = doorbellListener;
		mItemLayoutResId = itemLayoutResId;
	}

	/**
	 * Replaces the pages; callers call notifyDataSetChanged afterwards.
	 */
	void setAdapterItems(List<CameraListItem> cameraItems) {
		mCameraItems.clear();
		// A null list leaves zero pages, so getItemCount returns 0.
		if (cameraItems != null) {
			mCameraItems.addAll(cameraItems);
		}
	}

	@Override
	public DoorbellPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutResId, parent, false);
		return new DoorbellPageViewHolder(itemView, mDoorbellListener);
	}

	@Override
	public void onBindViewHolder(DoorbellPageViewHolder holder, int position) {
		holder.showCameraPreviewDefault(mCameraItems.get(position));
	}

	@Override
	public int getItemCount() {
		return mCameraItems.size();
	}
}
