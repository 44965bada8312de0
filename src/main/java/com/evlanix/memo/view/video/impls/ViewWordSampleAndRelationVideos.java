/*
 * Shows either example sentences or related videos for one word, switched by a radio group.
 * setWordId stores the id and calls updateUis. Once the views are bound and the id is positive,
 * updateUis installs the selection listener and starts an asynchronous fetch through UserWordTask.
 * When the result arrives for the word that is still current, setupWordRelatedInfo picks the first
 * selection, fills the sentence text and passes the bought videos to the embedded
 * ViewVideoInfoRowThree. The listener setters forward to that row and do nothing while it is
 * unbound.
 */
package com.evlanix.memo.view.video.impls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.words.WordRelatedInfo;
import com.evlanix.memo.task.UserWordTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.video.interfaces.IViewVideoInfoRowThree;
import com.evlanix.memo.view.video.interfaces.IViewWordSampleAndRelationVideos;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_common_word_sample_and_relation_video_infos)
public class ViewWordSampleAndRelationVideos extends FrameLayout implements IViewWordSampleAndRelationVideos{


    @ViewById
    CheckableImageViewRadioGroup radioGroup;
    @ViewById
    TextView  sampleTextView;
    @ViewById
    ViewVideoInfoRowThree  viewVideoInfoRowThree;

    OnSampleOrRelationVideoSelectedListener onSampleOrRelationVideoSelectedListener;

    /**
     * Read only when a fetch result is applied, so changing it through showSampleFirst affects the
     * next result, not the current selection.
     */
    boolean showSampleFirst = true;

    /**
     * 0 means no word, and updateUis fetches nothing until a positive id is set.
     */
    int wordId = 0;


    public ViewWordSampleAndRelationVideos(@NonNull Context context) {
        super(context);
    }

    public ViewWordSampleAndRelationVideos(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWordSampleAndRelationVideos(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @AfterViews
    protected void updateUis(){

        // Reached from both @AfterViews and setWordId, so whichever comes last starts the fetch;
        // each call installs the listener again and starts a new fetch.
        if ( radioGroup !=null && wordId > 0){


            radioGroup.setOnCheckedChangeListener((group,checkedId)->{

                // Only the two known ids change visibility; for any other id both views stay as
                // they are, and the listener below still receives false.
                switch (checkedId){
                    case R.id.sample:
                        sampleTextView.setVisibility(VISIBLE);
                        viewVideoInfoRowThree.setVisibility( GONE);
                    break;


                    case R.id.videos:
                        sampleTextView.setVisibility(GONE);
                        viewVideoInfoRowThree.setVisibility( VISIBLE);
                    break;

                }


                if (onSampleOrRelationVideoSelectedListener !=null){

                    onSampleOrRelationVideoSelectedListener.onSampleOrRelationVideoSelected(  checkedId == R.id.sample  );

                }


            });


            final int requestedWordId = wordId;
            UserWordTask.getWordsExamplesAndVideosAsync(false, wordId, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object object) {


                    // Results of any other type, including null, are ignored, as are results for a word that is no longer current.
                    if ( object instanceof WordRelatedInfo && requestedWordId == wordId){

                        setupWordRelatedInfo((WordRelatedInfo) object);

                    }


                }
            });


        }

    }


    private void setupWordRelatedInfo( WordRelatedInfo wordRelatedInfo){

        ExceptionCatchRun.run(()->{

            // A null or empty example list counts as none; related videos count only when the
            // bought list is non-null and non-empty.
            boolean hasExampleSetence = wordRelatedInfo.getExampleSentences()!=null && wordRelatedInfo.getExampleSentences().size() > 0;

            boolean hasRelatedVideos = wordRelatedInfo.getRelationVideos()!=null && wordRelatedInfo.getRelationVideos().getBought() !=null && wordRelatedInfo.getRelationVideos().getBought().size() > 0;

            radioGroup.clearCheck();

            // With examples, showSampleFirst selects sample, and otherwise videos are selected if
            // any exist, else sample. Without examples -1 is checked whatever the videos: examples
            // present, showSampleFirst false and no videos gives sample; no examples but videos
            // present gives -1.
            radioGroup.check(  hasExampleSetence ? ( showSampleFirst ? R.id.sample : ( hasRelatedVideos ?  R.id.videos : R.id.sample )  ) :  -1);

            sampleTextView.setText( hasExampleSetence ? wordRelatedInfo.getExampleSentencesStr() : "暂无例句" );

            // An empty list is passed instead of null because ViewVideoInfoRowThree skips its
            // refresh on a null list; with an empty list it refreshes and its count label turns
            // INVISIBLE.
            viewVideoInfoRowThree.setMemoVideoInfos(hasRelatedVideos ? wordRelatedInfo.getRelationVideos().getBought() : new ArrayList<MemoVideoInfo>());

        });

    }


    @Override
    public void setVideoCountStrFormatter(String formatter) {

        // Before binding viewVideoInfoRowThree is null and the value is dropped, so this setter
        // and the two below must be called after the views are bound.
        if ( viewVideoInfoRowThree !=null){

            viewVideoInfoRowThree.setVideoCountStrFormatter(formatter);

        }

    }

    @Override
    public void setOnVideoThreeClickListener(IViewVideoInfoRowThree.OnVideoThreeClickListener onVideoThreeClickListener) {

        if ( viewVideoInfoRowThree !=null){

            viewVideoInfoRowThree.setOnVideoThreeClickListener(onVideoThreeClickListener);

        }

    }

    @Override
    public void setOnVideoCountTagClickedListener(IViewVideoInfoRowThree.OnVideoCountTagClickedListener onVideoCountTagClickedListener) {

        if ( viewVideoInfoRowThree !=null){

            viewVideoInfoRowThree.setOnVideoCountTagClickedListener(onVideoCountTagClickedListener);

        }

    }

    @Override
    public void setOnSampleOrRelationVideoSelectedListener(OnSampleOrRelationVideoSelectedListener listener) {
        this.onSampleOrRelationVideoSelectedListener = listener;
    }

    @Override
    public void setWordId(int wordId) {
        this.wordId = wordId;
        // Every call starts a new fetch, even when the id has not changed.
        updateUis();

    }

    @Override
    public int getWordId() {
        return this.wordId;
    }


    @Override
    public void showSampleFirst(boolean sampleFirst) {
        this.showSampleFirst = sampleFirst;
    }

    @Override
    public View asView() {
        return this;
    }
}
