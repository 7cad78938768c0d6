/*
 * Picks a Gson by asking a collection of GsonProvider candidates in iteration order and returning
 * the first non-null answer. When no candidate answers, it falls back to the shared default Gson,
 * so it never returns null.
 */
package com.beldetia.connect.common.serialization;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A dispatcher implementation for GSON serializers
 */
public class RouterGsonProvider implements GsonProvider {

    private static final Logger LOG = LoggerFactory.getLogger(RouterGsonProvider.class);

    private final Collection<GsonProvider> providers;

    public RouterGsonProvider(Collection<GsonProvider> providers) {
        this.providers = providers;
    }

    public RouterGsonProvider() {
        this(new ArrayList<GsonProvider>());
    }

    @Override
    public Gson getGson(Class<?> resourceClass, Type objectType) {
        LOG.debug("{} GsonProvider candidates found in application context", providers.size());
        for (GsonProvider provider : providers) {
            // Skipping itself prevents endless recursion when the router is one of its own
            // candidates.
            if (this == provider) {
                continue;
            }
            final Gson gson = provider.getGson(resourceClass, objectType);
            if (gson != null) {
                return gson;
            }
        }
        // Falling back here means any type routed this way gets a Gson, even one no candidate
        // claimed.
        return DefaultGsonBuilder.getGson();
    }

}
