/*
 * Identifies what the injector provides: a class plus an optional qualifier annotation type.
 * Primitive classes are replaced by their wrappers, so an int parameter and an Integer provider
 * meet on one key. Equality and the hash use both parts.
 */
package com.elberex.feather;

import java.lang.annotation.Annotation;
import java.util.Objects;

import javax.inject.Qualifier;

/** A type with an optional qualifier; primitives count as their boxed types. */
public final class Key<T> {
    final Class<T> type;
    /**
     * Null when unqualified. Only the annotation type is kept, not its member values, so two uses
     * of one qualifier with different values give the same key.
     */
    final Class<? extends Annotation> qualifier;

    private Key(Class<T> type, Class<? extends Annotation> qualifier) {
        this.type = type;
        this.qualifier = qualifier;
    }

    public static <T> Key<T> of(Class<T> type) {
        return new Key<>(boxed(type), null);
    }

    /** The key of a type with the first qualifier found among the annotations. */
    public static <T> Key<T> of(Class<T> type, Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            // Only annotations whose own type carries @Qualifier count, and the first one found is
            // used; @Singleton, @Provides and the like are ignored.
            if (annotation.annotationType().isAnnotationPresent(Qualifier.class)) {
                return new Key<>(boxed(type), annotation.annotationType());
            }
        }
        return of(type);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> boxed(Class<T> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return (Class<T>) Integer.class;
        if (type == boolean.class) return (Class<T>) Boolean.class;
        if (type == long.class) return (Class<T>) Long.class;
        if (type == double.class) return (Class<T>) Double.class;
        if (type == float.class) return (Class<T>) Float.class;
        if (type == short.class) return (Class<T>) Short.class;
        if (type == byte.class) return (Class<T>) Byte.class;
        if (type == char.class) return (Class<T>) Character.class;
        // Only void.class can reach this line, and it is returned unchanged.
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Key)) return false;
        Key<?> key = (Key<?>) o;
        // Class objects are compared by identity, which holds because each class has one Class
        // object per class loader.
        return type == key.type && qualifier == key.qualifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, qualifier);
    }

    @Override
    public String toString() {
        // Used in the injector's error messages, for example "@AppContext
        // android.content.Context".
        return qualifier == null ? type.getName() : "@" + qualifier.getSimpleName() + " " + type.getName();
    }
}
