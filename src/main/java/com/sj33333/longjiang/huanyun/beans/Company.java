/*
 * Serializable company record of id, name and logo strings, so it can travel in an intent extra,
 * as the company detail page reads it.
 */
package com.sj33333.longjiang.huanyun.beans;

import java.io.Serializable;

public class Company implements Serializable {
	private String id;
	private String name;
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
