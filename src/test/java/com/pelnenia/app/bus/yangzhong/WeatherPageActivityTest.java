/*
 * Checks the weather pages. Opened from the second row of the main module list, the first page
 * shows today's range, conditions, wind and icon, plus four forecast days. Each icon is compared
 * by the drawable resource it was created from. A second case adds another weather city and binds
 * data while page 1 is current, to check that the result still lands on page 0.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.model.WeatherItem;
import com.pelnenia.app.bus.yangzhong.util.CityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherPageActivityTest {

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the ImageView's drawable was loaded from, so icons are compared by
	 * id rather than by pixels.
	 */
	static int icon(View page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Job 12: today's weather and the next four days of the current city's weather city. */
	@Test
	public void todayAndFourDays() throws Exception {
		MainActivity main = startApp();
		final ListView modules = (ListView) main.findViewById(R.id.listview_module);
		// The module list is filled asynchronously, and its rows can be clicked only once the
		// adapter is set.
		waitUntil("module list", () -> modules.getAdapter() != null);
		clickRow(modules, 1);
		WeatherPageActivity weather = open(WeatherPageActivity.class, main);
		final View page = weather.viewLists.get(0);
		// The temperature text starts empty and is filled when the fetched weather arrives, so a
		// non-empty value marks the load.
		waitUntil("weather", () -> text(page, R.id.wen_du_txt).length() > 0);

		assertEquals("扬中", text(weather.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("9℃~2℃", text(page, R.id.wen_du_txt));
		assertEquals("多云转晴", text(page, R.id.wen_du_info));
		assertEquals("风向：东北风", text(page, R.id.wen_du_ds));
		assertEquals("风力：3-4级", text(page, R.id.wen_du_wind));
		assertEquals(R.drawable.p001, icon(page, R.id.current_weather_image));
		assertEquals("10℃~3℃", text(page, R.id.week_w_txt01));
		assertEquals("7℃~0℃", text(page, R.id.week_w_txt04));
		// The first forecast day's label must match the activity's own getWeek(1), so the test
		// does not depend on today's date.
		assertEquals(weather.getWeek(1), text(page, R.id.week_txt01));
		assertEquals(R.drawable.p011, icon(page, R.id.week_w_pic01));
		assertEquals(R.drawable.p002, icon(page, R.id.week_w_pic02));
		assertEquals(R.drawable.p006, icon(page, R.id.week_w_pic03));
		assertEquals(R.drawable.p007, icon(page, R.id.week_w_pic04));
	}

	/** Job 12 with two weather cities: a result handled after the user moved on goes to its own city's page. */
	@Test
	public void lateResultGoesToItsOwnPage() throws Exception {
		startApp();
		CityManager.getInstance().getCurCityItem().getWeatherCitys().add(new WeatherItem("八桥", "101190303.html"));
		WeatherPageActivity weather = Robolectric.buildActivity(WeatherPageActivity.class).setup().get();
		// Page 1 is made current before bindData, yet the assertions expect the fetched weather on
		// page 0 only, with page 1's text left empty.
		weather.currentItem = 1;
		weather.bindData();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9℃~2℃", text(weather.viewLists.get(0), R.id.wen_du_txt));
		assertEquals("", text(weather.viewLists.get(1), R.id.wen_du_txt));
	}
}
