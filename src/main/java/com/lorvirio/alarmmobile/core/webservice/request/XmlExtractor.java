package com.lorvirio.alarmmobile.core.webservice.request;

import android.util.Xml;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an XML reply and hands it to the request's doParseXml, with the parser on the root start
 * tag. In a debug build the reply text is logged first, unless the request or the caller turns
 * that off.
 */
public class XmlExtractor<T>
{
    private final BaseRequest<T> mRequest;
    private final boolean mLogResponse;

    public XmlExtractor(BaseRequest<T> request)
    {
        this(request, true);
    }

    public XmlExtractor(BaseRequest<T> request, boolean logResponse)
    {
        mRequest = request;
        mLogResponse = logResponse;
    }

    public T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException
    {
        if (inputStream == null)
        {
            throw new IOException("The response has no body");
        }

        try
        {
            InputStream source = inputStream;

            if (mLogResponse && shouldLog())
            {
                byte[] bytes = readAll(inputStream);
                BaseLogger.i("Response=" + new String(bytes, StandardCharsets.UTF_8));
                source = new ByteArrayInputStream(bytes);
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(source, null);
            // Moves past the XML declaration and any whitespace to the root element.
            parser.nextTag();

            return mRequest.doParseXml(parser);
        }
        finally
        {
            inputStream.close();
        }
    }

    private boolean shouldLog()
    {
        BuildConfigHelper buildConfigHelper = mRequest.getBuildConfigHelper();

        return buildConfigHelper != null && buildConfigHelper.isDebug() && mRequest.shouldLogResponse();
    }

    private static byte[] readAll(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;

        while ((count = inputStream.read(buffer)) != -1)
        {
            outputStream.write(buffer, 0, count);
        }

        return outputStream.toByteArray();
    }
}
