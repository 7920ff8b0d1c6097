/*
 * Lets the user pick a point on a map and hands its coordinates back to the caller as strings.
 * onCreate asks for location permissions and takes the map from the layout's map fragment. It
 * centers the camera on the Latitude and Longitude extras when both are non-empty and registers
 * this activity as the map's location source. Map and POI taps go through setMarker, which keeps
 * one marker and records the tapped point in Latitude and Longitude; the confirm button returns
 * those with result code 3. Location fixes flow into onLocationChanged and on to the listener the
 * map passed to activate.
 */
package com.dorritor.pharmacy.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.LogUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click handler, permission callback, map location source and location listener,
 * so the map and the location manager both call back into this one instance.
 */
public class TentMapActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks , LocationSource, TencentLocationListener {
    private ImageButton ib_left;
    private Button btn_right;
    private MapView mapView;

    protected UiSettings mapUiSettings;
    protected TencentMap mTencentMap;

    /**
     * Set by the map in activate and cleared in deactivate; onLocationChanged forwards fixes only
     * while it is non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    //定位管理类
    private TencentLocationManager locationManager;
    //定位请求对象
    private TencentLocationRequest locationRequest;
    /**
     * Picked point as text, built by concatenating the double with an empty string; null until the
     * user taps the map or a POI, and returned as is by the confirm button.
     */
    private String Latitude; // 纬度
    private String Longitude; // 经度
    /**
     * Raw extras from the starting intent; an empty string for either one leaves the camera and
     * the starting coordinates untouched.
     */
    String  initialLatitude;
    String  initialLongitude;
    private MyLocationStyle locationStyle;
    /**
     * Starting coordinates parsed from the extras; while both are non-zero, onLocationChanged
     * reports them in place of the device's fix, so the location dot stays on the passed-in point.
     * Both stay 0 when no usable extras came in.
     */
    double currentLatitude;
    double currentLongitude;
    private Marker marker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentmap);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        btn_right= findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setTextColor(Color.WHITE);
        btn_right.setText("确定");
        TV_CENTER = "选择地址";
        btn_right.setOnClickListener(this);
        // Created in code rather than taken from the layout; the lifecycle callbacks below forward
        // to it.
        mapView = new MapView(mContext);
        // 需要请求用户权限
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
        // Only logs when all three permissions are already held; otherwise the outcome arrives
        // later in onPermissionsGranted or onPermissionsDenied, and the rest of onCreate runs
        // without waiting for it.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.i("location", "已获取权限");
        } else {
            EasyPermissions.requestPermissions(this, "必要的权限", 0, perms);
        }
        // The map object comes from the layout's fragment, not from mapView, so every map call
        // below targets the fragment's map.
        mTencentMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.map_frag)).getMap();
        mapUiSettings = mTencentMap.getUiSettings();

        Intent intent = getIntent();
        if (intent != null) {
            initialLatitude = intent.getStringExtra("Latitude");
            initialLongitude = intent.getStringExtra("Longitude");
            // For example, extras "39.9" and "116.4" move the camera to that point at zoom 15,
            // with tilt and bearing both 0.
            if (!initialLatitude.equals("") && !initialLongitude.equals("")) {
                currentLatitude = Double.parseDouble(initialLatitude);
                currentLongitude = Double.parseDouble(initialLongitude);
                CameraUpdate cameraSigma =
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
                                currentLatitude, currentLongitude),
                                15f, 0f, 0f));
                mTencentMap.moveCamera(cameraSigma);
            }
        }

        /*
         * 显示默认的定位按钮
         */
        mapUiSettings.setMyLocationButtonEnabled(true);
        //初始化定位并设置定位监听
        initLocation();

        mTencentMap.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LogUtil.e("地图正常显示");
            }
        });


        // Returns true for taps on the location dot without acting on them.
        mTencentMap.setMyLocationClickListener(new TencentMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClicked(LatLng latLng) {
                return true;
            }
        });

        //标注点击事件
        mTencentMap.setOnMapPoiClickListener(new TencentMap.OnMapPoiClickListener() {
            @Override
            public void onClicked(MapPoi mapPoi) {
                // A POI tap places the marker at the POI and shows its name as the snippet.
                setMarker(mapPoi.getPosition(), mapPoi.getName());
            }
        });

        //地图点击事件
        mTencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                Longitude = point.getLongitude() + "";
                Latitude = point.getLatitude() + "";
                setMarker(point, "");
            }
        });
    }

    /**
     * Removes any previous marker before adding the new one, so at most one selection shows, and
     * stores the point as the result strings. An empty title adds no snippet; the title must be
     * non-null because equals is called on it. The info window opens at once.
     */
    private void setMarker(LatLng point, String title) {
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions().position(point);
        if (!title.equals("")) {
            markerOptions.snippet(title);
        }
        Longitude = point.getLongitude() + "";
        Latitude = point.getLatitude() + "";
        marker = mTencentMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    /**
     * Confirm returns the point in the lo and la extras with result code 3; both are null if the
     * user never tapped. Back finishes without setting a result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                Intent intent = new Intent();
                intent.putExtra("lo",Longitude );
                intent.putExtra("la", Latitude);
                setResult(3,intent);
                finish();
            break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    /**
     * Each lifecycle callback calls the superclass first, then forwards to mapView.
     */
    @Override
    protected void onStart(){
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        mapView.onRestart();
    }

    /**
     * Builds the location-dot style from a 55 by 55 icon, a border width of 3 and the dingwei
     * color as fill, and applies it. initLocation then reuses the same locationStyle object.
     */
    private void setLocMarkerStyle() {
        locationStyle = new MyLocationStyle();
        // 设置用于显示定位点的标记
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitMap(R.mipmap.navi_marker_location));
        locationStyle.icon(bitmapDescriptor);
        // 设置定位圆圈的边框宽度
        locationStyle.strokeWidth(3);
        // 设置定位圈的颜色
        locationStyle.fillColor(ContextCompat.getColor(this, R.color.dingwei));
        mTencentMap.setMyLocationStyle(locationStyle);
    }

    /**
     * 根据original引用的图片创建放大或缩小后的图片对象
     *
     * @param sourceId 图片资源id
     * @return Bitmap
     */
    private Bitmap getBitMap(int sourceId) {
        // Stretches the decoded image to 55 by 55 whatever its aspect ratio: a 110 by 80 source
        // gets factors 0.5 and 0.6875, and both sides come out at 55. The final true turns on
        // filtering for smoother scaling.
        Bitmap original = BitmapFactory.decodeResource(getResources(), sourceId);

        int width = original.getWidth();
        int height = original.getHeight();
        int newSize = 55 ;

        Matrix matrix = new Matrix();
        matrix.postScale(newSize / (float) width, newSize / (float) height);
        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
    }


    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        //此处可以修改wgs84,gcj02获取到的不偏移及偏移的经纬度
        locationManager = TencentLocationManager.getInstance(this);
        // Fixes are requested as GCJ-02 coordinates; activate repeats this setup if deactivate has
        // cleared the manager.
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        // The update interval works out to 1000 * 60 = 60000 ms, one minute.
        locationRequest = TencentLocationRequest.create();
        //设定定位间隔 单位为毫秒
        locationRequest.setInterval(1000 * 60);
        // Registering this activity as location source lets the map call activate to start updates
        // and deactivate to stop them.
        mTencentMap.setLocationSource(this);
        mTencentMap.setMyLocationEnabled(true);//设置定位图层显示
        setLocMarkerStyle();
        // The style is applied a second time, now with location type 0, after setLocMarkerStyle
        // has set the icon and colors.
        locationStyle = locationStyle.myLocationType(0);//   设置定位蓝点的Style
        mTencentMap.setMyLocationStyle(locationStyle);

    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Only fixes with ERROR_OK are forwarded, and only while the map holds an active listener.
        if (i == TencentLocation.ERROR_OK && locationChangedListener != null) {
            // A platform Location is built because the map's listener takes one; the provider name
            // is copied from the fix.
            Location location = new Location(tencentLocation.getProvider());
            //设置测位纬度
            if (currentLatitude != 0 &&currentLongitude != 0){
                location.setLatitude(currentLatitude);
                //设置测位经度
                location.setLongitude(currentLongitude);
            }else {
                location.setLatitude(tencentLocation.getLatitude());
                //设置测位经度
                location.setLongitude(tencentLocation.getLongitude());
            }


            // 设置精度，这个值会被设置为定位点上表示精度的圆形半径
            location.setAccuracy(tencentLocation.getAccuracy());
            //将定位信息返回地图
            locationChangedListener.onLocationChanged(location);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 监听GPS状态
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        // Status changes are only logged.
        Log.v("State changed", s + "===" + s1);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Stores the map's listener and, if deactivate cleared them, rebuilds the manager and
        // request with the settings initLocation uses. It then starts updates on the calling
        // thread's looper.
        this.locationChangedListener = onLocationChangedListener;
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(this);
            locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        }
        if (locationRequest == null) {
            locationRequest = TencentLocationRequest.create();
            locationRequest.setInterval(1000 * 60);
        }
        int i = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        // Codes 1 to 3 each show a toast naming a setup problem; any other code shows nothing.
        switch (i) {
            case 1:
                Toast.makeText(this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void deactivate() {
        // Stops updates and drops the manager, request and listener, so the next activate builds
        // them afresh.
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
        locationChangedListener = null;
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Both permission callbacks only log the outcome.
        Log.e("location quest: ", "success");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.e("location quest: ", "failed");
    }
}
