package seldevio.iot.thing;

/**
 * 服务、属性或事件所拥有的数据
 */
public final class AbilityData {
	 
	/**
	 * Type tag for one data item; the numeric types follow Java int, float and double widths.
	 */
	public static enum DataType{
        INT, // 32 位带符号整数,长度为 4 个字节
        FLOAT, // 32 位单精度类型，长度为 4 个字节
        DOUBLE, // 64 位双精度类型，长度为 8 个字节
        TEXT, // 长度可调的字符串类型，支持中文等双字节 UTF8编码
        DATE, // UTC 格式的字符串
        BOOL, // 枚举，适合开关值，分别为 0 和 1
        ENUM, // 一个元素仅能拥有枚举中的一种状态或特性，比如：INIT=>正在初始化;ConnectFail=>联网失败;ConnectSuccess=>联网成功
        STRUCT, // 服务、属性或事件数据可以包含结构体，结构体本身也是一组数据的集合
        ARRAY; // 用于提高功能数据的复杂性，可以支持数据结构体的数组
    }
}
