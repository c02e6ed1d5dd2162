/*
 * Builds a seasonal-overlay reply by hand in the framed form the request expects: a 4-byte
 * little-endian XML length, then the XML, then an image. It passes the reply to the request's
 * response extraction as an OkHttp response. The asserts check that the XML's title and paths are
 * parsed and that the trailing bytes decode to a bitmap of the original 4 by 3 size.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.request.GetSeasonalOverlayDataRequest;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A reply that carries bytes after its XML (a camera's frame for the seasonal overlay): the XML's length first, little-endian. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RawBytesReplyTest {

    @Test
    public void theSeasonalOverlayReplyGivesItsTextsAndTheFrameAfterThem() throws Exception {
        // The text is encoded before its length is taken, so the prefix counts bytes rather than
        // characters.
        byte[] xml = "<gsodr ts=\"0\" s=\"true\" t=\"Happy holidays\"><opl><op p=\"http://host/1.png\"/><op p=\"http://host/1-bw.png\"/></opl></gsodr>"
                .getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // A 4 by 3 PNG; the class's native graphics mode gives real encoding and decoding, so the
        // size can be checked after the round trip.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, frame);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // allocate(4) fits exactly one int; for example, a 120-byte XML gives the prefix bytes
        // 120, 0, 0, 0 in little-endian order.
        body.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(xml.length).array());
        body.write(xml);
        body.write(frame.toByteArray());

        // Nothing is fetched from the URL. The response is assembled in memory and handed straight
        // to doExtractResponse.
        GetSeasonalOverlayDataResponse response = new GetSeasonalOverlayDataRequest(1001, 51).doExtractResponse(new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/GetSeasonalOverlayData").build()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("text/xml"), body.toByteArray())).build());

        assertEquals("Happy holidays", response.getSeasonalOverlayTitle());
        assertEquals(2, response.getSeasonalOverlayPaths().size());
        assertEquals(4, response.getFrame().getWidth());
        assertEquals(3, response.getFrame().getHeight());
    }
}
