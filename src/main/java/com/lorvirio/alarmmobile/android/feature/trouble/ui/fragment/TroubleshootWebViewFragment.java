/*
 * Shows a troubleshooting page in a web view for one device and one trouble condition type.
 * newInstance packs both values into the arguments, and inflateWebView unpacks them before the
 * base class builds the view. doRefresh then asks the server for the page URL using those values
 * and the current dark theme state. A URL response is passed to the base handler only until a URL
 * has loaded, and onlyLoadUrlOnce asks the base class to load it only once.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.request.GetTroubleUrlRequest;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class TroubleshootWebViewFragment extends EmberWebViewFragment
{
   private int mDeviceID;
   /**
    * Both fields are read from the arguments in inflateWebView; the condition type defaults to -1
    * when its key is absent.
    */
   private int mTroubleConditionType;

   public TroubleshootWebViewFragment()
   {
   }

   public static TroubleshootWebViewFragment newInstance(int deviceID, int troubleType)
   {
      Bundle args = new Bundle();
      args.putInt("DEVICE_ID", deviceID);
      args.putInt("TROUBLE_CONDITION_TYPE", troubleType);

      TroubleshootWebViewFragment fragment = new TroubleshootWebViewFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   @SuppressLint("SetJavaScriptEnabled")
   public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Grab the device ID and trouble condition type sent to the fragment
      Bundle args = getArguments();
      // Without arguments, both fields keep their int default of zero.
      if (args != null)
      {
         mDeviceID = args.getInt("DEVICE_ID");
         mTroubleConditionType = args.getInt("TROUBLE_CONDITION_TYPE", -1);
      }

      return super.inflateWebView(inflater, container, savedInstanceState);
   }

   @Override
   public void doRefresh()
   {
      // Once a URL has loaded, later refreshes send no new request.
      if (!mUrlLoadedOnce)
      {
         GetTroubleUrlRequest request = new GetTroubleUrlRequest(getSelectedCustomerId(), mDeviceID, mTroubleConditionType, Utils.isDarkThemeActive(getContext().getResources()));
         request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
         getApplicationInstance().getRequestProcessor().queueRequest(request);
      }
   }

   @Override
   public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras)
   {
      if (response instanceof GetTroubleUrlResponse)
      {
         if (!mUrlLoadedOnce)
         {
            // The cast requires GetTroubleUrlResponse to be a GetWebViewUrlResponse or a subtype
            // of it.
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
         }
      }
   }

   @Override
   public boolean isUpdateRelevant(String serviceRequestClassName)
   {
      // Filter the response based on the service request class name
      return serviceRequestClassName.equals(GetTroubleUrlRequest.class.getCanonicalName());
   }

   @Override
   public boolean hasTitle()
   {
      // Show no title
      return false;
   }

   @Override
   public boolean handleBackButton()
   {
      // Back closes this fragment and reports the press as handled.
      finishFragment();
      return true;
   }

   @Override
   public boolean showBackArrow()
   {
      return super.showBackArrow();
   }

   /*
   Orientation is locked to the user's current orientation.
    */
   @Override
   public boolean locksToCurrentOrientation()
   {
      return true;
   }

   @Override
   public boolean onlyLoadUrlOnce()
   {
      return true;
   }
}
