/*
 * Maps each bridge feature enum constant to one shared handler instance. It reports the feature
 * codes and native view transitions this platform supports as JSON integer arrays. ensureFeatures
 * builds the map lazily, and every lookup calls it before touching the map. After that, the same
 * handler objects are returned for the life of the process.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeBridgeFeatureFactory {

    /**
     * Shared by both JSON reports; Gson instances are thread-safe, so concurrent callers can use
     * it.
     */
    private static Gson gson = new Gson();

    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully filled map written
     * before the assignment.
     */
    private static volatile HashMap<NativeBridgeFeatureEnum, BaseNativeBridgeFeature> features = null;

    private static final Object lockObject = new Object();

    /**
     * Returns a new handler for each constant. The default branch logs and returns null, which
     * ensureFeatures drops, so a constant without a case here gets no map entry and lookups for it
     * return null.
     */
    private static BaseNativeBridgeFeature createFeatureForEnum(NativeBridgeFeatureEnum featureEnum) {
        switch (featureEnum) {
            case NO_ACTION:
                return new NoAction();
            case INITIALIZE:
                return new InitializeBridge();
            case SET_TITLE:
                return new SetTitle();
            case SET_TOOLBAR_BUTTONS:
                return new SetToolbarButtons();
            case SHOW_CONFIRMATION_DIALOG:
                return new ShowConfirmationDialog();
            case GO_BACK:
                return new GoBack();
            case HANDLE_APPLICATION_ERROR:
                return new HandleApplicationError();
            case REFRESH_WEBVIEW:
                return new RefreshWebView();
            case RELOAD_ASSOCIATED_SYSTEMS:
                return new ReloadAssociatedSystems();
            case LAUNCH_SHARE_ACTION_DIALOG:
                return new LaunchShareActionDialog();
            case TRANSITION_TO_NATIVE_VIEW:
                return new TransitionToNativeView();
            case CLOSE_WEB_VIEW :
                return new CloseWebView();
            case LAUNCH_CONTACTS_PICKER_SCREEN:
                return new LaunchContactsPicker();
            case LAUNCH_BROWSER:
                return new LaunchBrowser();
            case CLOSE_WEB_VIEW_V2:
                return new CloseWebViewV2();
            default:
                BaseLogger.e("Unknown feature class for featureEnum=" + featureEnum);
                return null;
        }
    }

    /**
     * Double-checked locking. The unlocked null test skips the lock once the map is built. The
     * second test inside the lock stops a thread that waited while another built the map from
     * building it again.
     */
    private static void ensureFeatures() {

        if (features == null) {
            synchronized (lockObject) {
                if (features != null) {
                    return;
                }

                HashMap<NativeBridgeFeatureEnum, BaseNativeBridgeFeature> newFeatures = new HashMap<>();

                for (NativeBridgeFeatureEnum featureEnum : NativeBridgeFeatureEnum.values()) {

                    BaseNativeBridgeFeature feature = createFeatureForEnum(featureEnum);
                    if (feature != null) {
                        newFeatures.put(featureEnum, feature);
                    }

                }

                // The map is filled in a local variable and published with one assignment, so
                // readers never see a partly filled map.
                features = newFeatures;
            }
        }

    }


    public static BaseNativeBridgeFeature getFeatureForEnum(NativeBridgeFeatureEnum featureEnum) {
        ensureFeatures();

        if (!features.containsKey(featureEnum)) {
            return null;
        }

        return features.get(featureEnum);
    }

    /**
     * @return The JSON string representation of available web view actions for this platform.
     */
    public static String getSupportedFeaturesJsonString() {

        ensureFeatures();
        ArrayList<Integer> supportedActions = new ArrayList<>();

        // HashMap iteration order is unspecified, so the codes may appear in any order. With the
        // enum as defined, 0, 8 and 12 are excluded, leaving 1 to 7, 9 to 11, 13 and 14.
        for (BaseNativeBridgeFeature feature : features.values()) {
            if (feature.isSupported()) {
                supportedActions.add(feature.getFeatureEnum().getValue());
            }
        }

        return gson.toJson(supportedActions);
    }

    /**
     * @return The JSON string representation of available view transition actions for this platform.
     */
    public static String getSupportedViewTransitionsJsonString() {

        // Does not call ensureFeatures; it reads NativeViewEnum directly, so the codes follow that
        // enum's declaration order.
        ArrayList<Integer> supportedActions = new ArrayList<>();

        for (NativeViewEnum nativeViewFeature : NativeViewEnum.values()) {
            if (nativeViewFeature.isSupported()) {
                supportedActions.add(nativeViewFeature.getValue());
            }
        }

        return gson.toJson(supportedActions);
    }
}
