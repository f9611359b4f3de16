/*
 * Request asking a device for the current values of the named properties; the name list starts
 * empty. Lombok generates accessors, and equality ignores inherited ThingMessage fields.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 获取属性值，向设备发送请求，获取最新的属性的值
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class PropertyGetMessage extends ThingMessage implements Serializable  {
	private static final long serialVersionUID = -3416351655405968718L;
	/**
	 * 任务id，服务端回应时使用
	 */
	private String taskId;
	/**
	 * 需要获取的属性名
	 */
	private List<String> propertyNames = new ArrayList<>();
}
