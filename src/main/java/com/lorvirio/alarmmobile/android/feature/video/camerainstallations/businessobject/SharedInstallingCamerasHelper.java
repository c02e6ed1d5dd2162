/*
 * Keeps a list of cameras being installed and one current camera that is being set up, and creates
 * each lazily so neither getter returns null. addCurrentInstallingCamera copies the current camera
 * into the list and first removes an older entry with the same identifier. buildXml turns the
 * unfinished entries into one request body. After clearCurrentInstallingCamera, the next
 * getCurrentInstallingCamera call starts a fresh, empty camera.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SharedInstallingCamerasHelper {
    private List<SharedInstallingCamera> mInstallingCameras;

    private SharedInstallingCamera mCurrentInstallingCamera;

    //region Convenience Methods
    public int size(){
        return getInstallingCameras().size();
    }

    public void addCurrentInstallingCamera(){
        checkAndRemoveDuplicateCamera();
        // The list gets a shallow copy, which shares its InstallingCamera and CameraModel with the
        // current camera, so progress set through either one shows in both.
        getInstallingCameras().add(new SharedInstallingCamera(getCurrentInstallingCamera()));
    }

    private void checkAndRemoveDuplicateCamera(){
        Iterator<SharedInstallingCamera> cameraIterator = getInstallingCameras().iterator();
        String currentIdentifier = getCurrentInstallingCamera().getIdentifier();
        while (cameraIterator.hasNext()) {
            SharedInstallingCamera camera = cameraIterator.next();
            // Exact, case-sensitive match that stops at the first hit, so at most one entry is
            // removed; that keeps one entry per identifier as long as every addition goes through
            // addCurrentInstallingCamera.
            if (camera.getIdentifier().equals(currentIdentifier)) {
                cameraIterator.remove();
                break;
            }
        }
    }

    /**
     * @return Xml string for multiple instance installing cameras.
     */
    public String buildXml() {
        StringBuilder xmlBuilder = new StringBuilder();

        // With no unfinished cameras, the result is just the empty wrapper <cp><cpil></cpil></cp>.
        xmlBuilder.append("<cp><cpil>");

        for (SharedInstallingCamera installingCamera : getInstallingCameras()) {
            // Only send installing device data for devices that have not yet finished installing.
            if(!installingCamera.isInstalledFinished()) {
                xmlBuilder.append(installingCamera.buildInstallingCameraXml());
            }
        }

        xmlBuilder.append("</cpil></cp>");

        return xmlBuilder.toString();
    }

    public void clearCurrentInstallingCamera(){
        mCurrentInstallingCamera = null;
    }
    //endregion Convenience Methods

    //region Setter/Getters
    public List<SharedInstallingCamera> getInstallingCameras() {
        if(mInstallingCameras == null){
            mInstallingCameras = new ArrayList<>();
        }

        return mInstallingCameras;
    }

    public Set<String> getIdentifiersOfInstallingDevices() {
        Set<String> identifiersOfInstallingDevices = new HashSet<>(getInstallingCameras().size());
        for (SharedInstallingCamera installingCamera : getInstallingCameras()) {
            // Identifiers are lower-cased so callers can match them without regard to case.
            // Cameras that finished and failed are left out, but finished successful ones stay in.
            if(!installingCamera.isErrorState()) {
                identifiersOfInstallingDevices.add(installingCamera.getIdentifier().toLowerCase());
            }
        }
        return identifiersOfInstallingDevices;
    }

    public SharedInstallingCamera getCurrentInstallingCamera() {
        if(mCurrentInstallingCamera == null){
            mCurrentInstallingCamera = new SharedInstallingCamera();
        }

        return mCurrentInstallingCamera;
    }

    public SharedInstallingCamera getInstallingCamera(int position) {
        return getInstallingCameras().get(position);
    }
    //endregion Setter/Getters

}
