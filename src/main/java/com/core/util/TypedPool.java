/*
 * Keeps one shared ReflectionPool per class in a static map. get makes the pool on the first
 * request for a class, starting it at 16 slots; later calls return that pool and ignore their own
 * max.
 */
package com.core.util;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ReflectionPool;

/** One reflection pool per class, made on first use. */
public class TypedPool<T> extends ReflectionPool<T> {
    private static final ObjectMap<Class<?>, TypedPool<?>> pools = new ObjectMap<>();

    private TypedPool(Class<T> type, int max) {
        super(type, 16, max);
    }

    @SuppressWarnings("unchecked")
    public static <T> TypedPool<T> get(Class<T> type, int max) {
        TypedPool<T> pool = (TypedPool<T>) pools.get(type);
        if (pool == null) {
            pool = new TypedPool<>(type, max);
            pools.put(type, pool);
        }
        return pool;
    }
}
