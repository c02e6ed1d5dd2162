package com.lorvirio.alarmmobile.core.webservice.parser

import com.squareup.moshi.JsonQualifier

/**
 * Marks a Boolean that the server sends as the string "true" or "false";
 * ForceStringToBooleanJsonAdapter reads and writes it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@JsonQualifier
@MustBeDocumented
annotation class ForceStringToBoolean
