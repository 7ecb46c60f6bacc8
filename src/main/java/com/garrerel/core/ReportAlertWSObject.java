package com.garrerel.core;

/**
 * Alert report sent by ReportAlertWS. No caller builds one or reads a member, so it holds no fields.
 */
public class ReportAlertWSObject {
}
