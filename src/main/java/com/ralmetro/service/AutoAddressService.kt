package com.ralmetro.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.b.ac

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.ralmetro.util.DateTimeUtil
import com.ralmetro.util.TimeFormatter
import com.ixrarel.attendance.model.RecordUpdateRequest
import com.ixrarel.attendance2.AttendanceAlarmManager
import com.ixrarel.attendance2.AttendanceEventPoster
import com.ixrarel.attendance2.AttendancePrefs
import com.ixrarel.attendance2.AttendanceUtils
import com.ixrarel.mobile.android.config.MapConfig
import com.ixrarel.mobile.android.util.log.Logger
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo
import com.ixrarel.mobile.apiframework.model.report.AttRecordAddress
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody
import com.ixrarel.mobile.apiframework.model.report.ReportArriveParm

import control.annotation.Subcriber

import eb.eventbus.ThreadMode

import java.util.Date

class AutoAddressService() : Service() {
    private var wakeLock: PowerManager.WakeLock? = null
    private var longitude = 0.0
    private var latitude = 0.0
    private var lastReportTime: Long = 0
    private var address: String = ""

    private var locationClient: AMapLocationClient? = null


    override fun onBind(intent: Intent): IBinder? {
        return null
    }


    public override fun onCreate() {
        Logger.log("[LocationReoportService] onCreate service")
        AttendanceEventPoster.getEventBus().register(this)
        acquireWakeLock()
        AttendanceUtils.resolveAutoStop(this)
        // On Android O and later a started background service must go to the foreground, so a
        // minimum-importance channel and notification are created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel("IxrarelAttendanceService", "IxrarelAttendanceService", NotificationManager.IMPORTANCE_MIN)
            notificationChannel.setBypassDnd(true) //可绕过，打断勿扰模式
            notificationManager.createNotificationChannel(notificationChannel)
            val builder = ac.b_2(this, "IxrarelAttendanceService")
            builder.c(-2)
            builder.c(true)
            builder.a(System.currentTimeMillis())
            val notification = builder.a()
            // The same id 100 is reused, so the service shows a single notification.
            startForeground(100, notification)
        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val timeInteral = intent.getIntExtra("time_interval", 1200)
            val now = Date(System.currentTimeMillis()).time
            Logger.log("[LocationReoportService] onStartCommand: $timeInteral")
            // The first start only records the time and does not locate, so the first fix waits
            // for a later start.
            if (lastReportTime == 0L) {
                Logger.log("[LocationReoportService] onStartCommand: First time")
                lastReportTime = now
            } else if ((now - lastReportTime) / 1000 > timeInteral / 2) {
                //距上次定位超过间隔的一半才重新定位
                lastReportTime = now
                this.startLocating()
            } else {
                Logger.log("[LocationReoportService] onStartCommand: " + (now - lastReportTime).toString())
            }
            // A null intent is taken as a system restart and gets the compatibility return.
            return Service.START_STICKY
        }
        return Service.START_STICKY_COMPATIBILITY
    }

    private fun startLocating() {
        Logger.log("[LocationReoportService] geocoderSearch starting")
        // The old client is stopped before a new one replaces it, so only one listener delivers
        // fixes.
        if (locationClient != null) {
            locationClient!!.stopLocation()
        }
        locationClient = AMapLocationClient(this)
        locationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    if (amapLocation.errorCode == 0) {
                        //解析定位结果
                        Logger.log("[LocationReoportService] geocoderSearch result: " + amapLocation.address + " LAT = " + amapLocation.latitude.toString() + " LON = " + amapLocation.longitude.toString())
                        val distance = AMapUtils.calculateLineDistance(LatLng(latitude, longitude), LatLng(amapLocation.latitude, amapLocation.longitude))
                        // Stored coordinates move only when the new fix is over 35 m away or none
                        // is stored yet, so small drift reports the same point and address again.
                        if (latitude == 0.0 || longitude == 0.0 || distance > 35.0f) {
                            latitude = amapLocation.latitude
                            longitude = amapLocation.longitude
                            address = amapLocation.address
                        }
                        // A report goes out on every successful fix, even when the stored point
                        // did not change.
                        reportLocation(longitude, latitude, address)
                    } else {
                        //ErrCode是错误码，errInfo是错误信息
                        Logger.log("[LocationReoportService] location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
                    }
                }
            }
        })

        //初始化定位参数
        val locationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置只定位一次
        locationOption.setOnceLocation(true)
        //单次定位时获取最新的定位结果
        locationOption.setOnceLocationLatest(true)
        //返回逆地址编码信息
        locationOption.isNeedAddress = true
        //不允许模拟位置
        locationOption.isMockEnable = false
        //关闭缓存定位
        locationOption.isLocationCacheEnable = false
        //给定位客户端对象设置定位参数
        locationClient?.setLocationOption(locationOption)
        //启动定位
        locationClient?.startLocation()
    }

    private fun reportLocation(longitude: Double, latitude: Double, addr: String) {
        // Each call builds a fresh body with its own address object, so later fixes never change a
        // report already queued.
        val pram = ReportArriveBody(4, "", "")
        val time = AttendanceUtils.getElapsedMillis(applicationContext)
        pram.info = AttGeoInfo(longitude, latitude, 0.0, time)
        val address = AttRecordAddress()
        address.text = addr
        pram.address = address

        pram.imageList = null
        // The remark is set only outside release builds.
        if (!MapConfig.getInstance().isRelease) {
            pram.remark = "Auto report"
        }
        // The settings null check comes first, and shouldReport may stop the service as a side
        // effect.
        if (AttendanceUtils.settings != null && shouldReport()) {
            Logger.log("[LocationReoportService] [Report start] $pram")
            AttendanceUtils.settings.sendObjectRequest(pram, "autoReportId", ReportArriveParm(0, pram))
        }
    }

    public override fun onDestroy() {
        Logger.log("[LocationReoportService] onDestroy")

        locationClient?.stopLocation()
        releaseWakeLock()
        // The foreground state is dropped only where onCreate entered it, and the notification is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        super.onDestroy()
    }

    private fun acquireWakeLock() {
        // Any held lock is released first; the lock is then recreated only when the field is null.
        if (wakeLock != null) {
            wakeLock!!.release()
        }
        if (wakeLock == null) {
            val pm = getSystemService(Service.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "PostLocationService")
            wakeLock?.acquire()
        }
    }

    private fun releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock!!.release()
        }
        // The field is cleared so a later acquire builds a new lock.
        wakeLock = null
    }


    @Subcriber(tag = "ad_uireportarrive", threadMode = ThreadMode.MainThread)
    fun onEvent(event: RecordUpdateRequest?) {
        val param = event?.inParam
        val reportArriveParm = if (param is ReportArriveParm) param else null
        // Error code 180015 counts as success along with 0, so it is never retried.
        if (event != null && event.execStatus == 0 &&
            (event.errorCode == 0 || event.errorCode == 180015)
        ) {
            if (reportArriveParm != null) {
                Logger.log("[LocationReoportService] Report succeeded: " + reportArriveParm.reportBody.toString())
            } else {
                Logger.log("[LocationReoportService] Report succeeded: ")
            }
        } else if (reportArriveParm != null) {
            //失败时最多重试两次
            if (reportArriveParm.reportID < 2) {
                Logger.log("[LocationReoportService] Report failed and retry: " + reportArriveParm.reportBody.toString())
                val parm = ReportArriveParm(reportArriveParm.reportID + 1, reportArriveParm.reportBody)
                AttendanceUtils.settings.sendObjectRequest(reportArriveParm.reportBody, "autoReportId", parm)
            } else {
                Logger.log("[LocationReoportService] Report failed: " + reportArriveParm.reportBody.toString())
            }
        }
    }

    fun shouldReport(): Boolean {
        val autoStart = AttendancePrefs.getAutoStartTime(this)
        // Stopping needs an auto start time, the current time at or past it, and one more day
        // elapsed since it.
        if (autoStart != 0L && AttendanceUtils.getElapsedMillis(this) >= autoStart && AttendanceUtils.getElapsedMillis(applicationContext) >= DateTimeUtil.addDays(autoStart, 1)) {
            Logger.log("[LocationReoportService]  大于第二天的23：55  停止")
            stop(this)
            return false
        }
        return true
    }

    companion object launcher {
        fun start(context: Context, timeInterval: Int, manual: Boolean) {
            var timeInterval = timeInterval
            Logger.log("[LocationReoportService] Starting service ...")
            // A zero or negative interval falls back to 1200, the same default onStartCommand
            // uses.
            if (timeInterval <= 0) {
                timeInterval = 1200
            }
            AttendanceAlarmManager.startAutoAddressService(context, timeInterval, AutoAddressService::class.java, "com.ralmetro.service.AutoAddressService", manual)
        }

        fun stop(context: Context) {
            Logger.log("[LocationReoportService]  Stopping service ...")
            AttendanceAlarmManager.stopAutoAddressService(context, AutoAddressService::class.java, "com.ralmetro.service.AutoAddressService")
        }

        fun isRunning(context: Context): Boolean {
            return TimeFormatter.isServiceRunning(context, "com.ralmetro.service.AutoAddressService")
        }
    }
}
