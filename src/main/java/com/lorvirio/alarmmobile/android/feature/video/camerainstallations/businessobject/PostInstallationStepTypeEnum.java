/*
 * Lists the step types shown after installation with their int ids and turns an id back into a
 * type.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum PostInstallationStepTypeEnum {
    Unknown(-1),
    WebView(0),
    CallOut(1),
    PeekIn(4),
    DoorbellNotification(5),
    RecordingSchedules(6),
    SimpleTextImage(7),
    ObjectDetection(8);

    private final int value;

    PostInstallationStepTypeEnum(int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Ids 2 and 3 belong to no constant, so they, like any other unmatched id, return Unknown
     * rather than null.
     */
    public static PostInstallationStepTypeEnum fromPostInstallationStepId(int postInstallationStepId) {
        for (PostInstallationStepTypeEnum piste : PostInstallationStepTypeEnum.values()) {
            if (piste.getValue() == postInstallationStepId) {
                return piste;
            }
        }
        return Unknown;
    }
}
