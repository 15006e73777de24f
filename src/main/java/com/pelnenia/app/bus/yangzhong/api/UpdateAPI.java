/*
 * Fetches the update descriptor for the current city and maps its versioninfo element to an
 * UpdateInfo. When the document or that element is missing, a default UpdateInfo is returned.
 */
package com.pelnenia.app.bus.yangzhong.api;

import com.pelnenia.app.bus.yangzhong.model.bus.UpdateInfo;
import com.pelnenia.app.bus.yangzhong.util.NetUtils;

import org.dom4j.Document;
import org.dom4j.Node;

public class UpdateAPI extends BaseAPI {
	static UpdateAPI instance;

	public static UpdateAPI getInstance() {
		if (instance == null) {
			instance = new UpdateAPI();
		}
		return instance;
	}

	public UpdateInfo getUpdateInfo() {
		return getUpdateInfoByUrl(getUpdateUrl() + "checkVersion.xml");
	}

	private UpdateInfo getUpdateInfoByUrl(String url) {
		UpdateInfo info = new UpdateInfo();
		Document doc = NetUtils.getDocument(url);
		if (doc != null) {
			Node node = doc.getRootElement().selectSingleNode("versioninfo");
			// The version, url and description children must all exist. After the line-break
			// replacement, every remaining backslash is removed from the description.
			if (node != null) {
				// The description carries escaped line breaks, turned back into newlines here
				String strVersion = node.selectSingleNode("version").getText(), strUrl = node
						.selectSingleNode("url").getText(), strDescription = node
						.selectSingleNode("description").getText()
						.replace("\\r\\n", "\n").replace("\\", "");
				// The version is parsed as a float, so "1.2" becomes 1.2f, and non-numeric text
				// throws NumberFormatException.
				info.setVersion(Float.parseFloat(strVersion));
				info.setUrl(strUrl);
				info.setDescription(strDescription);
			}
		}
		return info;
	}
}
