/*
 * Checked exception with only a message; NorvoNiaApi's getInstance and constructor declare it.
 */
package com.norvonia.android.sdk.exceptions;

public final class ValidationException extends Exception {
    public ValidationException(String s) {
        super(s);
    }
}
