/*
 * Dialog view that shows the words bound to a video as capsules in a flow layout. When a capsule
 * is tapped, it posts an event asking the video to seek to that word's bound time. The adapter is
 * built from the list in the constructor and attached once the flow view is bound.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.WordCapsule2FlowListViewAdapter;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.view.flowlayout.FlowListView;
import com.evlanix.memo.view.flowlayout.FlowListViewAdapter;
import com.evlanix.memo.view.wordcapsule.ViewWordCapsule;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.dialog_home_page_word_capsules)
public class HomePageWordsCapsulesDialog extends BaseDialogView {

    @ViewById
    FlowListView wordCapsuleFlowListView;
    FlowListViewAdapter flowListViewAdapter;

    public HomePageWordsCapsulesDialog(Context context, List<VideoBoundWordInfo> boundWords) {
        super(context);
        this.dialog = new HomePagePopsDialog(this);
        // The list goes to the adapter as given, and nothing here checks it for null or empty.
        flowListViewAdapter = new WordCapsule2FlowListViewAdapter(getContext(), boundWords);
    }

    @AfterViews
    protected void updateUis() {
        wordCapsuleFlowListView.setFlowLayoutAdapter(flowListViewAdapter);
        wordCapsuleFlowListView.setOnItemClickedListener((parent, v, index) -> {
            // Taps on views that are not word capsules, or on capsules without bound word info,
            // post nothing.
            if (v instanceof ViewWordCapsule
                    && ((ViewWordCapsule) v).getVideoBoundWordInfo() != null) {
                int seekTime = ((ViewWordCapsule) v).getVideoBoundWordInfo().getBindTime();
                EventBus.getDefault().post(new Events.OnSeekingWordVideoEvent(seekTime));
            }
        });
    }
}
