/*
 * Shows the ordered stops of one bus line and direction, marks live buses on them, and alerts the
 * user when a bus arrives a set number of stops before the chosen stop. onCreate reads the line,
 * station and timing data from the intent, builds the header and reads preferences in initialUI,
 * then bindDataInThread fetches the stops on a worker thread. Results reach the views only through
 * _handler messages, so all view work runs on the UI thread. Live bus lists come in through
 * refreshGPSInfoByHandle. refreshGPSInfo then matches each bus to a stop row by order number, and
 * bindStations draws the markers and fires reminders. GPS updates only find rows once
 * refreshStations has built them.
 */
package com.pelnenia.app.bus.yangzhong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.api.StationAPI;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.DialogUtil;
import com.pelnenia.app.bus.yangzhong.util.GetDisplayMetrics;
import com.pelnenia.app.bus.yangzhong.util.IConst;
import com.pelnenia.app.bus.yangzhong.util.TipHelper;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * @category 某一条线上所有车站按顺序排列的数据 及当前车站的公交车(GPS实时数据)
 */
public class StationInLineDetailActivity  extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set to this in onCreate; remaind uses it to reach the vibrator service.
	 */
	StationInLineDetailActivity activity;

	private LayoutInflater inflater;
	
	private LinearLayout mainLayout;
	private LinearLayout layout;

	private TextView textView_lineleavetime;
	private TextView textView_remind_mode;
	private ImageView imageView_station;
	private TextView tv_time;
	
	private ProgressBar processBar;
	TextView textView_Stations = null;
	private boolean isFirstTimeToScroll = true; 

	// 屏幕分辨率值
	private int width;

	/** 更新机制相关定义 */
	private Timer timer = null;					// 站点公交车刷新更新
	private int refreshTime = 5;				// 刷新时间

		
	private String firsttime;
	private String lasttime;
	 
	
	private String arrive;				// 提前几站提醒
	/**
	 * arrive_remaind and remaind_type come from the preference mapping in initialUI, and
	 * cur_orderno and remaind_orderno are set in refreshStations. For example, with the chosen
	 * stop at order 8 and arrive_remaind 2, reminders fire for a bus arriving at order 6.
	 */
	private int arrive_remaind = 1;		// 1:上一路站；2:上二路站；3:上三路站
	private int remaind_type = 3;		// 1:声音提醒；2:震动提醒；3:声音＋震动提醒
	private int cur_orderno;			// 当前公交车所在站的orderno,默认为0,没有公交车到达
	private int remaind_orderno;		// 需要提醒的车站的orderno
	/**
	 * Holds the onboard ids already alerted, so each bus triggers at most one reminder while this
	 * activity lives.
	 */
	private List<Integer> remaindArray = new ArrayList<Integer>();			// 当前 目的地 公交车的数组，用于存放当前公交车的id，如果在公交车过境下次不用再听了
	
	private String stationname;			// 当前站名
	private String from;				// 始发站
	private String to;					// 终点站
	private String linename;			// 线路名
	protected ProgressDialog progress;	// 默认显示正在加载


	//当前站
	public int stationid;

	
	public List<Station> stations;

	/**
	 * Written by refreshGPSInfoByHandle on any thread and read on the UI thread when
	 * MSG_REFRESHDATA is handled, so the handler always uses the latest list stored.
	 */
	private List<LiveBus> gpses;
	
	// 公交方向
	public int direction;

	// 公交线路ID
	public int gprsid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_in_line_detail);
        
        progress = new ProgressDialog(this);
		progress.setTitle(getString(R.string.progress_title));
		progress.setMessage(getString(R.string.progress_message));
		
		this.mContext = this;

		/***通过意图获取参数（公交路线id，公交站点id，公交站点name）begin*/
		 Intent intent = getIntent();
         // These defaults apply only when the caller does not supply the extra; the string extras
         // stay null if they are absent.
         gprsid = intent.getIntExtra("com.pelnenia.app.bus.gprsid",29);
         direction = intent.getIntExtra("com.pelnenia.app.bus.direction",0);
         stationid = intent.getIntExtra("com.pelnenia.app.bus.stationid",11);
         stationname = intent.getStringExtra("com.pelnenia.app.bus.stationname");
         from = intent.getStringExtra("com.pelnenia.app.bus.from");
         to = intent.getStringExtra("com.pelnenia.app.bus.to");
         firsttime = intent.getStringExtra("com.pelnenia.app.bus.firsttime");
         lasttime = intent.getStringExtra("com.pelnenia.app.bus.lasttime");
         linename = intent.getStringExtra("com.pelnenia.app.bus.linename");
         activity = this;
         /***通过意图获取参数（公交路线id，公交站点id，公交站点name）end*/

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs after the extras are read, because the title and the service time text depend on
		// them.
		initialUI();
		
		readScreenWidth();
		this.bindDataInThread();
		
		MinaClient.getInstance().setGprsid(String.valueOf(gprsid));
    }
    
	/**
	 * Shows the progress dialog on the UI thread and then runs the blocking bindData on a new
	 * thread.
	 */
	@Override
	public void bindDataInThread() {   // 创建一个子线程以进行网络数据请求

		progress.show();
		Runnable runnable = new Runnable() {
			public void run() {
				bindData();
				// Posted after bindData returns on either path; calling dismiss on a dialog that
				// is already hidden has no effect.
				_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	// 为了安全启动，建立局部处理对象,为UI线程服务
	public Handler _handler = new Handler() {
		// Dispatches on msg.what. Because the Handler is created with the activity on the main
		// thread, these branches touch views on the UI thread.
		public void handleMessage(Message msg) {
			if (msg.what == IConst.MSG_SHOWPROCESS) {  // 显示加载数据界面
				progress.show();
			} else if (msg.what == IConst.MSG_HIDEPROCESS) {//隐藏提示窗口
				progress.dismiss();
			} else if (msg.what == IConst.MSG_NETWORKERROR) {//网络错误
				progress.dismiss();
				DialogUtil.netSettingDialog(StationInLineDetailActivity.this);
			} else if (msg.what == IConst.MSG_REFRESHDATA) { //刷新数据
				refreshGPSInfo(gpses);
			} else if (msg.what == IConst.MSG_SHOWDATA_NONE) {//显示
				refreshStations();
			}
		}
	};


    public void initialUI() {
    	
    	/* UI数据渲染 begin*/
		String topic_title = "";
		// The title is the line name with the station in parentheses, for example "K1(Center)"; it
		// falls back to either part alone when the other is empty.
		if(linename!=null && linename.length() > 0 ){
			topic_title = topic_title + linename;
		}
		if(this.stationname != null && this.stationname.length() > 0){
			 
			if(topic_title.length()>0){
				topic_title = topic_title + "(" + this.stationname + ")" ;
			}else{
				topic_title = stationname ;
				
			}
			
		}
		this.setTopic(topic_title);

    	/* UI数据渲染 end*/
    	
    	textView_lineleavetime = (TextView) findViewById(R.id.line_leave_time);
    	
    	textView_remind_mode = (TextView) findViewById(R.id.remind_mode);
    	
    	SharedPreferences prefs =  getSharedPreferences("mobileBusSetting", MODE_PRIVATE);   
		// The stored text is matched against Utils.aryArrive by position, giving 1 to 3 stops of
		// advance notice; an unmatched value keeps the field's initial value of 1.
		arrive = prefs.getString("beforeStations", Utils.aryArrive[0]);
		if (arrive.equals(Utils.aryArrive[0])) {
		  this.arrive_remaind = 1;
		} else if(arrive.equals(Utils.aryArrive[1])) {
		  this.arrive_remaind = 2;
		} else if(arrive.equals(Utils.aryArrive[2])) {
		  this.arrive_remaind = 3;
		}
		
		// Maps the stored method to 1 to 4, with unknown text falling back to 1. Only types 1 to 3
		// produce sound or vibration in remaind.
		String remaind = prefs.getString("remaindMethod", Utils.aryRemaind[0]);
		if (remaind.equals(Utils.aryRemaind[0])) {
		   this.remaind_type = 1;
		} else if (remaind.equals(Utils.aryRemaind[1])){
		  this.remaind_type = 2;
		} else if (remaind.equals(Utils.aryRemaind[2])) {
		  this.remaind_type = 3;
		} else if (remaind.equals(Utils.aryRemaind[3])) {
		  this.remaind_type = 4;
		} else {
		  this.remaind_type = 1;
		}
		
		this.textView_remind_mode.setText("提前"+this.arrive + "提醒(" + remaind +")");
	    String time = prefs.getString("refreshTime", Utils.aryRefreshTime[0]);
		if (time.equals(Utils.aryRefreshTime[0])) {
		  this.refreshTime = 5; // 0:5s;1:10s;2:30s;
		} else if(time.equals(Utils.aryRefreshTime[1])){
		  this.refreshTime = 10; // 0:5s;1:10s;2:30s;
		} else if(time.equals(Utils.aryRefreshTime[2])) {
		  this.refreshTime = 30; // 0:5s;1:10s;2:30s;
		}
		
		// Removes the "1900-01-01 " date prefix and any other text before a remaining space, then
		// removes "00.0", so only the time part is shown. If either time is missing, the label is
		// cleared.
		if (firsttime != null && lasttime != null) {
			String firsttimedata =  firsttime.replace("1900-01-01 ", "");
			String lasttimedata =  lasttime.replace("1900-01-01 ", "");
			if (firsttimedata.indexOf(" ") != -1) {
			   firsttimedata = firsttimedata.substring(firsttimedata.indexOf(" ") + 1);   
			}
			if (lasttimedata.indexOf(" ") != -1) {
			   lasttimedata = lasttimedata.substring(lasttimedata.indexOf(" ") + 1);   
			}
			firsttimedata = firsttimedata.replace("00.0", ""); 
			lasttimedata = lasttimedata.replace("00.0", ""); 
			this.textView_lineleavetime.setText("服务时间:" +firsttimedata+" ~ " + lasttimedata);
		} else {
			this.textView_lineleavetime.setText("");
		}
				
		// Cleared here; rows are added later by refreshStations once the stops have loaded.
		mainLayout = (LinearLayout) findViewById(R.id.line_detail_stations);
		mainLayout.removeAllViews();
    }
    
    private void readScreenWidth() {
		GetDisplayMetrics metrics = GetDisplayMetrics.getInstance(mContext);
		width = metrics.getWidth();
	}
    
    /**
     * Rebuilds one row per stop, keeping the layout hidden while it fills. pos counts only the
     * rows actually shown, not every stop in the list.
     */
    private void refreshStations() {
    	mainLayout.setVisibility(View.INVISIBLE);
		mainLayout.removeAllViews();
    	
		int i = 0;
		int pos=0;
		// 站点分布
		for (Station model : stations) {
			// A stop with zero latitude or longitude gets no row, so it can never show a bus
			// marker or become the chosen stop.
			if(model.getLat()==0.0d||model.getLon()==0.0d) 
				continue;
			
			// When the chosen stop is found, it sets cur_orderno and derives remaind_orderno. If
			// the chosen stop is missing or skipped, both keep their earlier values.
			if(model.getId().equals(stationid)){
				pos = i;
				// 当前站及需提醒的站：当前站之前arrive_remaind站
				cur_orderno = model.getOrderno();
				remaind_orderno = cur_orderno - arrive_remaind;
			}
			
			// Zero-pads to two digits: order 7 becomes "07", while 9 becomes "09" and 12 stays
			// "12".
			String s = model.getOrderno()>9?model.getOrderno().toString():"0"+model.getOrderno().toString();
			layout = (LinearLayout) inflater
					.inflate(R.layout.station_part, null);
			TextView textView_num = (TextView) layout
					.findViewById(R.id.busNumMember);
			TextView textView_name = (TextView) layout
					.findViewById(R.id.stationNameMember);
			textView_num.setText(s);
			textView_name.setText(model.getName().toString());
			i++;
			// The Station stored as the tag lets refreshGPSInfo and bindStations map each row back
			// to its stop.
			layout.setTag(model);
			mainLayout.addView(layout);
		}
		
		mainLayout.invalidate();
		mainLayout.setVisibility(View.VISIBLE);

		int pos_x=0;
		if(pos-4>0)
			pos_x=(pos-4);
		
		
		int len = 4;
		len = width/8;
	}

    
    /**
     * For each bus, scans every row. When the bus's station number equals a row's order number, it
     * copies the arrival flag, onboard id and status onto that row's Station and collects the
     * stop. The duplicate check reads the same shared tag object, so it sees the values from the
     * most recent bus matched to that stop.
     */
    private void refreshGPSInfo(List<LiveBus> lstLiveBus){
    	
			Log.v("MobileBus", "gprsid=" + this.gprsid + ",direction="
					+ this.direction + ",lstLiveBus.size()="
					+lstLiveBus.size());

		if (tv_time != null) {
			tv_time.setText(Utils.getCurrentTime());
		}

			int count = mainLayout.getChildCount();

			View layoutSub;
			List<Station> matchStations = new ArrayList<Station>();

			for (LiveBus model : lstLiveBus) {
				Log.v("MobileBus",
						"model.getStationNo() =" + model.getStationNo()
								+ ",model.getOnboardid()="
								+ model.getOnboardId());
				for (int i = 0; i < count; i++) {
					layoutSub = mainLayout.getChildAt(i);
					Station station = (Station) layoutSub.getTag();
					
					 if (model.getStationNo() == station.getOrderno()) {
						
						station.setIsarrive(model.getIsarrive());
						station.setArrive_onboardid(model.getOnboardId());
						station.setBusstate(model.getBusStatus());

						boolean needadd = true;
						for (Station s : matchStations) {
							if (s.getOrderno() == station.getOrderno()
									&& s.getIsarrive() == 1) {
								needadd = false;
								break;
							}
						}
						if (needadd) {
							matchStations.add(station);
						}
					}
				}
			}

			System.out.println("matchStations.size()="+matchStations.size());
			
			bindStations(matchStations);
	}
    
    /**
	 * @category 多线程方法，刷新公交车GPS 实时位置
	 */
	public void refreshGPSInfoByHandle(List<LiveBus> lstGps) {
		// Can be called from a network thread. Storing the list before posting ensures the handler
		// reads it.
		this.gpses = lstGps;
		_handler.sendEmptyMessage(IConst.MSG_REFRESHDATA);
	}
	

    /**
     * Runs on the worker thread. The station request blocks, and the result is handed to
     * refreshStations on the UI thread through MSG_SHOWDATA_NONE.
     */
    public void bindData() {
		if (Utils.getNetworkStatus(mContext)) {
        	
            this.stations = StationAPI.getInstance().getStationByGprsidDirection(this.gprsid,this.direction);
            // 显示所有的站点数据
            _handler.sendEmptyMessage(IConst.MSG_SHOWDATA_NONE);

			timer = new Timer(true);
			_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);

		} else { // 网络出错
			_handler.sendEmptyMessage(IConst.MSG_NETWORKERROR);
		}
	}
    
    /**
     * For each matched stop, it finds the row with the same order number. An arrived bus gets the
     * arrive icon at top margin 35, and a bus on its way gets the onway icon at margin 75. Rows
     * that match no stop handled so far in this call, which lstOrderno tracks, have their marker
     * hidden.
     */
    private void bindStations(List<Station> stations){
    	boolean bArrive = false;
    	int onboardid = 0;
    	List<Integer> lstOrderno = new ArrayList<Integer>();
    	int count = mainLayout.getChildCount();
		View layoutSub;
		// With no bus on any stop, the loop below draws nothing, so the last markers are hidden here.
		if(stations.isEmpty()){
			for(int i=0;i<count;i++){
				mainLayout.getChildAt(i).findViewById(R.id.imgLiveBus).setVisibility(View.INVISIBLE);
			}
		}
		for(Station model : stations){
			for(int i=0;i<count;i++){
				layoutSub = mainLayout.getChildAt(i);
				Station s = (Station)layoutSub.getTag();
				ImageView imgLiveBus = (ImageView)layoutSub.findViewById(R.id.imgLiveBus);

				if(s.getOrderno().equals(model.getOrderno())){
					// 公交车没有到达某个站
					if(s.getIsarrive() == 0){
						imgLiveBus.setImageResource(R.drawable.onway);
						imgLiveBus.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(28, 24);
						lp.setMargins(15, 75, 0, 0);
						imgLiveBus.setLayoutParams(lp);
					}
					else{
						imgLiveBus.setImageResource(R.drawable.arrive);
						imgLiveBus.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(28, 24);
						lp.setMargins(15, 35, 0, 0);
						imgLiveBus.setLayoutParams(lp);
						
						// 当公交车到达第n站-arrive_remaind时需给用户提醒
						if(s.getOrderno() == remaind_orderno) {
							// 1:声音提醒，2:震动提醒，3:声音＋震动提醒
							remaind(remaind_type,s.getArrive_onboardid());
						}

					    // Records that a bus is standing at the chosen stop, together with its
					    // onboard id.
					    if (s.getOrderno() ==  cur_orderno) {
					    	bArrive = true;
					    	onboardid = s.getArrive_onboardid();
					    }
					}
					lstOrderno.add(s.getOrderno());
				}
				else{
					boolean exists =false;
					for(int orderno : lstOrderno){
						if(orderno == s.getOrderno()){
							exists = true;
							break;
						}
					}
					if(!exists){
						imgLiveBus.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
		
		String info = "";
		if (!bArrive) {
			// With no bus at the chosen stop, it looks for the nearest matched stop before it. For
			// example, with cur_orderno 8 and buses at 3 and 6, dis_count becomes 2 and the id
			// comes from stop 6. The value 100 means no candidate was found.
			int dis_count = 100;
			onboardid = 0;
			for (Station model : stations) {
				 if (model.getOrderno() < cur_orderno && (cur_orderno - model.getOrderno()) < dis_count) {
					 dis_count = cur_orderno - model.getOrderno();
					 onboardid = model.getArrive_onboardid(); 
				 }
			}
			if (dis_count > 0 && dis_count != 100 && onboardid > 0) {
				info = "，编号"+String.valueOf(onboardid);
			}
		} else {
			if(onboardid > 0) {
				info = " "+String.valueOf(onboardid)+" ";
			}
		}
		mainLayout.invalidate();
		mainLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * @category 提醒用户被标注的公交车到了目的地(参考设置)
     * 1:根据设置做音频处理;2:根据设置做震动处理;3:同时音频、震动处理
     * @param remaind_type
     */
	private void remaind(int remaind_type, int onboardid) {
		// Each onboard id is recorded before alerting, so later refreshes with the same bus stay
		// silent.
		if (!remaindArray.contains(onboardid)) {// 如果没有记录提醒过
			remaindArray.add(onboardid);
			if (remaind_type == 1) { // 1:声音提醒
				TipHelper.PlaySound(this);
			} else if (remaind_type == 2) { // 2:震动提醒
				Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 5 * 1000 = 5000 ms.
				vib.vibrate(5 * 1000);
			} else if (remaind_type == 3) { // 3:同时音频、震动处理
				TipHelper.PlaySound(this);
				Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(5 * 1000);
			}
		}
	}
    
	@Override
	public void onClick(View v) {
	
	}

	/**
	 * Cancels the timer only if bindData created one, which happens only when the network was
	 * available.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		this.finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onPause() {
		super.onPause();
	}


}
