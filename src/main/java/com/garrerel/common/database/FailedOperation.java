/*
 * Plain holder for one row stored by FailedOperationStore: its row id, a server URL, parameters
 * and a state string.
 */
package com.garrerel.common.database;

public class FailedOperation {
    /**
     * Row id from the table's autoincrement key; delete and update match rows on it.
     */
    private long   id;
    private String serverUrl      = null;
    private String serverParams = null;
    private String currentState = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerParams() {
        return serverParams;
    }

    public void setServerParams(String serverParams) {
        this.serverParams = serverParams;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

}
