/*
 * Lists the user's saved favorite lines and opens one when its row is tapped. bindDataInThread
 * shows the inherited progress dialog and runs bindData on a new thread. bindData reads every row
 * of the favorites table through FavoriteDbHelper into Line objects held in the list field. It
 * then attaches MyAdapter on the UI thread, and the adapter reads that same field. _handler turns
 * status codes into a dismissed dialog, a network-settings dialog or a toast.
 */
package com.pelnenia.app.bus.yangzhong;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.yangzhong.db.helpers.FavoriteDbHelper;
import com.pelnenia.app.bus.yangzhong.model.bus.Line;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.ActivityManager;
import com.pelnenia.app.bus.yangzhong.util.DialogUtil;
import com.pelnenia.app.bus.yangzhong.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity {
	LayoutInflater inflater;
	List<Line> list;
	/**
	 * Message codes for _handler; bindData in this class sends HIDEPROCESS, NETWORKERROR and
	 * NOCONTENT.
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
				DialogUtil.netSettingDialog(FavoriteActivity.this);
			} else if (msg.what == MSG_NOCONTENT) {
				Toast toast = Toast.makeText(getApplicationContext(), "暂无收藏信息",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};
	ListView listview_station = null;
	FavoriteDbHelper favoriteDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		setTopic(R.string.module_favorite);

		initUI();
		// Created before bindDataInThread starts, because the worker thread's query needs it.
		favoriteDbHelper = new FavoriteDbHelper(this);
		listview_station = (ListView) findViewById(R.id.listview_station);

		bindDataInThread();
	}

	/**
	 * Maps each cursor row by column position, in this order: id, gprs id, line name, direction,
	 * start station name, end station name, station name. Both stations carry only a name, and an
	 * empty table gives an empty list.
	 */
	private List<Line> getFavoriteStationData(String stationName) {
		List<Line> stationList = new ArrayList<Line>();
		Cursor cursor = favoriteDbHelper.select();
		while (cursor.moveToNext()) {
			Line line = new Line();
			line.setId(cursor.getInt(0));
			line.setGprsid(cursor.getInt(1));
			line.setName(cursor.getString(2));
			line.setDirection(cursor.getInt(3));

			Station from_station = new Station();
			from_station.setName(cursor.getString(4));
			line.setFrom_station(from_station);

			Station to_station = new Station();
			to_station.setName(cursor.getString(5));
			line.setTo_station(to_station);
			
			line.setStationName(cursor.getString(6));

			stationList.add(line);
		}
		// Closed after the loop, so the cursor is released once all rows are copied.
		cursor.close();
		return stationList;
	}

	@Override
	public void bindDataInThread() {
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
			// Favorites are loaded only when the network check passes; otherwise the
			// network-settings dialog is shown instead.
			list = getFavoriteStationData("");
			// With no favorites the list view is left without an adapter, and a short toast
			// reports it.
			if (list.size() == 0) {
				_handler.sendEmptyMessage(MSG_NOCONTENT);
			} else {
				listview_station
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View itemView, int position, long id) {
								// The Line comes from the row's tag, which getView sets, rather
								// than from the position.
								Line itemModel = (Line) itemView.getTag();
								ActivityManager.getInstance().showStationInLine(itemModel, mContext);
							}
						});
				runOnUiThread(new Runnable() {
					public void run() {
						// The adapter is set on the UI thread after list has been assigned, so
						// getCount sees the loaded rows.
						listview_station.setAdapter(new MyAdapter(
								FavoriteActivity.this));
						_handler.sendEmptyMessage(MSG_HIDEPROCESS);
						progress.hide();
					}
				});
			}
		} else {
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}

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

		/**
		 * Inflates a fresh row on every call and ignores convertView. The title is the station
		 * name, prefixed by the line name when that is non-empty, and it is parsed as HTML; name 5
		 * and station Central give 5 (Central). The description joins the start and end station
		 * names with 至.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.list_item, null);
			Line model = list.get(position);
			String tmp = model.getStationName();
			if (model.getName() != null && model.getName().length() > 0) {
				tmp = model.getName() + " (" + tmp + ")";
			}
			((TextView) convertView.findViewById(R.id.title)).setText(Html
					.fromHtml(tmp));

			((ImageView) convertView.findViewById(R.id.img))
					.setImageResource(R.drawable.bus_logo);

			((TextView) convertView.findViewById(R.id.describe)).setText(model
					.getFrom_station().getName()
					+ " 至 "
					+ model.getTo_station().getName());
			convertView.setTag(model);
			return convertView;
		}
	}
}
