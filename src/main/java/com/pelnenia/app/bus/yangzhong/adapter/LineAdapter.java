/*
 * Builds one list row per bus line with a title, a fixed bus icon and the line's start and end
 * station names below. Each row is tagged with its Line model.
 */
package com.pelnenia.app.bus.yangzhong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.R;
import com.pelnenia.app.bus.yangzhong.model.bus.Line;

import java.util.List;

public class LineAdapter extends BaseAdapter {
	List<Line> list;
	LayoutInflater inflater;
	String keywords;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = inflater.inflate(R.layout.list_item, null);
		Line model = list.get(position);
		
		String text=model.getName();
		// When a remark is present it becomes the main text with the name in parentheses, so
		// remark "Express" and name "5" give "Express (5)".
		if (model.getRemark()!=null&&model.getRemark().length()>0) {
			text=model.getRemark()+" ("+text+")";
		}
		// Highlight the search keywords in red
		if(keywords!=null)
			text = text.replace(keywords, "<font color=\"#ff0000\">"+keywords+"</font>");
		((TextView) viewItem.findViewById(R.id.title)).setText(Html.fromHtml(text));
		((ImageView) viewItem.findViewById(R.id.img))
				.setImageResource(R.drawable.bus_logo);
		((TextView) viewItem.findViewById(R.id.describe)).setText(model
				.getFrom_station().getName()
				+ " 至 " + model.getTo_station().getName());
		viewItem.setTag(model);
		return viewItem;
	}

	/**
	 * A null keywords value turns off highlighting. Otherwise every literal occurrence in the
	 * title is wrapped in a red font tag, and the text is then parsed as HTML.
	 */
	public LineAdapter(Context context, List<Line> list, String keywords) {
		this.list = list;
		this.keywords=keywords;
		inflater = LayoutInflater.from(context);
	}
}
