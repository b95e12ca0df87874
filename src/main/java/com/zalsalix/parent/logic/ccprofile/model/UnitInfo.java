/*
 * A course unit and its content items. UnitInfo holds the unit's id, name, score, status code and
 * download progress. getProgress counts the scored items, and equality by id lets a reparsed unit
 * be found among earlier ones. The inner ContentInfo holds one item's text, audio URL, local file
 * paths, scores and playback flags; UnitContentDBHelper stores the paths and scores.
 */
package com.zalsalix.parent.logic.ccprofile.model;

import com.zalsalix.parent.logic.aispeech.WordResult;

import java.util.List;

/**
 * 课程单元
 */
public class UnitInfo {

	private String id;
	private String name;
	private double scores;
	/**
	 * 1已下载 2学习中 8未解锁 9已解锁
	 */
	private int type;
	/**
	 * May be null; getProgress treats null as a unit with no items.
	 */
	private List<ContentInfo> contentInfos;
	/**
	 * 下载进度, -1表示没有下载
	 */
	private int downloadProgress = -1;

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
	public double getScores() {
		return scores;
	}
	public void setScores(double scores) {
		this.scores = scores;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public List<ContentInfo> getContentInfos() {
		return contentInfos;
	}
	public void setContentInfos(List<ContentInfo> contentInfos) {
		this.contentInfos = contentInfos;
	}
	public int getDownloadProgress() {
		return downloadProgress;
	}
	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * 学习进度: 得分大于0的内容条数
	 */
	public int getProgress() {
		// Counts the items with a positive score; scores of 80, 0 and 65 give 2, and a null list
		// gives 0.
		int progress = 0;
		if (contentInfos != null) {
			for (ContentInfo contentInfo : contentInfos) {
				if (contentInfo.getScore() > 0) {
					progress++;
				}
			}
		}
		return progress;
	}

	/**
	 * Units are the same when their ids are, so a unit parsed again is found in an earlier list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UnitInfo)) {
			return false;
		}
		String otherId = ((UnitInfo) o).id;
		// Null ids are equal to each other; hashCode below also uses only the id, so the two stay
		// consistent.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * 单元中的一条学习内容(单词/句子/段落)
	 */
	public class ContentInfo {

		/**
		 * As a non-static inner class, each ContentInfo must be created through a UnitInfo
		 * instance, e.g. unit.new ContentInfo(); id is the primary key of its stored row in
		 * UnitContentDBHelper.
		 */
		private String id;
		private String unitId;
		private String chn;
		private String eng;
		private String download_url;
		/**
		 * Starts as an empty string, so getType returns null only if null is set.
		 */
		private String type = "";
		/**
		 * Becomes positive once the item is scored; getProgress counts only items with a score
		 * above 0.
		 */
		private int score;
		private List<WordResult> wordResults;
		private String download_path;
		private String record_path;
		/**
		 * Screen state only: UnitContentDBHelper does not store these three flags, and resetState
		 * clears them.
		 */
		private boolean playing;
		private boolean recording;
		private boolean replaying;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUnitId() {
			return unitId;
		}
		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}
		public String getChn() {
			return chn;
		}
		public void setChn(String chn) {
			this.chn = chn;
		}
		public String getEng() {
			return eng;
		}
		public void setEng(String eng) {
			this.eng = eng;
		}
		public String getDownload_url() {
			return download_url;
		}
		public void setDownload_url(String download_url) {
			this.download_url = download_url;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public List<WordResult> getWordResults() {
			return wordResults;
		}
		public void setWordResults(List<WordResult> wordResults) {
			this.wordResults = wordResults;
		}
		public String getDownload_path() {
			return download_path;
		}
		public void setDownload_path(String download_path) {
			this.download_path = download_path;
		}
		public String getRecord_path() {
			return record_path;
		}
		public void setRecord_path(String record_path) {
			this.record_path = record_path;
		}
		public boolean isPlaying() {
			return playing;
		}
		public void setPlaying(boolean playing) {
			this.playing = playing;
		}
		public boolean isRecording() {
			return recording;
		}
		public void setRecording(boolean recording) {
			this.recording = recording;
		}
		public boolean isReplaying() {
			return replaying;
		}
		public void setReplaying(boolean replaying) {
			this.replaying = replaying;
		}

		/**
		 * 清除播放、录音、回放状态
		 */
		public void resetState() {
			playing = false;
			recording = false;
			replaying = false;
		}
	}
}
