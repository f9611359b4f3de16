/*
 * Reply to a property read, carrying the task id, an error code and message, a timestamp and the
 * values by name. The value map starts empty and keeps insertion order, and equality ignores
 * inherited ThingMessage fields.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 获取属性值的结果，包含最新的属性的值
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class PropertyGetResultMessage extends ThingMessage implements Serializable  {
	private static final long serialVersionUID = 4100822247891397955L;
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
	private Map<String,Object> properties = new LinkedHashMap<>();
}
