/*
 * Handles replies whose body is a four-byte length, then that many bytes of XML or JSON, then
 * trailing raw binary data. The whole body is read into memory and the trailing bytes are kept for
 * getRawBytes. The text part is parsed as JSON or by XmlExtractor. Subclasses receive the full
 * body through cacheRequest when the parsed result has token status 0 and carries raw bytes.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.Converter;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.webservice.request.XmlExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRawBytesRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{

    /**
     * Filled in by doExtractResponse; null until a response with a body has been extracted.
     */
    private byte[] rawBytes;

    public BaseRawBytesRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doExtractResponse(Response response) throws Exception
    {
        T result = null;

        ResponseBody body = response.body();

        if (body != null)
        {
            InputStream in = body.byteStream();

            byte[] temp = new byte[8192];
            byte[] allOfIt;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int count;

            while ((count = in.read(temp)) > -1)
            {
                byteArrayOutputStream.write(temp, 0, count);
            }

            in.close();

            allOfIt = byteArrayOutputStream.toByteArray();

            int lengthOfXml = Converter.intFromByteArray(allOfIt, 0);

            // Protect against a response with a first four bytes that indicate bad results
            if (allOfIt.length - lengthOfXml - 4 < 0)
            {
                throw new IOException("Response results in negative array size.");
            }

            // Worked example: a 100-byte body with length 40 holds 4 length bytes and 40 text
            // bytes, leaving 56 raw bytes copied from offset 44.
            rawBytes = new byte[allOfIt.length - lengthOfXml - 4];
            System.arraycopy(allOfIt, 4 + lengthOfXml, rawBytes, 0, rawBytes.length);

            // The stream reads only the text part, starting at offset 4 and reading lengthOfXml
            // bytes, without copying the array.
            ByteArrayInputStream bais = new ByteArrayInputStream(allOfIt, 4, lengthOfXml);

            if (useJson())
            {
                result = addRawBytesToResponse(doExtractResponse(bais));
            }
            else
            {
                // Let the XmlExtractor parse
                XmlExtractor<T> xmlExtractor = new XmlExtractor<>(this, false);
                result = xmlExtractor.doExtractResponse(bais);
            }

            // Only cache responses with a valid token that carry raw bytes
            if (result != null && result.getTokenStatus() == 0 && rawBytes.length > 0)
            {
                cacheRequest(allOfIt);
            }
        }

        return result;
    }

    public byte[] getRawBytes()
    {
        return rawBytes;
    }

    protected T addRawBytesToResponse(T response)
    {
        return null;
    }

    protected abstract void cacheRequest(byte[] allOfIt);
}
