/*
 * Drives a unit-learning screen: it fetches a unit's items through CourseLogic, merges them with
 * locally stored data, and lists them through an adapter that calls back into learn() to play,
 * record, replay or stop an item. Missing item audio is downloaded on a one-thread executor and
 * then played through one shared MediaPlayer, whose completion callback also moves continuous play
 * along. Recording is scored by a speech engine: a feeder thread pushes recorder audio into it
 * while start is set, and two Semaphores hand control between that feeder and the start and stop
 * steps. Server replies and engine results come back as Messages to one Handler, which updates the
 * item, the progress bar and the list.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.aispeech.AIEngineHelper;
import com.zalsalix.parent.logic.aispeech.AIRecorder;
import com.zalsalix.parent.logic.aispeech.WordResult;
import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;
import com.zalsalix.parent.logic.ccprofile.logic.CourseLogic;
import com.zalsalix.parent.logic.ccprofile.model.LearnResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.ui.basic.BasicFragment;
import com.zalsalix.parent.ui.ccprofile.LearnResultActivity;
import com.zalsalix.parent.ui.ccprofile.view.UnitLearnAdapter.LearnInterface;
import com.zalsalix.parent.ui.ccprofile.view.UnitLearnAdapter.LearnInterface.LearnType;
import com.zalsalix.parent.util.Constants;
import com.evleria.xuexiao.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortenix.Engine.Engine;
import com.tortenix.Glib.XtkFile;
import com.tortenix.Glib.XtkJson;
import com.tortenix.Glib.XtkPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's LearnInterface and as the completion listener of mediaPlayer, so both item
 * actions and playback ends come back to this class.
 */
public class UnitLearnFragment extends BasicFragment implements
        OnClickListener, LearnInterface, OnCompletionListener {

    private final String TAG = UnitLearnFragment.class.getSimpleName();
    /**
     * The item whose state learn() last changed; it is reset before another item is chosen and
     * again when playback completes.
     */
    private UnitInfo.ContentInfo lastPlayInfo;
    private UnitLearnAdapter detailAdapter;
    /**
     * True while continuous play walks the list; onCompletion reads it to decide whether to start
     * the next item.
     */
    public boolean cycle_Play = false;
    private CourseLogic courseLogic;
    private View loadingView;
    private View progressView;
    private TextView tipText;
    private UnitLearnProgressBar progressBar;
    private TextView progressTxt;
    private ListView contentList;
    private Button submitBtn;
    private Button continuous_Play;
    private String stuid;
    ArrayList<String> unitIds;
    ArrayList<String> unitNames;
    private MediaPlayer mediaPlayer;
    /**
     * Replaced by a new single-thread pool on each download; downloadFailured shuts down whichever
     * pool is current at that moment.
     */
    ExecutorService executorService;
    private boolean isDownloadCancelled;
    private String COURSE_DOWNLOAD_DIR;
    /**
     * These three codes share handler with the CourseLogic answers (Constants.SUCCESS_ACTION_*),
     * so any new value must not collide with those.
     */
    private final int SHOW_ERROR_TOAST = 1;
    private final int SET_BTN_ENABLE = 2;
    private final int SET_OUTPUT = 3;
    private Message my_msg;
    /**
     * The item learn() last acted on; the recording steps and the SET_OUTPUT case write the score
     * and record path into it, so it must not change between a recording's start and its result.
     */
    private UnitInfo.ContentInfo contentInfo;
    /**
     * The .wav file the recorder writes for the current attempt; SET_OUTPUT stores its path as the
     * item's record path.
     */
    private File recordFile;
    private AIRecorder ard;
    private AudioTrack audioTrack;
    private XtkPlayer xtkPlayer;
    private Engine eng;
    /**
     * res is the engine config JSON, input the start command, and out and detail hold the
     * "overall" and "details" strings of the last result.
     */
    private String res, out, detail, input;
    /**
     * sem is released by the feeder once it has seen a stop, letting btnstop_thr_run go on;
     * sem_run is released by a start, and by onDestroy, to wake the feeder. Both begin with zero
     * permits.
     */
    private Semaphore sem, sem_run;
    private byte[] wav = null;
    private StringBuffer buf;
    /**
     * thr is the only one started as a thread; btnstart_thr and btnstop_thr are only posted to
     * handler as Runnables.
     */
    private Thread thr, btnstart_thr, btnstop_thr;
    // Shared with the feeder thread, so each change is seen there at once.
    private volatile boolean start, running;
    private String path;
    private boolean isRecord = false;
    /**
     * Per-word scores of the last result; if the details array cannot be parsed the previous list
     * is kept, and if one element fails the words read before it are kept.
     */
    private List<WordResult> wordResults;
    CrashReport.UserStrategy strategy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit_learn,
                container, false);
        // Crash reporting is set up on each view creation, before the views are wired.
        strategy = new CrashReport.UserStrategy(getActivity());
        CrashReport.initCrashReport(getActivity(), "YOUR_BUGLY_APP_ID", false, strategy);
        strategy.setAppReportDelay(10000);
        // initViews must run before registListeners, which sets listeners on the views it finds.
        initViews(view);
        initValues();
        registListeners();
        return view;
    }

    /**
     * Runs on the background thread started for SUCCESS_ACTION_COURSES_LIST, once: a reload
     * keeps the feeder.
     * path must be set before res is built, and unpack() must finish before thr creates the
     * engine, because the config points at res.bin.
     */
    private void init_src() {
        path = getActivity().getFilesDir().getAbsolutePath();
        res = "{\"name\":\"eval\",\"path\":\"" + path
                + "/res.bin\",\"applicationId\" : \"YOUR_APPLICATION_ID\",\"secretId\":\"YOUR_SECRET_ID\"}";
        unpack();
        buf = new StringBuffer();
        eng = new Engine();
        sem = new Semaphore(0);
        ard = new AIRecorder();
        sem_run = new Semaphore(0);
        // The feeder creates the engine itself, so eng.e is set on that thread, and then blocks on
        // sem_run until the first recording begins.
        thr = new Thread(new Runnable() {
            @Override
            public void run() {
                run_thr();
            }
        });
        // running must be true before thr.start(), or the feeder would leave its loop as soon as
        // its first wait ends.
        start = false;
        running = true;
        thr.start();

        // learn() posts this Runnable to handler, so run() executes on the handler's looper thread
        // and not on a thread of its own.
        btnstart_thr = new Thread(new Runnable() {
            @Override
            public void run() {
                btnstart_thr_run();
            }
        });

        btnstop_thr = new Thread(new Runnable() {
            @Override
            public void run() {
                btnstop_thr_run();
            }
        });
    }

    /**
     * Builds a text command from the item's English text, e.g. "apple" gives {"name":"text",
     * "text":"apple"}, and starts an evaluation with it.
     */
    private void btnstart_thr_run() {
        input = contentInfo.getEng();
        input = "{\"name\":\"text\", \"text\":\"" + input + "\"}";
        // Any nonzero return counts as failure; engine_start has already queued a toast for -2 and
        // -1.
        if (engine_start() != 0) {
            eng.reset(eng.e);
            // No recording began, so the item must not stay "recording": a stop would wait for ever.
            contentInfo.setRecording(false);
            detailAdapter.notifyDataSetChanged();
        } else {

            // The recorder starts first, then start is set so the feeder begins popping audio,
            // then sem_run wakes the feeder from its wait.
            ard.start(recordFile.getAbsolutePath(), callback);
            start = true;
            sem_run.release();
            my_msg = handler.obtainMessage();
            my_msg.what = SET_BTN_ENABLE;
            handler.sendMessage(my_msg);
        }
    }

    /**
     * Passes input to the engine and returns its code unchanged; -2 and -1 each queue a
     * SHOW_ERROR_TOAST with a fixed text, while any other code sends nothing.
     */
    private int engine_start() {
        int ret = eng.start(eng.e, input);
        if (ret == -2) {
            my_msg = handler.obtainMessage();
            my_msg.what = SHOW_ERROR_TOAST;
            my_msg.obj = "注册认证尚未通过，请购买注册码！";
            handler.sendMessage(my_msg);
        } else if (-1 == ret) {
            my_msg = handler.obtainMessage();
            my_msg.what = SHOW_ERROR_TOAST;
            my_msg.obj = "rbt内核启动失败！";
            handler.sendMessage(my_msg);
        }
        return ret;
    }

    /**
     * Clearing start stops the feeding; sem.acquire then blocks until the feeder releases sem, so
     * the recorder is stopped and the closing feed (null with a last argument of 1, where the
     * feeder always passes 0) is sent only after the last chunk went in.
     */
    private void btnstop_thr_run() {
        start = false;
        try {
            sem.acquire();
            ard.stop();
            eng.feed(eng.e, null, 0, 1);
            get_result();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Runs after an interrupt too, so the engine is reset for the next start either way.
        eng.reset(eng.e);
        my_msg = handler.obtainMessage();
        my_msg.what = SET_BTN_ENABLE;
        handler.sendMessage(my_msg);
    }

    /**
     * Reads a result only when eng.get returns a positive value; otherwise no SET_OUTPUT is sent
     * and the item keeps its old score.
     */
    private void get_result() {
        String cmd = "{\"name\":\"rst\"}";
        if (eng.get(eng.e, cmd) > 0) {
            String rst = new String(eng.rst);
            // out must hold an integer string, since SET_OUTPUT parses it with Integer.parseInt.
            out = XtkJson.getJsonString(rst, "overall");
            detail = XtkJson.getJsonString(rst, "details");
            try {
                // Each element of details becomes one WordResult from its "char" and "score"
                // fields, e.g. [{"char":"cat","score":80}] yields the word "cat" scored 80.
                JSONArray jsonArray = new JSONArray(detail);
                wordResults = new ArrayList<WordResult>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    WordResult wordResult = new WordResult();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    wordResult.setWord(jsonObject.getString("char"));
                    wordResult.setScore(jsonObject.getInt("score"));
                    wordResults.add(wordResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent even when the details failed to parse, so the overall score is still applied.
            my_msg = handler.obtainMessage();
            my_msg.what = SET_OUTPUT;
            handler.sendMessage(my_msg);
        }
    }

    /**
     * flag stays false until audio has been fed once, so a stop cannot release sem before any
     * recording. After a stop the loop hands off through sem and then waits on sem_run for the
     * next start. Once running is cleared (onDestroy) the loop ends and the engine is deleted.
     */
    public void run_thr() {
        boolean flag = false;
        // The engine is created from res only here, after init_src has unpacked res.bin.
        eng.e = eng.newEngine(res);
        try {
            sem_run.acquire();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Feed recorded audio to the engine while recording; once stopped, signal and wait for the next start
        for (; running;) {
            // While start is true the loop keeps polling popAudio, feeding only non-empty chunks.
            if (start) {
                wav = ard.popAudio();
                if (wav.length > 0) {
                    eng.feed(eng.e, wav, wav.length, 0);
                }
                flag = true;
            } else if (flag) {
                // flag is never cleared, so after the first recording every stop is answered here
                // with one permit before the loop waits again.
                sem.release();
                try {
                    sem_run.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after running is cleared and the loop condition is checked again.
        eng.deleteEngine(eng.e);
    }

    /**
     * Copies the raw resource to res.bin only when the file is missing, so later launches reuse
     * the copy.
     */
    private void unpack() {
        String fn = path + "/res.bin";
        if (!XtkFile.existes(fn)) {
            InputStream in = getResources().openRawResource(R.raw.res);
            XtkFile.copyFile2(fn, in);
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the views the rest of the fragment uses; each id must exist in fragment_unit_learn.
     */
    public void initViews(View v) {
        loadingView = v.findViewById(R.id.loadingView);
        progressView = v.findViewById(R.id.loading_progressBar);
        tipText = (TextView) v.findViewById(R.id.textView1);
        progressBar = (UnitLearnProgressBar) v.findViewById(R.id.progress_bar);
        progressTxt = (TextView) v.findViewById(R.id.progress_txt);
        contentList = (ListView) v.findViewById(R.id.content_list);
        submitBtn = (Button) v.findViewById(R.id.submit_btn);
        continuous_Play = (Button) v.findViewById(R.id.continuous_play);
    }

    /**
     * stuid, the unit lists and courseLogic are set only when an account is present, and onResume
     * and the retry tap use them. Adding handler to courseLogic routes the list and submit replies
     * to handleMessage.
     */
    public void initValues() {
        if (AppDroid.getInstance().getAccountInfo() != null) {
            stuid = AppDroid.getInstance().getAccountInfo().getDm();
            unitIds = getActivity().getIntent().getStringArrayListExtra(
                    "NextUnitIds");
            unitNames = getActivity().getIntent().getStringArrayListExtra(
                    "NextUnitNames");
            courseLogic = new CourseLogic();
            courseLogic.addHandler(handler);
        }
        // One player serves playback, replay, finished downloads and continuous play; this
        // fragment hears when it completes.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first unit's items on every resume; the reply arrives as
        // SUCCESS_ACTION_COURSES_LIST or FAILURE_ACTION_COURSES_LIST.
        courseLogic.coursesList(stuid, unitIds.get(0));
    }

    public void registListeners() {
        loadingView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        continuous_Play.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.loadingView:
            // The failure case hides the spinner, so a tap retries after a failed load and does
            // nothing while the spinner shows.
            if (progressView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                tipText.setText("正在加载，请耐心等待");
                courseLogic.coursesList(stuid, unitIds.get(0));
            }
            break;

        case R.id.continuous_play:
            if (!cycle_Play) {
                // An active recording is stopped and scored first, before playback takes over the
                // item state.
                if (contentInfo != null && contentInfo.isRecording()) {
                    btnstop_thr_run();
                }
                continuous_Play.setBackgroundResource(R.drawable.btn_keepplay_stop);
                cycle_Play = true;
                // Submitting is blocked while continuous play runs; onCompletion makes it
                // clickable again when the list ends.
                submitBtn.setClickable(false);
                contentList.setSelection(0);
                detailAdapter.clickIndex = 0;
                detailAdapter.circle_Play = true;
                detailAdapter.notifyDataSetChanged();
                // Starts at item 0; onCompletion then plays each next index.
                learn(LearnType.START_PLAY, detailAdapter.clickIndex);
            } else {
                continuous_Play
                        .setBackgroundResource(R.drawable.btn_keepplay_start);
                cycle_Play = false;
                detailAdapter.circle_Play = false;
                // The item at clickIndex is stopped before clickIndex is cleared to -1, because
                // learn needs a valid index.
                learn(LearnType.STOP_PLAY, detailAdapter.clickIndex);
                detailAdapter.clickIndex = -1;
                detailAdapter.notifyDataSetChanged();
                contentList.setSelection(0);
                submitBtn.setClickable(true);
            }
            break;

        case R.id.submit_btn:
            showProgress("正在提交...", true);
            // The reply comes back as SUCCESS_ACTION_ADD_LEARN_WORD or
            // FAILURE_ACTION_ADD_LEARN_WORD.
            courseLogic.addLearnWord(detailAdapter.getDataSource());
            break;

        }
    }

    /**
     * Saves the adapter's items to the local database; before the first list arrives there is no
     * adapter and nothing is saved.
     */
    public void onBackPressed() {
        if (detailAdapter != null) {
            new UnitContentDBHelper().insert(detailAdapter
                    .getDataSource());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Recordings and downloaded audio both go to this record directory.
        COURSE_DOWNLOAD_DIR = AIEngineHelper.getFilesDir(
                getActivity().getApplicationContext()).getPath()
                + "/record/";
    }

    @Override
    public void learn(LearnType type, int index) {
        // The check ends every action, stop actions included, when external storage is not
        // mounted.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showToast("存储卡不可用, 请检查后再试！");
            return;
        }
        if (!new File(COURSE_DOWNLOAD_DIR).exists()) {
            new File(COURSE_DOWNLOAD_DIR).mkdirs();
        }
        // The earlier item's state is cleared before the new item is chosen and set.
        if (lastPlayInfo != null) {
            lastPlayInfo.resetState();
        }
        contentInfo = detailAdapter.getItem(index);
        lastPlayInfo = contentInfo;
        if (type == LearnType.START_PLAY) {
            try {
                // A missing path or a file removed from disk both lead to a fresh download, which
                // starts playback when it completes.
                if (TextUtils.isEmpty(contentInfo.getDownload_path())
                        || !new File(contentInfo.getDownload_path()).exists()) {
                    showProgress(null, false);
                    executorService = Executors.newFixedThreadPool(1);
                    executorService.submit(new DownloadRunnable(contentInfo));

                } else {
                    contentInfo.resetState();
                    contentInfo.setPlaying(!contentInfo.isPlaying());
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(contentInfo.getDownload_path());
                    // prepare() is synchronous, so an unreadable file throws here and is caught
                    // below as a playback failure.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                contentInfo.setPlaying(false);
                showToast("播放失败");
            }
        } else if (type == LearnType.STOP_PLAY) {
            try {
                contentInfo.resetState();
                contentInfo.setPlaying(false);
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
                contentInfo.setPlaying(false);
            }
        } else if (type == LearnType.START_RECORD) {
            try {
                // Each attempt gets a new file named by the current time in milliseconds, so
                // earlier recordings are not overwritten.
                recordFile = new File(COURSE_DOWNLOAD_DIR, System
                        .currentTimeMillis() + ".wav");
                if (!recordFile.exists()) {
                    recordFile.createNewFile();
                }
                contentInfo.resetState();
                contentInfo.setRecording(true);
                // Posting runs btnstart_thr_run on the handler's thread after this call returns,
                // so the list shows the recording state first.
                handler.post(btnstart_thr);
            } catch (Exception e) {
                e.printStackTrace();
                contentInfo.setRecording(false);
                showToast("录音失败");
            }
        } else if (type == LearnType.STOP_RECORD) {
            try {
                contentInfo.resetState();
                contentInfo.setRecording(false);
                // btnstop_thr_run blocks until the feeder releases sem, then scores the attempt.
                handler.post(btnstop_thr);
            } catch (Exception e) {
                e.printStackTrace();
                contentInfo.setRecording(false);
            }
        } else if (type == LearnType.START_REPLAY) {
            try {
                // A null record path throws in File's constructor and ends in the failure toast
                // below.
                if (!new File(contentInfo.getRecord_path()).exists()) {
                    showToast("录音文件缺失, 请重新录音！");
                    return;
                }
                contentInfo.resetState();
                contentInfo.setReplaying(!contentInfo.isReplaying());
                mediaPlayer.reset();
                mediaPlayer.setDataSource(contentInfo.getRecord_path());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                contentInfo.setReplaying(false);
                showToast("播放失败");
            }
        } else if (type == LearnType.STOP_REPLAY) {
            try {
                contentInfo.resetState();
                contentInfo.setReplaying(false);
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
                contentInfo.setReplaying(false);
            }
        }
        // Reached by every branch except the early returns, so the list shows the new item state.
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads one item's audio to <id>.mp3 in the record directory on the executor thread, then
     * hands playback to the UI thread.
     */
    private class DownloadRunnable implements Runnable {
        private UnitInfo.ContentInfo contentInfo;

        public DownloadRunnable(UnitInfo.ContentInfo contentInfo) {
            this.contentInfo = contentInfo;
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            File file = null;
            try {
                // The item's download URL is appended to Constants.IP_PORT.
                URL url = new URL(Constants.IP_PORT
                        + contentInfo.getDownload_url());
                URLConnection connection = url.openConnection();
                is = connection.getInputStream();
                file = new File(COURSE_DOWNLOAD_DIR, contentInfo
                        .getId()
                        + ".mp3");
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 2];
                int len;
                // Copies in 2 KB chunks; a cancel flag seen between chunks stops the copy and the
                // partial file is deleted.
                while ((len = is.read(buffer)) != -1) {
                    if (isDownloadCancelled) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                }
                if (isDownloadCancelled) {
                    file.delete();
                } else {
                    fos.flush();
                    contentInfo.setDownload_path(file.getAbsolutePath());
                    downloadCompleted();
                }
            } catch (Exception e) {
                // Any failure shows the retry toast and deletes what was written; the item's path
                // stays unset, so the next play tries again.
                e.printStackTrace();
                downloadFailured();
                if (file != null) {
                    file.delete();
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stores the new path in the database, then, if still attached, starts playback on the UI
         * thread, where the shared player is used elsewhere too.
         */
        private void downloadCompleted() {
            UnitContentDBHelper unitContentDBHelper = new UnitContentDBHelper();
            unitContentDBHelper.updateDownloadPath(contentInfo);
            if (!isDetached() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        contentInfo.resetState();
                        contentInfo.setPlaying(!contentInfo.isPlaying());
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(contentInfo
                                    .getDownload_path());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            detailAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Shuts the pool down and, if still attached, hides the progress and shows a retry toast
         * on the UI thread.
         */
        private void downloadFailured() {
            executorService.shutdown();
            if (!isDetached() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        showToast("更新失败, 请重试！");
                    }
                });
            }
        }
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * fragment, and every case below runs there.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case Constants.SUCCESS_ACTION_COURSES_LIST:
                final UnitInfo unitInfo = (UnitInfo) msg.obj;
                final List<UnitInfo.ContentInfo> contentInfos = unitInfo
                        .getContentInfos();
                // Merging local data and unpacking the engine resource run on a new thread; the
                // views are then updated back on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new UnitContentDBHelper()
                                .combineLocalData(contentInfos);
                        if (!isDetached() && getActivity() != null) {
                            // thr is null only before the first successful load, so the engine
                            // threads are built once.
                            if (thr == null) {
                                init_src();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                    // The bar starts from the server's progress against the item
                                    // count; SET_OUTPUT later recounts it locally.
                                    progressBar.setProgress(unitInfo
                                            .getProgress(), contentInfos.size());
                                    progressBar.invalidate();
                                    // The first list creates the adapter with this fragment as its
                                    // LearnInterface; a reload only swaps its data.
                                    if (detailAdapter == null) {
                                        detailAdapter = new UnitLearnAdapter(
                                                getActivity(), contentInfos,
                                                UnitLearnFragment.this);
                                        contentList.setAdapter(detailAdapter);
                                    } else {
                                        detailAdapter
                                                .setDataSource(contentInfos);
                                    }
                                    detailAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }).start();
                break;
            case Constants.FAILURE_ACTION_COURSES_LIST:
                // Hiding the spinner enables the retry tap on loadingView.
                progressView.setVisibility(View.GONE);
                if (msg.obj != null) {
                    tipText.setText(((InfoResult) msg.obj).getMsg()
                            + ", 请点击重试");
                } else {
                    tipText.setText("加载失败, 请点击重试");
                }
                break;
            case Constants.SUCCESS_ACTION_ADD_LEARN_WORD:
                final LearnResult learnResult = (LearnResult) msg.obj;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Items are saved locally before the result screen opens.
                        new UnitContentDBHelper().insert(detailAdapter
                                .getDataSource());
                        // The screen may have been left while the items were saved.
                        if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // Reuses this activity's intent, so its extras such as NextUnitIds
                                // reach LearnResultActivity along with the result.
                                Intent intent = getActivity().getIntent();
                                intent.setClass(getActivity(),
                                        LearnResultActivity.class);
                                intent.putExtra("LearnResult", learnResult);
                                startActivity(intent);
                            }
                        });
                    }
                }).start();
                break;
            case Constants.FAILURE_ACTION_ADD_LEARN_WORD:
                hideProgress();
                if (msg.obj != null) {
                    showToast(((InfoResult) msg.obj).getMsg() + ", 请点击重试");
                } else {
                    showToast("上传失败, 请点击重试");
                }
                break;
            case SHOW_ERROR_TOAST:
                showToast((String) msg.obj);
                break;
            case SET_OUTPUT:
                // Writes the engine's overall score, the word scores and the recording into the
                // item that was being recorded.
                contentInfo.setScore(Integer.parseInt(out));
                contentInfo.setWordResults(wordResults);
                contentInfo.setRecord_path(recordFile.getAbsolutePath());
                detailAdapter.notifyDataSetChanged();
                List<UnitInfo.ContentInfo> allContentInfos = detailAdapter
                        .getDataSource();
                // Counts items with a positive score, e.g. 3 of 10 scored gives setProgress(3,
                // 10); an overall of 0 leaves an item uncounted.
                int completedCount = 0;
                for (UnitInfo.ContentInfo contentInfo : allContentInfos) {
                    if (contentInfo.getScore() > 0) {
                        completedCount++;
                    }
                }
                progressBar.setProgress(completedCount, allContentInfos.size());

                progressBar.invalidate();
                break;
            }
            return true;
        }
    });

    private VolumCircleBar circleBar;

    /**
     * Forwards recorder amplitude to the volume bar set through recordCallback; until one is set,
     * amplitude is dropped.
     */
    AIRecorder.Callback callback = new AIRecorder.Callback() {
        @Override
        public void onAmplitude(double percentAmp) {
            if (circleBar != null) {
                circleBar.updateVolumRate(percentAmp);
            }
        }
    };

    @Override
    public void recordCallback(VolumCircleBar circleBar) {
        this.circleBar = circleBar;
    }

    /**
     * Clears the item and player; in continuous play it then moves clickIndex on, e.g. with 5
     * items, finishing index 4 makes it 5, which equals the count and ends continuous play.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (lastPlayInfo != null) {
            try {
                lastPlayInfo.resetState();
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            detailAdapter.notifyDataSetChanged();
        }
        if (cycle_Play) {
            detailAdapter.clickIndex++;
            if (detailAdapter.clickIndex == detailAdapter.getCount()) {
                detailAdapter.clickIndex = -1;
                continuous_Play
                        .setBackgroundResource(R.drawable.btn_keepplay_start);
                cycle_Play = false;
                detailAdapter.circle_Play = false;
                submitBtn.setClickable(true);
                detailAdapter.notifyDataSetChanged();
                contentList.setSelection(0);
            } else {
                // If learn returns early, for example with storage unmounted, nothing plays and no
                // completion arrives, so the chain stops there; a needed download continues it
                // once playback starts.
                learn(LearnType.START_PLAY, detailAdapter.clickIndex);
                detailAdapter.notifyDataSetChanged();
                contentList.setSelection(detailAdapter.clickIndex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is released first and cannot be used again by this fragment.
        mediaPlayer.release();
        
        // An unfinished recording is stopped and scored while the feeder still runs, since
        // btnstop_thr_run waits for the feeder's release of sem.
        if (contentInfo != null && contentInfo.isRecording()) {
            btnstop_thr_run();
        }
        // The feeder leaves its loop and deletes its engine.
        if (thr != null) {
            // running is cleared before the permit, so the woken feeder sees it and leaves its
            // loop.
            running = false;
            sem_run.release();
        }
    }
}
