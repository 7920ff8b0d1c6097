// Stand-in for the Tencent location SDK's TencentLocationRequest (see TencentLocationManager).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between reports. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
