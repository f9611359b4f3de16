package seldevio.iot.log.internal;

/**
 * Coarse stage tags; most Step constant names start with one of these.
 */
public enum Phrase {
		//Phrase
		//1、init
		//2、start
		//3、pub
		//4、sub
		//5、stop
		//6、config
		//7、log
		INIT,START,PUB,SUB, CONNECT,STOP,CONFIG,LOG
		//+ 物模型
		,METRICS,THING,;
		
	}
