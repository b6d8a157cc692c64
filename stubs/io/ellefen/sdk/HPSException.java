/*
 * An error keeps the server's code in a public final field, apart from its message.
 */
package io.ellefen.sdk;

/** Stand-in for the SDK's error answer: the server's code and message. */
public class HPSException extends RuntimeException {

    public static final String NOT_AUTHORIZED = "NOT_AUTHORIZED";
    public static final String BANNED = "BANNED";
    public static final String GENDER_MISSING = "GENDER_MISSING";
    public static final String PAYMENT_REQUIRED = "PAYMENT_REQUIRED";
    public static final String ERROR = "ERROR";

    public final String code;

    public HPSException(String code, String message) {
        super(message);
        this.code = code;
    }
}
