/*
 * Screen opened by tapping the timed notification. Its layout is found by name at runtime, and
 * stop, which receives the clicked View, stops LocalService and finishes the screen.
 */
package com.solvefen.ane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LocalServiceController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("local_service_controller", "layout", getPackageName()));
	}

	// 按钮：停止服务
	public void stop(View view)
	{
		stopService(new Intent(this, LocalService.class));
		finish();
	}
}
