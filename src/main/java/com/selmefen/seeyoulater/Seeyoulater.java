/*
 * Schedules notifications for an App Inventor app through AlarmManager. The public blocks check
 * their input and pass it to the Set* schedulers. Each scheduler packs the title, message, start
 * value and the current component settings into a broadcast intent for AlarmReceiver, then
 * registers that intent under a PendingIntent keyed by idNumber. The date, weekday and start-time
 * schedulers also raise AlarmSet with a 15-item list that RestartAlarm can later replay.
 * AlarmReceiver turns each broadcast into a notification that opens Screen1. BootReceiver,
 * switched on or off through NotifyAtRestart, posts one generic notification after a reboot.
 */
package com.selmefen.seeyoulater;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesBroadcastReceivers;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.annotations.androidmanifest.ActionElement;
import com.google.appinventor.components.annotations.androidmanifest.IntentFilterElement;
import com.google.appinventor.components.annotations.androidmanifest.ReceiverElement;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@DesignerComponent(version = com.selmefen.seeyoulater.Seeyoulater.VERSION,
		description = "Program a notification to be sent after a delay, at a fixed time, with wake-up capability and different nuances (with after reboot capability)",
		category = ComponentCategory.EXTENSION,
		nonVisible = true,
		iconName = "aiwebres/shield.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames =  "android.permission.RECEIVE_BOOT_COMPLETED")

@UsesBroadcastReceivers(
		receivers = {
				@ReceiverElement(
						name = "com.selmefen.seeyoulater.Seeyoulater$AlarmReceiver"
				),
	
				@ReceiverElement(
					name = "com.selmefen.seeyoulater.Seeyoulater$BootReceiver",
					intentFilters = {
						@IntentFilterElement(
							actionElements = {
								@ActionElement(
									name = "android.intent.action.BOOT_COMPLETED"
								)
							}
						)
					}
	    		)
	    	})

public class Seeyoulater extends AndroidNonvisibleComponent implements Component {
	// Referenced by the DesignerComponent annotation as the component version, so it must stay a
	// compile-time constant.
	public static final int VERSION = 25;
	private ComponentContainer container;
	private Context context;
	private static final String LOG_TAG = "TizianoCM";
	// Both fields are overwritten by every scheduling call and only hold the manager and
	// PendingIntent of the most recent one; nothing reads them back later.
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
	// These settings are copied into the intent extras when an alarm is scheduled, so they must be
	// set before the scheduling block; changing them later does not touch alarms already
	// registered.
	private boolean wakeUp = false;
	private boolean showToast = true;
	private boolean sound = true;
	private int style = STYLE_DEFAULT;
	private String channel = CHANNEL_DEFAULT;
	private static final String TITLE_DEFAULT = "My app notification service";
	private static final String MESSAGE_DEFAULT = "This app request your attention, click to launch";
	private static final String STARTVALUE_DEFAULT = "Restart";
	private static final int DEFAULT_MIN_DELAY = 15;
	// Written as 0 into the dayWeek and delay slots of the AlarmSet list when a schedule has no
	// weekday or repeat delay.
	private static final int TODAY = 0;
	// These defaults are the 1-based codes used by the blocks, not Notification constants;
	// SetPriority and SetVisibility translate them when the intent is built.
	private static final int M_PRIORITY_DEFAULT = 3;
	private static final int M_VISIBILITY_DEFAULT = 3;
	private static final int STYLE_DEFAULT = 1;
	private static final String CHANNEL_DEFAULT = "MChannel";


	// Lower bound applied by ExecuteFromStartTime and ExecuteAfterDelay, and through
	// ExecuteFromStartTime also by a type 2 RestartAlarm.
	int minDelay = DEFAULT_MIN_DELAY;
	int priority = M_PRIORITY_DEFAULT;
	int visibility = M_VISIBILITY_DEFAULT;

	// Keeps the container's context because every scheduler and ReceiverBootEnabler needs it for
	// system services, PendingIntents and toasts.
	public Seeyoulater(ComponentContainer container) {
		super(container.$form());

		this.container = container;
		this.context = container.$context();

		Log.d(LOG_TAG, "Seeyoulater Created");

	}

	/**
	 * Schedules a single notification at the given date and time.
	 */

	public void SetTimeOnce(int startYear, int startMonth, int startDay, int ScheduledHour, int ScheduledMinute,
							String title, String message, String startValue, int idNumber){

		// Builds the AlarmReceiver intent, registers it for an exact date and time, reports the
		// alarm through AlarmSet as type 1, then optionally shows a toast.
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);

		/* prepare receiver */
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("sound", sound);
		intent.putExtra("startvalue", startValue);
		intent.putExtra("priority", SetPriority(priority));
		intent.putExtra("visibility", SetVisibility(visibility));
		intent.putExtra("ident", idNumber);
		intent.putExtra("style", style);
		intent.putExtra("channel", channel);

		// With the same idNumber and the same receiver class, getBroadcast returns the same
		// PendingIntent, so AlarmManager replaces any earlier alarm that used this id instead of
		// adding a second one.
		alarmIntent = PendingIntent.getBroadcast(context, idNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only year through minute are set, so seconds and milliseconds keep the current values. A
		// lenient Calendar rolls out-of-range fields over, for example month 13 becomes January of
		// the next year. A time already in the past is delivered by AlarmManager right away.
		calendar.set(startYear,startMonth-1,startDay,ScheduledHour,ScheduledMinute);

		//recall calendar.get(Calendar.MONTH) goes from 0 to 11, so -1 to start date

		/* RTC_WAKEUP wakes the device at alarm time, RTC delivers the alarm
		   only when the device is awake. */

		if(wakeUp) {
			// setExact asks for delivery at the exact millisecond instead of letting the system
			// batch the alarm.
			alarmMgr.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), alarmIntent);
		}
		else {
			alarmMgr.setExact(AlarmManager.RTC,calendar.getTimeInMillis(), alarmIntent);
		}

		// Type 1 stores the date fields; weekday and delay are 0 and repeat is false, which
		// matches what RestartAlarm reads for this type.
		SaveAlarmFile(1,startYear,startMonth,startDay,ScheduledHour,ScheduledMinute,TODAY,TODAY,false,
				wakeUp,sound, title, message, startValue, idNumber);

		if (showToast)
			Toast.makeText(context,"Alarm set",Toast.LENGTH_LONG).show();
	}


	/**
	 *  Sends a notification after a delay from now; with repeat=TRUE it keeps repeating
	 *  at that interval, with repeat=FALSE it is sent only once.
	 */

	public void SetFixedDelayAndRepeat(int MinutesToNextAlarm, boolean repeat, String title, String message, String startValue, int idNumber, boolean stop) {

		// Builds the same receiver intent as the other schedulers but counts the trigger from now;
		// CancelAlarm also uses this method, with a zero delay and stop set.
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);

		/* prepare receiver */
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("sound", sound);
		intent.putExtra("startvalue", startValue);
		intent.putExtra("priority", SetPriority(priority));
		intent.putExtra("visibility", SetVisibility(visibility));
		intent.putExtra("ident", idNumber);
		intent.putExtra("style", style);
		intent.putExtra("channel", channel);

		// FLAG_UPDATE_CURRENT overwrites the extras of the existing PendingIntent for this id. With
		// stop set, the replacement alarm then carries the "Alarm Cancelled" texts.
		alarmIntent = PendingIntent.getBroadcast(context, idNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Example: MinutesToNextAlarm 15 gives a first trigger at now + 60*1000*15 = now + 900000
		// ms.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		if(!repeat) {
			//Alarm sounds just one time
			// A one-shot delayed alarm always uses RTC and ignores the PersistentAlarm setting.
			alarmMgr.setExact(AlarmManager.RTC, calendar.getTimeInMillis() + 60*1000L*MinutesToNextAlarm, alarmIntent);
		}
		else {
			// The first trigger is after the delay, then roughly every MinutesToNextAlarm minutes.
			alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis() + 60*1000L*MinutesToNextAlarm,
					MinutesToNextAlarm * 60 * 1000L, alarmIntent);
		}

		// stop only chooses which toast text is shown; the alarm is scheduled the same way in both
		// cases.
		if (showToast) {
			if(stop)
				Toast.makeText(context, "Alarm cancelled", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, "Alarm set", Toast.LENGTH_LONG).show();
		}

	}


	public void SetTimeOnceADay(int dayOfWeek, int ScheduledHour, int ScheduledMinute, boolean repeat,
								String title, String message, String startValue, int idNumber) {

		// Schedules a notification on a given weekday and time, either once or weekly, then
		// reports it through AlarmSet as type 3.
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);

		/* prepare receiver */
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("sound", sound);
		intent.putExtra("startvalue", startValue);
		intent.putExtra("priority", SetPriority(priority));
		intent.putExtra("visibility", SetVisibility(visibility));
		intent.putExtra("ident", idNumber);
		intent.putExtra("style", style);
		intent.putExtra("channel", channel);

		alarmIntent = PendingIntent.getBroadcast(context, idNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The current instant is saved before the calendar is shifted, so the later check can tell
		// whether the chosen time is still ahead.
		long today = calendar.getTimeInMillis();
		int today_day_of_week = calendar.get(Calendar.DAY_OF_WEEK);

		if (today_day_of_week != dayOfWeek) {
			// Days forward to the target weekday, using Calendar numbering from 1 for Sunday to 7
			// for Saturday. Example: today Tuesday (3), target Saturday (7) gives (7-3+7)%7 = 4
			// days; today Friday (6), target Monday (2) gives (7-6+2)%7 = 3 days.
			int delta = (7 - today_day_of_week + dayOfWeek) % 7;
			calendar.add(Calendar.DAY_OF_YEAR, delta);
		}

		// Only hour and minute are replaced, so seconds and milliseconds keep the current values.
		// On the matching weekday with the time already passed, the trigger moves forward a week.
		calendar.set(Calendar.HOUR_OF_DAY, ScheduledHour);
		calendar.set(Calendar.MINUTE, ScheduledMinute);
		// Example: today is Monday at 10:00 and the request is Monday 09:00, so the computed time
		// is not after today and the trigger moves to next Monday at 09:00.
		if (calendar.getTimeInMillis() <= today)
			calendar.add(Calendar.DATE, 7);

		// Repeating alarms recur once a week on the chosen day
		if(repeat) {
			// The interval is seven days in milliseconds; setInexactRepeating lets the system
			// shift each delivery to batch it with other alarms.
			if(wakeUp){
				alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY * 7, alarmIntent);
			}
			else {
				alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY * 7, alarmIntent);
			}

			if(showToast)
				Toast.makeText(context, "Alarm set with daily interval", Toast.LENGTH_LONG).show();
		}
		else {
			// Unlike setExact, set lets the system defer delivery on API 19 and above.
			if(wakeUp)
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
			else
				alarmMgr.set(AlarmManager.RTC,calendar.getTimeInMillis(), alarmIntent);

			if(showToast)
				Toast.makeText(context, "Alarm set once ", Toast.LENGTH_LONG).show();
		}

		// Type 3 stores hour, minute, weekday and repeat; year, month and day are 0 because
		// RestartAlarm does not read them for this type.
		SaveAlarmFile(3,0,0,0,ScheduledHour,ScheduledMinute,dayOfWeek,TODAY,repeat,
				wakeUp,sound, title, message, startValue, idNumber);

	}

	/**
	 *  Sends a notification at a specific time of day, and with repeat=TRUE keeps repeating
	 *  it with the given delay, device must be powered.
	 */

	public void SetTimeStartAndRepeat(int ScheduledHour, int ScheduledMinute, int MinToNextAlarm,
									  boolean repeat,
									  String title, String message, String startValue, int idNumber) {
		// Schedules a notification at the next occurrence of a time of day, optionally repeating
		// every MinToNextAlarm minutes, then reports it through AlarmSet as type 2.
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);

		/* prepare receiver */
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("sound", sound);
		intent.putExtra("startvalue", startValue);
		intent.putExtra("priority", SetPriority(priority));
		intent.putExtra("visibility", SetVisibility(visibility));
		intent.putExtra("ident", idNumber);
		intent.putExtra("style", style);
		intent.putExtra("channel", channel);

		alarmIntent = PendingIntent.getBroadcast(context, idNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		// calNow holds the current instant and serves as the reference, while calendar is moved to
		// the scheduled hour and minute.
		Calendar calNow = (Calendar) calendar.clone();
		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.set(Calendar.HOUR_OF_DAY, ScheduledHour);
		calendar.set(Calendar.MINUTE, ScheduledMinute);

		// Example: at 14:30 a request for 09:00 compares as not later than now, so the first
		// trigger becomes tomorrow at 09:00; a request for 16:00 stays today.
		if(calendar.compareTo(calNow) <= 0){
			//Today Set time passed, count to tomorrow
			calendar.add(Calendar.DATE, 1);
		}

		if(repeat) {
			if(wakeUp){
				// MinToNextAlarm * 60 is computed in int before the multiplication by 1000L widens
				// it to long, so 30 minutes gives 1800000 ms.
				alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						MinToNextAlarm * 60 * 1000L, alarmIntent);
			}
			else {
				alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
						MinToNextAlarm * 60 * 1000L, alarmIntent);
			}

			if(showToast)
				Toast.makeText(context, "Alarm set", Toast.LENGTH_LONG).show();
		}
		else {
			if(wakeUp)
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
			else
				alarmMgr.set(AlarmManager.RTC,calendar.getTimeInMillis(), alarmIntent);

			if(showToast)
				Toast.makeText(context, "Alarm set", Toast.LENGTH_LONG).show();
		}

		// Year, month, day and dayWeek are written as 1; the type 2 branch of RestartAlarm reads
		// only hour, minute, delay, repeat, texts and id.
		SaveAlarmFile(2,1,1,1,ScheduledHour,ScheduledMinute,1,MinToNextAlarm,repeat,wakeUp,sound,
				title, message, startValue, idNumber);
	}


	// Schedules a one-shot alarm with zero delay under the same idNumber. Because the
	// PendingIntent matches, this replaces the pending alarm for that id, and the replacement
	// posts a notification with the "Alarm Cancelled" texts at once.
	public void CancelAlarm(int idNumber){
		SetFixedDelayAndRepeat(0, false, "Alarm Cancelled", "id: " + Integer.toString(idNumber), "",idNumber, true);
	}

	// Maps the 1 to 5 block code to a Notification priority constant; any other value leaves
	// PRIORITY_DEFAULT.
	public int SetPriority(int p) {

		int mPriority = Notification.PRIORITY_DEFAULT;
		switch (p) {
			case 1:
				mPriority = Notification.PRIORITY_MAX;
				break;
			case 2:
				mPriority = Notification.PRIORITY_HIGH;
				break;
			case 3:
				mPriority = Notification.PRIORITY_DEFAULT;
				break;
			case 4:
				mPriority = Notification.PRIORITY_LOW;
				break;
			case 5:
				mPriority = Notification.PRIORITY_MIN;
				break;

		}

		return mPriority;
	}

	// Maps the 1 to 3 block code to a Notification visibility constant; any other value leaves
	// VISIBILITY_PUBLIC.
	public int SetVisibility(int v) {

		int mVisibility = Notification.VISIBILITY_PUBLIC;
		switch (v) {
			case 1:
				mVisibility = Notification.VISIBILITY_SECRET;
				break;
			case 2:
				mVisibility = Notification.VISIBILITY_PRIVATE;
				break;
			case 3:
				mVisibility = Notification.VISIBILITY_PUBLIC;
				break;
		}

		return mVisibility;
	}

	// Packs one alarm into a list laid out as 0 id, 1 type, 2 year, 3 month, 4 day, 5 hour, 6
	// minute, 7 weekday, 8 delay, 9 title, 10 message, 11 start value, 12 sound, 13 wake-up, 14
	// repeat. RestartAlarm reads these positions, so the order must not change.
	public void SaveAlarmFile(int type, int year, int month, int day, int hour, int minute, int dayWeek, int delay,
							   boolean repeat, boolean wakeUp, boolean sound, String title, String msg,
							   String startVal, int id) {
		List alarm = new ArrayList(15);
		alarm.add(id);
		alarm.add(type);
		alarm.add(year);
		alarm.add(month);
		alarm.add(day);
		alarm.add(hour);
		alarm.add(minute);
		alarm.add(dayWeek);
		alarm.add(delay);
		alarm.add(title);
		alarm.add(msg);
		alarm.add(startVal);
		alarm.add(sound);
		alarm.add(wakeUp);
		alarm.add(repeat);

		// The list reaches the app only through the AlarmSet event; nothing is written to storage
		// here.
		AlarmSet(YailList.makeList(alarm));

	}

	// Turns the manifest BootReceiver on or off, which decides whether a generic notification
	// appears after the next reboot.
	public void NotifyAtBoot(boolean notifyAtRestart) {

		// Enable Boot Receiver with default texts
		ReceiverBootEnabler(notifyAtRestart, BootReceiver.class);
	}


	/**
	 * This handle the notification when alarm receive Broadcast.
	 */

	public static class  AlarmReceiver extends BroadcastReceiver {

		/**
		 * Runs for every alarm broadcast from the schedulers and from BootReceiver, reads the
		 * extras, and posts one notification that reopens the app.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String newData, newMessage, newTitle;
			boolean asound;
			int newPriority, newVisibility, mStyle;
			String mChannelId;

			newData = intent.getStringExtra("startvalue");
			newMessage = intent.getStringExtra("message");
			newTitle = intent.getStringExtra("title");
			// Missing extras fall back to these defaults, which is what a BootReceiver broadcast
			// relies on, since it sets only title, message and start value.
			asound = intent.getBooleanExtra("sound", true);
			newPriority = intent.getIntExtra("priority", Notification.PRIORITY_DEFAULT);
			newVisibility = intent.getIntExtra("visibility", Notification.VISIBILITY_PUBLIC);
			mStyle = intent.getIntExtra("style", STYLE_DEFAULT);
			mChannelId = intent.getStringExtra("channel");

			Intent myIntent = new Intent();

			String myApp = context.getPackageName();
			// The notification opens the package's Screen1 activity and hands over the start value
			// as the APP_INVENTOR_START extra.
			myIntent.setClassName(myApp, myApp +".Screen1");
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			myIntent.putExtra("APP_INVENTOR_START", newData);

			// Request code 0 and FLAG_UPDATE_CURRENT make every notification share one content
			// PendingIntent whose extras are replaced each time, so tapping any notification
			// delivers the most recently received start value.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notifyme;

			// prepare a new unique ID for notification
			int idNew = (int) (new Date().getTime() /1000 %Integer.MAX_VALUE);

			//load the app icon
			Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
			// The app icon is used as the large icon; the cast expects the launcher icon to load
			// as a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();

			// setAutoCancel removes the notification once it is tapped; priority and visibility
			// are the constants already translated when the alarm was scheduled.
			Notification.Builder noti = new Notification.Builder(context)
					.setContentTitle(newTitle)
					.setContentText(newMessage)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setLargeIcon(bitmap)
					.setPriority(newPriority)
					.setVisibility(newVisibility);


			// A style value other than 1 or 2 matches no case, so such notifications get neither
			// the BigText style nor the sound.
			switch (mStyle) {

				// BigTextStyle lets a long message expand beyond one row

				case 2:

					// There is no break after this case, so BigText style also falls into case 1
					// and gets the sound.
					noti.setStyle(new Notification.BigTextStyle()
							.bigText(newMessage));

				case 1:

					if(asound){
						noti.setSound(uri);
					}
					break;
			}


			// Channel ids exist only from Android O; any exception from setChannelId is ignored
			// and the notification is still built.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					noti.setChannelId(mChannelId);
				} catch(Exception e){}
			}

			notifyme = noti.build();
			// idNew is seconds since the epoch modulo Integer.MAX_VALUE, so two alarms firing
			// within the same second share an id and the later notification replaces the earlier
			// one.
			notificationManager.notify(idNew, notifyme);

		}
	}


	/**
	 * Receive Broadcast, run after device boot completing
	 */
	public static class BootReceiver extends BroadcastReceiver {

		/**
		 * Runs after BOOT_COMPLETED while the receiver is enabled, and asks AlarmReceiver for one
		 * notification with the default texts.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			Intent newintent = new Intent(context, AlarmReceiver.class);
			newintent.putExtra("title", TITLE_DEFAULT);
			newintent.putExtra("message", MESSAGE_DEFAULT);
			newintent.putExtra("startvalue", STARTVALUE_DEFAULT);

			// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, newintent, PendingIntent.FLAG_ONE_SHOT);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// The trigger time is the current instant, so the alarm is delivered immediately after
			// boot, waking the device if needed.
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmIntent);

		}
	}



	// Changes the enabled state of the given receiver in the package manager, where it persists
	// across restarts; DONT_KILL_APP keeps the running app alive while the state changes.
	public void ReceiverBootEnabler(boolean Enabled, Class mClass) {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		ComponentName compName = new ComponentName(context, mClass);
		int state;
		state = Enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		pm.setComponentEnabledSetting(compName,
				state, PackageManager.DONT_KILL_APP);

		if (showToast) {

			if(Enabled)
				Toast.makeText(context, "Alarm Enabled After Reboot", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Alarm Disabled After Reboot", Toast.LENGTH_SHORT).show();
		}
	}


	// Channel id copied into every alarm intent scheduled after this is set; AlarmReceiver applies
	// it only on Android O and above.
	@DesignerProperty(editorType = com.google.appinventor.components.common.PropertyTypeConstants.PROPERTY_TYPE_STRING, defaultValue = CHANNEL_DEFAULT)
	@SimpleProperty(category = PropertyCategory.BEHAVIOR)
	public void SetChannel(String channel) {

		this.channel = channel;
	}

	@SimpleProperty(description = "Channel of notification, if you want you can specify a different channel here for every notification")
	public String SetChannel() {

		return this.channel;
	}


	// Style code copied into later alarm intents; AlarmReceiver reads 1 as the plain one-row style
	// and 2 as BigText.
	@DesignerProperty(editorType = com.google.appinventor.components.common.PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER,
			defaultValue = "" + STYLE_DEFAULT)
	@SimpleProperty(category = PropertyCategory.BEHAVIOR)
	public void SetStyle(int style) {

		// Accepts 1 and 2; anything else falls back to STYLE_DEFAULT.
		if (style < 1 || style > 2) style = STYLE_DEFAULT;

		this.style = style;
	}

	@SimpleProperty(description = "Style of notification, where 1 is Simple Style with one row notification, 2 Long Text (BigText) Style, for longest text")
	public int SetStyle() {

		return this.style;
	}


	@DesignerProperty(editorType = com.google.appinventor.components.common.PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER,
			defaultValue = "" + M_PRIORITY_DEFAULT)
	@SimpleProperty(description = "Set the priority of notifications from 1 max priority to 5 min priority.Default is " + M_PRIORITY_DEFAULT)
	public void NotificationPriority(int priority) {

		// Example: a value of 7 is outside 1 to 5 and is stored as 3, the default priority.
		if (priority < 1 || priority > 5) priority = M_PRIORITY_DEFAULT;

		this.priority = priority;
	}

	@SimpleProperty(description = "Set the priority of notifications from 1 max priority to 5 min priority." )
	public int NotificationPriority() {

		return this.priority;
	}


	@DesignerProperty(editorType = com.google.appinventor.components.common.PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER,
			defaultValue = "" + M_VISIBILITY_DEFAULT)
	@SimpleProperty(description = "Set the visibility of notifications: 1 secret, 2 private, 3 public visibility." +
			"Default is " + M_VISIBILITY_DEFAULT)
	public void NotificationVisibility(int visibility) {

		// Example: a value of 0 is outside 1 to 3 and is stored as 3, which maps to public
		// visibility.
		if (visibility < 1 || visibility > 3) visibility = M_VISIBILITY_DEFAULT;

		this.visibility = visibility;
	}

	@SimpleProperty(description = "Set the visibility of notifications from 1 min visibility to 3 max visibility." +
			"Default is " + M_VISIBILITY_DEFAULT)
	public int NotificationVisibility() {

		return this.visibility;
	}


	@DesignerProperty(editorType = com.google.appinventor.components.common.PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER,
			defaultValue = "" + DEFAULT_MIN_DELAY)
	@SimpleProperty(description = "Set the minimum time delay for alarm repeating. " +
			"Default is " + Seeyoulater.DEFAULT_MIN_DELAY +" min."	)
	public void MinimumDelay(int minDelay) {
		// No range check is done here. Shorter delays are raised to this value.
		this.minDelay = minDelay;
	}

	@SimpleProperty(description = "Set the minimum time delay for alarm repeating. " +
			"Default is " + Seeyoulater.DEFAULT_MIN_DELAY +" min."	)
	public int MinimumDelay() {
		return this.minDelay;
	}

	// Copied into later alarm intents as the sound extra; AlarmReceiver plays the default
	// notification sound only for styles 1 and 2.
	@SimpleProperty(description = "Set TRUE if your alarm should sound or FALSE if should not. Default is FALSE")
	public void Sound(boolean sound) {
		this.sound = sound;
	}

	@SimpleProperty(description = "Return TRUE if your alarm should sound or FALSE if should not. Default is FALSE")
	public boolean Sound() {
		return sound;
	}

	// Chooses RTC_WAKEUP over RTC in the date, weekday and start-time schedulers; the delay
	// scheduler uses RTC whatever this is set to.
	@SimpleProperty(description = "Set TRUE if your alarm should wake-up your device or FALSE if should not. " +
			"Default is FALSE")
	public void PersistentAlarm(boolean wakeUp) {
		this.wakeUp = wakeUp;
	}

	@SimpleProperty(description = "Return TRUE if your alarm should wake-up your device or FALSE if should not." +
			" Default is FALSE")
	public boolean PersistentAlarm() {
		return wakeUp;
	}

	// Controls the toasts of the schedulers, the cancel path and ReceiverBootEnabler.
	@SimpleProperty(description = "Set TRUE if you want a toast message showing Alarm status after setting/unsetting " +
			"FALSE if you do not. Default is TRUE")
	public void ShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	@SimpleProperty(description = "Set TRUE if you want a toast message showing Alarm status after setting/unsetting " +
			"FALSE if should not. Default is TRUE")
	public boolean ShowToast() {
		return showToast;
	}


	/**
	 * This method can start an activity at a certain time and can repeat it,  the device must be powered.
	 * If repeat is FALSE the alarm is triggered once else it will repeat after minutesToNextAlarm
	 */

	@SimpleFunction(description = " Can start an activity at a certain time and can repeat it,  the device " +
			"must be powered. If repeat is FALSE the alarm is triggered once else it will repeat after " +
			"minutesToNextAlarm")
	public void ExecuteFromStartTime(int startHour, int startMinute, int minutesToNextAlarm, boolean repeat,
									   String title, String message, String startValue, int idNumber) {

		/* Delays below the minimum are raised to the minimum */
		if ( minutesToNextAlarm < minDelay)
			minutesToNextAlarm = minDelay;

		// Example: with minDelay 15, a request for 5 minutes is raised to 15 before it reaches the
		// scheduler, while 30 passes through unchanged.
		SetTimeStartAndRepeat(startHour, startMinute, minutesToNextAlarm, repeat, title, message, startValue, idNumber);

	}


	/**
	 * This method can start an activity  at certain day of the week and can repeat it,  the device must be powered
	 */

	@SimpleFunction(description = " Can start an activity  at certain day of the week and can repeat it, " +
			" the device must be powered. Set 1 for SUNDAY, 2 for MONDAY, etc., default value is today ")
	public void ExecuteInFixedDay(int dayOfWeek, int startHour, int startMinute, boolean repeat,
									String title, String message, String startValue, int idNumber) {

		// The weekday follows Calendar numbering, 1 for Sunday to 7 for Saturday; minDelay plays
		// no part because the repeat interval is fixed at one week.
		SetTimeOnceADay(dayOfWeek, startHour, startMinute, repeat, title, message, startValue, idNumber);

	}


	/**
	 * This method can start an activity at a certain date, the device must be powered.
	 */

	@SimpleFunction(description = " Can start an activity at a certain date, the device must be powered. ")
	public void ExecuteOnce(int startYear, int startMonth, int startDay,
							int startHour, int startMinute, String title, String message,
							String startValue, int idNumber) {

		// startMonth is 1-based here; SetTimeOnce subtracts one for Calendar.
		SetTimeOnce(startYear, startMonth, startDay, startHour, startMinute, title, message, startValue, idNumber);

	}

	/**
	 * This method can start an activity after a certain delay and can repeat it,  the device must be powered.
	 */

	@SimpleFunction(description = " Can start an activity after a certain delay and can repeat it,  " +
			" the device must be powered. ")
	public void ExecuteAfterDelay(int minutesToNextAlarm, boolean repeat, String title, String message,
								  String startValue, int idNumber) {

		/* Delays below the minimum are raised to the minimum */
		if (minutesToNextAlarm < minDelay)
			minutesToNextAlarm = minDelay;

		// stop is false, which selects the "Alarm set" toast.
		SetFixedDelayAndRepeat(minutesToNextAlarm, repeat, title, message, startValue, idNumber, false);

	}


	/**
	 * This method can cancel an pending alarm
	 */

	@SimpleFunction(description = "Cancel a pending alarm with idNumber")
	public void CancelAnEvent(int idNumber){

		// Cancels by replacing the pending alarm for this id, as described at CancelAlarm.
		CancelAlarm(idNumber);
	}

	@SimpleFunction(description = "Send a generic notification after the device booting")
	public void NotifyAtRestart(boolean notify){
		// Enables or disables the boot notification receiver.
		NotifyAtBoot(notify);
	}


	/**
	 * This event retrieve a list with an alarm data, which can be saved and reused later
	 */

	@SimpleEvent(description = "Retrieve a list with an alarm data, which can be saved and reused later")
	public void AlarmSet(YailList setAlarm){
		// Raises the AlarmSet block with the saved alarm list so the app can store it and pass it
		// to RestartAlarm later.
		EventDispatcher.dispatchEvent(this, "AlarmSet", setAlarm);

	}

	/**
	 * This method can restart an alarm retrieved with AlarmSet
	 */

	@SimpleFunction(description = "Restart a alarm retrieved with AlarmSet")
	public void RestartAlarm(YailList resetAlarm){
		// Replays a list produced by SaveAlarmFile. Sound, wake-up, style, channel, priority and
		// visibility come from the component's current settings, not from positions 12 and 13 of
		// the list.
		String[] al;
		al = resetAlarm.toStringArray();

		// Integer.valueOf throws NumberFormatException for non-numeric text, and a type other than
		// 1, 2 or 3 matches no case and schedules nothing.
		int typeOfAlarm = Integer.valueOf(al[1]);

		switch (typeOfAlarm) {		//type

			// Type 1 reads year, month, day, hour and minute from positions 2 to 6 and passes the
			// month as stored, still 1-based.
			case 1:
				SetTimeOnce(Integer.valueOf(al[2]), Integer.valueOf(al[3]), Integer.valueOf(al[4]), Integer.valueOf(al[5]),
						Integer.valueOf(al[6]), al[9], al[10], al[11], Integer.valueOf(al[0]));
				break;

			case 2:
				// Type 2 goes through ExecuteFromStartTime, so the stored delay is raised to
				// minDelay again; Boolean.valueOf is true only for the text "true" in any letter
				// case.
				ExecuteFromStartTime(Integer.valueOf(al[5]), Integer.valueOf(al[6]), Integer.valueOf(al[8]),
						Boolean.valueOf(al[14]), al[9], al[10], al[11], Integer.valueOf(al[0]));
				break;

			case 3:
				// Type 3 reads the weekday from position 7 and the repeat flag from position 14.
				SetTimeOnceADay(Integer.valueOf(al[7]), Integer.valueOf(al[5]), Integer.valueOf(al[6]),
						Boolean.valueOf(al[14]), al[9], al[10], al[11], Integer.valueOf(al[0]));
				break;
		}
	}
}
