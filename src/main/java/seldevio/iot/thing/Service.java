/*
 * Device service ability; CallType lists asynchronous and synchronous calls.
 */
package seldevio.iot.thing;

/**
 * 服务，描述哪些是可以被外界调用的能力或方法，而且可以通过传入参数来调用。
 *
 */
public final class Service extends AbilityBase {

	public enum CallType{
		ASYNC,SYNC;
	}
}
