/*
 * One level of teaching material, with an id, a name, a pid and remarks; only id and name can be
 * read back.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 教材级别
 */
public class MaterialLive {

	private String id;
	private String name;
	private String pid;
	private String rem;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}
}
