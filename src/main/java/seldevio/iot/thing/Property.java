package seldevio.iot.thing;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 	属性 过比如一个智能灯设备，它的属性可以包含灯的开关状态、当前亮度和 RGB 值等
 * For example:
 * 	"propertites":
		[
			{
				"identifier": "HeartBeat",
				"name": "心跳",
				"desc": "...",
				"accessMode": "w&r",
				"required": true,
				"dataType":{
					"type": "INT",
					"specs":{
						"min": "0",
						"max": "65535",
						"unit": "秒",
						"step": "1"
					}
				}
			}
		]
 *
 */

@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public final class Property extends AbilityBase {
    /**
     * Only getters are generated, so accessMode and propertyData are read-only to callers.
     */
    private AccessMode accessMode;
    private AbilityData propertyData;
    
    /**
     * There are only two modes; no write-only mode exists.
     */
    public enum AccessMode{
    	WRITE_READ,ONLY_READ;
    }
}
