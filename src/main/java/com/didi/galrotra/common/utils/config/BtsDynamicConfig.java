/*
 * Reads feature toggles and their parameters from Apollo and converts the string parameter values
 * to the type the caller needs. isToggleOn only checks whether a toggle is on. getValue reads one
 * parameter and takes its type from the default. loadConfig builds an IBtsApollo model by
 * reflection and fills each @ApolloKey field from one shared toggle. getValue and loadConfig both
 * go through resolveValue, which keeps the default when the toggle is absent or off or when
 * conversion throws; the singleton itself holds no state.
 */
package com.didi.galrotra.common.utils.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 功能点配置获取类
 */
@SuppressWarnings("unused")
public final class BtsDynamicConfig {

    private static BtsDynamicConfig instance = null;

    private BtsDynamicConfig() {

    }

    /**
     * Creates the one instance lazily; the second null check inside the lock stops two racing
     * threads from both constructing it.
     */
    public static BtsDynamicConfig getInstance() {
        if (instance == null) {
            synchronized (BtsDynamicConfig.class) {
                if (instance == null) {
                    instance = new BtsDynamicConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 因为泛型是编译期就注入的，无论配置的值是什么，只能转成String，再根据原始数据类型转换值
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private static <T> T resolveValue(IToggle toggle, final String key, @Nullable Class<?> clazz, @Nullable T defaultValue) {
        // With neither a class nor a default there is no target type, so null is returned before
        // Apollo is consulted.
        if (clazz == null && defaultValue == null) {
            return null;
        }
        T val = defaultValue;
        if (toggle != null && toggle.allow()) {
            try {
                // The default goes in as text, so a missing parameter gives back the default's own
                // string and passes through the same conversion; a null default becomes the text
                // "null", which makes Integer.valueOf throw and leaves the result null.
                String strVal = toggle.getExperiment().getParam(key, String.valueOf(defaultValue));
                LogUtils2.verbose("BtsDynamicConfig", ReusableStringBuilder.getInstance()
                        .append("key=").append(key)
                        .append(", defaultValue=").append(defaultValue)
                        .append(", value=").append(strVal).toString());

                // An explicit class wins over the default's runtime class, so loadConfig's
                // primitive field types such as int reach the int.class branches; a type outside
                // these five boxed or primitive kinds and String keeps the default.
                Class<?> type = clazz == null ? defaultValue.getClass() : clazz;
                if (type.equals(Integer.class) || type.equals(int.class)) {
                    val = (T)Integer.valueOf(strVal);
                } else if (type.equals(Long.class) || type.equals(long.class)) {
                    val = (T)Long.valueOf(strVal);
                } else if (type.equals(Float.class) || type.equals(float.class)) {
                    val = (T) Float.valueOf(strVal);
                }else if (type.equals(Double.class) || type.equals(double.class)) {
                    val = (T) Double.valueOf(strVal);
                } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    // 不能直接使用Boolean.valueOf("1.0")会返回false
                    if (TextUtils.equals(strVal, "0") || TextUtils.equals(strVal, "0.0")) {
                        strVal = "false";
                    }
                    if (TextUtils.equals(strVal, "1") || TextUtils.equals(strVal, "1.0")) {
                        strVal = "true";
                    }
                    val = (T) Boolean.valueOf(strVal);
                } else if (type.equals(String.class)) {
                    val = (T) strVal;
                }
            } catch (Exception ex) {
                // A malformed value, such as "abc" for an Integer field, throws
                // NumberFormatException and leaves val at the default; only debug builds log it.
                if (FwEnvironment.isDebug) {
                    LogUtils2.error(ex.getCause());
                }
            }
        }
        return val;
    }

    /**
     * A toggle that Apollo does not return counts as off.
     */
    public boolean isToggleOn(@NonNull String key) {
        IToggle toggle = Apollo.getToggle(key);
        boolean ret = toggle != null && toggle.allow();
        if (FwEnvironment.isDebug) {
            LogUtils2.verbose("BtsDynamicConfig", ReusableStringBuilder.getInstance()
                    .append("key=").append(key)
                    .append(", value=").append(ret).toString());
        }
        return ret;
    }

    /**
     * Here toggle names the Apollo toggle and subToggle the parameter in its experiment; with a
     * null default there is no type to convert to, so the result is always null.
     */
    public <T> T getValue(@NonNull String toggle, String subToggle, T defaultValue) {
        return resolveValue(Apollo.getToggle(toggle), subToggle, null, defaultValue);
    }

    @Nullable
    public <T extends IBtsApollo> T loadConfig(@NonNull final String apollo, @NonNull Class<T> clazz) {
        T instance = null;
        try {
            // The model needs a no-argument constructor, which may be private; its field
            // initialisers supply the defaults.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();

            Field[] fields = clazz.getDeclaredFields();
            // Fetched once and shared by every annotated field.
            IToggle toggle = Apollo.getToggle(apollo);
            for (Field field : fields) {
                if (field.isAnnotationPresent(ApolloKey.class)) {
                    ApolloKey ak = field.getAnnotation(ApolloKey.class);
                    String key = ak.key();
                    field.setAccessible(true);
                    // The value left by the constructor is read back as the default, so a field
                    // initialised to 5 stays 5 while the toggle is off.
                    Object defaultValue = field.get(instance);
                    field.set(instance, resolveValue(toggle, key, field.getType(), defaultValue));
                }
            }
            // Debug builds serialise the filled model to JSON only to log it; serialisation errors
            // are ignored.
            if (FwEnvironment.isDebug) {
                JsonUtils.toJson(instance, new JsonUtils.ToggleListener() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onResult(@Nullable String msg) {
                        LogUtils2.verbose("BtsDynamicConfig", ReusableStringBuilder.getInstance()
                                .append("key=").append(apollo)
                                .append(", value=").append(msg).toString());
                    }
                });
            }
        } catch (Exception ex) {
            // Any reflection failure, such as a missing no-argument constructor, drops the partly
            // filled instance and returns null.
            LogUtils2.error("@getApollo", ex);
            instance = null;
        }
        return instance;
    }

    /**
     * Passes the listener straight to Apollo with no per-key filtering here.
     */
    public void addToggleListener(OnToggleStateChangeListener l) {
        Apollo.addToggleStateChangeListener(l);
    }
}
