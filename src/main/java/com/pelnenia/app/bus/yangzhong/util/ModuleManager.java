/*
 * Builds the fixed list of app modules, each with a display name, a flag naming its target screen
 * and an image file. The list is rebuilt on each call, in the order the entries are added.
 */
package com.pelnenia.app.bus.yangzhong.util;

import com.pelnenia.app.bus.yangzhong.model.Module;

import java.util.ArrayList;
import java.util.List;

/****
 * 模块管理器
 * 
 * 
 */
public class ModuleManager {

	public static List<Module> getModules() {
		List<Module> lst = new ArrayList<Module>();

		Module model = new Module();
		model.setId(1);
		model.setName("实时公交");
		model.setFlag(IConst.ACTIVITY_BUS);
		model.setPic("module_1.png");
		lst.add(model);

		model = new Module();
		model.setId(2);
		model.setName("天气查询");
		model.setFlag(IConst.ACTIVITY_WEATHER);
		model.setPic("module_2.png");
		lst.add(model);

		model = new Module();
		// From this entry on, every module carries id 2, so only the flag tells these modules
		// apart.
		model.setId(2);
		model.setName("我的位置");
		model.setFlag(IConst.ACTIVITY_MAP);
		model.setPic("module_3.png");
		lst.add(model);

		model = new Module();
		model.setId(2);
		model.setName("移动定制");
		// "222" matches none of the IConst screen keys.
		model.setFlag("222");
		model.setPic("module_4.png");
		lst.add(model);

		model = new Module();
		model.setId(2);
		model.setName("我的收藏");
		model.setFlag(IConst.ACTIVITY_FAVORITE);
		model.setPic("module_5.png");
		lst.add(model);

		model = new Module();
		model.setId(2);
		model.setName("系统设置");
		model.setFlag(IConst.ACTIVITY_SETTING);
		model.setPic("module_6.png");
		lst.add(model);

		return lst;
	}

	public static void main(String[] args) {

	}

}
