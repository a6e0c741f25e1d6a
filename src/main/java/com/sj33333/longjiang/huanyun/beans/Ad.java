/*
 * Plain holder for one advertisement record: id, title, image, link module, value and jump type.
 * Each is a string with a getter and a setter whose underscored names match the fields, and
 * nothing here checks or converts the values.
 */
package com.sj33333.longjiang.huanyun.beans;

public class Ad {
	private String id;
	private String title;
	private String image;
	private String link_module;
	private String value;
	private String jump_type;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink_module() {
		return link_module;
	}

	public void setLink_module(String link_module) {
		this.link_module = link_module;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getJump_type() {
		return jump_type;
	}

	public void setJump_type(String jump_type) {
		this.jump_type = jump_type;
	}
}
