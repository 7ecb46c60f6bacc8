/*
 * Two actions that can be left waiting: posting without login and route search.
 */
package com.garrerel.a;

public enum PendingAction {
    POST_WITHOUT_LOGIN, ROUTE_SEARCH
}
