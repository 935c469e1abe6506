/*
 * Starts LocalService from an AS3 call. The first argument picks the style, and the remaining
 * arguments become string extras, in order, under the names that style reads.
 */
package com.solvefen.ane;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ANEStartService implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Any failure, such as too few arguments or a non-int style, is swallowed, so no service
		// starts and null is returned as on success.
		try{
			int style = args[0].getAsInt();
			// LocalService 读取的参数：1 下载更新，2 定时通知
			String[] names = style == 1 ? new String[] { "url", "fileName", "titleName", "messageTxt" }
					: new String[] { "title", "content", "time" };
			Intent intent = new Intent(context.getActivity(), LocalService.class);
			intent.putExtra("style", style);
			// Example: style 2 with "Title", "Content", "300" sets title, content and time; any
			// style other than 1 uses these three names.
			for (int i = 0; i < names.length; i++)
				intent.putExtra(names[i], args[i + 1].getAsString());
			context.getActivity().startService(intent);
		}
		catch(Exception e)
		{}
		return null;
	}
}
