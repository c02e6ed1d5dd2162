package com.lorvirio.alarmmobile.core.webservice.client;

import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;

/**
 * Sends requests to the web service in queue order and holds the session token that token requests
 * carry.
 */
public interface IRequestProcessor
{
    /**
     * Adds the request at the end of the queue.
     */
    void queueRequest(BaseRequest<?> request);

    /**
     * Adds the request at the head of the queue, so it is the next one sent.
     */
    void queueRequestAsFirst(BaseRequest<?> request);

    /**
     * Drops every request that has not been sent yet, deferred and postponed ones included.
     */
    void clearQueue();

    /**
     * Drops every waiting request and forgets the session token.
     */
    void clearQueueAndSession();

    /**
     * Holds back token requests until restoreQueueFromTfa, while a two-factor challenge is open.
     */
    void pauseQueueForTfa();

    /**
     * Sends the token requests held back since pauseQueueForTfa.
     */
    void restoreQueueFromTfa();

    String getSessionToken();

    void setSessionToken(String sessionToken);
}
