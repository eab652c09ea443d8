/*
 * Extends Program with ad-scan results: an owner name, a has-ad flag, ad network names and
 * permission entries. The getters hand back the live lists, which AdListManagerUtils and
 * AdPermissionlListManagerUtil render into HTML. haveAd is set separately and is not derived from
 * adList.
 */
package com.drameria.csjanquanzhuanjia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带广告信息的程序：用户名、是否含广告、广告网络列表、权限列表。
 */
public class AdProgram extends Program {
	private static final long serialVersionUID = 1L;
	private String username;
	private boolean haveAd;
	private List<String> adList = new ArrayList<String>();
	/** 每项为 {权限组名称, "权限名称,说明"} */
	private List<String[]> permissionlList = new ArrayList<String[]>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isHaveAd() {
		return haveAd;
	}

	public void setHaveAd(boolean haveAd) {
		this.haveAd = haveAd;
	}

	public void addAd(String ad) {
		adList.add(ad);
	}

	public List<String> getAdList() {
		return adList;
	}

	public void addPermissionl(String[] permissionl) {
		permissionlList.add(permissionl);
	}

	public List<String[]> getPermissionlList() {
		return permissionlList;
	}
}
