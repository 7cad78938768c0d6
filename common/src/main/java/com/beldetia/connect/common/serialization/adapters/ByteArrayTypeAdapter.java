/*
 * Lets Gson write byte arrays as one JSON string in standard Base64 with padding, and read such a
 * string back into bytes. deserialize takes the element as a string and decodes it, and serialize
 * encodes the array into a single JSON primitive, so a byte[] field survives a round trip through
 * JSON text.
 */
package com.beldetia.connect.common.serialization.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Base64;

/**
 * Converts byte arrays into Base64 strings and vice-versa.
 */
public class ByteArrayTypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The decoder throws IllegalArgumentException on characters outside the Base64
            // alphabet or on bad padding.
            return Base64.getDecoder().decode(json.getAsString());
        } catch (IllegalArgumentException e) {
            // The error is rewrapped as JsonParseException so Gson reports a malformed document,
            // with the decoder's error kept as the cause.
            throw new JsonParseException("Could not parse Base64: " + e.getMessage(), e);
        }
    }

    @Override
    public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
    }
}
