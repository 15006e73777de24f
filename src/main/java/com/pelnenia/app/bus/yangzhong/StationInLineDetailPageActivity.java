/*
 * Shows the stops of one bus line in both directions, one ViewPager page per direction, with live
 * bus markers and a detail panel for the chosen stop. onCreate reads the line and stop from the
 * intent and the settings, then bindData fetches both stop lists on a worker thread and has
 * _handler build the rows on the main thread before a timer starts GPSTask. New bus lists are
 * stored by refreshGPSInfoByHandle, whose message makes the handler run refreshGPSInfo; that
 * matches buses to rows and passes them to bindStations, which draws markers and refreshes the
 * open panel. A single detail panel is moved under whichever row is opened and shows the nearest
 * bus at or before that stop, its distance and minutes, and a favourite toggle. Opening a stop
 * also sets which stop triggers the arrival alert, and each bus triggers it at most once.
 */
package com.pelnenia.app.bus.yangzhong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.yangzhong.adapter.MyPageAdapter;
import com.pelnenia.app.bus.yangzhong.api.StationAPI;
import com.pelnenia.app.bus.yangzhong.db.helpers.FavoriteDbHelper;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.DialogUtil;
import com.pelnenia.app.bus.yangzhong.util.GPSTask;
import com.pelnenia.app.bus.yangzhong.util.IConst;
import com.pelnenia.app.bus.yangzhong.util.TipHelper;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StationInLineDetailPageActivity  extends BasePageActivity  implements OnClickListener{

	StationInLineDetailPageActivity activity;
	TextView textView_Stations = null;
	private Timer timer = null;
	
    public int  gprsid;
	/**
	 * Starts as the intent's direction and then follows the selected page, so it later names the
	 * direction of the page on screen.
	 */
	public int direction;
	public int stationNo; 
	private String stationname;
	private String fromStationName;
	private String toStationName;
	private String linename;
	private String firsttime;
	private String lasttime;
	/**
	 * Replaced as a whole by bindData and empty until then. Index 0 of getCurrentStations selects
	 * this list and any other index selects stations1Array.
	 */
	public List<Station> stations0Array = new ArrayList<Station>();//线路信息
	public List<Station> stations1Array = new ArrayList<Station>();
	/**
	 * Null until refreshGPSInfoByHandle first stores a list.
	 */
	private List<LiveBus> gpses0;
	private List<LiveBus> gpses1;
	private int cur_orderno;//当前站点序号
	private int remaind_orderno;//提醒站点序号
	private String arrive;
	/**
	 * Seconds between GPSTask runs. It is set in initialUI and read only once, when bindData
	 * schedules the timer.
	 */
	private int refreshTime=5;
	private int arrive_remaind=1;//到站前几站提醒
	private int remaind_type=3;//到站提醒方式，默认为声音和震动
	/**
	 * Onboard ids that have already triggered an alert. Nothing shown here clears it, so each bus
	 * alerts at most once while this activity lives.
	 */
	private List<Integer> remaindArray =new ArrayList<Integer>();

    private TextView tv_time;
    private TextView textView_lineleavetime;
    private TextView textView_remind_mode;
	
    protected ViewPager viewPager; // android-support-v4中的滑动组件
    protected List<View> viewLists = new ArrayList<View>();
    protected MyPageAdapter myPageAdapter;
    
    private ImageView img_tab_station_0;
    private ImageView img_tab_station_1;
    
    private TextView txt_tab_station_0;
    private TextView txt_tab_station_1;
    
    private LayoutInflater inflater;
    public int currentItem = 0;
    
	/**
	 * One shared panel for both pages. It can sit under only one row at a time, because a view has
	 * a single parent.
	 */
	private LinearLayout layoutStationDetail;
	
	/**
	 * Filled by refreshGPSInfo for one page and then read, together with curIndex, by the runnable
	 * it posts.
	 */
	private List<Station> matchStations;
	private int curIndex;
	
	FavoriteDbHelper favoriteDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_stations);//关联布局		
		
		txt_tab_station_0 = (TextView)findViewById(R.id.txt_tab_station_0);
		txt_tab_station_1 = (TextView)findViewById(R.id.txt_tab_station_1);
		img_tab_station_0 = (ImageView)findViewById(R.id.img_tab_station_0);
		img_tab_station_1 = (ImageView)findViewById(R.id.img_tab_station_1);		

		// Two identical pages. Page position equals direction, matching getCurrentStations and
		// getCurrentLiveBus.
		viewLists.add(getLayoutInflater().inflate(R.layout.station_in_line_detail, null));
		viewLists.add(getLayoutInflater().inflate(R.layout.station_in_line_detail, null));
		
		favoriteDbHelper = new FavoriteDbHelper(this);
		
		myPageAdapter = new MyPageAdapter(viewLists);
		viewPager = (ViewPager)findViewById(R.id.pager);		
		viewPager.setAdapter(myPageAdapter);		
		
		// Keeps direction and currentItem in step with the swiped or tapped page, which is what
		// the auto-open and favourite code compare against.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {				
				switch (position) {
				case 0:
					img_tab_station_0.setVisibility(View.VISIBLE);
					img_tab_station_1.setVisibility(View.INVISIBLE);
					direction = 0;
					break;
				case 1:		
					img_tab_station_0.setVisibility(View.INVISIBLE);
					img_tab_station_1.setVisibility(View.VISIBLE);
					direction = 1;
					break;

				default:
					break;
				}	
				
				currentItem = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		txt_tab_station_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		txt_tab_station_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		context=this;
		
		Intent intent = getIntent();
		gprsid = intent.getIntExtra("com.pelnenia.app.bus.gprsid", 29);
		direction = intent.getIntExtra("com.pelnenia.app.bus.direction", 0);
		stationNo = intent.getIntExtra("com.pelnenia.app.bus.stationNo", 0);
		stationname = intent.getStringExtra("com.pelnenia.app.bus.stationname");
		firsttime = intent.getStringExtra("com.pelnenia.app.bus.firsttime");
		lasttime = intent.getStringExtra("com.pelnenia.app.bus.lasttime");
		linename = intent.getStringExtra("com.pelnenia.app.bus.linename");
		
		fromStationName = intent.getStringExtra("com.pelnenia.app.bus.from");
		toStationName = intent.getStringExtra("com.pelnenia.app.bus.to");

		// Each tab is labelled with the stop its page heads to. The intent's from and to belong to
		// the direction the screen was opened in, so the labels swap when that direction is 1.
		if(direction==0){
			txt_tab_station_0.setText("往"+toStationName);
			txt_tab_station_1.setText("往"+fromStationName);
		}
		else{
			txt_tab_station_0.setText("往"+fromStationName);
			txt_tab_station_1.setText("往"+toStationName);
		}
		
		activity=this;	
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);  
		
		// Opens on the page of the direction passed in.
		currentItem=direction;
		
		layoutStationDetail = (LinearLayout)inflater.inflate(R.layout.member_childitem, null);
		
		initUI();
		
		// Must run before bindDataInThread, because bindData reads refreshTime when it schedules
		// the timer.
		initialUI();

		viewPager.setCurrentItem(currentItem);

		bindDataInThread();
		
		MinaClient.getInstance().setGprsid(String.valueOf(gprsid));
	}
	
	/**
	 * Keeps the StationAPI calls in bindData off the main thread. All view work that follows is
	 * sent back through _handler.
	 */
	@Override
	public void bindDataInThread(){
		progress.show();
		Runnable runnable=  new  Runnable(){

			@Override
			public void  run(){		

				bindData();		
				_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);	
				progress.dismiss();
			}
				
		};
		new  Thread(runnable).start();

	}	

	/**
	 * Builds the title from the line and stop names; for example, linename "5" and stationname
	 * "Centre" give "5(Centre)", and either name alone is used as it is.
	 */
	public void initialUI(){
		
        String topic = "";
        if(linename!=null && linename.length()>0)
        {
        	topic+=linename;
        }
        if(stationname!=null&& stationname.length()>0)
        {
            if(topic.length()>0)
            	topic+="("+stationname+")";
            else
            	topic=stationname;
        }
        this.setTopic(topic);

		// The settings are read again for each page, with the same result each time.
		// textView_lineleavetime and textView_remind_mode end up pointing at the views of page 1.
		for (int i = 0; i < viewLists.size(); i++) {		
		
			View v =viewLists.get(i);

			textView_lineleavetime = (TextView) v.findViewById(R.id.line_leave_time);
			textView_remind_mode = (TextView) v.findViewById(R.id.remind_mode);
			
			SharedPreferences prefs = getSharedPreferences("mobileBusSetting",MODE_PRIVATE);
			arrive = prefs.getString("beforeStations", Utils.aryArrive[0]);//提前站数提醒
			// Maps the chosen entry of Utils.aryArrive to 1, 2 or 3 stops of warning. A value that
			// matches none of them keeps the previous value, which starts at 1.
			if(arrive.equals(Utils.aryArrive[0]))
			{
				arrive_remaind=1;
			}
			else if(arrive.equals(Utils.aryArrive[1]))
			{
				arrive_remaind=2;
			}
			else if(arrive.equals(Utils.aryArrive[2]))
			{
				arrive_remaind=3;
			}
			
			// Maps the entry of Utils.aryRemaind to types 1 to 4, and any other value to 1.
			// remaind handles types 1 to 3.
			String remaind = prefs.getString("remaindMethod", Utils.aryRemaind[0]);//到站提醒方式，设置
			if(remaind.equals(Utils.aryRemaind[0]))
			{
				remaind_type=1;
			}
			else if(remaind.equals(Utils.aryRemaind[1]))
			{
				remaind_type=2;
			}
			else if(remaind.equals(Utils.aryRemaind[2]))
			{
				remaind_type=3;
			}
			else if(remaind.equals(Utils.aryRemaind[3]))
			{
				remaind_type=4;
			}
			else
			{
				remaind_type=1;
			}
			textView_remind_mode.setText("提前"+arrive+"提醒("+remaind+")");
			
			
			// Maps to 5, 10 or 30 seconds. An unmatched value keeps the current refreshTime.
			String time = prefs.getString("refreshTime", Utils.aryRefreshTime[0]);//刷新间隔设置
			if(time.equals(Utils.aryRefreshTime[0]))
			{
				refreshTime=5;
			}
			else if(time.equals(Utils.aryRefreshTime[1]))
			{
				refreshTime=10;
			}
			else if(time.equals(Utils.aryRefreshTime[2]))
			{
				refreshTime=30;
			}

			
			// Drops the 1900-01-01 prefix, then anything up to the first space, and removes every
			// ":00.0" (the zero seconds) before display, so "06:00:00.0" shows as "06:00".
			if(firsttime!=null && lasttime !=null)
			{
				String firsttimedata =firsttime.replace("1900-01-01 ", "");
				String lasttimedata =lasttime.replace("1900-01-01 ", "");
				if(firsttimedata.indexOf(" ")!=-1)
					firsttimedata =firsttimedata.substring(firsttimedata.indexOf(" ")+1);
				if(lasttimedata.indexOf(" ")!=-1)
					lasttimedata =lasttimedata.substring(lasttimedata.indexOf(" ")+1);
				String firsttimedata1 =firsttimedata.replace(":00.0", "");
				String lasttimedata1 =lasttimedata.replace(":00.0", "");
				
				textView_lineleavetime.setText("服务时间:"+firsttimedata1+" ~ "+lasttimedata1);
			}
			else
			{
				textView_lineleavetime.setText("");
			}
			
			LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.line_detail_stations); 
			// Clears old rows; they are rebuilt by refreshStations once the stop lists have
			// loaded.
			mainLayout.removeAllViews();
		}            
	}
	
	/**
	 * Rebuilds the rows of both pages from the stop lists. Each list is hidden while it is rebuilt
	 * and shown again when done.
	 */
	private void refreshStations(){
		for (int i = 0; i < 2; i++) { 
			View v =viewLists.get(i);
			
			final LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.line_detail_stations); 
			mainLayout.setVisibility(LinearLayout.INVISIBLE);
			mainLayout.removeAllViews();    

			for(Station model:getCurrentStations(i)){
				// Stops with a zero latitude or longitude get no row. That is why a row's position
				// can differ from the stop's place in the list.
				if(model.getLat()==0||model.getLon()==0)
					continue;
				LinearLayout layout =(LinearLayout)inflater.inflate(R.layout.station_part, null);  
				TextView textView_num = (TextView)layout.findViewById(R.id.busNumMember);
				TextView textView_name = (TextView) layout.findViewById(R.id.stationNameMember);  
			
				// Pads order numbers to two digits, so 7 shows as "07" and 12 as "12".
				textView_num.setText(model.getOrderno().intValue()>9 ?model.getOrderno().toString():"0"+model.getOrderno().toString());
				textView_name.setText(model.getName().toString());
				
				// The Station tag is how every later loop finds rows and tells them apart from the
				// untagged detail panel.
				layout.setTag(model);				
				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bindStationDetail(mainLayout, v);
					}
				});
				
				mainLayout.addView(layout);   
				
				// Opens the stop named by the intent, matched by order number or by name, but only
				// on the page whose stops have the current direction. If several rows match, the
				// last one keeps the panel, since each call moves it.
				if(model.getDirection()==direction && (model.getOrderno()==stationNo||model.getName().equals(stationname))){
					bindStationDetail(mainLayout, layout);					
				}
			}
			
			mainLayout.invalidate();
			mainLayout.setVisibility(LinearLayout.VISIBLE);
		} 
	}
	
	/**
	 * Opens the panel under the tapped row. It clears the open flag of every row in that list,
	 * moves the panel, marks the tapped stop open, and fills in the favourite icon and bus
	 * details.
	 */
	private void bindStationDetail(LinearLayout mainLayout, View view){
		Station model = null;
		if(view!=null){
			if(view.getTag()==null)
				return;
			
			model = (Station)view.getTag();
			
			if(model==null)
				return;
		}
		
		int count = mainLayout.getChildCount();  
		for (int i = 0; i < count; i++) {
			View layoutSub = mainLayout.getChildAt(i);  
			
			if(layoutSub.getTag() ==null)
				continue;

			Station station=(Station)layoutSub.getTag();  
			if(station==null)
				continue;
			
			station.setIsOpen(false);			
		} 	
		
		// Detaches the panel from its earlier list, which may be the other page's. addView throws
		// if the view still has a parent.
		if(layoutStationDetail.getParent()!=null){
			LinearLayout stationLayout = (LinearLayout)layoutStationDetail.getParent();
			stationLayout.removeView(layoutStationDetail); 
		}
		
		// A null tag makes the row loops skip the panel.
		layoutStationDetail.setTag(null);
		
		// The detail goes in just below its row, also when rows before it were dropped for zero
		// coordinates.
		mainLayout.addView(layoutStationDetail, mainLayout.indexOfChild(view) + 1);
		
		model.setIsOpen(true);	
		// The stop whose arrival triggers the alert; for example, stop 8 with a two-stop warning
		// gives 6. This single field follows the stop opened most recently on either page.
		remaind_orderno=model.getOrderno().intValue()-arrive_remaind;
		
		
		ImageView imgFavorite = (ImageView)layoutStationDetail.findViewById(R.id.imgFavorite);
		// Any row returned by the favourites query means the stop is already saved, and the filled
		// icon is shown.
		Cursor cursor = favoriteDbHelper.select(model.getGprsid(), model.getDirection(), model.getName()); 
		if(cursor.moveToNext()){
			imgFavorite.setImageResource(R.drawable.ico_faved);
		}
		else{
			imgFavorite.setImageResource(R.drawable.ico_fav);
		}
		cursor.close();
		
		refreshStationDetail(mainLayout);
	}
	
	//刷新站点信息代码段
    private synchronized void refreshStationDetail(LinearLayout mainLayout){
    	// Finds the open stop among this list's rows; without one, nothing is updated.
    	Station model = null;
    	int count = mainLayout.getChildCount();  
    	for (int i = 0; i < count; i++) {
    		View layoutSub = mainLayout.getChildAt(i);  
			
			if(layoutSub.getTag() ==null)
				continue;

			Station station=(Station)layoutSub.getTag();  
			if(station==null)
				continue;
			
			if(station.getIsOpen()){
				model = station;
				break;
			}
    	}
		
		if(model == null)
			return;

		LiveBus bus = null;
		// The buses and stops are those of the open stop's own page, which may not be the one shown.
    	List<LiveBus> lstLiveBus = getCurrentLiveBus(model.getDirection());
		// A page that GPSTask has not filled yet has a null list, which means no bus.
		if(lstLiveBus == null)
			lstLiveBus = new ArrayList<LiveBus>();
		// Picks the bus with the highest stop number not past the open stop. With buses at 2, 5
		// and 9 and the open stop 7, bus 9 is skipped and 5 replaces 2. On equal stop numbers, the
		// later bus in the list wins.
		for(LiveBus item : lstLiveBus){
			if(item.getStationNo() > model.getOrderno().intValue())
				continue;
			
			if(bus == null)
				bus = item;
			else if(bus.getStationNo() > item.getStationNo())
				continue;
			else
				bus = item;
		}

		TextView txtBusCode = (TextView)layoutStationDetail.findViewById(R.id.txtBusCode);
		TextView txtBusStation = (TextView)layoutStationDetail.findViewById(R.id.txtBusStation);		
		TextView txtStationDetail = (TextView)layoutStationDetail.findViewById(R.id.txtStationDetail);		
		ImageView imgFavorite = (ImageView)layoutStationDetail.findViewById(R.id.imgFavorite);				
		// The listener reads the stop from the icon's tag, so it acts on whichever stop is open
		// now. Each refresh replaces the listener.
		imgFavorite.setTag(model);
		imgFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Station model = (Station)v.getTag();
				Cursor cursor = favoriteDbHelper.select(model.getGprsid(), model.getDirection(), model.getName()); 
				// Toggles the favourite. An existing row is deleted by its first column; otherwise
				// a row is inserted with the start and end names of the page's own direction. The
				// intent's from and to belong to the direction the screen was opened in.
				if(cursor.moveToNext()){
					favoriteDbHelper.delete(cursor.getInt(0));
					imgFavorite.setImageResource(R.drawable.ico_fav);
					
					Toast.makeText(StationInLineDetailPageActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
				}
				else{
					boolean opened = (direction == getIntent().getIntExtra("com.pelnenia.app.bus.direction", 0));
					favoriteDbHelper.insert(model.getGprsid(), linename, model.getDirection(), 
							opened?fromStationName:toStationName, 
							opened?toStationName:fromStationName, model.getName());
					
					imgFavorite.setImageResource(R.drawable.ico_faved);
					Toast.makeText(StationInLineDetailPageActivity.this, "已加入收藏", Toast.LENGTH_SHORT).show();
				}
				cursor.close();
			}
		});
		
		if(bus != null){
			txtBusCode.setText(String.valueOf(bus.getOnboardId()));
			// Stops still to go; for example, open stop 7 and bus at 5 give "2站".
			txtBusStation.setText(String.valueOf(model.getOrderno().intValue() - bus.getStationNo()) + "站");			
			String strStationDetail = "";
			
			List<Station> stations = getCurrentStations(model.getDirection());
			
			// The estimate needs the bus at stop 1 or later, strictly before the open stop, with
			// that stop no higher than the list size. Every other case is shown as the bus having
			// arrived. These bounds also keep both get calls below within the list.
			if(!(model.getOrderno().intValue() > bus.getStationNo() && model.getOrderno().intValue() <= stations.size() && bus.getStationNo() >= 1)){
				strStationDetail = "车辆已到站，请上车";				
			}
			else{					
				double distance = 0;
				
				// Index stationNo and index stationNo - 1 are the two stops the bus is between.
				// From the check above, stationNo is at most size - 1.
				Station modelNextStation = stations.get(bus.getStationNo());
				Station modelPreStation = stations.get(bus.getStationNo() - 1);

				// Route distance from the next stop to the open stop, from the two stored
				// distances from the start, scaled by 1000 to the units of Utils.getDistance.
				if(modelNextStation!=null)
					distance += (model.getBystartdistance() - modelNextStation.getBystartdistance()) * 1000;
				
				//到下一站的线路距离 = 到下一站的直线距离 * (下一站离起始点的距离-上一站离起始点的距离)*1000/上一站到下一站的直线距离
		    	double gpsDistance = 0;
		    	
		    	if(bus.getLat()!=null || bus.getLng()!=null)
		    		gpsDistance = Utils.getDistance(bus.getLat().doubleValue(), bus.getLng().doubleValue(), modelNextStation.getLat(), modelNextStation.getLon());
		    	
		    	// Scales straight-line distance to route distance for this leg. For example,
		    	// stored distances of 1.2 and 1.8 give 600 along the route; with the two stops 500
		    	// apart in a straight line, rate is 1.2.
		    	double rate = 1;
		    	double stationDistance = Utils.getDistance(modelPreStation.getLat(), modelPreStation.getLon(), modelNextStation.getLat(), modelNextStation.getLon());
		    	if(stationDistance > 0)
		    		rate = (modelNextStation.getBystartdistance() - modelPreStation.getBystartdistance()) * 1000 / stationDistance;
		    	
		    	double toNextDistance = gpsDistance * rate;
		    	
		    	// Caps the bus's part at the straight distance between the two stops. Continuing
		    	// the example, a bus 250 from the next stop gives 300, under the cap of 500.
		    	if(toNextDistance > stationDistance && stationDistance > 0)
		    		toNextDistance = stationDistance;
		    	
		    	distance+=toNextDistance;
		    	
		    	// Rounds down to tens, so 1234.5 shows as 1230.
		    	if(distance>0)
		    		strStationDetail = "离本站约 " + String.valueOf((int)(distance/10)*10) + " 米";
		    	
				if(distance > 0 && bus.getAvgSpeed() > 0){
					// Minutes come from kilometres times 60 divided by the average speed; for
					// example, 1230 at speed 20 gives 3.69, shown as 3. Zero minutes with fewer
					// than two stops to go shows the about-to-arrive text instead.
					int minutes = (int)(distance / 1000d * 60 / bus.getAvgSpeed());
					if (minutes > 0)
						strStationDetail += "(" + String.valueOf(minutes) + "分钟)";
					else if(model.getOrderno().intValue() - bus.getStationNo() < 2)
						strStationDetail = "车辆即将到站，请做好准备";
				}
			}
			
			txtStationDetail.setText(strStationDetail);		
		}
		else{
			txtBusCode.setText("");
			txtBusStation.setText("");
			txtStationDetail.setText("暂无车辆到站信息");
		}
    }

	@Override
	public void onClick(View view) {
	
	}

    /**
     * Runs on the main thread from _handler. For each page with buses, it copies arrival data from
     * matching buses onto the row tags and collects those stops for bindStations.
     */
    private void refreshGPSInfo(){
		for(curIndex = 0; curIndex < 2; curIndex++){
	    	List<LiveBus> lstLiveBus = getCurrentLiveBus(curIndex);
	    	
	    	// A page with no bus data keeps its current markers.
	    	if(lstLiveBus == null || lstLiveBus.size() == 0)
	    		continue;
	    	
	    	View v =viewLists.get(curIndex);
	    	
			final LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.line_detail_stations); 
			TextView onlineUsersView = (TextView)v.findViewById(R.id.txtOnlineUsers);
	    	int count = mainLayout.getChildCount();
	    	matchStations = new ArrayList<Station>();

	    	for(LiveBus model : lstLiveBus){
	    	    // Buses with an even status are ignored. So are buses with a status above 128 that
	    	    // are stopped, or that are moving on the first two or last two stops of the list.
	    	    if(model.getBusStatus()%2==0 || (model.getBusStatus()>128&&model.getSpeed()==0)){
	    	    	continue;
	    	    }
	    	    else if(model.getBusStatus()>128 && model.getSpeed()>0 && (model.getStationNo()<=2||model.getStationNo()>=getCurrentStations(curIndex).size()-2)){
	    	    	continue;
	    	    }	    	    	
	    		    		
	    		for (int i = 0; i < count; i++) {
	    			View layoutSub = mainLayout.getChildAt(i);  
	    			
	    			if(layoutSub.getTag() ==null)
	    				continue;

	    			Station station=(Station)layoutSub.getTag();  
	    			if(station==null)
	    				return;
	    			
			     	// Copies the bus's arrival flag, id and status onto the row's own Station
			     	// object. bindStations and refreshStationDetail read these values later.
			     	if(model.getStationNo()==station.getOrderno().intValue()){
			     		 station.setIsarrive(model.getIsarrive());
			     		 station.setArrive_onboardid(model.getOnboardId());
			     		 station.setBusstate(model.getBusStatus());
			     		 
			     		 // Adds the stop to the list unless it already holds an entry with the
			     		 // same order number that is marked arrived.
			     		 boolean needadd = true;
			     		 for(Station s :matchStations){
			     			if(s.getOrderno()==station.getOrderno() && s.getIsarrive()==1){
			     				needadd = false;
			     				break;
			     			}
			     		 }
			     		 
			     		 if(needadd){
			     			 matchStations.add(station);
			     		 }
			     	}
	    		} 		
	    	}				
	    	
	    	// This already runs on the UI thread, so runOnUiThread runs the action at once, while
	    	// curIndex and matchStations still hold this page's values.
	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {				
					bindStations(curIndex, matchStations, mainLayout);
				}
			});
		}
    }
    
    /**
     * Stores the latest bus lists for both directions. The redraw runs on the handler's thread
     * whichever thread calls this.
     */
    public void refreshGPSInfoByHandle(List<LiveBus> lstGps0, List<LiveBus> lstGps1){
    	gpses0 = lstGps0;
    	gpses1 = lstGps1;  	
    	_handler.sendEmptyMessage(IConst.MSG_REFRESHDATA);
    }
    
    
    /**
     * Loads both directions' stops, queues the row build, then starts periodic GPS refresh.
     * Without a network, it only asks the handler to show the network settings dialog.
     */
    public void bindData(){
    	if(Utils.getNetworkStatus(context)){
    		//根据gprsid查询站点数据
    		stations0Array =  StationAPI.getInstance().getStationByGprsidDirection(gprsid,0);	
    		stations1Array =  StationAPI.getInstance().getStationByGprsidDirection(gprsid,1);	
    		
    		_handler.sendEmptyMessage(IConst.MSG_SHOWDATA_NONE);
    		

    		// A daemon timer that runs first at once, then every refreshTime seconds as set in
    		// settings. The station message is queued before it starts, so rows are built ahead of
    		// any refresh posted through the same handler.
    		timer = new Timer(true);
    		timer.schedule(new GPSTask(this), 0, refreshTime * 1000);
    		
    		_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);
    	}else{
    		_handler.sendEmptyMessage(IConst.MSG_NETWORKERROR);//网络异常
    	}
    }
	
    /**
     * Created while the activity is being built on the main thread, so every message is handled
     * there and may touch views.
     */
    public Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
        	
            if(msg.what == IConst.MSG_SHOWPROCESS){

                progress.show();//显示进度对话框
            }
            else if (msg.what == IConst.MSG_HIDEPROCESS) {

                try {
                	progress.dismiss();
				} catch (Exception e) {}
            }
            else if (msg.what==IConst.MSG_NETWORKERROR) {//网络访问失败  

                progress.dismiss();

                DialogUtil.netSettingDialog(StationInLineDetailPageActivity.this);
            }
            else if(msg.what == IConst.MSG_REFRESHDATA){
            	refreshGPSInfo();
            }
            else if(msg.what == IConst.MSG_SHOWDATA_NONE){
            	refreshStations();
            }
            else if(msg.what == IConst.MSG_SHOWDATA_STATIONINFO){
            	

            }
            
        }
    };

		
    /**
     * Draws a marker only on rows whose stop is in the list. For example, with stops 3 and 5: the
     * pass for 3 shows row 3 and hides the others; the pass for 5 leaves row 3 alone because it is
     * in lstOrderno, shows row 5 and hides the rest.
     */
    private synchronized void bindStations(int curIndex, List<Station> stations, LinearLayout mainLayout){
    	List<Integer> lstOrderno = new ArrayList<Integer>();
    	int count = mainLayout.getChildCount(); 
    	
    	// With no bus on any stop, the loop below draws nothing, so the last markers are hidden here.
    	if(stations.isEmpty()){
    		for (int i = 0; i < count; i++) {
    			View marker = mainLayout.getChildAt(i).findViewById(R.id.imgLiveBus);
    			if(marker != null)
    				marker.setVisibility(ImageView.INVISIBLE);
    		}
    	}
    	// Markers are decided by pairs of matched stop and row, so the cost is the number of
    	// matched stops times the number of rows.
    	for(Station model : stations)
    	{
    		for (int i = 0; i < count; i++) {
    			View layoutSub = mainLayout.getChildAt(i);  
    			
    			if(layoutSub.getTag() ==null)
    				continue;

    			Station s=(Station)layoutSub.getTag();  
    			if(s==null)
    				continue;
    			
    			ImageView imgLiveBus = (ImageView)layoutSub.findViewById(R.id.imgLiveBus);     			
    			
    			if(!s.getOrderno().equals(model.getOrderno())){ 
	    			boolean exists = false;
	    			for(int orderno : lstOrderno){
	    				if(orderno == s.getOrderno().intValue()){
	    					exists = true;
	    					break;
	    				}
	    			}
	    							
	    			if(!exists)
	    				imgLiveBus.setVisibility(ImageView.INVISIBLE);
	    			
	    			continue;
    			}
    			
    			// A stop with no arrival flag gets no marker and is not recorded, so a later pass
    			// may hide it.
    			if(s.getIsarrive() ==null)
    				continue;    				
    			
    			if(s.getIsarrive() ==0){
    				imgLiveBus.setImageResource(R.drawable.onway);
    				imgLiveBus.setVisibility(ImageView.VISIBLE); 
					// Buses on the way sit lower in the row (top margin 60) than buses at the stop
					// (top margin 35).
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(28,24);
					lp.setMargins(15, 60, 0, 0);
					imgLiveBus.setLayoutParams(lp);      				
    			}
    			else
    			{
    				imgLiveBus.setImageResource(R.drawable.arrive); 
    				imgLiveBus.setVisibility(ImageView.VISIBLE); 
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(28,24);
					lp.setMargins(15, 35, 0, 0);
					imgLiveBus.setLayoutParams(lp);  
					
					System.out.println("trace:s.getOrderno()="+s.getOrderno()+",remaind_orderno="+remaind_orderno);
					// An arrived bus at the alert stop triggers the alert; remaind lets each bus
					// through only once.
					if(s.getOrderno()==remaind_orderno)
					{
						System.out.println("trace:remaind_type="+remaind_type);
						this.remaind(remaind_type, s.getArrive_onboardid());	
					}
    			}
    			
    			lstOrderno.add(s.getOrderno());
    		}
    	}
    	
    	// Updates the open panel with the same bus data.
    	refreshStationDetail(mainLayout);
    	mainLayout.invalidate();
    	mainLayout.setVisibility(LinearLayout.VISIBLE);
    }
    
    /**
     * Type 1 plays a sound, 2 vibrates for 5000 ms, and 3 does both. Type 4 matches no branch, so
     * only the id is recorded.
     */
    private void remaind (int remaind_type,int onboardid)
    {
    	if(remaindArray.contains(onboardid))
    	{}
    	else
    	{
    		remaindArray.add(onboardid);
			if(remaind_type==1)
			{
				TipHelper.PlaySound(this);//声音提醒
			}
			else if(remaind_type==2)
			{
		        Vibrator vib = (Vibrator)activity.getSystemService(VIBRATOR_SERVICE);
		        vib.vibrate(5000);//震动提醒
			}
			else if(remaind_type==3)
			{
				TipHelper.PlaySound(this);//声音提醒
		        Vibrator vib = (Vibrator)activity.getSystemService(VIBRATOR_SERVICE);
		        vib.vibrate(5000);//震动提醒
			}   		
    	}
    }
	/**
	 * Cancelling the timer stops further GPSTask runs for this screen.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(timer!=null)
			timer.cancel();
		this.finish();
	}   
	
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 0 selects the direction-0 stops; any other value selects direction 1.
	 */
	public List<Station> getCurrentStations(int currentItem){
		return (currentItem == 0)?stations0Array:stations1Array;
	}
	
	/**
	 * Same rule as getCurrentStations. The list returned may be null before the first refresh.
	 */
	public List<LiveBus> getCurrentLiveBus(int currentItem){
		return (currentItem == 0)?gpses0:gpses1;
	}
   
}
