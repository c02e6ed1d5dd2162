package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;

import java.util.List;

/**
 * DiffUtil Callback used to calculate changes to the cameras displayed on the configure cameras
 * screen.
 */
public class ConfigureCameraDiffCallback extends DiffUtil.Callback {
    private List<SharedInstallingCamera> mOldCameras;
    private List<SharedInstallingCamera> mNewCameras;
    private boolean mAreHeadersTheSame;
    private boolean mAreFootersTheSame;

    /**
     * Constructor.
     *
     * @param areHeadersTheSame True if the headers are the same, false if the headers have changed.
     * @param areFootersTheSame True if the footers are the same, false if the footers have changed.
     */
    public ConfigureCameraDiffCallback(List<SharedInstallingCamera> oldCameras, List<SharedInstallingCamera> newCameras,
            boolean areHeadersTheSame, boolean areFootersTheSame) {
        this.mOldCameras = oldCameras;
        this.mNewCameras = newCameras;
        this.mAreHeadersTheSame = areHeadersTheSame;
        this.mAreFootersTheSame = areFootersTheSame;

    }

    /*
     Account for extra size because the header and footer added to the list of cameras when displayed.
     */
    @Override
    public int getOldListSize() {
        return mOldCameras.size() + 2;
    }

    /*
    Account for extra size because the header and footer added to the list of cameras when displayed.
    */
    @Override
    public int getNewListSize() {
        return mNewCameras.size() + 2;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Check if the headers and footers are the same.
        if (oldItemPosition == 0) {
            // The header at position 0 and the footer at the last position count as the same
            // item as the new header and footer. Only their contents may differ.
            return newItemPosition == 0;
        }
        if (oldItemPosition == getOldListSize() - 1) {
            return newItemPosition == getNewListSize() - 1;
        }
        if (newItemPosition == 0 || newItemPosition == getNewListSize() - 1) {
            return false;
        }

        // Data positions are shifted by 1.
        int oldDataPosition = convertAdapterPositionToListPosition(oldItemPosition);
        int newDataPosition = convertAdapterPositionToListPosition(newItemPosition);

        // Return whether cameras are the same identified by their camera id information.
        return mOldCameras.get(oldDataPosition).getIdentifier().equals(mNewCameras.get(newDataPosition).getIdentifier());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Check if the headers and footers are the same.
        if (oldItemPosition == 0) {
            // Header contents differ when the flag says so, or when any camera's post-installation
            // or error state flipped.
            // A camera added or removed can change the header too.
            if (!mAreHeadersTheSame || mOldCameras.size() != mNewCameras.size()) {
                return false;
            }
            // Both lists are the same size here, so both can be read at index i.
            for (int i = 0; i < mNewCameras.size(); i++) {
                SharedInstallingCamera oldCamera = mOldCameras.get(i);
                SharedInstallingCamera newCamera = mNewCameras.get(i);
                if (oldCamera.isPostInstallationComplete() != newCamera.isPostInstallationComplete()) {
                    return false;
                }
                if (oldCamera.isErrorState() != newCamera.isErrorState()) {
                    return false;
                }
            }
            return true;
        }
        if (oldItemPosition == getOldListSize() - 1) {
            return mAreFootersTheSame;
        }

        // Check the camera contents, data positions are shifted by 1.
        int oldDataPosition = convertAdapterPositionToListPosition(oldItemPosition);
        int newDataPosition = convertAdapterPositionToListPosition(newItemPosition);
        // Identity is checked with getIdentifier, but contents are checked with equals. The same
        // id keeps the row, and equals decides whether it is rebound.
        return mOldCameras.get(oldDataPosition).equals(mNewCameras.get(newDataPosition));
    }

    /**
     * Convert the adapter position to the data list position because the adapter has an extra
     * header view added to the list.
     *
     * @param adapterPosition The adapter position
     * @return int the data list position offset by the 1 item header
     */
    private int convertAdapterPositionToListPosition(int adapterPosition) {
        // For example, adapter position 1 maps to list index 0. The header and footer positions
        // are handled before this is called.
        return adapterPosition - 1;
    }
}
