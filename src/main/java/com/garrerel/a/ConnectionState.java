/*
 * Five states, from a full connection down to a web service outage or no known status.
 */
package com.garrerel.a;

/**
 * Network connection states.
 */
public enum ConnectionState {
    CONNECTED,
    POOR,
    NOT_CONNECTED,
    WEBSERVICE_DOWN,
    STATE_NOT_AVAILABLE;
}
