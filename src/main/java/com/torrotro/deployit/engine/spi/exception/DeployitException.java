/*
 * Runtime exception that keeps its own message field, not RuntimeException's, so add can grow the
 * text after construction and getMessage returns it.
 */
package com.torrotro.deployit.engine.spi.exception;

/**
 * Base runtime exception of the module; add appends formatted text to the message.
 */
public class DeployitException extends RuntimeException {

    private String message;

    public DeployitException() {
    }

    public DeployitException(String message) {
        this.message = message;
    }

    /**
     * The cause goes to RuntimeException while the message stays in this field.
     */
    public DeployitException(Throwable cause, String message) {
        super(cause);
        this.message = message;
    }

    public void add(String format, Object... args) {
        String text = String.format(format, args);
        // With no message yet the text becomes the message; otherwise it is appended with no
        // separator, so "a" followed by add("%d", 2) gives "a2".
        message = message == null ? text : message + text;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
