/*
 * Adds a Rong IM extend-area input provider that only passes its context to the superclass and
 * adds nothing more.
 */
package com.android.offering.photo;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 会话输入栏扩展区的相机插件
 */
public class NewCameraInputProviders extends InputProvider.ExtendProvider {

	public NewCameraInputProviders(RongContext context) {
		super(context);
	}
}
