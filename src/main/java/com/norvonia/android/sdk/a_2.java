package com.norvonia.android.sdk;

final class a_2 {

    /**
     * A package-wide static int, not final, starting at 5855.
     */
    static int a = 5855;

}
