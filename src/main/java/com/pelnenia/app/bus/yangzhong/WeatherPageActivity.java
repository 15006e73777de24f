/*
 * Shows one swipeable weather page for each weather city of the current city item. onCreate takes
 * the city names from CityManager, inflates one weather_item view per name so that page index and
 * items index line up, and selects the first city. The initial create and every page selection
 * start a background thread through bindDataInThread. That thread fetches the city's weather
 * through WeatherAPI into the shared city field and signals _handler. updateUI then hands that
 * field to showWeatherInfo, which fills the page matching the fetched city's name, using getWeek
 * and getWeatherResource for weekday labels and icon ids.
 */
package com.pelnenia.app.bus.yangzhong;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.adapter.MyPageAdapter;
import com.pelnenia.app.bus.yangzhong.api.WeatherAPI;
import com.pelnenia.app.bus.yangzhong.model.WeatherItem;
import com.pelnenia.app.bus.yangzhong.util.CityManager;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.app.bus.yangzhong.weather.City;
import com.pelnenia.app.bus.yangzhong.weather.CurrentCondition;
import com.pelnenia.app.bus.yangzhong.weather.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类名称: WeatherPageActivity 类描述:天气预报
 */
public class WeatherPageActivity extends BasePageActivity {
	private String cityName = "";
	/**
	 * These default names are replaced in onCreate by the names from CityManager before any page
	 * is built.
	 */
	CharSequence[] items = { "南京", "溧水", "六合", "江宁", "浦口", "高淳", "江浦" };
	/**
	 * Holds the result of the latest fetch. It is written by the worker thread in bindData and
	 * read in updateUI, and stays null until a fetch stores a value.
	 */
	private City city = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_tab);
		List<String> list = new ArrayList<String>();

		for (WeatherItem item : CityManager.getInstance().getCurCityItem()
				.getWeatherCitys()) {
			list.add(item.getCityName());
		}
		// items must hold at least one name, because items[0] is read below without a check.
		items = list.toArray(new CharSequence[list.size()]);
		cityName = items[0].toString();
		setTopic(cityName);

		initUI();

		// Builds one page per name, in the same order, so viewLists.get(i) is the page for
		// items[i]; showWeatherInfo relies on this.
		for (int i = 0; i < items.length; i++) {
			viewLists.add(getLayoutInflater().inflate(R.layout.weather_item,
					null));
		}
		myPageAdapter = new MyPageAdapter(viewLists);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(myPageAdapter);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						// Every page change fetches again; no result is kept per page.
						currentItem = arg0;
						cityName = items[currentItem].toString();
						setTopic(cityName);
						bindDataInThread();
					}
				});

		bindDataInThread();
	}

	@Override
	public void bindDataInThread() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				bindData();
			}
		};
		// Network access runs off the calling thread, and each call starts a thread of its own.
		new Thread(runnable).start();
	}

	/**
	 * Reads cityName when the thread runs, so it fetches whichever city is selected at that
	 * moment. With no network it skips the fetch and leaves city unchanged.
	 */
	public void bindData() {
		if (Utils.getNetworkStatus(context)) {
			city = WeatherAPI.getWeather(mContext, cityName);
			_handler.sendEmptyMessage(MSG_UPDATEUI);
		} else {
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}

	@Override
	protected void updateUI() {
		super.updateUI();
		showWeatherInfo(city);
	}

	/**
	 * 显示天气信息
	 * 
	 * @param city
	 */
	private void showWeatherInfo(City city) {
		// A null city, as before any fetch has stored one, leaves every page as it is.
		if (city != null) {
			// Draws into the page of the city fetched, which may no longer be the selected one.
			View v = viewLists.get(Arrays.asList(items).indexOf(city.getName()));

			Weather weather = city.getCityweather();

			if (weather != null) {
				TextView txtTemp = (TextView) v.findViewById(R.id.wen_du_txt);
				TextView txtTempInfo = (TextView) v
						.findViewById(R.id.wen_du_info);
				TextView txtTempDs = (TextView) v.findViewById(R.id.wen_du_ds);
				TextView txtWind = (TextView) v.findViewById(R.id.wen_du_wind);
				TextView txtTime = (TextView) v.findViewById(R.id.wen_du_time);
				ImageView imgWeather = (ImageView) v
						.findViewById(R.id.current_weather_image);
				CurrentCondition condition = weather.getCurrentCondition();
				if (condition != null) {
					txtTemp.setText(condition.getTemp_c());
					txtTempInfo.setText(condition.getCondition());
					txtTempDs.setText("风向：" + condition.getWinddirection());
					txtWind.setText("风力：" + condition.getWindspeed());
					imgWeather.setImageResource(getWeatherResource(condition
							.getImg_title1()));

					// Shows today's device date, not a time taken from the weather data.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM月dd日");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String strDate = formatter.format(curDate);
					txtTime.setText(strDate);
				}

				// Weekday labels for the next four days are set even when condition is null.
				TextView txtWeek01 = (TextView) v.findViewById(R.id.week_txt01);
				txtWeek01.setText(getWeek(1));
				TextView txtWeek02 = (TextView) v.findViewById(R.id.week_txt02);
				txtWeek02.setText(getWeek(2));
				TextView txtWeek03 = (TextView) v.findViewById(R.id.week_txt03);
				txtWeek03.setText(getWeek(3));
				TextView txtWeek04 = (TextView) v.findViewById(R.id.week_txt04);
				txtWeek04.setText(getWeek(4));

				// the forecast below comes from the condition as well
				if (condition == null) {
					return;
				}

				// Forecast slots 2 to 5 of the condition fill rows 1 to 4, matching the labels
				// getWeek(1) to getWeek(4).
				TextView txtTemp01 = (TextView) v
						.findViewById(R.id.week_w_txt01);
				txtTemp01.setText(condition.getTemp2());
				TextView txtTemp02 = (TextView) v
						.findViewById(R.id.week_w_txt02);
				txtTemp02.setText(condition.getTemp3());
				TextView txtTemp03 = (TextView) v
						.findViewById(R.id.week_w_txt03);
				txtTemp03.setText(condition.getTemp4());
				TextView txtTemp04 = (TextView) v
						.findViewById(R.id.week_w_txt04);
				txtTemp04.setText(condition.getTemp5());

				ImageView imgWeek1 = (ImageView) v
						.findViewById(R.id.week_w_pic01);
				imgWeek1.setImageResource(getWeatherResource(condition
						.getImg_title2()));
				ImageView imgWeek2 = (ImageView) v
						.findViewById(R.id.week_w_pic02);
				imgWeek2.setImageResource(getWeatherResource(condition
						.getImg_title3()));
				ImageView imgWeek3 = (ImageView) v
						.findViewById(R.id.week_w_pic03);
				imgWeek3.setImageResource(getWeatherResource(condition
						.getImg_title4()));
				ImageView imgWeek4 = (ImageView) v
						.findViewById(R.id.week_w_pic04);
				imgWeek4.setImageResource(getWeatherResource(condition
						.getImg_title5()));
			}
		}
	}

	/**
	 * 获取星期几
	 * 
	 * @param days
	 */
	public String getWeek(int days) {
		// Stays empty only if DAY_OF_WEEK falls outside 1 to 7.
		String retVal = "";

		Date date = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add rolls over month and year, so days=1 on the last day of a month gives the 1st of the
		// next month.
		calendar.add(Calendar.DATE, days);
		calendar.getTime();
		// Calendar numbers weekdays from SUNDAY=1 to SATURDAY=7. For example, on a Friday, days=1
		// gives 7, which maps to 周六.
		int n = calendar.get(Calendar.DAY_OF_WEEK);
		switch (n) {
		case 1:
			// 星期日
			retVal = "周日";
			break;
		case 2:
			// 星期一
			retVal = "周一";
			break;
		case 3:
			// 星期二
			retVal = "周二";
			break;
		case 4:
			// 星期三
			retVal = "周三";
			break;
		case 5:
			// 星期四
			retVal = "周四";
			break;
		case 6:
			// 星期五
			retVal = "周五";
			break;
		case 7:
			// 星期六
			retVal = "周六";
			break;
		}
		return retVal;
	}

	/**
	 * 根据天气情况，加载相应的天气图片
	 * 
	 * @param weatherDesc
	 */
	public int getWeatherResource(String weatherDesc) {
		// Every test runs in order, and a later match overwrites an earlier one, so longer words
		// are placed after the shorter words they contain. For "雷阵雨", the 阵雨 test sets p004 and
		// the 雷阵雨 test then replaces it with p005. For "多云转晴", 晴 sets p011 and 多云 then sets p001.
		// A description with no match keeps p001, and a null description throws
		// NullPointerException.
		int resId = R.drawable.p001;

		if (weatherDesc.indexOf("晴") != -1)
			resId = R.drawable.p011;
		if (weatherDesc.indexOf("多云") != -1)
			resId = R.drawable.p001;
		if (weatherDesc.indexOf("阴") != -1)
			resId = R.drawable.p006;

		if (weatherDesc.indexOf("阵雨") != -1)
			resId = R.drawable.p004;
		if (weatherDesc.indexOf("雷阵雨") != -1)
			resId = R.drawable.p005;
		if (weatherDesc.indexOf("雷阵雨伴有冰雹") != -1)
			resId = R.drawable.p005;
		if (weatherDesc.indexOf("雨夹雪") != -1)
			resId = R.drawable.p009;
		if (weatherDesc.indexOf("小雨") != -1)
			resId = R.drawable.p002;
		if (weatherDesc.indexOf("中雨") != -1)
			resId = R.drawable.p002;
		if (weatherDesc.indexOf("大雨") != -1)
			resId = R.drawable.p002;
		if (weatherDesc.indexOf("暴雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("大暴雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("特大暴雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("阵雪") != -1)
			resId = R.drawable.p007;
		if (weatherDesc.indexOf("小雪") != -1)
			resId = R.drawable.p007;
		if (weatherDesc.indexOf("中雪") != -1)
			resId = R.drawable.p007;
		if (weatherDesc.indexOf("大雪") != -1)
			resId = R.drawable.p009;
		if (weatherDesc.indexOf("暴雪") != -1)
			resId = R.drawable.p009;
		if (weatherDesc.indexOf("雾") != -1)
			resId = R.drawable.p008;
		if (weatherDesc.indexOf("冻雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("沙尘暴") != -1)
			resId = R.drawable.p012;

		// Range forms such as "中雨-大雨" have already matched their parts above; these tests decide
		// the final id for them.
		if (weatherDesc.indexOf("小雨-中雨") != -1)
			resId = R.drawable.p002;
		if (weatherDesc.indexOf("中雨-大雨") != -1)
			resId = R.drawable.p002;
		if (weatherDesc.indexOf("大雨-暴雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("暴雨-大暴雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("大暴雨-特大暴雨") != -1)
			resId = R.drawable.p003;
		if (weatherDesc.indexOf("小雪-中雪") != -1)
			resId = R.drawable.p007;
		if (weatherDesc.indexOf("中雪-大雪") != -1)
			resId = R.drawable.p007;
		if (weatherDesc.indexOf("大雪-暴雪") != -1)
			resId = R.drawable.p009;
		if (weatherDesc.indexOf("浮尘") != -1)
			resId = R.drawable.p012;
		if (weatherDesc.indexOf("扬沙") != -1)
			resId = R.drawable.p012;
		if (weatherDesc.indexOf("强沙尘暴") != -1)
			resId = R.drawable.p012;

		return resId;
	}

	public static void main(String[] args) {

	}

}
