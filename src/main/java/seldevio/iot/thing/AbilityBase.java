/*
 * Lombok generates getters only, so these fields have no setters in this class.
 */
package seldevio.iot.thing;

import lombok.Getter;

/**
 * 服务、属性、事件共有的描述：标识符、名字、说明
 */
@Getter
public abstract class AbilityBase {
	private String identifier;
	private String name;
	private String desc;
}
