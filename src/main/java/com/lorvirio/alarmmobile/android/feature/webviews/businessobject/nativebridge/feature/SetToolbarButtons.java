/*
 * Builds the web page's toolbar from the "backButtons" and "contextButtons" arrays in the bridge
 * JSON and hands the result to the interface as one ToolbarCollection. Each parsed ToolbarButton
 * gets a click listener that runs its own action path as JavaScript through the same interface.
 * Back, cancel and add buttons are pulled out into dedicated actions, and every other button goes
 * into an ordered list. The method sets a collection on every path: the parsed one on success, or
 * an empty one on either failure path before it returns an error response.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarButton;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action to set toolbar buttons when web native bridge is in use.
 */
public class SetToolbarButtons extends BaseNativeBridgeFeature
{
    SetToolbarButtons()
    {
        super(NativeBridgeFeatureEnum.SET_TOOLBAR_BUTTONS);
    }
    // If more than one back or cancel button is supplied, the last one wins.
    // Context buttons are walked in reverse, so if more than one add button is supplied, the first one wins.

    @Override
    public NativeBridgeFeatureResponse performAction(final EmberClientFeature javaScriptInterface, JSONObject jsonObject, WebViewPromiseCompletion webViewPromiseCompletion)
    {
        // With no JSON at all, an empty ToolbarCollection is still set before the error is
        // returned, the same reset done in the JSONException path below.
        if(jsonObject == null)
        {
            javaScriptInterface.setToolbarButtons(new ToolbarCollection());
            return getErrorResponse("No toolbar collection data.");
        }

        try
        {
            // optJSONArray returns null when the key is missing or holds a non-array value, so
            // either array may be absent and its loop is then skipped.
            JSONArray backButtonArray = jsonObject.optJSONArray("backButtons");
            JSONArray contextButtonArray = jsonObject.optJSONArray("contextButtons");

            ArrayList<ToolbarButton> toolbarButtons = new ArrayList<>();

            // Each special action stays null when no button of that kind arrives, and the nulls
            // are passed straight into the ToolbarCollection.
            Runnable backAction = null;
            View.OnClickListener cancelAction = null;
            View.OnClickListener addAction = null;

            if(backButtonArray != null)
            {
                for(int i = 0; i < backButtonArray.length(); i++)
                {
                    JSONObject buttonObject = backButtonArray.getJSONObject(i);
                    if(buttonObject == null)
                    {
                        BaseLogger.e("Back toolbar button not defined in an array.");
                        continue;
                    }
                    // The listener is attached before the type checks, so cancel and add buttons
                    // can reuse it as their action below.
                    final ToolbarButton button = new ToolbarButton(buttonObject);
                    button.setOnClickListener(getButtonOnClickListener(javaScriptInterface, button));

                    if(button.isBackType())
                    {
                        // A back button with a null or empty action path resets backAction to
                        // null, so back buttons with paths "x" then "" leave no back action at
                        // all.
                        backAction = BaseStringUtils.isNullOrEmpty(button.getActionPath()) ? null : new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                javaScriptInterface.executeJavaScriptCode(button.getActionPath());
                            }
                        };
                    }
                    else if(button.isCancelType())
                    {
                        // The cancel action is the button's own listener, so tapping cancel runs
                        // that button's action path.
                        cancelAction = button.getOnClickListener();
                    }
                    else
                    {
                        // Plain back-array buttons keep their array order and always come before
                        // any context buttons in the list.
                        toolbarButtons.add(button);
                    }
                }
            }

            if(contextButtonArray != null)
            {
                // Walking backwards means plain context buttons [A, B, C] are appended as C, B, A
                // after the back-array buttons.
                for(int i = contextButtonArray.length() - 1; i >= 0; i--)
                {
                    JSONObject buttonObject = contextButtonArray.getJSONObject(i);
                    if(buttonObject == null)
                    {
                        BaseLogger.e("Context toolbar button not defined in an array.");
                        continue;
                    }

                    ToolbarButton button = new ToolbarButton(buttonObject);
                    button.setOnClickListener(getButtonOnClickListener(javaScriptInterface, button));

                    if(button.isAddType())
                    {
                        addAction = button.getOnClickListener();
                    }
                    else
                    {
                        toolbarButtons.add(button);
                    }
                }
            }

            ToolbarCollection collection = new ToolbarCollection(toolbarButtons, backAction, cancelAction, addAction);

            javaScriptInterface.setToolbarButtons(collection);
        }
        catch (JSONException e)
        {
            BaseLogger.e(e, "Error while setting up toolbar buttons.");
            javaScriptInterface.setToolbarButtons(new ToolbarCollection());
            // The exception message is appended directly after the period with no space between.
            return getErrorResponse("Error while setting up toolbar buttons." + e.getMessage());
        }

        // Null means success; only the two failure paths return a response object.
        return null;
    }

    /**
     * getActionPath is read inside onClick, so the path used is the one the button holds at click
     * time, not at listener creation.
     */
    private static View.OnClickListener getButtonOnClickListener(final EmberClientFeature emberClientFeature, final ToolbarButton button)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                emberClientFeature.executeJavaScriptCode(button.getActionPath());
            }
        };
    }
}
