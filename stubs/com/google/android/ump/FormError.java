// Stand-in for Google's User Messaging Platform (served only as an AAR; its consent servers cannot
// be reached here): why a consent form or update failed.
package com.google.android.ump;

public class FormError {
    public static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
