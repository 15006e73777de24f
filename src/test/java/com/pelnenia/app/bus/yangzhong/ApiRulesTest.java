/*
 * Checks how LineChangeAPI groups route steps into transfer plans, after starting the app as the
 * screen tests do. A known pair of stations must give three numbered plans whose steps follow
 * travel order. An unknown destination must give an empty list.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;

import com.pelnenia.app.bus.yangzhong.api.LineChangeAPI;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChange;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

	/** Steps are grouped into plans by their number, in number order, each plan's steps in travel order. */
	@Test
	public void transferStepsAreGroupedIntoPlans() throws Exception {
		startApp();
		List<LineChange> plans = LineChangeAPI.getInstance().getLines("人民医院", "文化广场");
		// Plan 1 is a single 1路 ride. Plan 3 has two legs, changing at 商业街 onto 11路 to reach 文化广场.
		assertEquals(3, plans.size());
		assertEquals(1, plans.get(0).getNum());
		assertEquals(1, plans.get(0).getSteps().size());
		assertEquals("1路", plans.get(0).getSteps().get(0).getLinename());
		assertEquals("市政府", plans.get(1).getSteps().get(0).getTostationname());
		assertEquals(3, plans.get(2).getNum());
		assertEquals(2, plans.get(2).getSteps().size());
		assertEquals("人民医院", plans.get(2).getSteps().get(0).getFromstationname());
		assertEquals("商业街", plans.get(2).getSteps().get(0).getTostationname());
		assertEquals("11路", plans.get(2).getSteps().get(1).getLinename());
		assertEquals("文化广场", plans.get(2).getSteps().get(1).getTostationname());
		// An unknown station must give an empty list, not null: isEmpty would throw on null.
		assertTrue(LineChangeAPI.getInstance().getLines("人民医院", "无此站").isEmpty());
	}
}
