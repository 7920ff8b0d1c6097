// Stand-in for the Tencent map SDK's UiSettings (see TencentMap): the map's own controls.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private final TencentMap map;
    boolean myLocationButtonEnabled;

    UiSettings(TencentMap map) {
        this.map = map;
    }

    /** A button that moves the camera to the location dot. */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.changed();
    }
}
