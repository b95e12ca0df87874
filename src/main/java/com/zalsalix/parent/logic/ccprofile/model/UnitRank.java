/*
 * One entry of a unit's ranking: the student's score, their zanCount, and the names of the
 * student, school and class; ints that are not set read as 0.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 单元排行条目
 */
public class UnitRank {

	private int score;
	private String stuid;
	private int zanCount;
	private String stuName;
	private String school;
	private String className;

	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getStuid() {
		return stuid;
	}
	public void setStuid(String stuid) {
		this.stuid = stuid;
	}
	public int getZanCount() {
		return zanCount;
	}
	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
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
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
}
