/*
 * Runs a polling loop that watches which app is in the foreground and opens a validation screen
 * when a locked app comes to the front. About every 100 ms the loop reads the top task's package.
 * When that package changes, it looks it up in the database and starts validation if its status is
 * 1 and it has not yet been validated. Unless validation is required every time, it also compares
 * the running-app list with the previous poll and drops apps that have exited from the validated
 * list. The loop starts in onStart; onDestroy interrupts it and starts the service again.
 */
package com.drameria.csjanquanzhuanjia.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.util.AppManagerUntil;
import com.drameria.csjanquanzhuanjia.util.ConstantUtil;
import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;
import com.drameria.csjanquanzhuanjia.util.InitSystemUtil;
import com.drameria.csjanquanzhuanjia.util.IntentManagerUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;

import java.util.ArrayList;
import java.util.List;

public class MonitorService extends Service {
    private long sleepSpan = 100L;//检查事件间隔
    private static boolean isCalculate = false;
    private List<String> oldRunningApps = new ArrayList<String>();//保存前一次检查结果
    /**
     * Static flag checked on each pass; clearing it through setRun ends the loop, as does an
     * interrupt.
     */
    private static boolean isRun = true;
    private ActivityManager activityManager = null;
    private AppManagerUntil appUtil = null;
    private long lastTime = 0;
    /**
     * Package just validated, set through setValidatedStr; while it stays on top it is not asked
     * for again.
     */
    private static String validatedStr = "";
    private String lastTopPackageName = "";
    private String tag = "WH";
    /**
     * Static and recreated in each onStart, so every start clears the validated apps;
     * getValidatedList hands out this same list.
     */
    private static List<String> validatedList = null;//保存已经验证过的程序
    
    private Thread mainThread = new Thread() {
    	public void run() {
    		//第一次启动需要检查对应不不创建，防止用户删除后口令为空
			InitSystemUtil.initSystemSetting(MonitorService.this);
    		while(isRun && !isInterrupted()) {
    			long now = System.currentTimeMillis();
    			long lasttime = now - lastTime;
    			// Sleeps only for the rest of the interval; if 30 ms passed since the last poll,
    			// it sleeps 70 ms. An interrupt during the sleep ends the thread.
    			if(lasttime < sleepSpan) {
    				try {
						Thread.sleep(sleepSpan - lasttime);
					} catch (InterruptedException e) {
						return;
					}
    			}
    			lastTime = System.currentTimeMillis();
    			
    			String top = getTopActivity();
    			// The app's own package is remembered as the last top, so returning from it to
    			// another app counts as a change and is checked again.
    			if(top.equals(getApplicationContext().getPackageName())) {//如果是本程序取出不处理
    				lastTopPackageName = top;
    				continue;
    			}
    			
    			// Only a change of foreground package triggers the lock check, so an app that
    			// stays on top is checked once.
    			if(!lastTopPackageName.equals(top)) {
    				dealAddNewApps(top);
    			}
    			
    			lastTopPackageName = top;
    			
    			if(ConstantUtil.system.isValidateEveryTime()) {//是否每次都弹出验证密码框
    				continue;
    			}
    			
        		List<String> now_has_apps = appUtil.getRunningApplications();
        		// Exited apps are looked for only when fewer apps run than at the last poll. Going
        		// from 8 to 7 triggers the scan; going from 7 to 7 does not, even if one app
        		// replaced another.
        		if(oldRunningApps.size() > now_has_apps.size() && oldRunningApps.size() > 0) {
        			dealDesApps(now_has_apps);
        		}
        		oldRunningApps.removeAll(oldRunningApps);
        		copyNewApp2OldAppList(now_has_apps);
        		now_has_apps.removeAll(now_has_apps);
    		}
    	}
    };
    
    private void dealAddNewApps(String addAppName) {
    	// Leaving the just-validated package resets validatedStr, so a later return to it is
    	// checked again unless it is in validatedList.
    	if(!addAppName.equals(validatedStr)) { //当切换程序的时候，就回到初始化值
    		validatedStr = "";
    	}
    	// Only apps that are neither in validatedList nor just validated are looked up; a missing
    	// record or any status other than 1 means no prompt.
    	if(!validatedList.contains(addAppName) && !addAppName.equals(validatedStr)) { //增加列表中没有的就弹出验证窗口
			Program p = DataBaseUtil.getInstanse(MonitorService.this).query(addAppName);
			if(p != null && p.getStatus() == 1) {//是否已经加锁
				if(ConstantUtil.system.isValidateEveryTime()) {
					IntentManagerUtil.startValidateActivity(MonitorService.this, "", addAppName);
				} else {
					IntentManagerUtil.startValidateActivity(MonitorService.this, "", addAppName);
				}
			}
    	}
    }
    
    private void copyNewApp2OldAppList(List<String> now_has_apps) {
    	for(String pkg : now_has_apps) {
    		oldRunningApps.add(pkg);
    	}
    }
    
    /**
     * Every app that ran at the last poll but no longer runs is removed from validatedList, so it
     * must be validated again on its next launch.
     */
    private void dealDesApps(List<String> now_has_apps) {
    	for(String pkg : oldRunningApps) {
			if(!now_has_apps.contains(pkg) && validatedList.contains(pkg)) {
				//已退出的程序从已验证列表中移除
				validatedList.remove(pkg);
			}
    	}
    }
    
    private void startMonitorService(Context context) {
		Intent intentService = new Intent(context, MonitorService.class);
		intentService.setAction("com.wanghao.applock.service.MonitorService");
		context.startService(intentService);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Interrupting ends the loop at its next sleep or check, and the service then starts itself
	 * again, so a destroyed instance is replaced by a new one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mainThread.interrupt();
		//服务被销毁时重新启动服务
		startMonitorService(this);
	}
	
	/**
	 * Each start resets the helper and the validated list; the thread is started only if it is not
	 * alive, since a Thread can be started only once.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		appUtil = new AppManagerUntil(this);
		validatedList = new ArrayList<String>();
		if(!mainThread.isAlive()) mainThread.start();
		
		//在线积分墙
		JifenManagerDialog.showDianlePush(this);
	}
	/**
	 * Returns the package of the top activity of the most recent task; getRunningTasks(1) asks for
	 * that one task only.
	 */
	private String getTopActivity() {
    	if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
    	List< ActivityManager.RunningTaskInfo > runningTask = activityManager.getRunningTasks(1);
    	ActivityManager.RunningTaskInfo taskTop = runningTask.get(0);
    	return taskTop.topActivity.getPackageName();
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes affect which apps the
	 * monitor treats as validated.
	 */
	public static List<String> getValidatedList() {
		return validatedList;
	}

	public static boolean isCalculate() {
		return isCalculate;
	}

	public static boolean isRun() {
		return isRun;
	}

	public static void setCalculate(boolean isCalculate) {
		MonitorService.isCalculate = isCalculate;
	}

	public static void setRun(boolean isRun) {
		MonitorService.isRun = isRun;
	}
	
	public static void setValidatedStr(String str) {
		validatedStr = str;
	}
}
