/*
 * Turns a request object into a parameter map by reading its public instance fields through
 * reflection. It then adds the common parameters unless the object implements NoCommonParams. Each
 * key comes from a ParamName annotation or the Java field name. Boxed primitives and strings go
 * through CommonParams.putParam, so they are stringified, trimmed and dropped when empty; other
 * values are put into the map as they are.
 */
package com.didi.galrotra.common.net.anticheat;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数加载器
 */
final class ParamLoader {
    private ParamLoader() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 加载参数的入口方法
     * 如果参数类实现了NoCommonParams接口，则除业务参数外，不再加载其它参数了
     */
    public static Map<String, Object> loadParams(Object params) {
        final Map<String, Object> map = new HashMap<>(64);
        fillParams(params, map);
        // A null params object still gets the common parameters, added to an otherwise empty map.
        final boolean needCommonParams = !(params != null && params instanceof NoCommonParams);
        if (!needCommonParams) {
            LogUtils2.info("@loadParams, no signed common params.");
            return map;
        }
        return CommonParams.addCommonParams(map);
    }

    private static void fillParams(Object object, Map<String, Object> params) {
        if (object == null || params == null) {
            return;
        }
        // getFields returns only public fields, inherited ones included, so private and package
        // fields are never read.
        final Field[] fields = object.getClass().getFields();
        if (fields == null || fields.length == 0) {
            return;
        }
        for (Field field : fields) {
            final int modifiers = field.getModifiers();
            // 不加载static/transient的变量
            if ((modifiers & Modifier.STATIC) != 0 || (modifiers & Modifier.TRANSIENT) != 0) {
                continue;
            }

            String fieldName;
            if (field.isAnnotationPresent(ParamName.class)) {
                // name() wins, and value() is used only when name() is empty; if both are empty
                // the parameter key is the empty string.
                fieldName = field.getAnnotation(ParamName.class).name();
                if (fieldName.isEmpty()) {
                    fieldName = field.getAnnotation(ParamName.class).value();
                }
            } else {
                fieldName = field.getName();
            }

            Object fieldValue = null;
            try {
                field.setAccessible(true);
                fieldValue = field.get(object);
            } catch (IllegalAccessException e) {
                LogUtils2.error(e);
            }

            // Null field values are logged and left out of the map.
            if (fieldName != null && fieldValue != null) {
                final Class<?> cls = fieldValue.getClass();
                // 基本类型和String类型
                if (Integer.class.equals(cls) || Double.class.equals(cls)
                        || Float.class.equals(cls) || Long.class.equals(cls)
                        || String.class.equals(cls) || Boolean.class.equals(cls)
                        || Byte.class.equals(cls) || Short.class.equals(cls)
                        || Character.class.equals(cls)) {
                    // A String field holding "" is dropped by putParam, while a List or any other
                    // object is stored even when empty.
                    CommonParams.putParam(params, fieldName, fieldValue);
                } else {
                    params.put(fieldName, fieldValue);
                }
            } else {
                LogUtils2.debug("BtsHttpParamLoader", "paramName or paramValue is null.");
            }
        }
    }
}
