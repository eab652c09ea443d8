/*
 * Pairs an apk file name with a package name; only the package name has a getter.
 */
package com.drameria.csjanquanzhuanjia.entity;

/**
 * 系统程序：apk 文件名与包名。
 */
public class SysAppEntity {
	private String fileName;
	private String packageName;

	public SysAppEntity(String fileName, String packageName) {
		this.fileName = fileName;
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
