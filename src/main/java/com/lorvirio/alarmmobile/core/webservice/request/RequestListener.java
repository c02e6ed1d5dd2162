package com.lorvirio.alarmmobile.core.webservice.request;

/**
 * Told how a request ended. A RequestProcessor calls these on the main thread.
 */
public interface RequestListener<T>
{
    /**
     * The server answered and the reply was parsed into response.
     */
    void notifyHttpRequestComplete(T response);

    /**
     * The request could not be sent, or its reply could not be read.
     */
    void notifyHttpRequestFailed();

    /**
     * The off-site service reports an outage; outageMessage is its message for the user.
     */
    void notifyOutageReported(String outageMessage);
}
