/*
 * Writes a nullable string as a 0/1 flag followed by the value when one is present. The reader
 * must take fields in the same order they were written.
 */
package com.android.offering.util;

import android.os.Parcel;

/**
 * Parcel 中读写可为空的字符串
 */
public class ParcelUtils {

	public static void writeStringToParcel(Parcel dest, String value) {
		dest.writeInt(value == null ? 0 : 1);
		if (value != null) {
			dest.writeString(value);
		}
	}

	public static String readStringFromParcel(Parcel in) {
		return in.readInt() == 0 ? null : in.readString();
	}
}
