/* Stand-in for the Baidu location SDK, which no registry serves: the members this app calls, locating through Android's own LocationManager. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving, Hight_Accuracy }

    LocationMode mode = LocationMode.Battery_Saving;
    String coorType;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /* Android's fixes are WGS84: the stand-in keeps the type it is asked for but converts nothing. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
