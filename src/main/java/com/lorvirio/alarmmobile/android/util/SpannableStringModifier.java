package com.lorvirio.alarmmobile.android.util;

/**
 * Kept by device presentables for styling their status texts; it holds no state.
 */
public class SpannableStringModifier {
}
