// Stand-in for the IM kit's chat input plug-in base class.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	protected final RongContext mContext;

	public InputProvider(RongContext context) {
		mContext = context;
	}

	public static abstract class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
