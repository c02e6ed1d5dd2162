package com.lorvirio.alarmmobile.android.feature.video.camerainstallations;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller;

import java.util.HashMap;

/**
 * Static helpers only. Every event passes "Video Device Installation" as its first argument, so
 * that string must stay identical across methods.
 */
public class CameraInstallationsAnalyticsLogger {
    /**
     * Tracking when the user opens the video device installation wizard, labelled with the given location.
     */
    public static void trackOpenVideoDeviceInstallationWizard(String location) {
        ADCAnalyticsUtilsActions.feature(
                "Video Device Installation",
                location,
                "Open Video installation wizard"
        );
    }

    /**
     * Tracking for the "Install another device" button on the Configure Camera screen.
     * If polling has finished, track "AddDevice_InstallsComplete", else track "AddInstall_Pending".
     */
    public static void trackInstallAnotherDeviceClicked(AlarmClientPoller.PollingState providePollingState) {
        // Any state other than FINISHED, including null, is reported as pending.
        if (providePollingState == AlarmClientPoller.PollingState.FINISHED) {
            trackExitConfigureScreen("AddDevice_InstallsComplete");
        } else {
            trackExitConfigureScreen("AddInstall_Pending");
        }
    }

    /**
     * Tracking for the "Close(X)" on the Configure Camera screen. If polling has finished,
     * track "LeaveInstall_InstallsComplete", else track "LeaveInstall_Pending".
     */
    public static void trackConfigureScreenCloseClicked(AlarmClientPoller.PollingState pollingState) {
        // As above, null and every unfinished state are reported as pending.
        if (pollingState == AlarmClientPoller.PollingState.FINISHED) {
            trackExitConfigureScreen("LeaveInstall_InstallsComplete");
        } else {
            trackExitConfigureScreen("LeaveInstall_Pending");
        }
    }

    private static void trackExitConfigureScreen(String exits) {
        // The label comes first and the key second, matching logEvent's parameter order of labels,
        // key, value.
        logEvent( "Exits configuring camera screen","Exits", exits);
    }

    /**
     * Tracking which camera install method the user selects.
     */
    public static void trackInstallationApproach(String installationApproach) {
        logEvent("Video device installation approach", "Install_Method", installationApproach);
    }

    /**
     * Tracking which installation help the user has chosen.
     */
    public static void trackStepsHelp(String stepsHelp) {
        logEvent("Tutorial wizard installation","Steps_Help", stepsHelp);
    }

    /**
     * Tracking the status of the provisioning phase.
     */
    public static void trackProvisioning(String provisioning) {
        logEvent("Provisioning", "ProvisioningMethod", provisioning);
    }

    /**
     * Tracking how the user interacts with troubleshooting.
     */
    public static void trackTroubleshooting(String troubleshooting) {
        logEvent("Troubleshoot", "Interaction", troubleshooting);
    }

    /**
     * Tracking which help the user uses after the installation.
     */
    public static void trackSvrPostInstall(String svrPostInstall) {
        // Shares the "Steps_Help" key with trackStepsHelp. Only the label tells the two events
        // apart.
        logEvent("SVR post install", "Steps_Help", svrPostInstall);
    }

    /**
     * Tracking the pathway a user took when flow got to the "Call out" screen
     */
    public static void trackCallOut(String callOut) {
        logEvent("Call out button post install", "Interaction", callOut);
    }

    /**
     * Tracking how customers interact with the recording rule setup.
     */
    public static void trackObjectDetection(String objectDetection) {
        logEvent("Add_RecordingRule","Interaction",objectDetection);
    }

    /**
     * Each event carries exactly one key/value pair. A new map is built on every call, so events
     * never share entries.
     */
    private static void logEvent(String labels, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        ADCAnalyticsUtilsActions.feature(
                "Video Device Installation",
                "Feature Screen",
               labels,
                map
        );
    }

    /**
     * Track how many customers click on the "LED Trouble" section.
     */
    public static void trackLedTroubleClicked() {
        // Uses the three-argument form with no map, unlike the events sent through logEvent.
        ADCAnalyticsUtilsActions.feature(
                "Video Device Installation",
                "Feature Screen",
                "LED Trouble"
        );
    }
}
