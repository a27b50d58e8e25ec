package com.zoho.inbox.insight.streams.network;

/**
 * An error reply of a streams API: the server's message with its error and status codes. It is
 * emitted as a value, so the subscriber can tell a refused action from a failed request.
 */
public class ApiException extends Exception {
    private final String errorCode;
    private final String statusCode;

    public ApiException(String message, String errorCode, String statusCode) {
        super(message);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }
}
