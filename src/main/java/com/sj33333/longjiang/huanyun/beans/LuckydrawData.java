/*
 * Holds one lucky-draw result as plain fields: an integer score, an integer flag, and a DrawData
 * object that stays null until setDrawData is called.
 */
package com.sj33333.longjiang.huanyun.beans;

public class LuckydrawData {
	int score;
	int letteryFlag;
	DrawData drawData =null;


	public int getLetteryFlag() {
		return letteryFlag;
	}

	public void setLetteryFlag(int letteryFlag) {
		this.letteryFlag = letteryFlag;
	}

	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public DrawData getDrawData() {
		return drawData;
	}
	
	public void setDrawData(DrawData drawData) {
		this.drawData = drawData;
	}

}
