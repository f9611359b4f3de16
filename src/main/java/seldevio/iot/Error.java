/*
 * Error codes written into log lines. Each constant carries one fixed number, read through
 * getCode.
 */
package seldevio.iot;

/**
 * 错误码，写在日志里
 */
public enum Error {
    HTTP_DNS_HOST_NAME_RESOLVE_ERROR(1001),
    HTTP_DNS_CURL_ERROR(1002);

    private final int code;

    Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
