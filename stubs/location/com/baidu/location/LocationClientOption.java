/* Stand-in for the Baidu location SDK, which no registry serves: the members this app calls, locating through Android's own LocationManager. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving, Hight_Accuracy }

    LocationMode mode = LocationMode.Battery_Saving;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /* Android's fixes are WGS84 and are handed on as they are. */
    public void setCoorType(String coorType) {
    }

    /* Each start hands on one fix, so there are no repeated requests to space out. */
    public void setScanSpan(int scanSpan) {
    }
}
