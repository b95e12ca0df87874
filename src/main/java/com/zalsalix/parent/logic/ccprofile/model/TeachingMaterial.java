/*
 * Describes one teaching material from the server, mostly as text fields. Its identity is its
 * materialID alone, so instances parsed from different lists compare equal and hash alike.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 教材
 */
public class TeachingMaterial {

	private String materialID;
	private String materialName;
	private String unitNumber;
	private String courseNumber;
	private String wordType;
	private String auditType;
	private String auditName;
	private String auditTime;
	private String createUserID;
	private String createDate;
	private String tm1;
	private String tm2;
	private String tm3;
	/**
	 * The level list is kept as a single string and is not parsed here.
	 */
	private String levelList;

	public String getMaterialID() {
		return materialID;
	}
	public void setMaterialID(String materialID) {
		this.materialID = materialID;
	}
	public String getMaterialName() {
		return materialName;
	}
	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
	public void setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
	}
	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}
	public void setWordType(String wordType) {
		this.wordType = wordType;
	}
	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}
	public void setAuditName(String auditName) {
		this.auditName = auditName;
	}
	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}
	public void setCreateUserID(String createUserID) {
		this.createUserID = createUserID;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getTm1() {
		return tm1;
	}
	public void setTm1(String tm1) {
		this.tm1 = tm1;
	}
	public void setTm2(String tm2) {
		this.tm2 = tm2;
	}
	public void setTm3(String tm3) {
		this.tm3 = tm3;
	}
	public void setLevelList(String levelList) {
		this.levelList = levelList;
	}

	/**
	 * The same material appears as different instances in each level's list, so materials are
	 * equal when their MaterialIDs are.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TeachingMaterial)) {
			return false;
		}
		String otherId = ((TeachingMaterial) o).materialID;
		// Two null ids count as equal; two instances with materialID 12 but different names are
		// equal, so contains and HashSet find one through the other.
		return materialID == null ? otherId == null : materialID.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Uses only materialID, as equals does, so equal objects share a hash; a null id hashes to
		// 0.
		return materialID == null ? 0 : materialID.hashCode();
	}
}
