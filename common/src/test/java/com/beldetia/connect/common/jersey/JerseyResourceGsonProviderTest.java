/*
 * Tests how a JerseyResourceGsonProvider decides which lookups it serves, and how
 * RouterGsonProvider and CachingGsonProvider sit in front of it. CountingProvider counts
 * createGson calls, so the test can show that one Gson is built and then reused. A package-based
 * provider matches when either the resource class or the object class lies in its package. When
 * neither matches, the router falls back to the default Gson, while the bare provider returns
 * null. A class-based provider is tested against the resource class only.
 */
package com.beldetia.connect.common.jersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.beldetia.connect.common.dto.ErrorInfo;
import com.beldetia.connect.common.rest.AbstractGsonJsonProvider;
import com.beldetia.connect.common.serialization.CachingGsonProvider;
import com.beldetia.connect.common.serialization.DefaultGsonBuilder;
import com.beldetia.connect.common.serialization.GsonProvider;
import com.beldetia.connect.common.serialization.RouterGsonProvider;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;

public class JerseyResourceGsonProviderTest {

    private static class CountingProvider extends JerseyResourceGsonProvider {
        int created;

        CountingProvider(String resourcePackage) {
            super(resourcePackage);
        }

        CountingProvider(Class<?> resourceClass) {
            super(resourceClass);
        }

        @Override
        public Gson createGson() {
            // Counting builds lets the test check that matching lookups share one built Gson.
            created++;
            return new Gson();
        }
    }

    @Test
    public void packageProviderBehindRouterAndCache() {
        CountingProvider own = new CountingProvider("com.beldetia.connect");
        RouterGsonProvider router = new RouterGsonProvider(Arrays.<GsonProvider>asList(own));
        CachingGsonProvider cache = new CachingGsonProvider(router);
        Gson defaultGson = DefaultGsonBuilder.getGson();

        Gson ownGson = cache.getGson(GsonJsonProvider.class, String.class);
        assertSame(ownGson, cache.getGson(String.class, ErrorInfo.class));
        assertSame(ownGson, cache.getGson(null, ErrorInfo.class));
        // Three matching lookups with different keys ran createGson just once.
        assertEquals(1, own.created);

        assertSame(defaultGson, cache.getGson(String.class, String.class));
        assertSame(defaultGson, cache.getGson(null, String.class));
        // A null resource class and a null object class match nothing, so the lookup falls through
        // to the default Gson.
        assertSame(defaultGson, cache.getGson(null, null));
        // For each resource class, null included, the cache must return the very instance the
        // router gives.
        for (Class<?> resourceClass : new Class<?>[] {GsonJsonProvider.class, String.class, null}) {
            assertSame(router.getGson(resourceClass, String.class), cache.getGson(resourceClass, String.class));
        }
        // Without the router there is no fallback: the provider answers null for a lookup it
        // doesn't match, and the cache passes that null on.
        assertNull(new CachingGsonProvider(own).getGson(String.class, String.class));
    }

    @Test
    public void classProviderMatchesSubclasses() {
        CountingProvider own = new CountingProvider(AbstractGsonJsonProvider.class);
        Gson ownGson = own.getGson(GsonJsonProvider.class, String.class);
        // A null object class doesn't stop a match made by the resource class.
        assertSame(ownGson, own.getGson(AbstractGsonJsonProvider.class, null));
        // The class that matched as resource class in the first lookup gives no match as object
        // class, so only the resource class is checked.
        assertNull(own.getGson(String.class, GsonJsonProvider.class));
        assertNull(own.getGson(null, GsonJsonProvider.class));
    }
}
