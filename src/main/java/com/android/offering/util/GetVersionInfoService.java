/*
 * Started service that sends a version query through HttpLogic.updateVersion and then stops
 * itself; START_NOT_STICKY keeps the system from restarting it once it is killed.
 */
package com.android.offering.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.offering.network.HttpLogic;

/**
 * 查询最新版本，结果存入 MyApplication.mUpdateVerInfo；请求发出后服务即停止
 */
public class GetVersionInfoService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HttpLogic.updateVersion(this, "android");
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
