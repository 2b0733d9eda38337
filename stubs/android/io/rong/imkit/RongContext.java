// Stand-in for the IM kit's context: the application context, available once RongIM.init has run.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	static RongContext instance;

	RongContext(Context base) {
		super(base);
	}

	public static RongContext getInstance() {
		return instance;
	}
}
