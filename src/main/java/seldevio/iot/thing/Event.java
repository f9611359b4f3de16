package seldevio.iot.thing;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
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

@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public final class Event extends AbilityBase {
	/**
	 * Lombok generates only getters here, so eventType and outputData have no setters.
	 */
	private EventType eventType;
	/**
	 * Output parameters of the event; one event may carry one or more.
	 */
	private List<AbilityData> outputData;
	
	/**
	 * Three severities, from informational through alert to error.
	 */
	public enum EventType{
		INFO,ALERT,ERROR;
	}
}
