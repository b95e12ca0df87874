/*
 * Plays the downloaded audio files of one course unit from a list. The rows come from
 * Audio().query for the unit and book, and one MediaPlayer is shared by all rows. Clicking a row
 * starts it, or pauses and resumes it when it is already current. The progress runnable redraws
 * the list while playing, and getView draws the icon and bar from the player state. onDestroy
 * stops the polling and releases the player.
 */
package com.evleria.xuexiao.activity.plaza;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.plaza.db.Audio;
import com.evleria.xuexiao.activity.plaza.model.AudioMp3;
import com.evleria.xuexiao.common.GlobleVar;

import java.util.List;

/**
 * 已下载课程的音频列表：点击播放/暂停，进度条显示播放进度。
 * 文件在 <存储>/ZalsaLix/<BookName>/<unitName>/ 下，文件名取音频地址的最后一段（与KCListActivity下载时一致）。
 */
public class JiaofuActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		MediaPlayer.OnCompletionListener {

	private ListView listView;
	private List<AudioMp3> listAudio;
	private JiaofuAdapter adapter;
	private String dir;
	private MediaPlayer mediaPlayer;
	// 正在播放的行（数据下标），-1 为没有
	private int playing = -1;
	/**
	 * Runs on the UI thread and drives the progress refresh.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_jiaofu);
		String bookNo = getIntent().getStringExtra("BookNo");
		String unitNo = getIntent().getStringExtra("UnitNo");
		String unitName = getIntent().getStringExtra("unitName");
		String bookName = getIntent().getStringExtra("BookName");
		setTitleBar("返回", unitName, null);
		// Ends in a slash so a file name can be appended directly.
		dir = GlobleVar.getSavePath() + bookName + "/" + unitName + "/";

		View headView = getLayoutInflater().inflate(R.layout.list_item_jiaofu_head, null);
		((TextView) headView.findViewById(R.id.tv_jc)).setText(bookName);
		((TextView) headView.findViewById(R.id.tv_kc)).setText(unitName);
		headView.findViewById(R.id.tv_prev).setVisibility(View.GONE);
		headView.findViewById(R.id.tv_next).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listview);
		// The header is not selectable, so clicks on it never reach onItemClick.
		listView.addHeaderView(headView, null, false);
		listAudio = new Audio().query(unitNo, bookNo);
		adapter = new JiaofuAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions include the header; with one header, position 3 is audio index 2.
		int index = position - listView.getHeaderViewsCount();
		if (index == playing) {
			// 再次点击：暂停/继续
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
				handler.post(progress);
			}
		} else {
			try {
				// reset returns the player to idle, whatever it was playing, so a new source can
				// be set.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(dir + fileName(listAudio.get(index).getFilePath()));
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Set only after start succeeds, so a failing file leaves no row marked as
				// current.
				playing = index;
				handler.post(progress);
			} catch (Exception e) {
				e.printStackTrace();
				// The player was already reset, so no earlier row is still playing.
				playing = -1;
				showToast("无法播放");
			}
		}
		// Redraws the icons at once after any change.
		adapter.notifyDataSetChanged();
	}

	private static String fileName(String url) {
		// Example: a/b/track.mp3 gives track.mp3; a path with no slash is returned whole.
		String temp[] = url.split("/");
		return temp[temp.length - 1];
	}

	// 每200毫秒刷新播放进度
	private final Runnable progress = new Runnable() {
		public void run() {
			// Removing itself first keeps a single pending copy, even when a click posts it again.
			handler.removeCallbacks(this);
			adapter.notifyDataSetChanged();
			// Stops rescheduling once paused, stopped or finished, after this last pass has
			// redrawn the row.
			if (playing >= 0 && mediaPlayer.isPlaying()) {
				handler.postDelayed(this, 200);
			}
		}
	};

	public void onCompletion(MediaPlayer mp) {
		// Clearing playing hides the bar and lets the next pass stop polling.
		playing = -1;
		handler.post(progress);
	}

	@Override
	protected void onDestroy() {
		// Pending refreshes are removed before release so none touches the released player.
		handler.removeCallbacks(progress);
		mediaPlayer.release();
		super.onDestroy();
	}

	private class JiaofuAdapter extends BaseAdapter {

		public int getCount() {
			return listAudio.size();
		}

		public Object getItem(int position) {
			return listAudio.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_jiaofu, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_text)).setText(listAudio.get(position).getAudioName());
			ImageView img_play = (ImageView) convertView.findViewById(R.id.img_play);
			ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			boolean current = position == playing;
			// The pause icon shows only for the current row while it actually plays; a paused
			// current row shows play.
			img_play.setImageResource(current && mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause
					: android.R.drawable.ic_media_play);
			bar.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
			if (current && mediaPlayer.getDuration() > 0) {
				// Percent from milliseconds, e.g. 45,000 of 180,000 ms gives 25; drawn only when
				// the duration is known, above 0.
				bar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
			}
			return convertView;
		}
	}
}
