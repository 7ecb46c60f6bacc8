package com.norvonia.android.sdk;

/**
 * Holds a value together with an error code/message
 * generated while validating or building an event.
 */
final class EventError {

    /**
     * Code 0 means no error; callers treat any nonzero code as a failure. value holds the
     * validated result and stays null unless set.
     */
    private int code = 0;
    private String message;
    private Object value;

    public EventError() {}

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
