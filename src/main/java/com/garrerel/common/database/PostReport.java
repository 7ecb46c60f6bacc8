/*
 * Plain holder for one row of PostReportStore's table: a row id plus seven string fields for the
 * server URL, parameters, an image flag, a server image id, a state, an update time and base64
 * image text. Every value, the flag and time included, is kept as a String, and the store writes
 * and reads them in its column order.
 */
package com.garrerel.common.database;

public class PostReport {
    /**
     * Row id from the table's autoincrement key; delete and update match on it.
     */
    private long   id;
    private String serverUrl      = null;
    private String serverParams = null;
    private String isForImage = null;
    private String serverImageId = null;
    private String currentState = null;
    /**
     * The store matches rows on this exact string in getByUpdatedOn and deleteByUpdatedOn.
     */
    private String updatedOn = null;
    private String imageBase64Text = null;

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

    public String getIsForImage() {
        return isForImage;
    }

    public void setIsForImage(String isForImage) {
        this.isForImage = isForImage;
    }
    
    public String getServerImageId() {
        return serverImageId;
    }

    public void setServerImageId(String serverImageId) {
        this.serverImageId = serverImageId;
    }
    
    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }
    
    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
    
    public String getImageBase64Text() {
        return imageBase64Text;
    }

    public void setImageBase64Text(String imageBase64Text) {
        this.imageBase64Text = imageBase64Text;
    }

}
