/*
 * Shows the units of one textbook in a list, lets the user step to the previous or next book, and
 * downloads a unit's audio files to external storage. When a network is available, book and unit
 * lists come from the server through newConnServerForResultNew with type 8, 9 and 10 queries.
 * Otherwise they come from the local Book and Unit stores, which loadData refills after each
 * successful unit fetch. The shared fields index, jc, jcName, flag and dataArray tie these paths
 * together: index selects a book in listArray, jc holds its number, and flag records which key
 * casing dataArray uses. An item click either opens a unit's detail screen or starts one
 * MyDownLoadThread per audio file, and each thread reports byte and completion counts to the
 * shared KCAdapter.
 */
package com.evleria.xuexiao.activity.plaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalsalix.parent.util.NetworkUtils;
import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.plaza.db.Book;
import com.evleria.xuexiao.activity.plaza.db.Unit;
import com.evleria.xuexiao.activity.plaza.model.TextBook;
import com.evleria.xuexiao.activity.plaza.model.TextUnit;
import com.evleria.xuexiao.common.Common;
import com.evleria.xuexiao.common.GlobleVar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	/**
	 * listArray holds the books that prev/next step through, dataArray holds the units currently
	 * shown, and audioArray holds the file entries of the unit being downloaded.
	 */
	private JSONArray listArray, dataArray, audioArray;
	/**
	 * index is the position of the current book in listArray. flag is 1 when dataArray came from
	 * the server (keys UnitNo/UnitName) and 2 when it came from the Unit store (keys
	 * unitNo/unitName); it stays 0 until the first unit list is shown.
	 */
	private int index, flag;
	/**
	 * jc is the current book number, used as the key for server queries and for the Unit store,
	 * and jcName is its display name, which also names the download folder.
	 */
	private String jc, jcName, imei;
	private ListView listView;
	private View headView;
	private KCAdapter adapter;
	private final String id = "YOUR_ACCESS_KEY_ID";
	private final String key = "YOUR_ACCESS_KEY_SECRET";
	private final String bucketName = "ccoa";
	private TextView tv_prev, tv_next;
	private Book book;
	private Unit unit;
	/**
	 * Reused buffer: cleared and refilled on each successful unit fetch before being written to
	 * the Unit store.
	 */
	private List<TextUnit> listUnit = new ArrayList<>();
	private boolean cancelUpdate = false;
	/**
	 * Gates onItemClick; cleared when a download starts so that a second unit cannot start while
	 * threads are running.
	 */
	private boolean isItemClickable = true;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.base_listview);

		listView = (ListView) findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.grid_line));
	    listView.setDividerHeight(1);  
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		// The book passed in by the caller decides which entry of the book list becomes the
		// starting index once that list loads.
		Intent intent = getIntent();
		jc = intent.getStringExtra("BookNo");
		jcName = intent.getStringExtra("BookName");
		setTitleBar("返回", "选择课程", null);
		// The header view is handed to every KCAdapter built here, so it occupies list position 0
		// and shifts unit rows down by one.
		headView = getLayoutInflater().inflate(
				R.layout.list_item_jiaofu_head, null);
		TextView tv_jc = (TextView) headView.findViewById(R.id.tv_jc);
		tv_jc.setText(jcName);
		TextView tv_kc = (TextView) headView.findViewById(R.id.tv_kc);
		tv_kc.setVisibility(View.GONE);
		tv_prev = (TextView) headView.findViewById(R.id.tv_prev);
		tv_prev.setOnClickListener(this);
		tv_next = (TextView) headView.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);

		// Loads the book list first; the unit list is only requested once the book list is
		// available, or is read from the local store when offline.
		loadArrayData();

		// Any message posted to this handler shows the same download error toast, whatever its
		// content.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				KCListActivity.this.showToast("下载出错");
			}

		};
	}

	/**
	 * index here is a zero-based unit position in dataArray, already adjusted for the header row.
	 * The key casing read from each entry must match flag, so any other flag value opens nothing.
	 */
	public void openDetail(int index) {
		if (dataArray != null) {
			try

			{
				if (flag == 1) {

					String UnitNo = dataArray.getJSONObject(index).getString(
							"UnitNo");
					String unitName = dataArray.getJSONObject(index).getString(
							"UnitName");
					Intent intent = new Intent(this, JiaofuActivity.class);
					intent.putExtra("BookNo", jc);
					intent.putExtra("UnitNo", UnitNo);
					intent.putExtra("unitName", unitName);

					intent.putExtra("BookName", jcName);
					startActivity(intent);
				} else if (flag == 2) {
					String UnitNo = dataArray.getJSONObject(index).getString(
							"unitNo");
					String unitName = dataArray.getJSONObject(index).getString(
							"unitName");
					Intent intent = new Intent(this, JiaofuActivity.class);
					intent.putExtra("BookNo", jc);
					intent.putExtra("UnitNo", UnitNo);
					intent.putExtra("unitName", unitName);

					intent.putExtra("BookName", jcName);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called only with server results, so flag is set to 1 to make later reads use the capitalised
	 * UnitNo/UnitName keys.
	 */
	private void refreshArray(JSONArray result) {
		flag = 1;
		dataArray = result;
		adapter = new KCAdapter(this, result, jc, headView,1);
		listView.setAdapter(adapter);

	}

	@Override
	protected void checkOtherClick(View sender) {
		// Stepping back stops at the first book, and in trial mode it also stops at the first book
		// not marked IsTryBook; index is then set to 0 rather than restored to the previous value.
		if (sender == tv_prev) {
			--index;
			try {
				if (index < 0 || ((MyApplication.isTry == true) && !listArray.getJSONObject(index).getBoolean("IsTryBook"))) {
					index = 0;
					showToast("已经到达第一本");
					return;
				}
			} catch (JSONException e1) {
			
			}
			try {
				// Reads the lower-case keys used by the local book store; if they are absent the
				// exception is caught and jc keeps its old value, and loadData then re-reads jc
				// with the key casing chosen by flag.
				jc = listArray.getJSONObject(index).getString("bookNo");
				jcName = listArray.getJSONObject(index).getString("bookName");
				TextView tv_Jc = (TextView) headView.findViewById(R.id.tv_jc);
				tv_Jc.setText(jcName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (NetworkUtils.isNetworkAvailable(this)) {
			loadData();
			}else{
				// Offline, the cached units for the new book are shown with flag 2; if none are
				// cached, an empty adapter in mode 3 clears the list.
				if (unit==null) {
					unit=new Unit();
				}
				if (unit.isExist(jc)) {
					try {
						String unitsJson = JSON.toJSONString(unit.query(jc));
						JSONArray listunits = new JSONArray(unitsJson); 
						flag = 2;
						dataArray = listunits;
						adapter = new KCAdapter(KCListActivity.this, dataArray, jc, headView,2);
						listView.setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}else{
					try {
						dataArray = new JSONArray("[]");
						// Notifies the old adapter before it is replaced by a new adapter built
						// over the empty array.
						adapter.notifyDataSetChanged();
						adapter = new KCAdapter(this, dataArray, jc, headView,3);
						listView.setAdapter(adapter);
						showToast("没有数据!");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
		}}else if (sender == tv_next) {
			++index;
			try {
				// Mirrors the prev branch: overrunning the end, or reaching a non-trial book in
				// trial mode, pins index to the last book. For example, with 5 books and index at
				// 4, the increment to 5 resets index to 4.
				if (index > listArray.length() - 1 || ((MyApplication.isTry == true) && !listArray.getJSONObject(index).getBoolean("IsTryBook"))) {
					index = listArray.length() - 1;
					showToast("已经到达最后一本");
					return;
				}
			} catch (JSONException e1) {
			
			}
			try {
				jc = listArray.getJSONObject(index).getString("bookNo");

				jcName = listArray.getJSONObject(index).getString("bookName");
				TextView tv_Jc = (TextView) headView.findViewById(R.id.tv_jc);
				tv_Jc.setText(jcName);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadData();
			}else{
				if (unit==null) {
					unit=new Unit();
				}
				if (unit.isExist(jc)) {
					try {
						String unitsJson = JSON.toJSONString(unit.query(jc));
						JSONArray listunits = new JSONArray(unitsJson); 
						flag = 2;
						dataArray = listunits;
						adapter = new KCAdapter(KCListActivity.this, dataArray, jc, headView,2);
						listView.setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}else{
					try {
						dataArray = new JSONArray("[]");
						adapter.notifyDataSetChanged();
						adapter = new KCAdapter(this, dataArray, jc, headView,3);
						listView.setAdapter(adapter);
						showToast("没有数据!");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	}}

	private void loadArrayData() {

		if (NetworkUtils.isNetworkAvailable(this)) {
			// The device id is read here only when online; the book list request itself sends just
			// type=8.
			TelephonyManager tm = (TelephonyManager) MyApplication.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();

			// The Callable runs off the UI thread and performs the network read; the Callback
			// receives its parsed JSONArray.
			ActivityUtils.doAsync(this, null, "正在加载，请稍候...",


			new Callable<JSONArray>() {
						public JSONArray call() throws Exception {
							String baseUrl = "type=8";
							String strResult = newConnServerForResultNew(baseUrl);

							return new JSONArray(strResult);
						}
					}, new Callback<JSONArray>() {
						public void onCallback(JSONArray result) {

							listArray = result;
							if (listArray != null) {
								// The first book whose BookNo equals the requested book number
								// sets index; if none matches, index stays 0.
								for (int i = 0; i < listArray.length(); i++) {
									try {
										String item = ((JSONObject) listArray
												.get(i)).getString("BookNo");
										if (item.equals(jc)) {
											index = i;
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {

								showToast("没有数据");
							}
							// Called even when the list is null, so the unit request still goes
							// out for the book passed in by the caller.
							loadData();
						
						}
			});

		} else {

			// Offline path: books are serialized with fastjson and re-parsed with org.json, so the
			// list has the same JSONArray shape as server data but with the TextBook field names
			// as keys.
			book = new Book();
			if (book.isExist()) {
				List<TextBook> books = book.query();
				
				String booksJson = JSON.toJSONString(books);
				
				try {
					listArray = new JSONArray(booksJson);
					if (listArray != null) {
						// Unlike the online loop there is no break, so if several books share a
						// number the last match wins.
						for (int i = 0; i < listArray.length(); i++) {
							try {
								String item = ((JSONObject) listArray.get(i))
										.getString("bookNo");
								if (item.equals(jc)) {
									index = i;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					if (unit==null) {
						unit=new Unit();
					}
					// Offline, the units are shown only if this book's units were cached by an
					// earlier online load; otherwise only a toast appears and the list stays
					// empty.
					if (unit.isExist(jc)) {
						flag = 2;
						String unitsJson = JSON.toJSONString(unit.query(jc));

						JSONArray listunit = new JSONArray(unitsJson); 
						dataArray = listunit;
						adapter = new KCAdapter(KCListActivity.this, dataArray, jc, headView,2);
						listView.setAdapter(adapter);
					}else{
						showToast("没有网络!");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}else{
				showToast("没有网络!");
			}
		}
	}

	/**
	 * Before the first unit list is shown, flag is still 0, so jc and jcName keep the values from
	 * the intent or from the prev/next handler.
	 */
	private void loadData() {
		try {
			if (flag == 1) {
				jc = ((JSONObject) listArray.get(index)).getString("BookNo");
				jcName = ((JSONObject) listArray.get(index))
						.getString("BookName");

				TextView tv_Jc = (TextView) headView.findViewById(R.id.tv_jc);
				tv_Jc.setText(jcName);
			} else if (flag == 2) {
				jc = ((JSONObject) listArray.get(index)).getString("bookNo");
				jcName = ((JSONObject) listArray.get(index))
						.getString("bookName");
				TextView tv_Jc = (TextView) headView.findViewById(R.id.tv_jc);
				tv_Jc.setText(jcName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityUtils.doAsync(this, null, "正在加载，请稍候...", new Callable<JSONArray>() {
			public JSONArray call() throws Exception {
				String baseUrl = "type=9&bookNo=" + jc;
				String strResult = newConnServerForResultNew(baseUrl);

				return new JSONArray(strResult);
			}
		}, new Callback<JSONArray>() {
			public void onCallback(JSONArray result) {
		        // An empty result leaves both the store and the list untouched, so whatever was
		        // shown before stays visible.
		        if (result.length()> 0) {
		            if (unit==null) {
						unit=new Unit();
					}
		            // Deleting this book's old rows before inserting keeps the Unit store free of
		            // duplicate units when the same book is fetched again.
		            if (unit.isExist(jc)) {
		            	unit.deletebooks(jc);
		            }
		            listUnit.clear();
		            for (int i = 0; i < result.length(); i++) {
		                try {
		                    JSONObject jsonObject = result.getJSONObject(i);
		                    TextUnit textUnit=new TextUnit();
		                    textUnit.setBookName(jcName);
		                    textUnit.setBookNo(jc);
		                    // optString yields an empty string for a missing key instead of
		                    // throwing, so one malformed unit still gets stored.
		                    textUnit.setUnitName(jsonObject.optString("UnitName"));
		                    textUnit.setUnitNo(jsonObject.optString("UnitNo"));
		                    listUnit.add(textUnit);
		                } catch (JSONException e) {
		                    e.printStackTrace();
		                }
		            }
		            unit.insert(listUnit);
					// The store is written before the list is refreshed, so the offline path sees
					// the same units that are now displayed.
					refreshArray(result);
					
				} else {

					showToast("没有数据");
				}

			}
		});

	}

	/**
	 * position is the zero-based unit row whose progress the adapter tracks, and unitName becomes
	 * the last folder segment for the downloaded files.
	 */
	private void loadAudioData(final String UnitNo, final int position,
			final String unitName) {

		ActivityUtils.doAsync(this, null, "正在加载，请稍候...", new Callable<JSONArray>() {
			public JSONArray call() throws Exception {
				String baseUrl = "type=10&bookNo=" + jc + "&unitNo=" + UnitNo;
				String strResult = newConnServerForResultNew(baseUrl);

				return new JSONArray(strResult);
			}
		}, new Callback<JSONArray>() {
			public void onCallback(JSONArray result) {
				try {
					audioArray = result;
					// The adapter learns the total file count before any thread starts, so its
					// completion count can be compared against that total.
					adapter.setCount(audioArray.length());
					adapter.setAudioArray(audioArray);
					// An empty result makes getJSONObject(0) throw here, so no download thread is
					// started and the exception is only logged.
					adapter.startThread(position, result.getJSONObject(0)
							.getString("FilePath"));
					// One thread per file, all started at once; they share the adapter counters
					// and write into the same unit folder.
					for (int i = 0; i < audioArray.length(); i++) {
						MyDownLoadThread mMyDownLoadThread = new MyDownLoadThread(
								audioArray.getJSONObject(i)
								.getString("FilePath"), unitName);

						mMyDownLoadThread.start();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Inner, non-static class: it reads the activity's current jcName and adapter when run()
	 * executes, not when the thread was created.
	 */
	public class MyDownLoadThread extends Thread {

		protected static final String DOWNLOADTRHEAD_TAG = "MyDownLoadThread";

		private String downloadPath, unitName;

		public MyDownLoadThread(String Path, String unitName) {
			downloadPath = Path;
			this.unitName = unitName;

		}

		@Override
		public void run() {
			// Without mounted external storage the thread ends at once and reports nothing to the
			// adapter.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				StringBuilder mStringBuilder = new StringBuilder();
				mStringBuilder.append(GlobleVar.getSavePath());
				mStringBuilder.append(jcName);
				mStringBuilder.append("/");
				mStringBuilder.append(unitName);
				final String targetDir = mStringBuilder.toString();

				String strFileName = "";

				if (!TextUtils.isEmpty(downloadPath)) {
					// The file name is the last path segment of the URL. For example, a path
					// ending in "u1/a.mp3" gives "a.mp3", and a path ending in "/" gives an empty
					// name.
					String temp[] = downloadPath.split("/");
					strFileName = temp[temp.length - 1];
				}
				File destDir = new File(targetDir);
				File baseDir = new File(GlobleVar.getSavePath());
				// Both checks must pass: the unit folder must lie inside the save root (or be the
				// root itself), and the file must lie strictly inside the unit folder. A book or
				// unit name containing ".." therefore stops the download before anything is
				// written.
				if (!isWithin(baseDir, destDir, true)
						|| !isWithin(destDir, new File(targetDir, strFileName), false)) {
					return;
				}

				if (!destDir.exists()) {// 判断文件夹是否存在
					destDir.mkdirs();
				}
				File file = null;
				OutputStream output = null;
				InputStream input = null;
				try {
					file = new File(targetDir, strFileName);
					if (!file.exists()) {
						file.createNewFile();// 创建文件
					}
					URL url = new URL(downloadPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					input = conn.getInputStream();
					// HttpURLConnection reports -1 when the server sends no content length, and
					// that value is still added to the adapter's total.
					long length = conn.getContentLength();// 获取长度
					adapter.addLen(length);
				
					output = new FileOutputStream(file);
					// 读取大文件
					byte[] buffer = new byte[256];
					int numread;
					while ((numread = input.read(buffer)) != -1) {

						adapter.addCompleteLen(numread);
						output.write(buffer, 0, numread);
					}
					// Counted only after the whole stream has been read, so a failed file never
					// raises the completion count.
					adapter.addDownloadCompleteCount();
					output.flush();
				} catch (FileNotFoundException e) {

					e.printStackTrace();

					// A failed download removes the partly written file, so a later attempt does
					// not find a truncated file already in place.
					synchronized (KCListActivity.this) {

						file.delete();

					}

				} catch (Exception e) {

					e.printStackTrace();
					synchronized (KCListActivity.this) {
						file.delete();

					}

				} finally {
					// Each stream is closed only if it was opened; an exception from the first
					// close skips the second close.
					try {
						if (output != null) {

							output.close();
						}
						if (input != null) {
							input.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
	 * they are compared. A separator is appended to the base so that a sibling sharing a prefix
	 * does not match: for base "/s/book", the target "/s/bookX/a" fails while "/s/book/a" passes.
	 */
	private static boolean isWithin(File base, File target, boolean allowSame) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (allowSame && targetPath.equals(basePath)) {
				return true;
			}
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, which makes the caller skip the
			// download.
			return false;
		}
	}

	/**
	 * Resets every adapter counter and start flag before a new unit's downloads begin, so progress
	 * from an earlier unit does not carry over.
	 */
	public void downloadInit() {
		adapter.setCount(0);
		adapter.initCompleteLen();
		adapter.initCompleteCount();
		adapter.initDownloadCompleteCount();
		adapter.initProgress();
		adapter.initLen();
		cancelUpdate = false;
		adapter.initUIStartAllow();
		adapter.initStartAllow();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		 // The adapter records the clicked row, header included, before the clickable check, so it
		 // is updated even for ignored clicks.
		 adapter.setItemIndex(position);
		 if (this.isItemClickable&&(position!=0)) {
	  		
	  		// 第0项为列表头
	  		final int index=position-1;
	  		ImageView imageView=(ImageView)view.findViewById(R.id.img_icon_status);
	  		// The row's icon tag tells the two states apart: the download icon starts fetching
	  		// audio, and the open icon goes straight to the detail screen.
	  		Integer tag=(Integer)imageView.getTag();
			switch (tag) {
			case R.drawable.icon_unit_download:

	             // A Common.isWifiConnected value of 3 means no connection and 2 asks for
	             // confirmation before downloading; any other value downloads at once.
	             if (Common.isWifiConnected(MyApplication.context) == 3) {

	                 showToast("没有网络");

	             } else if (Common.isWifiConnected(MyApplication.context) == 2) {

	                 // 提示框
	                 AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);

	                 // The positive button only dismisses the dialog; the download starts from the
	                 // negative button.
	                 alertbBuilder.setTitle(null).setMessage("您好，您现在不在wifi环境下，确定使用流量进行下载吗")
	                         .setPositiveButton("取消", new DialogInterface.OnClickListener() {

	                             public void onClick(DialogInterface dialog, int which) {

	                                 dialog.cancel();

	                             }
	                         }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
	                             public void onClick(DialogInterface dialog, int which) {

	                            	 // Clicks are disabled and counters reset before the audio
	                            	 // request is sent, so the adapter starts from zero for this
	                            	 // unit.
	                            	 KCListActivity.this.setItemClickable(false);
									downloadInit();

									try {
										// The unit number and name are read with the key casing
										// that matches flag, since server and stored unit lists
										// use different keys.
										if (flag == 1) {

											loadAudioData(dataArray.getJSONObject(
													index).getString("UnitNo"),
													index,
													dataArray.getJSONObject(
															index).getString(
															"UnitName"));
											adapter.setUnitName(dataArray
													.getJSONObject(index)
													.getString("UnitName"));
											adapter.setUnitNo(dataArray
													.getJSONObject(index)
													.getString("UnitNo"));

											adapter.setBookName(jcName);
											adapter.setBookNO(jc);
										} else if (flag == 2) {

											adapter.setUnitName(dataArray
													.getJSONObject(index)
													.getString("unitName"));
											adapter.setUnitNo(dataArray
													.getJSONObject(index)
													.getString("unitNo"));

											adapter.setBookName(jcName);
											adapter.setBookNO(jc);
											loadAudioData(dataArray.getJSONObject(
													index).getString("unitNo"),
													index,
													dataArray.getJSONObject(
															index).getString(
															"unitName"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
	                             }
	                         }).create();
	                 alertbBuilder.show();

	             } else {
	        	 
	        	 // Same sequence as the dialog's download button, run directly when the
	        	 // confirmation is not needed.
	        	 KCListActivity.this.setItemClickable(false);
	  			downloadInit();

	  			try {
	  				if (flag == 1) {

	  					loadAudioData(dataArray.getJSONObject(
	  							index).getString("UnitNo"),
	  							index,
	  							dataArray.getJSONObject(
	  									index).getString(
	  									"UnitName"));
	  					adapter.setUnitName(dataArray
	  							.getJSONObject(index)
	  							.getString("UnitName"));
	  					adapter.setUnitNo(dataArray
	  							.getJSONObject(index)
	  							.getString("UnitNo"));

	  					adapter.setBookName(jcName);
	  					adapter.setBookNO(jc);
	  				} else if (flag == 2) {

	  					adapter.setUnitName(dataArray
	  							.getJSONObject(index)
	  							.getString("unitName"));
	  					adapter.setUnitNo(dataArray
	  							.getJSONObject(index)
	  							.getString("unitNo"));

	  					adapter.setBookName(jcName);
	  					adapter.setBookNO(jc);
	  					loadAudioData(dataArray.getJSONObject(
	  							index).getString("unitNo"),
	  							index,
	  							dataArray.getJSONObject(
	  									index).getString(
	  									"unitName"));
	  				}

	  			} catch (JSONException e) {
	  				e.printStackTrace();
	  			}

	             }
			
				break;
			case R.drawable.icon_unit_open :
				openDetail(index);
				
				break;
			}
		 }
		
	}
		
	
	/**
	 * Public so that code outside this activity can turn item clicks back on once a download ends.
	 */
	public void setItemClickable(boolean isItemClickable) {
		this.isItemClickable = isItemClickable;
		
	}
}
