// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * The outcome of an operation, filled in by the method it is passed to: an error flag, a message,
 * the exception if any, and a result object.
 */
public class Status {

    protected boolean error = false;
    protected String message = null;
    protected Exception exception = null;
    protected Object status = null;
    protected int code = 0;

    public Status() {
    }

    public Status(boolean error, String message, Object status) {
        this.error = error;
        this.message = message;
        this.status = status;
    }

    public Status(boolean error, String message, int code, Object status) {
        this(error, message, status);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSuccess() {
        return !error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String toString() {
        return (error ? "ERROR" : "OK") + (message == null ? "" : ": " + message);
    }
}
