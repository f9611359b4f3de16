/*
 * Reply to a property set, carrying the task id, an error code and message, a timestamp and only
 * the property names, not their values. The name list stays null until set.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 设置属性值的结果
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class PropertySetResultMessage extends ThingMessage implements Serializable  {
	private static final long serialVersionUID = 7026943578484540268L;
	/**
	 * 任务id，服务端回应时使用
	 */
	private String taskId;
	/**
	 * 错误码，0表示成功
	 */
	private int errCode;
	/**
	 * 错误标志，成功为空
	 */
	private String errMsg;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 属性，不用按照获取的顺序
	 */
	private List<String> properties;
}
