package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.bumptech.glide.Glide;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Recycler View Adapter. Backs the Recycler view with the correct cards, text, and
 * images.
 */
public class CameraModelRecyclerAdapter extends RecyclerView.Adapter<CameraModelRecyclerAdapter.CameraModelCardViewHolder> {

    private OnCameraModelItemClickListener mItemClickListener;
    private Context mContext;
    private ArrayList<CameraModel> mCameraModels;
    private GetCameraInstallationProgressResponse mGetCameraInstallationProgressResponse;

    // Main ViewHolder class with inner callback that communicates to the parent view.
    public class CameraModelCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mmCameraModelImageView;
        private TextView mmCameraModelText;

        public CameraModelCardViewHolder(View convertView) {
            // Grab our views, as well.
            super(convertView);
            mmCameraModelImageView = convertView.findViewById(R.id.camera_model_image);
            mmCameraModelText = convertView.findViewById(R.id.camera_model_name);
            convertView.setOnClickListener(this);
        }

        // When user clicks, alert the delegate with the view that was pressed.
        @Override
        public void onClick(View view) {
            // getLayoutPosition is the position as laid out, which can differ from the data
            // position while an update is pending. Dimmed items still deliver clicks, so the
            // listener must check installability itself.
            mItemClickListener.onClick(view, getLayoutPosition());
        }
    }

    /**
     * Constructor for recycler view. Give it the context, the camera models it is representing,
     * the installation progress response and the click listener.
     */
    public CameraModelRecyclerAdapter(Context context, ArrayList<CameraModel> cameraModels,
            GetCameraInstallationProgressResponse getCameraInstallationProgressResponse,
            OnCameraModelItemClickListener listener) {
        mContext = context;
        mCameraModels = cameraModels;
        mItemClickListener = listener;
        mGetCameraInstallationProgressResponse = getCameraInstallationProgressResponse;
    }

    @Override
    public CameraModelCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Setup the inflater, without attaching to the root.
        View singlePersonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_model_card_layout, parent, false);
        CameraModelCardViewHolder newHolder = new CameraModelCardViewHolder(singlePersonView);

        return newHolder;
    }

    @Override
    public void onBindViewHolder(CameraModelCardViewHolder holder, int position) {
        final CameraModel cameraModel = mCameraModels.get(position);

        // Populate all the views in the card for the row position.
        holder.mmCameraModelText.setText(cameraModel.getModelName());
        // Glide is tied to the constructor's context, and loading into the holder's ImageView
        // replaces any earlier request for that view when the row is rebound.
        Glide.with(mContext).load(mCameraModels.get(position).getImageUrl()).into(holder.mmCameraModelImageView);

        boolean enableItem = cameraModel.canInstall();
        // A null progress response adds no limit, so only the model's own canInstall decides.
        if (mGetCameraInstallationProgressResponse != null && !mGetCameraInstallationProgressResponse.canInstallAnotherDevice()) {
            // The item is disabled when another device cannot be installed.
            enableItem = false;
        }
        // Alpha is the only disabled cue: 1 when enabled and 0.5 when disabled. The view itself is
        // never made unclickable.
        holder.itemView.setAlpha(enableItem ? 1f : .5f);
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list rather than a copy. It must be non-null, and later
        // changes to it need a notify call.
        return mCameraModels.size();
    }

    /**
     * Interface completing the recycler view. Acting as a delegate.
     */
    public interface OnCameraModelItemClickListener {
        void onClick(View view, int position);
    }
}
