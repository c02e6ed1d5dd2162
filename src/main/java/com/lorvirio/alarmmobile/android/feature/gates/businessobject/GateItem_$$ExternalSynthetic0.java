/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorvirio.alarmmobile.android.feature.gates.businessobject;

public class GateItem_$$ExternalSynthetic0 {
}
