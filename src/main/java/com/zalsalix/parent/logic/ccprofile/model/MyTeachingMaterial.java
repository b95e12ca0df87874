/*
 * One teaching material in the student's own list, with its id, its name, the counters num, num1
 * and knum, the text mt1, and whether it may be deleted.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 我的教材
 */
public class MyTeachingMaterial {

	private String id;
	private String studentAccount;
	private int num;
	private int num1;
	private int knum;
	private String mt1;
	private String name;
	/**
	 * Defaults to false, so a material cannot be deleted unless this is set.
	 */
	private boolean canDelete;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStudentAccount(String studentAccount) {
		this.studentAccount = studentAccount;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setNum1(int num1) {
		this.num1 = num1;
	}
	public int getKnum() {
		return knum;
	}
	public void setKnum(int knum) {
		this.knum = knum;
	}
	public String getMt1() {
		return mt1;
	}
	public void setMt1(String mt1) {
		this.mt1 = mt1;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isCanDelete() {
		return canDelete;
	}
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
}
