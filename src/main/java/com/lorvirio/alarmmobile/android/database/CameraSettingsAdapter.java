/*
 * Stores all customers' camera settings as one JSON string, plus three shown-once flags for
 * instruction dialogs, each set by its matching showed call.
 */
package com.lorvirio.alarmmobile.android.database;

public interface CameraSettingsAdapter  {

    String getAllCustomersVideoCameraSettings();

    void saveAllCustomersVideoCameraSettings(String json);

    boolean hasShownPantiltInstructionDialog();

    void showedPantiltInstructionDialog();

    boolean hasShownDoubleTapToExpandInstructionDialog();

    void showedDoubleTapToExpandInstructionDialog();

    boolean hasShownSeasonalInstructionDialog();

    void showedSeasonalInstructionInstructionDialog();
}
