/*
 * Holds a unit's score summary after learning results are uploaded. It is Serializable so it can
 * travel in an Intent extra, and its fixed serialVersionUID keeps the serialized form readable.
 */
package com.zalsalix.parent.logic.ccprofile.model;

import java.io.Serializable;

/**
 * 上传学习结果后的单元成绩, 通过Intent传给结果页面
 */
public class LearnResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int score;
	private int maxScore;
	private int killPercent;

	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}
	public int getKillPercent() {
		return killPercent;
	}
	public void setKillPercent(int killPercent) {
		this.killPercent = killPercent;
	}
}
