package com.lorvirio.alarmmobile.core.webservice.client;

import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;

/**
 * The application side of a RequestProcessor.
 */
public interface RequestProcessorClient
{
    IRequestProcessor getRequestProcessor();

    BuildConfigHelper getBuildConfigHelper();

    /**
     * While this is true, token requests are deferred instead of sent.
     */
    boolean shouldDeferRequest();
}
