/*
 * Holds a single SDK-wide integer code in a mutable static field.
 */
package com.norvonia.android.sdk;

final class SdkConstants {

    static int sdkCode = 5855;

}
