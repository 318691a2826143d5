/*
 * Builds an HttpURLConnection for a download URL. The string is percent-encoded except for the
 * listed characters, connect and read timeouts are set, and a Range header asks for the body from
 * startPosition onward.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download2;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ConnectionFactory {

	/**
	 * 打开一个HTTP连接
	 *
	 * @param urlString      URL地址
	 * @param startPosition 断点下载的开始位置
	 * @return HttpUrlConnection对象
	 * @throws IOException
	 */
	public static HttpURLConnection openConnection(String urlString, long startPosition)
			throws IOException {
		//对URL中的特殊字符（如中文）进行编码，后面列出的字符保持不变
		String encodedStr = Uri.encode(urlString, "@#& =*+-_.,:!?()/~'%");
		URL url = new URL(encodedStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000/*毫秒*/);
		conn.setReadTimeout(20000/*毫秒*/);
		// This is an open-ended range: start 1000 gives "bytes=1000-", and start 0 asks for the
		// whole body.
		conn.addRequestProperty("RANGE", "bytes=" + startPosition + "-");
		return conn;
	}
}
