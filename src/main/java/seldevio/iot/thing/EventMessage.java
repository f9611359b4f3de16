package seldevio.iot.thing;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 	事件，通常是指设备运行时的异常告警。一个事件可以包含一个或多个输出参数(output)
	比如对于一个烟雾报警的设备，在检测到烟雾浓度超过安全值之后，它可以生成一个烟雾浓度超标告警事件发送给物联网平台
	For example : JSON 格式的事件数据如下所示:
	eventine:
		"events": [
			{
				"identifier": "Error",
				"name": "故障上报接口",
				"desc": "......",
				"method": "thing.event.Error.post",
				"required": true,
				"type": "ERROR",
				"outputData": [
					{
						"identifier": "value",
						"name": "故障枚举",
						"dataType": "enum",
						"specs": {
							"00": "主动防护功能激活",
							"01": "主动防护功能关闭",
							"02": "PWM 切换功能激活",
							"03": "PWM 切换功能关闭"
						},
						"desc": "......",
					}
				]
			}
		]
 * 
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class EventMessage extends ThingMessage implements Serializable {
	/**
	 * Keep this serial id fixed so that previously serialized messages still deserialize.
	 */
	private static final long serialVersionUID = 7486034618560607309L;
	/**
	 * 时间戳
	 */
	private long timestamp;
	
	/**
	 * Raw Map with no default: it is null until set, and each value must be cast when read.
	 */
	private Map outputData;
}
