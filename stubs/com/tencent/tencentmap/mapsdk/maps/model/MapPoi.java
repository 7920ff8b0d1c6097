// Stand-in for the Tencent map SDK's MapPoi (see maps.TencentMap): a named place on the map. The
// plain map view has no place data, so it reports plain map clicks only.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
