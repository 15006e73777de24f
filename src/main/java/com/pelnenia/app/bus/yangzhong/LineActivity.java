/*
 * Searches bus lines by the keyword typed into the search box and lists the matches. Lifting a
 * finger off the search button calls bindDataInThread, which shows the inherited progress dialog
 * and runs bindData on a new thread. bindData checks the network, then reads and checks the
 * keyword and fetches matching lines through LineAPI. On the UI thread it stores them in list and
 * attaches a fresh MyAdapter. Status codes go to _handler, which dismisses the dialog, opens
 * network settings or shows a toast.
 */
package com.pelnenia.app.bus.yangzhong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class LineActivity extends BaseActivity {
	LayoutInflater inflater;
	List<Line> list;
	/**
	 * Codes for _handler; bindData sends HIDEPROCESS, NETWORKERROR and NOCONTENT.
	 */
	int MSG_SHOWPROCESS = 1;
	int MSG_HIDEPROCESS = 2;
	int MSG_NETWORKERROR = 3;
	int MSG_NOCONTENT = 4;
	public Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOWPROCESS) {
				progress.dismiss();
			} else if (msg.what == MSG_HIDEPROCESS) {
				progress.dismiss();
			} else if (msg.what == MSG_NETWORKERROR) {
				progress.dismiss();
				DialogUtil.netSettingDialog(LineActivity.this);
			} else if (msg.what == MSG_NOCONTENT) {
				Toast toast = Toast.makeText(getApplicationContext(), "请输入查询关键字",Toast.LENGTH_SHORT);
				toast.show();
			}

		}
	};
	ListView listView_line = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_bus_line);
		System.out.println("onCreate=true");
		initUI();
		listView_line = (ListView) findViewById(R.id.listview_line);

		Button btn_search = (Button) findViewById(R.id.search_button_line);
		
		// onTouch runs for every touch event on the button, so the search starts only when the
		// finger lifts. Returning false leaves the button's own press handling in place.
		btn_search.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
			        if (event.getAction() == MotionEvent.ACTION_UP)
				        bindDataInThread();
			        return false;
		        }
        });
		
		System.out.println("searchButtonLine="+btn_search);
	}

	@Override
	public void bindDataInThread() {
		// Shown here on the UI thread; the worker dismisses it after bindData returns, whichever
		// branch ran.
		progress.show();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				bindData();
				progress.dismiss();
			}
		};
		new Thread(r).start();
	}

	public void bindData() {
		if (Utils.getNetworkStatus(mContext)) {
			// The text view is read from the worker thread at search time, so each tap uses the
			// current keyword.
			String content = ((TextView) findViewById(R.id.txt_bus_line))
					.getText().toString();
			// Blank or whitespace-only input skips the request and shows a toast asking for a
			// keyword.
			if (content.trim().length() > 0) {
				// Runs on the worker thread. The result becomes list on the UI thread below, where
				// the attached adapter reads it.
				final List<Line> lines = LineAPI.getInstance().getDetailList(content);
				listView_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View itemView,	int position, long id) {
						ImageView img=(ImageView) itemView.findViewById(R.id.right_icon);
						img.setOnClickListener(new View.OnClickListener(){
			                   public void onClick(View view){
			                   }
			            });
					}
				});
				runOnUiThread(new Runnable() {
					public void run() {
						list = lines;
						listView_line.setAdapter(new MyAdapter(LineActivity.this));
						_handler.sendEmptyMessage(MSG_HIDEPROCESS);
						progress.hide();
					}
				});
			} else {
				_handler.sendEmptyMessage(MSG_NOCONTENT);
			}
		} else {
			// Without network no request is made, and the settings dialog replaces the progress
			// dialog.
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}

	}

	/**
	 * Reads the activity's list field directly, and a new adapter is created each time list is
	 * replaced.
	 */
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

		/**
		 * Inflates a new row on each call. The title is the line name, and the description joins
		 * the start and end station names with 至. No tag is set on the row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.list_item, null);
			Line model = list.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(model
					.getName());

			((ImageView) convertView.findViewById(R.id.img))
					.setImageResource(R.drawable.bus_logo);

			((TextView) convertView.findViewById(R.id.describe)).setText(model
					.getFrom_station().getName()
					+ " 至 "
					+ model.getTo_station().getName());
			return convertView;
		}
	}
}
