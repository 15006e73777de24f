/*
 * Fetches text from gateway URLs. getUrl re-encodes the address, reads the whole body with the
 * shared timeouts and decodes it with IConst.CHARSET. getDocument parses that text with dom4j.
 * Every failure becomes null, so callers need only a null check. The Default variants forward to
 * the same two methods.
 */
package com.pelnenia.app.bus.yangzhong.util;

import com.pelnenia.its.gps.common.IConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

/**
 * 网关的 HTTP 访问。地址中的中文按 UTF-8 百分号编码后发出；任何失败都返回 null。
 */
public class NetUtils {

	/**
	 * 返回地址的响应正文
	 */
	public static String getUrl(String url) {
		try {
			URL u = new URL(url);
			// 路径和参数里的非 ASCII 字符转成 %XX
			URL encoded = new URL(new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
					u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
			HttpURLConnection conn = (HttpURLConnection) encoded.openConnection();
			conn.setConnectTimeout(IConst.NET_TIMEOUT);
			conn.setReadTimeout(IConst.NET_TIMEOUT);
			// The finally block disconnects even if reading throws, and the outer catch then
			// returns null.
			try {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				is.close();
				// The whole body is buffered first, so multi-byte characters split across reads
				// decode correctly.
				return out.toString(IConst.CHARSET);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getDefaultUrl(String url) {
		return getUrl(url);
	}

	/**
	 * 返回地址的 XML 文档
	 */
	public static Document getDocument(String url) {
		String text = getUrl(url);
		if (text == null) {
			return null;
		}
		try {
			// Malformed XML returns null, just like a failed fetch.
			return new SAXReader().read(new StringReader(text));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Document getDefaultDocument(String url) {
		return getDocument(url);
	}
}
