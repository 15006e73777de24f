/*
 * Queries transfer plans between two named stations and groups the returned step records into
 * LineChange plans by their plan number. getListByUrl first puts each lineChange element into a
 * bucket keyed by its num value, then emits the plans in ascending number order. getInstance
 * creates one shared instance the first time it is called.
 */
package com.pelnenia.app.bus.yangzhong.api;

import com.pelnenia.app.bus.yangzhong.model.bus.LineChange;
import com.pelnenia.app.bus.yangzhong.model.bus.LineChangeDetail;
import com.pelnenia.app.bus.yangzhong.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class LineChangeAPI extends BaseAPI {
	static LineChangeAPI instance;

	public static LineChangeAPI getInstance() {
		if (instance == null) {
			instance = new LineChangeAPI();
		}
		return instance;
	}

	public List<LineChange> getLines(String fromname, String toname) {
		return getListByUrl(getLinesUrl()	+ "/querylinechange/fromname/" + fromname+"/toname/"+toname);
	}
	
	private static List<LineChange> getListByUrl(String url) {
		Document doc = NetUtils.getDefaultDocument(url);
		List<LineChange> lists = new ArrayList<LineChange>();
		if (doc != null) {
			Element root = doc.getRootElement();
			// Steps grouped by route number
			Map<Integer,List<LineChangeDetail>> maps=new HashMap<Integer,List<LineChangeDetail>>();
			List<Node> nodes = root.selectNodes("lineChange");
			for (int i = 0; i < nodes.size(); i++) {
				Node ele = nodes.get(i);
				LineChangeDetail model=new LineChangeDetail();
				// Every child here is read without a null check, so each lineChange element must
				// carry all of them, and the parsed ones must be integers.
				int num=Integer.parseInt(ele.selectSingleNode("num").getText());
				model.setStep(Integer.parseInt(ele.selectSingleNode("step").getText()));
				model.setGprsid(Integer.parseInt(ele.selectSingleNode("gprsid").getText()));
				model.setLinename(ele.selectSingleNode("linename").getText());
				model.setFromstationname(ele.selectSingleNode("fromstationname").getText());
				model.setFromorderno(Integer.parseInt(ele.selectSingleNode("fromorderno").getText()));
				model.setTostationname(ele.selectSingleNode("tostationname").getText());
				model.setToorderno(Integer.parseInt(ele.selectSingleNode("toorderno").getText()));
				model.setDirection(Integer.parseInt(ele.selectSingleNode("direction").getText()));
				
				// Steps keep document order within a plan; the step value is stored but is not
				// used for sorting.
				if(!maps.containsKey(num)){
					List<LineChangeDetail> changeList=new ArrayList<LineChangeDetail>();
					changeList.add(model);
					maps.put(num, changeList);
				}else{
					List<LineChangeDetail> changeList=maps.get(num);
					changeList.add(model);
				}
			}
			// Plans are looked up by the numbers 1 through the count of distinct numbers. With
			// numbers 1, 2 and 4 the count is 3, so plans 1 and 2 are kept and plan 4 is left out.
			// A plan numbered 0 is never picked.
			for(int i=0;i<maps.keySet().size();i++){
				LineChange lineChange=new LineChange();
				if(maps.get(i+1)!=null){
					lineChange.setNum(i+1);
					lineChange.setSteps(maps.get(i+1));
					lists.add(lineChange);
				}
			}
			return lists;
		}
		return lists;
	}
}
