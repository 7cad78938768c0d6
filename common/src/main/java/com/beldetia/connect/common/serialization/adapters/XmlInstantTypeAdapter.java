/*
 * Handles Instant by converting it to and from Date and delegating to XmlDateTypeAdapter, so
 * instants share the Date string format.
 */
package com.beldetia.connect.common.serialization.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.Instant;
import java.util.Date;

/**
 * Converts Instant objects into an ISO8601 formatted strings and vice-versa.
 */
public class XmlInstantTypeAdapter implements JsonSerializer<Instant>, JsonDeserializer<Instant> {

    /**
     * Each instance builds its own delegate, and with it its own DatatypeFactory.
     */
    private XmlDateTypeAdapter delegate = new XmlDateTypeAdapter();

    @Override
    public Instant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return delegate.deserialize(json, Date.class, context).toInstant();
    }

    @Override
    public JsonElement serialize(Instant src, Type typeOfSrc, JsonSerializationContext context) {
        // Date.from keeps only millisecond precision, so any finer part of the instant is dropped
        // before it is written.
        return delegate.serialize(Date.from(src), Date.class, context);
    }
}
