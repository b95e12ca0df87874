/*
 * Backs a course-unit list whose row 0 is a supplied banner view and whose other rows each show
 * one unit from a JSON array, with a status icon taken from the download records in DataDAO. Each
 * unit row gets one UpdateProgressThread, kept in threads by array index, and startThread starts
 * it and sets the target folder. The thread waits until addLen has been called count times, then
 * sets isStartAllow and polls every 200 ms, turning completeLen/Len into a percentage that it
 * posts through its Handler. When downloadCompleteCount reaches count, the handler stores the
 * unit's audio list and download record, trims old downloads beyond the store_set limit and
 * returns control to KCListActivity. The counters and byte totals are shared between callers and
 * this thread, and the init methods reset them to zero.
 */
package com.evleria.xuexiao.activity.plaza;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.plaza.db.Audio;
import com.evleria.xuexiao.activity.plaza.model.AudioMp3;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.evleria.xuexiao.dao.DataDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCAdapter extends MyBaseAdapter {
	/**
	 * View types: getItemViewType gives row 0 TYPE_BANNER and every other row TYPE_CONTENT.
	 */
	private static final int	TYPE_CONTENT			= 0;
	private static final int	TYPE_BANNER				= 1;
	/**
	 * Message codes for mHandler: DOWNLOAD_PREVIOUS shows the bar, DOWNLOAD updates it and
	 * DOWNLOAD_FINISH ends the download. They reuse the view-type values but are a separate set.
	 */
	private static final int	DOWNLOAD				= 1;
	private static final int	DOWNLOAD_FINISH			= 2;
	private static final int	DOWNLOAD_PREVIOUS		= 0;
	/**
	 * 日志TAG
	 */
	private static final String	TAG						= "KCAdapter";
	/**
	 * 数据库操作
	 */
	private DataDAO				dao						= DataDAO.getInstance(MyApplication.context);				// 数据库操作，必要时使用
	/**
	 * 进度条
	 */
	private int					progress;
	/**
	 * 定时器
	 */
	private Timer				timer;
	private boolean				isUIStartAllow			= false;
	private boolean				isStartAllow			= false;
	/**
	 * 需要下载的文件数量
	 */
	private volatile int					count					= 0;
	/**
	 * Number of files whose size has been recorded through addLen; the progress thread waits for
	 * this to equal count.
	 */
	private volatile int					completeCount			= 0;
	/**
	 * Files fully downloaded, raised by addDownloadCompleteCount; when it equals count, the timer
	 * posts DOWNLOAD_FINISH and stops.
	 */
	private volatile int					downloadCompleteCount	= 0;
	/**
	 * 已记录的文件大小总和
	 */
	private long				Len;
	/**
	 * Bytes downloaded so far, summed by addCompleteLen and divided by Len to get the percentage.
	 */
	private long				completeLen;
	/**
	 * Returned as the view for row 0 instead of an inflated row.
	 */
	private View				headView;
	/**
	 * Chooses the JSON key casing in getContentView: 1 reads UnitName/UnitNo, 2 reads
	 * unitName/unitNo, and any other value leaves both null.
	 */
	private int					flag;
	/**
	 * 记录item的索引
	 */
	private int					itemIndex;
	private String				bookName;

	/**
	 * 存放所有分隔音频信息的集合
	 */
	private List<AudioMp3>		listAudio				= new ArrayList<AudioMp3>();

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookNO() {
		return bookNO;
	}

	public void setBookNO(String bookNO) {
		this.bookNO = bookNO;
	}

	private String	bookNO;

	public JSONArray getAudioArray() {
		return audioArray;
	}

	public void setAudioArray(JSONArray audioArray) {
		this.audioArray = audioArray;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}

	/**
	 * 用于更新当前点击的课程的下载状态
	 */
	private String			 unitNo;
	/**
	 * 当前点击的课程的名字
	 */
	private String			 unitName;
	/**
	 * 音频的文件夹路径
	 */
	private String			 FilePath;

	/** 线程对象数组，用于控制下载状态 */
	private Thread[]		 threads;

	/**
	 * Created on the first DOWNLOAD_FINISH and used to insert listAudio.
	 */
	private Audio			 audio;
	/**
	 * json array
	 */
	private JSONArray		 audioArray;
	/**
	 * Passed together with a unit number to the DataDAO download-finished lookup and insert.
	 */
	private String			 jc;
	/**
	 * 第一行显示头部banner，其余为课程列表
	 * 
	 * @param activity
	 * @param array
	 * @param jc
	 * @param headView
	 * @param flag
	 */
	public KCAdapter(Activity activity, JSONArray array, String jc, View headView, int flag) {
		this.activity = activity;
		this.array = array;
		this.headView = headView;
		this.jc = jc;
		// One slot per unit, indexed by array position, which is the list position minus one
		// because of the banner.
		threads = new Thread[array.length()];
		this.flag = flag;
	}

	class ViewHolder {
		TextView		unit_name;
		ImageView		imageView;
		ProgressBar		pBar;
	}

	@Override
	public int getCount() {
		// One extra row for the banner at position 0.
		return array.length() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0 ? TYPE_BANNER : TYPE_CONTENT);
	}

	public void initStartAllow() {
		isStartAllow = false;
	}

	public void initUIStartAllow() {
		isUIStartAllow = false;
	}

	public void initCompleteLen() {
		completeLen = 0;
	}

	public void initLen() {
		Len = 0;
	}

	public void initProgress() {
		progress = 0;
	}

	/**
	 * 设置要下载的文件数量，包括音频和文件，由实际调用决定该如何计算个数
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void initCompleteCount() {
		completeCount = 0;
	}

	/**
	 * Each call records one file's size and counts it, and the method is synchronized so
	 * concurrent callers do not lose updates. Once count calls have been made, the progress
	 * thread's wait ends and Len becomes the denominator of the percentage.
	 */
	public synchronized void addLen(long len) {
		Len += len;
		completeCount++;
		Log.i("addLen", "已记录Btye数量" + Len + "，已记录文件数量" + completeCount);
	}

	public boolean isStartAllow() {
		return isStartAllow;
	}

	public synchronized void addCompleteLen(long completeLen) {
		this.completeLen += completeLen;
	}

	public synchronized void addDownloadCompleteCount() {
		downloadCompleteCount++;
	}

	public void initDownloadCompleteCount() {
		downloadCompleteCount = 0;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == TYPE_BANNER) {
				convertView = headView;
			} else {
				convertView = activity.getLayoutInflater().inflate(R.layout.list_item_kc, null);
				holder = new ViewHolder();
				holder.unit_name = (TextView) convertView.findViewById(R.id.tv_text);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon_status);
				holder.pBar = (ProgressBar) convertView.findViewById(R.id.pbar);
				convertView.setTag(holder);
			}
		} else {
			// ListView recycles views within one view type, so a banner convertView is headView
			// and carries no holder.
			if (type == TYPE_CONTENT) {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		if (type == TYPE_CONTENT) {
			String unitName = null;
			String unitNo = null;
			try {
				if (flag == 1) {
					// position - 1 skips the banner: list row 3 reads array entry 2.
					unitName = array.getJSONObject(position - 1).getString("UnitName");
					unitNo = array.getJSONObject(position - 1).getString("UnitNo");
				} else if (flag == 2) {
					unitName = array.getJSONObject(position - 1).getString("unitName");
					unitNo = array.getJSONObject(position - 1).getString("unitNo");
				}
				holder.unit_name.setText(unitName);
				Log.d(TAG, dao.getOldestDownloadFinishInfo().toString());
				// The icon is the open icon if the DAO records this unit of jc as downloaded, and
				// the download icon otherwise; the same drawable id is stored as the view's tag.
				if (dao.isDownloadFinish(jc, unitNo)) {
					holder.imageView.setImageResource(R.drawable.icon_unit_open);
					holder.imageView.setTag(R.drawable.icon_unit_open);
				} else {
					holder.imageView.setImageResource(R.drawable.icon_unit_download);
					holder.imageView.setTag(R.drawable.icon_unit_download);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The thread is built only on the first bind of this position. A recycled view can
			// come back on another row, so each bind hands the row's thread the views it shows now.
			if (threads[position - 1] == null) {
				threads[position - 1] = new UpdateProgressThread(holder.pBar, holder.imageView, unitNo);
			}
			UpdateProgressThread thread = (UpdateProgressThread) threads[position - 1];
			thread.pBar = holder.pBar;
			thread.imageView = holder.imageView;
		}
		return convertView;
	}

	/**
	 * 开启进度条
	 * 
	 * @param position
	 * @param FilePath
	 */
	public void startThread(int position, String FilePath) {
		// position is the array index, not the list position. A Thread can be started only once,
		// so a second call for the same index throws IllegalThreadStateException.
		threads[position].start();
		StringBuilder targetDirSB = new StringBuilder();
		targetDirSB.append(GlobleVar.getSavePath());
		// The folder KCListActivity.MyDownLoadThread writes: savePath + book name + "/" + unit name.
		targetDirSB.append(bookName).append("/").append(unitName);
		this.FilePath = targetDirSB.toString();// 得到目标下载路径，用于插入数据库
	}

	/**
	 * 用于更新进度条 <br>
	 * 实现原理<br>
	 * 1.等待所有要下载的文件的长度均通过addLen记录完成 <br>
	 * 2.定时根据addCompleteLen累计的已下载大小计算进度并更新进度条 <br>
	 * 3.所有文件下载完成(addDownloadCompleteCount)后，更新UI并将下载信息存入数据库 <br>
	 * 
	 */
	public class UpdateProgressThread extends Thread {
		private ProgressBar	pBar;
		private ImageView	imageView;
		private String		unitNo;

		public UpdateProgressThread(ProgressBar pBar, ImageView imageView, String unitNo) {
			this.pBar = pBar;
			this.imageView = imageView;
			this.unitNo = unitNo;
		}

		@Override
		public void run() {
			// DOWNLOAD_PREVIOUS is posted before the wait, so the bar becomes visible while sizes
			// are still being recorded.
			mHandler.sendEmptyMessage(DOWNLOAD_PREVIOUS);// 显示进度条，初始化下载状态
			Log.i("UpdateProgressThread", "等待UI更新许可");
			// Spins without sleeping until completeCount equals count; both fields are volatile,
			// so writes from addLen and setCount on other threads become visible here. The loop
			// exits only on exact equality.
			while (true) {
				// 等点击下载时所有音频的长度记录是完整的，并开始记录文件下载完成时进度条才开始动
				if (completeCount == count) {
					Log.i("UpdateProgressThread", "要下载的文件数量" + count + "已记录完大小的文件数量" + completeCount + "，允许UI更新");
					break;
				}
			}

			Log.i("UpdateProgressThread", "需要下载的文件数量" + count + "已记录大小的文件数量" + completeCount + ",允许下载");
			// Callers read this through isStartAllow(), and it stays true until initStartAllow
			// clears it.
			isStartAllow = true;// 允许开始下载
			/**
			 * 实现伺服循环
			 */

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Example: completeLen 3,000,000 and Len 12,000,000 give 0.25 * 100 = 25.
					// Without the float cast, long division would give 0 until the download
					// finished.
					progress = (int) (completeLen / (float) Len * 100);
					mHandler.sendEmptyMessage(DOWNLOAD);
					// This check comes after DOWNLOAD is posted, so the final percentage is sent
					// before DOWNLOAD_FINISH; cancel stops any further ticks of this timer.
					if (count == downloadCompleteCount) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						timer.cancel();
					}
				}
			};
			// This is a daemon timer that runs first at once and then every 200 ms; it is kept in
			// the adapter-wide timer field.
			timer = new Timer(true);
			timer.schedule(task, 0, 200);
		}

		/**
		 * The Handler is built with no Looper while the thread object is being constructed in
		 * getContentView, so it handles messages on the list's UI thread and can touch the views.
		 */
		private Handler	mHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											switch (msg.what) {
											case DOWNLOAD_PREVIOUS:
												pBar.setVisibility(View.VISIBLE);
												break;
											case DOWNLOAD:
												// ->加载
												pBar.setVisibility(View.VISIBLE);
												pBar.setProgress(progress);
												break;
											case DOWNLOAD_FINISH:
												// 下载完成 修改存储状态
												pBar.setVisibility(View.GONE);
												imageView.setImageResource(R.drawable.icon_unit_open);
												imageView.setTag(R.drawable.icon_unit_open);
												// 下载完成后，将listAudio数据存入数据库中
												JSONObject audioObject;
												// Here audio is the outer Audio field, since the
												// loop's AudioMp3 local goes out of scope when the
												// loop ends. listAudio is cleared so that only this
												// unit's entries are inserted.
												if (audio == null)
													audio = new Audio();
												listAudio.clear();
												// Each entry supplies a name and a path. unitNo is
												// this thread's own, while unitName, bookName and
												// bookNO are the adapter's current values, and
												// entries with a missing key are skipped.
												for (int i = 0; i < audioArray.length(); i++) {
													try {
														AudioMp3 audio = new AudioMp3();
														audioObject = audioArray.getJSONObject(i);
														audio.setAudioName(audioObject.getString("AudioName"));
														audio.setFilePath(audioObject.getString("FilePath"));
														audio.setUnitName(unitName);
														audio.setUnitNo(unitNo);
														audio.setBookName(bookName);
														audio.setBookNo(bookNO);
														listAudio.add(audio);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												audio.insert(listAudio);
												// 在数据库下载完成信息 ，同时检查是否超出限额
												dao.insertDownloadFinishInfo(jc, unitNo, FilePath);
												// store_set caps how many finished downloads are
												// kept, defaulting to 10, and 0 means no cap.
												SharedPreferences sharedata = activity.getSharedPreferences("com.evleria.xuexiao.config",
														Context.MODE_PRIVATE);
												int store_set = sharedata.getInt("store_set", 10);
												if (store_set != 0) {// 如果不是无限存储
													// Example: 12 records with store_set 10 give
													// shoulddel 2, so the two oldest records are removed
													// from the DAO and their folders deleted.
													if (dao.getDownloadFinishCount() > store_set) {
														int shoulddel = dao.getDownloadFinishCount() - store_set;
														JSONArray data = dao.getOldestDownloadFinishInfo(shoulddel);
														dao.deleteDownloadFinishInfo(data);
														for (int i = 0; i < shoulddel; i++) {
															String path = null;
															try {
																path = data.getJSONObject(i).getString("filepath");
															} catch (JSONException e) {
																e.printStackTrace();
															}
															// 删除文件、文件夹
															File destDir = new File(path);
															if (destDir.exists()) {
																String[] fileList = destDir.list();
																for (int j = 0; j < fileList.length; j++) {
																	File file = new File(path + "/" + fileList[j]);
																	file.delete();
																}
																destDir.delete();
															}
														}
													}
												}
												((KCListActivity) activity).setItemClickable(true);
												((KCListActivity) activity).showToast("下载完成");
												break;
											}
										};
									};
	}
}
