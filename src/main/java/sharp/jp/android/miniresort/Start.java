/*
 * An activity whose only UI is a dialog, built again on each onResume, with three buttons. One
 * opens a developer app listing by URL, one opens the live wallpaper chooser, and one opens
 * SNSPostActivity. The first two finish the activity; sharing keeps it, so the dialog comes back
 * when the user returns. Cancelling the dialog finishes the activity.
 */
package sharp.jp.android.miniresort;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class Start extends Activity {
	/**
	 * Kept so onResume can dismiss the old dialog before showing a new one, so only one is ever
	 * open.
	 */
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("MyApp", "onResume");
		if (dialog != null) {
			dialog.dismiss();
		}

		// The dialog is rebuilt on every onResume in place of the last one, so it appears again after
		// returning from SNSPostActivity, which does not finish this activity.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.app_name));
		alertDialogBuilder.setIcon(R.drawable.icon);
		String devBtn = getString(R.string.goto_shshow);
		String selectBtn = getString(R.string.goto_select);
		String messages = getString(R.string.start_message);
		alertDialogBuilder.setMessage(messages);
		// レイアウトする
		Button sharebutton = new Button(this);
		sharebutton.setText(getString(R.string.goto_sns));
		LinearLayout linearLayoutbase = new LinearLayout(this);
		linearLayoutbase.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		Button devButton = new Button(this);
		devButton.setText(devBtn);
		// Zero width with weight 1 splits the row evenly between the two buttons.
		devButton.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ll.addView(devButton);
		Button selectButton = new Button(this);
		selectButton.setText(selectBtn);
		selectButton.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ll.addView(selectButton);
		linearLayoutbase.addView(ll);
		sharebutton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutbase.addView(sharebutton);
		alertDialogBuilder.setView(linearLayoutbase);
		// 開発者からほかのアプリへのボタン
		devButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				// Only ACTION_UP does anything, but returning true for every event, ACTION_DOWN
				// included, keeps the later ACTION_UP coming to this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// バージョンに応じて遷移
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
						// デバイス内にマーケットアプリがあった場合
						String uriString = "";
						// startActivity throws if no app handles the first URI, and the catch then
						// retries with the second URL.
						try {

							uriString = getString(R.string.start_makerappri_url);
							Intent i = new Intent(Intent.ACTION_VIEW,
									Uri.parse(uriString));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
							finish();

						} catch (Exception e) { // デバイス内にマーケットアプリがない場合
							uriString = getString(R.string.start_makerappri_url_in_googlepley);
							Intent i = new Intent(Intent.ACTION_VIEW,
									Uri.parse(uriString));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
							finish();
						}
					} else {// 2.2未満の場合
						// Below API 8 a third, web URL is opened instead.
						String url = getString(R.string.start_appri_url_in_web);
						Uri uri = Uri.parse(url);
						Intent intent_link = new Intent(Intent.ACTION_VIEW, uri);
						intent_link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent_link);
						finish();
					}
					break;
				}
				return true;
			}
		});
		selectButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER); // ライブ壁紙へ遷移
					startActivity(intent);
					// Finishes after opening the chooser, so going back does not show the dialog
					// again.
					finish();
					break;
				}
				return true;
			}
		});
		sharebutton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(Start.this,
							SNSPostActivity.class);
					// Unlike the other two buttons, this does not finish, so onResume shows the
					// dialog again on return.
					startActivity(intent);
					break;
				}
				return true;
			}
		});
		alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Without this, cancelling the dialog would leave an empty activity on screen.
				finish();
			}
		});

		dialog = alertDialogBuilder.create();
		dialog.show();

	}
}
