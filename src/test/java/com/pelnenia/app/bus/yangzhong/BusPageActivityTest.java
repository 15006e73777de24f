/*
 * Drives the three pages of the bus screen (line search, station search and transfer search) as a
 * user does, entering from the home screen's first module row. It checks lists, toasts, picker
 * dialogs and the intents each tap starts. Pages are reached through the activity's viewLists. The
 * pick helper waits until the latest picker offers exactly one named station before choosing it.
 * The Dispatch handle shows which station lines the app sent to the dispatch server. A last test
 * covers the older line and station screens, which reuse the same view ids.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.adapter.ChangeAdapter;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChange;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChangeDetail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Dispatch;

@RunWith(RobolectricTestRunner.class)
public class BusPageActivityTest {
	BusPageActivity bus;
	/**
	 * Read by stationSearch to see the lines the app sent after a station was chosen.
	 */
	Dispatch dispatch;

	@Before
	public void openBusScreen() throws Exception {
		MainActivity main = startApp();
		// Fetched after startApp so the tests can read what this app sent to dispatch.
		dispatch = startStandIns();
		final ListView modules = (ListView) main.findViewById(R.id.listview_module);
		// The module list gets its adapter asynchronously, so rows can only be clicked once it
		// exists. Row 0 leads to the bus screen.
		waitUntil("module list", () -> modules.getAdapter() != null);
		clickRow(modules, 0);
		// open fails the test if the tap started any other activity.
		bus = open(BusPageActivity.class, main);
	}

	View page(int i) {
		// Page index follows the tabs: 0 is lines, 1 is stations and 2 is transfers.
		return bus.viewLists.get(i);
	}

	ListView list(int page, int id) {
		return (ListView) page(page).findViewById(id);
	}

	/** Job 5: matching lines with the keyword in red; a tap opens the line's detail; no keyword, a toast. */
	@Test
	public void lineSearch() throws Exception {
		// With an empty keyword the click should only toast, so a single idle of the main Looper
		// is enough to see it.
		page(0).findViewById(R.id.search_button_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入查询关键字", ShadowToast.getTextOfLatestToast());

		((TextView) page(0).findViewById(R.id.txt_bus_line)).setText("1");
		page(0).findViewById(R.id.search_button_line).performClick();
		final ListView lines = list(0, R.id.listview_line);
		waitUntil("lines", () -> lines.getAdapter() != null);
		// Keyword 1 matches four lines.
		assertEquals(4, lines.getAdapter().getCount());

		// Row 2 is 11路, which contains the keyword twice, hence the two red spans below.
		View row = clickRow(lines, 2);
		Spanned title = (Spanned) ((TextView) row.findViewById(R.id.title)).getText();
		assertEquals("11路", title.toString());
		ForegroundColorSpan[] red = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(2, red.length);
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals("长旺 至 兴隆", ((TextView) row.findViewById(R.id.describe)).getText().toString());

		// The row tap must start the line detail screen with the line's gprsid and its first
		// station as extras.
		Intent detail = nextStarted(bus);
		assertEquals(StationInLineDetailPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(11, detail.getIntExtra("com.pelnenia.app.bus.gprsid", 0));
		assertEquals("长旺", detail.getStringExtra("com.pelnenia.app.bus.from"));
	}

	/** Picks the only station the picker dialog offers and checks its name. */
	static void pick(final String name) throws Exception {
		// Polls because the picker appears only after lookup. Requiring exactly one item means
		// clicking index 0 cannot choose another station.
		waitUntil("station picker offering " + name, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.getListView() != null && dialog.getListView().getCount() == 1
					&& name.equals(dialog.getListView().getAdapter().getItem(0).toString());
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Job 6: typing offers matching stations; the chosen one lists its lines, which go to the dispatch server. */
	@Test
	public void stationSearch() throws Exception {
		bus.findViewById(R.id.txt_tab_station).performClick();
		// Cleared so that the later wait can only pass on lines sent by this search.
		dispatch.lastStationLines = null;
		// a picker closed without a choice lets typing look stations up again
		final TextView name = (TextView) page(1).findViewById(R.id.txt_bus_station);
		name.setText("人民");
		waitUntil("station picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getOnCancelListener() != null);
		AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
		// Calls the cancel listener directly, as closing the picker without a choice would. The
		// reset then drops that dialog, so pick cannot mistake it for the next one.
		shadowOf(closed).getOnCancelListener().onCancel(closed);
		ShadowAlertDialog.reset();
		name.setText("市政");
		pick("市政府");
		final ListView lines = list(1, R.id.listview_station);
		waitUntil("lines through 市政府", () -> lines.getAdapter() != null);
		assertEquals("市政府", ((TextView) page(1).findViewById(R.id.txt_bus_station)).getText().toString());
		// The station 市政府 is served by four line and direction pairs.
		assertEquals(4, lines.getAdapter().getCount());
		// The third item, 2_0_3, matches row 2 checked below: 2路, with stationNo extra 3.
		waitUntil("station lines sent", () -> "1_0_4,1_1_5,2_0_3,2_1_5".equals(dispatch.lastStationLines));

		View row = clickRow(lines, 2);
		// The row title joins the station and its line, so rows for the same station stay
		// distinct.
		assertEquals("市政府 (2路)", ((TextView) row.findViewById(R.id.title)).getText().toString());
		Intent detail = nextStarted(bus);
		assertEquals("市政府", detail.getStringExtra("com.pelnenia.app.bus.stationname"));
		assertEquals(3, detail.getIntExtra("com.pelnenia.app.bus.stationNo", 0));
	}

	/**
	 * Job 7, after a blank line search: both pickers, the plan count, the empty-field toasts, the
	 * swap, and a tap on a plan.
	 */
	@Test
	public void transferSearch() throws Exception {
		// a blank line search first leaves no keyword that stops the transfer search
		page(0).findViewById(R.id.search_button_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		bus.findViewById(R.id.txt_tab_change).performClick();
		// the swap waits for both stations
		page(2).findViewById(R.id.img_change_bus).performClick();
		// With neither station chosen, the swap must not start a search, so no progress dialog is
		// showing.
		assertFalse(bus.progress.isShowing());
		View search = page(2).findViewById(R.id.search_button_change);
		search.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The from field is checked first; the to-field toast only comes once a from station is
		// set.
		assertEquals("出发站不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) page(2).findViewById(R.id.txt_change_from)).setText("汽车");
		pick("汽车站");
		waitUntil("from station", () -> "汽车站".equals(((TextView) page(2).findViewById(R.id.txt_change_from)).getText().toString()));
		search.performClick();
		assertEquals("到达站不能为空", ShadowToast.getTextOfLatestToast());

		// Reset so that pick waits for the to-station picker, not the from-station dialog still
		// held as latest.
		ShadowAlertDialog.reset();
		((TextView) page(2).findViewById(R.id.txt_change_to)).setText("西来");
		pick("西来桥");
		waitUntil("to station", () -> "西来桥".equals(((TextView) page(2).findViewById(R.id.txt_change_to)).getText().toString()));
		search.performClick();
		final TextView result = (TextView) page(2).findViewById(R.id.txt_change_result);
		waitUntil("plans", () -> result.getText().length() > 0);
		// One plan from 汽车站 to 西来桥: ride 1路, then 2路. The extras show the first leg ends at 人民医院.
		assertEquals("共 1 种方案", result.getText().toString());
		final ListView plans = list(2, R.id.listview_change);
		View row = clickRow(plans, 0);
		assertEquals("1路 -> 2路", ((TextView) row.findViewById(R.id.routeNo_test)).getText().toString());
		Intent detail = nextStarted(bus);
		assertEquals(1, detail.getIntExtra("com.pelnenia.app.bus.gprsid", 0));
		assertEquals("汽车站", detail.getStringExtra("com.pelnenia.app.bus.from"));
		assertEquals("人民医院", detail.getStringExtra("com.pelnenia.app.bus.to"));

		// the swap searches the other way at once
		plans.setAdapter(null);
		page(2).findViewById(R.id.img_change_bus).performClick();
		waitUntil("swapped plans", () -> plans.getAdapter() != null);
		// After the swap, the to station has become the from station.
		assertEquals("西来桥", ((TextView) page(2).findViewById(R.id.txt_change_from)).getText().toString());
		row = clickRow(plans, 0);
		assertEquals("从 西来桥 出发", ((TextView) row.findViewById(R.id.stationTitle)).getText().toString());

		// a plan without steps still gets its row
		LineChange empty = new LineChange();
		empty.setSteps(new ArrayList<LineChangeDetail>());
		row = new ChangeAdapter(bus, Arrays.asList(empty)).getView(0, null, plans);
		assertSame(empty, row.getTag());
	}

	/**
	 * Job 5 on the older line search screen, where only a lifted finger searches, and the older
	 * station form of it, which reads its one text field.
	 */
	@Test
	public void olderSearchScreens() throws Exception {
		LineActivity line = Robolectric.buildActivity(LineActivity.class).setup().get();
		((TextView) line.findViewById(R.id.txt_bus_line)).setText("1");
		View search = line.findViewById(R.id.search_button_line);
		// A press alone must not search: progress stays hidden until the finger lifts.
		search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(line.progress.isShowing());
		search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		final ListView lines = (ListView) line.findViewById(R.id.listview_line);
		waitUntil("lines", () -> lines.getAdapter() != null);
		assertEquals(4, lines.getAdapter().getCount());

		// The older station screen uses the line screen's field and button ids for its station
		// name.
		StationActivity station = Robolectric.buildActivity(StationActivity.class).setup().get();
		((TextView) station.findViewById(R.id.txt_bus_line)).setText("市政府");
		station.findViewById(R.id.search_button_line).performClick();
		final ListView through = (ListView) station.findViewById(R.id.listview_line);
		waitUntil("lines through 市政府", () -> through.getAdapter() != null);
		assertEquals(4, through.getAdapter().getCount());
	}
}
