/*
 * Shows the words bound to a video in two linked views: a ViewPager of word cards and a flow list
 * of word capsules, both fed the list held by VideoBoundInfosOperateHelperImpl. onResume builds
 * both adapters and registers a data-change listener. It routes capsule clicks and card page
 * changes to an IVideoWordPlayController, which hides the cover and posts a seek event on
 * EventBus. It then loads the words for memoVideoInfo, so setMemoVideoInfo must be called first.
 * In the other direction, play position events for this video turn the card pager to the bound
 * word nearest the current position.
 */
package com.evlanix.memo.gui.pages.videoplayer.sub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.OnUserSelectedPageChangeListener;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.WordCapsuleFlowListViewAdapter;
import com.evlanix.memo.adapter.WordCardsPagerAdapter;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.videoplayer.sub.impl.VideoBoundInfosOperateHelperImpl;
import com.evlanix.memo.interfaces.IVideoWordPlayController;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.view.flowlayout.FlowListView;
import com.evlanix.memo.view.flowlayout.FlowListViewAdapter;
import com.evlanix.memo.view.video.WordsMemoVideoPlayer;
import com.evlanix.memo.view.wordcapsule.ViewWordCapsule;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *<!-- 视频单词卡片和芯片列表 , 以及单词操作等代理类  -->
 **/
@EFragment
public class VideoWordCardsAndCapsulesFragment extends SupportFragment {
    private static final String TAG = VideoWordCardsAndCapsulesFragment.class.getCanonicalName();

    @ViewById
    FlowListView wordCapsuleFlowListView;

    @ViewById
    ViewPager wordCardViewPager;

    @ViewById
    View wordCardCover;

    /**
     * Both adapters are rebuilt on each resume.
     */
    FlowListViewAdapter<VideoBoundWordInfo> flowListViewAdapter;
    WordCardsPagerAdapter wordCardPagerAdapter;

    //单词操作工具类
    final VideoBoundInfosOperateHelperImpl videoBoundInfosOperator = new VideoBoundInfosOperateHelperImpl();

    MemoVideoInfo memoVideoInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_portrait_video_play_page_sub_word_cards_and_capsules_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both adapters receive this one list reference, so capsule positions and card pages share
        // the same index order.
        List<VideoBoundWordInfo> videoBoundWordInfos = videoBoundInfosOperator.getVideoBoundWordInfos();

        //1.Viewpager 翻页单词卡片
        wordCardPagerAdapter = new WordCardsPagerAdapter(getActivity(), videoBoundWordInfos);
        wordCardViewPager.setAdapter(wordCardPagerAdapter);

        //2.流列表装载单词芯片
        flowListViewAdapter = new WordCapsuleFlowListViewAdapter(getActivity(), videoBoundWordInfos);
        wordCapsuleFlowListView.setFlowLayoutAdapter(flowListViewAdapter);

        //3.绑定
        videoBoundInfosOperator.addOnVideoBoundInfosChangedListener(   ()->{
            //数据变动
            wordCardPagerAdapter.notifyDataSetChanged();
            // Any change reported by the operator redraws the cards and the capsules together.
            flowListViewAdapter.notifyDataSetChanged();
        });

        //4.单词芯片点击事件
        wordCapsuleFlowListView.setOnItemClickedListener( (parent, view, position) -> {
            // Clicks on anything other than a capsule, or on a capsule without bound word info,
            // are ignored.
            if(view instanceof ViewWordCapsule && ((ViewWordCapsule) view).getVideoBoundWordInfo()!=null){
                // The capsule position doubles as the card page index, so the card turns to the
                // same word before the player seeks to its bind time.
                videoWordPlayController.scrollWordCardToPage(position);
                videoWordPlayController.seekPlayerToPos(((ViewWordCapsule) view).getVideoBoundWordInfo().getBindTime());
            }
        });

        //5.翻页处理
        if(wordCardPageChangeListener!=null){
            // The previous listener is removed so that repeated resumes do not stack several seek
            // listeners on the pager.
            wordCardViewPager.removeOnPageChangeListener(wordCardPageChangeListener);
        }
        // The lambdas read the videoWordPlayController field when they run, so assigning it
        // further down in onResume still works for them.
        wordCardPageChangeListener = new OnUserSelectedPageChangeListener(newPageNO -> {
            // The new page number indexes the operator's bound words, and that word's bind time
            // becomes the seek target.
            videoWordPlayController.seekPlayerToPos(videoBoundInfosOperator.getVideoBindedWordAt(newPageNO).getBindTime());
        });
        wordCardViewPager.addOnPageChangeListener(wordCardPageChangeListener);

        //6.播放控制
        videoWordPlayController = new IVideoWordPlayController() {
            @Override
            public void seekPlayerToPos(int positionMS) {
                // Every seek hides the cover first; the player is driven through an EventBus event
                // rather than a direct call.
                hideWordCardCover();
                EventBus.getDefault().post(new Events.OnSeekingWordVideoEvent(positionMS));
            }

            @Override
            public void scrollWordCardToPage(int pageNO) {
                // An exception from turning the pager is printed and swallowed, so a bad page
                // number does not end the click handling.
                try {
                    hideWordCardCover();
                    wordCardViewPager.setCurrentItem(pageNO);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        //7.加载数据
        videoBoundInfosOperator.loadByVideoInfo(memoVideoInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 视频播放位置控制事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayPositionUpdateEvent(WordsMemoVideoPlayer.PlayPositionUpdateEvent event) {
        // Events for other videos are skipped; with no memoVideoInfo, only events whose vid is -1
        // would match.
        if (event.getVid() == getVideoId()) {
            int curPos = event.getCurPosition();

            //找到最近的视频绑定单词
            int targetWordIndex = videoBoundInfosOperator.getNearestBindedWordByBindTime(curPos);

            L.d(TAG, "onPlayPositionUpdateEvent:[" + curPos + "]");

            // A negative index means no bound word was found for this position, and the pager is
            // left alone.
            if(targetWordIndex>=0){
                // The pager moves when the target differs from the current page, or whenever it is
                // on page 0: with the pager on 0 and a target of 0, the cover is still hidden and
                // page 0 is set again, but with the pager on 3 and a target of 3, nothing happens.
                if(wordCardViewPager.getCurrentItem()==0 || targetWordIndex!=wordCardViewPager.getCurrentItem()){
                    hideWordCardCover();
                    wordCardViewPager.setCurrentItem(targetWordIndex, true);
                }
            }
        }
    }

    /**
     * 把一个单词添加到备忘列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseWordAddedToUserDictEvent(Events.OnBaseWordAddedToUserDictEvent event) {
        // Adding a word to the user dictionary refreshes both the capsules and the cards, each
        // only if its adapter exists.
        if(flowListViewAdapter!=null){
            flowListViewAdapter.notifyDataSetChanged();
        }

        if(wordCardPagerAdapter!=null){
            wordCardPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 用户字典单词复习等状态的修改刷新
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent event) {
        // A reciting status change redraws only the cards; the capsules are left as they are.
        if(wordCardPagerAdapter!=null){
            wordCardPagerAdapter.notifyDataSetChanged();
        }
    }

    protected void hideWordCardCover(){
        if(wordCardCover!=null) {
            wordCardCover.setVisibility(View.GONE);
        }
    }

    protected int getVideoId(){
        // Falls back to -1 when no video info has been set.
        return memoVideoInfo!=null? memoVideoInfo.getId():-1;
    }



    /**
     * Null until the first onResume assigns it, so the getter returns null before that.
     */
    IVideoWordPlayController videoWordPlayController;

    ViewPager.OnPageChangeListener wordCardPageChangeListener;

    public void setMemoVideoInfo(MemoVideoInfo memoVideoInfo) {
        this.memoVideoInfo = memoVideoInfo;
    }

    public IVideoWordPlayController getVideoWordPlayController(){
        return this.videoWordPlayController;
    }

    public VideoBoundInfosOperateHelperImpl getVideoBoundInfosOperator(){
        return videoBoundInfosOperator;
    }
}
