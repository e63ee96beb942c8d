/*
 * Unchecked exception for HTTP failures that keeps the status code, the status text and the OkGo
 * response; a response with code 404 and message Not Found yields the text HTTP 404 Not Found.
 */
package exception;

import com.lzy.okgo.model.Response;

import com.lzy.okgo.utils.HttpUtils;

public class HttpException extends RuntimeException {

    public static final long serialVersionUID = 8773734741709178425L;


    public int code;
    public String message;
    /**
     * Transient, so it is left out of serialization and reads back as null.
     */
    public transient Response<?> response;

    public HttpException(Response<?> response) {
        // A null response is rejected by checkNotNull inside getMessage, before any field is read.
        super(getMessage(response));
        code = response.code();
        message = response.message();
        this.response = response;
    }

    public HttpException(String message) {
        // Text only: code stays 0 and the message field stays null, so message() returns null for
        // these.
        super(message);
    }

    public static String getMessage(Response<?> response) {
        HttpUtils.checkNotNull(response, "response == null");
        return "HTTP " + response.code() + " " + response.message();
    }

    /**
     * HTTP status code.
     */
    public int code() {
        return code;
    }

    /**
     * HTTP status message.
     */
    public String message() {
        return message;
    }

    public Response<?> response() {
        return response;
    }

    public static HttpException COMMON(String message) {
        return new HttpException(message);
    }

    public static HttpException NET_ERROR() {
        return new HttpException("network error! http response code is 404 or 5xx!");
    }
}
