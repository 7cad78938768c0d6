/*
 * Returns a custom Gson only for the resources it is configured for, and null for everything else.
 * Resources are matched either by class, which also accepts subclasses, or by package prefix,
 * tested against the resource class and the serialized object type. Each instance is built with
 * one of the two kinds, since each constructor takes only classes or only packages. Every match
 * returns the same Gson, built by the subclass's createGson on first use.
 */
package com.beldetia.connect.common.jersey;

import com.beldetia.connect.common.serialization.GsonProvider;
import com.beldetia.connect.common.util.PackageNameHelper;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JerseyResourceGsonProvider implements GsonProvider {

    private static final Logger LOG = LoggerFactory.getLogger(JerseyResourceGsonProvider.class);

    private final Set<Class<?>> resourceClasses = new HashSet<Class<?>>();

    private final Set<String> resourcePackages = new HashSet<String>();

    /**
     * An empty argument list throws; duplicate classes collapse in the set.
     */
    public JerseyResourceGsonProvider(Class<?>... resourceClasses) {
        if (resourceClasses.length == 0) {
            throw new IllegalStateException("JerseyResourceGsonProvider super constructor must be called with at least one resource class!");
        }
        for (final Class<?> resourceClass : resourceClasses) {
            this.resourceClasses.add(resourceClass);
        }
    }

    /**
     * Initialize with a resource package.
     * 
     * @param resourcePackages package of any objects for which this provider should return data
     */
    public JerseyResourceGsonProvider(String... resourcePackages) {
        if (resourcePackages.length == 0) {
            throw new IllegalStateException("JerseyResourceGsonProvider super constructor must be called with at least one resource package!");
        }
        for (final String resourcePackage : resourcePackages) {
            this.resourcePackages.add(resourcePackage);
        }
    }

    /**
     * Memoized so createGson runs at most once, on the first matching call. It runs lazily rather
     * than during construction, so a subclass's own fields are already set by then.
     */
    private Supplier<Gson> gsonSupplier = Suppliers.memoize(new Supplier<Gson>() {

        @Override
        public Gson get() {
            return createGson();
        }
    });

    @Override
    public Gson getGson(final Class<?> resourceClass, final Type objectType) {
        // Package matching is a plain prefix test, so package "com.a" also matches "com.ab.x". For
        // each package the resource class is tried before the object type. For arrays and generic
        // Iterables, PackageNameHelper gives the element type's package.
        if (!resourcePackages.isEmpty()) {
            for (final String resourcePackage : resourcePackages) {
                String resourceClassPackage = PackageNameHelper.getPackageName(resourceClass);
                if (resourceClassPackage != null && resourceClassPackage.startsWith(resourcePackage)) {
                    LOG.trace("matched resourceClass package: {} -> {}", resourceClass, resourcePackage);
                    return gsonSupplier.get();
                }
                String objectTypePackage = PackageNameHelper.getPackageName(objectType);
                if (objectTypePackage != null && objectTypePackage.startsWith(resourcePackage)) {
                    LOG.trace("matched objectType package: {} -> {}", objectType, resourcePackage);
                    return gsonSupplier.get();
                }
            }
        }
        // A configured class matches itself or any subclass: configuring BaseResource matches
        // UserResource extends BaseResource. A null resourceClass skips this step.
        if (resourceClass != null && !resourceClasses.isEmpty()) {
            for (final Class<?> clazz : resourceClasses) {
                if (clazz.isAssignableFrom(resourceClass)) {
                    LOG.trace("matched resourceClass: {} -> {}", clazz, resourceClass);
                    return gsonSupplier.get();
                }
            }
        }
        // Null tells the caller that this provider does not handle the class or type.
        return null;
    }

    public abstract Gson createGson();

}
