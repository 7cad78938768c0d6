/*
 * Tests the shared Gson from DefaultGsonBuilder against the conversions it is expected to carry.
 * Enums are written in lowercase and read back whatever their case. Dates and instants are written
 * as offset date-time text. NaN and infinities become small marker objects, and byte arrays become
 * Base64. A second test checks that a BatchResult is written as its bare value on success and as
 * an error object on failure, and that both forms read back.
 */
package com.beldetia.connect.common.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldetia.connect.common.dto.BatchResult;
import com.beldetia.connect.common.rest.ExceptionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Date;

import org.junit.Test;

public class DefaultGsonBuilderTest {

    enum Kind {
        SMALL, LARGE
    }

    static class Sample {
        Kind kind;
        Date date;
        Instant instant;
        Double nan;
        double negativeInfinity;
        byte[] data;
    }

    @Test
    public void roundTrip() {
        Sample sample = new Sample();
        sample.kind = Kind.LARGE;
        // A non-zero millisecond part checks that fractions of a second survive both the Date and
        // the Instant round trip.
        sample.instant = Instant.parse("2026-12-17T10:15:30.250Z");
        sample.date = Date.from(sample.instant);
        sample.nan = Double.NaN;
        sample.negativeInfinity = Double.NEGATIVE_INFINITY;
        sample.data = new byte[] {1, 2, 3};

        Gson gson = DefaultGsonBuilder.getGson();
        String json = gson.toJson(sample);
        JsonObject tree = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("large", tree.get("kind").getAsString());
        // Each text is parsed and compared as an instant, so any offset the writer picks is
        // accepted.
        assertEquals(sample.instant, OffsetDateTime.parse(tree.get("date").getAsString()).toInstant());
        assertEquals(sample.instant, OffsetDateTime.parse(tree.get("instant").getAsString()).toInstant());
        // Plain JSON numbers can't hold NaN or infinities, so these are expected as objects that
        // flag the case, with the sign given for infinity.
        assertEquals(JsonParser.parseString("{\"isNaN\":true}"), tree.get("nan"));
        assertEquals(JsonParser.parseString("{\"isInfinite\":true,\"infinityType\":\"negative\"}"),
                tree.get("negativeInfinity"));
        // The bytes 1, 2, 3 are expected as this Base64 text.
        assertEquals("AQID", tree.get("data").getAsString());

        Sample back = gson.fromJson(json, Sample.class);
        assertEquals(Kind.LARGE, back.kind);
        assertEquals(sample.date, back.date);
        assertEquals(sample.instant, back.instant);
        assertTrue(back.nan.isNaN());
        assertEquals(Double.NEGATIVE_INFINITY, back.negativeInfinity, 0);
        assertArrayEquals(sample.data, back.data);
        // Reading must ignore letter case, not just accept the lowercase form that is written.
        assertEquals(Kind.SMALL, gson.fromJson("\"SmAlL\"", Kind.class));
    }

    @Test
    public void batchResult() {
        Gson gson = DefaultGsonBuilder.getGson();
        // The TypeToken keeps the type argument, which a plain class literal would lose, so the
        // value inside is read as Kind.
        Type type = new TypeToken<BatchResult<Kind>>() { }.getType();

        String ok = gson.toJson(new BatchResult<>(Kind.SMALL), type);
        // A successful result is written as its value alone, with no wrapper object around it.
        assertEquals("\"small\"", ok);
        BatchResult<Kind> okBack = gson.fromJson(ok, type);
        assertEquals(Kind.SMALL, okBack.getResult());

        // A failed result carries an error object shaped like the REST error body, with the
        // bad-request code and the exception's message.
        String failed = gson.toJson(new BatchResult<Kind>(new IllegalArgumentException("bad kind")), type);
        JsonObject error = JsonParser.parseString(failed).getAsJsonObject().getAsJsonObject("error");
        assertEquals(ExceptionUtils.BAD_REQUEST, error.get("errorCode").getAsInt());
        assertEquals("bad kind", error.get("errorMessage").getAsString());
        BatchResult<Kind> failedBack = gson.fromJson(failed, type);
        assertFalse(failedBack.isSuccessful());
        // On reading back, the error is rebuilt as an exception whose message puts the code in
        // brackets before the original message.
        assertEquals("errorCode[3] bad kind", failedBack.getError().getMessage());
    }
}
