/*
 * An abstract fragment that hosts the grouped list, a side letter bar, a popup letter view and a
 * filter box, all inflated from one layout. Subclasses supply the adapter through onCreateAdapter,
 * which initViews calls once the list view has been found. Touching a letter scrolls the list to
 * that group's first row, and editing the filter box narrows the adapter's rows.
 */
package com.evlanix.android.gui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.R;

import java.util.ArrayList;

public abstract class PinyinListFragment extends Fragment {
    
    protected View mRootView = null;
    protected PinyinListAdapter<?> mAdapter;
    protected ListView mSortListView;
    protected PinyinListSideBar mSideBar;
    protected TextView mDialog;
    private ClearEditText mClearEditText;
    
    protected abstract PinyinListAdapter<?> onCreateAdapter();
    
    public PinyinListAdapter<?> getAdapter(){
        return mAdapter;
    }
    
    
    
    /**
     * Before the views exist, this only stores the adapter. Afterwards it rebinds the list and
     * gives the side bar the adapter's group list, or an empty one, so the letters match the
     * adapter's sections.
     */
    public void setAdapter(PinyinListAdapter<?> adapter){
        mAdapter = adapter;
        if (mSortListView != null) {
            
            mSortListView.setAdapter(adapter);
            if (mSideBar != null) {
                if (adapter != null) {
                    mSideBar.init(mDialog, mAdapter.getGroups());
                } else {
                    mSideBar.init(mDialog,new ArrayList<>());
                }
                
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pinyin_list, container, false);

        initViews();

        return mRootView;
    }
    
    
    /**
     * Order matters here. The side bar is found before setAdapter so init reaches it, and
     * mSortListView must be assigned before setAdapter binds it.
     */
    protected void initViews(){
        mSideBar = (PinyinListSideBar) mRootView.findViewById(R.id.fragment_pinyin_list_sidrbar);
        mDialog = (TextView) mRootView.findViewById(R.id.fragment_pinyin_list_dialog);


        mSideBar
                .setOnTouchingLetterChangedListener(new PinyinListSideBar.OnTouchingLetterChangedListener() {

                    public void onTouchingLetterChanged(int index) {
                        // 该字母首次出现的位置
                        int position = mAdapter.getPositionForSection(index);
                        // A result of -1 means no row of the touched group is in the current,
                        // possibly filtered, list, so the list stays where it is.
                        if (position != -1) {
                            mSortListView.setSelection(position);
                        }

                    }
                });
        
        mSortListView = (ListView) mRootView.findViewById(R.id.fragment_pinyin_list_country_lvcountry);
        setAdapter(onCreateAdapter());
        mClearEditText = (ClearEditText) mRootView.findViewById(R.id.fragment_pinyin_list_filter_edit);

       
        mClearEditText.addTextChangedListener(new TextWatcher() {

           
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Runs on every edit; search resets the selection and redraws the list.
                mAdapter.search(s.toString());
                
            }
            

          
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
        // The filter box starts hidden, but the watcher still applies if something later shows it.
        mClearEditText.setVisibility(View.GONE);
    }
    

}
