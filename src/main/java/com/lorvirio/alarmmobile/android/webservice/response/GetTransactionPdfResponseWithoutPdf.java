package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The XML part of a transaction PDF response, before the PDF's bytes.
 */
public class GetTransactionPdfResponseWithoutPdf extends BaseBillingResponse
{
}
