/*
 * Request to set the given property values on a device, carrying a task id. The value map starts
 * empty and keeps insertion order, and equality ignores inherited ThingMessage fields.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 设置属性值，向设备发送设备的属性值，设备收到消息后，就设置对应的属性
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class PropertySetMessage extends ThingMessage implements Serializable {
	private static final long serialVersionUID = 7570486494828495452L;
	/**
	 * 任务id，服务端回应时使用
	 */
	private String taskId;
	/**
	 * 属性，不用按照获取的顺序
	 */
	private Map<String,Object> properties = new LinkedHashMap<>();
}
