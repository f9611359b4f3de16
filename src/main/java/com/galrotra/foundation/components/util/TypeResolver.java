/*
 * Walks a class's generic hierarchy up to a chosen generic parent. At each parameterized step,
 * find() records in a shared map which type each type variable was given, and it returns the
 * parent's parameterized form. raw() then follows those recorded links to turn each of the
 * parent's arguments into a raw class.
 */
package com.galrotra.foundation.components.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the classes that a subclass binds to the type parameters of one of its generic parents.
 */
public final class TypeResolver {

    private TypeResolver() {
    }

    /**
     * The raw classes bound to type's parameters in subType's hierarchy, in declaration order; a parameter left
     * unbound gives Object.
     */
    public static <T, S extends T> Class<?>[] resolveRawArguments(Class<T> type, Class<S> subType) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        ParameterizedType found = find(type, subType, bindings);
        TypeVariable<Class<T>>[] params = type.getTypeParameters();
        Class<?>[] result = new Class<?>[params.length];
        for (int i = 0; i < params.length; i++) {
            // For example, with A<T>, B<U> extends A<U> and C extends B<String>, find records
            // U→String and T→U and returns A<U>, and raw(U) follows the link to String. When the
            // parent is never reached in parameterized form, found is null, and the unbound
            // parameter itself resolves to Object.
            Type arg = found != null ? found.getActualTypeArguments()[i] : params[i];
            result[i] = raw(arg, bindings);
        }
        return result;
    }

    private static ParameterizedType find(Class<?> target, Type current, Map<TypeVariable<?>, Type> bindings) {
        Class<?> cls;
        if (current instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) current;
            cls = (Class<?>) p.getRawType();
            TypeVariable<?>[] vars = cls.getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < vars.length; i++) {
                bindings.put(vars[i], args[i]);
            }
            if (cls == target) {
                return p;
            }
        } else if (current instanceof Class) {
            cls = (Class<?>) current;
            // The parent was reached as a raw class, extended without type arguments, so there is
            // nothing to bind.
            if (cls == target) {
                return null;
            }
        } else {
            return null;
        }
        // Interfaces are tried before the superclass, and only the first branch assignable to
        // target is followed; its result is returned even when it is null.
        for (Type itf : cls.getGenericInterfaces()) {
            if (target.isAssignableFrom(rawOf(itf))) {
                return find(target, itf, bindings);
            }
        }
        Type sup = cls.getGenericSuperclass();
        if (sup != null && target.isAssignableFrom(rawOf(sup))) {
            return find(target, sup, bindings);
        }
        return null;
    }

    private static Class<?> rawOf(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        }
        return Object.class;
    }

    private static Class<?> raw(Type t, Map<TypeVariable<?>, Type> bindings) {
        int guard = 0;
        // Follows chains of variable-to-variable links, capped at 64 steps so that a cycle cannot
        // loop forever.
        while (t instanceof TypeVariable && bindings.containsKey(t) && guard++ < 64) {
            t = bindings.get(t);
        }
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        }
        if (t instanceof GenericArrayType) {
            // Builds the array class from the resolved component, so T[] with T bound to String
            // gives String[].
            Class<?> c = raw(((GenericArrayType) t).getGenericComponentType(), bindings);
            return java.lang.reflect.Array.newInstance(c, 0).getClass();
        }
        // Wildcards and variables with no recorded binding end as Object.
        return Object.class;
    }
}
