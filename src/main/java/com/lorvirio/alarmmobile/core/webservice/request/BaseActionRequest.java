package com.lorvirio.alarmmobile.core.webservice.request;

import okhttp3.Request;

/**
 * A request posted to one action of the web service: the action name is appended to the server
 * URL the processor gives, e.g. "https://host/servlet" and "Login" give
 * "https://host/servlet/Login".
 */
public abstract class BaseActionRequest<T> extends BaseRequest<T>
{
    protected abstract String getAction();

    @Override
    protected Request createHttpRequest(String url)
    {
        return super.createHttpRequest(buildActionUrl(url, getAction()));
    }

    public static String buildActionUrl(String serverUrl, String action)
    {
        String base = serverUrl == null ? "" : serverUrl;
        String name = action == null ? "" : action;

        return base.endsWith("/") ? base + name : base + "/" + name;
    }
}
