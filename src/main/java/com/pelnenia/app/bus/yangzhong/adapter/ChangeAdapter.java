/*
 * Renders each transfer plan in a list of LineChange records as one list row, picking a layout by
 * how many steps the plan has. getView reads the plan's steps to build the joined line names, the
 * first boarding stop and the final stop, plus per-leg texts, and then tags the row with its plan.
 * The list is kept by reference, not copied, so it is read directly on every getCount and getView
 * call.
 */
package com.pelnenia.app.bus.yangzhong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.R;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChange;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChangeDetail;

import java.util.List;

public class ChangeAdapter extends BaseAdapter {
	List<LineChange> list;
	LayoutInflater inflater;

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
		View viewItem = null;
		LineChange model = list.get(position);
		// Plans with zero or one step use the single-leg layout, and plans with two or more steps
		// use the second layout.
		if (model.getSteps().size() <= 1) {
			viewItem = inflater.inflate(R.layout.list_change_item, null);
		} else {
			viewItem = inflater.inflate(R.layout.list_change_item2, null);
		}

		// A plan number of zero or below is shown as 1.
		int num = model.getNum() > 0 ? model.getNum() : 1;
		((TextView) viewItem.findViewById(R.id.id_num))
				.setText(String.valueOf(num));

		// A plan with no steps keeps the empty names.
		String linename = "", fromstationname = "", tostationname = "";
		if (model.getSteps().size() == 1) {
			linename = model.getSteps().get(0).getLinename();
			fromstationname = model.getSteps().get(0).getFromstationname();
			tostationname = model.getSteps().get(0).getTostationname();
		} else if (model.getSteps().size() > 1) {
			for (int i = 0; i < model.getSteps().size(); i++) {
				if (linename.length() > 0)
					linename += " -> ";
				linename += model.getSteps().get(i).getLinename();
			}
			// For multi-step plans the start comes from the first leg and the destination from the
			// last leg's alighting stop.
			fromstationname = model.getSteps().get(0).getFromstationname();
			tostationname = model.getSteps()
					.get(model.getSteps().size() - 1).getTostationname();
		}

		((TextView) viewItem.findViewById(R.id.routeNo_test))
				.setText(linename);
		((TextView) viewItem.findViewById(R.id.stationTitle))
				.setText("从 " + fromstationname + " 出发");

		// Only the first two legs have their own text views in the layouts
		for (int i = 0; i < model.getSteps().size(); i++) {
			LineChangeDetail step = model.getSteps().get(i);
			// The stop count is the difference of order numbers, and the subtraction binds before
			// the string join, so a leg from order 3 to order 8 shows 5 followed by the suffix.
			if (i == 0) {
				((TextView) viewItem.findViewById(R.id.busInfo))
						.setText("乘坐"
								+ step.getLinename()
								+ "，在"
								+ step.getTostationname()
								+ "站下车");
				((TextView) viewItem.findViewById(R.id.conuntStation))
						.setText(step.getToorderno()
								- step.getFromorderno()
								+ "站");
			} else if (i == 1) {
				((TextView) viewItem.findViewById(R.id.busInfo2))
						.setText("乘坐"
								+ step.getLinename()
								+ "，在"
								+ step.getTostationname()
								+ "站下车");
				((TextView) viewItem.findViewById(R.id.countStation2))
						.setText(step.getToorderno()
								- step.getFromorderno()
								+ "站");
			}
		}
		((TextView) viewItem.findViewById(R.id.toStation))
				.setText("到达 " + tostationname);
		((TextView) viewItem.findViewById(R.id.endStation)).setText("");
		// The plan is stored as the row's tag, so code holding the row view can get it back with
		// getTag.
		viewItem.setTag(model);
		return viewItem;
	}

	public ChangeAdapter(Context context, List<LineChange> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
}
