/*
 * Shows one day's attendance on an AMap 2D map. The event bus delivers a record set to
 * showAttendanceTrack, which draws a marker for each sign-in, sign-out and location report and a
 * polyline for each track segment. It also fills recordMaps, keyed by each marker's running
 * position. A marker click draws a circle and fills the card list with the records whose markers
 * fall inside it; card clicks open the detail or appeal screens, and appeal events patch the
 * cards. Views and the map are built in onCreate, before onCreateView hands back rootView, and
 * camera fitting waits for onMapLoaded.
 */
package com.ralmetro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.ralmetro.R;
import com.ralmetro.adapter.TrackListAdapter;
import com.ralmetro.dialog.AttendanceAlertDialog;
import com.ralmetro.model.ViewTag;
import com.ralmetro.ui.AtteTrackActivity;
import com.ralmetro.ui.AttendanceRecordsDetailActivity;
import com.ralmetro.ui.CommitAppeaActivity;
import com.ralmetro.ui.TeamMembersActivity;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceChangeEvent;
import com.ixrarel.attendance.model.AttendancePermissions;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance.model.TrackData;
import com.ixrarel.attendance.model.TrackPoint;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.apiframework.model.report.GetPermBody;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 考勤轨迹fragment
 */
public class AtteTrackMapFragment extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    MapView mapView;
    TextView bottomText;
    /**
     * Built once when the class loads, from the external storage path at that moment.
     */
    public static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Attendance_LOG" + "/log/points/";
    public static final LatLng xianCenter = new LatLng(34.341568, 108.940174);
    public static final LatLng zhengzhouCenter = new LatLng(34.7466, 113.625367);
    /**
     * Markers of the last drawn record set, in drawing order; rebuilt by each showAttendanceTrack
     * call and scanned by onMarkerClick to find markers inside the selection circle.
     */
    private List<Marker> markers;
    private AMap map = null;
    /**
     * Set only by onMapLoaded; while false, showAttendanceTrack skips the bounds-fit camera move
     * and relies on onMapLoaded to redraw currentData.
     */
    private boolean mapLoaded = false;
    /**
     * True once at least one marker or polyline point with non-zero coordinates was added in the
     * current draw.
     */
    private boolean hasTrack = false;
    /**
     * Static, so every instance of this fragment sees the last record set drawn; onMarkerClick
     * needs it to be non-null and reads its date, and updateAppealState patches appeal ids into
     * it.
     */
    private static AttendanceRecordSet attendanceData;
    /**
     * Last record set accepted by showAttendanceTrack, replayed by onMapLoaded when the map
     * finishes loading after data arrived.
     */
    private AttendanceRecordSet currentData = null;
    private View rootView;
    private ImageView askView;
    private RelativeLayout bottomLayout;
    private Button testButton, testButton2, testButton3;
    private PolylineOptions polylineOptions;
    private Polyline polyline;
    private JUIBaseCustomListView listView;
    /**
     * Static and public; holds the latest permission id string from either updateBottomVisibility
     * or the permission event.
     */
    public static String permissionIds;
    private int initialIndex = 0;
    private int counter = this.initialIndex;
    /**
     * recordMaps entry of the marker clicked last, null until the first click; together with
     * selectedKey it decides whether a click toggles or switches selection.
     */
    HashMap<String, String> selectedRecordMap;
    /**
     * Position key, as a string, of the marker clicked last; never reset, so clicking that marker
     * again after onResume still toggles the list.
     */
    private String selectedKey;
    // 存储标记的引用
    private ArrayList<Marker> markerCache = new ArrayList<>();
    private ArrayList<Marker> trackMarkers = new ArrayList<>();
    /**
     * Posts the delayed default-center camera move; its callbacks are removed in onDestroy so the
     * move cannot run after the map is destroyed.
     */
    Handler handler = new Handler();
    /**
     * Marker whose icon is currently the selected drawable; reset to the normal icon on stop, on
     * resume and when another marker is chosen.
     */
    private Marker selectedMarker;
    /**
     * Only one selection circle exists at a time: the previous one is removed before a new one is
     * added.
     */
    private Circle selectionCircle;
    private TrackListAdapter adapter;
    /**
     * Maps a marker's ViewTag position, as a string, to its shift_id (sign records only),
     * section_id and record_id.
     */
    private HashMap<String, HashMap<String, String>> recordMaps;

    /**
     * Builds the whole view tree here rather than in onCreateView, so the map view gets this
     * bundle in its own onCreate and rootView can be reused each time the view is recreated.
     */
    @Override
    public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Registered before any view exists, so an event posted between this line and initViews
      // would touch null views.
      registerEventBus();
      initViews(bundle);
      // Must follow initViews because it reads the map from mapView.
      initMap();
      updateBottomVisibility();
      setListeners();
    }

    @Override
    public void onMapLoaded() {
      // If data arrived before loading finished, it is redrawn now so the camera can be fitted to
      // its bounds.
      mapLoaded = true;
      if (currentData != null) {
        showAttendanceTrack(currentData);
      }
    }

    /**
     * 注册订阅接口
     */
    private void registerEventBus() {
      // 注册事件
      AttendanceEventPoster.getEventBus().register(this);
    }

    /**
     * 初始化UI
     */
    private void initViews(Bundle bundle) {
      // 加载fragment布局
      rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_atte_track_map,
              null);
      mapView = (MapView) rootView.findViewById(R.id.map_attendance_track);
      mapView.onCreate(bundle);
      bottomText = (TextView) rootView.findViewById(R.id.atte_track_map_bottom_tv);
      bottomLayout = (RelativeLayout) rootView.findViewById(R.id.atte_track_map_bottom_ll);
      testButton = (Button) rootView.findViewById(R.id.btn_atte_track_test);
      testButton2 = (Button) rootView.findViewById(R.id.btn_atte_track_test2);
      testButton3 = (Button) rootView.findViewById(R.id.btn_atte_track_test3);
      askView = (ImageView) rootView.findViewById(R.id.atte_track_map_ask);
      listView = (JUIBaseCustomListView) rootView.findViewById(R.id.atte_track_map_listview);
      listView.setCanRefreshable(false);
      listView.setCanLoadable(false);
      adapter = new TrackListAdapter(getActivity());
      listView.setAdapter(adapter);
    }

    /**
     * Registers this fragment as both load and marker-click listener; hides the zoom buttons.
     */
    private void initMap() {
      if (map == null) {
        map = mapView.getMap();
      }
      UiSettings uis = map.getUiSettings();
      uis.setZoomControlsEnabled(false);
      map.setOnMapLoadedListener(this);
      // 为所有标记注册点击事件
      map.setOnMarkerClickListener(this);
    }

    /**
     * Shows the bottom bar only when settings exist, a user id is set, that id equals currentToken
     * and the permission string returned by requestShiftSetting contains the attendance
     * permission. If the settings or the user id are null, the visibility is left unchanged.
     */
    public void updateBottomVisibility() {
      AttendanceManager manager = AttendanceUtils.settings;
      if (null != manager) {
        String _uid = AttendanceUtils.currentUserId;
        if (null != _uid) {
          GetPermBody body = new GetPermBody(_uid);
          if (_uid.equals(AttendanceUtils.currentToken)) {
            permissionIds = manager.requestShiftSetting(body);
            if (AttendancePermissions.containsAttendancePermission(permissionIds)) {
              bottomLayout.setVisibility(View.VISIBLE);
            } else {
              bottomLayout.setVisibility(View.GONE);
            }
          } else {
            bottomLayout.setVisibility(View.GONE);
          }
        }
      }
    }

    /**
     * 更新底部
     */
    @Subcriber(tag = "ad_uigetpermission", threadMode = ThreadMode.MainThread)
    public void onEvent(AttendancePermissions perms) {
      // Ignores failed responses and responses without permission ids, leaving the bottom bar as
      // it was.
      if (null != perms && perms.errorCode == 0 && perms.execStatus == 0) {
        if (perms.permission_ids != null) {
          permissionIds = perms.permission_ids;
          if (AttendancePermissions.containsAttendancePermission(permissionIds)) {
            bottomLayout.setVisibility(View.VISIBLE);
          } else {
            bottomLayout.setVisibility(View.GONE);
          }
        }
      }
    }

    /**
     * Reacts to an appeal-commit result by copying the record's stored version string into the
     * matching card's appeal field and refreshing the list.
     */
    @Subcriber(tag = "ad_uicommitappealInforesult", threadMode = ThreadMode.MainThread)
    public void onEvent(RecordQueryRequest result) {
      if (null != result && null != adapter && result.errorCode == 0 && result.execStatus == 0) {
        com.ralmetro.model.AttendanceRecord ra = adapter.findTrackById(result.RecordID);
        if (null != ra) {
          // A missing status is created first so the appeal value has somewhere to live.
          String str = AttendanceUtils.settings.getRecordVersion(result.RecordID);
          if (null == ra.status) {
            ra.status = new AbnormalInfo();
          }
          ra.status.abnormal_appeal = str;
          adapter.notifyDataSetChanged();
        }
      }
    }

    /**
     * 绑定事件监听
     */
    private void setListeners() {
      // Opens the team member list with request code 0.
      bottomText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();// 创建Intent对象
          intent.setClass(getActivity(), TeamMembersActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
          startActivityForResult(intent, 0);
        }
      });
      // Card callbacks: onTrackClick opens the record detail, onStateClick opens the appeal
      // screen.
      adapter.setClickListener(new TrackListAdapter.TrackClickListener() {
        @Override
        public void onTrackClick(int type, Object obj) {
          if (obj instanceof com.ralmetro.model.AttendanceRecord) {
            com.ralmetro.model.AttendanceRecord ra = (com.ralmetro.model.AttendanceRecord) obj;
            listView.setVisibility(View.GONE);
            // locationText was filled with the RecordID string by collectRecordItems and is parsed
            // back to an int here; count carries record_type (3 for location reports) and index
            // carries action.
            String idStr = ra.locationText;
            int status = ra.count;
            int action = ra.index;
            AttendanceRecordsDetailActivity.startForRecord(getActivity(), Integer.valueOf(idStr), status, action);
          }
        }

        @Override
        public void onStateClick(int type, Object obj) {
          // Looks the record up by its id (flags) and type (count) and copies the card's action
          // onto it before passing it on.
          com.ralmetro.model.AttendanceRecord ra = (com.ralmetro.model.AttendanceRecord) obj;
          listView.setVisibility(View.GONE);
          AttendanceRecord bean = (AttendanceRecord) AttendanceUtils.settings.getRecordByType(ra.flags, ra.count);
          bean.action = ra.index;
          // The appeal screen opens only when the activity holds a non-zero current time;
          // otherwise the click just hides the list.
          if (AtteTrackActivity.currentTime != 0L) {
            CommitAppeaActivity.start(getActivity(), bean, AtteTrackActivity.currentTime);
          }
        }
      });
      askView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new AttendanceAlertDialog().show(getFragmentManager(), "atteDialogFragment");
        }
      });
    }

    /**
     * rootView is reused across view recreations, so it is detached from any previous parent
     * first; adding a view that still has a parent would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (rootView != null) {
        if (rootView.getParent() != null) {
          ViewGroup parent = (ViewGroup) rootView.getParent();
          parent.removeView(rootView);
        }
      }
      return rootView;
    }

    /**
     * Receives a fetched record set on the main thread.
     */
    @Subcriber(tag = "ad_uifetchuserattendancerecords", threadMode = ThreadMode.MainThread)
    public void onEvent(AttendanceRecordSet recordSet) {
      // During a sync, a reply whose three lists are all empty only hides the progress bar and
      // leaves the map as drawn; any other reply goes to showAttendanceTrack, which clears the map
      // when the reply is failed or has no shifts.
      if (AttendanceUtils.isSyncing && recordSet != null && recordSet.attendance_record != null
              && recordSet.attendance_record.size() == 0
              && (recordSet.location_report_list == null || recordSet.location_report_list.size() == 0)
              && (recordSet.track_coordinate_list == null || recordSet.track_coordinate_list.size() == 0)) {
        // 数据为空时只关闭进度条
        AttendanceEventPoster.getEventBus().post("", "AD_UIRefreshProgressBar");
        return;
      }
      showAttendanceTrack(recordSet);
    }

    /**
     * 去掉重复的坐标点
     */
    public void removeDuplicateCoordinates(List<TrackPoint> list) {
      // Keeps the first occurrence of each exact latitude/longitude pair and removes later repeats
      // in place. For each i, j walks down from the end, so removals never shift an index still to
      // be visited. Example: A, B, A, C, B becomes A, B, C. Null entries are never removed. Cost
      // grows with the square of the list size.
      TrackPoint point1 = null;
      TrackPoint point2 = null;
      for (int i = 0; i < list.size() - 1; i++) {
        for (int j = list.size() - 1; j > i; j--) {
          point1 = list.get(j);
          point2 = list.get(i);
          if (point1 != null && point2 != null) {
            // Coordinates are compared with exact equality, so points differing only in the last
            // digit are both kept.
            if (point1.lat == point2.lat && point1.lon == point2.lon) {
              list.remove(j);
            }
          }
        }
      }
    }

    /**
     * Draws one record set. It accepts the set only when both status codes are 0 and it holds at
     * least one shift. It mutates that set: shifts with date_type 1 are removed, location reports
     * matched to a sign record are removed, and sign records get their timesection_id and action
     * set. Marker positions run from 1 across sign records first and then the remaining location
     * reports. Example: three sign records with coordinates take 1 to 3 and the first remaining
     * report takes 4.
     */
    private void showAttendanceTrack(AttendanceRecordSet recordSet) {
      if (recordSet != null && recordSet.execStatus == 0 && recordSet.errorCode == 0 && recordSet.attendance_record != null && recordSet.attendance_record.size() > 0) {
        DateUtils2.nowMillis();
        currentData = recordSet;
        // Reset per draw so the camera choice below reflects only this set.
        hasTrack = false;
        listView.setVisibility(View.GONE);
        attendanceData = recordSet;
        LatLngBounds bounds = null;
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // 先清除
        map.clear();
        // Marker and key tables are replaced together, so a key from an older draw never points
        // into the new one.
        recordMaps = new HashMap<String, HashMap<String, String>>();
        markers = new ArrayList<>();
        // 记录位置索引
        int index = 0;
        ArrayList<MarkerOptions> options = new ArrayList<>();
        // 合并真实记录
        ArrayList<Object> records = new ArrayList<>();
        // 移除 date_type 为 1 的班次
        if (recordSet.attendance_record != null && recordSet.attendance_record.size() > 0) {
          // Removing through the iterator avoids the ConcurrentModificationException a for-each
          // removal would throw.
          for (Iterator<ShiftEntity> it = recordSet.attendance_record.iterator(); it.hasNext(); ) {
            ShiftEntity current = it.next();
            if (current.date_type == 1) {
              it.remove();
            }
          }
        }
        // 按数据顺序添加标识
        if (recordSet.attendance_record != null && recordSet.attendance_record.size() > 0) {
          for (ShiftEntity shift : recordSet.attendance_record) {
            // The buffer is reused, so it is cleared before each shift; records are sorted per
            // shift, not across shifts.
            records.clear();
            // 合并签到签退记录
            for (TimeEntry current : shift.time_section_records) {
              if (current.sign_in_info != null) {
                // The section id is copied onto each sign record so it can later be stored in
                // recordMaps and matched by updateAppealState.
                current.sign_in_info.timesection_id = current.section_id;
                records.add(current.sign_in_info);
              }
              if (current.sign_out_info != null) {
                current.sign_out_info.timesection_id = current.section_id;
                records.add(current.sign_out_info);
              }
            }
            // 考勤记录排序
            Collections.sort(records, new TrackTimeComparator());
            // Only AttendanceRecord entries become markers; the index is advanced only when a
            // marker is actually added.
            for (int i = 0; i < records.size(); i++) {
              Object ll = records.get(i);
              if (ll instanceof AttendanceRecord) {
                AttendanceRecord ra = (AttendanceRecord) ll;
                if (recordSet.location_report_list != null && recordSet.location_report_list.size() > 0) {
                  for (Iterator<LocationReport> it = recordSet.location_report_list.iterator(); it.hasNext(); ) {
                    LocationReport report = it.next();
                    // A location report with the same stamp as this sign record is folded into it:
                    // action becomes 2 when record_type is 1 and 3 otherwise. The report is
                    // removed from the set so it gets no separate marker below.
                    if (ra.stamp == report.stamp) {
                      ra.action = ((ra.record_type) == 1 ? 2 : 3);
                      // 清除集合中的
                      it.remove();
                    }
                  }
                }
                if (ra.coordinate != null) {
                  // A zero latitude or longitude is treated as no fix and skipped without taking a
                  // position number.
                  if (ra.coordinate.latitude == 0 || ra.coordinate.longitude == 0) {
                    continue;
                  }
                  LatLng latlng = new LatLng(ra.coordinate.latitude, ra.coordinate.longitude);
                  ViewTag tag = new ViewTag();
                  tag.tag = ra;
                  index = index + 1;
                  tag.position = index;
                  addTrackMarker(markers, tag, latlng, options);
                  HashMap<String, String> hashMap = new HashMap<String, String>();
                  hashMap.put("shift_id", shift.shift_id);
                  hashMap.put("section_id", ra.timesection_id);
                  hashMap.put("record_id", String.valueOf(ra.RecordID));
                  // The same index goes into the ViewTag and into this key, which is how
                  // onMarkerClick finds the entry for a clicked marker.
                  recordMaps.put(String.valueOf(index), hashMap);
                  boundsBuilder.include(latlng);
                  hasTrack = true;
                }
              }
            }
          }
        }
        // 合并位置上报记录
        if (recordSet.location_report_list != null && recordSet.location_report_list.size() > 0) {
          // Reports left after the matching above get their own markers, continuing the numbering;
          // their entries carry no shift_id.
          for (LocationReport report : recordSet.location_report_list) {
            if (report.coordinate != null) {
              if (report.coordinate.latitude == 0 || report.coordinate.longitude == 0) {
                continue;
              }
              LatLng latlng = new LatLng(report.coordinate.latitude, report.coordinate.longitude);
              ViewTag tag = new ViewTag();
              tag.tag = report;
              index = index + 1;
              tag.position = index;
              addTrackMarker(markers, tag, latlng, options);
              HashMap<String, String> hashMap = new HashMap<String, String>();
              hashMap.put("section_id", report.timesection_id);
              hashMap.put("record_id", String.valueOf(report.RecordID));
              recordMaps.put(String.valueOf(index), hashMap);
              boundsBuilder.include(latlng);
              hasTrack = true;
            }
          }
        }
        // 轨迹坐标
        if (recordSet.track_coordinate_list != null && recordSet.track_coordinate_list.size() > 0) {
          // Segments are drawn in stamp order, one polyline each; a segment with no data draws
          // nothing.
          Collections.sort(recordSet.track_coordinate_list, new TrackTimeComparator());
          for (TrackData trackData : recordSet.track_coordinate_list) {
            // Stored in fields so the last added polyline and its options stay reachable.
            polylineOptions = new PolylineOptions();
            // 添加线的样式
            if (trackData.data.size() > 0) {
              // Duplicates are removed from the set's own point list, not from a copy.
              removeDuplicateCoordinates(trackData.data);
              for (TrackPoint point : trackData.data) {
                LatLng latLng = new LatLng(point.lat, point.lon);
                // Zero-coordinate points are skipped, so the line joins its neighbours directly.
                if (latLng.latitude == 0 || latLng.longitude == 0) {
                  continue;
                }
                polylineOptions.add(latLng);
                boundsBuilder.include(latLng);
                hasTrack = true;
              }
              // Width is 7 dp converted to pixels for the current screen density.
              polylineOptions.geodesic(true);
              polylineOptions.color(getActivity().getResources().getColor(R.color.color_atte_map_line));
              polylineOptions.width(DisplayUtil.dpToPx(getActivity(), 7.0F));
              polyline = map.addPolyline(polylineOptions);
            }
          }
        }
        // With any point drawn, the camera fits all markers and track points with 150 px padding;
        // otherwise it centers on a fixed default point at zoom 11.
        if (hasTrack) {
          bounds = boundsBuilder.build();
          // Before the map has loaded the fit is skipped; onMapLoaded redraws currentData and fits
          // then.
          if (bounds != null && mapLoaded) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
          }
        } else {
          // 如果没有数据就飞到北京
          final LatLng defaultCenter = new LatLng(39.904030, 116.407525);
          // The 100 ms delay lets the move run after the current layout pass rather than
          // immediately.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultCenter, 11.0F));
            }
          }, 100);
        }
      } else {
        // Failed or empty sets clear the map and center on the same default point without delay;
        // currentData and attendanceData keep their previous values.
        LatLng center = new LatLng(39.904030, 116.407525);
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 11.0F));
      }
      // 隐藏正在显示的进度条
      AttendanceEventPoster.getEventBus().post("", "AD_UIRefreshProgressBar");
    }

    @Override
    public void onStop() {
      // Leaves the selected marker drawn with the normal icon while the fragment is stopped.
      if (selectedMarker != null) {
        selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_normal));
      }
      super.onStop();
    }

    /**
     * Adds one non-draggable marker with the normal icon and attaches the ViewTag, which
     * onMarkerClick later reads. The options list is never filled here.
     */
    private void addTrackMarker(List<Marker> markers, ViewTag tag, LatLng location, ArrayList<MarkerOptions> options) {
      if (map == null) {
        map = mapView.getMap();
      }
      // 添加标记
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.position(location);
      markerOptions.draggable(false);
      markerOptions.icon(
              BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_normal));
      // Only the marker is stored in the list; its ViewTag travels with it through setObject.
      Marker marker = map.addMarker(markerOptions);
      marker.setObject(tag);
      markers.add(marker);
    }

    @Override
    public boolean onMarkerClick(Marker clickedMarker) {
      // 覆盖物点击的时候立即隐藏信息窗口
      clickedMarker.hideInfoWindow();
      // The circle's radius is the map's metres per pixel multiplied by the current zoom level
      // (the variable named mapRotateRad holds the zoom). Example: 10 m per pixel at zoom 15 gives
      // a 150 m radius, so the circle widens in ground distance as the view zooms out.
      LatLng center = clickedMarker.getPosition();
      CameraPosition position = map.getCameraPosition();
      float mapRotateRad = position.zoom;
      float f = map.getScalePerPixel();
      f = f * mapRotateRad;
      // 圈后半径显示区域
      CircleOptions circleOption = new CircleOptions();
      circleOption = circleOption.center(center).radius(f)
              .strokeColor(getResources().getColor(R.color.color_translate))
              .fillColor(getResources().getColor(R.color.color_translate)).strokeWidth(2f);
      // The circle is drawn in the translucent color and stays until the next marker click or map.clear().
      if (selectionCircle != null) {
        selectionCircle.remove();
      }
      final Circle circle = map.addCircle(circleOption);
      selectionCircle = circle;
      // Every marker added here carries a ViewTag; its position rebuilds the recordMaps key.
      String key = String.valueOf(((ViewTag) clickedMarker.getObject()).position);
      HashMap<String, String> selectedMap = recordMaps.get(key);
      if (attendanceData != null) {
        // A click on the marker already selected toggles the card list and sets the icon to match.
        // A click on another marker resets the old marker's icon, selects the new one and shows
        // the list.
        if (selectedRecordMap != null && key.equals(selectedKey)) {
          int visibility = listView.getVisibility();
          listView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
          clickedMarker.setIcon(
                  listView.getVisibility() == View.VISIBLE ? BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_select)
                          : BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_normal));
        } else {
          if (selectedRecordMap != null) {
            if (selectedMarker != null) {
              selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_normal));
            }
          }
          clickedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_select));
          listView.setVisibility(View.VISIBLE);
        }
        // 查找卡片
        List<com.ralmetro.model.AttendanceRecord> tempTracks = new ArrayList<>();
        // Cards are built for every marker whose position lies inside the new circle, including
        // the clicked marker, in the order the markers were drawn.
        Iterator<Marker> it = markers.iterator();
        while (it.hasNext()) {
          Marker _m = it.next();
          LatLng _l = _m.getPosition();
          ViewTag tag = (ViewTag) _m.getObject();
          int indexStr = tag.position;
          boolean visiable = tag.checked;
          // 只显示圆圈内的标识
          if (circle.contains(_l)) {
            collectRecordItems(tag.tag, tempTracks);
          }
        }
        // The list height follows the card count: 1 card gives 65 dp, 2 give 130 dp, more than 2
        // give 210 dp, and 0 leaves the height unchanged.
        if (listView.getVisibility() == android.view.View.VISIBLE) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
          if (tempTracks.size() == 2) {
            // 双卡
            params.height = DisplayUtil.dpToPx(getActivity(), 130);
          } else if (tempTracks.size() == 1) {
            params.height = DisplayUtil.dpToPx(getActivity(), 65);
          } else if (tempTracks.size() > 2) {
            params.height = DisplayUtil.dpToPx(getActivity(), 210);
          }
          listView.setLayoutParams(params);
        }
        // The adapter is refilled even when the list was just hidden, so the next show starts from
        // these cards.
        adapter.setTracks(tempTracks, attendanceData.date);
        // Selection state is stored only when attendanceData exists; otherwise the click draws the
        // circle and changes nothing else.
        selectedRecordMap = selectedMap;
        selectedMarker = clickedMarker;
        selectedKey = key;
      }
      // Returning false does not mark the click as consumed.
      return false;
    }

    /**
     * 化解考勤数据
     */
    private void collectRecordItems(Object trackItem, List<com.ralmetro.model.AttendanceRecord> tempTracks) {
      // Turns a sign record or a location report into one list card; any other type adds nothing.
      if (trackItem instanceof AttendanceRecord) {
        AttendanceRecord ra = (AttendanceRecord) trackItem;
        // Card fields carry values the click handlers read back: index holds the action, flags the
        // record id, count the record type, locationText the record id as text.
        com.ralmetro.model.AttendanceRecord r = new com.ralmetro.model.AttendanceRecord();
        r.item = ra;
        r.index = ra.action;
        r.flags = ra.RecordID;
        r.count = ra.record_type;
        r.title = TimeFormatter.formatTime(ra.stamp);
        // 签到签退
        r.subtitle = ra.record_type == 1 ? getActivity().getResources().getString(
                R.string.IDS_ATTENDANCE_TRACK_00003)
                : getActivity().getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00004);
        r.address = ra.location_description;
        r.timeText = ra.remark;
        r.locationText = String.valueOf(ra.RecordID);
        r.sizes = ra.attendance_type;
        // The fresh AbnormalInfo is replaced at once by the source's own object, so the card and
        // the source record share one abnormal status.
        if (ra.abnormal != null) {
          r.status = new AbnormalInfo();
          r.status = ra.abnormal;
          r.status.abnormal_appeal = ra.abnormal.abnormal_appeal;
        }
        tempTracks.add(r);
      } else if (trackItem instanceof LocationReport) {
        LocationReport ra = (LocationReport) trackItem;
        com.ralmetro.model.AttendanceRecord r = new com.ralmetro.model.AttendanceRecord();
        r.index = ra.action;
        r.flags = ra.RecordID;
        // Type 3 marks a location-report card, and that value is what onTrackClick passes as the
        // status.
        r.count = 3;
        r.title = TimeFormatter.formatTime(ra.stamp);
        r.subtitle = getActivity().getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00005);
        r.address = ra.location_description;
        r.timeText = ra.remark;
        r.locationText = String.valueOf(ra.RecordID);
        if (ra.abnormal != null) {
          r.status = new AbnormalInfo();
          r.status = ra.abnormal;
          r.status.abnormal_appeal = ra.abnormal.abnormal_appeal;
        }
        // A report with at least one image gets an enabled card; a null image list counts as zero
        // images.
        int count = (ra.image_list == null ? 0 : ra.image_list.size());
        if (count > 0) {
          r.enabled = true;
        }
        tempTracks.add(r);
      }
    }
    /**
     * Only change type 2 carrying an AttendanceRecord is handled; other change types are ignored.
     */
    @Subcriber(tag = "Change_UIDataChangeNotification", threadMode = ThreadMode.MainThread)
    public void onEvent(AttendanceChangeEvent change) {
      int type = change.change_type;
      if (2 == type) {
        if (null != change.dataObj && change.dataObj instanceof AttendanceRecord) {
          AttendanceRecord ra = (AttendanceRecord) change.dataObj;
          updateAppealState(ra);
        }
      }
    }

    /**
     * Copies the stored appeal id into the matching sign-in or sign-out record of attendanceData,
     * then shows that single record as the only card. It returns early when no set is drawn or no
     * appeal id is stored for the record.
     */
    public void updateAppealState(AttendanceRecord tag) {
      if (attendanceData == null || attendanceData.attendance_record == null) {
        return;
      }
      // 申诉id
      String appealId = AttendanceUtils.settings.getRecordVersion(tag.RecordID);
      if (TextUtils.isEmpty(appealId)) {
        return;
      }
      if (attendanceData != null && attendanceData.attendance_record != null) {
        String recordId = String.valueOf(tag.RecordID);
        // The label lets the first matching sign record end all three loops at once.
        shiftLoop:
        for (ShiftEntity shift : attendanceData.attendance_record) {
          if (shift.shift_id.equals(tag.Shift_id)) {
            for (TimeEntry section : shift.time_section_records) {
              if (section.section_id.equals(tag.timesection_id)) {
                // The record id is checked against the sign-in first and then the sign-out of the
                // matching section; a record without abnormal status is matched but not changed.
                if (section.sign_in_info != null && section.sign_in_info.record_id.equals(tag.record_id)) {
                  if (section.sign_in_info.abnormal != null) {
                    section.sign_in_info.abnormal.abnormal_appeal = appealId;
                  }
                  break shiftLoop;
                }
                if (section.sign_out_info != null && section.sign_out_info.record_id.equals(tag.record_id)) {
                  if (section.sign_out_info.abnormal != null) {
                    section.sign_out_info.abnormal.abnormal_appeal = appealId;
                  }
                  break shiftLoop;
                }
              }
            }
          }
        }
      }
      // The list is replaced by this one record's card, whatever cards the last marker click
      // showed.
      List<com.ralmetro.model.AttendanceRecord> tempTracks = new ArrayList<>();
      collectRecordItems(tag, tempTracks);
      // With one card the visible list is set to 65 dp, using the same size rule as onMarkerClick.
      if (listView.getVisibility() == android.view.View.VISIBLE) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (tempTracks.size() == 2) {
          // 双卡
          params.height = DisplayUtil.dpToPx(getActivity(), 130);
        } else if (tempTracks.size() == 1) {
          params.height = DisplayUtil.dpToPx(getActivity(), 65);
        } else if (tempTracks.size() > 2) {
          params.height = DisplayUtil.dpToPx(getActivity(), 210);
        }
        listView.setLayoutParams(params);
      }
      // Falls back to a date of 0 when no set is drawn.
      long time = attendanceData == null ? 0 : attendanceData.date;
      adapter.setTracks(tempTracks, time);
    }

    /**
     * Static description of onResume's execution, built once in the static block below and passed
     * to each join point.
     */
    private static JoinPoint.StaticPart joinPoint;

    private static void initJoinPoints() {
      Factory factory = new Factory("AtteTrackMapFragment.java",
              AtteTrackMapFragment.class);
      joinPoint = factory.makeSJP("method-execution",
              factory.makeMethodSig("1", "onResume", "com.ralmetro.ui.fragment.AtteTrackMapFragment", "",
                      "", "", "void"), 1006);
    }

    /*自动增加代码*/
    static {
      initJoinPoints();
    }

    /**
     * Resume steps handed to TrackManager: the fragment's super.onResume, the map view's resume,
     * then the selected marker's icon reset to normal when a selection exists.
     */
    static final void onResumeAdvice(AtteTrackMapFragment ajcTargetObject, JoinPoint ajc$thisJoinPoint) {
      // Goes through a helper because a static method cannot call super on the target object.
      ajcTargetObject.callSuperOnResume();
      ajcTargetObject.mapView.onResume();
      // 重置选中标记的图标
      if (ajcTargetObject.selectedRecordMap != null) {
        if (ajcTargetObject.selectedMarker != null) {
          ajcTargetObject.selectedMarker.setIcon(
                  BitmapDescriptorFactory.fromResource(R.drawable.btn_trail_location_normal));
        }
      }
    }

    /**
     * Creates a join point for this call and passes it to TrackManager.track, wrapped with this
     * fragment in a closure.
     */
    @Override
    public void onResume() {
      try {
        JoinPoint ajc$thisJoinPoint = Factory.makeJP(joinPoint, this, this);

        TrackManager.getInstance().track(new AtteTrackMapInvoker(
                new java.lang.Object[]{this, ajc$thisJoinPoint}
        ).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
        // Anything thrown is rethrown unchanged, including checked throwables onResume cannot
        // declare.
        throw sneakyThrow(throwable);
      }
    }

    /**
     * The map view is paused together with the fragment.
     */
    @Override
    public void onPause() {
      super.onPause();
      mapView.onPause();
    }

    /**
     * Saves the map view's state into the same bundle that onCreate later passes to
     * mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
      mapView.onSaveInstanceState(bundle);
    }

    /**
     * Unregisters first so no event reaches views being torn down, and drops pending handler posts
     * before the map view is destroyed.
     */
    @Override
    public void onDestroy() {
      AttendanceEventPoster.getEventBus().unregister(this);
      if (markerCache != null) {
        markerCache.clear();
      }
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
      }
      if (trackMarkers != null) {
        trackMarkers.clear();
      }
      if (mapView != null) {
        mapView.onDestroy();
      }
      if (recordMaps != null) {
        recordMaps.clear();
        recordMaps = null;
      }
      super.onDestroy();
    }

    // 不经声明地重新抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable leaves unchanged and the
      // caller's throw line never completes.
      throw (T) thrown;
    }

    /**
     * Orders sign records, location reports and track segments by stamp, ascending. Other types
     * count as stamp 0, and a null first argument always sorts before the second. Example: stamps
     * 900 and 300 compare as 1, so 300 comes first. Comparing instead of subtracting keeps large
     * long stamps from overflowing an int.
     */
    class TrackTimeComparator implements Comparator<Object> {
      @Override
      public int compare(Object m1, Object m2) {
        if (m1 == null) {
          return -1;
        }
        if (m2 == null) {
          return 1;
        }
        long time1 = 0;
        long time2 = 0;
        if (m1 instanceof AttendanceRecord) {
          time1 = ((AttendanceRecord) m1).stamp;
        }
        if (m2 instanceof AttendanceRecord) {
          time2 = ((AttendanceRecord) m2).stamp;
        }
        if (m1 instanceof LocationReport) {
          time1 = ((LocationReport) m1).stamp;
        }
        if (m2 instanceof LocationReport) {
          time2 = ((LocationReport) m2).stamp;
        }
        if (m1 instanceof TrackData) {
          time1 = ((TrackData) m1).stamp;
        }
        if (m2 instanceof TrackData) {
          time2 = ((TrackData) m2).stamp;
        }
        int result = 0;
        // 返回值
        result = time1 > time2 ? 1 : (time1 == time2 ? 0 : -1);
        return result;
      }
    }

    /**
     * Lets the static onResumeAdvice run Fragment.onResume on this instance.
     */
    private void callSuperOnResume() {
      super.onResume();
    }

}
