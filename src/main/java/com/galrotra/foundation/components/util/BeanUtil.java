/*
 * Deep-copies objects by reflection: deepCloneImpl recurses into list elements and non-null
 * instance fields, including inherited ones from getAllDeclaredFields, while strings, numbers and
 * booleans are shared. deepCloneAsync runs the same copy on an AsyncTask background thread and
 * hands the original and the copy to OnBeanListener on the main thread.
 */
package com.galrotra.foundation.components.util;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//简单的对象复制工具
public final class BeanUtil {
    public BeanUtil() {
    }

    //异步的深拷贝
    public static <D> void deepCloneAsync(@NonNull final D bean,
                                          @NonNull final OnBeanListener<D> listener) {
        new AsyncTask<D, Void, D>() {
            @Override
            protected D doInBackground(D[] params) {
                return deepCloneImpl(params[0]);
            }

            @Override
            protected void onPostExecute(D d) {
                // Reports the captured bean as the original, alongside the result.
                listener.onBeanReady(bean, d);
            }
        }.execute(bean);
    }

    //异步深拷贝完成后的回调
    public interface OnBeanListener<D> {
        void onBeanReady(@NonNull D original, @Nullable D cloned);
    }

    //深拷贝主逻辑
    @NonNull
    @VisibleForTesting
    public static <D> D deepCloneImpl(@NonNull D d) {
        Class<?> clazz = d.getClass();
        // Any List becomes an ArrayList of cloned elements, so a LinkedList of three items comes
        // back as an ArrayList of three copies.
        if (d instanceof List) {
            List<Object> clonedList = new ArrayList<>(((List) d).size());
            for (int i = 0; i < ((List) d).size(); i++) {
                Object item = ((List) d).get(i);
                clonedList.add(deepCloneImpl(item));
            }
            //noinspection unchecked
            return (D) clonedList;
        } else if (d instanceof String || d instanceof Number || d instanceof Boolean) {
            // Immutable values are returned as the same instance.
            return d;
        } else {
            try {
                // Needs a public no-argument constructor; otherwise the exception is caught and
                // the original is returned uncopied.
                Object clonedObject = clazz.getConstructor().newInstance();
                for (Field field : getAllDeclaredFields(clazz)) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object fieldData = field.get(d);
                    // Null fields are skipped, leaving whatever value the constructor set.
                    if (fieldData != null) {
                        field.set(clonedObject, deepCloneImpl(fieldData));
                    }
                }
                //noinspection unchecked
                return (D) clonedObject;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Reached only after a reflection failure, so the caller then shares the original object.
        return d;
    }

    @NonNull
    private static List<Field> getAllDeclaredFields(@NonNull Class clazz) {
        List<Field> declaredFields = new ArrayList<>(Arrays.asList(clazz.getDeclaredFields()));
        // Walks up the class hierarchy, subclass fields first, stopping before Object.
        if (clazz.getSuperclass() != Object.class) {
            declaredFields.addAll(getAllDeclaredFields(clazz.getSuperclass()));
        }

        return declaredFields;
    }
}
