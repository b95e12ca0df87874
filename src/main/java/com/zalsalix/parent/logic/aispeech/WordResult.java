/*
 * Holds one word of an evaluated utterance with its integer score; UnitInfo.ContentInfo keeps a
 * list of these, which UnitContentDBHelper stores as JSON text.
 */
package com.zalsalix.parent.logic.aispeech;

/**
 * 评测结果中单个单词的得分
 */
public class WordResult {

	private String word;
	private int score;

	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
