package seldevio.iot.log;

/**
 * Log of the IoT client: the lines are built by CommonUtils.formatLog and written where the host wants them.
 */
public interface Log {

    boolean isInfoEnabled();

    boolean isErrorEnabled();

    void info(String message);

    void error(String message);

    void error(String message, Throwable t);
}
