/*
 * A one-shot Robolectric run that works without assertions: the scheduling call makes Screen1's
 * dispatchEvent store the AlarmSet list in screen.alarmSet, the shadow alarm manager then delivers
 * the pending alarm, and the shadow notification manager is read only after the main looper has
 * run.
 */
package com.selmefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Starts Screen1 under Robolectric, schedules a notification for tomorrow through the component,
 * fires the alarm and prints what the app got: the AlarmSet list and the posted notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
  @Test
  public void run() {
    Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DATE, 1);
    // Calendar.MONTH counts from 0, so the +1 hands over the 1-based month the component takes; a
    // tomorrow in June (MONTH 5) is passed as 6.
    screen.seeyoulater.ExecuteOnce(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
        tomorrow.get(Calendar.DAY_OF_MONTH), 9, 30, "See you later", "Time to come back", "fromAlarm", 1);
    System.out.println("AlarmSet: " + screen.alarmSet);

    ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    // Receivers run on the main looper, so the notification exists only after idling it; without
    // this, get(0) below would find an empty list.
    shadowOf(Looper.getMainLooper()).idle();
    Notification posted = shadowOf((NotificationManager) screen.getSystemService(
        Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    System.out.println("Notification: " + posted.extras.getString(Notification.EXTRA_TITLE)
        + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
  }
}
