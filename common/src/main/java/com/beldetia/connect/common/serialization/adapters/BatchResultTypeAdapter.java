/*
 * Converts a BatchResult to and from JSON. The output is either an object whose single "error"
 * member holds error details, or the bare serialized result. Deserialization checks for a non-null
 * "error" member first. If one is found, it builds a BatchResult holding an Exception made from
 * the error code and message. Otherwise the whole element is read as the result type, which comes
 * from the first type argument. Serialization mirrors this, and a set error takes precedence over
 * the result.
 */
package com.beldetia.connect.common.serialization.adapters;

import com.beldetia.connect.common.dto.BatchResult;
import com.beldetia.connect.common.dto.ErrorInfo;
import com.beldetia.connect.common.rest.ExceptionUtils;
import com.beldetia.connect.common.rest.RestErrorInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BatchResultTypeAdapter<T> implements JsonSerializer<BatchResult<T>>, JsonDeserializer<BatchResult<T>> {

    private static final String ERROR = "error";

    @Override
    public BatchResult<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement error = jsonObject.get(ERROR);
            // A JSON null under "error" counts as absent, so {"error": null} falls through and is
            // read as a result.
            if (error != null && !error.isJsonNull()) {
                ErrorInfo errorInfo = context.deserialize(error, ErrorInfo.class);
                // For example, an error code 42 with the message "Not found" becomes
                // "errorCode[42] Not found".
                return new BatchResult<>(new Exception("errorCode[" + errorInfo.getErrorCode() + "] " + errorInfo.getErrorMessage()));
            }
        }

        // A raw class such as BatchResult.class carries no type argument, so the result type
        // cannot be known; callers must pass a parameterized type, for example one taken from a
        // TypeToken.
        if (!(typeOfT instanceof ParameterizedType)) {
            throw new JsonParseException("Use TypeToken for deserializing generic BatchResult!");
        }

        ParameterizedType parameterizedType = (ParameterizedType) typeOfT;
        return new BatchResult<>(context.<T>deserialize(json, parameterizedType.getActualTypeArguments()[0]));
    }

    @Override
    public JsonElement serialize(BatchResult<T> src, Type typeOfSrc, JsonSerializationContext context) {
        if (src.getError() != null) {
            JsonObject error = new JsonObject();
            RestErrorInfo errorInfo = ExceptionUtils.generateErrorInfo(src.getError());
            // Only the inner ErrorInfo of the RestErrorInfo is written, which matches the
            // ErrorInfo class that deserialize reads back.
            error.add(ERROR, context.serialize(errorInfo.getErrorInfo(), ErrorInfo.class));
            return error;
        }
        // A result that is already a JSON tree is serialized with JsonElement as its declared
        // type, so Gson writes the tree itself rather than reflecting over it.
        if (src.getResult() instanceof JsonElement) {
            return context.serialize(src.getResult(), JsonElement.class);
        }
        return context.serialize(src.getResult());
    }
}
