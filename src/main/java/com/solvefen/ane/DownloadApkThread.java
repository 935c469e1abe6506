/*
 * Downloads the file at the static url into external storage under fileName. It reports progress
 * to updateProgress as message 11 with the percentage in arg1, then sends 1 to handler on success
 * or 0 on any exception. url and fileName must be set before run, and run sets the static path so
 * callers can find the file afterwards.
 */
package com.solvefen.ane;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadApkThread implements Runnable {
	public static String url;
	public static String fileName;
	public static String path;
	private Handler handler;
	private Handler updateProgress;

	public DownloadApkThread(Handler handler, Handler updateProgress)
	{
		this.handler = handler;
		this.updateProgress = updateProgress;
	}

	@Override
	public void run()
	{
		try{
			// 外部存储：安装程序才能读取
			path = Environment.getExternalStorageDirectory().getPath();
			URLConnection conn = new URL(url).openConnection();
			long length = conn.getContentLength(), count = 0;
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(new File(path, fileName));
			byte[] buf = new byte[4096];
			int numread;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				// Example: 15000 of 50000 bytes read sends arg1 as 30; the long arithmetic keeps
				// count * 100 from overflowing on large files.
				updateProgress.obtainMessage(11, (int) (count * 100 / length), 0).sendToTarget();
			}
			fos.close();
			is.close();
			handler.sendEmptyMessage(1);
		}
		catch(Exception e)
		{
			handler.sendEmptyMessage(0);
		}
	}
}
