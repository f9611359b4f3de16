/*
 * Stand-in for the maker's HTTP client response (fensalia.Response). The stand-in client makes
 * none; the type is here for the callbacks that take one.
 */
package fensalia;

public final class Response {
    private final int code;
    private final String message;
    private final ResponseBody body;

    public Response(int code, String message, ResponseBody body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public ResponseBody body() {
        return body;
    }
}
