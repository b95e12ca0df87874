/*
 * One leaderboard entry: its position, the student, school and class details, and a star count,
 * minutes and day count, with rankType telling which board it came from.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 排行榜条目
 */
public class RankingInfo {

	/**
	 * 榜单类型: 全校/本班的能量块榜、单日练习榜、耐力榜
	 */
	public enum RankType {
		/**
		 * Six values: each of the three boards comes in a WHOLE_ form and a SELF_ form.
		 */
		WHOLE_STAR, WHOLE_DAILY, WHOLE_KEEP_ON, SELF_STAR, SELF_DAILY, SELF_KEEP_ON
	}

	/**
	 * Lets entries from different boards share this one class and still be told apart.
	 */
	private RankType rankType;
	private int index;
	private String stuid;
	/**
	 * The counts are plain ints, so any count that was not set reads as 0.
	 */
	private int starCount;
	private int minutes;
	private int dayCount;
	private String stuName;
	private String school;
	private String classname;

	public RankType getRankType() {
		return rankType;
	}
	public void setRankType(RankType rankType) {
		this.rankType = rankType;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setStuid(String stuid) {
		this.stuid = stuid;
	}
	public int getStarCount() {
		return starCount;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
	public int getDayCount() {
		return dayCount;
	}
	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
}
