/*
 * Edits three string settings kept in the private preferences file mobileBusSetting under the keys
 * refreshTime, remaindMethod and beforeStations. initialUI loads each one, falling back to the
 * first entry of the matching Utils array, and shows it in its label. Each button opens a
 * single-choice dialog: its handler maps the current value to an index, checks that item, and
 * records taps in a *_temp field. OK copies the temp value into the current value, updates the
 * label and commits it to preferences. Cancel leaves both the current value and the saved setting
 * unchanged.
 */
package com.pelnenia.app.bus.yangzhong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.util.Utils;

/**
 * 设置
 */
public class SettingDialogActivity extends BaseActivity {

	/**
	 * Labels that show the current value of each setting; the OK handlers look them up again
	 * before updating the text.
	 */
	private TextView tv_refresh;
	private TextView tv_remaind;
	private TextView tv_arrive;
	private Button btn_refresh;
	private Button btn_remaind;
	private Button btn_arrive;
	/**
	 * Pending choices from the single-choice dialogs. Each dialog starts its own at the checked
	 * choice, and they become the saved settings only when OK is pressed.
	 */
	private String refreshTime_temp = Utils.aryRefreshTime[0];
	private String remaind_temp = Utils.aryRemaind[0];
	private String arrive_temp = Utils.aryArrive[0];
	/**
	 * Current values of the three settings, loaded in initialUI and replaced only by an OK press;
	 * each is compared with its Utils array to pick the checked item.
	 */
	private String refreshTime;
	private String remaind;
	private String arrive;
	/**
	 * Index of the item checked when a dialog opens. For example, if refreshTime equals
	 * Utils.aryRefreshTime[2], refreshmark becomes 2, the third item starts checked, and
	 * refreshTime_temp starts as that item.
	 */
	private int refreshmark;
	private int remaindmark;
	private int arrivemark;
	protected ProgressDialog progress;
	protected DialogInterface.OnClickListener RefreshTimeClickListener;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_setting);
		initialUI();
	}

	public void initialUI() {
		// 初始化UI对象
		super.initUI();

		setTopic(R.string.setting);

		// Missing keys fall back to the first entry of each Utils array, so a fresh install shows
		// those defaults.
		SharedPreferences prefs = getSharedPreferences("mobileBusSetting", MODE_PRIVATE);
		// 获取已存储的设置
		refreshTime = prefs.getString("refreshTime", Utils.aryRefreshTime[0]);
		remaind = prefs.getString("remaindMethod", Utils.aryRemaind[0]);
		arrive = prefs.getString("beforeStations", Utils.aryArrive[0]);
		// 显示已存储的设置
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_refresh.setText(refreshTime);
		tv_remaind = (TextView) findViewById(R.id.tv_remaind);
		tv_remaind.setText(remaind);
		tv_arrive = (TextView) findViewById(R.id.tv_arrive);
		tv_arrive.setText(arrive);

		// 实时刷新时间间隔设置
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These three checks are independent; if refreshTime matches none of them,
				// refreshmark keeps its previous value, which is 0 on first use.
				if (refreshTime.equals(Utils.aryRefreshTime[0]))
					refreshmark = 0;
				if (refreshTime.equals(Utils.aryRefreshTime[1]))
					refreshmark = 1;
				if (refreshTime.equals(Utils.aryRefreshTime[2]))
					refreshmark = 2;

				AlertDialog.Builder refreshdialog = new AlertDialog.Builder(
						SettingDialogActivity.this);
				
				refreshdialog.setTitle("刷新时间");
				refreshdialog.setIcon(R.drawable.tip_icon);

				// The dialog offers only the first three entries of aryRefreshTime, and items is
				// final so the listeners can index it with which.
				final CharSequence[] items = { Utils.aryRefreshTime[0],
						Utils.aryRefreshTime[1], Utils.aryRefreshTime[2] };
				// Resetting the temp value to the checked item means OK without any tap saves the
				// current value, not a pick left over from an earlier, cancelled dialog.
				refreshTime_temp = items[refreshmark].toString();
				// 选中当前设置项，选择结果暂存到refreshTime_temp
				refreshdialog.setSingleChoiceItems(items, refreshmark,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped item's index in items, so the temp value
								// follows the latest tap.
								refreshTime_temp = items[which].toString();
							}
						});
				refreshdialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The pending pick becomes the current value, so the next dialog
								// opens with it checked.
								refreshTime = refreshTime_temp;
								// 显示选中的值
								tv_refresh = (TextView) findViewById(R.id.tv_refresh);
								tv_refresh.setText(refreshTime);
								// 将刷新间隔时间保存到Preferences
								SharedPreferences sharedatarefreshtime = getSharedPreferences("mobileBusSetting",
										MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedatarefreshtime.edit();
								editor.putString("refreshTime", refreshTime);
								// commit writes synchronously on the UI thread before the dialog
								// closes.
								editor.commit();
							}
						});

				// Cancel does nothing, so refreshTime and the stored preference stay as they were;
				// the discarded pick stays in refreshTime_temp until the next dialog resets it.
				refreshdialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

			}
		});

		btn_remaind = (Button) findViewById(R.id.btn_remaind);
		btn_remaind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the refresh and arrival handlers, this chain resets remaindmark to 0 when
				// the stored value matches no option.
				if (remaind.equals(Utils.aryRemaind[0]))
					remaindmark = 0;
				else if (remaind.equals(Utils.aryRemaind[1]))
					remaindmark = 1;
				else if (remaind.equals(Utils.aryRemaind[2]))
					remaindmark = 2;
				else if (remaind.equals(Utils.aryRemaind[3]))
					remaindmark = 3;
				else
					remaindmark = 0;
				AlertDialog.Builder remainddialog = new AlertDialog.Builder(
						SettingDialogActivity.this);
				remainddialog.setTitle("提醒方式");
				remainddialog.setIcon(R.drawable.tip_icon);
				// The reminder dialog offers four options, one more than the other two dialogs.
				final CharSequence[] items = { Utils.aryRemaind[0],
						Utils.aryRemaind[1], Utils.aryRemaind[2],
						Utils.aryRemaind[3] };
				// Reset to the checked item so that OK without a tap keeps the current reminder
				// method.
				remaind_temp = items[remaindmark].toString();
				// 选中当前设置项，选择结果暂存到remaind_temp
				remainddialog.setSingleChoiceItems(items, remaindmark,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								remaind_temp = items[which].toString();
							}
						});
				remainddialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The accepted method is shown and then saved under remaindMethod.
								remaind = remaind_temp;
								// 显示选中的值
								tv_remaind = (TextView) findViewById(R.id.tv_remaind);
								tv_remaind.setText(remaind);
								// 将提醒方式保存到Preferences
								SharedPreferences sharedataremaind = getSharedPreferences("mobileBusSetting",
										MODE_PRIVATE);
								SharedPreferences.Editor remainedit = sharedataremaind.edit();
								remainedit.putString("remaindMethod", remaind);
								remainedit.commit();
							}
						});

				remainddialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

			}
		});

		btn_arrive = (Button) findViewById(R.id.btn_arrive);
		btn_arrive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// As with the refresh interval, an unmatched value leaves arrivemark at its
				// previous value.
				if (arrive.equals(Utils.aryArrive[0]))
					arrivemark = 0;
				if (arrive.equals(Utils.aryArrive[1]))
					arrivemark = 1;
				if (arrive.equals(Utils.aryArrive[2]))
					arrivemark = 2;

				AlertDialog.Builder arrivedialog = new AlertDialog.Builder(
						SettingDialogActivity.this);
				arrivedialog.setTitle("到站提醒");
				arrivedialog.setIcon(R.drawable.tip_icon);

				final CharSequence[] items = { Utils.aryArrive[0],
						Utils.aryArrive[1], Utils.aryArrive[2] };
				// Reset to the checked item so that OK without a tap keeps the current arrival
				// setting.
				arrive_temp = items[arrivemark].toString();
				// 选中当前设置项，选择结果暂存到arrive_temp
				arrivedialog.setSingleChoiceItems(items, arrivemark,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								arrive_temp = items[which].toString();
							}
						});
				arrivedialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The accepted value is shown and then saved under beforeStations.
								arrive = arrive_temp;
								// 显示选中的值
								tv_arrive = (TextView) findViewById(R.id.tv_arrive);
								tv_arrive.setText(arrive);
								// 将到站提醒设置保存到Preferences
								SharedPreferences sharedataarrive = getSharedPreferences("mobileBusSetting",
										MODE_PRIVATE);
								SharedPreferences.Editor arriveedit = sharedataarrive.edit();
								arriveedit.putString("beforeStations", arrive);
								arriveedit.commit();
							}
						});

				arrivedialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * onPause and onConfigurationChanged only delegate to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
