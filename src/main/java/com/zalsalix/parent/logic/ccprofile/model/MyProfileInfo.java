/*
 * Profile page data for one student: the names of the student, school and class, three rank
 * numbers and the course being studied.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 个人中心信息
 */
public class MyProfileInfo {

	private String stuid;
	private String stuName;
	private String schoolName;
	private String className;
	/**
	 * The ranks are plain ints, so a value that was never set reads as 0 and cannot be told apart
	 * from a real 0.
	 */
	private int starRank;
	private int dailyRank;
	private int keeponRank;
	private String studingCourse;

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public int getStarRank() {
		return starRank;
	}
	public void setStarRank(int starRank) {
		this.starRank = starRank;
	}
	public int getDailyRank() {
		return dailyRank;
	}
	public void setDailyRank(int dailyRank) {
		this.dailyRank = dailyRank;
	}
	public int getKeeponRank() {
		return keeponRank;
	}
	public void setKeeponRank(int keeponRank) {
		this.keeponRank = keeponRank;
	}
	public String getStudingCourse() {
		return studingCourse;
	}
	public void setStudingCourse(String studingCourse) {
		this.studingCourse = studingCourse;
	}
}
