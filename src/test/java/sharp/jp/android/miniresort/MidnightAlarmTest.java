/*
 * Robolectric tests that boot completion, replacement of this package and data clearing each arm
 * exactly one exact RTC_WAKEUP alarm at the next local midnight. That alarm's PendingIntent
 * carries MyDateChangedReceiver's date-changed action. onlyAlarm checks each of these properties
 * on the single scheduled alarm. The last test fires it and checks that the receiver arms the next
 * one and ignores other actions.
 */
package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MidnightAlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private static long nextMidnight() {
		Calendar c = Calendar.getInstance();
		// Midnight today plus one day, with add rolling the month and year as needed; at 23:30 on
		// the 31st, this gives 00:00 on the 1st of the next month.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}

	private ScheduledAlarm onlyAlarm() {
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// An exact alarm has no delivery window.
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		assertEquals(nextMidnight(), alarm.triggerAtTime);
		// The saved Intent inside the PendingIntent carries the action that MyDateChangedReceiver
		// answers.
		assertEquals(MyDateChangedReceiver.getDateChangedAction(app), shadowOf(alarm.operation).getSavedIntent().getAction());
		return alarm;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so it is drained before alarms are checked.
		shadowOf(app.getMainLooper()).idle();
	}

	@Test
	public void bootCompletedSetsOneExactAlarmAtNextMidnight() {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		onlyAlarm();
	}

	@Test
	public void packageReplacedSetsItOnlyForThisPackage() {
		// Robolectric drops the manifest filter's data scheme, so the broadcast is handed over as the system does after matching.
		MyPackageReplacedReceiver receiver = new MyPackageReplacedReceiver();
		// Replacement of another package must arm nothing.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.example")));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
		onlyAlarm();
	}

	@Test
	public void dataClearedSetsIt() {
		broadcast(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED));
		onlyAlarm();
	}

	@Test
	public void dateChangedAlarmReadsNextTimeAndArmsTheNextOneAndAnotherActionDoesNothing() {
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString(LiveWallpaper.NEXT_TIME, "2026/12/31").commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ScheduledAlarm first = onlyAlarm();
		// Firing delivers the alarm's broadcast; after idling, exactly one alarm for the next
		// midnight is scheduled again.
		alarms.fireAlarm(first);
		shadowOf(app.getMainLooper()).idle();
		onlyAlarm();

		// Takes the pending alarm off the shadow's list, so the next check starts from an empty
		// list.
		alarms.getNextScheduledAlarm();
		new MyDateChangedReceiver().onReceive(app, new Intent("other.example.ACTION"));
		// A broadcast with any other action schedules nothing.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
