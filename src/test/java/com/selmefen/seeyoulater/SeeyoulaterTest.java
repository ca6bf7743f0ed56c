/*
 * Most tests build a fresh Screen1, call one Seeyoulater method and then check up to three
 * results: the alarm the shadow alarm manager holds, the list Screen1 captured from AlarmSet, and
 * the notification posted once that alarm fires. The helpers fix the order the tests rely on.
 * onlyAlarm demands exactly one pending alarm, so a test cancels an earlier alarm before
 * scheduling another, unless reusing an id is meant to replace it. fire clears old notifications,
 * fires and idles the main looper before reading.
 */
package com.selmefen.seeyoulater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Looper;

import com.google.appinventor.components.runtime.util.YailList;
import com.selmefen.example.Screen1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Drives the component as the host does: through Screen1, its manifest's receivers and AlarmSet. */
@RunWith(RobolectricTestRunner.class)
public class SeeyoulaterTest {
  /**
   * One minute in milliseconds, the unit of triggerAtTime and interval; 20 * MINUTE is 1,200,000.
   */
  private static final long MINUTE = 60 * 1000;

  private Screen1 screen;
  private Seeyoulater seeyoulater;
  private AlarmManager alarmManager;
  private ShadowAlarmManager alarms;
  private NotificationManager notifications;

  @Before
  public void startScreen() {
    // setup() drives the activity through onCreate, which is where Screen1 builds the component
    // read on the next line.
    screen = Robolectric.buildActivity(Screen1.class).setup().get();
    seeyoulater = screen.seeyoulater;
    alarmManager = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
    alarms = shadowOf(alarmManager);
    notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private ScheduledAlarm onlyAlarm() {
    // This fails when a test left an earlier alarm pending, or when a schedule call added a second
    // alarm instead of replacing one.
    assertEquals(1, alarms.getScheduledAlarms().size());
    return alarms.peekNextScheduledAlarm();
  }

  /** Fires the alarm through the manifest's AlarmReceiver and returns the one notification posted. */
  private Notification fire(ScheduledAlarm alarm) {
    // Clearing first makes the size check below count only what this alarm posted, even in tests
    // that fire more than once.
    notifications.cancelAll();
    alarms.fireAlarm(alarm);
    shadowOf(Looper.getMainLooper()).idle();
    List<Notification> posted = shadowOf(notifications).getAllNotifications();
    assertEquals(1, posted.size());
    return posted.get(0);
  }

  /**
   * A local-time Calendar for an instant, so a trigger can be checked field by field.
   */
  private static Calendar at(long millis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return calendar;
  }

  private static void assertHourMinute(int hour, int minute, Calendar trigger) {
    assertEquals(hour, trigger.get(Calendar.HOUR_OF_DAY));
    assertEquals(minute, trigger.get(Calendar.MINUTE));
  }

  @Test
  public void executeOnceNotifiesAtTheDateAndOpensScreen1() {
    // The month is 1-based here: 5 comes back as Calendar.MAY below.
    seeyoulater.ExecuteOnce(2030, 5, 6, 7, 8, "T", "M", "s", 8);

    ScheduledAlarm alarm = onlyAlarm();
    assertEquals(AlarmManager.RTC, alarm.type);
    Calendar trigger = at(alarm.triggerAtTime);
    assertEquals(2030, trigger.get(Calendar.YEAR));
    assertEquals(Calendar.MAY, trigger.get(Calendar.MONTH));
    assertEquals(6, trigger.get(Calendar.DAY_OF_MONTH));
    assertHourMinute(7, 8, trigger);
    // Pins the AlarmSet list item by item: id 8 first, the date and time as passed from the third
    // item on, then title, message, start value and three booleans; the restart test feeds such
    // lists back in.
    assertEquals("[8, 1, 2030, 5, 6, 7, 8, 0, 0, T, M, s, true, false, false]", screen.alarmSet.toString());
    assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());

    Notification notification = fire(alarm);
    assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("M", notification.extras.getString(Notification.EXTRA_TEXT));
    // getSavedIntent recovers the Intent wrapped in the content PendingIntent, so its target class
    // and extras can be read.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("com.selmefen.example.Screen1", tap.getComponent().getClassName());
    assertEquals("s", tap.getStringExtra("APP_INVENTOR_START"));
  }

  @Test
  public void executeAfterDelayNotifiesOnceOrRepeats() {
    // Reading the clock before and after the call brackets the trigger: it must lie 20 minutes
    // past some instant inside that window.
    long before = System.currentTimeMillis();
    seeyoulater.ExecuteAfterDelay(20, false, "T", "M", "s", 1);
    ScheduledAlarm once = onlyAlarm();
    // An interval of 0 marks a one-time alarm; the repeating call below must carry its delay as
    // the interval instead.
    assertEquals(0, once.interval);
    assertTrue(once.triggerAtTime >= before + 20 * MINUTE);
    assertTrue(once.triggerAtTime <= System.currentTimeMillis() + 20 * MINUTE);

    alarmManager.cancel(once.operation);
    seeyoulater.ExecuteAfterDelay(30, true, "T", "M", "s", 1);
    ScheduledAlarm repeating = onlyAlarm();
    assertEquals(30 * MINUTE, repeating.interval);
    assertTrue(repeating.triggerAtTime >= before + 30 * MINUTE);
  }

  @Test
  public void executeFromStartTimeTakesTheNextHourMinuteAndRepeats() {
    long now = System.currentTimeMillis();
    // A wall time one minute in the past has already gone by today, so the alarm must land on its
    // next occurrence: later than now, but within 24 hours.
    Calendar passed = at(now - MINUTE);
    seeyoulater.ExecuteFromStartTime(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE), 20, true,
        "T", "M", "s", 2);

    ScheduledAlarm alarm = onlyAlarm();
    assertTrue(alarm.triggerAtTime > now);
    assertTrue(alarm.triggerAtTime <= now + 24 * 60 * MINUTE);
    assertHourMinute(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE), at(alarm.triggerAtTime));
    assertEquals(20 * MINUTE, alarm.interval);
    // The second AlarmSet item must match the 2 passed in as the last argument.
    assertEquals(2, screen.alarmSet.get(1));
  }

  @Test
  public void executeInFixedDayTakesTheNextWeekdayAndRepeatsWeekly() {
    // The weekday three days ahead gives a trigger date known in advance, so the day of year must
    // match.
    Calendar threeDaysOn = at(System.currentTimeMillis());
    threeDaysOn.add(Calendar.DATE, 3);
    int weekday = threeDaysOn.get(Calendar.DAY_OF_WEEK);
    seeyoulater.ExecuteInFixedDay(weekday, 10, 15, true, "T", "M", "s", 3);

    ScheduledAlarm alarm = onlyAlarm();
    Calendar trigger = at(alarm.triggerAtTime);
    assertEquals(threeDaysOn.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
    assertHourMinute(10, 15, trigger);
    assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
    assertEquals(3, screen.alarmSet.get(1));

    alarmManager.cancel(alarm.operation);
    long now = System.currentTimeMillis();
    // With the weekday and time of one minute ago, this week's slot has passed, so the trigger
    // must fall more than six days out.
    Calendar passed = at(now - MINUTE);
    seeyoulater.ExecuteInFixedDay(passed.get(Calendar.DAY_OF_WEEK), passed.get(Calendar.HOUR_OF_DAY),
        passed.get(Calendar.MINUTE), false, "T", "M", "s", 3);
    assertTrue(onlyAlarm().triggerAtTime > now + 6 * AlarmManager.INTERVAL_DAY);
  }

  @Test
  public void cancelAnEventReplacesTheAlarmByACancelNotice() {
    seeyoulater.ExecuteAfterDelay(20, false, "T", "M", "s", 5);
    // Cancelling still leaves one alarm scheduled; firing it shows a cancel notice carrying the id
    // instead of T and M.
    seeyoulater.CancelAnEvent(5);

    Notification notification = fire(onlyAlarm());
    assertEquals("Alarm Cancelled", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("id: 5", notification.extras.getString(Notification.EXTRA_TEXT));

    // The same id is used again without cancelling: onlyAlarm still sees one alarm, so the new one
    // replaced the notice and fires with the new title.
    seeyoulater.ExecuteAfterDelay(20, false, "T2", "M2", "s", 5);
    assertEquals("T2", fire(onlyAlarm()).extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void notifyAtRestartSwitchesTheBootReceiverThatNotifiesAfterBoot() {
    PackageManager packageManager = screen.getPackageManager();
    ComponentName bootReceiver = new ComponentName(screen, Seeyoulater.BootReceiver.class);
    seeyoulater.NotifyAtRestart(true);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        packageManager.getComponentEnabledSetting(bootReceiver));
    seeyoulater.NotifyAtRestart(false);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        packageManager.getComponentEnabledSetting(bootReceiver));

    // Simulates a device restart; idling lets the boot broadcast reach its receivers, after which
    // exactly one alarm is expected.
    screen.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    Notification notification = fire(onlyAlarm());
    assertEquals("My app notification service", notification.extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void restartAlarmSchedulesTheAlarmThatAlarmSetHandedOut() {
    // Keeps the list each scheduling method handed out, one per method, before all three alarms
    // are cancelled.
    List<YailList> handedOut = new ArrayList<>();
    seeyoulater.ExecuteOnce(2030, 5, 6, 7, 8, "T", "M", "s", 1);
    handedOut.add(screen.alarmSet);
    seeyoulater.ExecuteFromStartTime(9, 30, 20, true, "T", "M", "s", 2);
    handedOut.add(screen.alarmSet);
    seeyoulater.ExecuteInFixedDay(4, 10, 15, true, "T", "M", "s", 3);
    handedOut.add(screen.alarmSet);
    // Empties the alarm manager, so the three alarms counted at the end come only from
    // RestartAlarm.
    for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
      alarmManager.cancel(alarm.operation);
    }

    for (YailList list : handedOut) {
      seeyoulater.RestartAlarm(list);
      // RestartAlarm dispatches AlarmSet again, with a list equal to the one it was given.
      assertEquals(list, screen.alarmSet);
    }
    assertEquals(3, alarms.getScheduledAlarms().size());
  }

  @Test
  public void notificationSettingsReachTheNotification() {
    // These are set before scheduling; after firing, priority 1 shows as PRIORITY_MAX, visibility
    // 1 as VISIBILITY_SECRET, and style 2 as big text holding the message.
    seeyoulater.NotificationPriority(1);
    seeyoulater.NotificationVisibility(1);
    seeyoulater.SetStyle(2);
    seeyoulater.SetChannel("Other");
    seeyoulater.PersistentAlarm(true);
    seeyoulater.ShowToast(false);
    seeyoulater.ExecuteOnce(2030, 5, 6, 7, 8, "T", "A long message", "s", 8);

    ScheduledAlarm alarm = onlyAlarm();
    // PersistentAlarm(true) turns the alarm type from RTC into RTC_WAKEUP and makes the 14th
    // AlarmSet item true.
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    assertEquals(true, screen.alarmSet.get(13));
    // ShowToast(false) holds back the "Alarm set" toast that the first test expects.
    assertEquals(0, ShadowToast.shownToastCount());
    Notification notification = fire(alarm);
    assertEquals(Notification.PRIORITY_MAX, notification.priority);
    assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);
    assertEquals("A long message", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
    assertEquals("Other", notification.getChannelId());

    alarmManager.cancel(alarm.operation);
    // Sound is on without any call (the default notification sound above); switching it off leaves
    // the notification with no sound.
    seeyoulater.Sound(false);
    seeyoulater.ExecuteOnce(2030, 5, 6, 7, 8, "T", "M", "s", 9);
    assertNull(fire(onlyAlarm()).sound);
  }

  @Test
  public void delaysBelowTheMinimumAreRaisedToIt() {
    // Both repeating forms raise a 20-minute repeat to the 30-minute floor; the second call reuses
    // id 1, so it replaces the first alarm instead of adding one.
    seeyoulater.MinimumDelay(30);
    seeyoulater.ExecuteAfterDelay(20, true, "T", "M", "s", 1);
    assertEquals(30 * MINUTE, onlyAlarm().interval);
    seeyoulater.ExecuteFromStartTime(9, 30, 20, true, "T", "M", "s", 1);
    assertEquals(30 * MINUTE, onlyAlarm().interval);
  }

  @Test
  public void outOfRangeSettingsFallBackToTheirDefaults() {
    // Values just outside, 0 and 6 for priority and 0 and 4 for visibility, read back as 3; style
    // 0 and 3 read back as 1.
    for (int outOfRange : new int[] {0, 6}) {
      seeyoulater.NotificationPriority(outOfRange);
      assertEquals(3, seeyoulater.NotificationPriority());
    }
    for (int outOfRange : new int[] {0, 4}) {
      seeyoulater.NotificationVisibility(outOfRange);
      assertEquals(3, seeyoulater.NotificationVisibility());
    }
    seeyoulater.SetStyle(3);
    assertEquals(1, seeyoulater.SetStyle());
    seeyoulater.SetStyle(0);
    assertEquals(1, seeyoulater.SetStyle());

    // The fallbacks reach the notification: 3 for priority gives PRIORITY_DEFAULT and 3 for
    // visibility gives VISIBILITY_PUBLIC.
    seeyoulater.ExecuteOnce(2030, 5, 6, 7, 8, "T", "M", "s", 8);
    Notification notification = fire(onlyAlarm());
    assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
    assertEquals(Notification.PRIORITY_DEFAULT, notification.priority);
    assertEquals(Notification.VISIBILITY_PUBLIC, notification.visibility);
  }

  @Test
  public void restartAlarmOfAnUnknownTypeSchedulesNothing() {
    // With 9 as the second item, RestartAlarm schedules nothing and dispatches no AlarmSet, so
    // alarmSet stays null.
    seeyoulater.RestartAlarm(YailList.makeList(Arrays.asList(1, 9, 2030, 5, 6, 7, 8, 0, 0, "T", "M", "s",
        true, false, false)));
    assertEquals(0, alarms.getScheduledAlarms().size());
    assertNull(screen.alarmSet);
  }
}
