package com.beldetia.connect.common.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Retrieves package names of objects and types, including collections where the base type is
 * retrieved assuming collections are of homogeneous types.
 * 
 */
public final class PackageNameHelper {

    private PackageNameHelper() {
        // private constructor
    }

    /**
     * Returns the primitive package of the specified object type.
     * 
     * @param objectType the object type
     * @return the primitive package name or <code>null</code> if no package could be determined
     */
    public static String getPackageName(final Class<?> objectType) {
        if (objectType == null) {
            return null;
        } else if (objectType.isArray()) {
            // Arrays resolve to their component type recursively, so String[][] gives "java.lang".
            return getPackageName(objectType.getComponentType());
        } else if (Iterable.class.isAssignableFrom(objectType)
                && objectType.getTypeParameters().length > 0) {
            // A generic Iterable class resolves to the first bound of its first type parameter.
            // For List.class that bound is Object, giving "java.lang".
            TypeVariable<?> typeVariable = objectType.getTypeParameters()[0];
            return getPackageName(typeVariable.getBounds()[0]);
        } else {
            final Package objectPackage = objectType.getPackage();
            // getPackage() may return null, in which case null is returned.
            return objectPackage == null ? null : objectPackage.getName();
        }
    }

    /**
     * Returns the primitive package of the specified type.
     * 
     * @param type the type
     * @return the primitive package name or <code>null</code> if no package could be determined
     */
    public static String getPackageName(final Type type) {
        if (type == null) {
            return null;
        } else if (type instanceof Class) {
            return getPackageName((Class<?>) type);
        } else if (type instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) type;
            final Class<?> rawType = (Class<?>) parameterizedType.getRawType();
            // Only a generic Iterable resolves to its type arguments; any other generic class
            // gives its own package, so Map<String, Foo> gives "java.util".
            if (!Iterable.class.isAssignableFrom(rawType)) {
                return getPackageName(rawType);
            }
            // The first type argument with a package wins.
            for (final Type typeArg : parameterizedType.getActualTypeArguments()) {
                final String packageName = getPackageName(typeArg);
                if (packageName != null) {
                    return packageName;
                }
            }
        } else if (type instanceof GenericArrayType) {
            return getPackageName(((GenericArrayType) type).getGenericComponentType());
        }
        // Reached for type variables, wildcards, and parameterized types with no resolvable
        // argument.
        return null;
    }

}
