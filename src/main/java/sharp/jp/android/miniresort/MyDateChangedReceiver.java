/*
 * Keeps an alarm firing at each local midnight. registerDateChangeReceiver cancels any earlier
 * alarm and sets a wake-up alarm for the next midnight. Each delivery runs onDateChanged and then
 * sets the following alarm, so the chain advances one day at a time. Setting and cancelling use
 * the same package-scoped action and request code, so both refer to the same PendingIntent.
 * onDateChanged only reads the stored next time and logs how it compares with now.
 */
package sharp.jp.android.miniresort;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyDateChangedReceiver extends BroadcastReceiver {
	private static final String TAG = "MyDateChangedReceiver";

	private void onDateChanged(Context context) {
		Log.d(TAG, "onDateChanged");
		
        SharedPreferences pref = context.getSharedPreferences(
        		context.getPackageName(), 
        		Context.MODE_PRIVATE     );
		
		Date today = new Date();
		Date next_time = null;
        try {
			// An absent value reads as an empty string, which makes parse throw. The catch leaves
			// next_time null, so the comparisons below are skipped.
			String string_next_time = pref.getString(LiveWallpaper.NEXT_TIME, "");  
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			next_time = sdf.parse(string_next_time);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(next_time);
			// A stored day D becomes midnight at the start of D+1 in the default time zone.
			cal.add(Calendar.DATE, 1);
			next_time = cal.getTime();
			

			Log.d(TAG, "today : " + today.toString());
			Log.d(TAG, "string_next_time : " + string_next_time);
			Log.d(TAG, "next_time : " + next_time.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (next_time != null) {
			Log.d(TAG, "next_time.before(today) : " + next_time.before(today));
			Log.d(TAG, "today.after(next_time) : " + today.after(next_time));
			
			Log.d(TAG, "next_time.compareTo(today) : " + next_time.compareTo(today));
			Log.d(TAG, "today.compareTo(next_time) : " + today.compareTo(next_time));
		}
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (getDateChangedAction(context).equals(action)) {
			onDateChanged(context);
			// Re-arming after each delivery keeps the alarm recurring; an intent with any other
			// action is ignored.
			registerDateChangeReceiver(context);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void registerDateChangeReceiver(Context context) {
		// Cancelling first keeps a single pending alarm even when the boot, update and
		// data-cleared receivers all call this.
		unregisterDateChangeReceiver(context);

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Today at 00:00:00.000 plus one day is the next local midnight. Called at 15:30 it gives
        // 00:00 of the following day, and called exactly at 00:00 it still gives the next day.
        calendar.add(Calendar.DATE, 1);
		
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createDateChangePendingIntent(context);
        // Before KitKat, set fires at the given time; from KitKat on, set may be deferred, so
        // setExact is used. RTC_WAKEUP wakes the device to deliver the alarm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
        	alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
	}
	
	public static void unregisterDateChangeReceiver(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createDateChangePendingIntent(context));
	}

	private static PendingIntent createDateChangePendingIntent(Context context) {
		Intent intent = new Intent(getDateChangedAction(context));
		return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

	public static String getDateChangedAction(Context context) {
		return context.getPackageName() + ".action.DATE_CHANGED";
	}
}
