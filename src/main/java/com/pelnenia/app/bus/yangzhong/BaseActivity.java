/*
 * Shared base for the app's screens: it builds a progress dialog, wires optional city-picker and
 * back controls, sets title and city text, and opens other screens by flag. A Handler maps integer
 * message codes to UI hooks, so worker threads such as the station query report back by sending a
 * code instead of touching views. Subclasses fill in the empty hooks bindDataInThread, updateUI
 * and showUpdate. City changes go through CityManager and, via ActivityManager, refresh the screen
 * that opened the city picker. Selecting any options-menu item closes the MinaClient connection,
 * goes to the home screen and kills the process.
 */
package com.pelnenia.app.bus.yangzhong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.yangzhong.api.StationAPI;
import com.pelnenia.app.bus.yangzhong.model.CityItem;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.ActivityManager;
import com.pelnenia.app.bus.yangzhong.util.CityManager;
import com.pelnenia.app.bus.yangzhong.util.DialogUtil;
import com.pelnenia.app.bus.yangzhong.util.IConst;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.List;


public class BaseActivity extends Activity {
	/**
	 * Static and overwritten by each BaseActivity's onCreate, so it refers to the most recently
	 * created screen; queryStations uses it for the network check.
	 */
	public static Context mContext;
	protected ProgressDialog progress;
	protected int MSG_SHOWPROCESS = 1;
	protected int MSG_HIDEPROCESS = 2;
	protected int MSG_NETWORKERROR = 3;
	protected int MSG_NOCONTENT = 4;
	protected int MSG_BINDDATA = 5;
	protected int MSG_UPDATEUI = 6;
	protected int MSG_SHOWUPDATE = 7;
	protected int MSG_SHOWSTATION=21;
	/**
	 * Built with no Looper argument, so it binds to the thread creating the activity, normally the
	 * main thread; messages sent from worker threads are handled there.
	 */
	public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOWPROCESS) {
				showProgress();
			}
			else if (msg.what == MSG_HIDEPROCESS) {
				hideProgress();
			}
			else if (msg.what == MSG_NETWORKERROR) {
				handleNetworkSetting();
			}
			else if (msg.what == MSG_NOCONTENT) {
				handleNoContent();
			}
			else if (msg.what == MSG_BINDDATA) {
				bindDataInThread();
			}
			else if (msg.what == MSG_UPDATEUI) {
				updateUI();
			}
			else if (msg.what == MSG_SHOWUPDATE) {
				showUpdate();
			}else if(msg.what==MSG_SHOWSTATION){
				// 固定坐标查询附近站点
				double lat=32.20375;
				double lng=119.466556;
				double distance=0.5;
				// Only starts the worker thread; its result is not posted back to this handler.
				queryStationsInThread(lat, lng, distance);
			}
		}
	};

	public void bindDataInThread() {
	}

	protected void updateUI() {
	}

	protected void showUpdate() {
	};

	public void showProgress() {
		// Needs progress to exist, so it works only after onCreate or initUI has created the
		// dialog.
		progress.show();
	};

	public void hideProgress() {
		progress.hide();
		progress.dismiss();
	};
	
	public void handleNetworkSetting() {
		// The loading dialog is dismissed first so it does not stay up under the network settings
		// dialog.
		progress.dismiss();
		DialogUtil.netSettingDialog(this);
	};

	public void handleNoContent() {
		Toast.makeText(getApplicationContext(), "请输入查询关键字", Toast.LENGTH_SHORT).show();
	};

	protected void loadDefaultCity(){
		//加载默认城市数据
		if(CityManager.getInstance().getCurCityItem()==null){
			CityManager.getInstance().setCurCityItem(CityManager.getInstance().loadDefaultCity());
		}
	}
	
	protected void changeCity(CityItem model){
		//切换当前城市并刷新上一个页面
		if(CityManager.getInstance().getCurCityItem()!=null&&!CityManager.getInstance().getCurCityItem().getCityName().equals(model.getCityName())){
			CityManager.getInstance().setCurCityItem(model);
			// The previous activity is the one recorded by the layCity touch listener in initUI.
			if(ActivityManager.getInstance().getPreActivity()!=null){
				ActivityManager.getInstance().getPreActivity().updateUI();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme and window feature are set before super.onCreate, since a window feature must be
		// requested before content is added.
		setTheme(android.R.style.Theme_Translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext=this;
		// Created here so showProgress works even if a subclass never calls initUI.
		progress = new ProgressDialog(this);
		progress.setTitle(getString(R.string.progress_title));
		progress.setMessage(getString(R.string.progress_message));
	}

	protected void initUI()
	{
		// Replaces the dialog from onCreate, so later hideProgress calls act on this new instance;
		// initUI also needs the layout set first for the lookups below.
		progress = new ProgressDialog(this);
		progress.setTitle(getString(R.string.progress_title));
		progress.setMessage(getString(R.string.progress_message));

		// Both controls are optional; layouts without them simply skip the listener.
		LinearLayout layCity = (LinearLayout) findViewById(R.id.layCity);
		if (layCity != null) {
			layCity.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, SelectCityActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BaseActivity.this.startActivity(intent);
					// Records this screen so changeCity can call its updateUI after a new city is
					// picked.
					ActivityManager.getInstance().setPreActivity(BaseActivity.this);
					return true;
				}

			});
		}
		

		Button back_btn = (Button) findViewById(R.id.back_btn);
		if (back_btn != null) {
			back_btn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					finish();
					return true;
				}

			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item id is never checked in onOptionsItemSelected, so this one entry always triggers
		// the exit sequence.
		menu.add(Menu.NONE, Menu.FIRST + 0, 0, "退出")
	    	   .setIcon(R.drawable.exit);
		return super.onPrepareOptionsMenu(menu); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		
		// Exit order: close the MinaClient connection, bring up the home screen, then end this
		// app's process.
		MinaClient.getInstance().close();
		Intent i = new Intent("android.intent.action.MAIN");
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
		android.os.Process.killProcess(android.os.Process.myPid());
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Takes a string resource id; the String overload below sets literal text.
	 */
	public void setTopic(int title) {
		TextView tv_menu = (TextView) findViewById(R.id.title_tv);
		if (tv_menu != null) {
			tv_menu.setText(title);
		}
	}
	
	public void setCityname(String title)
	{
		TextView city_name_txt = (TextView) findViewById(R.id.city_name);
		if (city_name_txt != null) {
			city_name_txt.setText(title);
		}
	}
	
	public void setTopic(String title) {
		TextView tv_menu = (TextView) findViewById(R.id.title_tv);
		if (tv_menu != null) {
			tv_menu.setText(title);
		}
	}
	
	/**
	 * Compares with equals on flag, so a null flag throws; an unknown flag starts nothing. Only
	 * the bus page is opened without the reorder-to-front flag the others use.
	 */
	public void goActivity(String flag) {
		if (flag.equals(IConst.ACTIVITY_BUS)) {	
			Intent intent = new Intent();
			intent.setClass(this, BusPageActivity.class);
			startActivity(intent);
		} else if (flag.equals(IConst.ACTIVITY_MAP)) {
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (flag.equals(IConst.ACTIVITY_WEATHER)) {
		    Intent intent = new Intent();
			intent.setClass(this, WeatherPageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (flag.equals(IConst.ACTIVITY_SETTING)) {
		    Intent intent = new Intent();
			intent.setClass(this, SettingDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (flag.equals(IConst.ACTIVITY_FAVORITE)) {
		    Intent intent = new Intent();
			intent.setClass(this, FavoriteActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}   	
	}
	public void queryStationsInThread(double lat,double lng,double distance){
		// Runs the query on a worker thread, off the UI thread.
		new Thread( new Runnable() { 
			@Override 
			public void run() { 
				// The anonymous class reads the parameters directly, which Java allows because
				// they are never reassigned.
				queryStations(lat,lng,distance);
			} 
		}).start(); 	
	}
	public void queryStations(double lat,double lng,double distance){
		// Runs on the worker thread; when offline it sends MSG_NETWORKERROR so the main thread
		// dismisses the progress and shows the settings dialog.
		if(Utils.getNetworkStatus(mContext)){
			List<Station> stations=StationAPI.getInstance().getStationByGprsidDirection(21, 0);
			System.out.println("stations.size()="+stations.size());
		}else{
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}
}
