package com.beldetia.connect.common.serialization;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A factory for GSON serializers
 */
public interface GsonProvider {

    /**
     * May return null to signal that this provider does not handle the pair.
     */
    Gson getGson(Class<?> resourceClass, Type objectType);

}
