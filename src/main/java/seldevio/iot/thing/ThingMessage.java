/*
 * Lombok @Data generates accessors, equals, hashCode and toString for the device name shared by
 * subclasses.
 */
package seldevio.iot.thing;

import java.io.Serializable;

import lombok.Data;

/**
 * 物模型消息，设备与平台之间往来
 */
@Data
public abstract class ThingMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 设备名
	 */
	private String deviceName;
}
