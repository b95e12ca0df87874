/*
 * Holds ten String values of an account as a plain bean, each with a getter and a setter and
 * nothing else.
 */
package com.zalsalix.parent.logic.ccprofile.model;

public class AccountInfo {

	/**
	 * Fields start as null, and setters store whatever they are given without trimming or checks.
	 * A name and its Code counterpart, such as xq and xqCode or bj and bjCode, are separate
	 * fields, so setting one leaves the other unchanged.
	 */
	private String xqCode;
	private String classLevel;
	private String bj;
	private String mc;
	private String dh;
	private String dm;
	private String classType;
	private String levelCode;
	private String xq;
	private String bjCode;
	
	public String getXqCode() {
		return xqCode;
	}
	public void setXqCode(String xqCode) {
		this.xqCode = xqCode;
	}
	public String getClassLevel() {
		return classLevel;
	}
	public void setClassLevel(String classLevel) {
		this.classLevel = classLevel;
	}
	public String getBj() {
		return bj;
	}
	public void setBj(String bj) {
		this.bj = bj;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getDh() {
		return dh;
	}
	public void setDh(String dh) {
		this.dh = dh;
	}
	public String getDm() {
		return dm;
	}
	public void setDm(String dm) {
		this.dm = dm;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public String getLevelCode() {
		return levelCode;
	}
	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}
	public String getXq() {
		return xq;
	}
	public void setXq(String xq) {
		this.xq = xq;
	}
	public String getBjCode() {
		return bjCode;
	}
	public void setBjCode(String bjCode) {
		this.bjCode = bjCode;
	}
	
}
