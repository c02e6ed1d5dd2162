/*
 * Shared base for login-style action requests. Its constructor posts the device, app build,
 * culture, Haiku and two-factor details that each such login sends, and subclasses supply the
 * action and the response parsing. After a reply it asks for the off-site check only for one
 * combination of client version status and login result codes.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest;

public abstract class BaseLoginRequest<T extends BaseLoginResponse> extends BaseActionRequest<T>
{
    public BaseLoginRequest(String uid,
                            String OSVersion,
                            String model,
                            int type,
                            int build,
                            String localeString,
                            String haiku,
                            String twoFactorId,
                            String buildString,
                            String manufacturer,
                            DeviceFlavorEnum deviceFlavor)
    {
        setPostData("MobileDeviceUid", uid);
        setPostData("MobileDeviceOsVersion", OSVersion);
        setPostData("MobileManufacturer", manufacturer);
        setPostData("MobileDeviceModel", model);
        // Type and build are posted as decimal text; for example, build 123 posts "123".
        setPostData("MobileDeviceType", Integer.toString(type));
        setPostData("ApplicationBuildNumber", Integer.toString(build));
        setPostData("Culture", localeString);
        setPostData("Haiku", haiku);
        setPostData("TwoFactorId", twoFactorId);
        setPostData("BuildString", buildString);
        // A null flavor omits the DeviceFlavor key instead of posting it empty.
        if (deviceFlavor != null)
        {
            setPostData("DeviceFlavor", String.valueOf(deviceFlavor.getValue()));
        }
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper()
    {
        return new AlarmBuildConfig();
    }

    @Override
    protected boolean shouldCheckOffSite(T response)
    {
        // True only when the client version status is 0 or 1 and the login result is 2. For
        // example, status 1 with result 2 checks, but status 2 with result 2 does not.
        return (response.getClientVersionStatus() == 1 ||
                response.getClientVersionStatus() == 0) &&
                response.getLoginResult() == 2;
    }
}
