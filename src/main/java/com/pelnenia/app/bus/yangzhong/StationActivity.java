/*
 * Searches for bus lines by the station name the user types and lists them. The search button
 * calls bindDataInThread, which shows the progress dialog and runs bindData on a new thread.
 * bindData checks the network, reads the query from txt_bus_line, and fetches matching lines from
 * LineAPI. It then stores them in list on the UI thread and sets a fresh MyAdapter, which renders
 * each Line with its name, a bus icon and its end stations. A missing network or an empty query is
 * reported through _handler messages instead.
 */
package com.pelnenia.app.bus.yangzhong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.yangzhong.api.LineAPI;
import com.pelnenia.app.bus.yangzhong.model.bus.Line;
import com.pelnenia.app.bus.yangzhong.util.DialogUtil;
import com.pelnenia.app.bus.yangzhong.util.Utils;

import java.util.List;

/**
 * 显示线路列表
 */
public class StationActivity extends BaseActivity {

	/**
	 * Message codes for _handler; MSG_NOCONTENT only shows a toast asking for a keyword, and the
	 * worker dismisses the progress dialog after bindData returns.
	 */
	int MSG_SHOWPROCESS 	= 1;
	int MSG_HIDEPROCESS 	= 2;
	int MSG_NETWORKERROR 	= 3;
	int MSG_NOCONTENT		= 4;
	
	public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == MSG_SHOWPROCESS ) {
				progress.dismiss();
			} else if( msg.what == MSG_HIDEPROCESS ) {
				progress.dismiss();
			} else if( msg.what == MSG_NETWORKERROR ) {
				progress.dismiss();
				DialogUtil.netSettingDialog(StationActivity.this);
			} else if( msg.what == MSG_NOCONTENT ) {
				Toast.makeText(getApplicationContext(), "请输入查询关键字", Toast.LENGTH_SHORT).show();
			} 
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_bus_line);
        setTopic(R.string.module_bus);

		// 初始化UI对象
		initUI();

		// 获取控件
		listView_line = (ListView) findViewById(R.id.listview_line);

		// Each tap starts a separate search thread through bindDataInThread.
		Button searchButtonLine = (Button) findViewById(R.id.search_button_line);
		// 点击查询按钮加载数据
		searchButtonLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindDataInThread();
			}
		});
    }

    /**
     * 刷新数据开启工作线程
     */
    @Override
    public void bindDataInThread() {
    	
    	// The dialog is shown on the UI thread before the worker starts.
    	progress.show();
		
        Runnable runnable = new Runnable() {
			@Override
			public void run() {

				bindData();

				progress.dismiss();
			}

		};

		new Thread(runnable).start();
    }
    
    public void bindData() {

		// Without a network, the error message opens the settings dialog, and no query is read or
		// sent.
		if (!Utils.getNetworkStatus(mContext)) {
       	 	_handler.sendEmptyMessage(MSG_NETWORKERROR);
        	return;
        }

		// trim makes an all-space entry count as empty, so "   " leads to MSG_NOCONTENT instead of
		// a lookup.
		String stationName = ((TextView) findViewById(R.id.txt_bus_line)).getText().toString();

		// 如果查询内容不为空则查找数据 否则提示
		if (stationName.trim().length() > 0) {

	    	// Runs on the worker thread. The result becomes list on the UI thread below, where
	    	// getCount and getView read it.
	    	final List<Line> lines = LineAPI.getInstance().getDetailListByStationname(stationName);

	    	// 添加Click事件
	    	listView_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		@Override
	    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


	    			ImageView imgItem = (ImageView) view.findViewById(R.id.right_icon);
	    			imgItem.setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View clickedView) {
	    				}
	    			});

	    		}

			});

	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {

                    // list is replaced before the new adapter is set, so getCount and getView see
                    // this search's result.
                    list = lines;
                    // Each search installs a new adapter rather than updating the old one.
                    listView_line.setAdapter(new MyAdapter(StationActivity.this));

                    _handler.sendEmptyMessage(MSG_HIDEPROCESS);
                    progress.hide();

				}

			});

		} else {
			// On an empty query the adapter is left alone, so earlier results stay visible.
			_handler.sendEmptyMessage(MSG_NOCONTENT);
		}
    }
    
 	// 数据List<Line>
 	List<Line> list;
 	// 声明布局填充器
 	LayoutInflater inflater;

    /**
     * Assigned in onCreate, and the search button that leads to bindData is wired up only after
     * that.
     */
    ListView listView_line = null;

 	class MyAdapter extends BaseAdapter {

 		// 重写getCount()-返回Item数量
 		@Override
 		public int getCount() {
 			// list is null until a search completes, but the adapter is only created after list is
 			// assigned.
 			return list.size();
 		}

 		// 重写getItem(int position)-返回当前数据
 		@Override
 		public Object getItem(int position) {
 			return list.get(position);
 		}

 		// 重写getItemId(int position)-返回当前在哪个位置
 		@Override
 		public long getItemId(int position) {

 			// The row id is just its position.
 			return position;
 		}

 		// 重写getView(int position, View convertView, ViewGroup parent)-实现自定义的列表项
 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {

 			// 引用list_item.xml
 			View itemView = inflater.inflate(R.layout.list_item, null);

 			// 获取item数据
 			Line model = list.get(position);

 			// 线路名
 			TextView title = (TextView) itemView.findViewById(R.id.title);
 			// The line name is the row title.
 			title.setText(model.getName());
 			
 			// 公交图标
 			ImageView imgView = (ImageView) itemView.findViewById(R.id.img);
 			imgView.setImageResource(R.drawable.bus_logo);

 			// 上下行描述
 			TextView describe = (TextView) itemView.findViewById(R.id.describe);
 			// Shows the origin and destination station names joined by " 至 "; a line from A to B
 			// reads "A 至 B".
 			describe.setText(model.getFrom_station().getName() + " 至 " + model.getTo_station().getName());

 			// A fresh row view is inflated on every call, and convertView is not reused.
 			return itemView;

 		}

 		/**
 		 * The inflater goes into the activity field that getView reads.
 		 */
 		public MyAdapter(Context context) {
 			inflater = LayoutInflater.from(context);
 		}
 	}
    
}
