/*
 * Serializable record of one app, shared by the lock screens and lists. AppManagerUntil fills it
 * from PackageManager data, including PNG icon bytes and a formatted size string. AppListAdapter
 * reads name, type, icon and status to draw a row, and it unboxes appType, so rows need a non-null
 * value there.
 */
package com.drameria.csjanquanzhuanjia.entity;

import java.io.Serializable;

/**
 * 一个应用程序：名称、包名、类型（1 用户，2 系统，3，-1 备份）、状态（1 加锁/选中，2 未选中）、图标（PNG 字节）。
 */
public class Program implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String processName;
	private String appSize;
	private String fileName;
	private Integer appType;
	private int status;
	private byte[] icon;
	/**
	 * changedStatus is only stored and returned here; it is not linked to status.
	 */
	private boolean changedStatus;
	/**
	 * Set from a process's package list or from a single installed package, so it holds at least
	 * one entry when AppManagerUntil fills it.
	 */
	private String[] appPackageList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public boolean isChangedStatus() {
		return changedStatus;
	}

	public void setChangedStatus(boolean changedStatus) {
		this.changedStatus = changedStatus;
	}

	/**
	 * 该程序的包名列表（交给 killBackgroundProcesses）
	 */
	public String[] getAppPackageList() {
		return appPackageList;
	}

	public void setAppPackageList(String[] appPackageList) {
		this.appPackageList = appPackageList;
	}
}
