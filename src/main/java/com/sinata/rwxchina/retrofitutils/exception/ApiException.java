package com.sinata.rwxchina.retrofitutils.exception;

/**
 * A failed request: transport error, a reply that is not an envelope, or an exception thrown
 * while handling the reply.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
