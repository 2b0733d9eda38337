// Stand-in for the ShareSDK entry point: sharing is shown in a dialog, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
