package com.lorvirio.alarmmobile.core.util;

/**
 * Base of the app's Utils helpers; the shared helpers live in Utils itself.
 */
public class BaseUtils
{
}
