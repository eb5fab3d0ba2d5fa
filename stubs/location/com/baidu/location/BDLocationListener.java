/* Stand-in for the Baidu location SDK, which no registry serves: the members this app calls, locating through Android's own LocationManager. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
