package seldevio.iot.mqtt;

import java.beans.ConstructorProperties;

/**
 * QoS，客户端和服务器之间消息传递的质量是 MQTT 协议中的一个关键特性，通过服务质量 (QoS) 定义。
 * MQTT 协议可以保持成对的发布/订阅应用程序的消息的传递，并为这些消息的传递定义以下服务质量级别
 */
public enum QoS {
	/**
	 * 至多一次
	 */
	AT_MOST_ONCE(0), 

	/**
	 * 至少一次
	 */
	AT_LEAST_ONCE(1), 

	/**
	 * 恰好一次
	 */
	EXACTLY_ONCE(2);
	
	/**
	 * Numeric MQTT level, 0, 1 or 2, as sent in the protocol.
	 */
	int value;
	
	
	@ConstructorProperties ( "value")
	private QoS(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
