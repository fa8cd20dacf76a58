/*
 * Resolves a requested Key to a Provider. addContainer registers the @Provides methods up front.
 * Any other unqualified type gets a constructor provider, built and cached on first request. Each
 * provider resolves its own parameters through instance, so dependency graphs are built
 * recursively. The map and every singleton share one lock, the injector itself.
 */
package com.elberex.feather;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * A JSR-330 injector: instances come from the @Provides methods of the registered containers, else
 * from the @Inject (or no-argument) constructor of the class. @Singleton classes and methods give one
 * instance. When two containers provide the same key, the one registered first keeps it.
 */
public class Injector {
    /**
     * Holds both container providers and constructor providers that were cached the first time
     * they were needed.
     */
    private final Map<Key<?>, Provider<?>> providers = new HashMap<>();

    public synchronized void addContainer(final Object container) {
        // Walks the superclasses too, stopping at Object, so inherited @Provides methods also
        // count; the subclass is scanned first, so its methods win a shared key.
        for (Class<?> c = container.getClass(); c != Object.class && c != null; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                // Bridge methods are skipped, so only the method as declared is registered.
                if (method.isBridge() || !method.isAnnotationPresent(Provides.class)) continue;
                Key<?> key = Key.of(method.getReturnType(), method.getAnnotations());
                // The first registration keeps the key, so a later container or a superclass
                // method with the same key is ignored.
                if (providers.containsKey(key)) continue;
                method.setAccessible(true);
                final Key<?>[] params = parameterKeys(method.getParameterTypes(), method.getParameterAnnotations());
                // Parameters are resolved on every call, not at registration, so a method may
                // depend on keys that are registered later.
                Provider<?> provider = () -> call(() -> method.invoke(container, resolve(params)));
                providers.put(key, method.isAnnotationPresent(Singleton.class) ? singleton(provider) : provider);
            }
        }
    }

    public <T> T instance(Class<T> type) {
        return instance(Key.of(type));
    }

    @SuppressWarnings("unchecked")
    public <T> T instance(Key<T> key) {
        return (T) provider(key).get();
    }

    private synchronized Provider<?> provider(Key<?> key) {
        Provider<?> provider = providers.get(key);
        // A qualified key can only come from a container, so an unknown one fails. An unqualified
        // key falls back to its class's constructor, and that provider is stored for later calls.
        if (provider == null) {
            if (key.qualifier != null) {
                throw new IllegalStateException("Nothing provides " + key);
            }
            provider = constructorProvider(key.type);
            providers.put(key, provider);
        }
        return provider;
    }

    private Provider<?> constructorProvider(Class<?> type) {
        Constructor<?> constructor = null;
        // An @Inject constructor ends the search. Until one is found, a no-argument constructor is
        // kept as the fallback.
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.isAnnotationPresent(Inject.class)) {
                constructor = c;
                break;
            }
            if (c.getParameterTypes().length == 0) {
                constructor = c;
            }
        }
        // Interfaces and abstract classes are refused even when a matching constructor exists.
        if (constructor == null || type.isInterface() || java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalStateException("Nothing provides " + type.getName());
        }
        constructor.setAccessible(true);
        final Constructor<?> ctor = constructor;
        final Key<?>[] params = parameterKeys(ctor.getParameterTypes(), ctor.getParameterAnnotations());
        Provider<?> provider = () -> call(() -> ctor.newInstance(resolve(params)));
        // Here @Singleton is read from the class; in addContainer it is read from the method.
        return type.isAnnotationPresent(Singleton.class) ? singleton(provider) : provider;
    }

    private Object[] resolve(Key<?>[] keys) {
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = instance(keys[i]);
        }
        return values;
    }

    private static Key<?>[] parameterKeys(Class<?>[] types, java.lang.annotation.Annotation[][] annotations) {
        Key<?>[] keys = new Key<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each parameter's qualifier comes from that parameter's own annotations.
            keys[i] = Key.of(types[i], annotations[i]);
        }
        return keys;
    }

    private <T> Provider<T> singleton(final Provider<T> provider) {
        return new Provider<T>() {
            private T instance;
            // This flag is separate from instance, so a provider that returns null is still called
            // only once.
            private boolean made;

            @Override
            public T get() {
                // The lock is the same monitor as the synchronized methods, and it is reentrant,
                // so a singleton's own dependencies can resolve while it is being built.
                synchronized (Injector.this) {
                    if (!made) {
                        instance = provider.get();
                        made = true;
                    }
                    return instance;
                }
            }
        };
    }

    private interface Call {
        Object run() throws Exception;
    }

    private static Object call(Call call) {
        try {
            return call.run();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
