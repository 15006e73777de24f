/*
 * Lists the cities that CityManager supplies, and a tap on a row switches to that city and closes
 * the screen. onCreate shows the GPS-detected city when CityManager has one, then calls
 * bindDataInThread, which shows the progress dialog and runs bindData on a new thread. bindData
 * loads the city list into the shared field list, installs the click listener and posts adapter
 * creation to the UI thread. MyAdapter reads list and the inflater that its constructor stores in
 * the activity. The tapped city comes back from the view tag that getView sets.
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
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.model.CityItem;
import com.pelnenia.app.bus.yangzhong.util.CityManager;
import com.pelnenia.app.bus.yangzhong.util.DialogUtil;

import java.util.List;

/**
 * 显示选择城市列表
 */
public class SelectCityActivity extends BaseActivity {

	/**
	 * Message codes for _handler: every branch dismisses the progress dialog, and the
	 * network-error code also opens the network settings dialog through DialogUtil.
	 */
	int MSG_SHOWPROCESS 	= 1;
	int MSG_HIDEPROCESS 	= 2;
	int MSG_NETWORKERROR 	= 3;
	
	public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == MSG_SHOWPROCESS ) {
				progress.dismiss();
			} else if( msg.what == MSG_HIDEPROCESS ) {
				progress.dismiss();
			} else if( msg.what == MSG_NETWORKERROR ) {
				progress.dismiss();
				DialogUtil.netSettingDialog(SelectCityActivity.this);
			} 
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city);
        setTopic(R.string.select_city);

		// 初始化UI对象
		initUI();

		// The location label is filled only when a GPS city is known; otherwise it keeps the
		// layout's own text.
		if (CityManager.getInstance().getGpsCity() != null) {
			setCity(CityManager.getInstance().getGpsCity());
		} 

		// 获取控件
		select_city_listview = (ListView) findViewById(R.id.select_city_listview);

        // 加载数据
        bindDataInThread();
    }

    /**
     * 刷新数据开启工作线程
     */
    @Override
    public void bindDataInThread() {

		// The dialog is shown on the UI thread before the worker starts; the worker dismisses it
		// after bindData returns, and the task that bindData posts also hides it.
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

    	// list is assigned on the worker thread, and MyAdapter reads it only after the adapter is
    	// set on the UI thread below.
    	list = CityManager.getInstance().getCitys();

    	// 添加Click事件
    	select_city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tag holds the CityItem that getView attached to this row, so the city is
				// taken from the clicked view rather than looked up by position.
				CityItem model = (CityItem) view.getTag();
				changeCity( model );

				// Finishing right after changeCity returns the user to the previous screen.
				finish();
			}
    		
    	});
    	
    	// Setting the adapter touches the ListView, so it is posted to the UI thread rather than
    	// run on the worker.
    	runOnUiThread(new Runnable() {

    		@Override
    		public void run() {

    			// 创建自定义的适配器MyAdapter
    			select_city_listview.setAdapter(new MyAdapter(SelectCityActivity.this));

    			// 发送消息
    			_handler.sendEmptyMessage(MSG_HIDEPROCESS);
    			progress.hide();
    		}
    	});
    }
    
    /**
     * The label is looked up on each call; when the layout has no city_location_text, the name is
     * silently not shown.
     */
    private void setCity(String cityName) {

		TextView city_location_text = (TextView) findViewById(R.id.city_location_text);
		if( city_location_text != null ) {
			city_location_text.setText( cityName );
		}
	}
    
  	// 数据List<CityItem>
  	List<CityItem> list;
  	// 声明布局填充器
  	LayoutInflater inflater;
  	/**
  	 * Assigned in onCreate before bindDataInThread starts, which bindData relies on when it adds
  	 * the listener and the adapter.
  	 */
  	ListView select_city_listview = null;

  	class MyAdapter extends BaseAdapter {

  		// 重写getCount()-返回Item数量
  		@Override
  		public int getCount() {
  			// list is set before the adapter is created, so this count reflects the loaded cities.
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

  			// 引用select_city_item.xml
  			View itemView = inflater.inflate(R.layout.select_city_item, null);

  			// 获取item数据
  			CityItem model = list.get(position);

  			// 设置Item Tag
  			itemView.setTag(model);

  			// 城市名
  			TextView tv = (TextView) itemView.findViewById(R.id.city_item_txt);
  			// The row shows only the city name; the whole CityItem travels in the tag.
  			tv.setText(model.getCityName());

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
