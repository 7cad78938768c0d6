package com.beldetia.connect.common.serialization;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * A cache wrapper for GSON (de)serializers
 */
public class CachingGsonProvider implements GsonProvider {

    /**
     * A sentinel stands in for null in the keys, because ImmutableList.of and the cache reject null
     * keys. It turns back into null before the delegate is asked.
     */
    private static final Class<?> NULL = CachingGsonProvider.class;

    private final GsonProvider delegate;

    public CachingGsonProvider(GsonProvider delegate) {
        this.delegate = delegate;
    }

    // <(resourceClass, objectClass) : Gson>, empty where the delegate answers null, which the cache cannot hold
    private LoadingCache<List<Type>, Optional<Gson>> serializerCache = CacheBuilder.newBuilder().build(new CacheLoader<List<Type>, Optional<Gson>>() {
        @Override
        public Optional<Gson> load(List<Type> types) throws Exception {
            return Optional.ofNullable(delegate.getGson(types.get(0) != NULL ? (Class<?>) types.get(0) : null,
                    types.get(1) != NULL ? types.get(1) : null));
        }
    });

    @Override
    public Gson getGson(Class<?> resourceClass, Type objectType) {
        try {
            return serializerCache.get(ImmutableList.of(resourceClass != null ? resourceClass : NULL,
                    objectType != null ? objectType : NULL)).orElse(null);
        } catch (ExecutionException e) {
            // Checked loader failures are rethrown unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

}
