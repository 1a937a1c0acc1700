/*
 * Runs the attendance screen. A map shows the user's fix against the configured check-in circles.
 * A bottom pager has one page per shift time section, with buttons to sign in or out, report a
 * location and switch route tracking. Config arrives over the event bus in two steps: the
 * yesterday request is sent first, and its reply sends today's request. Today's reply decides
 * which device types may sign on the phone and which circles count as in range. A sign tap arms a
 * timeout and asks for one fix, and only the reverse-geocode result matching currentLatLng reaches
 * handleLocation, upLoadSign and the presenter, whose replies return as bus events.
 */
package com.ralmetro.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralmetro.R;
import com.ralmetro.adapter.AttendancePanelPagerAdapter;
import com.ralmetro.dialog.AttendanceDialog;
import com.ralmetro.model.SchedulerConfig;
import com.ralmetro.service.AlarmAtteNotifyReceiver;
import com.ralmetro.service.AutoAddressService;
import com.ralmetro.service.LocationArrTimeClock;
import com.ralmetro.service.LocationTracker;
import com.ralmetro.service.PollingService;
import com.ralmetro.service.AlarmServerTimeReceiver;
import com.ralmetro.ui.presenter.AtteMainPresenter;
import com.ralmetro.ui.presenter.AtteMainView;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ralmetro.util.UploadListener;
import com.ralmetro.util.DateRangeComparator;
import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.LogUploader;
import com.ralmetro.util.InfoWindowUtils;
import com.ralmetro.util.ShiftComparator;
import com.ralmetro.util.AttendanceStats;
import com.ralmetro.util.SwitchConfigHelper;
import com.ralmetro.util.TimeFormatter;
import com.ralmetro.widget.TasksCompletedView;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.dispatch.ActionDispatcher;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.slidebottompanel.SlideBottomPanel;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.attendance2.AttendanceAlarmManager;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance2.ReportState;
import com.ixrarel.attendance.common.TrackingInvoker;
import com.ixrarel.attendance.model.AttendanceChangeEvent;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.AutoLocateConfig;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance.model.RequestResult;
import com.ixrarel.attendance.model.ServiceState;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance.model.ValidLocation;
import com.ixrarel.attendance.model.WakeupNotifyRequest;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.mobile.ads.AdsRequest;
import com.ixrarel.mobile.ads.log.AdsLogger;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.view.AdsBannnerView;
import com.ixrarel.mobile.ads.view.BaseAdView;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.config.MapUtils;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.location.LocationState;
import com.ixrarel.mobile.android.map.LocationManager2;
import com.ixrarel.mobile.android.map.MapEventAdapter;
import com.ixrarel.mobile.android.map.MapLocationManager;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.apiframework.model.report.ApiResult;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;
import com.ixrarel.mobile.apiframework.model.report.GetPermBody;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * Implements AtteMainView so AtteMainPresenter can call back for polling, tracking, prompts and
 * page refreshes. State lives in fields shared by bus handlers, map callbacks and click handlers.
 * Most bus handlers are declared MainThread, but the ReportState handler uses the Async mode and
 * the LocalizedResourceResponse handler uses BackgroundThread.
 */
public class AttendanceMainPanelActivity extends JUIBaseActivity implements AtteMainView {
    /**
     * Banner set up only when initAdsIfWide finds a tall enough screen, and released in onDestroy.
     */
    AdsBannnerView adBannerView;

    private View netStatusView;

    /**
     * Pixel distance the map camera scrolls whenever the bottom panel moves up or down; computed
     * once in initScreenSize and shared as a static across instances.
     */
    private static float slideScrollDistance = 0f;
    private AMap aMap = null;
    private MapView mapView;
    private ImageView shadowImage = null;
    private ImageView currentLocationImage = null;

    /**
     * Filled from ContactHelper screen metrics in initScreenSize; screenHeight then drives the
     * panel layout arithmetic and the ad-size threshold in initAdsIfWide.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public float screenDensity = 1;

    private MainClickListener clickListener = null;

    private RelativeLayout mapLayout = null;
    private ImageView locationCenterImage = null;

    private View markerInfoView = null;
    private MapLocationManager locationHelper = null;

    private TextView locationInfoText;

    private boolean isCameraMoving = false;
    /**
     * Set by requestLocation. While true, onLocationResult treats each fix as an explicit request:
     * it keeps the zoom, moves the camera and reverse-geocodes. Only onCameraChange clears it, and
     * only while the first-fix flag is still set.
     */
    private boolean isLocateRequested = false;
    /**
     * Gate for reverse-geocode handling: onRegeocodeResult applies a result only while this is
     * true and then sets it false, so one location request yields at most one applied address;
     * requestLocation and onCameraChange arm it again.
     */
    private boolean isSlideTitleShown = true;
    /**
     * Makes updateMyLocationMarkerTitle touch the bottom panel only on the first marker it places.
     */
    private boolean showPanelOnFirstLocation = true;

    /**
     * Coordinates of the latest fix; every range test and updateMapCamera measure from it, and
     * onRegeocodeResult drops any geocode result whose coordinates are not exactly equal to it.
     */
    private LatLng currentLatLng = null;

    private TextView customInfoMatchText;

    private LinearLayout toastLayout = null;
    private TextView toastText = null;
    private ImageView toastIcon = null;

    private ImageView upCurrentButton;
    private TextView upCurrentInfoText;
    private ImageView lineCurrentButton;
    private TextView lineCurrentInfoText;

    private TextView requestLocationText;

    private TextView rightTitleText;
    private TextView leftTitleText;
    /**
     * Panel sizes in dp, converted to pixels in initScreenSize and initViews; at density 3 the 280
     * dp panel is 840 px and the 50 dp offset 150 px.
     */
    private float panelHeightDp = 280f;
    private float panelOffsetDp = 50f;
    private int panelMarginDp = 30;
    private int mapHeightOffset = 0;
    private SlideBottomPanel slideBottomPanel;
    private TextView markerTitleText;
    private TextView contentText;
    private LinearLayout netInfoLayout;
    private FrameLayout errorInfoFrame;
    private LinearLayout loadingLayout;
    private LinearLayout openActionLayout;
    private TextView openTimeInfoText;
    private TextView signHintText;
    private AlphaAnimation hintAnimation;
    private FrameLayout mainFrame;
    private RelativeLayout signButtonLayout;
    private TextView signButtonText;
    private TextView signTimeText;
    private ProgressBar signProgress;
    private FrameLayout signFlagFrame;

    private JUIBaseViewPagerControlScroll timePager;
    private AttendancePanelPagerAdapter timePagerAdapter;
    private LayoutInflater layoutInflater;
    private TextView netLoadingText;
    private ProgressBar loadingProgress;

    private Button netRefreshButton;
    private LinearLayout signInOutLayout;
    private LinearLayout indicatorGroupLayout;

    private LinearLayout fixedInfoLayout;
    private TextView shiftNameText;
    private TextView sectionTimeText;

    /**
     * True when a config fetch was started from the shift page; while true the config handler
     * leaves the pager and network panels as they are. fetchTodayConfigRequest resets it.
     */
    private Boolean isRefreshing = false;
    private ImageView busyIcon;
    /**
     * Set once the first geocoded location has been applied; onSignClick refuses to sign before
     * then.
     */
    private boolean isFirstLocationDone = false;

    /**
     * Company info delivered by PermissionStateListener as message 98; while it is null
     * checkEnterpriseEdition lets actions through and asks for it again.
     */
    private CompanyInfo deviceStatus = null;

    private ConfirmDialog gpsDialog = null;

    protected WeakActivityListener permissionHelper = null;

    /**
     * True after the user denied fine location; updatePermissionTip turns it into the clickable
     * banner that opens the app settings page.
     */
    boolean hasLocationPermissionDenied = false;

    boolean isLineOpen = false;

    private TasksCompletedView tasksProgressView;
    /**
     * Mirrors the "don't remind" checkbox of the GPS dialog; toggleGpsCheck flips it on each row
     * click.
     */
    private boolean isGpsDialogChecked = false;
    private CheckBox locationCheckBox;
    /**
     * Counts consecutive "network up" events while polling is off, so pending logs are uploaded
     * only on the first of them.
     */
    private int netChangeCount = 0;
    /**
     * Per-page sign-out countdown keyed by pager index; startSignCountdown writes an entry and the
     * SIGN_SHOW_TASK message decrements it once a second.
     */
    private HashMap<Integer, SchedulerConfig> countdownMap = new HashMap<>();
    /**
     * Set when a sign-in or sign-out was made with a forced-location mode, and passed to the
     * presenter's track-state handling.
     */
    private boolean isAutoSignOut = false;
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * device_type from today's and yesterday's config; types 2, 3, 6 and 7 allow signing on the
     * phone, and the allow* flags below are derived from them in the config handler.
     */
    private int deviceType = 0;
    private int yesterdayDeviceType = 0;
    private boolean allowMobileAttend = false;
    private boolean allowAgainSignOut = false;
    private boolean allowMobileAttendYesterday = false;
    private boolean allowAgainSignOutYesterday = false;
    /**
     * Latest accepted configs; updateSignButton picks one per page by the entry's date_type, 0 for
     * today and 1 for yesterday.
     */
    private AttendanceConfigResponse todayConfig = null;
    private AttendanceConfigResponse yesterdayConfig = null;
    private String lastRequestId = null;
    /**
     * Check-in location chosen by updateMapCamera; while non-null the user's own marker carries no
     * snippet and its info window is suppressed, so the location's address window is the one
     * shown.
     */
    private ValidLocation nearestValidLocation = null;
    /**
     * Flat list of every time section of every shift, sorted by DateRangeComparator; a pager
     * position is an index into it, and the adapter holds this same list object.
     */
    private List<TimeEntry> timeEntries = new ArrayList<>();
    /**
     * Shift entities of the last accepted record set, searched by the commit-success handler and
     * the line-button logic.
     */
    private List<ShiftEntity> attendanceRecords = new ArrayList<>();
    private TimeEntry currentTimeEntry;
    MapEventAdapter mapEventListener = null;
    /**
     * Key under which the map listener and location requests are registered with LocationManager2;
     * onDestroy removes requests by the same key.
     */
    String mapTypeKey = "maptype_attendance";
    /**
     * Circles and markers drawn for check-in locations; updateMapCamera removes and clears them
     * all before drawing again.
     */
    private ArrayList<MapOverlay> mapOverlays = new ArrayList<>();
    private Marker myLocationMarker;
    /**
     * Static states set to 1 when a sign-in or sign-out happens under a forced-location mode;
     * autoLocateMode is also part of the persisted "isOpenLine" preference key.
     */
    public static int signInState = 0;
    public static int signOutState = 0;
    public static int autoLocateMode = 0;
    public static int autoLocateStartMode = 0;
    /**
     * Last applied geocoded location, static so it outlives the screen; passed to the presenter's
     * track handling and nulled in onDestroy.
     */
    public static LocationState lastLocation;
    /**
     * The geocoded state and request last applied by onRegeocodeResult; the confirm and sign
     * dialogs commit with this pair when OK is pressed.
     */
    private LocationState lastMapLocation;
    private LocationRequest lastLocationInfo;

    private LatLng locationLatLng = null;

    Handler uiHandler = new MainHandler(this);

    /**
     * Holds the activity only weakly, so queued and delayed messages (the clock reposts every 5 s)
     * do not keep a finished activity alive; messages arriving after it is collected are dropped.
     */
    private static class MainHandler extends Handler {

        WeakReference<AttendanceMainPanelActivity> activityRef;

        public MainHandler(AttendanceMainPanelActivity activity) {
            activityRef = new WeakReference<AttendanceMainPanelActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AttendanceMainPanelActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Refreshes the sign-time text from AttendanceUtils.getElapsedMillis and
                    // re-posts itself 5 s later, making a loop; showIndicatorAndPages starts it
                    // only when none is queued and onDestroy removes it.
                    case MOVE_MAP_CAMERA_LOCATION:
                        if (activity.signTimeText != null) {
                            activity.signTimeText.setText(TimeFormatter.formatDateWithPattern(AttendanceUtils.getElapsedMillis(activity), 2));
                        }
                        sendMessageDelayed(obtainMessage(MOVE_MAP_CAMERA_LOCATION), 5 * 1000);
                        break;
                    // arg1 carries the pager index that started the countdown. The count starts at
                    // 10, and the first tick at 0 s leaves 9. The tenth tick, at 9 s, reaches 0,
                    // switches the button to signed-in and shuts that page's executor.
                    case SIGN_SHOW_TASK: {
                        int position = msg.arg1;
                        SchedulerConfig schedulerConfig = activity.countdownMap.get(position);
                        int remaining = schedulerConfig.countdown - 1;
                        schedulerConfig.countdown = remaining;
                        activity.countdownMap.put(position, schedulerConfig);
                        // Only the page currently shown gets the progress ring; other pages keep
                        // counting in countdownMap.
                        if (position == activity.currentPageIndex) {
                            activity.showSignCountdown(remaining);
                        }
                        if (remaining == 0) {
                            activity.showSignedInState();
                            ScheduledExecutorService executor = schedulerConfig.executor;
                            if (executor != null) {
                                executor.shutdown();
                            }
                        }
                        break;
                    }
                    // handleLocation sets canSignClick back to true as soon as any geocode result
                    // arrives, so this error shows only when no result came within the timeout;
                    // the spinner is hidden in both cases.
                    case DO_IN_SIGNIN_TIME_OUT:
                        if (!activity.canSignClick) {
                            ToastUtil.show(activity, R.string.IDS_AttendanceMainActivity_0011);
                            activity.showErrorToast(R.string.IDS_AttendanceMainActivity_0011);
                        }
                        activity.hideSigningProgress();
                        break;
                    // Posted by locationTimeoutTask 10 s after initViews, hiding the "requesting
                    // location" text whether or not a fix arrived.
                    case 3003:
                        activity.requestLocationText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Takes distanceM in kilometres (includeCircleBounds divides metres by 1000) and uses 111 km
     * per degree of latitude, shrinking longitude degrees by cos(latitude). angle is clockwise
     * from north. Example: 0.1414 km at 45° from latitude 30 adds 0.1/111 ≈ 0.000901° of latitude
     * and 0.1/(111·0.866) ≈ 0.00104° of longitude.
     */
    public static LatLng offsetLatLng(LatLng latLng, double distanceM, double angle) {
        double lat = latLng.latitude + Math.cos(Math.PI * angle / 180) * distanceM / (111);
        double lng = latLng.longitude + Math.sin(Math.PI * angle / 180) * distanceM / (111 * Math.cos(latLng.latitude * Math.PI / 180));
        return new LatLng(lat, lng);
    }

    /**
     * Redraws the check-in target and fits the camera. It centres on the user at zoom 14 when
     * there is no config, no location list or no nearest location. Otherwise it frames both the
     * user and the chosen location above the bottom panel.
     */
    private void updateMapCamera() {
        // Reset first so a config without locations leaves no old target, which lets
        // updateMyLocationMarkerTitle give the user's marker its address again.
        nearestValidLocation = null;
        for (MapOverlay overlay : mapOverlays) {
            if (overlay.circle != null) {
                overlay.circle.remove();
            }
            if (overlay.marker != null) {
                overlay.marker.remove();
                overlay.marker.destroy();
            }
        }
        // All overlays are gone at this point, so every call starts from an empty map apart from
        // the user's marker.
        mapOverlays.clear();

        if (todayConfig == null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14f));
        } else if (todayConfig.config == null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14f));
        } else if (todayConfig.config.validLocations == null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14f));
        } else {
            if (currentLatLng == null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14f));
            } else {
                // nearestDistance tracks the closest centre overall; nearestInsideDistance tracks
                // the closest centre whose scope contains the user.
                float nearestDistance = Float.MAX_VALUE;
                float nearestInsideDistance = Float.MAX_VALUE;

                ValidLocation nearestInsideLocation = null;
                for (ValidLocation location : todayConfig.config.validLocations) {
                    LatLng latLng = new LatLng(location.lat, location.lng);
                    float distance = AMapUtils.calculateLineDistance(currentLatLng, latLng);

                    if (distance < nearestDistance) {
                        nearestValidLocation = location;
                        nearestDistance = distance;
                    }

                    // With <= a later location at an equal distance replaces an earlier one.
                    if ((distance <= location.scope) && (distance <= nearestInsideDistance)) {
                        nearestInsideDistance = distance;
                        nearestInsideLocation = location;
                    }
                }

                // A containing location beats a nearer one the user is outside. Example: A is 80 m
                // away with scope 50 and B is 120 m away with scope 200, so B is chosen while
                // nearestDistance stays 80.
                if (nearestInsideLocation != null) {
                    nearestValidLocation = nearestInsideLocation;
                }

                if (nearestValidLocation == null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14f));
                } else {
                    // Draws the chosen location with the highlighted stroke and its address
                    // marker.
                    updateMyLocationMarker(nearestValidLocation, true);

                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    boundsBuilder.include(currentLatLng);
                    boundsBuilder.include(new LatLng(nearestValidLocation.lat, nearestValidLocation.lng));

                    // Frames the circle with a 50 m margin and a 100 m box around the user; when
                    // nearestDistance is within the scope, a box twice the scope is added too.
                    includeCircleBounds(boundsBuilder, new LatLng(nearestValidLocation.lat, nearestValidLocation.lng), nearestValidLocation.scope + 50.0);

                    includeCircleBounds(boundsBuilder, currentLatLng, 100.0);

                    if (nearestDistance <= nearestValidLocation.scope) {
                        includeCircleBounds(boundsBuilder, new LatLng(nearestValidLocation.lat, nearestValidLocation.lng), nearestValidLocation.scope * 2.0);
                    }

                    // The panel's drag line is found by tag 2; its y divided by the map height
                    // gives the fraction p of the map left visible above the panel.
                    View panelDragLine = slideBottomPanel.findViewWithTag(2);
                    double viewHeightPercent = (double) panelDragLine.getY() / mapView.getHeight();
                    // When the location lies south of the user, the top is pushed 100 m north of
                    // the user and the extra room goes below the location; otherwise the roles are
                    // swapped.
                    if (nearestValidLocation.lat < currentLatLng.latitude) {
                        LatLng newCenterLatLng = offsetLatLngNorth(currentLatLng, 100.0);
                        boundsBuilder.include(newCenterLatLng);

                        double newRangeDistance = AMapUtils.calculateLineDistance(new LatLng(nearestValidLocation.lat, nearestValidLocation.lng), newCenterLatLng) + (nearestValidLocation.scope + 50.0);
                        // Adds d/p − d metres to the south so the content span d fills only the
                        // top fraction p. Example: p = 0.6 and d = 600 add 400 m, giving a 1000 m
                        // span whose top 60% holds the content.
                        LatLng bottomLatLng = offsetLatLngSouth(new LatLng(nearestValidLocation.lat, nearestValidLocation.lng), newRangeDistance / viewHeightPercent - newRangeDistance);
                        boundsBuilder.include(bottomLatLng);
                    } else {
                        LatLng newCenterLatLng = offsetLatLngNorth(new LatLng(nearestValidLocation.lat, nearestValidLocation.lng), 100.0);
                        boundsBuilder.include(newCenterLatLng);

                        double newRangeDistance = AMapUtils.calculateLineDistance(currentLatLng, newCenterLatLng) + 100.0;
                        LatLng bottomLatLng = offsetLatLngSouth(currentLatLng, newRangeDistance / viewHeightPercent - newRangeDistance);
                        boundsBuilder.include(bottomLatLng);
                    }

                    // Animates to the combined bounds with 14 px of padding.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 14));
                }
            }
        }
    }

    /**
     * Moves a point north by a distance in metres, using 111 km per degree of latitude; 100 m adds
     * about 0.000901°, and longitude is unchanged.
     */
    private LatLng offsetLatLngNorth(LatLng latLng, double distance) {
        double lat = latLng.latitude + distance / 111000.0;
        LatLng result = new LatLng(lat, latLng.longitude);

        double debug = AMapUtils.calculateLineDistance(latLng, result);

        return result;
    }

    /**
     * Mirror of offsetLatLngNorth, subtracting latitude to move south.
     */
    private LatLng offsetLatLngSouth(LatLng latLng, double distance) {
        double lat = latLng.latitude - distance / 111000.0;
        LatLng result = new LatLng(lat, latLng.longitude);

        double debug = AMapUtils.calculateLineDistance(latLng, result);

        return result;
    }

    /**
     * Offsets by r·√2 at 45° and 225°, which lands r north and r east, then r south and r west, of
     * the centre. Together the two points span the square around the circle. Example: r = 250 m
     * gives 0.3536 km.
     */
    private void includeCircleBounds(LatLngBounds.Builder boundsBuilder, LatLng center, double radius) {
        double distance = (radius / 1000.0) / Math.sin(Math.PI / 4);
        LatLng point = offsetLatLng(center, distance, 45.0);
        boundsBuilder.include(point);
        point = offsetLatLng(center, distance, 225.0);
        boundsBuilder.include(point);
    }

    /**
     * One drawn check-in location: its circle, the config entry and, when highlighted, its marker;
     * kept so updateMapCamera can remove them.
     */
    private class MapOverlay {
        public Circle circle;
        public ValidLocation validLocation;
        public Marker marker;
    }

    /**
     * Always adds the scope circle. When isAdd is true, it also adds a pin with the address in its
     * info window and takes the window and snippet away from the user's own marker.
     */
    private void updateMyLocationMarker(ValidLocation info, boolean isAdd) {
        LatLng latLng = new LatLng(info.lat, info.lng);
        // Highlighted circles get an opaque blue stroke and others a translucent green one; all
        // share the light blue fill with alpha 38 of 255.
        int defaultColor = Color.argb(100, 0, 255, 0);
        int strokeColor = isAdd ? Color.argb(255, 34, 153, 238) : defaultColor;

        Circle circle = aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(info.scope)
                .fillColor(Color.argb(38, 34, 153, 238))
                .strokeColor(strokeColor)
                .strokeWidth(2.0f));

        MapOverlay mapOverlay = new MapOverlay();
        mapOverlay.circle = circle;
        mapOverlay.validLocation = info;

        mapOverlays.add(mapOverlay);

        if (isAdd) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_scopelocation));
            // Anchors at the bottom centre of the icon so the pin's tip sits on the coordinate.
            options.anchor(0.5f, 1f);
            mapOverlay.marker = aMap.addMarker(options);

            // Without an address the pin shows no window and the user's marker keeps its own.
            if (!TextUtils.isEmpty(info.address)) {
                mapOverlay.marker.setSnippet(info.address);
                mapOverlay.marker.showInfoWindow();

                if (myLocationMarker != null) {
                    myLocationMarker.hideInfoWindow();
                    myLocationMarker.setSnippet("");
                }
            }
        }
    }

    /**
     * Handler message for the sign timeout; its value must differ from the other message codes
     * handled by MainHandler.
     */
    private static final int DO_IN_SIGNIN_TIME_OUT = 3002;

    //二次请求打卡配置信息返回的requestID
    private String yesterdayRequestId, todayRequestId;

    //是否可以点击打卡
    private boolean canSignClick = true;

    /**
     * Seconds between a sign tap and the timeout message.
     */
    private int signTimeoutSeconds = 10;

    /**
     * Runs on timeoutExecutor's thread, so it only posts message 3003 and lets the handler touch
     * the view on the main thread.
     */
    Runnable locationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.obtainMessage(3003).sendToTarget();
        }
    };
    /**
     * The panel reports its first move while it is laid out; skipping it keeps the camera from
     * scrolling before the user drags.
     */
    private boolean isFirstSlide = true;
    private ObjectAnimator toastShowAnimator = null;
    private ObjectAnimator toastHideAnimator = null;

    int pendingCountA = 0, pendingCountB = 0;

    /**
     * Must run after mapView is assigned (it calls getMap) and before initViews, which reads
     * screenHeight. Example at 1920 px high and density 3: mapHeightOffset = 1920 − 840 − 150 =
     * 930, and slideScrollDistance = 960 − 465 − 150 = 345 px, with integer halves.
     */
    private void initScreenSize() {
        float[] screenMetrics = ContactHelper.getInstance(this).getScreenMetrics();
        screenWidth = (int) screenMetrics[0];
        screenHeight = (int) screenMetrics[1];
        screenDensity = screenMetrics[2];

        mapHeightOffset = screenHeight - DisplayUtil.dpToPx(this, panelHeightDp) - DisplayUtil.dpToPx(this, panelOffsetDp);
        slideScrollDistance = screenHeight / 2 - mapHeightOffset / 2 - DisplayUtil.dpToPx(this, panelOffsetDp);

        mapLayout = (RelativeLayout) findViewById(R.id.rl_atte_main_map_layout);
        mapLayout.setVisibility(View.VISIBLE);

        locationCenterImage = (ImageView) findViewById(R.id.location_imageview_center);

        // Gets the map once; onDestroy nulls it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setZoomControlsEnabled(false);

        locationCenterImage.setVisibility(View.GONE);
    }

    private static final int MOVE_MAP_CAMERA_LOCATION = 2000;
    private int currentPageIndex = 0;
    private int clickedPageIndex = 0;
    /**
     * Keeps currentPageIndex in step with the pager and fades the sign button while a swipe is
     * halfway.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPageIndex = position;

            // Indicator, spinner, button and page binding all read currentPageIndex, so it is set
            // first.
            updateIndicator();
            updateIndicator2();
            updateSignButton();
            timePagerAdapter.bindItem(currentPageIndex);

            // Posted so the full alpha is restored after this callback returns, undoing any fade
            // left by onPageScrolled.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    signFlagFrame.setAlpha(1f);
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (signFlagFrame.getVisibility() == View.VISIBLE) {
                // 2·|0.5 − offset| gives alpha 1 at offset 0, 0 halfway at 0.5, and 1 again at 1,
                // so the button fades out and back in across a swipe.
                signFlagFrame.setAlpha(2.0f * Math.abs((float) (0.5 - positionOffset)));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager reports 0 for idle and 2 for settling; both restore full alpha.
            if ((state == 0) || (state == 2)) {
                signFlagFrame.setAlpha(1.0f);
            }
        }
    };

    public AttendanceMainPanelActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_main_slide);

        mapView = (MapView) findViewById(R.id.map_attendance_main);
        // MapView needs its own onCreate with the saved state before its map is used in
        // initScreenSize.
        mapView.onCreate(savedInstanceState);
        // Registers on the bus before any request below is sent, so no reply can arrive unheard;
        // onDestroy unregisters.
        AttendanceEventPoster.getEventBus().register(this);

        attendanceController = new AtteMainPresenter(this, this);

        //初始化视图控件
        initScreenSize();
        // initViews reads the screen metrics that initScreenSize has just set.
        initViews();

        netStatusView = findViewById(R.id.net_and_gps_status_info);

        permissionHelper = new PermissionStateListener(this);

        onItemClick2(permissionHelper);

        LocationStoragePermissions.ensurePermissions(this);

        // If offline at start, only the network banner runs. Its 1 s poll later calls
        // fetchAttendanceConfig, but not loadResources or initAdsIfWide.
        if (!isNetworkAvailable(getApplicationContext())) {
            showNetInvalidTip(true);
        } else {
            loadResources();
            fetchAttendanceConfig();
            initAdsIfWide();

            // Same call checkEnterpriseEdition makes when deviceStatus is still null.
            IxrarelService.getInstance().forwardEvent((byte) 3, "", true);
        }
    }

    /**
     * The only path to bindListeners and the map location setup. Until it runs, the buttons have
     * no click listeners and no location is requested.
     */
    void onPermissionChecked() {
        hasLocationPermissionDenied = false;
        updatePermissionTip();
        initMapAndServices();
        checkGpsState();
        updateLineStatusView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code is the ordinal of INTENT_RQ_LOCATION_PERMISSION, that is 1; the settings
        // page opened from the permission dialog or banner returns here.
        if (requestCode == IntentRequest.INTENT_RQ_LOCATION_PERMISSION.ordinal()) {
            //刷新应用对于定位权限的状态
            LocationStoragePermissions.ensurePermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reset first so a result that no longer denies fine location clears the banner in
        // updatePermissionTip.
        hasLocationPermissionDenied = false;
        for (int index = 0; index < permissions.length; index++) {
            if (permissions[index].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Guards against a grant array shorter than the permission array.
                if ((index < grantResults.length) && (grantResults[index] == PackageManager.PERMISSION_DENIED)) {
                    // Shared dialog instance; reset clears what the previous user of it
                    // configured.
                    AttendanceDialog locationSettingDialog = AttendanceDialog.getInstance(this);
                    locationSettingDialog.reset();
                    locationSettingDialog.setOkCallback(new AttendanceDialog.OkCallback() {
                        @Override
                        public void onResult(String var) {
                            Intent applicationIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            applicationIntent.setData(Uri.parse("package:" + getPackageName()));
                            // The user comes back through onActivityResult, which checks the
                            // permissions again.
                            startActivityForResult(applicationIntent, AttendanceMainPanelActivity.IntentRequest.INTENT_RQ_LOCATION_PERMISSION.ordinal());
                        }
                    });
                    locationSettingDialog.setCancelCallback(new AttendanceDialog.CancelCallback() {
                        @Override
                        public void onResult(String var) {

                        }
                    });
                    locationSettingDialog.setDismissCallback(new AttendanceDialog.DismissCallback() {
                        @Override
                        public void onResult(String var) {

                        }
                    });
                    locationSettingDialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00056);
                    locationSettingDialog.showTextMessage(R.string.IDS_ATTENDANCE_DIALOG_00057);
                    locationSettingDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00029);
                    locationSettingDialog.show();
                    hasLocationPermissionDenied = true;
                }
            }
        }
        updatePermissionTip();
        LocationStoragePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Reads whether PollingService runs and stores it under currentToken + "isOpenLine" +
     * autoLocateMode, so each mode keeps its own flag. Example: token "abc" in mode 1 uses key
     * "abcisOpenLine1".
     */
    private void updateLineStatusView() {
        isLineOpen = TimeFormatter.isPollingServiceRunning(this);
        TimeFormatter.saveBoolean(getApplicationContext(), isLineOpen, AttendanceUtils.currentToken + "isOpenLine" + autoLocateMode);
        if (isLineOpen) {
            lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_open_new);
            lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
            lineCurrentInfoText.setTextColor(Color.parseColor("#39CF57"));
            lineCurrentButton.setClickable(true);
        } else {
            lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_new);
            lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
            lineCurrentInfoText.setTextColor(Color.parseColor("#000000"));
            lineCurrentButton.setClickable(true);
        }
    }

    /**
     * Shows the GPS dialog only when system GPS is off and the user has not ticked "don't remind".
     * TimeFormatter.serviceEnabled is a one-shot gate, consumed here so the dialog appears at most
     * once until it is set again.
     */
    private void checkGpsState() {
        boolean isGPSEnabled = LocationTracker.isGpsEnabled(this);
        boolean isGPS = AttendancePrefs.isGpsSwitchOn(getApplicationContext());

        if (((!isGPSEnabled) && isGPS)) {
            ensureGpsDialog();
            gpsDialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00048);

            // The checkbox is unticked whenever the dialog is about to show.
            isGpsDialogChecked = false;
            locationCheckBox.setChecked(false);
            if (TimeFormatter.serviceEnabled) {
                UiConfig.dialogFactory.showDialog(gpsDialog);
                TimeFormatter.serviceEnabled = false;
            }
        }
        updateGpsTip();
    }

    /**
     * Builds the GPS dialog once and keeps it; installs the default dialog factory if none was
     * configured.
     */
    private void ensureGpsDialog() {
        if (gpsDialog == null) {
            if (UiConfig.dialogFactory == null) {
                UiConfig.dialogFactory = new DefaultDialogFactory();
            }
            gpsDialog = UiConfig.dialogFactory.createFullMessageDialog(this, R.string.IDS_ATTENDANCE_TITLE_00001, R.string.IDS_ATTENDANCE_DIALOG_00049, false, R.string.IDS_ATTENDANCE_DIALOG_00050);
            locationCheckBox = (CheckBox) gpsDialog.findViewById(R.id.dialog_checkbox_select);
            ((Button) gpsDialog.findViewById(R.id.dialog_button_ok)).setText(R.string.IDS_ATTENDANCE_DIALOG_00029);
            ((Button) gpsDialog.findViewById(R.id.dialog_button_cancal)).setText(R.string.i_known);

            locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticked means "don't remind", which stores the GPS-switch preference as false
                    // so checkGpsState skips the dialog.
                    if (isChecked) {
                        AttendancePrefs.setGpsSwitchOn(getApplicationContext(), false);
                    } else {
                        AttendancePrefs.setGpsSwitchOn(getApplicationContext(), true);
                    }
                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    if (viewId == R.id.dialog_button_ok) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        UiConfig.dialogFactory.dismissDialog(gpsDialog);

                    } else if (viewId == R.id.dialog_button_cancal) {
                        UiConfig.dialogFactory.dismissDialog(gpsDialog);

                    } else if (viewId == R.id.dialog_rl_select) {
                        // Clicking the checkbox row flips the current state.
                        toggleGpsCheck(! isGpsDialogChecked);
                    }
                }
            };
            gpsDialog.setCheckListener(onClickListener);
            gpsDialog.setOkListener(onClickListener);
            gpsDialog.setCancelListener(onClickListener);
        }
    }

    /**
     * The field always flips, whatever the argument. The checkbox and the stored preference follow
     * the argument, and setChecked also fires the checkbox listener, which writes the same
     * preference value.
     */
    public void toggleGpsCheck(boolean checked) {
        isGpsDialogChecked = ! isGpsDialogChecked;
        locationCheckBox.setChecked(checked);
        if (checked) {
            AttendancePrefs.setGpsSwitchOn(getApplicationContext(), false);
        } else {
            AttendancePrefs.setGpsSwitchOn(getApplicationContext(), true);
        }
    }

    /**
     * Loads the wake-up role off the main thread and syncs language names through the presenter;
     * does nothing until AttendanceUtils.settings exists.
     */
    private void loadResources() {
        if (AttendanceUtils.settings != null) {
            AsyncTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    AttendanceUtils.settings.loadAwokeRole();
                }
            });
            attendanceController.syncLanguageNames();
        }
    }

    /**
     * Clears isPermFetched, then on a background runner sends the shift-setting request and the
     * yesterday config request. Today's request is sent only when yesterday's reply arrives in the
     * AttendanceConfigResponse handler.
     */
    private void fetchAttendanceConfig() {
        if (!isNetworkAvailable(getApplicationContext())) {
            showNetInvalidTip(true);
        } else {
            if (AttendanceUtils.settings != null) {
                AttendanceUtils.isPermFetched = false;
                AsyncTaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        GetPermBody body = new GetPermBody(AttendanceUtils.currentUserId);
                        AttendanceUtils.settings.requestShiftSetting(body);
                        fetchYesterdayConfigRequest();

                        AttendanceUtils.settings.cancelRequests();
                    }
                });
            }
        }
    }

    //发起今日打卡配置请求
    private void fetchTodayConfigRequest() {
        // A fresh todayRequestId makes the config handler accept only this request's reply;
        // clearing isRefreshing lets that reply show the pager again.
        FetchConfigBody body = new FetchConfigBody(AttendanceUtils.currentUserId);
        todayRequestId = StringUtils.newRequestId();
        isRefreshing = false;
        AttendanceUtils.settings.submitAttendance(body, false, false, todayRequestId, false, AttendanceUtils.getElapsedMillis(getApplicationContext()));
    }

    //发起昨日打卡配置请求
    private void fetchYesterdayConfigRequest() {
        // Yesterday's timestamp is the server-adjusted now minus one day; the reply's requestStamp
        // must fall on that same day.
        long timeType = DateTimeUtil.addDays(AttendanceUtils.getElapsedMillis(getApplicationContext()), -1);
        FetchConfigBody body = new FetchConfigBody(AttendanceUtils.currentUserId, "0", timeType);
        yesterdayRequestId = StringUtils.newRequestId();

        AttendanceUtils.settings.sendAttendance(body, false, true, yesterdayRequestId, true);
    }

    /**
     * On success stores the wake-up role, −1 when awokerole is 0 and 2 otherwise.
     */
    @Subcriber(tag = "ad_uiattesignnotify_pull", threadMode = ThreadMode.MainThread)
    public void onEvent(WakeupNotifyRequest var) {
        if (var.errorCode == 0 && var.execStatus == 0) {
            byte role = 0;
            if ((byte) var.awokerole == 0) {
                role = -1;
            } else {
                role = 2;
            }
            AttendanceUtils.settings.setAwokeRole(role);
        }
    }

    @Subcriber(tag = "AD_UINotifyAtteSign", threadMode = ThreadMode.MainThread)
    public void onEvent(WakeupRequest var1) {
        // On success stores AppUtils.sortOrder as the wake-up role and resets the check-in time
        // setting before confirming with a toast.
        if (var1.errorCode == 0 && var1.execStatus == 0) {
            AttendanceUtils.settings.setAwokeRole(AppUtils.sortOrder);
            TimeFormatter.getInstance().setCheckInTime(this, false);
            ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_OTHER_00003);
        } else {
            ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_OTHER_00004);
        }
    }

    /**
     * 网络监听
     */
    @Subcriber(tag = "net_type_key", threadMode = ThreadMode.Async)
    public void onEvent(ReportState reportState) {
        // Declared with the Async thread mode. −1 shows the offline message; 1 while polling is
        // off counts up and uploads pending logs only on the first such event; anything else
        // resets the count.
        boolean isLine = TimeFormatter.isPollingServiceRunning(getApplicationContext());
        if (reportState.value == -1) {
            netChangeCount = 0;
            ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_NETTYPE_0001);
            showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
        } else if (reportState.value == 1 && !isLine) {
            netChangeCount++;
            if (netChangeCount == 1) {
                LogUploader.getInstance().uploadPending(getApplicationContext());
            }
        } else {
            netChangeCount = 0;
        }
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEvent(BaseResult result) {
        if (result != null) {
            // Only results of type 24577 are examined for error codes, but the spinner is hidden
            // for any non-null result.
            if (result.type == 24577) {
                Logger.info("Attendance_commitAttendanceRecord");
                if ((commitDialog != null) && (commitDialog.isShowing())) {
                    commitDialog.dismiss();
                }
                switch (result.errorCode) {
                    case 180011:
                        showErrorToast(R.string.IDS_AttendanceMainActivity_ViewPager_00026);
                        refreshRecords();
                        Logger.info("Attendance_commitAttendanceRecord: \u6253\u5361\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5");
                        break;
                    case 180012:
                    case 180014:
                    case 180025:
                        showErrorToast(R.string.IDS_AttendanceMainActivity_ViewPager_00025);
                        refreshRecords();
                        Logger.info("Attendance_commitAttendanceRecord: \u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u5237\u65b0\u540e\u91cd\u8bd5");
                        break;
                    case 180029:
                        showErrorToast(R.string.IDS_AttendanceMainActivity_ViewPager_00022);
                        refreshRecords();
                        Logger.info("Attendance_commitAttendanceRecord: \u6839\u636e\u8003\u52e4\u8bbe\u7f6e\uff0c\u8be5\u73ed\u6b21\u4e0d\u5141\u8bb8\u4f7f\u7528\u624b\u673a\u6253\u5361");
                        break;
                    case 180030: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        // Types 1 and 3 get the first message and 2 and 4 the second; any other
                        // type shows nothing before the refresh.
                        if (info.type != 1 && info.type != 3) {
                            if (info.type == 2 || info.type == 4) {
                                showErrorToast(R.string.IDS_AttendanceMainActivity_0027);
                            }
                        } else {
                            showErrorToast(R.string.IDS_AttendanceMainActivity_0026);
                        }
                        refreshRecords();
                        Logger.info("Attendance_commitAttendanceRecord: \u5176\u4ed6\u7aef\u5df2\u7ecf\u6253\u5361");
                        break;
                    }
                    case 180034: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        if (info.type != 1 && info.type != 3) {
                            if (info.type == 2 || info.type == 4) {
                                showErrorToast(R.string.IDS_AttendanceMainActivity_0022);
                            }
                        } else {
                            showErrorToast(R.string.IDS_AttendanceMainActivity_0021);
                        }
                        refreshRecords();
                        Logger.info("Attendance_commitAttendanceRecord: \u5df2\u8fc7\u5141\u8bb8\u7b7e\u5230/\u9000\u65f6\u95f4");
                        break;
                    }
                    case 180035:
                        showErrorToast(R.string.IDS_AttendanceMainActivity_0023);
                        Logger.info("Attendance_commitAttendanceRecord: 1\u5206\u949f\u5185\u4e0d\u80fd\u91cd\u590d\u6253\u5361");
                        break;
                    case 180036: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        // Passes the server's type, range flag and entity into the sign dialog,
                        // with true in the late slot.
                        showSignDialog(info.type, info.isInRange, true, info.entity, info.timeEntry, true);
                        Logger.info("Attendance_commitAttendanceRecord: \u7b7e\u9000\u65e9\u9000\uff0c UI\u5f39\u51faDialog");
                        break;
                    }
                    case 180037: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        // Forces dialog type 3, whose OK continues and whose cancel text differs.
                        showSignDialog(3, info.isInRange, false, info.entity, info.timeEntry, true);
                        Logger.info("Attendance_commitAttendanceRecord: \u4e0a\u4e2a\u65f6\u6bb5\u672a\u7b7e\u9000\uff0c\u7ee7\u7eed\u7b7e\u5230\u5f39\u51fadialog");
                        break;
                    }
                    case 180038: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        if (info.type == 1) {
                            showErrorToast(R.string.IDS_AttendanceMainActivity_0019);
                            Logger.info("Attendance_commitAttendanceRecord: \u672a\u5230\u5141\u8bb8\u7b7e\u5230\u65f6\u95f4");
                            break;
                        }
                        if (info.type == 2) {
                            showErrorToast(R.string.IDS_AttendanceMainActivity_0020);
                            Logger.info("Attendance_commitAttendanceRecord: \u672a\u5230\u5141\u8bb8\u7b7e\u9000\u65f6\u95f4");
                        }
                        break;
                    }
                    case 180040: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        showSignDialog(info.type, false, info.isLate, info.entity, info.timeEntry, true);
                        Logger.info("Attendance_commitAttendanceRecord: \u4e0d\u5728\u89c4\u5b9a\u7684\u8303\u56f4\u5185");
                        break;
                    }
                    case 180041: {
                        AttendanceResult info = (AttendanceResult) result.obj;
                        showSignDialog(info.type, false, true, info.entity, info.timeEntry, true);
                        Logger.info("Attendance_commitAttendanceRecord: \u7b7e\u9000\u65f6 \u65e9\u9000\uff0c\u5e76\u4e14\u4f4d\u7f6e\u4fe1\u606f\u5f02\u5e38\uff0c\u4e0d\u5728\u89c4\u5b9a\u7684\u8303\u56f4\u5185");
                        break;
                    }
                    default:
                        // Codes with the "1800" prefix get the upgrade message. Example: 180099
                        // starts with "1800" and takes it, while 180100 starts with "1801" and
                        // gets the generic message.
                        if (String.valueOf(result.errorCode).startsWith("1800")) {
                            showErrorToast(R.string.IDS_AttendanceMainActivity_ViewPager_00024);
                            Logger.info("Attendance_commitAttendanceRecord: \u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u5347\u7ea7\u81f3\u4eca\u76ee\u6807\u6700\u65b0\u7248\u672c\u540e\u91cd\u8bd5");
                            break;
                        }
                        showErrorToast(R.string.IDS_AttendanceMainActivity_ViewPager_00027);
                        Logger.info("Attendance_commitAttendanceRecord: \u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        break;
                }
            }
            hideSigningProgress();
        }
    }

    /**
     * A new userKey makes the records handler accept only this request's reply. In mode 0 with
     * polling running, it also asks the presenter to show its leave dialog.
     */
    private void refreshRecords() {
        AttendanceUtils.userKey = StringUtils.newRequestId();
        AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId,
                AttendanceUtils.getElapsedMillis(getApplicationContext()), "0", 1L, true, false, null);
        if (autoLocateMode == 0 && TimeFormatter.isPollingServiceRunning(getApplicationContext())) {
            reloadAttendanceData();
        }
    }

    Subscription gpsSubscription = null;

    /**
     * Shows the offline banner, turning the sheet into a retry state when isNetError is true. It
     * then polls every second until the network returns, then hides the banner, reloads config if
     * isNetError was set, updates the GPS tip and asks for a fix.
     */
    public void showNetInvalidTip(final boolean isNetError) {
        if (isNetError) {
            netLoadingText.setText(R.string.IDS_ATTENDANCE_NETTYPE_0004);
            loadingProgress.setVisibility(View.GONE);
            netRefreshButton.setText(R.string.IDS_ATTENDANCE_NETTYPE_0003);
            netRefreshButton.setVisibility(View.VISIBLE);
            busyIcon.setVisibility(View.VISIBLE);
        }
        // gpsSubscription is shared by the network and GPS polls; a running GPS poll is cancelled
        // so this one can take the slot.
        if (isGpsRetrying && gpsSubscription != null) {
            gpsSubscription.unsubscribe();
            gpsSubscription = null;
        }
        isGpsRetrying = false;
        isPermissionRetrying = false;
        netStatusView.setOnClickListener(null);
        TextView tipText = (TextView) findViewById(R.id.status_tip);
        tipText.setText(R.string.IDS_AttendanceMainActivity_Net_Invalid_tip);
        netStatusView.setVisibility(View.VISIBLE);

        // Only one poll runs at a time; a call while one is active just refreshes the banner.
        if (gpsSubscription == null) {
            // Ticks on an io thread but is observed on the main thread, so the view changes below
            // are done on the UI thread.
            gpsSubscription = rx.Observable.interval(1L, TimeUnit.SECONDS)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long tick) {

                            if (isNetworkAvailable(getApplicationContext())) {
                                gpsSubscription.unsubscribe();
                                gpsSubscription = null;
                                netStatusView.setVisibility(View.GONE);
                                busyIcon.setVisibility(View.GONE);
                                netRefreshButton.setVisibility(View.GONE);
                                // Only a network-error banner reloads the config;
                                // PermissionStateListener passes false and gets just the banner
                                // and the location refresh.
                                if (isNetError) {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    netLoadingText.setText(R.string.IDS_ATTENDANCE_NETTYPE_0002);
                                    fetchAttendanceConfig();
                                }
                                updateGpsTip();
                                requestLocation("sysRequestId", null);
                            }
                        }
                    });
        }
    }

    boolean isGpsRetrying = false;
    boolean isPermissionRetrying = false;

    /**
     * With GPS off and no poll running, shows a banner that opens location settings and polls each
     * second until network and GPS are both on. With GPS on, it cancels its own poll only, not the
     * network one.
     */
    private void updateGpsTip() {
        if (!LocationTracker.isGpsEnabled(this)) {
            // A running poll means the network banner is up, and it takes precedence over the GPS
            // tip.
            if (gpsSubscription == null) {
                TextView tipText = (TextView) findViewById(R.id.status_tip);
                tipText.setText(R.string.IDS_AttendanceMainActivity_GPS_Closed_tip);
                netStatusView.setVisibility(View.VISIBLE);
                netStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

                isGpsRetrying = true;
                isPermissionRetrying = false;
                gpsSubscription = rx.Observable.interval(1L, TimeUnit.SECONDS)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long tick) {

                                // Both network and GPS must be back before the banner goes and the
                                // permission tip is checked again.
                                if (isNetworkAvailable(getApplicationContext())
                                        && LocationTracker.isGpsEnabled(AttendanceMainPanelActivity.this)) {
                                    netStatusView.setOnClickListener(null);
                                    netStatusView.setVisibility(View.GONE);

                                    gpsSubscription.unsubscribe();
                                    gpsSubscription = null;
                                    isGpsRetrying = false;
                                    updatePermissionTip();
                                }
                            }
                        });
            }
        } else {
            if (isGpsRetrying && gpsSubscription != null) {
                netStatusView.setOnClickListener(null);
                netStatusView.setVisibility(View.GONE);

                gpsSubscription.unsubscribe();
                gpsSubscription = null;
                isGpsRetrying = false;
            }
        }
    }

    /**
     * With location denied and no poll running, shows a banner that opens this app's settings
     * page; the result returns through onActivityResult. With permission back, it hides only a
     * banner this method put up.
     */
    private void updatePermissionTip() {
        if (hasLocationPermissionDenied) {
            if (gpsSubscription == null) {
                TextView tipText = (TextView) findViewById(R.id.status_tip);
                tipText.setText(R.string.IDS_AttendanceMainActivity_Location_Permission_tip);
                netStatusView.setVisibility(View.VISIBLE);

                netStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //启动系统应用信息
                        Intent applicationIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        applicationIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(applicationIntent, AttendanceMainPanelActivity.IntentRequest.INTENT_RQ_LOCATION_PERMISSION.ordinal());
                    }
                });
                isPermissionRetrying = true;
            }
        } else {
            if (isPermissionRetrying) {
                netStatusView.setOnClickListener(null);
                netStatusView.setVisibility(View.GONE);
                isPermissionRetrying = false;
            }
        }
    }

    @Subcriber(tag = "ad_uireportarrive", threadMode = ThreadMode.MainThread)
    public void onEvent(RecordUpdateRequest var) {
        //取消进度条
        if ((trackStartDialog != null) && (trackStartDialog.isShowing())) {
            trackStartDialog.dismiss();
        }

        if ((trackStopDialog != null) && (trackStopDialog.isShowing())) {
            trackStopDialog.dismiss();
        }

        // execStatus 0 is required; errorCode 0 or 180015 passes.
        if (var != null && var.execStatus == 0 && (var.errorCode == 0 || var.errorCode == 180015)) {
            // "reportId" is not among the excluded ids in the last branch below, so it both asks
            // for a fix and restarts the location clock.
            if ("reportId".equals(var.requestID)) {
                requestLocation("sysRequestId", null);
            }
            // Track start confirmed: starts the repeating PollingService with
            // AttendanceUtils.retryCount and the location clock.
            if ("Track_LOCATION_REPORT_START_ID".equals(var.requestID)) {
                trackStartDialog.dismiss();
                AttendanceAlarmManager.startRepeatingService(getApplicationContext(), AttendanceUtils.retryCount, PollingService.class, "com.ralmetro.service.PollingService", false);
                showPrompt(true, R.string.IDS_Atte_NEWRULE_0011);
                AttendanceAlarmManager.startSimpleService(getApplicationContext(), LocationArrTimeClock.class);
            } else if ("Track_LOCATION_REPORT_STOP_ID".equals(var.requestID)) {
                trackStopDialog.dismiss();
                AttendanceAlarmManager.stopRepeatingService(getApplicationContext(), PollingService.class, "com.ralmetro.service.PollingService");
                Logger.info("[LocationReoportService] Stop service from AttendanceMainPanelActivity");
                AutoAddressService.launcher.stop(getApplicationContext());
                showPrompt(true, R.string.IDS_Atte_NEWRULE_0012);
                AttendanceAlarmManager.startSimpleService(getApplicationContext(), LocationArrTimeClock.class);
            } else if (!"Report_Key_Point_START_ID".equals(var.requestID) && !"Report_Key_Point_STOP_ID".equals(var.requestID) && !"autoReportId".equals(var.requestID)) {
                AttendanceAlarmManager.startSimpleServiceAgain(getApplicationContext(), LocationArrTimeClock.class);
            }
        } else if (var != null && var.execStatus != 0) {
            // A failed request re-enables the line button that startTrackService or
            // stopTrackService disabled.
            lineCurrentButton.setClickable(true);
            if (var.execStatus == 180018) {
                showErrorToast(R.string.IDS_AttendanceMainActivity_0002);
            } else {
                showErrorToast(R.string.IDS_AttendanceMainActivity_0004);
            }
        }
    }

    @Subcriber(tag = "ad_uisetreportarrtimeclock", threadMode = ThreadMode.MainThread)
    public void onEventTimeClock(Integer var) {
        // The stored flag picks the icon while polling is not running, using the same key
        // updateLineStatusView writes.
        boolean isOpenLine = TimeFormatter.loadBoolean(getApplicationContext(), AttendanceUtils.currentToken + "isOpenLine" + autoLocateMode);
        if (TimeFormatter.isPollingServiceRunning(getApplicationContext())) {
            // var is the remaining clock count. At 0 the button is restored and the clock service
            // stopped. Otherwise the number is shown and the button stays unclickable.
            if (var == 0) {
                lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_open_new);
                lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
                lineCurrentButton.setClickable(true);
                AttendanceAlarmManager.stopSimpleService(getApplicationContext(), LocationArrTimeClock.class);
            } else {
                lineCurrentButton.setImageResource(R.drawable.atte_current_line_normal_open_new_wait);
                lineCurrentInfoText.setTextColor(Color.parseColor("#39CF57"));
                lineCurrentButton.setClickable(false);
                lineCurrentInfoText.setText(String.valueOf(var));
            }
        } else {
            if (var == 0) {
                lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_new);
                lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
                lineCurrentButton.setClickable(true);
                AttendanceAlarmManager.stopSimpleService(getApplicationContext(), LocationArrTimeClock.class);
            } else {
                if (isOpenLine) {
                    lineCurrentButton.setImageResource(R.drawable.atte_current_line_normal_open_new_wait);
                    lineCurrentInfoText.setTextColor(Color.parseColor("#39CF57"));
                } else {
                    lineCurrentButton.setImageResource(R.drawable.atte_current_line_normal_new_wait);
                    lineCurrentInfoText.setTextColor(Color.parseColor("#000000"));
                }
                lineCurrentButton.setClickable(false);
                lineCurrentInfoText.setText("" + var);
            }
        }
    }

    @Subcriber(tag = "ad_uisetlocationarrtimeclock", threadMode = ThreadMode.MainThread)
    public void onEventLocationClock(Integer var) {
        // 60 marks the start of the report-location clock: the button goes pressed and disabled
        // with its text unchanged. 0 ends it and any other value is shown as the count.
        if (var == 60) {
            upCurrentButton.setImageResource(R.drawable.atte_current_up_press_new);
            upCurrentButton.setClickable(false);

        } else if (var == 0) {
            //停止上报打卡定位点的alarm
            AttendanceAlarmManager.stopSimpleServiceAgain(getApplicationContext(), LocationArrTimeClock.class);
            upCurrentButton.setImageResource(R.drawable.atte_current_up_normal_new);
            upCurrentButton.setClickable(true);
            upCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00019);
        } else {
            upCurrentButton.setImageResource(R.drawable.atte_current_up_press_new);
            upCurrentInfoText.setText("" + var);
            upCurrentButton.setClickable(false);
        }
    }

    /**
     * 上报云端
     */
    @Subcriber(tag = "ad_uireportlocation", threadMode = ThreadMode.MainThread)
    public void onEvent(ReportRequest uiReportLocation) {
        //0 表示上报成功
        if (uiReportLocation.errorCode == 0 && uiReportLocation.execStatus == 0) {

            // After a successful upload with requestID 1001, the files sent with it are deleted
            // from local storage.
            if (uiReportLocation.requestID == 1001 && uiReportLocation.fileList != null) {
                for (File file : uiReportLocation.fileList) {
                    if (file != null && file.exists()) {
                        //删除文件
                        file.delete();
                    }
                }
            }

            // Action 1 while polling runs: stops polling, clears the sign-in report time, cancels
            // the server-time broadcast and reloads today's records.
            if (uiReportLocation.action == 1) {
                if (TimeFormatter.isPollingServiceRunning(getApplicationContext())) {
                    stopPollingService();
                    showPrompt(true, R.string.IDS_Atte_NEWRULE_0012);

                    AttendancePrefs.clearSignInReportTime(this);
                    //取消server　time定时
                    AttendanceAlarmManager.cancelBroadcast(this, AlarmServerTimeReceiver.class, "UPDATE_SERVER_TIME");

                    AttendanceUtils.userKey = StringUtils.newRequestId();
                    //重新拉取考勤数据，刷新列表
                    AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(this), "0", 1L, false, true, null);
                }
            }
        }
    }

    @Subcriber(tag = "Change_UIDataChangeNotification", threadMode = ThreadMode.MainThread)
    public void onEvent(AttendanceChangeEvent var) {
        // Change type 16 carrying a record is an appeal update, applied to the loaded time entries
        // by the presenter.
        if (16 == var.change_type) {
            if (var.dataObj != null && var.dataObj instanceof AttendanceRecord) {
                applyAppeal((AttendanceRecord) var.dataObj);
            }
        }
    }

    @Subcriber(tag = "ad_uigetresources", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(LocalizedResourceResponse var) {
        // Runs on a background thread; a good reply loads the remote string map, and a failure
        // with execStatus −1 shows the network error sheet.
        if ((var != null) && (var.execStatus == 0) && (var.errorCode == 0)) {
            TimeFormatter.loadRemoteResourceMap(var);
        } else if ((var != null) && (var.execStatus == -1) && (var.errorCode != 0)) {
            showNetErrorState();
        }
    }

    private AtteMainPresenter attendanceController;

    /**
     * Skips when there are no entries; the presenter updates the matching entry in place.
     */
    public void applyAppeal(AttendanceRecord attendanceRecord) {
        if (timeEntries != null) {
            attendanceController.applyAppeal(timeEntries, attendanceRecord);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    MessageDialog trackStartDialog;
    MessageDialog trackStopDialog;

    MessageDialog commitDialog;

    @Subcriber(tag = "ad_uicommitattendancerecord", threadMode = ThreadMode.MainThread)
    public void onEvent(RequestResult requestResult) {
        // Commit success: dismisses the commit dialog and applies the saved record to the matching
        // time entry, then refreshes the pages.
        Logger.info("打卡成功");
        if ((commitDialog != null) && (commitDialog.isShowing())) {
            commitDialog.dismiss();
        }

        AttendanceRecord record = requestResult.entity;

        if (record != null) {
            // Records with date_type 1 belong to yesterday's sections, so yesterday's locate mode
            // and mobile permission apply to them.
            int locationMode = autoLocateMode;
            if (record.date_type == 1) {
                locationMode = autoLocateStartMode;
            }

            boolean hasMobilePerm = allowMobileAttend;
            if (record.date_type == 1) {
                hasMobilePerm = allowMobileAttendYesterday;
            }

            Logger.info("打卡成功：record_id = %s, shift_id = %s, section_id = %s", record.record_id, record.Shift_id, record.timesection_id);

            // Stays 0 unless a sign-out record matched; refreshPages and the presenter get that
            // value.
            long signOutTime = 0;
            for (ShiftEntity entity : attendanceRecords) {
                if (entity.shift_id.equals(record.Shift_id)) {
                    for (TimeEntry timeEntry : entity.time_section_records) {

                        // Matches shift, section and date_type; the same section id can exist for
                        // both days.
                        if (timeEntry.section_id.equals(record.timesection_id) && timeEntry.date_type == record.date_type) {

                            currentTimeEntry = timeEntry;

                            // Record types 1 and 3 are sign-ins; 2, 4, 5 and 6 are sign-outs.
                            if ((record.record_type == 1) || (record.record_type == 3)) {
                                Logger.info("打卡成功：签到， shift_id = %s, section_id = %s", entity.shift_id, timeEntry.section_id);
                                applySignIn(record, hasMobilePerm, locationMode, entity, timeEntry);
                            } else if ((record.record_type == 2) || (record.record_type == 4) || (record.record_type == 5) || (record.record_type == 6)) {
                                Logger.info("打卡成功：签退， shift_id = %s, section_id = %s", entity.shift_id, timeEntry.section_id);
                                signOutTime = applySignOut(record, hasMobilePerm, locationMode, timeEntry);
                            }
                        }
                    }
                }
            }
            refreshPages(signOutTime);
            attendanceController.handleRecordSwitch(record, hasMobilePerm, locationMode, currentTimeEntry);
        } else {
            Logger.info("打卡成功：entity is null ???????");
        }

        // Goes back to the page the user tapped, which may differ from the page shown while the
        // request was pending.
        timePager.setCurrentItem(clickedPageIndex);
    }

    /**
     * With mobile signing allowed and locate mode 1 or 2, marks a forced sign-out. Record types 5
     * and 6 undo that and show their own prompt. The entry then keeps the record and its end_date
     * is returned.
     */
    private long applySignOut(AttendanceRecord record, boolean hasMobilePerm, int locationMode, TimeEntry timeEntry) {
        long signOutTime;
        boolean forceLocation = hasMobilePerm && (locationMode == 1 || locationMode == 2);
        isAutoSignOut = false;

        if (forceLocation) {
            signOutState = 1;
            isAutoSignOut = true;
            if ((record.record_type == 5) || (record.record_type == 6)) {
                signOutState = 0;
                isAutoSignOut = false;
                showPrompt(true, R.string.IDS_AttendanceMainActivity_0025);
            }
        } else if ((record.record_type == 5) || (record.record_type == 6)) {
            showPrompt(true, R.string.IDS_AttendanceMainActivity_0025);
        } else {
            showPrompt(true, R.string.IDS_AttendanceMainActivity_0009);
        }

        hideSigningProgress();
        signFlagFrame.setVisibility(View.GONE);

        timeEntry.sign_out_info = record;
        signOutTime = timeEntry.end_date;

        // Clearing the last track time and the sign-in report time lets the next tracking or
        // sign-in report start fresh.
        TrackingInvoker.lastTrackTime = 0L;
        AttendancePrefs.clearSignInReportTime(this);
        return signOutTime;
    }

    /**
     * Lets the presenter rebuild the entries, then sorts them, pushes the data and permissions to
     * the adapter and keeps the current page.
     */
    private void refreshPages(long signOutTime) {
        attendanceController.collectRecords(signOutTime, timeEntries, attendanceRecords);
        Collections.sort(timeEntries, new DateRangeComparator());
        timePagerAdapter.setData(pageViews, timeEntries);
        timePagerAdapter.setEditPermissions(allowMobileAttend, allowAgainSignOut, allowMobileAttendYesterday, allowAgainSignOutYesterday);
        timePager.setCurrentItem(currentPageIndex);
    }

    /**
     * Cancels the pending "in" notification (request code 1004), stores the record, and shows the
     * signed-in state if a sign-out already exists. It then starts the sign-out countdown.
     */
    private void applySignIn(AttendanceRecord record, boolean hasMobilePerm, int locationMode, ShiftEntity entity, TimeEntry timeEntry) {
        AttendanceAlarmManager.cancelBroadcastWithRequestCode(getApplicationContext(), AlarmAtteNotifyReceiver.class, "in", 1004);
        boolean forceLocation = hasMobilePerm && (locationMode == 1 || locationMode == 2);

        // Forced-location mode shows no prompt here; otherwise the plain success prompt appears.
        if (forceLocation) {
            signInState = 1;
            isAutoSignOut = true;
        } else {
            isAutoSignOut = false;
            showPrompt(true, R.string.IDS_AttendanceMainActivity_0005);
        }

        hideSigningProgress();
        timeEntry.sign_in_info = record;
        if (timeEntry.sign_out_info != null) {
            hideSigningProgress();
            signFlagFrame.setVisibility(View.GONE);
            showSignedInState();
        }
        timeEntry.isSignOutWait = true;

        startSignCountdown(entity, timeEntry);
    }

    /**
     * For a real shift the sign-out button is enabled at once. For shift id "0" or "-200" it runs
     * a 10 s countdown on its own executor, ticking from 0 s every 1 s.
     */
    private void startSignCountdown(ShiftEntity entity, TimeEntry timeEntry) {
        if (!entity.shift_id.equals("0") && !entity.shift_id.equals("-200")) {
            this.showSignedInState();
        } else {
            // 无班次时签到后倒计时 10 秒再允许签退
            singleExecutor = Executors.newSingleThreadScheduledExecutor();
            SchedulerConfig schedulerConfig = new SchedulerConfig();
            schedulerConfig.countdown = 10;
            schedulerConfig.executor = singleExecutor;
            schedulerConfig.shiftId = entity.shift_id;
            schedulerConfig.sectionId = timeEntry.section_id;
            // Keyed by the page shown when the success arrived; the handler only draws the ring
            // while that page is visible.
            countdownMap.put(currentPageIndex, schedulerConfig);
            singleExecutor.scheduleAtFixedRate(new DelayedMessageTask(currentPageIndex, SIGN_SHOW_TASK),
                    0L, 1L, TimeUnit.SECONDS);
        }
    }

    private ScheduledExecutorService singleExecutor;

    @Subcriber(tag = "ad_uibindingdevice", threadMode = ThreadMode.MainThread)
    public void onEvent(ApiResult requestResult) {

        // A null reply shows the generic binding error and reloads records.
        if (requestResult == null) {
            showErrorToast(R.string.IDS_ATTENDANCE_DIALOG_00064);
            refreshRecords();
        } else {
            UploadListener callback = null;

            Object obj = requestResult.getInput();
            if (obj instanceof UploadListener) {
                callback = (UploadListener) obj;
            }

            switch (requestResult.getCode()) {
                case 0:
                    // Success calls back the waiting UploadListener, which runs the action held by
                    // checkDeviceBinding; with no callback only the error is shown.
                    if (requestResult.isSuccess()) {
                        showPrompt(true, R.string.IDS_ATTENDANCE_DIALOG_00063);
                        if (callback != null) {
                            callback.onFinished();
                        } else {
                            showErrorToast(R.string.IDS_ATTENDANCE_DIALOG_00064);
                        }
                    }
                    refreshRecords();
                    break;
                // Codes 180009 and 180027 get their own messages and are passed to the callback's
                // onProgress.
                case 180009:
                    showErrorToast(R.string.IDS_ATTENDANCE_DIALOG_00065);
                    refreshRecords();
                    if (callback != null) {
                        callback.onProgress(180009, R.string.IDS_ATTENDANCE_DIALOG_00065);
                    }
                    break;
                case 180027:
                    showErrorToast(R.string.IDS_ATTENDANCE_DIALOG_00066);
                    refreshRecords();
                    if (callback != null) {
                        callback.onProgress(180027, R.string.IDS_ATTENDANCE_DIALOG_00066);
                    }
                    break;
                default:
                    showErrorToast(R.string.IDS_ATTENDANCE_DIALOG_00064);
                    refreshRecords();
                    if (callback != null) {
                        callback.onProgress(0, R.string.IDS_ATTENDANCE_DIALOG_00064);
                    }
                    break;
            }
        }
    }

    @Subcriber(tag = "ad_uifetchconfig", threadMode = ThreadMode.MainThread)
    public void onEvent(final AttendanceConfigResponse todayConfigRequest) {
        //处理昨天
        if ((todayConfigRequest != null) && (todayConfigRequest.errorCode == 0) && (todayConfigRequest.execStatus == 0)
                && (yesterdayRequestId != null) && yesterdayRequestId.equals(todayConfigRequest.requestID) && todayConfigRequest.isYesDayConfig) {
            long currentDay = DateTimeUtil.addDays(AttendanceUtils.getElapsedMillis(getApplicationContext()), -1);
            //防止错误数据
            if (!AttendanceUtils.isSameDay(todayConfigRequest.requestStamp, currentDay)) {
                fetchYesterdayConfigRequest();
                return;
            }
            // Today's request goes out only after yesterday's reply, so yesterday's flags are set
            // first.
            fetchTodayConfigRequest();
            // With a null config, allowMobileAttendYesterday keeps its earlier value while
            // allowAgainSignOutYesterday stays false.
            allowAgainSignOutYesterday = false;
            if (todayConfigRequest.config != null) {
                yesterdayConfig = todayConfigRequest;
                yesterdayDeviceType = todayConfigRequest.config.device_type;
                autoLocateStartMode = todayConfigRequest.config.auto_locate.start_mode;
                // Device types 2, 3, 6 and 7 allow signing on the phone; repeat sign-out also
                // needs again_sign_out == 0.
                if ((yesterdayDeviceType != 7) && (yesterdayDeviceType != 2) && (yesterdayDeviceType != 3) && (yesterdayDeviceType != 6)) {
                    allowMobileAttendYesterday = false;
                } else {
                    allowMobileAttendYesterday = true;
                    if (todayConfigRequest.config.again_sign_out == 0) {
                        allowAgainSignOutYesterday = true;
                    }
                }
            }

            return;
        }

        if ((todayConfigRequest != null) && (todayConfigRequest.errorCode == 0) && (todayConfigRequest.execStatus == 0)
                || (todayConfigRequest != null ? todayConfigRequest.errorCode : 0) == 100) {
            // Replies for older or other today requests are ignored.
            if (todayRequestId.equals(todayConfigRequest.requestID)) {
                AttendanceUtils.retryCount = 120;
                if (!isRefreshing) {
                    timePager.setVisibility(View.VISIBLE);
                }
                // Starts the repeating server-time broadcast every 60; onEvent(ReportRequest)
                // cancels it when polling is stopped.
                AttendanceAlarmManager.startRepeatingBroadcast(getApplicationContext(), AlarmServerTimeReceiver.class, "UPDATE_SERVER_TIME", 60);

                if (todayConfigRequest.config != null) {
                    todayConfig = todayConfigRequest;
                    // The config carries the check-in locations, so the camera and circles are
                    // redrawn at once.
                    updateMapCamera();
                    String ruleInfo = TimeFormatter.getRuleDescription(todayConfigRequest, getApplicationContext());
                    timePagerAdapter.setRuleText(ruleInfo);

                    deviceType = todayConfigRequest.config.device_type;
                    autoLocateMode = todayConfigRequest.config.auto_locate.start_mode;
                    // Devices that can't sign on the phone get locate mode 0 before the presenter
                    // applies the rules.
                    if ((deviceType != 7) && (deviceType != 2) && (deviceType != 3) && (deviceType != 6)) {
                        allowMobileAttend = false;
                        autoLocateMode = 0;
                        attendanceController.applyRuleConfig(todayConfigRequest);
                    } else {
                        allowMobileAttend = true;
                        if (! isRefreshing) {
                            netInfoLayout.setVisibility(View.VISIBLE);
                            errorInfoFrame.setVisibility(View.VISIBLE);
                            netRefreshButton.setVisibility(View.GONE);
                            busyIcon.setVisibility(View.GONE);
                        }
                        if (todayConfigRequest.errorCode != 100) {
                            checkDeviceBinding(todayConfigRequest, R.string.IDS_ATTENDANCE_DIALOG_00061, new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    // Each auto flag shows only if no stored flag exists and its
                                    // mode is 1. If either shows, both are recomputed from the
                                    // config alone. Example: locate already stored, address not
                                    // stored with mode 1, locate mode 1: the dialog shows both.
                                    boolean isLocateAuto = false;

                                    if ((!TimeFormatter.loadBooleanValue(getApplicationContext(), AttendanceUtils.currentToken)) &&
                                            (autoLocateMode == 1)) {
                                        isLocateAuto = true;
                                    } else isLocateAuto = false;

                                    boolean isAddressAuto = false;
                                    if ((!TimeFormatter.loadBooleanValue(getApplicationContext(), AttendanceUtils.currentToken + "auto_address"))
                                            && (todayConfigRequest.config.auto_address.start_mode == 1)) {
                                        isAddressAuto = true;
                                    } else isAddressAuto = false;

                                    if (isLocateAuto || isAddressAuto) {
                                        isLocateAuto = autoLocateMode == 1;
                                        isAddressAuto = todayConfigRequest.config.auto_address.start_mode == 1;
                                    }

                                    attendanceController.showStatusDialog(isLocateAuto, isAddressAuto);
                                    return 0;
                                }
                            });
                        }
                        attendanceController.applyRuleConfig(todayConfigRequest);
                    }

                    allowAgainSignOut = false;
                    // Repeat sign-out today needs again_sign_out == 0 and mobile signing.
                    if ((todayConfigRequest.config.again_sign_out == 0) && allowMobileAttend) {
                        allowAgainSignOut = true;
                    }

                    timePagerAdapter.setEditPermissions(allowMobileAttend, allowAgainSignOut, allowMobileAttendYesterday, allowAgainSignOutYesterday);
                }
            }
            return;
        }

        // Failure: execStatus −1 shows the network sheet; 180014 reloads records; otherwise cached
        // records are posted as if fetched, or the network sheet shows when none exist.
        if ((todayConfigRequest.execStatus == -1) && (todayConfigRequest.errorCode != 0)) {
            showNetErrorState();
        } else if (todayConfigRequest.execStatus == 180014) {
            ToastUtil.show(getApplicationContext(), R.string.IDS_AttendanceMainActivity_0007);
            showErrorToast(R.string.IDS_AttendanceMainActivity_0007);
            AttendanceUtils.userKey = StringUtils.newRequestId();
            //重新拉取考勤数据，刷新列表
            AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(this), "0", 1L, false, false, null);
        } else {
            AttendanceRecordSet attendanceRecordSet = AttendanceUtils.settings.getAttendanceRecord(AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(this));
            if (attendanceRecordSet != null) {
                AttendanceEventPoster.postFetchUserAttendanceRecords(0, 0, attendanceRecordSet);
            } else {
                showNetErrorState();
            }
        }
    }

    /**
     * When binding is required, an empty identifier triggers a binding upload whose success saves
     * this device's token and runs the action. A matching token runs it at once, and a foreign
     * token shows an error. Exceptions from the action are caught and dropped.
     */
    private void checkDeviceBinding(final AttendanceConfigResponse configRequest, int getDataLabel, final Callable<Integer> action) {
        if ((configRequest != null) && (configRequest.config != null) && (configRequest.config.bind_dev == 1)) { //需要绑定设备
            if (TextUtils.isEmpty(configRequest.device_identifier)) { //没有上传绑定设备信息
                attendanceController.showRetryDialog(getDataLabel, new UploadListener() {
                    @Override
                    public void onFinished() {
                        if (todayConfig != null) {
                            todayConfig.device_identifier = AppUtils.token;
                        }
                        try {
                            action.call();
                        } catch (Exception err) {

                        }
                    }

                    @Override
                    public void onProgress(int errorCode, int stringRes) {

                    }
                });
            } else if (configRequest.device_identifier.equals(AppUtils.token)) { //绑定的是本设备
                try {
                    action.call();
                } catch (Exception err) {

                }
            } else {
                AttendanceDialog errorDialog = new AttendanceDialog(this);
                errorDialog.reset();
                errorDialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00058);
                errorDialog.showTextMessage(R.string.IDS_ATTENDANCE_DIALOG_00062);
                errorDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00037);
                errorDialog.hideCancelButton();
                errorDialog.setOkCallback(new AttendanceDialog.OkCallback() {
                    @Override
                    public void onResult(String var) {

                    }
                });
                errorDialog.show();
            }
        } else if ((configRequest != null) && (configRequest.config != null)) {
            try {
                action.call();
            } catch (Exception err) {

            }
        } else {
            showErrorToast(R.string.IDS_AttendanceMainActivity_ViewPager_00025);
        }
    }

    /**
     * Replaces the pager with the error sheet and a refresh button; the button calls
     * fetchAttendanceConfig through MainClickListener.
     */
    public void showNetErrorState() {
        signFlagFrame.setVisibility(View.GONE);
        indicatorGroupLayout.setVisibility(View.GONE);
        timePager.setVisibility(View.GONE);
        netInfoLayout.setVisibility(View.VISIBLE);
        errorInfoFrame.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        netLoadingText.setText(R.string.IDS_ATTENDANCE_NETTYPE_0005);
        loadingProgress.setVisibility(View.GONE);
        netRefreshButton.setVisibility(View.VISIBLE);
        netRefreshButton.setText(R.string.IDS_ATTENDANCE_NETTYPE_0003);
        busyIcon.setVisibility(View.VISIBLE);
    }

    /**
     * OK commits with the last applied geocoded location rather than a new fix; cancel and dismiss
     * both hide the spinner.
     */
    private void showConfirmCommitDialog(final int type, final boolean isInRange, final boolean isLate, final ShiftEntity entity, final TimeEntry timeEntry, final boolean isSignIn) {
        final AttendanceDialog errorDialog = new AttendanceDialog(this);
        errorDialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00032);
        errorDialog.showTextMessage(R.string.IDS_ATTENDANCE_DIALOG_00031);
        errorDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00033);

        errorDialog.setOkCallback(new AttendanceDialog.OkCallback() {
            @Override
            public void onResult(String var) {
                commitAttendanceRecord(type, entity, timeEntry, isLate, isInRange, isSignIn, lastLocationInfo, lastMapLocation);
            }
        });

        errorDialog.setCancelCallback(new AttendanceDialog.CancelCallback() {
            @Override
            public void onResult(String var) {
                hideSigningProgress();
            }
        });

        errorDialog.setDismissCallback(new AttendanceDialog.DismissCallback() {
            @Override
            public void onResult(String var) {
                hideSigningProgress();
            }
        });

        errorDialog.show();
    }

    private void reloadAttendanceData() {
        attendanceController.showLeaveDialog();
    }

    @Subcriber(tag = "ad_uifetchuserattendancerecords", threadMode = ThreadMode.MainThread)
    public void onEvent(AttendanceRecordSet var) {
        // Three outcomes: a failed reply shows the network sheet, an empty set hides the loading
        // panels when it answers the latest key, and a set with records rebuilds the pages.
        if ((var != null) && (var.execStatus == -1) && (var.errorCode != 0)) {
            showNetErrorState();
        } else {

            // Only an empty answer to the latest userKey hides the loading panels; empty answers
            // to older keys are ignored.
            if (AttendanceUtils.isEnabled && (var != null) && (var.attendance_record != null) && (var.attendance_record.size() == 0) && var.location_report_list.size() == 0 && var.track_coordinate_list.size() == 0) {
                if (!AttendanceUtils.userKey.equals(var.requestID)) {
                    return;
                }

                errorInfoFrame.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }

            if ((var != null) && (var.errorCode == 0) && (var.execStatus == 0) && (var.attendance_record != null) && (var.attendance_record.size() > 0)) {

                //防止错误数据
                if (! AttendanceUtils.currentToken.equals(AttendanceUtils.currentUserId)) {
                    return;
                }
                // Drops replies to older requests once a userKey is set, so refreshRecords always
                // wins over earlier loads.
                if (AttendanceUtils.userKey != null && !AttendanceUtils.userKey.equals(var.requestID)) {
                    return;
                }

                List<ShiftEntity> entities = var.attendance_record;
                // Sorts shifts with ShiftComparator and each shift's sections by date range before
                // the flat page list is built.
                if (attendanceController.hasRecords(entities)) {
                    Collections.sort(entities, new ShiftComparator());
                    for (ShiftEntity entity : entities) {
                        Collections.sort(entity.time_section_records, new DateRangeComparator());
                    }

                    attendanceRecords.clear();
                    attendanceRecords.addAll(entities);
                    timePager.setVisibility(View.VISIBLE);
                    netInfoLayout.setVisibility(View.GONE);
                    errorInfoFrame.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    fixedInfoLayout.setVisibility(View.VISIBLE);
                    // Refills pageViews and timeEntries, so indices follow the new sorted entries.
                    entities = buildPageViews(var, entities);

                    handleAutoAddress(var);
                    showIndicatorAndPages(entities, var);
                    // Reads todayConfig.config, so today's config must be in place before a set
                    // with records arrives.
                    refreshTimeEntries(var, todayConfig.config.auto_address);
                }
            } else {
                // A reply that is neither failed nor has records also ends here and shows the
                // reload sheet.
                signFlagFrame.setVisibility(View.GONE);
                indicatorGroupLayout.setVisibility(View.GONE);
                timePager.setVisibility(View.GONE);

                netInfoLayout.setVisibility(View.VISIBLE);
                errorInfoFrame.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                netLoadingText.setVisibility(View.VISIBLE);
                netLoadingText.setText(R.string.IDS_ATTENDANCE_NETTYPE_0005);
                loadingProgress.setVisibility(View.GONE);
                netRefreshButton.setVisibility(View.VISIBLE);
                busyIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleAutoAddress(AttendanceRecordSet var) {
        boolean isLine = TimeFormatter.isPollingServiceRunning(getApplicationContext());
        ServiceState state = null;
        // Only a ServiceState with isZeroPointStopService stops polling and auto-address; any
        // other reply goes to the presenter with the current line state and modes.
        if (var.requestObj instanceof ServiceState) {
            state = (ServiceState) var.requestObj;
        }

        if (state != null && state.isZeroPointStopService) {
            stopPollingService();
            stopAutoAddressService();
        } else {
            attendanceController.handleTrackState(var, isLine, uiHandler, autoLocateMode, autoLocateStartMode, isAutoSignOut, lastLocation);
        }
    }

    private void refreshTimeEntries(AttendanceRecordSet var, AutoLocateConfig config) {
        // A null config changes nothing. Mode 1 with an open sign-in starts auto-address if it is
        // stopped, at time_interval·60, so 5 gives 300. Any other case stops it.
        if (config != null) {
            if (config.start_mode == 1) {
                //检查是否存在已签到的班次
                if (var.hasOpenSignIn()) {
                    if (!AutoAddressService.launcher.isRunning(getApplicationContext())) {
                        AttendanceUtils.resolveAutoStop(this);
                        startAutoAddressService(config.time_interval * 60);
                    }
                } else {
                    //移除客户端的autoaddress
                    stopAutoAddressService();
                }
            } else {
                //移除客户端的autoaddress
                stopAutoAddressService();
            }
        }
    }

    /**
     * AtteMainView callbacks, each passing the presenter's request to the matching private method
     * here.
     */
    @Override
    public void onStartPollingService() {
        startPollingService();
    }

    @Override
    public void onStopPollingService() {
        stopPollingService();
    }

    @Override
    public void onResetTrackReport(int resetCode, String tag) {
        reportTrackStatus(resetCode, tag);
    }

    @Override
    public void onLineClockOpen() {
        startLineClock();
    }

    @Override
    public void onLineClockClose() {
        stopLineClock();
    }

    /**
     * Re-sorts, pushes the entries to the adapter and rebinds the current page after the presenter
     * changed them.
     */
    @Override
    public void onTimeEntriesChanged() {
        Collections.sort(timeEntries, new DateRangeComparator());
        timePagerAdapter.setData(pageViews, timeEntries);
        timePagerAdapter.setEditPermissions(allowMobileAttend, allowAgainSignOut, allowMobileAttendYesterday, allowAgainSignOutYesterday);
        timePagerAdapter.bindItem(currentPageIndex);
    }

    @Override
    public void onShowPrompt(boolean refresh, int logResId) {
        showPrompt(refresh, logResId);
    }

    @Override
    public void onReloadRecords() {
        reloadAttendanceData();
    }

    @Override
    public void onStopTrackReport() {
        stopTrackService();
    }

    @Override
    public void onStartTrackReport() {
        startTrackService();
    }

    /**
     * Auto-address needs today's config with auto_address mode 1; when binding is required, this
     * device's token must also equal the bound identifier.
     */
    private boolean canAutoAddress() {
        boolean satisfiedAutoAddress = true;
        if (todayConfig == null
                || todayConfig.config.auto_address == null
                || todayConfig.config.auto_address.start_mode != 1) {
            satisfiedAutoAddress = false;
        } else {
            if (todayConfig.config.bind_dev == 1) {
                if (!AppUtils.token.equals(todayConfig.device_identifier)) {
                    satisfiedAutoAddress = false;
                }
            }
        }

        return satisfiedAutoAddress;
    }

    /**
     * Starts only when canAutoAddress allows; otherwise it stops any running instance.
     */
    public void startAutoAddressService(int timeInterval) {
        if (canAutoAddress()) {
            Logger.info("[LocationReoportService] Start service from AttendanceMainPanelActivity");
            AutoAddressService.launcher.start(getApplicationContext(), timeInterval, false);
        } else {
            stopAutoAddressService();
        }
    }

    public void stopAutoAddressService() {
        Logger.info("[LocationReoportService] Stop service from AttendanceMainPanelActivity");
        AutoAddressService.launcher.stop(getApplicationContext());
    }

    /**
     * Replaces the user's marker. The address snippet is set only when no check-in location is
     * chosen. The first placed marker also calls the panel's a(...) once, through
     * showPanelOnFirstLocation.
     */
    protected void updateMyLocationMarkerTitle(final LatLng latLng, final String title) {
        if (aMap != null) {
            if (myLocationMarker != null) {
                myLocationMarker.remove();
                myLocationMarker.destroy();
            }
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_mylocation));
            options.anchor(0.5f, 1f);
            myLocationMarker = aMap.addMarker(options);
            if (nearestValidLocation == null) {
                myLocationMarker.setSnippet(title);
            }

            if (showPanelOnFirstLocation) {
                showPanelOnFirstLocation = false;
                slideBottomPanel.a(true, -1.0f, -1.0f);
            }
        }
    }

    /**
     * Entry point for every geocode outcome. It clears the sign timeout and re-allows sign taps.
     * It then routes by requestId: "signinId" to range checks and signing, "track_reportID" and
     * "retry_signout_id" to the stored callback.
     */
    private void handleLocation(LocationRequest info, boolean isTimeOut, boolean isRegSearchedError, LocationState mapLocation) {
        Logger.info("resultLocationSign");
        canSignClick = true;
        // The timeout task and message are both removed so a late message cannot show the timeout
        // error after a result.
        if (signTimeoutExecutor != null) {
            uiHandler.removeMessages(DO_IN_SIGNIN_TIME_OUT);
            uiHandler.removeCallbacks(signInTimeoutTask);
            signTimeoutExecutor.remove(signInTimeoutTask);
            signTimeoutExecutor.shutdown();
        }

        if ("signinId".equals(info.requestId) && isTimeOut) {
            hideSigningProgress();
            Logger.info("resultLocationSign: timeout");
        } else if ("signinId".equals(info.requestId) && isRegSearchedError) {
            hideSigningProgress();
            Logger.info("resultLocationSign: failed");
        } else if ("signinId".equals(info.requestId)) {
            Logger.info("resultLocationSign: signinId");
            // With mobile signing and locate mode 1 on either day, the fix is also reported as the
            // last location.
            if ((allowMobileAttend || allowMobileAttendYesterday) && (autoLocateMode == 1 || autoLocateStartMode == 1)) {
                attendanceController.reportLastLocation(info);
            }
            // Signing needs a geocoded state, a request and isInOutsideRange; otherwise the
            // out-of-range message shows.
            if (mapLocation != null && info != null && isInOutsideRange()) {
                signClick(info, mapLocation);
            } else {
                hideSigningProgress();
                showErrorToast(R.string.IDS_AttendanceMainActivity_0030);
                if (mapLocation == null) {
                    Logger.info("resultLocationSign: mapLocation is null");
                } else if (info == null) {
                    Logger.info("resultLocationSign: info is null");
                } else {
                    Logger.info("resultLocationSign: canSingin == false");
                }
            }
        } else if ("track_reportID".equals(info.requestId)) {
            if (resultCallback != null) {
                resultCallback.onResult(info, isTimeOut, isRegSearchedError, mapLocation);
            }
        } else if ("retry_signout_id".equals(info.requestId)) {
            // A repeat sign-out calls back only when in range; otherwise the commit dialog closes
            // and the button is recomputed.
            if (resultCallback != null) {
                if (isInOutsideRange()) {
                    resultCallback.onResult(info, isTimeOut, isRegSearchedError, mapLocation);
                } else {
                    if ((commitDialog != null) && commitDialog.isShowing()) {
                        commitDialog.dismiss();
                    }
                    updateSignButton();
                    showErrorToast(R.string.IDS_AttendanceMainActivity_0030);
                }
            }
        } else if (!isInValidRange()) {
        }
    }

    /**
     * The ordinal is the activity request code, so reordering these entries changes the code
     * onActivityResult checks.
     */
    enum IntentRequest {
        INTENT_RQ_NONE,
        INTENT_RQ_LOCATION_PERMISSION,
    }

    /**
     * Handles messages from the base activity's observer: 98 with both args 0 stores the company
     * info, and 157 with byte 4 shows the network banner without the retry sheet.
     */
    public class PermissionStateListener extends WeakActivityListener {

        public PermissionStateListener(Activity target) {
            super(target);
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivityListener, Object o) {
            Message msg = (Message) o;
            switch (msg.what) {
                case 98:
                    if ((msg.arg1 == 0) && (msg.arg2 == 0)) {
                        deviceStatus = (CompanyInfo) msg.obj;
                    }
                    break;
                case 157:
                    if (((Byte) msg.obj).byteValue() == 4) {
                        showNetInvalidTip(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes one fix tagged "track_reportID" and, unless it timed out or failed to geocode, reports
     * it with the reset code and tag.
     */
    private void reportTrackStatus(final int resetCode, final String tag) {
        requestLocation("track_reportID", new ResultCallback() {
            @Override
            public void onResult(LocationRequest locationInfo, boolean isTimeOut, boolean isGeoError, LocationState mapLocation) {
                if ((! isTimeOut) && (! isGeoError)) {
                    attendanceController.reportLocation(currentLatLng, locationInfo, resetCode, mapLocation, tag);
                }
            }
        });
    }

    /**
     * Styles the sign button for the current page from its entry. Signed both ways hides it, no
     * sign-in shows sign-in, and no sign-out shows sign-out. Out of range, it is disabled and
     * greyed.
     */
    private void updateSignButton() {
        if (currentPageIndex < timeEntries.size()) {

            tasksProgressView.setVisibility(View.GONE);
            signFlagFrame.setVisibility(View.VISIBLE);

            TimeEntry item = timeEntries.get(currentPageIndex);
            AttendanceConfigResponse configRequest = null;
            // date_type 0 uses today's config and anything else yesterday's.
            if (item.date_type == 0) {
                configRequest = todayConfig;
            } else {
                configRequest = yesterdayConfig;
            }
            if ((item.sign_in_info != null) && (item.sign_out_info != null)) {
                signFlagFrame.setVisibility(View.GONE);
            } else if ((item.sign_in_info == null) && (configRequest != null)) {
                final int deviceCode = configRequest.config.device_type;
                // Device types 1, 4 and 5 get the transparent style; the others get the solid one.
                if ((deviceCode != 1) && (deviceCode != 4) && (deviceCode != 5)) {
                    signButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_att_main_sign));
                } else {
                    signButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_att_main_sign_trans));
                }
                signFlagFrame.setVisibility(View.VISIBLE);
                signButtonText.setText(R.string.IDS_ATTENDANCE_00005);
                if (!isInOutsideRange()) {
                    timePagerAdapter.enabled = false;
                    signButtonLayout.setEnabled(false);
                    signButtonLayout.setBackground(getResources().getDrawable(R.drawable.shape_att_main_sign_out_gray));
                } else {
                    timePagerAdapter.enabled = true;
                    signButtonLayout.setEnabled(true);
                }
                signTimeText.setText(TimeFormatter.formatDateWithPattern(AttendanceUtils.getElapsedMillis(this), 2));
                timePagerAdapter.notifyDataSetChanged();
            } else if ((item.sign_out_info == null) && (configRequest != null)) {
                final int deviceCode = configRequest.config.device_type;
                if ((deviceCode != 1) && (deviceCode != 4) && (deviceCode != 5)) {
                    signButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_att_main_sign_out));
                } else {
                    signButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_att_main_sign_out_trans));
                }
                signFlagFrame.setVisibility(View.VISIBLE);
                signButtonText.setText(R.string.IDS_ATTENDANCE_00006);
                if (!isInOutsideRange()) {
                    timePagerAdapter.enabled = false;
                    signButtonLayout.setEnabled(false);
                    signButtonLayout.setBackground(getResources().getDrawable(R.drawable.shape_att_main_sign_out_gray));
                } else {
                    timePagerAdapter.enabled = true;
                    signButtonLayout.setEnabled(true);
                }
                signTimeText.setText(TimeFormatter.formatDateWithPattern(AttendanceUtils.getElapsedMillis(this), 2));
                timePagerAdapter.notifyDataSetChanged();
            }

            //设置adapter相关参数
            if (configRequest != null && timePagerAdapter != null) {
                // Runs after the branches above and overwrites their adapter flag from
                // hasOutsideRange for the page's own config.
                if (!hasOutsideRange(configRequest)) {
                    timePagerAdapter.enabled = false;
                } else {
                    timePagerAdapter.enabled = true;
                }
                String ruleInfo = TimeFormatter.getRuleDescription(configRequest, getApplicationContext());
                timePagerAdapter.setRuleText(ruleInfo);
                timePagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Listeners first, then the map and location setup.
     */
    private void initMapAndServices() {
        bindListeners();
        configureMapSettings();
    }

    private void configureMapSettings() {
        // enableNetwork stays true until the first fix arrives. While it is set, onCameraChange
        // asks for fixes and onSignClick refuses to sign.
        MapSettings.enableNetwork = true;
        MapSettings.enableCache = true;

        startLocationRequest();

        // Waits 400 ms before styling the map and attaching locationHelper's listeners.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyMapSettingsLate();
            }
        }, 400L);
    }

    private void applyMapSettingsLate() {
        locationHelper.setLocationStyle(true);
        locationHelper.setLocationButtonEnabled(false);
        locationHelper.setMapListeners();
        locationHelper.setCameraChangeListener();
        locationHelper.setMapLoadedListener();
        locationHelper.setZoomControlsEnabled2(false);
    }

    /**
     * Binds the map listener under mapTypeKey and sends one single-shot request with a random id;
     * its result is handled as the first fix.
     */
    private void startLocationRequest() {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.transparent);
        createMapEventListener();

        LocationManager2.getInstance().bindListener(mapEventListener, mapTypeKey);
        locationHelper = new MapLocationManager(aMap, getApplicationContext(), descriptor, mapTypeKey);
        LocationRequest request = new LocationRequest(locationHelper);
        request.intervalSeconds = 3600;
        request.locationType = mapTypeKey;
        request.requestId = StringUtils.newRequestId();
        request.once = true;
        request.status = 1;
        request.mode = 1;
        LocationManager2.getInstance().addRequest(request);
    }

    private void createMapEventListener() {
        // Created once and reused across calls.
        if (mapEventListener == null) {
            mapEventListener = new MapEventAdapter() {
                @Override
                public void onMapClick(LatLng latLng) {
                    super.onMapClick(latLng);
                }

                @Override
                public void onMapTouch() {
                    super.onMapTouch();
                    isCameraMoving = true;
                    currentLocationImage.setVisibility(View.VISIBLE);
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    // With a chosen location, the user's marker gets no custom window; other
                    // markers share one reused info view.
                    if ((nearestValidLocation != null) && (isSameMarker(myLocationMarker, marker))) {
                        return null;
                    } else {
                        boolean isValidLocation = false;
                        if ((marker.getObject() != null) && (marker.getObject() instanceof Boolean)) {
                            isValidLocation = (Boolean) (marker.getObject());
                        }

                        if (markerInfoView == null) {
                            markerInfoView = InfoWindowUtils.createInfoWindow(AttendanceMainPanelActivity.this, null, screenWidth);
                        }

                        markerTitleText = (TextView) markerInfoView.findViewById(R.id.g_tv_atte_showtitle);
                        customInfoMatchText = (TextView) markerInfoView.findViewById(R.id.tv_custominfo_match);
                        customInfoMatchText.setVisibility(View.GONE);
                        String title = marker.getSnippet();
                        markerTitleText.setText(title);

                        // Fills the reused view's title from the marker snippet.
                        InfoWindowUtils.bindSnippet(marker, markerTitleText);

                        return markerInfoView;
                    }
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    super.onCameraChange(cameraPosition);
                    // While the first fix is pending, each camera change drops the marker and asks
                    // for another fix.
                    if (MapSettings.enableNetwork) {
                        if (myLocationMarker != null) {
                            myLocationMarker.remove();
                            myLocationMarker = null;
                        }

                        isLocateRequested = false;
                        isSlideTitleShown = true;

                        LocationRequest request = new LocationRequest(locationHelper);
                        request.intervalSeconds = 3600;
                        request.locationType = mapTypeKey;
                        request.requestId = StringUtils.newRequestId();

                        LocationManager2.getInstance().addRequest(request);
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    super.onCameraChangeFinish(cameraPosition);
                    shadowImage.setVisibility(View.GONE);
                    if (markerInfoView != null) {
                        markerInfoView.setVisibility(View.VISIBLE);
                    }
                }

                private String formatLocation(LocationInfo location) {
                    return "lat/lng: (" + location.latitude + "," + location.longitude + ")";
                }

                @Override
                public void onRegeocodeResult(RegeocodeResult result, LocationRequest request, int rCode) {
                    Logger.info("setOnRegeocodeSearched");
                    super.onRegeocodeResult(result, request, rCode);

                    if (request.requestId != null) {
                        Logger.info("setOnRegeocodeSearched: requestID is " + request.requestId);
                    }
                    // rCode 1000 continues; any other value is treated as a timeout.
                    if (rCode == 1000) {
                        if ((result == null) || (result.getRegeocodeAddress() == null)) {
                            if (result == null) {
                                Logger.info("setOnRegeocodeSearched: result is null");
                            } else {
                                Logger.info("setOnRegeocodeSearched: result.getRegeocodeAddress is null");
                            }

                            // A result without an address counts as a geocode failure for
                            // handleLocation.
                            handleLocation(request, false, true, null);
                            showLocationFailTip();
                        } else {
                            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                            if (currentLatLng == null) {
                                Logger.info("setOnRegeocodeSearched: g_regeocode_latlng is null");
                                return;
                            } else {
                                LocationState mapLocation = MapUtils.buildLocation(regeocodeAddress, currentLatLng, -1);

                                Logger.info("setOnRegeocodeSearched: g_regeocode_latlng = (%f, %f), location= (%f, %f)", currentLatLng.latitude, currentLatLng.longitude, mapLocation.getState().latitude, mapLocation.getState().longitude);

                                // Coordinates must match the latest fix exactly; results for older
                                // fixes are logged and dropped.
                                if ((currentLatLng.latitude == mapLocation.getState().latitude) && (currentLatLng.longitude == mapLocation.getState().longitude)) {
                                    Logger.info("setOnRegeocodeSearched: setDesToAMap");
                                    hideMarkerIcon(mapLocation);

                                    // Applied only once per request and only after the first fix;
                                    // isSlideTitleShown is cleared so a repeat result for the same
                                    // request is ignored.
                                    if ((isSlideTitleShown) && (!MapSettings.enableNetwork)) {
                                        if (requestLocationText != null) {
                                            requestLocationText.setVisibility(View.GONE);
                                        }
                                        isSlideTitleShown = false;

                                        // Saved for the dialogs, the report screen and the
                                        // presenter's track handling.
                                        lastLocationInfo = request;
                                        lastMapLocation = mapLocation;
                                        lastLocation = mapLocation;

                                        locationLatLng = new LatLng(mapLocation.getLatLng().latitude, mapLocation.getLatLng().longitude);
                                        String minAddText = "";
                                        if ((mapLocation != null) && (mapLocation.getState() != null)) {
                                            minAddText = mapLocation.getState().formatAddress;
                                            Logger.info("setOnRegeocodeSearched: minAddText is " + minAddText);
                                        } else if (mapLocation == null) {
                                            Logger.info("setOnRegeocodeSearched: location is null");
                                        } else {
                                            Logger.info("setOnRegeocodeSearched: location.getCeimUserLocation() is null");
                                        }

                                        // Order matters: updateMapCamera sets
                                        // nearestValidLocation, which decides whether the new
                                        // marker gets a snippet and whether its window is opened
                                        // below.
                                        updateMapCamera();

                                        updateSignButton();

                                        isFirstLocationDone = true;

                                        updateMyLocationMarkerTitle(locationLatLng, minAddText);
                                        handleLocation(request, false, false, mapLocation);

                                        if (nearestValidLocation == null) {
                                            myLocationMarker.showInfoWindow();
                                        }
                                    } else {
                                        Logger.info("setOnRegeocodeSearched: isSlideShowTitle = " + isSlideTitleShown + " MAP_COMMON_DATA.isFirstLoc = " + MapSettings.enableNetwork);
                                    }

                                } else {
                                    Logger.info("setOnRegeocodeSearched: g_regeocode_latlng not equals to location: g_regeocode_latlng = %s, location = %s", currentLatLng.toString(), formatLocation(mapLocation.getState()));
                                }
                            }
                        }
                    } else {
                        Logger.info("setOnRegeocodeSearched: 定位超时");
                        handleLocation(request, true, false, null);
                    }
                }

                @Override
                public void onLocationResult(AMapLocation aMapLocation, LocationRequest request, int statusCode) {
                    super.onLocationResult(aMapLocation, request, statusCode);
                    Logger.info("onLocationChanged");
                    // A null fix restarts the same request on its listener.
                    if (aMapLocation == null) {
                        Logger.info("onLocationChanged: aMapLocation is null");
                        request.listener.startLocation(request);
                    } else if (isLocateRequested) {
                        Logger.info("onLocationChanged: 点击当前位置按钮");
                        LatLng newLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, aMap.getCameraPosition().zoom));

                        currentLatLng = newLatLng;

                        Logger.info("onLocationChanged: 点击当前位置按钮, g_regeocode_latlng = " + currentLatLng.toString());
                        LatLonPoint latLonPoint = new LatLonPoint(newLatLng.latitude, newLatLng.longitude);
                        locationHelper.reverseGeocode(latLonPoint);
                        updateSignButton();
                    } else {

                        // First fix: clears the flag, stores the position, starts geocoding and
                        // centres at zoom 14.
                        if (MapSettings.enableNetwork) {
                            Logger.info("onLocationChanged: 首次定位");
                            MapSettings.enableNetwork = false;
                            final int cameraOffset = (screenHeight - DisplayUtil.dpToPx(getApplicationContext(), panelHeightDp)) / 2;

                            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                            currentLatLng = latLng;
                            Logger.info("onLocationChanged: 首次定位, g_regeocode_latlng = " + currentLatLng.toString());
                            locationHelper.reverseGeocode(latLonPoint);

                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));

                        }

                        if (mapLayout.getVisibility() != View.VISIBLE) {
                            mapLayout.setVisibility(View.INVISIBLE);
                        }
                        // Runs on each fix outside the explicit branch and redraws the check-in
                        // target.
                        updateMapCamera();
                    }
                }

                // With overlays drawn, a tap on the user's marker is consumed and opens nothing;
                // other taps detach the reused info view first.
                @Override
                public boolean onMarkerClick(Marker marker) {
                    //点击定位点
                    if ((mapOverlays.size() > 0) && isSameMarker(myLocationMarker, marker)) {
                        return true;
                    } else {
                        if (markerInfoView != null) {
                            // The shared view may still sit in an earlier window's parent, and an
                            // Android view can have only one parent.
                            ViewGroup parent = (ViewGroup) (markerInfoView.getParent());
                            if (parent != null) {
                                parent.removeView(markerInfoView);
                            }
                        }
                        marker.showInfoWindow();
                        return false;
                    }
                }

                @Override
                public void onInfoWindowClick(Marker marker) {

                }
            };
        }
    }

    /**
     * Single-slot result for requestLocation; the latest call replaces the earlier callback.
     */
    interface ResultCallback {
        void onResult(LocationRequest mapLocationInfo, boolean isTimeOut, boolean isGeoError, LocationState mapLocation);
    }

    /**
     * Compares marker ids, so two null markers are not the same.
     */
    private boolean isSameMarker(Marker marker1, Marker marker2) {
        if ((marker1 == null) || (marker2 == null)) {
            return false;
        } else {
            return marker1.getId().equals(marker2.getId());
        }
    }

    /**
     * Greys and disables the sign-out button and shows the ring with 10 steps and the given
     * remaining count.
     */
    public void showSignCountdown(int progress) {
        signInOutLayout.setVisibility(View.VISIBLE);
        signButtonText.setText(R.string.IDS_ATTENDANCE_00006);
        signButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_att_main_sign_out_gray));
        signButtonLayout.setEnabled(false);
        signProgress.setVisibility(View.GONE);
        tasksProgressView.setVisibility(View.VISIBLE);
        tasksProgressView.setTotalProgress(10);
        tasksProgressView.setProgress(progress);
    }

    public void showSignedInState() {
        signInOutLayout.setVisibility(View.VISIBLE);
        signButtonText.setText(R.string.IDS_ATTENDANCE_00006);
        signButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_att_main_sign_out));
        signButtonLayout.setEnabled(true);
        signProgress.setVisibility(View.GONE);
        tasksProgressView.setVisibility(View.GONE);
    }

    private boolean isSigning = false;

    /**
     * isSigning lets updateIndicator2 keep the spinner on the tapped page while the user swipes.
     */
    public void showSigningProgress() {
        isSigning = true;
        signProgress.setVisibility(View.VISIBLE);
        signInOutLayout.setVisibility(View.GONE);
    }

    /**
     * Also re-allows sign taps, so every dialog cancel or dismiss that calls it unlocks the
     * button.
     */
    public void hideSigningProgress() {
        isSigning = false;
        canSignClick = true;
        signProgress.setVisibility(View.GONE);
        signInOutLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner only on the page that was tapped while a sign is pending.
     */
    private void updateIndicator2() {
        if (isSigning && (clickedPageIndex == currentPageIndex)) {
            signProgress.setVisibility(View.VISIBLE);
            signInOutLayout.setVisibility(View.GONE);
        } else {
            signProgress.setVisibility(View.GONE);
            signInOutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the views and wires the pager and panel. Click listeners are not set here but in
     * bindListeners, after the permission check.
     */
    private void initViews() {
        clickListener = new MainClickListener();

        contentText = (TextView) findViewById(R.id.tv_atte_content);
        contentText.setText(R.string.IDS_ATTENDANCE_00001);

        slideBottomPanel = (SlideBottomPanel) findViewById(R.id.sbp_atte);
        slideBottomPanel.setIUpdateSignListener(new SlideBottomPanel.IUpdateSignListener() {
            @Override
            public void onUpdateSign(int height, float positionRatio, float panelHeightRatio, float anchorHeightRatio) {
                timePagerAdapter.onPanelSlide(AttendanceMainPanelActivity.this, currentPageIndex, height, positionRatio, panelHeightRatio, anchorHeightRatio, signFlagFrame);
            }
        });
        slideBottomPanel.setIUpdateMoveMapListener(new SlideBottomPanel.IUpdateMoveMapListener() {
            @Override
            public void onMoveMap(boolean isUp) {
                // Each panel move after the first scrolls the map by slideScrollDistance, down
                // when the panel goes down and up when it goes up.
                if (! isFirstSlide) {
                    aMap.animateCamera(CameraUpdateFactory.scrollBy(0.0f, !isUp ? slideScrollDistance : -slideScrollDistance));
                }
                isFirstSlide = false;
            }
        });

        // Places the "requesting location" text 30 dp above the map centre; at 1920 px and density
        // 3 that is (1920 − 840)/2 − 90 = 450 px.
        int mapOffset = (screenHeight - DisplayUtil.dpToPx(this, panelHeightDp)) / 2;
        requestLocationText = (TextView) findViewById(R.id.tv_atte_main_requestLocation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (requestLocationText.getLayoutParams());
        layoutParams.topMargin = mapOffset - DisplayUtil.dpToPx(this, panelMarginDp);
        requestLocationText.setLayoutParams(layoutParams);

        // Hides the "requesting location" text 10 s after start; onDestroy shuts this executor
        // down.
        timeoutExecutor = new ScheduledThreadPoolExecutor(1);
        timeoutExecutor.schedule(locationTimeoutTask, 10L, TimeUnit.SECONDS);
        signFlagFrame = (FrameLayout) findViewById(R.id.fl_atte_main_flag_simple);
        signButtonLayout = (RelativeLayout) findViewById(R.id.rl_atte_main_sign_vp);
        signProgress = (ProgressBar) findViewById(R.id.pb_atte_main_sign_vp);
        signButtonText = (TextView) findViewById(R.id.tv_atte_main_sign_vp);
        signTimeText = (TextView) findViewById(R.id.tv_atte_main_sign_time_vp);
        tasksProgressView = (TasksCompletedView) findViewById(R.id.pb_tasks_view);

        signInOutLayout = (LinearLayout) findViewById(R.id.ll_atte_main_sign_in_out);

        fixedInfoLayout = (LinearLayout) findViewById(R.id.ll_atte_main_fixed_info);
        shiftNameText = (TextView) findViewById(R.id.tv_atte_main_shift_name);
        sectionTimeText = (TextView) findViewById(R.id.tv_atte_main_section_time);
        busyIcon = (ImageView) findViewById(R.id.iv_atte_main_icon_busy);

        mainFrame = (FrameLayout) findViewById(R.id.fl_atte_main);
        mainFrame.setVisibility(View.GONE);

        locationInfoText = (TextView) findViewById(R.id.tv_atte_main_location_info);

        rightTitleText = (TextView) findViewById(R.id.tv_atte_right);
        rightTitleText.setText(R.string.IDS_ATTENDANCE_TITLE_00001);

        leftTitleText = (TextView) findViewById(R.id.tv_atte_left);
        leftTitleText.setVisibility(View.VISIBLE);

        upCurrentButton = (ImageView) findViewById(R.id.up_imageview_current);
        lineCurrentButton = (ImageView) findViewById(R.id.line_imageview_current);
        lineCurrentInfoText = (TextView) findViewById(R.id.line_textview_current_info);
        upCurrentInfoText = (TextView) findViewById(R.id.up_textview_current_info);

        shadowImage = (ImageView) findViewById(R.id.location_imageview_shadow);
        shadowImage.setVisibility(View.GONE);
        currentLocationImage = (ImageView) findViewById(R.id.location_imageview_current);

        errorInfoFrame = (FrameLayout) findViewById(R.id.fl_show_error_info);
        errorInfoFrame.setVisibility(View.VISIBLE);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_atte_main_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        netInfoLayout = (LinearLayout) findViewById(R.id.ll_atte_main_net_info);
        netLoadingText = (TextView) findViewById(R.id.tv_atte_main_net_loading);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_atte_main_loading);
        netRefreshButton = (Button) findViewById(R.id.btn_atte_main_net_refresh);

        openActionLayout = (LinearLayout) findViewById(R.id.ll_atte_main_open_action);
        openTimeInfoText = (TextView) findViewById(R.id.tv_atte_main_open_time_info);
        signHintText = (TextView) findViewById(R.id.tv_atte_main_sign_hint_info);
        // Alpha 1 to 1 over 2 s changes nothing on screen; its end listener in bindListeners hides
        // the hint after that time.
        hintAnimation = new AlphaAnimation(1.0f, 1.0f);
        hintAnimation.setDuration(2000L);

        indicatorGroupLayout = (LinearLayout) findViewById(R.id.ll_atte_main_indicatorGroup_lib);
        timePager = (JUIBaseViewPagerControlScroll) findViewById(R.id.vPager_atte_main);
        layoutInflater = LayoutInflater.from(this);
        timePagerAdapter = new AttendancePanelPagerAdapter(getApplicationContext());
        // The adapter gets pageViews and timeEntries as the same list objects that buildPageViews
        // later refills.
        timePager.setAdapter(timePagerAdapter);
        timePagerAdapter.setData(pageViews, timeEntries);
        timePagerAdapter.setEditPermissions(allowMobileAttend, allowAgainSignOut, allowMobileAttendYesterday, allowAgainSignOutYesterday);
        timePagerAdapter.setSlidePanel(slideBottomPanel);
        timePager.setOnPageChangeListener(pageChangeListener);
        timePager.setCurrentItem(0);

        adBannerView = (AdsBannnerView) findViewById(R.id.abv_atte_banner);

        initToastViews();
    }

    /**
     * The in-layout prompt starts hidden; showPrompt fades it in.
     */
    private void initToastViews() {
        toastLayout = (LinearLayout) findViewById(R.id.attend_main_toast);
        toastText = (TextView) findViewById(R.id.toast_tv);
        toastIcon = (ImageView) findViewById(R.id.toast_icon);
        toastLayout.setVisibility(View.GONE);
    }

    /**
     * One inflated page per entry, in the same count as timeEntries.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Chooses the success or failure colours and icon, then fades the prompt.
     */
    private void showPrompt(boolean isSuccess, int id) {
        toastText.setText(id);
        if (isSuccess) {
            toastLayout.setBackgroundDrawable(getResources().getDrawable(R.color.toast_sucess_new));
            toastIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.atte_icon_prompt_success));
            toastText.setTextColor(getResources().getColor(R.color.toast_text_sucess_new));
        } else {
            toastLayout.setBackgroundDrawable(getResources().getDrawable(R.color.toast_fail_new));
            toastIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.atte_icon_prompt_failure));
            toastText.setTextColor(getResources().getColor(R.color.toast_text_fail_new));
        }
        showToastAnimation();
    }

    /**
     * Fades in over 500 ms, holds 3 s, fades out over 500 ms and then hides the layout; each call
     * creates new animators.
     */
    private void showToastAnimation() {
        toastShowAnimator = ObjectAnimator.ofFloat(toastLayout, "alpha", 0f, 1f);
        toastHideAnimator = ObjectAnimator.ofFloat(toastLayout, "alpha", 1f, 0f);
        toastShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                toastLayout.setAlpha(0.0f);
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                toastHideAnimator.setStartDelay(3000L);
                toastHideAnimator.setDuration(500L);
                toastHideAnimator.start();
            }
        });
        toastHideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                toastLayout.setVisibility(View.GONE);
            }
        });

        toastShowAnimator.setDuration(500L);
        toastShowAnimator.start();
    }

    /**
     * Hides the centre pin image; the passed location is not used.
     */
    private void hideMarkerIcon(LocationState result) {
        locationCenterImage.setVisibility(View.GONE);
    }

    protected void showLocationFailTip() {
        locationInfoText.setText(R.string.IDS_ATTENDANCE_00004);
    }

    private void bindListeners() {
        signButtonLayout.setOnClickListener(clickListener);
        contentText.setOnClickListener(clickListener);
        rightTitleText.setOnClickListener(clickListener);
        leftTitleText.setOnClickListener(clickListener);
        netRefreshButton.setOnClickListener(clickListener);
        currentLocationImage.setOnClickListener(clickListener);
        upCurrentButton.setOnClickListener(clickListener);
        lineCurrentButton.setOnClickListener(clickListener);
        // Hides the hint when the 2 s timing animation ends.
        hintAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                signHintText.setVisibility(View.GONE);
            }
        });

        //用来处理上拉后的click事件监听
        slideBottomPanel.setIUpdateHorClickListener(new SlideBottomPanel.IUpdateHorClickListener() {
            @Override
            public void onHorClick() {
                if (timePagerAdapter != null) {
                    timePagerAdapter.bindItem(currentPageIndex);
                }
            }
        });

        // Opens today's shift screen for the entry's day with a new todayRequestId. isRefreshing
        // is set so that screen's config reply updates data without changing these panels.
        timePagerAdapter.setShiftClickListener(new AttendancePanelPagerAdapter.ShiftClickListener() {
            @Override
            public void onShiftClick(int position, Object var) {
                if (currentPageIndex < timeEntries.size()) {
                    long timeType = timeEntries.get(currentPageIndex).parentRecordEntity.date_type == 1
                            ? DateTimeUtil.addDays(AttendanceUtils.getElapsedMillis(getApplicationContext()), -1)
                            : AttendanceUtils.getElapsedMillis(getApplicationContext());
                    Intent intent = new Intent(AttendanceMainPanelActivity.this, AtteTodayShiftActivity.class);
                    intent.putExtra("dayTime", timeType);
                    todayRequestId = StringUtils.newRequestId();
                    isRefreshing = true;
                    intent.putExtra("configFetchID", todayRequestId);
                    startActivity(intent);
                }
            }
        });

        timePagerAdapter.setUpdateClickListener(new AttendancePanelPagerAdapter.UpdateClickListener() {
            @Override
            public void onUpdateClick(int position, Object var1Obj, Object var2, Object var3Obj) {
                if (var3Obj instanceof AttendanceRecord) {
                    final AttendanceRecord attendanceRecord = (AttendanceRecord) var3Obj;
                    final TimeEntry timeEntry = (TimeEntry) var2;
                    // A repeat sign-out needs an editable record and both flags for its day;
                    // otherwise an abnormal own record with a label opens the appeal screen.
                    if ((attendanceRecord.updataeEnabled)
                            && ((timeEntry.date_type == 0) && allowMobileAttend && allowAgainSignOut
                            || (timeEntry.date_type == 1) && allowMobileAttendYesterday && allowAgainSignOutYesterday)) {
                        ShiftEntity entity = (ShiftEntity) var1Obj;
                        fetchTrackRecord(entity, timeEntry);
                    } else {
                        int[] attendanceRecordType = attendanceRecord.attendance_type;
                        int status = AttendanceDisplayHelper.getAttendanceStatusCode(attendanceRecordType, attendanceRecord.abnormal);

                        // Viewing another user's records forces status 0, so appeals are offered
                        // only on one's own records.
                        if ((!AttendanceUtils.currentUserId.equals(AttendanceUtils.currentToken) ? 0 : status) == 1
                                && !TextUtils.isEmpty(AttendanceDisplayHelper.getAbnormalTypeLabel(attendanceRecordType, AttendanceMainPanelActivity.this))) {
                            checkDeviceBinding(todayConfig, R.string.IDS_ATTENDANCE_DIALOG_00071, new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    CommitAppeaActivity.start(AttendanceMainPanelActivity.this, attendanceRecord, timeEntry.start_date);
                                    return 0;
                                }
                            });
                        }
                    }
                }
            }
        });

        timePagerAdapter.setSignClickListener(new AttendancePanelPagerAdapter.SignClickListener() {
            @Override
            public void onSignClick(int position, Object var1Obj, Object var2, Object var3Obj) {
                if ((var3Obj instanceof AttendanceRecord) && var2 instanceof TimeEntry) {
                    TimeEntry timeEntry = (TimeEntry) var2;
                    if (timeEntry != null) {
                        String signInTimeText = TimeFormatter.formatDateWithPattern(timeEntry.start_date, 2);
                        String signOutTimeText = TimeFormatter.formatDateWithPattern(timeEntry.end_date, 2);
                        long dayStartTime = timeEntry.start_date;

                        AttendanceRecord signRecord = ((AttendanceRecord) var3Obj);
                        // The detail screen takes today's config through a static field set just
                        // before it starts.
                        AttendanceRecordsDetailActivity.sRecord = todayConfig;
                        AttendanceRecordsDetailActivity.startWithSignInfo(AttendanceMainPanelActivity.this, signRecord, signInTimeText, signOutTimeText, dayStartTime);
                    }
                }
            }
        });
    }

    /**
     * Re-signs out on an already signed section. It checks debounce, network and that day's mobile
     * permission, then binding. It then takes a "retry_signout_id" fix, which handleLocation
     * forwards only when in range.
     */
    private void fetchTrackRecord(final ShiftEntity entity, final TimeEntry timeEntry) {
        if (!TimeFormatter.isDebounced()) {
            if (!isNetworkAvailable(getApplicationContext())) {
                showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
            } else {
                if (timeEntry.date_type == 0) {
                    if (!allowMobileAttend) {
                        showErrorToast(R.string.IDS_AttendanceMainActivity_0018);
                        return;
                    }
                } else if (timeEntry.date_type == 1) {
                    if (!allowMobileAttendYesterday) {
                        showErrorToast(R.string.IDS_AttendanceMainActivity_0018);
                        return;
                    }
                }

                commitDialog = new MessageDialog(this);
                checkDeviceBinding(todayConfig, R.string.IDS_ATTENDANCE_DIALOG_00068, new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        commitDialog.show();
                        requestLocation("retry_signout_id", new ResultCallback() {
                            @Override
                            public void onResult(LocationRequest locationInfo, boolean isTimeOut, boolean isGeoError, LocationState mapLocation) {
                                if (mapLocation != null) {
                                    LatLng latLng = mapLocation.getLatLng();
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
                                    clickedPageIndex = currentPageIndex;
                                    // Passes true and false in the slots commitAttendanceRecord
                                    // fills with isInRange and isSignIn, as record type 4.
                                    attendanceController.commitAttendanceRecord(4, entity, timeEntry, true, false, mapLocation, locationInfo, autoLocateMode);
                                }
                            }
                        });
                        return 0;
                    }
                });
            }
        }
    }

    /**
     * Flattens each shift's sections into one page each, links every section to its shift, then
     * sorts the entries and feeds the adapter.
     */
    private List<ShiftEntity> buildPageViews(AttendanceRecordSet var, List<ShiftEntity> entities) {
        AttendanceUtils.lastRecordsEvent = var;
        pageViews.clear();
        timeEntries.clear();
        for (ShiftEntity entity : entities) {
            for (TimeEntry timeEntry : entity.time_section_records) {
                timeEntry.parentRecordEntity = entity;
                View pageView = layoutInflater.inflate(R.layout.layout_item_atte_main_viewpager, null);
                pageViews.add(pageView);
                timeEntries.add(timeEntry);
            }
        }
        Collections.sort(timeEntries, new DateRangeComparator());
        timePagerAdapter.setData(pageViews, timeEntries);
        timePagerAdapter.setEditPermissions(allowMobileAttend, allowAgainSignOut, allowMobileAttendYesterday, allowAgainSignOutYesterday);
        return entities;
    }

    private void showIndicatorAndPages(List<ShiftEntity> entities, AttendanceRecordSet requestEntity) {
        // The indicator shows unless there is exactly one shift with one section. One shift with
        // two sections, or two shifts with one each, both show it.
        if (entities.size() != 1 || entities.get(0).time_section_records.size() != 1) {
            indicatorGroupLayout.setVisibility(View.VISIBLE);

            indicatorView = new PageIndicator(this);
            indicatorView.setStyle(1);
            indicatorView.setDotWidth(DisplayUtil.dpToPx(getApplicationContext(), 6.0f));
            indicatorView.setDotHeight(DisplayUtil.dpToPx(getApplicationContext(), 6.0f));
            indicatorView.setPages(pageViews);
        }
        updateIndicator();
        updateSignButton();
        timePagerAdapter.bindItem(currentPageIndex);

        timePager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The clock loop starts only while resumed and only if none is queued.
        if (isResumed) {
            if (!uiHandler.hasMessages(MOVE_MAP_CAMERA_LOCATION)) {
                uiHandler.obtainMessage(MOVE_MAP_CAMERA_LOCATION).sendToTarget();
            }

            if (entities.size() == 1 && !entities.get(0).shift_id.equals("0") && entities.get(0).shift_id.equals("-200")) {
            }
        }
    }

    private void updateIndicator() {
        if (indicatorView != null) {
            indicatorView.setSelected(currentPageIndex);
        }
    }

    private PageIndicator indicatorView;
    private Calendar calendar = Calendar.getInstance();

    /**
     * Signs in if the entry has no sign-in and signs out if it has no sign-out; an entry with both
     * does nothing.
     */
    public void onSignClickWithLocation(boolean isInRange, ShiftEntity entity, TimeEntry timeEntry, LocationRequest mapLocationInfo, LocationState mapLocation) {
        if (timeEntry.sign_in_info == null) {
            Logger.info("onSignClick: 签到");
            AttendanceStats.reportSignIn();

            upLoadSign(1, isInRange, entity, timeEntry, mapLocationInfo, mapLocation);
        } else if (timeEntry.sign_out_info == null) {
            Logger.info("onSignClick: 签退");
            AttendanceStats.reportSignOut();

            upLoadSign(2, isInRange, entity, timeEntry, mapLocationInfo, mapLocation);
        }
    }

    /**
     * 发起一次定位请求，结果通过 callback 返回。
     */
    public void requestLocation(String request, AttendanceMainPanelActivity.ResultCallback callback) {
        // Offline, it shows an error and sends nothing, though the callback is already stored.
        Logger.info("requestLocationInfo: sys_requestID is " + request);
        this.resultCallback = callback;
        if (!isNetworkAvailable(getApplicationContext())) {
            showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
        } else {
            // Locks the sign button until handleLocation or hideSigningProgress, and arms both
            // geocode flags so the next result is applied.
            canSignClick = false;
            isLocateRequested = true;
            isSlideTitleShown = true;
            LocationRequest mapLocation = new LocationRequest(locationHelper);
            mapLocation.intervalSeconds = 3600;
            mapLocation.locationType = mapTypeKey;
            mapLocation.requestId = request;
            mapLocation.once = true;
            mapLocation.status = 1;
            mapLocation.mode = 1;
            LocationManager2.getInstance().addRequest(mapLocation);
        }
    }

    /**
     * Checks network, marker, entity, entry, request and state in that order before the presenter
     * commits. A geocoded address text is also required. isLate is not passed on.
     */
    private void commitAttendanceRecord(int recordType, ShiftEntity entity, TimeEntry timeEntry, boolean isLate, boolean isInRange, boolean isSignIn, LocationRequest mapLocationInfo, LocationState mapLocation) {
        Logger.info("commitAttendanceRecord: starting");

        String descriptionText = null;

        if (!isNetworkAvailable(getApplicationContext())) {
            Logger.info("commitAttendanceRecord: network is not connected");
            showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
        } else if (myLocationMarker == null) {
            Logger.info("commitAttendanceRecord: myLocationMarker is null");
            showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
        } else if (entity == null) {
            Logger.info("commitAttendanceRecord: entity is null");
            showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            hideSigningProgress();
        } else if (timeEntry == null) {
            Logger.info("commitAttendanceRecord: timeEntry is null");
            showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            hideSigningProgress();
        } else if (mapLocationInfo == null) {
            Logger.info("commitAttendanceRecord: locationInfo is null");
            showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            hideSigningProgress();
        } else if (mapLocation == null) {
            Logger.info("commitAttendanceRecord: mapLocation is null");
            showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            hideSigningProgress();
        } else {
            if ((mapLocation != null) && (mapLocation.getState() != null) && (mapLocation.getState().formatAddress != null)) {
                descriptionText = mapLocation.getState().formatAddress;
            }

            Logger.info("commitAttendanceRecord: location info longitude = %f, longitude=%f, altitude=%f, infotimestamp=%d", mapLocationInfo.longitude, mapLocationInfo.latitude, mapLocationInfo.altitude, mapLocationInfo.timestamp);

            // An empty address blocks the commit even when every object is present.
            if (TextUtils.isEmpty(descriptionText)) {
                Logger.info("commitAttendanceRecord: address text is null");
                showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            } else {
                Logger.info("commitAttendanceRecord: address text is " + descriptionText);
                attendanceController.commitAttendanceRecord(recordType, entity, timeEntry, isInRange, isSignIn, mapLocation, mapLocationInfo, autoLocateMode);
            }
        }
    }

    private ResultCallback resultCallback;

    /**
     * Non-enterprise companies get a dialog and false. An unknown company asks for its info and
     * returns true, so the action proceeds.
     */
    private boolean checkEnterpriseEdition(int infoResourceId) {
        if (deviceStatus != null) {
            if (!deviceStatus.isEnterpriseEdition()) {
                ConfirmDialog dlgConfirm = UiConfig.dialogFactory.createTextMessageDialog(this, getResources().getString(infoResourceId));
                dlgConfirm.setCancelVisible(false);
                dlgConfirm.setOkText(R.string.IDS_ATTENDANCE_DIALOG_I_SEE);
                UiConfig.dialogFactory.showDialog(dlgConfirm);
                return false;
            }
        } else {
            IxrarelService.getInstance().forwardEvent((byte) 3, "", true);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Clears the shared last-action time so the next tap passes the debounce check.
        TimeFormatter.lastActionTime = 0L;
        isResumed = true;
        super.onResume();
        mapView.onResume();
    }

    /**
     * Takes the gates in order: a one-time shift dialog, first fix, debounce, pending sign,
     * network and day permission. It then cancels any old timeout, checks binding, arms a new
     * timeout and asks for a "signinId" fix.
     */
    private void onSignClick() {
        Logger.info("onSignClick");
        // With sortOrder −1 and no mark yet, it shows the shift dialog once and marks it instead
        // of signing.
        if ((AppUtils.sortOrder == -1)
                && (! TimeFormatter.getInstance().isSignStatusSet(this))) {
            TimeFormatter.getInstance().showShiftDialog(this);
            TimeFormatter.getInstance().markSignStatus(this);

            Logger.info("onSignClick: AWOKEROLE_OFF");

        } else {

            if (MapSettings.enableNetwork) {
                Logger.info("onSignClick: MAP_COMMON_DATA.isFirstLoc");
                showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            } else if (!isFirstLocationDone) {
                Logger.info("onSignClick: MAP_COMMON_DATA.isFirstLoc");
                showErrorToast(R.string.IDS_AttendanceReportLocationActivity_0002);
            } else if (TimeFormatter.isDebounced()) {
                Logger.info("onSignClick: fast click");
            } else if (! canSignClick) {
                Logger.info("onSignClick: isSignOnClick is false");
            } else if (!isNetworkAvailable(getApplicationContext())) {
                Logger.info("onSignClick: 当前网络不可用");
                showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
            } else {
                if (currentPageIndex < timeEntries.size()) {
                    TimeEntry timeEntry = timeEntries.get(currentPageIndex);
                    if ((timeEntry.parentRecordEntity != null) && (timeEntry != null)) {
                        if (timeEntry.date_type == 0) {
                            if (!allowMobileAttend) {
                                Logger.info("onSignClick: 今天时间段 isAllowMobileAtte is false");
                                showErrorToast(R.string.IDS_AttendanceMainActivity_0018);
                                return;
                            }
                        } else if (timeEntry.date_type == 1) {
                            if (!allowMobileAttendYesterday) {
                                Logger.info("onSignClick: 今天时间段 isAllowMobileAtte_YESDAY is false");
                                showErrorToast(R.string.IDS_AttendanceMainActivity_0018);
                                return;
                            }
                        }
                    }
                }

                // The old executor is shut down and dropped so only the new timeout can fire.
                if (signTimeoutExecutor != null) {
                    uiHandler.removeMessages(DO_IN_SIGNIN_TIME_OUT);
                    uiHandler.removeCallbacks(signInTimeoutTask);
                    signTimeoutExecutor.remove(signInTimeoutTask);
                    signTimeoutExecutor.shutdownNow();
                    signTimeoutExecutor = null;
                }

                if (todayConfig != null) {
                    clickedPageIndex = currentPageIndex;
                    // The binding prompt label depends on whether the tapped entry still needs a
                    // sign-in.
                    int signPermLabel = isCurrentSignIn() ? R.string.IDS_ATTENDANCE_DIALOG_00067 : R.string.IDS_ATTENDANCE_DIALOG_00068;
                    checkDeviceBinding(todayConfig, signPermLabel, new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // The timeout is armed before the request, so the timeout message
                            // still fires if no geocode result ever arrives.
                            signTimeoutExecutor = new ScheduledThreadPoolExecutor(1);
                            signTimeoutExecutor.schedule(signInTimeoutTask, signTimeoutSeconds, TimeUnit.SECONDS);
                            requestLocation("signinId", null);
                            showSigningProgress();
                            return 0;
                        }
                    });
                } else {
                    Logger.info("onSignClick: temp_TodayFetchConfig is false");
                }
            }
        }
    }

    /**
     * Runs on signTimeoutExecutor's thread and only posts the message.
     */
    Runnable signInTimeoutTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.obtainMessage(DO_IN_SIGNIN_TIME_OUT).sendToTarget();
        }
    };

    /**
     * An index past the list returns false, which picks the sign-out label.
     */
    private boolean isCurrentSignIn() {
        if (clickedPageIndex < timeEntries.size()) {
            TimeEntry timeEntry = timeEntries.get(clickedPageIndex);
            if ((timeEntry.parentRecordEntity != null) && (timeEntry != null)) {
                return timeEntry.sign_in_info == null;
            }
        }
        return false;
    }

    /**
     * Shows a dialog with a fixed title and the given message, and no cancel button.
     */
    private void showErrorToast(int errorCode) {
        ConfirmDialog errorDialog = UiConfig.dialogFactory.createMessageDialog(this, R.string.IDS_ATTENDANCE_DIALOG_00048, errorCode);
        errorDialog.setCancelVisible(false);
        UiConfig.dialogFactory.showDialog(errorDialog);
    }

    /**
     * Acts only while the report service runs: it stops the clock and restores the closed icon.
     * startLineClock below does the same with the open icon.
     */
    private void stopLineClock() {
        if (TimeFormatter.isReportServiceRunning(this)) {
            AttendanceAlarmManager.stopSimpleService(getApplicationContext(), LocationArrTimeClock.class);
            lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_new);
            lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
            lineCurrentInfoText.setTextColor(Color.parseColor("#000000"));
            lineCurrentButton.setClickable(true);
        }
    }

    private void startLineClock() {
        if (TimeFormatter.isReportServiceRunning(this)) {
            AttendanceAlarmManager.stopSimpleService(getApplicationContext(), LocationArrTimeClock.class);
            lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_open_new);
            lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
            lineCurrentInfoText.setTextColor(Color.parseColor("#39CF57"));
            lineCurrentButton.setClickable(true);
        }
    }

    /**
     * Both branches make the same call, so the presenter gets isOpen whatever allowMobileAttend
     * is.
     */
    private void toggleAutoLine(boolean isOpen) {
        if (allowMobileAttend) {
            attendanceController.updateTrackingState(isOpen);
        } else if (!allowMobileAttend) {
            attendanceController.updateTrackingState(isOpen);
        }
    }

    /**
     * isOpen means tracking is running now: true stops it and false starts it. The stored line
     * flag changes as soon as the request is sent.
     */
    private void switchTrackReport(boolean isOpen) {
        if (isOpen) {
            checkDeviceBinding(todayConfig, R.string.IDS_ATTENDANCE_DIALOG_00071, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    stopTrackService();
                    TimeFormatter.saveBoolean(getApplicationContext(), false,
                            AttendanceUtils.currentToken + "isOpenLine" + autoLocateMode);
                    return 0;
                }
            });
        } else {
            checkDeviceBinding(todayConfig, R.string.IDS_ATTENDANCE_DIALOG_00071, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    startTrackService();
                    TimeFormatter.saveBoolean(getApplicationContext(), true,
                            AttendanceUtils.currentToken + "isOpenLine" + autoLocateMode);
                    return 0;
                }
            });
        }
    }

    /**
     * Shows a waiting dialog, disables the line button and removes the user marker, then takes a
     * "track_reportID" fix. Timeout or geocode failure re-enables the button and closes the
     * dialog.
     */
    private void startTrackService() {
        trackStartDialog = new MessageDialog(this);
        trackStartDialog.setMessage(R.string.IDS_Atte_LINESTOP_0011);
        trackStartDialog.show();
        lineCurrentButton.setClickable(false);
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        requestLocation("track_reportID", new ResultCallback() {
            @Override
            public void onResult(LocationRequest locationInfo, boolean isTimeOut, boolean isGeoError, LocationState mapLocation) {
                if (isTimeOut) {
                    lineCurrentButton.setClickable(true);
                    Toast.makeText(AttendanceMainPanelActivity.this, R.string.IDS_AttendanceMainActivity_0016, Toast.LENGTH_SHORT).show();
                    trackStartDialog.dismiss();
                } else if (isGeoError) {
                    lineCurrentButton.setClickable(true);
                    Toast.makeText(AttendanceMainPanelActivity.this, R.string.IDS_AttendanceMainActivity_0017, Toast.LENGTH_SHORT).show();
                    trackStartDialog.dismiss();
                } else {
                    // Reports with code 2 and the same id string the RecordUpdateRequest handler
                    // matches to start polling.
                    attendanceController.reportLocation(currentLatLng, locationInfo, 2, mapLocation, "Track_LOCATION_REPORT_START_ID");
                }
            }
        });
    }

    private void stopTrackService() {
        trackStopDialog = new MessageDialog(this);
        trackStopDialog.setMessage(R.string.IDS_Atte_LINESTOP_0012);
        trackStopDialog.show();
        lineCurrentButton.setClickable(false);
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        requestLocation("track_reportID", new ResultCallback() {
            @Override
            public void onResult(LocationRequest locationInfo, boolean isTimeOut, boolean isGeoError, LocationState mapLocation) {
                if (isTimeOut) {
                    lineCurrentButton.setClickable(true);
                    Toast.makeText(AttendanceMainPanelActivity.this, R.string.IDS_AttendanceMainActivity_0016, Toast.LENGTH_SHORT).show();
                    trackStopDialog.dismiss();
                } else if (isGeoError) {
                    lineCurrentButton.setClickable(true);
                    Toast.makeText(AttendanceMainPanelActivity.this, R.string.IDS_AttendanceMainActivity_0017, Toast.LENGTH_SHORT).show();
                    trackStopDialog.dismiss();
                } else {
                    // Code 3 with the stop id, matched by the same handler to stop polling.
                    attendanceController.reportLocation(currentLatLng, locationInfo, 3, mapLocation, "Track_LOCATION_REPORT_STOP_ID");
                }
            }
        });
    }

    /**
     * Starts the repeating alarm with AttendanceUtils.retryCount, which the config handler sets to
     * 120, and stores the open flag. stopPollingService below reverses both.
     */
    private void startPollingService() {
        AttendanceAlarmManager.startRepeatingService(getApplicationContext(), AttendanceUtils.retryCount, PollingService.class, "com.ralmetro.service.PollingService", false);
        lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_open_new);
        lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
        lineCurrentInfoText.setTextColor(Color.parseColor("#39CF57"));
        lineCurrentButton.setClickable(true);
        TimeFormatter.saveBoolean(getApplicationContext(), true, AttendanceUtils.currentToken + "isOpenLine" + autoLocateMode);
    }

    private void stopPollingService() {
        AttendanceAlarmManager.stopRepeatingService(this, PollingService.class, "com.ralmetro.service.PollingService");
        lineCurrentButton.setImageResource(R.drawable.atte_current_line_selector_new);
        lineCurrentInfoText.setText(R.string.IDS_ATTENDANCE_00009);
        lineCurrentInfoText.setTextColor(Color.parseColor("#000000"));
        lineCurrentButton.setClickable(true);
        TimeFormatter.saveBoolean(getApplicationContext(), false, AttendanceUtils.currentToken + "isOpenLine" + autoLocateMode);
    }

    /**
     * Nullness or an empty list counts as in range; otherwise the fix must be within some
     * location's scope.
     */
    private boolean isInValidRange() {
        if (todayConfig == null) {
            return true;
        } else if (todayConfig.config == null) {
            return true;
        } else if (todayConfig.config.validLocations == null) {
            return true;
        } else if (todayConfig.config.validLocations.size() != 0) {
            for (ValidLocation location : todayConfig.config.validLocations) {
                if (AMapUtils.calculateLineDistance(currentLatLng, new LatLng(location.lat, location.lng)) <= location.scope) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * False without today's config. With outside_attend 1 and a location list, it needs the fix
     * inside some scope. Every other config returns true. Example: outside_attend 1, with the only
     * location 300 m away at scope 200, gives false.
     */
    private boolean isInOutsideRange() {
        if (todayConfig != null) {
            if (todayConfig.config != null && todayConfig.config.outside_attend == 1 && todayConfig.config.validLocations != null
                    && todayConfig.config.validLocations.size() > 0) {
                for (ValidLocation location : todayConfig.config.validLocations) {
                    if (AMapUtils.calculateLineDistance(currentLatLng, new LatLng(location.lat, location.lng)) <= location.scope) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same test as isInOutsideRange for the given config, used for yesterday's pages too.
     */
    private boolean hasOutsideRange(AttendanceConfigResponse configRequest) {
        if (configRequest != null) {
            if (configRequest.config != null && configRequest.config.outside_attend == 1 && configRequest.config.validLocations != null
                    && configRequest.config.validLocations.size() > 0) {
                for (ValidLocation location : configRequest.config.validLocations) {
                    if (AMapUtils.calculateLineDistance(currentLatLng, new LatLng(location.lat, location.lng)) <= location.scope) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Signs the entry of the tapped page, not the shown one, with the in-range flag set.
     */
    private void signClick(LocationRequest mapLocationInfo, LocationState mapLocation) {
        Logger.info("signClick");
        if (clickedPageIndex < timeEntries.size()) {
            TimeEntry timeEntry = timeEntries.get(clickedPageIndex);
            ShiftEntity parentRecordEntity = timeEntry.parentRecordEntity;
            if (parentRecordEntity != null && timeEntry != null) {
                onSignClickWithLocation(true, parentRecordEntity, timeEntry, mapLocationInfo, mapLocation);
            } else if (parentRecordEntity == null) {
                Logger.info("signClick: entity is null");
            } else {
                Logger.info("signClick: timeEntity is null");
            }
        } else {
            Logger.info("signClick: failed, current_click_index = %d, data size = %d", clickedPageIndex, timeEntries.size());
        }
    }

    /**
     * signTimeoutExecutor is replaced on every sign tap; timeoutExecutor lives from initViews to
     * onDestroy.
     */
    private ScheduledThreadPoolExecutor signTimeoutExecutor, timeoutExecutor;
    private String signOutHint = "";

    /**
     * Builds the scheduled times and decides on lateness. It then shows a dialog or commits. Type
     * 1 is sign-in and type 2 is sign-out.
     */
    public void upLoadSign(int type, boolean isInRange, ShiftEntity shiftEntity, TimeEntry timeEntry, LocationRequest mapLocationInfo, LocationState mapLocation) {
        Logger.info("upLoadSign");
        // Times come from the page shown now, while the shift and entry passed in come from the
        // tapped page.
        TimeEntry item = timeEntries.get(currentPageIndex);

        String currentDayString = TimeFormatter.formatDateWithPattern(AttendanceUtils.getElapsedMillis(this), 0);

        if (!shiftEntity.shift_id.equals("0") && !shiftEntity.shift_id.equals("-200")) {
            // Today's date plus the start's time of day. Example: start 09:00 on any day gives
            // 09:00 today. Shift ids "0" and "-200" get −1, so they are never late.
            signInTimeMillis = AttendanceUtils.parseTime(currentDayString + " " + TimeFormatter.formatDateWithPattern(item.start_date, 2), 0);
        } else {
            signInTimeMillis = -1L;
        }

        if (!shiftEntity.shift_id.equals("0") && !shiftEntity.shift_id.equals("-200")) {
            signOutTimeMillis = AttendanceUtils.parseTime(currentDayString + " " + TimeFormatter.formatDateWithPattern(item.end_date, 2), 0);
        } else {
            signOutTimeMillis = -1L;
        }

        int flexDate = timeEntry.flex_date;

        switch (type) {
            case 1: {
                boolean isLate = false;
                if (signInTimeMillis == -1L) {
                    isLate = false;
                } else {
                    // flex_date is added in seconds; with 600 the user is late only after 09:10.
                    if (flexDate > 0) {
                        calendar.setTimeInMillis(signInTimeMillis);
                        calendar.add(Calendar.SECOND, flexDate);
                        long flexTime = calendar.getTimeInMillis();
                        isLate = AttendanceUtils.getElapsedMillis(this) > flexTime;
                    } else {
                        isLate = AttendanceUtils.getElapsedMillis(this) > signInTimeMillis;
                    }
                }
                signOutHint = "";
                if (!isInRange) {
                    Logger.info("upLoadSign: 不在签到范围");

                    showSignDialog(type, isInRange, isLate, shiftEntity, timeEntry, false);
                } else {
                    // Shift-less ids confirm through a dialog before committing; real shifts
                    // commit at once.
                    if (isInRange && shiftEntity.shift_id.equals("0") || shiftEntity.shift_id.equals("-200")) {
                        Logger.info("upLoadSign: 无班次的班次ID");

                        showConfirmCommitDialog(type, isInRange, isLate, shiftEntity, timeEntry, false);
                    } else {
                        commitAttendanceRecord(type, shiftEntity, timeEntry, isLate, isInRange, false, mapLocationInfo, mapLocation);
                    }
                }
                break;
            }
            case 2: {
                // Sign-outs commit directly with isLate false.
                signOutHint = "";
                commitAttendanceRecord(type, shiftEntity, timeEntry, false, isInRange, false, mapLocationInfo, mapLocation);
                break;
            }
            default:
                Logger.info("upLoadSign: unknown type %d", type);
                break;
        }
    }

    /**
     * Reuses the shared dialog. OK confirms shift-less entries. When out of range with outside
     * signing, OK locks the button and refetches today's config. Otherwise it commits with the
     * last location.
     */
    private void showSignDialog(final int type, final boolean isInRange, final boolean isLate, final ShiftEntity entity, final TimeEntry timeEntry, final boolean isSignIn) {
        AttendanceDialog signDialog = AttendanceDialog.getInstance(this);
        signDialog.reset();
        signDialog.setOkCallback(new AttendanceDialog.OkCallback() {
            @Override
            public void onResult(String var) {
                if (type == 1 && entity.shift_id.equals("0") || entity.shift_id.equals("-200")) {
                    showConfirmCommitDialog(type, isInRange, isLate, entity, timeEntry, isSignIn);
                } else if (!isInRange && todayConfig.config.outside_attend == 1) {
                    timePagerAdapter.enabled = false;
                    signButtonLayout.setEnabled(false);
                    signButtonLayout.setBackground(getResources().getDrawable(R.drawable.shape_att_main_sign_out_gray));
                    fetchTodayConfigRequest();
                } else {
                    commitAttendanceRecord(type, entity, timeEntry, isLate, isInRange, isSignIn, lastLocationInfo, lastMapLocation);
                }
            }
        });
        signDialog.setCancelCallback(new AttendanceDialog.CancelCallback() {
            @Override
            public void onResult(String var) {
                hideSigningProgress();
            }
        });
        signDialog.setDismissCallback(new AttendanceDialog.DismissCallback() {
            @Override
            public void onResult(String var) {
                hideSigningProgress();
            }
        });
        // Shown only once a user marker exists and the activity is not finishing.
        if (myLocationMarker != null) {
            switch (type) {
                case 1: {
                    signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00014);
                    int defaultTitle = R.string.IDS_ATTENDANCE_00005;
                    int title;
                    if (!isInRange) {
                        // When outside signing is on and the user is outside the range, only an OK
                        // is offered.
                        if (todayConfig.config.outside_attend == 1) {
                            title = R.string.IDS_ATTENDANCE_DIALOG_000261;
                            signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00037);
                            signDialog.hideCancelButton();
                        } else {
                            title = R.string.IDS_ATTENDANCE_DIALOG_00026;
                        }
                    } else {
                        title = isLate ? R.string.IDS_ATTENDANCE_DIALOG_00017 : defaultTitle;
                    }
                    signDialog.showInfo(null, null, null, null, type);
                    signDialog.setTitle(title);
                    break;
                }
                // Type 2 without the late or out-of-range cases keeps the plain sign-out title.
                case 2: {
                    signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00006);
                    int title = R.string.IDS_ATTENDANCE_00006;
                    if (!isInRange) {
                        if (todayConfig.config.outside_attend == 1) {
                            title = R.string.IDS_ATTENDANCE_DIALOG_000191;
                            signDialog.showInfo(null, null, null, null, type);
                            signDialog.hideCancelButton();
                            signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00037);
                        } else if (isLate) {
                            signOutHint = getResources().getString(R.string.IDS_ATTENDANCE_00013);
                            title = R.string.IDS_ATTENDANCE_DIALOG_00055;
                            signDialog.showInfo(null, null, null, null, type);
                        } else {
                            title = R.string.IDS_ATTENDANCE_DIALOG_00019;
                            signDialog.showInfo(null, null, null, null, type);
                        }
                    } else if (isLate) {
                        signOutHint = getResources().getString(R.string.IDS_ATTENDANCE_00013);
                        title = R.string.IDS_ATTENDANCE_DIALOG_00018;
                        signDialog.showInfo(null, null, null, null, type);
                    }
                    signDialog.setTitle(title);
                    break;
                }
                // Type 3 asks to continue even though the previous section was not signed out.
                case 3: {
                    int title = R.string.IDS_ATTENDANCE_DIALOG_00054;
                    signDialog.showInfo(null, null, null, null, type);
                    signDialog.setTitle(title);
                    signDialog.setCancelText(R.string.IDS_ATTENDANCE_DIALOG_00005);
                    signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00014);
                    break;
                }
                // Like type 2, but the out-of-range case that is not late also sets the sign-out
                // hint.
                case 4: {
                    signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00006);
                    int title = R.string.IDS_ATTENDANCE_00006;
                    if (!isInRange) {
                        if (todayConfig.config.outside_attend == 1) {
                            title = R.string.IDS_ATTENDANCE_DIALOG_000191;
                            signDialog.showInfo(null, null, null, null, type);
                            signDialog.hideCancelButton();
                            signDialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00037);
                        } else if (isLate) {
                            signOutHint = getResources().getString(R.string.IDS_ATTENDANCE_00013);
                            title = R.string.IDS_ATTENDANCE_DIALOG_00055;
                            signDialog.showInfo(null, null, null, null, type);
                        } else {
                            signOutHint = getResources().getString(R.string.IDS_ATTENDANCE_00013);
                            title = R.string.IDS_ATTENDANCE_DIALOG_00019;
                            signDialog.showInfo(null, null, null, null, type);
                        }
                    } else if (isLate) {
                        signOutHint = getResources().getString(R.string.IDS_ATTENDANCE_00013);
                        title = R.string.IDS_ATTENDANCE_DIALOG_00018;
                        signDialog.showInfo(null, null, null, null, type);
                    }
                    signDialog.setTitle(title);
                    break;
                }
                default:
                    break;
            }
            if (!isFinishing()) {
                signDialog.show();
            }
        }
    }

    /**
     * Scheduled times for the current sign, or −1 for shift-less entries.
     */
    private long signInTimeMillis;
    private long signOutTimeMillis;

    private static final int SIGN_SHOW_TASK = 3000;

    /**
     * Runs on an executor thread and only sends the message, so the handler does the view work on
     * the main thread.
     */
    class DelayedMessageTask implements Runnable {

        private int messageArg, messageWhat;

        public DelayedMessageTask(int arg, int what) {
            messageArg = arg;
            messageWhat = what;
        }

        @Override
        public void run() {
            final Message message = uiHandler.obtainMessage();
            message.what = messageWhat;
            message.arg1 = messageArg;
            message.sendToTarget();
        }
    }

    /**
     * One listener for all main buttons, routed by view id.
     */
    public class MainClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_atte_main_sign_vp) {
                onSignClick();
            } else if (view.getId() == R.id.location_imageview_current) {
                // The location button refreshes the GPS tip, drops the marker and asks for a new
                // fix.
                updateGpsTip();
                if (myLocationMarker != null) {
                    myLocationMarker.remove();
                }
                requestLocation("sysRequestId", null);
            } else if (view.getId() == R.id.up_imageview_current) {
                // Opening the report-location screen needs network, an enterprise company and
                // binding. The address is passed only when a marker exists.
                if (!isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_NETTYPE_0001);
                    showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
                } else if (checkEnterpriseEdition(R.string.IDS_AttendanceMainActivity_NotEnterpriseEdition_ForUpCurrent)) {
                    checkDeviceBinding(todayConfig, R.string.IDS_ATTENDANCE_DIALOG_00069, new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            Intent intent = new Intent(AttendanceMainPanelActivity.this, AttendanceReportLocationActivity.class);
                            String description = lastMapLocation != null
                                    && lastMapLocation.getState() != null
                                    && lastMapLocation.getState().formatAddress != null
                                    ? lastMapLocation.getState().formatAddress : "";
                            intent.putExtra("location_description", myLocationMarker == null ? "" : description);
                            startActivity(intent);
                            return 0;
                        }
                    });
                }
            } else if (view.getId() == R.id.tv_atte_today_shift) {
                Intent intent = new Intent(AttendanceMainPanelActivity.this, AtteTodayShiftActivity.class);
                startActivity(intent);
            } else if (view.getId() == R.id.btn_atte_main_net_refresh) {
                // Switches the sheet back to loading and refetches the config.
                loadingLayout.setVisibility(View.VISIBLE);
                busyIcon.setVisibility(View.GONE);
                netLoadingText.setText(R.string.IDS_ATTENDANCE_NETTYPE_0002);
                netRefreshButton.setVisibility(View.GONE);
                fetchAttendanceConfig();
            } else if (view.getId() == R.id.tv_atte_right) {
                // Opens the track screen for the current page's day once binding is checked.
                if (timeEntries != null && currentPageIndex < timeEntries.size()) {
                    checkDeviceBinding(todayConfig, R.string.IDS_ATTENDANCE_DIALOG_00071, new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            long dayTime = timeEntries.get(currentPageIndex).parentRecordEntity.date_type == 1
                                    ? DateTimeUtil.addDays(AttendanceUtils.getElapsedMillis(getApplicationContext()), -1)
                                    : AttendanceUtils.getElapsedMillis(getApplicationContext());
                            Intent intent = new Intent(AttendanceMainPanelActivity.this, AtteTrackActivity.class);
                            intent.putExtra("dayTime", dayTime);
                            startActivity(intent);
                            return 0;
                        }
                    });
                }
            } else if (view.getId() == R.id.tv_atte_left) {
                finish();
            } else if (view.getId() != R.id.tv_atte_content && view.getId() == R.id.line_imageview_current) {
                if (!isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_NETTYPE_0001);
                    showErrorToast(R.string.IDS_ATTENDANCE_NETTYPE_0001);
                } else if (!TimeFormatter.isDebounced()
                        && checkEnterpriseEdition(R.string.IDS_AttendanceMainActivity_NotEnterpriseEdition_ForReportLine)) {
                    // Mode 0 refuses to stop when lastInterval is 3 and polling runs; otherwise it
                    // toggles.
                    if (autoLocateMode == 0) {
                        boolean isLine = TimeFormatter.isPollingServiceRunning(getApplicationContext());
                        if (AttendanceAlarmManager.lastInterval == 3 && isLine) {
                            showPrompt(false, R.string.IDS_Atte_NEWRULE_0018);
                        } else {
                            switchTrackReport(isLine);
                        }
                    } else if (autoLocateMode == 1) {
                        boolean isLine = TimeFormatter.isPollingServiceRunning(getApplicationContext());
                        if (!isLine) {
                            AttendanceAlarmManager.activeCount = 1;
                        }
                        if (attendanceController.isFullySigned(attendanceRecords)) {
                            switchTrackReport(isLine);
                        } else if (!attendanceController.hasSignIn(attendanceRecords)
                                && !attendanceController.hasSignOut(attendanceRecords)) {
                            switchTrackReport(isLine);
                        } else {
                            toggleAutoLine(isLine);
                        }
                    } else if (autoLocateMode == 2) {
                        boolean isLine = TimeFormatter.isPollingServiceRunning(getApplicationContext());
                        switchTrackReport(isLine);
                    }
                }
            }
        }
    }

    /**
     * Read by showIndicatorAndPages to start the clock loop only while visible.
     */
    private boolean isResumed = true;

    /**
     * Dismisses the shift dialog before pausing the map view.
     */
    @Override
    protected void onPause() {
        TimeFormatter.getInstance().dismissShiftDialog();
        isResumed = false;
        super.onPause();
        mapView.onPause();
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * MapView keeps its own state in the same bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Cleanup runs before super.onDestroy. Polls end, then statics and shared caches are cleared.
     * The bus is unregistered before handler messages are removed, then the map, location requests
     * and banner are released.
     */
    @Override
    protected void onDestroy() {
        if (gpsSubscription != null) {
            gpsSubscription.unsubscribe();
            gpsSubscription = null;
        }

        // Detaches the permission listener registered in onCreate.
        removeObserver(permissionHelper);

        TimeFormatter.getInstance().dismissShiftDialog();

        if (lastLocation != null) {
            lastLocation = null;
        }

        // Statics shared with other screens are cleared so they don't keep pointing at this
        // activity.
        if (AttendanceAlarmManager.callback != null) {
            AttendanceAlarmManager.callback = null;
        }

        AttendanceStats.reportSignClose();

        if (AttendanceUtils.requestParams != null) {
            AttendanceUtils.requestParams.clear();
        }
        if (AttendanceUtils.responseCache != null) {
            AttendanceUtils.responseCache.clear();
        }
        if (AttendanceUtils.extraHeaders != null) {
            AttendanceUtils.extraHeaders.clear();
        }

        // Stops the 10 s location-text timer if it has not fired.
        if (timeoutExecutor != null) {
            timeoutExecutor.remove(locationTimeoutTask);
            timeoutExecutor.shutdownNow();
        }

        TimeFormatter.lastActionTime = 0L;
        // Unregistered before the handler is emptied, so no new event can queue work after it.
        AttendanceEventPoster.getEventBus().unregister(this);
        if (AttendanceDialog.instance != null) {
            AttendanceDialog.instance = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (mapView != null) {
            mapView.onDestroy();
        }

        // The helper is destroyed and the requests under mapTypeKey are removed before the map is
        // cleared and nulled.
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        LocationManager2.getInstance().removeRequest(mapTypeKey);
        aMap.clear();
        aMap = null;
        adBannerView.release();
        super.onDestroy();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    /**
     * The banner loads only when screenHeight is over 960 px.
     */
    private void initAdsIfWide() {
        if (screenHeight > 960) {
            setupAdsListeners();
            loadAd();
        }
    }

    /**
     * A tap dispatches the ad's target URL as a deep link. Close and show slide the banner 60 dp
     * over 1 s.
     */
    private void setupAdsListeners() {
        adBannerView.setCloseEnable(true);
        adBannerView.setAutoClose(false);
        adBannerView.setOnAdClickListner(new BaseAdView.OnAdClickListener() {
            @Override
            public void onClick(int clickType, AdsModule result) {
                DeepLinkData linkData = new DeepLinkData(0);
                linkData.url = result.getTargetUrl();
                ActionDispatcher.getInstance().dispatch(linkData, getApplicationContext());
            }
        });
        adBannerView.setOnAdCloseListner(new BaseAdView.OnAdCloseListener() {
            @Override
            public void onAdClose(AdsModule result) {
                animateTranslationY(adBannerView, 1000L, DisplayUtil.dpToPx(getApplicationContext(), 60.0f), 0.0f);
            }
        });
        adBannerView.setOnAdShowListner(new BaseAdView.OnAdShowListener() {
            @Override
            public void onAdShow(AdsModule result) {
                animateTranslationY(adBannerView, 1000L, 0.0f, DisplayUtil.dpToPx(getApplicationContext(), 60.0f));
            }
        });
    }

    /**
     * Requests a 728×90 banner of types 1 and 3 for placement "10003". Then it fetches the ad
     * switch config if the service is there.
     */
    private void loadAd() {
        AdsRequest adRequest = AdsRequest.Builder.create(1, 1, "10003");
        adRequest.setSize(728, 90);
        adRequest.setTypes(new int[]{1, 3});
        try {
            adRequest.load(adBannerView, new AdsRequest.Callback() {
                @Override
                public void onStartFetch(BaseAdView view) {
                    AdsLogger.log("开始获取广告");
                }

                @Override
                public void onFetchSuccess(AdsModule result) {
                    AdsLogger.log("广告获取成功 " + result.getID());
                }

                @Override
                public void onFetchError(int code, Throwable error) {
                    AdsLogger.log("广告获取错误 " + error.getMessage());
                }

                @Override
                public void onResponse(String url, Map<String, List<String>> headerFields, int responseCode) {
                }

                @Override
                public void onStartDownload(BaseAdView view) {
                    AdsLogger.log("开始广告下载");
                }

                @Override
                public void onDownloadSuccess(AdsModule result) {
                    AdsLogger.log("广告下载成功 " + result.getAdsImage().getUrl() + "  " + result.getFilePath());
                }

                @Override
                public void onDownloadError(Throwable error) {
                    AdsLogger.log("广告下载错误 " + error.getMessage());
                }
            });
        } catch (Exception e) {
            // A load that throws hides the banner and logs the message.
            adBannerView.setVisibility(View.GONE);
            AdsLogger.error(e.getLocalizedMessage());
        }

        if (IxrarelService.getInstance() != null) {
            SwitchConfigHelper.fetchAndSave("ad", SwitchConfigHelper.getAdverCount(getApplicationContext()), getApplicationContext());
        }
    }

    /**
     * Animates translationY between the given values; a null view is skipped.
     */
    private void animateTranslationY(View view, long durationMillis, float fromVal, float toVal) {
        if (view != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", fromVal, toVal);
            anim.setDuration(durationMillis);
            anim.start();
        }
    }
}
