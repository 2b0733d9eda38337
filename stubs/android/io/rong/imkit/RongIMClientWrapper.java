// Stand-in for the IM kit's client wrapper: keeps the connection status listener.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {
	static RongIMClient.ConnectionStatusListener connectionStatusListener;

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}
}
