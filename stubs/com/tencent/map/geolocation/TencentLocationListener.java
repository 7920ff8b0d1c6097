// Stand-in for the Tencent location SDK's listener (see TencentLocationManager).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error: TencentLocation.ERROR_OK for a fix, otherwise why there is none (reason). */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
