// Stand-in for the Tencent map SDK's LocationSource (see TencentMap): where the map gets the
// fixes for its location dot; activated while the location layer is on.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
