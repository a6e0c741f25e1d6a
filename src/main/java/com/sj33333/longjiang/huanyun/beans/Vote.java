/*
 * Serializable vote record. Every field, including the dates, the selection and the closed state,
 * is kept as a raw string behind a plain getter and setter.
 */
package com.sj33333.longjiang.huanyun.beans;

import java.io.Serializable;

public class Vote implements Serializable {
	private String vid;
	private String title;
	private String intro;
	private String thumb;
	/**
	 * Kept as text; this class neither parses nor validates it, and the same holds for the start
	 * and end dates.
	 */
	private String create_time;
	private String myoptions;
	private String selected;
	private String start_date;
	private String end_date;
	/**
	 * A string, not a boolean; the class gives no meaning to its values.
	 */
	private String closed;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMyoptions() {
		return myoptions;
	}

	public void setMyoptions(String myoptions) {
		this.myoptions = myoptions;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getClosed() {
		return closed;
	}

	public void setClosed(String closed) {
		this.closed = closed;
	}
}
