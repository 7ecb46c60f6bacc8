/*
 * Checked exception that only carries a message; NorvoNiaApi.getInstance declares it.
 */
package com.norvonia.android.sdk.exceptions;

public final class ManifestException extends Exception {
    public ManifestException(String s) {
        super(s);
    }
}
