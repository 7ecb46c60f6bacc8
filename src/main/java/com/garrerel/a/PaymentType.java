/*
 * Two payment modes: paid in advance or billed afterwards.
 */
package com.garrerel.a;

public enum PaymentType {
    PREPAID,
    POSTPAID
}
