package seldevio.iot.thing;

/**
 * 设备具备的功能，
 * 分为属性、事件和服务三部分，统称为设备功能，它们定义了设备可以被外界感知和操作的能力。

    属性: 通常是指设备的运行状态，比如对于一个烟雾报警的设备，它的属性可以包含烟雾浓度值、温度值、湿度值和工作电压等

    事件: 通常是指设备运行时的异常告警，比如对于一个烟雾报警的设备，在检测到烟雾浓度超过安全值之后，它可以生成一个烟雾浓度超标告警事件发送给物联网平台;

    服务: 描述哪些是可以被外界调用的能力或方法，而且可以通过传入参数来调用。
 *
 */
public enum AbilityType {
	/**
	 * Kinds of device ability: callable services, state properties and alert events.
	 */
	SERVICE,PROPERTY,EVENT;
}
