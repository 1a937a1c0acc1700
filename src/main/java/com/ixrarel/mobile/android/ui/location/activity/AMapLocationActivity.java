/*
 * Shows an AMap 2D map in one of two modes chosen by the static MapSettings.locationMode. In mode
 * 0 the user finds their position, drags the map under a fixed centre pin, and the camera centre
 * is reverse-geocoded into an address that the send button posts as a location message. In mode 1
 * a location read from the intent extras is shown with a marker. onCreate builds the map and then
 * runs either getContainer or hideRevokeProgress; both read extras, bind views and click handlers,
 * then call startLocationRequest before stopLocationRequest, because the second configures the
 * presenter the first creates. All map and location events arrive through the one MapEventAdapter,
 * which updates shared fields such as centerLatLng, fixedLocation and addressInfo and uses the
 * static MapSettings flags enableNetwork and enableCache as one-shot switches.
 */
package com.ixrarel.mobile.android.ui.location.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.config.MapUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.location.LocationState;
import com.ixrarel.mobile.android.map.LocationManager2;
import com.ixrarel.mobile.android.map.MapEventAdapter;
import com.ixrarel.mobile.android.map.MapLocationManager;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.GeoLocation;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageBox;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.location.marker.InfoWindowAnimator;
import com.ixrarel.mobile.android.ui.location.marker.MarkerHelper;

import java.util.ArrayList;

/**
 * Uses screenWidth and showMessage from BaseActivity; MapSettings.retryTimes picks which of the
 * three chat kinds a sent location goes to.
 */
public class AMapLocationActivity extends BaseActivity {
    /**
     * Passed to onItemClick2 in onCreate, and the map is built only when that call returns true;
     * its onEvent2 receives the notify messages handled below.
     */
    private MessageHandler notifyListener;
    private TextView titleText = null;
    private Button returnButton = null;
    private Button operButton = null;

    private ImageView centerImage = null; // 中心点
    private ImageView shadowImage = null; // 中心点阴影

    private TextView snippetText = null; // 提示文字
    private ProgressBar progressBar = null; // 加载进度
    private ImageView currentLocationImage = null; // 显示当前位置
    private ImageView zoomInImage = null; // 放大按钮
    private ImageView zoomOutImage = null; // 缩小按钮
    /**
     * Set true only by the current-location button in mode 0; onLocationResult then moves the
     * camera to the fix, and onCameraChange geocodes the new centre once and clears the flag.
     */
    private boolean locating = false; // 是否手动定位到当前位置

    private Drawable zoomInDrawable = null;
    private Drawable zoomInDisabledDrawable = null;
    private Drawable zoomOutDrawable = null;
    private Drawable zoomOutDisabledDrawable = null;

    /**
     * At most one accuracy circle is kept, because drawAccuracyCircle removes the previous one
     * before it adds a new one.
     */
    private Circle accuracyCircle = null;
    /**
     * The camera target last sent for reverse geocoding; onRegeocodeResult shows an address only
     * when the built location's coordinates equal this point.
     */
    private LatLng centerLatLng = null;

    private AMapLocationActivity.ButtonClickListener clickListener = null;

    private AMap aMap = null;
    private MapView mapView = null;

    private RelativeLayout mapLayout = null; // 地图容器
    private LinearLayout popLayout = null; // Marker父容器
    private MapLocationManager locationPresenter = null;
    private LocationRequest locationRequest = null;
    private AMapLocation currentLocation = null; // 实时位置
    /**
     * Null until the first successful fix; the send button does nothing while it is null.
     */
    private AMapLocation fixedLocation = null; // 定位到当前位置，发送聊天用
    private double lastAccuracy;
    /**
     * The fix's accuracy, used both as the radius of the drawn circle and as the range that
     * decides rangeType when a location is sent.
     */
    private double fixedAccuracy;
    /**
     * Assigned only by showAddress when the address text is non-empty, required non-null before
     * sending, and cleared in onDestroy.
     */
    private LocationState addressInfo = null; // 地址信息
    private String description = null;

    private String formIdIm = null;
    private String formIdWork = null;
    private String formIdGroup = null;

    /**
     * Decoded and scaled once in showMarkerInfo, together with markerIcon, then reused for later
     * markers.
     */
    private Bitmap markerBitmap = null;
    private View infoWindowView = null; // 气泡窗口视图
    private double latitude; // 纬度
    private double longitude; // 经度
    /**
     * Set true when the camera moves in mode 0 and cleared once a geocode result with an address
     * arrives; message 101 shows the failure view while it is still true.
     */
    private boolean regeocoding = false; // 正在反地址编码
    /**
     * Only set once the map reports it has loaded. onDestroy forwards to mapView.onDestroy
     * whether or not this is true.
     */
    private boolean mapReady = false; // 地图是否加载完毕
    /**
     * Guards against a second send from repeated taps; it is set true before the message is built.
     */
    private boolean operationSent = false; // 位置消息已发送
    /**
     * Read only in mode 1 from the CLIENTID extra; onRevokeMessage compares it with the clientId
     * of each revoked message.
     */
    private String clientId = null; // 撤回使用ID

    /**
     * Created only in mode 0; the first successful location result dismisses it, and cancelling it
     * finishes the activity.
     */
    MessageDialog progressDialog3 = null;

    BitmapDescriptor markerIcon = null; // Marker图标
    Marker marker = null; // 地图标记

    /**
     * Key shared by the listener binding, the location request type, the presenter and the removal
     * in onDestroy, so all of them must use the same value.
     */
    String mapTag = "map_type_im"; // 默认为聊天位置

    /**
     * Created once, lazily, by createMapCallback, so every request and the presenter share this
     * one adapter.
     */
    MapEventAdapter mapCallback = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locationlayout);
        notifyListener = new MessageHandler(this);
        // Views, map and mode setup run only when onItemClick2 accepts the handler.
        if (onItemClick2(notifyListener)) {
            mapView = (MapView) findViewById(R.id.mapview);
            // MapView needs its onCreate call with the saved state before initMapViews asks it for
            // the AMap instance.
            mapView.onCreate(savedInstanceState);
            initMapViews();

            // Mode 0 picks a place to send, mode 1 shows a given place; any other value binds no
            // views and starts no location request.
            switch (MapSettings.locationMode) {
                case 0:
                    getContainer();
                    break;

                case 1:
                    hideRevokeProgress();
                    break;

                default:
                    break;
            }
        }
    }

    private void onRevokeMessage(final Message message) {
        // message.obj must be an ArrayList of ChatMessageBase; with no clientId (mode 0) or a null
        // obj the message is ignored.
        if (!TextUtils.isEmpty(clientId) && message.obj != null) {
            boolean needDismiss = false;
            @SuppressWarnings("unchecked")
            ArrayList<ChatMessageBase> list = (ArrayList<ChatMessageBase>) message.obj;
            for (ChatMessageBase chat : list) {
                if (clientId.equals(chat.clientId)) {
                    needDismiss = true;
                    break;
                }
            }

            // When the shown location's own message was revoked, the dialog's confirm finishes
            // this screen.
            if (needDismiss) {
                new MessageBox().show(R.string.IDS_CHAT_MESSAGE_ALREADY_REVOKE, new MessageBox.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AMapLocationActivity.this.finish();
                    }
                }, AMapLocationActivity.this);
            }
        }
    }

    /**
     * Mode 0 setup: the dialog is prepared before showLocatingAndDelay shows it, and the click
     * handlers need the views that initViews binds.
     */
    private void getContainer() {
        refreshMessageList();
        initViews();
        hideEmptyView();
        initProgressDialog();
        showLocatingAndDelay();
    }

    /**
     * Mode 1 setup: no dialog and no delay; the location request starts at once and the camera
     * moves to the coordinates from the intent.
     */
    private void hideRevokeProgress() {
        refreshMessageList();
        initViews();
        hideEmptyView();
        startMapMode();
    }

    // 读取启动参数
    private void refreshMessageList() {
        Intent intent = getIntent();
        // Mode 0 needs only the chat id; mode 1 also reads coordinates, description and client id.
        switch (MapSettings.locationMode) {
            case 0:
                // 获取聊天ID
                switch (MapSettings.retryTimes) {
                    case 0:
                        formIdIm = intent.getStringExtra("formid");
                        break;
                    case 1:
                        formIdWork = intent.getStringExtra("formid");
                        break;
                    case 2:
                        formIdGroup = intent.getStringExtra("formid");
                        break;
                    default:
                        break;
                }
                break;

            case 1:
                // Missing extras default to 0.0, so the camera in resetMapView would move to
                // latitude 0, longitude 0.
                latitude = intent.getDoubleExtra("lat", 0d);
                longitude = intent.getDoubleExtra("lng", 0d);
                description = intent.getStringExtra("des");
                clientId = intent.getStringExtra("CLIENTID");
                // 获取聊天ID
                switch (MapSettings.retryTimes) {
                    case 0:
                        formIdIm = intent.getStringExtra("formid");
                        break;
                    case 1:
                        formIdWork = intent.getStringExtra("formid");
                        break;
                    case 2:
                        formIdGroup = intent.getStringExtra("formid");
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    private void initViews() {
        // The title view must be a JVIEWTextView in the layout, or this cast throws.
        titleText = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleText.setText(getResources().getString(R.string.IDS_OTHER_00159));
        operButton = (Button) findViewById(R.id.title_button_oper);
        operButton.setText(R.string.IDS_PHOTO_0001);
        // The send button stays hidden until showAddress receives a non-empty address.
        operButton.setVisibility(View.GONE);
        operButton.setTextColor(getResources().getColor(com.ralmetro.R.color.title_right_text_normal));

        // Only the height is changed, in place; because this runs from onCreate before the first
        // layout pass, the new 26 dp height applies.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) operButton.getLayoutParams();
        param.height = DisplayUtil.dpToPx(this, 26);
        returnButton = (Button) findViewById(R.id.title_button_return);

        popLayout = (LinearLayout) findViewById(R.id.g_ll_poplayout);
        popLayout.setVisibility(View.GONE);
        snippetText = (TextView) findViewById(R.id.g_tv_snippet);
        // Limits the snippet to four fifths of the screen, for example 1080 px wide gives 864 px.
        snippetText.setMaxWidth(screenWidth * 4 / 5);
        progressBar = (ProgressBar) findViewById(com.ralmetro.R.id.g_pb_loadanim);
        shadowImage = (ImageView) findViewById(R.id.location_imageview_shadow);
        shadowImage.setVisibility(View.GONE);

        currentLocationImage = (ImageView) findViewById(R.id.location_imageview_current);
        zoomInImage = (ImageView) findViewById(com.ralmetro.R.id.location_imageview_zoomin);
        zoomOutImage = (ImageView) findViewById(com.ralmetro.R.id.location_imageview_zoomout);
        // The four drawables are kept in fields so onCameraChange and the zoom clicks can swap
        // enabled and grey images, and onDestroy can recycle them.
        zoomInDrawable = getResources().getDrawable(com.ralmetro.R.drawable.zoom_in_selector);
        zoomInDisabledDrawable = getResources().getDrawable(com.ralmetro.R.drawable.zoom_in_gray);
        zoomOutDrawable = getResources().getDrawable(com.ralmetro.R.drawable.zoom_out_selector);
        zoomOutDisabledDrawable = getResources().getDrawable(com.ralmetro.R.drawable.zoom_out_gray);
        zoomInImage.setBackgroundDrawable(zoomInDrawable);
        zoomOutImage.setBackgroundDrawable(zoomOutDrawable);
    }

    private void hideEmptyView() {
        // One listener instance serves all five views and tells them apart by view id.
        clickListener = new ButtonClickListener();
        operButton.setOnClickListener(clickListener);
        returnButton.setOnClickListener(clickListener);
        currentLocationImage.setOnClickListener(clickListener);
        zoomInImage.setOnClickListener(clickListener);
        zoomOutImage.setOnClickListener(clickListener);
    }

    private void initProgressDialog() {
        // Uses the configured dialog factory's confirm dialog when one is set, and a plain
        // MessageDialog otherwise; either way it is sized 230 by 50 dp.
        if (UiConfig.dialogFactory != null) {
            progressDialog3 = UiConfig.dialogFactory.createConfirmDialog(this, R.string.IDS_OTHER_00160);
        } else {
            progressDialog3 = new MessageDialog(this);
        }
        progressDialog3.setSize(DisplayUtil.dpToPx(this, 230), DisplayUtil.dpToPx(this, 50));
        // Cancelling the dialog, for example with back, closes the screen, while touches outside
        // it are ignored.
        progressDialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AMapLocationActivity.this.finish();
            }
        });
        progressDialog3.setCanceledOnTouchOutside(false);
    }

    private void initMapViews() {
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        centerImage = (ImageView) findViewById(R.id.location_imageview_center);
        // The AMap instance is fetched only once.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The centre pin stays hidden until onMapLoaded shows it.
        centerImage.setVisibility(View.GONE);
    }

    private void showLocatingAndDelay() {
        // Both flags are static and are reset here on each mode-0 entry: enableNetwork lets the
        // first fix move the camera, and enableCache makes the first camera change skip geocoding.
        MapSettings.enableNetwork = true;
        MapSettings.enableCache = true;
        progressDialog3.show();
        // Waits 400 ms after showing the dialog before requesting a location, and starts nothing
        // if the activity is already finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AMapLocationActivity.this.isFinishing()) {
                    return;
                }
                // stopLocationRequest dereferences locationPresenter, which only
                // startLocationRequest assigns, so this order is required.
                AMapLocationActivity.this.startLocationRequest();
                AMapLocationActivity.this.stopLocationRequest();
            }
        }, 400);
    }

    private void startMapMode() {
        startLocationRequest();
        stopLocationRequest();
        // Runs after the presenter's camera listener is set, so the camera move in resetMapView
        // reaches onCameraChange.
        resetMapView();
    }

    // 进入地图
    private void resetMapView() {
        popLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);
        currentLocationImage.setVisibility(View.VISIBLE);
        zoomInImage.setVisibility(View.VISIBLE);
        zoomOutImage.setVisibility(View.VISIBLE);
        shadowImage.setVisibility(View.GONE);
        // Removes any earlier markers and overlays before the camera moves to the intent
        // coordinates at zoom 14.
        aMap.clear(); // 清除所有Marker
        // This camera move triggers onCameraChange, which in mode 1 adds the marker when
        // enableNetwork is set.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14.0F));
    }

    private void showMarkerInfo() {
        // Wraps the intent coordinates and description in a LocationState, the form MarkerHelper
        // builds marker options from.
        LocationState state = new LocationState();
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.latitude = latitude;
        locationInfo.longitude = longitude;
        state.setAddress(description);
        state.setState(locationInfo);

        // 显示地图标记
        if (markerIcon == null) {
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_postion);
            markerBitmap = Bitmap.createScaledBitmap(markerBitmap, DisplayUtil.dpToPx(this, 26), DisplayUtil.dpToPx(this, 36), true);
            markerIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        }
        MarkerOptions markerOptions = MarkerHelper.createMarkerOptions(state, markerIcon);
        // Only the first call adds a marker; later calls ignore the new options and just show the
        // existing marker's info window again.
        if (marker == null) {
            marker = aMap.addMarker(markerOptions);
        }
        marker.showInfoWindow();
    }

    private void startLocationRequest() {
        // The callback must exist before it is bound to LocationManager2 under mapTag.
        createMapCallback();
        LocationManager2.getInstance().bindListener(mapCallback, mapTag);
        BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.transparent);
        locationPresenter = new MapLocationManager(aMap, this, iconDescriptor, mapTag);
        LocationRequest request = new LocationRequest(locationPresenter);
        // 3600 seconds is one hour between repeats of this request.
        request.intervalSeconds = 3600;
        request.locationType = mapTag;
        request.errorInfo = StringUtils.newId();
        LocationManager2.getInstance().addRequest(request);
    }

    // 创建地图与定位回调
    private void createMapCallback() {
        // A second call keeps the existing adapter rather than building another.
        if (mapCallback == null) {
            mapCallback = new MapEventAdapter() {
                @Override
                public void onMapClick(LatLng latLng) {
                    super.onMapClick(latLng);
                }

                @Override
                public void onMapLoaded() {
                    super.onMapLoaded();
                    mapReady = true;

                    // Records the load-time centre in centerLatLng so that the first geocode
                    // result matches it in onRegeocodeResult.
                    LatLng center = aMap.getCameraPosition().target;
                    centerLatLng = center;
                    LatLonPoint centerPoint = new LatLonPoint(center.latitude, center.longitude);
                    locationPresenter.reverseGeocode(centerPoint);
                    // the centre as it stands is asked for here: a later move (the first fix's) is geocoded anew
                    MapSettings.enableCache = false;

                    // The location, zoom and pin controls become visible only once the map has
                    // loaded.
                    currentLocationImage.setVisibility(View.VISIBLE);
                    zoomInImage.setVisibility(View.VISIBLE);
                    zoomOutImage.setVisibility(View.VISIBLE);
                    centerImage.setVisibility(View.VISIBLE);
                    shadowImage.setVisibility(View.VISIBLE);
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    // Hands the previous infoWindowView back to MarkerHelper and keeps what it
                    // returns, so one field holds the window view across calls.
                    infoWindowView = MarkerHelper.inflateInfoWindow(AMapLocationActivity.this, infoWindowView, screenWidth);
                    MarkerHelper.bindSnippet(marker, (TextView) infoWindowView.findViewById(R.id.g_tv_showtitle));
                    return infoWindowView;
                }

                @Override
                public void onLocationAndRegeocode(LocationRequest request, AMapLocation location, RegeocodeResult result,
                                                   int code) {
                    super.onLocationAndRegeocode(request, location, result, code);
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    super.onCameraChange(cameraPosition);
                    // Zoom levels are compared exactly: with a maximum of 19, zoom 19.0 greys the
                    // zoom-in image while 18.5 leaves it enabled.
                    if (aMap.getCameraPosition().zoom == aMap.getMaxZoomLevel()) {
                        zoomInImage.setBackgroundDrawable(zoomInDisabledDrawable);
                    } else {
                        zoomInImage.setBackgroundDrawable(zoomInDrawable);
                    }
                    if (aMap.getCameraPosition().zoom == aMap.getMinZoomLevel()) {
                        zoomOutImage.setBackgroundDrawable(zoomOutDisabledDrawable);
                    } else {
                        zoomOutImage.setBackgroundDrawable(zoomOutDrawable);
                    }

                    switch (MapSettings.locationMode) {
                        case 0:
                            // When AppState.loginState is 4, the failure view and message are
                            // shown instead of geocoding the centre.
                            if (AppState.loginState == 4) {
                                getContainerId2();
                            } else {
                                // Marks a geocode as pending and shows the spinner in the popup in
                                // place of the old address text.
                                regeocoding = true;
                                centerImage.setVisibility(View.VISIBLE);
                                popLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                snippetText.setVisibility(View.GONE);
                                // A camera change before the map has loaded (the initial move)
                                // only clears the flag and does not geocode, because onMapLoaded
                                // requests the centre's address.
                                if (MapSettings.enableCache) {
                                    // Switches enableCache from true to false, so this camera
                                    // change is skipped and every later one geocodes.
                                    MapSettings.enableCache = !MapSettings.enableCache;
                                } else {
                                    // A move made by the current-location button geocodes the new
                                    // centre once and clears locating, so later drags take the
                                    // animated branch.
                                    if (locating) { // 定位到当前位置
                                        LatLng center = aMap.getCameraPosition().target;
                                        centerLatLng = center;
                                        LatLonPoint centerPoint = new LatLonPoint(center.latitude, center.longitude);
                                        locationPresenter.reverseGeocode(centerPoint);
                                        popLayout.setVisibility(View.VISIBLE);
                                        centerImage.setVisibility(View.VISIBLE);
                                        locating = false;
                                    } else { // 手动移动地图
                                        // A manual drag animates the pin and its shadow before
                                        // asking for the address of the new centre.
                                        InfoWindowAnimator animator = new InfoWindowAnimator(200, 30);
                                        animator.animateSwitch(centerImage, shadowImage);
                                        LatLng center = aMap.getCameraPosition().target;
                                        centerLatLng = center;
                                        LatLonPoint centerPoint = new LatLonPoint(center.latitude, center.longitude);
                                        locationPresenter.reverseGeocode(centerPoint);
                                    }
                                }
                            }
                            break;

                        case 1:
                            // In mode 1 the marker is added on the first camera change only;
                            // clearing enableNetwork leaves it alone on later pans.
                            if (MapSettings.enableNetwork) {
                                showMarkerInfo();
                            }
                            MapSettings.enableNetwork = false;
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    super.onCameraChangeFinish(cameraPosition);
                    switch (MapSettings.locationMode) {
                        // When the camera settles the popup stays visible, the shadow hides, and
                        // the send button stays hidden until showAddress gets an address for the
                        // new centre.
                        case 0: // 显示地址
                            popLayout.setVisibility(View.VISIBLE);
                            shadowImage.setVisibility(View.GONE);
                            operButton.setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onRegeocodeResult(RegeocodeResult result, LocationRequest request, int code) {
                    super.onRegeocodeResult(result, request, code);
                    // Only results with code 1000 are handled; other codes are passed to the super
                    // call and nothing more.
                    if (code == 1000) {
                        if (result != null && result.getRegeocodeAddress() != null) {
                            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                            // With no recorded centre there is nothing to compare against, so only
                            // the pending flag is cleared.
                            if (centerLatLng == null) {
                                regeocoding = false;
                            } else {
                                LocationState info =
                                        MapUtils.buildLocation(regeocodeAddress, centerLatLng, -1);
                                // The address is shown only when the built state's coordinates
                                // equal centerLatLng exactly; either way regeocoding is cleared.
                                if (centerLatLng.latitude == info.getState().latitude && centerLatLng.longitude == info.getState().longitude) {
                                    showAddress(info);
                                }
                                regeocoding = false;
                            }
                        } else {
                            // A result without an address shows the failure view with the fallback
                            // text.
                            AMapLocationActivity.this.getPhotoListFragment();
                        }
                    }
                }

                @Override
                public void onLocationResult(AMapLocation location, LocationRequest request, int errorCode) {
                    super.onLocationResult(location, request, errorCode);
                    // Null or failed fixes are ignored, so currentLocation and fixedLocation only
                    // ever hold successful fixes.
                    if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        return;
                    }
                    currentLocation = location;
                    // Only a successful, non-null location reaches this point.
                    lastAccuracy = currentLocation.getAccuracy();
                    // A fix requested by the button keeps the current zoom, moves the camera to
                    // the fix and redraws the circle with the fix's accuracy.
                    if (locating) { // 定位到当前位置
                        fixedLocation = location;
                        fixedAccuracy = currentLocation.getAccuracy();
                        if (AppState.loginState == 4) {
                            getContainerId2();
                        } else {
                            // 移动到位置
                            LatLng target = new LatLng(fixedLocation.getLatitude(), fixedLocation.getLongitude());
                            float zoomLevel = aMap.getCameraPosition().zoom;
                            // This move fires onCameraChange, where locating still being true
                            // makes it geocode the new centre.
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoomLevel));
                            drawAccuracyCircle(target, fixedAccuracy);
                        }
                    } else {
                        switch (MapSettings.locationMode) {
                            case 0: // 首次定位
                                currentLocation = location;
                                lastAccuracy = currentLocation.getAccuracy();
                                // Only the first automatic fix sets fixedLocation, moves the
                                // camera to zoom 14 and draws the circle; clearing enableNetwork
                                // makes later fixes update currentLocation only.
                                if (MapSettings.enableNetwork && fixedLocation == null) { // 程序启动第一次自动定位
                                    fixedLocation = currentLocation;
                                    fixedAccuracy = lastAccuracy;
                                    LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14.0F));
                                    drawAccuracyCircle(target, fixedAccuracy);
                                    MapSettings.enableNetwork = false;
                                }
                                // Any successful fix outside button mode closes the locating
                                // dialog and makes sure the map is visible.
                                if (progressDialog3 != null && progressDialog3.isShowing()) {
                                    progressDialog3.dismiss();
                                }
                                if (mapLayout.getVisibility() != View.VISIBLE) {
                                    mapLayout.setVisibility(View.VISIBLE);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Failure view: pin, shadow and the fallback text without the spinner; getContainerId2 shows
     * the same state and also hides the send button and shows a message.
     */
    protected void getPhotoListFragment() {
        popLayout.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        snippetText.setText(R.string.IDS_OTHER_00165);
        progressBar.setVisibility(View.GONE);
        snippetText.setVisibility(View.VISIBLE);
        shadowImage.setVisibility(View.VISIBLE);
    }

    private void showAddress(LocationState info) {
        popLayout.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        snippetText.setVisibility(View.VISIBLE);
        shadowImage.setVisibility(View.VISIBLE);
        // A null or empty address keeps the earlier addressInfo and shows the fallback text,
        // leaving the send button as it was.
        if (!"".equals(info.getState().formatAddress) && info.getState().formatAddress != null) {
            addressInfo = info;
            snippetText.setText(info.getState().formatAddress);
            operButton.setVisibility(View.VISIBLE);
        } else {
            snippetText.setText(R.string.IDS_OTHER_00165);
        }
    }

    private void drawAccuracyCircle(LatLng target, double radius) {
        // Removing the old circle first keeps a single accuracy circle on the map.
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        CircleOptions options = MapUtils.createCircle(target, radius);
        accuracyCircle = aMap.addCircle(options);
    }

    /**
     * Shows the failure view, hides the send button and posts message IDS_OTHER_00147; called on
     * camera changes and fixes when loginState is 4 and by message 101 while a geocode is pending.
     */
    public void getContainerId2() {
        popLayout.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        snippetText.setText(R.string.IDS_OTHER_00165);
        progressBar.setVisibility(View.GONE);
        snippetText.setVisibility(View.VISIBLE);
        shadowImage.setVisibility(View.VISIBLE);
        operButton.setVisibility(View.GONE);

        showMessage(R.string.IDS_OTHER_00147);
    }


    private void stopLocationRequest() {
        // Mode 0 registers the map-loaded callback and the location style; mode 1 installs the map
        // listeners and hides the send button, since that mode only shows a location.
        switch (MapSettings.locationMode) {
            case 0:
                locationPresenter.setMapLoadedListener(); // 地图加载完成
                locationPresenter.setLocationStyle(true);
                break;

            case 1:
                operButton.setVisibility(View.GONE);
                locationPresenter.setMapListeners(); // 设置地图监听
                break;

            default:
                break;
        }
        // In both modes the camera listener drives onCameraChange, and the built-in location and
        // zoom buttons are turned off because the layout provides its own.
        locationPresenter.setCameraChangeListener(); // 地图改变
        locationPresenter.setLocationButtonEnabled(false); // 禁用系统定位按钮
        locationPresenter.setZoomControlsEnabled2(false); // 禁用系统缩放按钮
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back event finishes the screen; auto-repeat events and other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 表示按返回键
            finish(); // 返回上一页面
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must get the activity's lifecycle calls forwarded to it, here and in the next
        // two methods.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here keeps a later instance from inheriting a sent state, although the
        // field is per instance.
        operationSent = false;
        // mapView.onDestroy is called whenever the map view was created, loaded or not.
        if (mapView != null) {
            mapView.onDestroy();
        }
        addressInfo = null;

        if (locationPresenter != null) {
            locationPresenter.destroy();
        }

        // Removes the request registered under mapTag; the button's extra request uses the same
        // tag.
        LocationManager2.getInstance().removeRequest(mapTag);

        // 释放图片资源
        BitmapHelper.recycleButton(returnButton);
        BitmapHelper.recycleButton(operButton);
        BitmapHelper.recycleImageView(centerImage);
        BitmapHelper.recycleImageView(currentLocationImage);
        BitmapHelper.recycleImageView(zoomOutImage);
        BitmapHelper.recycleImageView(zoomInImage);
        if (zoomInDrawable != null) {
            BitmapHelper.recycleBitmapAndDrawable(null, zoomInDrawable);
        }
        if (zoomInDisabledDrawable != null) {
            BitmapHelper.recycleBitmapAndDrawable(null, zoomInDisabledDrawable);
        }
        if (zoomOutDrawable != null) {
            BitmapHelper.recycleBitmapAndDrawable(null, zoomOutDrawable);
        }
        if (zoomOutDisabledDrawable != null) {
            BitmapHelper.recycleBitmapAndDrawable(null, zoomOutDisabledDrawable);
        }
    }

    // 定义notify消息
    public class MessageHandler extends WeakActivityListener {
        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener activity, Object msg) {
            Message message = (Message) msg;
            switch (message.what) {
                // All six codes go through the same revoke check in onRevokeMessage.
                case 801:
                case 802:
                case 803:
                case 804:
                case 805:
                case 806:
                    onRevokeMessage(message);
                    break;

                case 101:
                    // A geocode still pending shows the failure view; if enableNetwork is still
                    // set, meaning no first fix has been applied in mode 0, the screen closes and
                    // a message is shown.
                    if (regeocoding) {
                        getContainerId2();
                    }
                    if (MapSettings.enableNetwork) {
                        AMapLocationActivity.this.finish();
                        showMessage(R.string.IDS_OTHER_00147);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Routes clicks by view id to back, send, recentre and the two zoom actions.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_button_return:
                    AMapLocationActivity.this.finish();
                    break;

                case R.id.title_button_oper:
                    // Nothing can be sent before the first successful fix.
                    if (fixedLocation == null) {
                        return;
                    }

                    LatLng fixedLatLng = new LatLng(fixedLocation.getLatitude(), fixedLocation.getLongitude());// 定位点经纬度
                    LatLng target = aMap.getCameraPosition().target;
                    // inCircle is isWithinRange's verdict on the distance between the fix and the
                    // camera centre against fixedAccuracy; rangeType becomes 1 when it is true and
                    // 2 otherwise.
                    float distance = MapUtils.calculateDistance(fixedLatLng, target); // 计算移动距离
                    boolean inCircle = MapUtils.isWithinRange(distance, fixedAccuracy); // 判定距离和精确度
                    // Sends at most once per screen; without an address yet the tap does nothing
                    // and the screen stays open.
                    if (addressInfo != null && !operationSent) {
                        operationSent = true;
                        // Writes on the LocationInfo held by addressInfo, which is the same object
                        // passed to the send call below.
                        addressInfo.getState().text = addressInfo.getState().formatAddress; // the message's address, as the senders read it
                        switch (MapSettings.retryTimes) {
                            case 0:
                                ConversationInfo chat = new ConversationInfo();
                                chat.sourceUrl = formIdIm; // 聊天窗口ID
                                chat.jid = ChatActivity.currentChatTarget.jid; // 对方ID (as ChatActivity.sendText; the packet is sent to chat.jid)
                                chat.name = ChatActivity.currentChatTarget.name; // its name, as a text's (the messages tab's row title)
                                chat.mode = 6; // 消息类型
                                chat.state = 1;
                                chat.expiry = DateUtils2.nowMillis();
                                // The message time is the current time in milliseconds plus
                                // AppUtils.timestamp, e.g. 1000 + 5 = 1005.
                                chat.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
                                // For example, a prefix "p" and a lastActive of 1005 give the chat
                                // id "p1005".
                                chat.chatId = AppState.mmPrefix + chat.lastActive;

                                LocationInfo location = new LocationInfo();
                                // The new LocationInfo is replaced right away by addressInfo's own
                                // state, so rangeType is written onto that shared object.
                                location = addressInfo.getState();
                                location.rangeType = inCircle ? 1 : 2;

                                // 消息内容
                                GeoLocation geo = new GeoLocation();
                                geo.rangeType = inCircle ? 1 : 2;
                                geo.latitude = location.latitude;
                                geo.longitude = location.longitude;
                                geo.address = location.formatAddress;
                                chat.location = geo;
                                chat.roomName = CommonUtils.getChannelCode();

                                // 发送消息
                                IxrarelService.getInstance().sendSingleLocation(chat, location);
                                // Publishes the sent message through ChatActivity's static field
                                // for the chat screen to read.
                                ChatActivity.lastSentMessage = chat;
                                break;

                            case 1:
                                // Work chat: the id goes into title, and the sender's name and id
                                // come from UserSession.
                                ImChatBase work = new ImChatBase();
                                work.title = formIdWork; // 聊天窗口ID
                                work.targetUrl = UserSession.getInstance().getUser().name;
                                work.recordKey = UserSession.getInstance().getUser().id;
                                work.mode = 6; // 消息类型
                                work.expiry = DateUtils2.nowMillis();
                                work.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

                                LocationInfo locationWork = new LocationInfo();
                                locationWork = AMapLocationActivity.this.addressInfo.getState();
                                locationWork.rangeType = inCircle ? 1 : 2;

                                // 消息内容
                                GeoLocation workGeo = new GeoLocation();
                                workGeo.rangeType = inCircle ? 1 : 2;
                                workGeo.latitude = locationWork.latitude;
                                workGeo.longitude = locationWork.longitude;
                                workGeo.address = locationWork.formatAddress;
                                work.location = workGeo;
                                work.roomName = CommonUtils.getChannelCode();

                                // 发送消息
                                IxrarelService.getInstance().sendGroupChatLocation(work, locationWork);
                                ChatActivity.lastSentMessage = work;
                                break;

                            case 2:
                                // Group chat: the id goes into subject, with the account id as
                                // sourceUrl; the message is sent through the static contactGroup
                                // of JGGroupChatActivity.
                                ImGroupChat groupChat = new ImGroupChat();
                                groupChat.subject = formIdGroup; // 聊天窗口ID
                                groupChat.targetUrl = UserSession.getInstance().getUser().name;
                                groupChat.sourceUrl = UserSession.getInstance().getAccountId(); // 我的ID
                                groupChat.recordKey = UserSession.getInstance().getUser().id;
                                groupChat.mode = 6; // 消息类型
                                groupChat.expiry = DateUtils2.nowMillis();
                                groupChat.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

                                LocationInfo locationGroup = new LocationInfo();
                                locationGroup = AMapLocationActivity.this.addressInfo.getState();
                                locationGroup.rangeType = inCircle ? 1 : 2;

                                // 消息内容
                                GeoLocation groupGeo = new GeoLocation();
                                groupGeo.rangeType = inCircle ? 1 : 2;
                                groupGeo.latitude = locationGroup.latitude;
                                groupGeo.longitude = locationGroup.longitude;
                                groupGeo.address = locationGroup.formatAddress;
                                groupChat.owner2 = groupGeo; // the group message keeps its place as owner2 (StanzaSender.sendGroupLocation, LocationChatAdapter)
                                groupChat.roomName = CommonUtils.getChannelCode();

                                // 发送消息
                                IxrarelService.getInstance().sendGroupLocation(JGGroupChatActivity.contactGroup, groupChat, locationGroup);
                                JGGroupChatActivity.sharedLock = groupChat;
                                break;

                            default:
                                break;
                        }
                        // The screen closes after sending, and also when retryTimes matched none
                        // of the three cases.
                        finish();
                    }
                    break;

                case R.id.location_imageview_current:

                    switch (MapSettings.locationMode) {
                        case 0: // 定位到当前位置
                            // With a stored request and listener, the request is restarted and the
                            // method returns; otherwise a new one-hour request is added under
                            // mapTag.
                            if (locationRequest != null && locationRequest.listener != null) {
                                locating = true;
                                locationRequest.listener.startLocation(locationRequest);
                                return;
                            }
                            // Set before the request, so the next successful fix is handled as a
                            // button-triggered one.
                            locating = true;
                            // 重新建立定时定位请求
                            LocationRequest request = new LocationRequest(locationPresenter);
                            request.intervalSeconds = 3600;
                            request.locationType = mapTag;
                            request.errorInfo = StringUtils.newId();
                            LocationManager2.getInstance().addRequest(request);
                            break;

                        case 1:
                            // In mode 1 the button recentres on the intent coordinates and keeps
                            // the current zoom.
                            LatLng latLng = new LatLng(latitude, longitude);
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
                            break;

                        default:
                            break;
                    }
                    break;

                case com.ralmetro.R.id.location_imageview_zoomin:
                    // Leaving the minimum zoom enables the zoom-out image again; the zoom-in image
                    // turns grey when zoomIn returns true.
                    if (aMap.getCameraPosition().zoom == aMap.getMinZoomLevel()) {
                        zoomOutImage.setBackgroundDrawable(zoomOutDrawable);
                    }
                    boolean ret = locationPresenter.zoomIn(aMap.getCameraPosition().zoom);
                    if (ret) {
                        zoomInImage.setBackgroundDrawable(zoomInDisabledDrawable);
                    }
                    break;

                case com.ralmetro.R.id.location_imageview_zoomout:
                    // Leaving the maximum zoom enables the zoom-in image again; the zoom-out image
                    // turns grey when zoomOut returns true.
                    if (aMap.getCameraPosition().zoom == aMap.getMaxZoomLevel()) {
                        zoomInImage.setBackgroundDrawable(zoomInDrawable);
                    }
                    boolean retOut = locationPresenter.zoomOut(aMap.getCameraPosition().zoom);
                    if (retOut) {
                        zoomOutImage.setBackgroundDrawable(zoomOutDisabledDrawable);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns no page tag for this screen.
     */
    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }
}
