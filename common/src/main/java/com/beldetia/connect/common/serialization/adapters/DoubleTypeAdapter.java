/*
 * Encodes doubles so that NaN and the infinities survive JSON, which has no literal for them.
 * Finite values become plain numbers. NaN becomes {"isNaN": true}, and an infinity becomes
 * {"isInfinite": true, "infinityType": ...}, with the sign carried by the InfinityType enum.
 * Deserialization reverses this and reads any non-object element directly as a number.
 */
package com.beldetia.connect.common.serialization.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DoubleTypeAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

    private static final String IS_NAN = "isNaN";
    private static final String IS_INFINITE = "isInfinite";
    private static final String INFINITY_TYPE = "infinityType";

    /**
     * The sign of an infinity is serialized through the context, so both directions use whatever
     * enum adapter that context applies.
     */
    public enum InfinityType {
        POSITIVE, NEGATIVE
    }

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement isNaN = jsonObject.get(IS_NAN);
            // NaN is checked first, so an object that flags both NaN and infinite reads as NaN.
            if (isNaN != null && isNaN.getAsBoolean()) {
                return Double.NaN;
            }
            JsonElement isInfinite = jsonObject.get(IS_INFINITE);
            if (isInfinite != null && isInfinite.getAsBoolean()) {
                JsonElement infinityTypeElement = jsonObject.get(INFINITY_TYPE);
                // A missing infinityType defaults to positive, so {"isInfinite": true} reads as
                // positive infinity.
                InfinityType infinityType = InfinityType.POSITIVE;
                if (infinityTypeElement != null) {
                    infinityType = context.<InfinityType>deserialize(infinityTypeElement, InfinityType.class);
                }
                switch (infinityType) {
                    case NEGATIVE:
                        return Double.NEGATIVE_INFINITY;
                    case POSITIVE:
                        return Double.POSITIVE_INFINITY;
                }
            }
            // An object with neither flag true, such as {"isNaN": false}, yields null rather than
            // a number.
            return null;
        }
        // Non-object elements such as 1.5 or the string "1.5" are converted by getAsDouble.
        return json.getAsDouble();
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        if (src.isInfinite()) {
            JsonObject o = new JsonObject();
            o.addProperty(IS_INFINITE, true);
            // Comparing the boxed Double with a primitive unboxes it, so == compares values rather
            // than references.
            if (Double.POSITIVE_INFINITY == src) {
                o.add(INFINITY_TYPE, context.serialize(InfinityType.POSITIVE, InfinityType.class));
            } else if (Double.NEGATIVE_INFINITY == src) {
                o.add(INFINITY_TYPE, context.serialize(InfinityType.NEGATIVE, InfinityType.class));
            } else {
                throw new IllegalStateException("unhandled infinity type for double: " + src);
            }
            return o;
        } else if (src.isNaN()) {
            JsonObject o = new JsonObject();
            o.addProperty(IS_NAN, true);
            return o;
        }
        return new JsonPrimitive(src);
    }

}
