/*
 * Builds the project's standard Gson configuration and keeps one shared instance of it.
 * createGsonDefaultBuilder returns a fresh GsonBuilder with the custom adapters registered, so
 * callers can add settings before create(), and the no-argument constructor uses it unchanged. The
 * adapter instances are static and shared by every builder made here.
 */
package com.beldetia.connect.common.serialization;

import com.beldetia.connect.common.dto.BatchResult;
import com.beldetia.connect.common.serialization.adapters.BatchResultTypeAdapter;
import com.beldetia.connect.common.serialization.adapters.ByteArrayTypeAdapter;
import com.beldetia.connect.common.serialization.adapters.DoubleTypeAdapter;
import com.beldetia.connect.common.serialization.adapters.LowercaseEnumTypeAdapterFactory;
import com.beldetia.connect.common.serialization.adapters.XmlDateTypeAdapter;
import com.beldetia.connect.common.serialization.adapters.XmlInstantTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.Instant;
import java.util.Date;

public class DefaultGsonBuilder {

    /**
     * These fields must stay declared above GSON: static fields initialize in order, and GSON is
     * built during class initialization through createGsonDefaultBuilder, which reads them.
     */
    private static final LowercaseEnumTypeAdapterFactory lowercaseEnumTypeAdapterFactory = new LowercaseEnumTypeAdapterFactory();
    private static final XmlDateTypeAdapter xmlDateTypeAdapter = new XmlDateTypeAdapter();
    private static final XmlInstantTypeAdapter xmlInstantTypeAdapter = new XmlInstantTypeAdapter();
    private static final DoubleTypeAdapter doubleTypeAdapter = new DoubleTypeAdapter();
    private static final ByteArrayTypeAdapter byteArrayTypeAdapter = new ByteArrayTypeAdapter();
    private static final BatchResultTypeAdapter<?> batchResultTypeAdapter = new BatchResultTypeAdapter<>();

    private static final Gson GSON = new DefaultGsonBuilder().gson;

    private final Gson gson;

    /**
     * Wraps a given Gson; the instance field is read only for the shared static instance.
     */
    public DefaultGsonBuilder(Gson gson) {
        this.gson = gson;
    }

    public DefaultGsonBuilder() {
        this(createGsonDefaultBuilder().create());
    }

    /**
     * Hierarchy adapters cover subclasses of Date, Instant and BatchResult as well, while the
     * Double adapter is registered for both the boxed and primitive type. The special
     * floating-point setting lets NaN and infinities be written instead of raising an error.
     */
    public static GsonBuilder createGsonDefaultBuilder() {
        return new GsonBuilder()
                .setPrettyPrinting()
                .serializeSpecialFloatingPointValues()
                .registerTypeAdapterFactory(lowercaseEnumTypeAdapterFactory)
                .registerTypeHierarchyAdapter(Date.class, xmlDateTypeAdapter)
                .registerTypeHierarchyAdapter(Instant.class, xmlInstantTypeAdapter)
                .registerTypeAdapter(Double.class, doubleTypeAdapter)
                .registerTypeAdapter(Double.TYPE, doubleTypeAdapter)
                .registerTypeAdapter(byte[].class, byteArrayTypeAdapter)
                .registerTypeHierarchyAdapter(BatchResult.class, batchResultTypeAdapter);
    }

    /**
     * Returns the same instance on every call, built once with the default configuration.
     */
    public static Gson getGson() {
        return GSON;
    }

}
