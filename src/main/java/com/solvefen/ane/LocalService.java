/*
 * Runs as a sticky background service that handles two kinds of start requests, chosen by the
 * extra "style". Style 1 starts a download on a worker thread and shows its progress in a custom
 * notification. Style 2 queues a message to be shown as a notification after a delay. The worker
 * reports back through two handlers: one for progress percentages, and one for the final result,
 * which on success opens the package installer on the downloaded file. Download state and the
 * message queue are static, so every instance of the service shares them.
 */
package com.solvefen.ane;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LocalService extends Service {
    /**
     * Class for clients to access. Because we know this service always runs in
     * the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
    	LocalService getService() {
            return LocalService.this;
        }
    }

    @Override
    public void onCreate() {
    
    }
    /**
     * Keeps a second download thread from starting; it is set just before the thread starts and
     * cleared by handler when any result message arrives.
     */
    private static Boolean isDown=false;
    /**
     * Last progress percentage shown, 0 to 100; once it reaches 100 it stays there until a new
     * download resets it to 0.
     */
    private static int currentFrame=0;
    /**
     * Pending delayed messages, each a Bundle holding a title, content and an absolute due time in
     * milliseconds; every access locks on the list because timer threads read from it and remove
     * entries.
     */
    private static ArrayList<Bundle> msgList = new ArrayList<Bundle>();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        if(intent!=null)
        {
	        Bundle bundle = intent.getExtras();
	        if(bundle!=null)
	        {
		        // getInt yields 0 when the key is absent, which falls to the default branch and
		        // does nothing.
		        int style = bundle.getInt("style");
		        String fileName,url;
		        switch (style){
		        
		        case 1:
		        	url = bundle.getString("url");
			        fileName = bundle.getString("fileName");
			        titleName = bundle.getString("titleName");
			        messageTxt = bundle.getString("messageTxt");
			        // These statics are written before the isDown check, so a request made while a
			        // download is running still replaces them; the result handler later reads the
			        // file name from here to build the install path.
			        DownloadApkThread.fileName=fileName;
			        DownloadApkThread.url=url;
			        Log.e("test", url+";"+fileName);
			        Log.e("test", DownloadApkThread.url);
			        if(!isDown)
			        {
			        	// Progress restarts at 0 and a notification is posted before the worker
			        	// begins, so updateProgress finds notification already set.
			        	currentFrame=0;
			        	showNotification(0);
			        	isDown=true;
			        	new Thread(new DownloadApkThread(handler,updateProgress)).start();
			        }
			        break;
		        case 2:
		        	String title = bundle.getString("title");
		        	String content = bundle.getString("content");
		        	String time = bundle.getString("time");
		        	Log.e("qiye", title);
		        	// time is a delay in milliseconds given as a decimal string; a non-numeric
		        	// value throws NumberFormatException, and a negative delay makes
		        	// Timer.schedule throw IllegalArgumentException. Example: a delay of 5000 at
		        	// clock 1000000 stores a due time of 1005000.
		        	long delay = Long.parseLong(time);
		        	long total = System.currentTimeMillis()+delay;
		        	
		        	Bundle bundles = new Bundle();
		        	bundles.putString("title", title);
		        	bundles.putString("content", content);
		        	bundles.putLong("time", total);
		        	synchronized (msgList) {
		        		msgList.add(bundles);
		        	}
		        	
		        	// Each message gets its own Timer, which fires once and then cancels itself so
		        	// its thread ends.
		        	Timer timer = new Timer();
		        	timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							long ctime = System.currentTimeMillis();
							
							// 推送时间与当前时间相差2秒以内的第一条消息
							synchronized (msgList) {
								// The task does not track which Bundle it was created for; it
								// posts the first queued entry whose due time lies strictly within
								// 2000 ms of now, so when two entries are due together the one
								// added earlier is shown first. Breaking right after the removal
								// stops the loop from indexing past the shortened list.
								int length = msgList.size();
								for(int i = 0;i<length;i++)
								{
									Bundle bd = msgList.get(i);
									long diff = ctime - bd.getLong("time");
									if(diff>-2000&&diff<2000)
									{
										Log.e(bd.getString("title"), bd.getString("content"));
										pushNotification(bd.getString("title"),bd.getString("content")," ");
										msgList.remove(i);
										break;
									}
								}
							}
							timer.cancel();
						}
					}, delay);
		        
		        	break;
		        default:
		        }
	        }
        }
        //We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
    
    }
    
    
    private final IBinder mBinder = new LocalBinder();
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    
    
    private Notification notification=null;
    private NotificationManager manager=null;
	private String titleName="《六大派》NEW!";
	private String messageTxt="已经下载";
	private Resources resource = null;
	public Handler handler = new Handler()
	{
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			// Any result, success or failure, frees the service to accept the next download
			// request.
			isDown=false;
			// A what of 1 marks a finished download, and the file at DownloadApkThread.path plus
			// the current fileName goes to the installer; FLAG_ACTIVITY_NEW_TASK is needed because
			// the activity is started from a service.
			if (msg.what == 1) {
				Log.e("test", "down success");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File(DownloadApkThread.path,
								DownloadApkThread.fileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				Log.e("test", "down failed");
			}
		}
	};
	public Handler updateProgress = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Only a what of 11 carries progress, with the percentage in arg1; a repeat of the
			// current value, or a value outside 0..100, is ignored. Example: at 40, an arg1 of 55
			// redraws at 55 percent; once at 100, a later arg1 of 30 passes the check but the view
			// is redrawn at 100.
			if (msg.what == 11) {
				int frame = msg.arg1;
				if (LocalService.currentFrame != frame
						&& frame <= 100
						&& frame >= 0
						) {
					if (LocalService.currentFrame != 100) {
						LocalService.currentFrame = frame;
					}
					// The existing RemoteViews is updated in place and reposted under the same id,
					// which replaces the shown notification instead of adding another.
					if(notification!=null)
					{
						resource = getResources();
						int progressBar1id = resource.getIdentifier("progressBar1", "id", getPackageName());
						int textView1id = resource.getIdentifier("textView1", "id", getPackageName());
						int textNameid = resource.getIdentifier("textName", "id", getPackageName());
						int local_service_started = resource.getIdentifier("local_service_started", "string", getPackageName());
						notification.contentView.setTextViewText(textNameid, titleName);
						notification.contentView.setProgressBar(progressBar1id, 100, currentFrame, false);
						notification.contentView.setTextViewText(textView1id, messageTxt+currentFrame+"%");
						manager.notify(local_service_started, notification);
					}
					else
					{
						showNotification(currentFrame);
					}
					Log.e("load", "load=" + currentFrame+"%");
				}
			}
		}
	};
	
	/**
	 * 显示一个通知
	 */
	private void showNotification(int frame) {
		// Resource ids are looked up by name at run time, so the host package must supply the icon
		// drawable, the notify_content layout and the named views; getIdentifier returns 0 for any
		// name it cannot find.
		resource = getResources();
		
    	int iconid = resource.getIdentifier("icon", "drawable", getPackageName());
    	int progressBar1id = resource.getIdentifier("progressBar1", "id", getPackageName());
    	int textView1id = resource.getIdentifier("textView1", "id", getPackageName());
    	int textNameid = resource.getIdentifier("textName", "id", getPackageName());
		int notify_content = resource.getIdentifier("notify_content", "layout", getPackageName());
		
    	// 创建一个Notification
    	notification = new Notification(iconid, titleName, System.currentTimeMillis());
    	// 设置任务栏中下载进程显示的views
    	notification.contentView = new RemoteViews(this.getApplication().getPackageName(),notify_content);
    	// 设置进度条和文字
    	notification.contentView.setProgressBar(progressBar1id, 100, frame, false);
    	notification.contentView.setTextViewText(textView1id,messageTxt+ frame+ "%");
    	notification.contentView.setTextViewText(textNameid, titleName);
    	notification.contentIntent = PendingIntent.getActivity(LocalService.this, 0,new Intent(LocalService.this, LocalServiceController.class), 0);
    	// The integer id of the string resource local_service_started serves as the notification
    	// id, the same one updateProgress uses, so both post to the same slot.
    	int local_service_started = resource.getIdentifier("local_service_started", "string", getPackageName());
    	// 将下载任务添加到任务栏中    	
    	manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	manager.notify(local_service_started, notification);
    } 
	
	/**
	 * push一个通知
	 */
	private void pushNotification(String title,String content,String time) {
		resource = getResources();
		
    	int iconid = resource.getIdentifier("icon", "drawable", getPackageName());
    	int titleID = resource.getIdentifier("textName2", "id", getPackageName());
    	int contentID = resource.getIdentifier("textContent", "id", getPackageName());
    	int timeID = resource.getIdentifier("textView2", "id", getPackageName());
    	
		int pushnotify_content = resource.getIdentifier("pushnotify_content", "layout", getPackageName());
		
    	// 创建一个Notification
    	Notification notifications = new Notification(iconid, title, System.currentTimeMillis());
    	// 设置通知显示的views
    	notifications.contentView = new RemoteViews(this.getApplication().getPackageName(),pushnotify_content);
    	// 设置标题、内容和时间
    	notifications.contentView.setTextViewText(titleID, title);
    	notifications.contentView.setTextViewText(contentID, content);
    	// The delayed-message timer passes a single space as time.
    	notifications.contentView.setTextViewText(timeID, time);
    	
    	notifications.contentIntent = PendingIntent.getActivity(LocalService.this, 0,new Intent(LocalService.this, LocalServiceController.class), 0);
    	// Every pushed message uses the id of local_service_label, so each new push replaces the
    	// previous pushed notification.
    	int local_service_label = resource.getIdentifier("local_service_label", "string", getPackageName());
    	// 将通知显示到任务栏中    	
    	manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	manager.notify(local_service_label, notifications);
    } 

}
