/*
 * Home screen: shows the current city's advertisement images in a flipping banner, lists feature
 * modules that open other screens, locates the device to pick the city, and checks for a newer app
 * version. onCreate loads the default city and draws the banner. It starts separate threads for
 * the module list, the MinaClient singleton, map and location setup, and the update check. Each
 * location fix feeds a reverse-geocode search, and the address result sets the current city in
 * CityManager and posts MSG_UPDATEUI. The located flag then stops further lookups, and the back
 * key needs two presses within two seconds to quit.
 */
package com.pelnenia.app.bus.yangzhong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelnenia.app.bus.yangzhong.api.UpdateAPI;
import com.pelnenia.app.bus.yangzhong.model.CityItem;
import com.pelnenia.app.bus.yangzhong.model.Module;
import com.pelnenia.app.bus.yangzhong.model.bus.UpdateInfo;
import com.pelnenia.app.bus.yangzhong.util.CityManager;
import com.pelnenia.app.bus.yangzhong.util.ModuleManager;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.List;

public class MainActivity extends BaseActivity {
	float curVersion;
	UpdateInfo info;
	LayoutInflater inflater;
	List<Module> list;
	private ViewFlipper vfAd = null;
	/**
	 * True for two seconds after the first back press; mHandler clears it.
	 */
	boolean isExit;
	ListView listView_module = null;
	Thread thMina = null;

	private int[] getAds() {
		return CityManager.getInstance().getCurCityItem().getAds();
	}

	@Override
	public void updateUI() {
		this.setCityname(CityManager.getInstance().getCurCityItem()
				.getCityName());
		vfAd = (ViewFlipper) this.findViewById(R.id.vfAd);
		vfAd.removeAllViews();
		// Rebuilds the banner from scratch on each call, one image 160 pixels high per ad resource
		// of the current city, so switching cities replaces the old images.
		for (int i = 0; i < getAds().length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(getAds()[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setMaxHeight(160);
			vfAd.addView(iv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 160));
		}
		vfAd.setAutoStart(true);
		// Flips every 10000 ms, that is every ten seconds. startFlipping is called only when the
		// banner is not already flipping, so repeat calls do not restart it.
		vfAd.setFlipInterval(10000);

		if (vfAd.isAutoStart() && !vfAd.isFlipping()) {
			vfAd.startFlipping();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();
		listView_module = (ListView) findViewById(R.id.listview_module);
		bindDataInThread();

		thMina = new Thread() {
			@Override
			public void run() {
				// Only obtains the singleton, off the main thread, so any work done when the
				// instance is first created stays out of onCreate.
				MinaClient.getInstance();
			}
		};

		thMina.start();
		// The default city must be loaded before updateUI reads the current city's name and ads.
		loadDefaultCity();
		updateUI();
		initMapInThread();
		checkUpdateInThread();
	}

	BMapManager mBMapManager = null;
	LocationData locData = null;
	LocationClient mLocClient;
	MKSearch mSearch = null;
	boolean located = false;

	private void initMap() {
		// The map manager must exist before MKSearch.init receives it below.
		initEngineManager(this.getApplication());
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		locData = new LocationData();
		mSearch = new MKSearch();
		mSearch.init(mBMapManager, new MySearchListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests GPS-enabled fixes every 1000 ms in the given coordinate type; each fix reaches
		// myListener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public void initEngineManager(Context context) {
		// Created once; later calls keep the existing manager.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
			mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MapApplication.MyGeneralListener());
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// Until an address result sets located, every fix requests a reverse geocode, with
			// degrees converted to integer microdegrees; latitude 32.1875 becomes 32187500. The
			// first fix after located is set stops the client.
			if (!located) {
				mSearch.reverseGeocode(new GeoPoint(
						(int) (location.getLatitude() * 1e6), (int) (location
								.getLongitude() * 1e6)));
			} else {
				if (mLocClient != null)
					mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public MyLocationListenner myListener = new MyLocationListenner();

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs two seconds after the first back press and ends the window in which a second
			// press quits.
			isExit = false;
		}
	};

	@Override
	public void bindDataInThread() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				bindData();
			}
		};
		new Thread(r).start();
	}

	public void bindData() {
		// Runs on a worker thread; the adapter is attached on the UI thread afterwards, so it
		// reads the filled list.
		list = ModuleManager.getModules();

		listView_module.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The Module is taken from the tag set in getView; a row without a tag opens
				// nothing.
				final Module itemModel = (Module) itemView.getTag();
				if (itemModel != null) {
					MainActivity.this.goActivity(itemModel.getFlag());
				}

				// The icon's click listener is attached only once its row has been clicked, and it
				// opens the same module.
				ImageView imgItem = (ImageView) itemView.findViewById(R.id.right_icon);
				imgItem.setOnClickListener(new View.OnClickListener(){
	                   public void onClick(View view){
	                	 //模块的点击事件
	                	 if (itemModel != null) {
	 						MainActivity.this.goActivity(itemModel.getFlag());
	 					}
	                   }
	            });
			}
		});

		runOnUiThread(new Runnable() {
			public void run() {
				listView_module.setAdapter(new MyAdapter(MainActivity.this));
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.list_item, null);
			Module model = list.get(position);

			((TextView) convertView.findViewById(R.id.title)).setText(model
					.getName());

			// Each row loads its icon from the assets by the module's picture name; if no bitmap
			// is returned, the layout's default image stays.
			AssetManager am = getResources().getAssets();
			Bitmap bm = Utils.getImageFromAssetsFile(am, model.getPic());
			if (bm != null) {
				((ImageView) convertView.findViewById(R.id.img))
						.setImageBitmap(bm);
			}
			convertView.setTag(model);
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is always handed to exit instead of the default behaviour; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次返回键退出客户端",
					Toast.LENGTH_SHORT).show();
			// The empty message 0, delayed by 2000 ms, resets isExit. Presses at 0 ms and 1500 ms
			// therefore quit, while at 0 ms and 2500 ms the second press just shows the toast
			// again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Quitting closes the MinaClient instance, sends the user to the home screen, then
			// ends the process.
			MinaClient.getInstance().close();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// Only results that arrive before located is set are used. An error code shows a toast
			// and leaves located false, so the next fix retries.
			if (!located) {
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(MainActivity.this, str, Toast.LENGTH_LONG)
							.show();
					return;
				}
				MKGeocoderAddressComponent addr = result.addressComponents;
				// The GPS city is recorded even when loadCity finds no item for it; the current
				// city and the UI change only when it returns one.
				CityManager.getInstance().setGpsCity(addr.city);
				CityItem curCity = CityManager.getInstance().loadCity(
						addr.city);
				if (curCity != null) {
					CityManager.getInstance().setCurCityItem(curCity);
					_handler.sendEmptyMessage(MSG_UPDATEUI);
				}
				located = true;
			}

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int iError) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {

		}
	}

	@Override
	protected void showUpdate() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.title_main)
				.setMessage(
						"发现新版本V" + info.getVersion() + "\r\n版本说明：\r\n"
								+ info.getDescription())
				.setPositiveButton("现在升级",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										try {
											Intent intent = new Intent();
											intent.setClass(mContext,
													UpdateSoftWareActivity.class);
											// Passes the update info's URL to
											// UpdateSoftWareActivity under this extra key.
											intent.putExtra(
													"com.pelnenia.app.bus.uriPath",
													info.getUrl());
											intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											mContext.startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								new Thread(r).start();
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.show();
	}

	private void initMapInThread() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					// The thread gets its own Looper before the map and location objects are
					// created, and loop keeps the thread processing its message queue until the
					// looper is quit.
					Looper.prepare();
					initMap();
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}

	private void checkUpdateInThread() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					curVersion = getCurrentVersion();
					info = UpdateAPI.getInstance().getUpdateInfo();
					// A newer server version posts MSG_SHOWUPDATE. If getCurrentVersion returned
					// null, unboxing it throws, and the catch ends the check with no prompt.
					if (curVersion < info.getVersion()) {
						_handler.sendEmptyMessage(MSG_SHOWUPDATE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}

	@Override
	protected void onDestroy() {
		// 停止定位，不再每秒请求位置
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	//获取单前程序版本号
	public Float getCurrentVersion() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		Float version = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// versionName must parse as a float; 1.2 gives 1.2. A non-numeric name throws
			// NumberFormatException to the caller, and a missing package leaves the result null.
			version = Float.parseFloat(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	};
}
