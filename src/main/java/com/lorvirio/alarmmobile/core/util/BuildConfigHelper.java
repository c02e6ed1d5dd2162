package com.lorvirio.alarmmobile.core.util;

/**
 * Build facts that the core modules need from the app: whether this is a debug build, and whether
 * a debug build talks to the test server.
 */
public interface BuildConfigHelper
{
    boolean isDebug();

    boolean debugUsesTestServer();
}
