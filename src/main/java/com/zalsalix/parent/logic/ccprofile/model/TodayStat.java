/*
 * Plain holder for today's study figures: two int counts and a double online time, each 0 until
 * its setter is called.
 */
package com.zalsalix.parent.logic.ccprofile.model;

public class TodayStat {
	
	private int studyAmout;
	private double onlineTime;
	private int studyImprove;
	
	public int getStudyAmout() {
		return studyAmout;
	}
	public void setStudyAmout(int studyAmout) {
		this.studyAmout = studyAmout;
	}
	public double getOnlineTime() {
		return onlineTime;
	}
	public void setOnlineTime(double onlineTime) {
		this.onlineTime = onlineTime;
	}
	public int getStudyImprove() {
		return studyImprove;
	}
	public void setStudyImprove(int studyImprove) {
		this.studyImprove = studyImprove;
	}
}
