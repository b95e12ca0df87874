/*
 * Shows a unit's sentences as list rows, each with its number, its English text coloured word by
 * word from pronunciation scores, its Chinese text and its score. clickIndex picks the one
 * expanded row, which shows the play, record and replay buttons. Button presses go to
 * LearnInterface.learn with the action and the row position. ContentInfo's playing, recording and
 * replaying flags are only read here, never set, so the host changes them and calls
 * notifyDataSetChanged to redraw the buttons. Tapping a different row first stops whatever the
 * expanded row was doing, then expands the new one.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalix.parent.logic.aispeech.WordResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.evleria.xuexiao.R;

import java.util.List;

public class UnitLearnAdapter extends BaseAdapter {

    /**
     * Implemented by the host. learn gets the requested action and the row position.
     * recordCallback gets the record button of a row that is recording, or null when recording is
     * stopped because another row was tapped.
     */
    public interface LearnInterface {
        enum LearnType {
            START_PLAY, STOP_PLAY, START_RECORD, STOP_RECORD, START_REPLAY, STOP_REPLAY
        }

        void learn(LearnType type, int position);
        void recordCallback(VolumCircleBar recordBtn);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<UnitInfo.ContentInfo> contentInfos;
    private LearnInterface learnInterface;
    /**
     * Position of the expanded row; -1 means no row is expanded. The row click handler writes it.
     * Any change made from outside is only drawn after notifyDataSetChanged.
     */
    public int clickIndex = -1;
    /**
     * When true, every row except clickIndex is made unclickable and disabled as it is bound. When
     * false, each row is enabled again.
     */
    public boolean circle_Play;

    public UnitLearnAdapter(Context context, List<UnitInfo.ContentInfo> contentInfos, LearnInterface learnInterface) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentInfos = contentInfos;
        this.learnInterface = learnInterface;
    }

    /**
     * Replaces the list without notifying, so the caller has to call notifyDataSetChanged itself.
     */
    public void setDataSource(List<UnitInfo.ContentInfo> contentInfos) {
        this.contentInfos = contentInfos;
    }

    public List<UnitInfo.ContentInfo> getDataSource() {
        return this.contentInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return contentInfos != null ? contentInfos.size() : 0;
    }

    @Override
    public UnitInfo.ContentInfo getItem(int position) {
        // Unlike getCount, this has no null check, so it is only valid while a list is set and the
        // position is in range.
        return contentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view may be recycled from another row, so every label, colour, visibility and
        // listener below is set again on each bind.
        if (convertView == null) convertView = inflater.inflate(R.layout.list_item_unit_detail, null);
        TextView indexTxt = (TextView) convertView.findViewById(R.id.index_txt);
        indexTxt.setText(String.valueOf(position + 1));
        TextView engTxt = (TextView) convertView.findViewById(R.id.eng_txt);
        TextView chnTxt = (TextView) convertView.findViewById(R.id.chn_txt);
        View clickView = convertView.findViewById(R.id.click_lay);
        final Button playBtn = (Button) convertView.findViewById(R.id.play_btn);
        final VolumCircleBar recordBtn = (VolumCircleBar) convertView.findViewById(R.id.record_btn);
        final Button replayBtn = (Button) convertView.findViewById(R.id.replay_btn);
        TextView scoreTxt = (TextView) convertView.findViewById(R.id.score_txt);
        final UnitInfo.ContentInfo contentInfo = contentInfos.get(position);
        // A new SpannableString is built on each bind, so colours from an earlier score never
        // carry over.
        SpannableString spannableString = new SpannableString(contentInfo.getEng());
        if (contentInfo.getWordResults() != null) {
            String str = spannableString.toString();
            // Each search resumes after the previous word found, so a word that repeats in the
            // sentence maps to its occurrences in order. A miss sets this to -1, which indexOf
            // treats as 0, so the next word is searched from the start. Both sides are
            // lowercased, so matching ignores case.
            int lastIndex=0;
            for (WordResult wordResult : contentInfo.getWordResults()) {
                lastIndex=str.toLowerCase().indexOf(wordResult.getWord().toLowerCase(),lastIndex);
                if (lastIndex!=-1) {
                    if (wordResult.getScore() <= 60) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), lastIndex, lastIndex + wordResult.getWord().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (wordResult.getScore() >= 80) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), lastIndex, lastIndex + wordResult.getWord().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), lastIndex, lastIndex + wordResult.getWord().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    lastIndex += wordResult.getWord().length();
                }
            }
        } else {
            // Without word results, the whole sentence is drawn black.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        engTxt.setText(spannableString);
        chnTxt.setText(contentInfo.getChn());
        scoreTxt.setText(String.valueOf(contentInfo.getScore()));
        if(circle_Play){
            if(clickIndex!=position){
                convertView.setClickable(false);
                convertView.setEnabled(false);
            }
        }else{
            convertView.setClickable(true);
            convertView.setEnabled(true);
        }
        // The expanded row gets a white background, the visible control area and the expanded
        // badge images. Other rows get a grey background, the control area gone and the closed
        // badges.
        if (clickIndex == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            clickView.setVisibility(View.VISIBLE);
            scoreTxt.setBackgroundResource(R.drawable.img_score_expand);
            indexTxt.setBackgroundResource(R.drawable.img_score_expand);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFf0f0f0"));
            clickView.setVisibility(View.GONE);
            scoreTxt.setBackgroundResource(R.drawable.img_score_close);
            indexTxt.setBackgroundResource(R.drawable.img_index_close);
        }
        replayBtn.setVisibility(View.VISIBLE);
        // This runs on a row tap. If another row was expanded, only the first of its activities
        // that is active is stopped, checked in the order recording, playing, replaying. Tapping
        // the row that is already expanded keeps it expanded and simply rebinds.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickIndex != -1&&clickIndex!= position) {
                    // stop current option
                    UnitInfo.ContentInfo contentInfo = contentInfos.get(clickIndex);
                    if (contentInfo.isRecording()) {
                        // Here the host gets null for the button, unlike the bind further down,
                        // which passes the live button of a recording row.
                        learnInterface.recordCallback(null);
                        learnInterface.learn(LearnInterface.LearnType.STOP_RECORD, clickIndex);
                    } else if (contentInfo.isPlaying()) {
                        learnInterface.learn(LearnInterface.LearnType.STOP_PLAY, clickIndex);
                    } else if (contentInfo.isReplaying()) {
                        learnInterface.learn(LearnInterface.LearnType.STOP_REPLAY, clickIndex);
                    }
                }
                clickIndex = position;
                notifyDataSetChanged();
            }
        });
        // Each button stops its own action if that action is active. It ignores a start while
        // either of the other two actions is active. contentInfo is the item captured at this
        // bind.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentInfo.isPlaying()) {
                    learnInterface.learn(LearnInterface.LearnType.STOP_PLAY, position);
                } else if (!contentInfo.isRecording() && !contentInfo.isReplaying()){
                    learnInterface.learn(LearnInterface.LearnType.START_PLAY, position);
                }
            }
        });
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentInfo.isRecording()) {
                    // The record button's look changes at once: its volume is reset to 0 and it is
                    // toggled off before STOP_RECORD is sent. On start, it is toggled on before
                    // START_RECORD is sent.
                    recordBtn.updateVolumRate(0.0);
                    recordBtn.toggleRecord(false);
                    learnInterface.learn(LearnInterface.LearnType.STOP_RECORD, position);
                } else if (!contentInfo.isPlaying()&&!contentInfo.isReplaying()){
                    recordBtn.toggleRecord(true);
                    learnInterface.learn(LearnInterface.LearnType.START_RECORD, position);
                }
            }
        });
        replayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentInfo.isReplaying()) {
                    learnInterface.learn(LearnInterface.LearnType.STOP_REPLAY, position);
                } else if (!contentInfo.isPlaying()&&!contentInfo.isRecording()){
                    learnInterface.learn(LearnInterface.LearnType.START_REPLAY, position);
                }
            }
        });

        // The play and replay icons come only from the item's flags. A press shows no change until
        // the host updates the flag and the list is rebound.
        if (contentInfo.isPlaying()) {
            playBtn.setBackgroundResource(R.drawable.btn_stop);
        } else {
            playBtn.setBackgroundResource(R.drawable.btn_play);
        }
        // On each bind of a recording row, the host is given the button now showing that row, so
        // it follows the row through view recycling.
        if (contentInfo.isRecording()) {
            recordBtn.toggleRecord(true);
            learnInterface.recordCallback(recordBtn);
        } else {
            recordBtn.toggleRecord(false);
        }


        if (contentInfo.isReplaying()) {
            replayBtn.setBackgroundResource(R.drawable.btn_stop);
        } else {
            replayBtn.setBackgroundResource(R.drawable.btn_replay);
        }
        // The first row hides its top line and the last row hides its bottom line. A list of one
        // row takes the first branch, so its bottom line stays visible.
        if (position == 0) {
            convertView.findViewById(R.id.top_line).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        } else if (position == contentInfos.size() - 1) {
            convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
