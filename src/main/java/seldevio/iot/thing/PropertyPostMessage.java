/*
 * Batch of property values with a timestamp. Unlike the other property messages here, the map has
 * no initial value, so it stays null until set.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 	属性 通常是指设备的运行状态，比如对于一个烟雾报警的设备，它的属性可以包含烟雾浓度值、温度值、湿度值和工作电压等
 * 	属性 post，向设备发送属性的值，可以一次性上传大量属性
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class PropertyPostMessage extends ThingMessage implements Serializable {
	private static final long serialVersionUID = -3592119215795219008L;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 属性
	 */
	private Map<String,Object> properties;
}
