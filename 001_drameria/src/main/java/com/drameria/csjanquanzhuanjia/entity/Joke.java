/*
 * Plain data bean for one joke, with getters and setters only. No field is checked or derived, so
 * the length category and status values are whatever the caller sets. An unset tlength reads as 0,
 * the short category.
 */
package com.drameria.csjanquanzhuanjia.entity;

/**
 * 笑话：标题、内容、长度类别（0 短，1 中，2 长）、内容类型、状态。
 */
public class Joke {
	private String title;
	private String content;
	private int tlength;
	private int contentType;
	private int status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTlength() {
		return tlength;
	}

	public void setTlength(int tlength) {
		this.tlength = tlength;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
