/*
 * Downloads an update package from the URL passed in the intent, then asks the system to install
 * it. onCreate starts download on a worker thread, which reports back only through _handler. It
 * sends MSG_DOWNLOADSTART first, then MSG_SHOWRATE whenever the whole-percent value changes, and
 * finally MSG_DOWNLOADFINISH or MSG_NETWORKERROR. The handler runs on the thread that created it
 * and reads the shared rate field to update the bar. It calls installApk, which launches the
 * installer and closes this screen.
 */
package com.pelnenia.app.bus.yangzhong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.yangzhong.util.DialogUtil;
import com.pelnenia.app.bus.yangzhong.util.IConst;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件升级：下载新版本安装文件并显示进度，下载完成后请系统安装
 */
public class UpdateSoftWareActivity extends BaseActivity {
	private ProgressBar pb_down;
	private TextView tv_progress;
	private String uriPath;
	private File apkFile;
	/**
	 * Last percentage reported. The download thread writes it and the handler reads it.
	 */
	private int rate = 0;

	public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == IConst.MSG_DOWNLOADSTART) {
				pb_down.setProgress(0);
				tv_progress.setText("0%");
			} else if (msg.what == IConst.MSG_SHOWRATE) {
				pb_down.setProgress(rate);
				tv_progress.setText(rate + "%");
			} else if (msg.what == IConst.MSG_DOWNLOADFINISH) {
				installApk();
			} else if (msg.what == IConst.MSG_NETWORKERROR) {
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
				DialogUtil.netSettingDialog(UpdateSoftWareActivity.this);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		setTopic("软件升级");
		initUI();
		pb_down = (ProgressBar) findViewById(R.id.pb_down);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		// A null extra makes the URL constructor in download throw, which ends in
		// MSG_NETWORKERROR.
		uriPath = getIntent().getStringExtra("com.pelnenia.app.bus.uriPath");
		downloadInThread();
	}

	private void downloadInThread() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				download();
			}
		};
		// The network read runs off the UI thread, and progress comes back only as handler
		// messages.
		new Thread(r).start();
	}

	/**
	 * 下载到应用自己的文件目录，进度按百分比变化时通知界面
	 */
	private void download() {
		_handler.sendEmptyMessage(IConst.MSG_DOWNLOADSTART);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uriPath).openConnection();
			conn.setConnectTimeout(com.pelnenia.its.gps.common.IConst.NET_TIMEOUT);
			conn.setReadTimeout(com.pelnenia.its.gps.common.IConst.NET_TIMEOUT);
			// getContentLength gives -1 when the server sends no length. In that case the shown
			// progress stays at 0 until the final 100.
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// The file is named after the last path segment of the final URL, so /files/bus.apk is
			// saved as bus.apk.
			String name = new File(conn.getURL().getPath()).getName();
			OutputStream os = openFileOutput(name, MODE_WORLD_READABLE);
			byte[] buffer = new byte[4096];
			long count = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				count += len;
				// count is a long, so count * 100 cannot overflow on large files. For example,
				// 150000 of 600000 bytes gives 25. Only a change in the value sends a message,
				// which limits updates to about one per percent.
				int newRate = total > 0 ? (int) (count * 100 / total) : 0;
				if (newRate != rate) {
					rate = newRate;
					_handler.sendEmptyMessage(IConst.MSG_SHOWRATE);
				}
			}
			os.close();
			is.close();
			conn.disconnect();
			// Absolute path of the file just written, which the install intent needs.
			apkFile = getFileStreamPath(name);
			// Forces 100% even when the total length was unknown.
			rate = 100;
			_handler.sendEmptyMessage(IConst.MSG_SHOWRATE);
			_handler.sendEmptyMessage(IConst.MSG_DOWNLOADFINISH);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, whether a bad URL, a timeout or a write error, is reported to the
			// user the same way.
			_handler.sendEmptyMessage(IConst.MSG_NETWORKERROR);
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// This screen closes as soon as the installer is launched.
		finish();
	}
}
