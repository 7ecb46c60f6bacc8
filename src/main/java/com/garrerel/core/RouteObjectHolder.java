/*
 * Pairs an info message with a list of TRF_ROUTE; setData keeps the given list itself, so changes
 * made to it show through getData.
 */
package com.garrerel.core;

import java.util.ArrayList;

public class RouteObjectHolder {

    String infoMsg;
    ArrayList<TRF_ROUTE> data;

    public String getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

    public ArrayList<TRF_ROUTE> getData() {
        return data;
    }

    public void setData(ArrayList<TRF_ROUTE> data) {
        this.data = data;
    }

}
