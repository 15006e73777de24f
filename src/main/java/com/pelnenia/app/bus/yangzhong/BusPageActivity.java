/*
 * Runs a bus search screen with three swipeable tabs: search by line, search by station, and a
 * transfer search between a start and an end station. The page listener records the visible tab in
 * currentItem. bindDataInThread and bindData read it to choose the field and query, running the
 * query on a new thread and setting the list adapter on the UI thread. Typing in a station field
 * posts a code to _handler, which starts a worker that looks up matching stations and shows a pick
 * dialog on its own looper. A pick posts a second code that writes the name back. The three enable
 * flags, shared across threads, stop a watcher from starting a lookup while one is in progress or
 * when the code writes a name itself.
 */
package com.pelnenia.app.bus.yangzhong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.yangzhong.adapter.ChangeAdapter;
import com.pelnenia.app.bus.yangzhong.adapter.LineAdapter;
import com.pelnenia.app.bus.yangzhong.adapter.MyPageAdapter;
import com.pelnenia.app.bus.yangzhong.api.LineAPI;
import com.pelnenia.app.bus.yangzhong.api.LineChangeAPI;
import com.pelnenia.app.bus.yangzhong.api.StationAPI;
import com.pelnenia.app.bus.yangzhong.model.bus.Line;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChange;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChangeDetail;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.ActivityManager;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by the tab views, the worker threads and _handler; the tab indices
 * 0, 1 and 2 used throughout must match the order in which onCreate inflates the tab layouts.
 */
@SuppressLint("NewApi")
public class BusPageActivity extends BasePageActivity{
	
	/**
	 * Station keyword field on tab 1. Its watcher starts station lookups, and CONST_UPDATESTATION
	 * writes the chosen name back into it.
	 */
	TextView txtSearchStation;
	
	/**
	 * Result of the most recent station lookup, shared by all three lookup paths; each dialog
	 * builds its items from this list and its click handler reads the chosen entry back at the
	 * same position.
	 */
	List<Station> lstStation;
	/**
	 * Tab headers; clicking one moves the pager, and the matching indicator image below is the
	 * only one left visible.
	 */
	TextView txtTabLine;
	TextView txtTabStation;
	TextView txtTabChange;
	ImageView imgTabLine;
	ImageView imgTabStation;
	ImageView imgTabChange;
	/**
	 * Start and end station fields on tab 2, each with its own watcher and lookup dialog.
	 */
	TextView txtChangeFrom;
	TextView txtChangeTo;
	/**
	 * Set by bindDataInThread from the current tab's field, and null on tab 2; bindData passes it
	 * to the line queries and to LineAdapter.
	 */
	private String keywords;
	/**
	 * Station picked in the tab 1 dialog, written into txtSearchStation by the CONST_UPDATESTATION
	 * branch.
	 */
	private String stationName;
	/**
	 * Start and end names for the transfer query, set by a dialog pick or copied from the fields
	 * by the search button; both stay null until set, which the swap button checks.
	 */
	private String fromstationname;
	private String tostationname;
	/**
	 * True means the matching watcher may start a lookup. Each watcher clears its flag before
	 * posting, so further keystrokes start nothing until a dialog or an empty result sets it back.
	 */
	private boolean enableSearchStationListen=true;
	private boolean enableFromListen=true;
	private boolean enableToListen=true;
	
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, and init() must follow the
        // inflation because it looks up views inside viewLists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);
        setTopic(R.string.module_bus);
        initUI();
        //inject second header
        txtTabLine = (TextView)findViewById(R.id.txt_tab_line);
        txtTabStation = (TextView)findViewById(R.id.txt_tab_station);
        txtTabChange = (TextView)findViewById(R.id.txt_tab_change);
        imgTabLine = (ImageView)findViewById(R.id.img_tab_line);
        imgTabStation = (ImageView)findViewById(R.id.img_tab_station);
        imgTabChange = (ImageView)findViewById(R.id.img_tab_change);
        //inject all view
        viewLists.add(getLayoutInflater().inflate(R.layout.tab_bus_line, null));
        viewLists.add(getLayoutInflater().inflate(R.layout.tab_bus_station, null));
        viewLists.add(getLayoutInflater().inflate(R.layout.tab_bus_change, null));
        init();
        // The adapter gets viewLists after init() has wired listeners into those views.
        myPageAdapter = new MyPageAdapter(viewLists);
        viewPager = (ViewPager)findViewById(R.id.pager); 
        viewPager.setAdapter(myPageAdapter);
        // Keeps the indicator images and currentItem in step with the visible page. For example,
        // swiping to page 2 shows only imgTabChange and makes any later search run the transfer
        // query.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int item) {
                switch (item) {
                	case 0:
                		imgTabLine.setVisibility(View.VISIBLE);
                		imgTabStation.setVisibility(View.INVISIBLE);
                		imgTabChange.setVisibility(View.INVISIBLE);
                		break;
                	case 1:
                		imgTabLine.setVisibility(View.INVISIBLE);
                		imgTabStation.setVisibility(View.VISIBLE);
                		imgTabChange.setVisibility(View.INVISIBLE);
                		break;
                	case 2:
                		imgTabLine.setVisibility(View.INVISIBLE);
                		imgTabStation.setVisibility(View.INVISIBLE);
                		imgTabChange.setVisibility(View.VISIBLE);
                		break;
                }
                // Header clicks reach this line as well, through setCurrentItem, so currentItem
                // follows both swipes and taps.
                currentItem = item;
            }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
            
        });
        txtTabLine.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);                
            }
        });
        txtTabStation.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        txtTabChange.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Wires the controls inside the three inflated tab views, which it fetches from viewLists by
     * index.
     */
    protected void init() {
        // The line search reads its keyword in bindDataInThread based on currentItem, which is 0
        // while this button is on screen.
        Button searchButtonLine = (Button)viewLists.get(0).findViewById(R.id.search_button_line);
        searchButtonLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				bindDataInThread();
				System.out.println("bindDataInThread()");
            }
        });
        txtSearchStation = (TextView)viewLists.get(1).findViewById(R.id.txt_bus_station);
        txtSearchStation.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count > 0 only when characters were inserted, so typing one letter (count 1)
				// starts a lookup, while a backspace (count 0) or clearing the field does not.
				if(enableSearchStationListen){
					if((count > 0) && (txtSearchStation.getText().length() > 0)){
						enableSearchStationListen=false;
						// _handler turns this code into showStationInThread on the main thread.
						_handler.sendEmptyMessage(CONST_UPDATESTATIONLIST);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
        // Same path as the line button; bindDataInThread picks the station field because
        // currentItem is 1.
        Button searchButtonStation = (Button)viewLists.get(1).findViewById(R.id.search_button_station);
        searchButtonStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				bindDataInThread();
				System.out.println("bindDataInThread()");
            }
        });
        txtChangeFrom = (TextView)viewLists.get(2).findViewById(R.id.txt_change_from);
        txtChangeTo = (TextView)viewLists.get(2).findViewById(R.id.txt_change_to);
        txtChangeFrom.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same insert-only rule as the station watcher; it posts CONST_UPDATEFROMLIST,
				// which runs showFromStationInThread.
				if(enableFromListen){
					if((count > 0) && (txtChangeFrom.getText().length() > 0)){
						enableFromListen=false;
						_handler.sendEmptyMessage(CONST_UPDATEFROMLIST);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
        txtChangeTo.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule for the end field; CONST_UPDATETOLIST leads to showToStationInThread.
				if(enableToListen){
					if((count > 0) && (txtChangeTo.getText().length() > 0)){
						enableToListen=false;
						_handler.sendEmptyMessage(CONST_UPDATETOLIST);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
        Button searchButtonChange = (Button)viewLists.get(2).findViewById(R.id.search_button_change);
        searchButtonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				//check input object
				if(txtChangeFrom.getText().length()==0){
					// An empty start field is reported first; the end field is checked only once
					// the start field has text, and either toast stops the search.
					Toast.makeText(getApplicationContext(), "\u51fa\u53d1\u7ad9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				}
				else if(txtChangeTo.getText().length()==0){
					Toast.makeText(getApplicationContext(), "\u5230\u8fbe\u7ad9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();	
				}
				else{
					// The typed text replaces any earlier dialog pick, so a name entered without
					// using the dialog is still queried as written.
					fromstationname=txtChangeFrom.getText().toString();
					tostationname=txtChangeTo.getText().toString();
					bindDataInThread();
				}
            }
        });
        ImageView imgChangeBus = (ImageView)viewLists.get(2).findViewById(R.id.img_change_bus);
        imgChangeBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// This swaps the stored names rather than the field text, so it waits until both
            	// stations are chosen. Both watchers are switched off so the setText calls below do
            	// not open station dialogs. The search worker in bindDataInThread switches them back on.
            	if (fromstationname == null || tostationname == null)
            		return;
            	String name = fromstationname;
            	fromstationname = tostationname;
            	tostationname = name;
            	enableFromListen=false;
            	enableToListen=false;
				txtChangeFrom.setText(fromstationname);
				txtChangeTo.setText(tostationname);
				// Reruns the transfer query with the reversed pair; bindDataInThread uses it
				// because currentItem is 2 while this button is visible.
				bindDataInThread();
            }
        });
    }

    /**
     * Picks the keyword for the current tab, rejects a blank one, and otherwise runs bindData on a
     * new thread behind the progress indicator. For example, "   " trims to length 0 and only
     * posts MSG_NOCONTENT, with no thread started.
     */
    @Override
    public void bindDataInThread(){
    	// On tab 2 keywords is not read and is cleared, so a blank keyword left by an earlier tab
    	// does not stop it: the empty check below passes and the search runs.
    	View view = viewLists.get(currentItem);
        switch (currentItem) {
        	case 0:
        		keywords = ((TextView)view.findViewById(R.id.txt_bus_line)).getText().toString();
        		break;
        	case 1: 
        		keywords = ((TextView)view.findViewById(R.id.txt_bus_station)).getText().toString();
        		break;
        	case 2:
        		keywords = null;
        		break;
        }
    	if ((keywords != null && keywords.trim().length() == 0)) {
    		_handler.sendEmptyMessage(MSG_NOCONTENT);
    	}
    	else{
            // Shown before the thread starts; the worker dismisses it once bindData returns, which
            // is after the query but possibly before the posted adapter update runs.
            progress.show();
            Runnable runnable = new Runnable(){ 
                @Override 
                public void run() { 
          		  bindData();
          		  progress.dismiss();
          		  // This pairs with the swap in imgChangeBus's listener, which left both
          		  // watchers disabled.
          		  enableFromListen=true;
          		  enableToListen=true;
                } 
            }; 
            // Each call starts its own thread.
            new Thread(runnable).start();
    	}
    }
    
    /**
     * Runs on the worker thread. It checks connectivity, runs a blocking query chosen by
     * currentItem, registers the row click handler, and posts the adapter change to the UI thread.
     * With no network it only posts MSG_NETWORKERROR.
     */
    public void bindData() {
        if (Utils.getNetworkStatus(context)){ 			//success connect
   			// The tab view is fetched once here; each case looks up its list view inside it.
   			View v = viewLists.get(currentItem);
            switch (currentItem) {
    	    	case 0:
    	    		// Blocking query for lines matching the typed keyword.
    	    		final List<Line> lstData = LineAPI.getInstance().getDetailList(keywords);
    	            final ListView listView_line = (ListView) v.findViewById(R.id.listview_line);
    	            // Rows must carry their Line in the view tag; a click opens that line's
    	            // stations through the ActivityManager singleton.
    	            listView_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    			@Override
    	    			public void onItemClick(AdapterView<?> parent, View view,
    	    					int position, long id) {
    	    				Line model = (Line)view.getTag();
    	    		        ActivityManager.getInstance().showStationInLine(model,BusPageActivity.this);
    	    		        ImageView imgItem = (ImageView) view.findViewById(R.id.right_icon);
    	    		        imgItem.setOnClickListener(new View.OnClickListener() {
    	    		            @Override
    	    		            public void onClick(View view) {
    	    		            }
    	    		        });
    	    			}    						
    	            });
    	            // Adapter changes must happen on the UI thread. keywords is read when this
    	            // runs, not when it was posted.
    	            runOnUiThread(new Runnable(){ 
    	    	        @Override 
    	    	        public void run() { 
    	    	    		listView_line.setAdapter(new LineAdapter(BusPageActivity.this, lstData, keywords));
    	    	    		// The handler forwards this code to the base handler before its own
    	    	    		// checks.
    	    	    		_handler.sendEmptyMessage(MSG_HIDEPROCESS);
    	    	        } 
    	    	    }); 
    	    		break;
    	    	case 1:
    	    		// Blocking query for lines that pass through the typed station name.
    	    		final List<Line> lstData2 = LineAPI.getInstance().getDetailListByStationname(keywords);
    	    		System.out.println("lstData2.size()="+lstData2.size());
    	            final ListView listView_line2 = (ListView) v.findViewById(R.id.listview_station);
    	            listView_line2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    			@Override
    	    			public void onItemClick(AdapterView<?> parent, View view,
    	    					int position, long id) {
    	    				Line model = (Line)view.getTag();
    	    		        ActivityManager.getInstance().showStationInLine(model, BusPageActivity.this);
    	    		        ImageView imgItem = (ImageView) view.findViewById(R.id.right_icon);
    	    		        imgItem.setOnClickListener(new View.OnClickListener() {
    	    		            @Override
    	    		            public void onClick(View view) {
    	    		            }
    	    		        });
    	    			}    						
    	            });
    	            // The same result list goes to the adapter and to the MinaClient singleton.
    	            runOnUiThread(new Runnable(){ 
	    	            @Override 
	    	            public void run() { 
	    	        		listView_line2.setAdapter(new LineAdapter(BusPageActivity.this, lstData2, keywords));
	    	        		//set lines for station
	    	        		MinaClient.getInstance().setStationLine(lstData2);
	    	        		_handler.sendEmptyMessage(MSG_HIDEPROCESS);
	    	            } 
    	            }); 
    	    		break;
    	    	case 2:
    	    		// Uses the names set by the search or swap button, not the keywords field.
    	    		final List<LineChange> lstDataChange = LineChangeAPI.getInstance().getLines(fromstationname, tostationname);
    	    		System.out.println("lstDataChange.size()="+lstDataChange.size());
    	            final ListView listView_change = (ListView) v.findViewById(R.id.listview_change);
    	            // Rows carry a LineChange in their tag; a click opens the detail page for its
    	            // first step.
    	            listView_change.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    			@Override
    	    			public void onItemClick(AdapterView<?> parent, View view,
    	    					int position, long id) {
    	    				LineChange model = (LineChange)view.getTag();
    	    		        showStationInLine(model);
    	    			}    						
    	            });
    	            runOnUiThread(new Runnable(){ 
	    	            @Override 
	    	            public void run() { 
	    	        		listView_change.setAdapter(new ChangeAdapter(BusPageActivity.this, lstDataChange));
	    	    			// The result area is made visible only after a transfer search
	    	    			// completes, and its text shows lstDataChange.size() between two fixed
	    	    			// strings.
	    	    			RelativeLayout lay_change_result = (RelativeLayout)viewLists.get(currentItem).findViewById(R.id.lay_change_result);
	    	    			lay_change_result.setVisibility(View.VISIBLE);
	    	    			TextView txt_change_result = (TextView)viewLists.get(currentItem).findViewById(R.id.txt_change_result);
	    	    			txt_change_result.setText("\u5171 " + lstDataChange.size() + " \u79cd\u65b9\u6848");
	    	        		_handler.sendEmptyMessage(MSG_HIDEPROCESS);
	    	            } 
    	            }); 
    	    		break;
            }
        }
        else{													//fail connect
        	// Reached for every tab when Utils reports no network; no query or adapter change
        	// happens.
        	_handler.sendEmptyMessage(MSG_NETWORKERROR);
        }
    }
    
    /**
     * Codes handled by this activity's handler. Because every message is forwarded to the base
     * handler first, a value equal to a base code would trigger both. Each LIST code starts a
     * lookup, and each plain code writes the chosen name back.
     */
    int CONST_UPDATEFROMLIST = 101;
    int CONST_UPDATEFROM = 102;
    int CONST_UPDATETOLIST = 103;
    int CONST_UPDATETO = 104;
    int CONST_UPDATESTATIONLIST = 105;
    int CONST_UPDATESTATION = 106;
    
    /**
     * Created as an activity field, so the no-argument Handler binds to the main looper; messages
     * posted from dialog threads therefore run here on the UI thread, where setText is allowed.
     */
    public Handler _handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
			// BaseActivity's codes (progress, no keyword, network error) go on to its handler
			BusPageActivity.super._handler.handleMessage(msg);
			 if (msg.what == CONST_UPDATEFROMLIST) {
				 showFromStationInThread();
			 }
			 else if (msg.what == CONST_UPDATEFROM) {
				 // The flag is off around setText so the watcher does not start a lookup for the
				 // name just written, and it is restored afterwards.
				 enableFromListen=false;
				 txtChangeFrom.setText(fromstationname);
				 enableFromListen=true;
			 }
			 else if (msg.what == CONST_UPDATETOLIST) {
				 showToStationInThread();
			 }
			 else if (msg.what == CONST_UPDATETO) {
				 enableToListen=false;
				 txtChangeTo.setText(tostationname);
				 enableToListen=true;
			 }
			 else if (msg.what == CONST_UPDATESTATIONLIST) {
				 // Runs the lookup for the station field on a new thread.
				 showStationInThread();
			 }
			 else if (msg.what == CONST_UPDATESTATION) {
				 // enableSearchStationListen is still false at this point (the watcher cleared it
				 // before the lookup), so this setText starts no lookup. Re-enabling it afterwards
				 // and then searching runs the line query for the chosen station.
				 txtSearchStation.setText(stationName);
				 enableSearchStationListen=true;
				 // The search uses currentItem, so it queries the station field only while tab 1
				 // is current.
				 bindDataInThread();
			 }
        }
    };
        
    /**
     * Starts a worker that looks up stations matching the field text. An empty result re-enables
     * the watcher so that further typing tries again. Otherwise the worker shows the dialog and
     * stays in its looper; progress.dismiss runs only after that looper quits.
     */
    private void showStationInThread() {
    	//start thread show list
    	Runnable runnable = new Runnable(){ 
            @Override 
            public void run() { 
            	lstStation = StationAPI.getInstance().getNotRepeatStations(txtSearchStation.getText().toString());
            	if (lstStation.size() == 0) {
            		enableSearchStationListen=true;
				} else {
					showStationDialog();
					progress.dismiss();
				}
            } 
        }; 
        new Thread(runnable).start();
    }

    // called on a worker thread, so it runs its own looper for the dialog
    private void showStationDialog(){
    	// prepare() gives this worker a looper, so the dialog can be built here; loop() at the end
    	// blocks and serves the dialog's events until looper.quit is called.
    	Looper.prepare();
    	final Looper looper = Looper.myLooper();
    	// Kept off while the dialog is open, so typing does not start a second lookup.
    	enableSearchStationListen=false;
		AlertDialog.Builder fromdialog = new AlertDialog.Builder(this);
		fromdialog.setTitle("\u67e5\u8be2\u7ad9\u70b9");
		fromdialog.setIcon(R.drawable.tip_icon);
		List<String> stations = new ArrayList<String>();
		// Names are added in list order, so the position passed as which matches the index in
		// lstStation.
		for (Station station : lstStation) {
			stations.add(station.getName());
		}
		final CharSequence[] items = stations.toArray(new String[stations.size()]);
		fromdialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The name is stored before posting, so the handler reads the chosen value when it
				// writes the field and searches.
				stationName = lstStation.get(which).getName();
				Toast.makeText(getApplicationContext(),
						"\u5df2\u9009\u62e9\u7ad9\u70b9:" + stationName,
						Toast.LENGTH_SHORT).show();
				_handler.sendEmptyMessage(CONST_UPDATESTATION);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Closed without a choice: typing looks stations up again, and this thread ends.
				enableSearchStationListen=true;
				looper.quit();
			}
		}).show();		
		Looper.loop();
    }

    /**
     * Same flow as showStationInThread, driven by the start field and its flag.
     */
    private void showFromStationInThread() {
    	//start thread show list
    	Runnable runnable = new Runnable(){ 
            @Override 
            public void run() { 
            	lstStation = StationAPI.getInstance().getNotRepeatStations(txtChangeFrom.getText().toString());
            	if (lstStation.size() == 0) {
            		enableFromListen=true;
				} else {
					showFromStationDialog();
					progress.dismiss();
				}
            } 
        }; 
        new Thread(runnable).start();
    }

    /**
     * Same dialog setup as showStationDialog for the start station; the watcher already cleared
     * enableFromListen before this runs.
     */
    private void showFromStationDialog(){
    	Looper.prepare();
    	final Looper looper = Looper.myLooper();
		AlertDialog.Builder fromdialog = new AlertDialog.Builder(this);
		fromdialog.setTitle("\u8d77\u59cb\u7ad9");
		fromdialog.setIcon(R.drawable.tip_icon);
		List<String> stations = new ArrayList<String>();
		for (Station station : lstStation) {
			stations.add(station.getName());
		}
		final CharSequence[] items = stations.toArray(new String[stations.size()]);
		fromdialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stored before CONST_UPDATEFROM is posted, so the handler writes this name into
				// the start field.
				fromstationname = lstStation.get(which).getName();
				Toast.makeText(getApplicationContext(),
						"\u5df2\u9009\u62e9\u8d77\u59cb\u7ad9:" + fromstationname,
						Toast.LENGTH_SHORT).show();
				_handler.sendEmptyMessage(CONST_UPDATEFROM);
				// The handler clears the flag again around its own setText, so re-enabling it here
				// does not let that write start a lookup.
				enableFromListen=true;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Closed without a choice: typing looks stations up again, and this thread ends.
				enableFromListen=true;
				looper.quit();
			}
		}).show();		
		Looper.loop();
    }

    /**
     * Same flow for the end field, gated by enableToListen.
     */
    private void showToStationInThread() {
    	//start thread show list
    	Runnable runnable = new Runnable(){ 
            @Override 
            public void run() { 
            	lstStation = StationAPI.getInstance().getNotRepeatStations(txtChangeTo.getText().toString());
            	if (lstStation.size() == 0) {
            		enableToListen=true;
				} else {
					showToStationDialog();
					progress.dismiss();
				}
            } 
        }; 
        new Thread(runnable).start();
    }

    /**
     * Same dialog setup for the end station; the click handler stores the name and posts
     * CONST_UPDATETO.
     */
    private void showToStationDialog(){
    	Looper.prepare();
    	final Looper looper = Looper.myLooper();
		AlertDialog.Builder todialog = new AlertDialog.Builder(this);
		todialog.setTitle("\u7ec8\u70b9\u7ad9");
		todialog.setIcon(R.drawable.tip_icon);
		List<String> stations = new ArrayList<String>();
		for (Station station : lstStation) {
			stations.add(station.getName());
		}
		final CharSequence[] items = stations.toArray(new String[stations.size()]);
		todialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tostationname = lstStation.get(which).getName();
				Toast.makeText(getApplicationContext(),
						"\u5df2\u9009\u62e9\u7ec8\u70b9\u7ad9:" + tostationname,
						Toast.LENGTH_SHORT).show();
				// As with the start dialog, the handler toggles enableToListen around its setText,
				// so setting it true next is not undone by that write.
				_handler.sendEmptyMessage(CONST_UPDATETO);
				enableToListen=true;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Closed without a choice: typing looks stations up again, and this thread ends.
				enableToListen=true;
				looper.quit();
			}
		}).show();		
		Looper.loop();
    }

    /**
     * Opens the line detail page for the first step of a transfer plan; a plan with no steps does
     * nothing.
     */
    private void showStationInLine(LineChange model){
		List<LineChangeDetail> changes = model.getSteps();
		if (changes.size() == 0) {
		} else {
			// Only the first leg is shown. For a two-step plan, the page opens on the first line
			// at its boarding station.
			LineChangeDetail change = changes.get(0);
			Intent intent = new Intent();

			intent.setClass(this,
					com.pelnenia.app.bus.yangzhong.StationInLineDetailPageActivity.class);
			intent.putExtra("com.pelnenia.app.bus.gprsid", change.getGprsid());
			intent.putExtra("com.pelnenia.app.bus.linename", change.getLinename());
			// stationname and from both carry the boarding station of this step.
			intent.putExtra("com.pelnenia.app.bus.stationname", change.getFromstationname());
			intent.putExtra("com.pelnenia.app.bus.stationNo", change.getFromorderno());
			intent.putExtra("com.pelnenia.app.bus.direction", change.getDirection());
			intent.putExtra("com.pelnenia.app.bus.from", change.getFromstationname());
			intent.putExtra("com.pelnenia.app.bus.to", change.getTostationname());
			// Brings an existing instance of the detail activity to the front instead of stacking
			// a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);	
		}
    }
}
