/*
 * Plugs Gson into JAX-RS as the reader and writer of request and response bodies. A subclass
 * supplies a GsonProvider and a resource class. Every type check and conversion asks that provider
 * for a Gson keyed by the resource class and the entity type, and a null answer means this
 * provider declines the type. The container calls isReadable or isWriteable first, then readFrom
 * or writeTo for the types it accepted.
 */
package com.beldetia.connect.common.rest;

import com.beldetia.connect.common.serialization.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic JSON serializer/deserializer implementation for REST APIs based on GSON.
 */
public abstract class AbstractGsonJsonProvider implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractGsonJsonProvider.class);

    /**
     * Bodies are always decoded and encoded as UTF-8, whatever charset the media type names.
     */
    private static final String ENCODING = "UTF-8";

    protected abstract GsonProvider getGsonProvider();

    /**
     * Passed with the entity type to the provider, so different resources can get different Gson
     * setups.
     */
    protected abstract Class<?> getResourceClass();

    protected boolean isPrettyPrintEnabled() {
        return false;
    }

    /**
     * With formatted set, each nesting level is indented by four spaces; otherwise the output
     * stays compact.
     */
    public static JsonWriter getJsonWriter(Writer out, boolean formatted) {
        JsonWriter jsonWriter = new JsonWriter(out);
        if (formatted) {
            jsonWriter.setIndent("    ");
        }
        return jsonWriter;
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Raw streams, StreamingOutput and byte arrays are turned down even when a Gson exists, so
        // the container can hand them to the providers that write them unchanged.
        if (isSuitableForRequest(type)
                && !InputStream.class.isAssignableFrom(type)
                && !StreamingOutput.class.isAssignableFrom(type)
                && !byte[].class.isAssignableFrom(type)) {
            // Writing also accepts text/javascript, while reading only accepts JSON.
            boolean isWriteable = MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType)
                    || new MediaType("text", "javascript").isCompatible(mediaType);
            LOG.trace("isWriteable '{}' ?= '{}' -> {}",
                    mediaType, MediaType.APPLICATION_JSON_TYPE, isWriteable);
            return isWriteable;
        }
        return false;
    }

    @Override
    public long getSize(Object o, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Returning -1 tells the container the length is unknown, so the body is not measured in
        // advance.
        return -1;
    }

    @Override
    public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
        Writer w = new OutputStreamWriter(entityStream, ENCODING);
        final Gson gson = getThreadLocalGson(type);
        // At trace level the whole JSON is built as a string so it can be logged; here the layout
        // follows the Gson's own settings, not isPrettyPrintEnabled.
        if (LOG.isTraceEnabled()) {
            String json = gson.toJson(t, type);
            LOG.trace("toJson: {}", json);
            w.write(json);
        } else {
            gson.toJson(t, type, getJsonWriter(w, isPrettyPrintEnabled()));
        }
        // The OutputStreamWriter buffers characters, so without this flush part of the body could
        // stay unwritten; the stream itself is left open for the container.
        w.flush();
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        if (isSuitableForRequest(type) && !InputStream.class.isAssignableFrom(type)) {
            boolean isReadable = MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType);
            LOG.trace("isReadable '{}' ?= '{}' -> {}",
                    mediaType, MediaType.APPLICATION_JSON_TYPE, isReadable);
            return isReadable;
        }

        return false;
    }

    @Override
    public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        Reader r = new InputStreamReader(entityStream, ENCODING);
        // The Gson is looked up by the generic type here, while writeTo uses the raw class, so a
        // provider keyed on parameterized types is matched only when reading.
        final Gson gson = getThreadLocalGson(genericType);
        Object result = gson.fromJson(r, genericType);
        LOG.trace("fromJson: {}", result);
        return result;
    }

    private boolean isSuitableForRequest(Class<?> objectType) {
        // The Gson is fetched only to test for null and is then dropped.
        return getThreadLocalGson(objectType) != null;
    }

    private Gson getThreadLocalGson(Type objectType) {
        return getGsonProvider().getGson(getResourceClass(), objectType);
    }

}
