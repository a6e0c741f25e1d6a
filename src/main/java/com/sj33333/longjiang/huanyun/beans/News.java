/*
 * Serializable news item holding only an id and a title, so it can be put in an intent extra.
 */
package com.sj33333.longjiang.huanyun.beans;

import java.io.Serializable;

public class News implements Serializable {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
