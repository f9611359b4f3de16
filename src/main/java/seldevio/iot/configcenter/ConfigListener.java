/*
 * Receives the whole current configuration each time it changes.
 */
package seldevio.iot.configcenter;

/**
 * 配置变化时回调
 */
public interface ConfigListener {

    void onChange(DynamicConfig curConfig);
}
