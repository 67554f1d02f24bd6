/*
 * A bindable service that receives location updates from creation onward and records a route once
 * it is started. onCreate wires a LocationRecorder into a RouteLocationCallback and starts a
 * LocationClient with it. onStartCommand makes the service foreground with an ongoing
 * notification, turns recording on and stamps the start time. Bound clients read the state through
 * getStatus, isRunning and getStartTime.
 */
package com.oracle.maps.tracker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.oracle.Expenses.R;

import java.util.Date;

import app.model.Expense;
import app.model.LocationRecorder;

import com.oracle.maps.locationservices.LocationClient;

public class LocationService extends Service {
    private RouteLocationCallback locationCallback;
    private LocationClient tracker;
    /**
     * Returned from onBind; it is constructed with a reference to this service.
     */
    private final IBinder binder = new LocationServiceBinder(this);
    private LocationRecorder trackerState;
    private Expense listener;
    private long startTime;
    /**
     * Set only by onStartCommand, so binding alone leaves it false even though updates already
     * flow.
     */
    private boolean running = false;

    private void createNotificationChannel(NotificationManager notificationManager) {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel("routeRecordingChannel",
                "Mileage Tracking", importance);
        notificationChannel.setDescription("This channel is used for recording the users route " +
                "when the mileage tracker is on.");
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private Notification buildNotification() {
        Context context = getApplicationContext();
        return new NotificationCompat.Builder(this, "routeRecordingChannel")
                .setContentTitle(context.getString(R.string.toolbar_title_mileage_tracker))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_tracker_notification)
                .build();
    }

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, LocationService.class);
    }

    public Expense getListener() {
        return listener;
    }

    /**
     * Returns the recorder's JSON; trackerState exists only after onCreate has run.
     */
    public String getStatus() {
        return trackerState.buildJson();
    }

    public Long getStartTime() {
        return startTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(Expense listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Updates begin as soon as the service is created, but the callback does not record until
        // onStartCommand enables it.
        trackerState = new LocationRecorder();
        locationCallback = new RouteLocationCallback(getApplicationContext(), trackerState);
        tracker = new LocationClient(getBaseContext(), locationCallback);
        tracker.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracker.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        NotificationChannel notificationChannel =
                notificationManager.getNotificationChannel("routeRecordingChannel");
        // The channel is created only when it is missing, and it must exist before a notification
        // naming it is posted.
        if (notificationChannel == null) {
            createNotificationChannel(notificationManager);
        }
        Notification notification = buildNotification();
        // Runs in the foreground with notification id 1 while tracking. START_NOT_STICKY means the
        // system does not recreate the service after killing it.
        startForeground(1, notification);
        locationCallback.setRecording(true);
        running = true;
        // Wall-clock milliseconds since the epoch, reset on every start command.
        startTime = new Date().getTime();
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
