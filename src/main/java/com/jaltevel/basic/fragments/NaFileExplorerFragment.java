/*
 * Lists the entries of one directory and lets the user step into subdirectories. onCreateView
 * inflates the layout and finds the ListView. setViews then reads the directory path from the host
 * activity's getData(), loads the entries with FileUtils.getFileList into mListData, binds them
 * through NaFileExplorerAdapter and calls setListeners. A tap on a directory passes its absolute
 * path to FileUtils.goFileExplorer, and taps on plain files do nothing.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltevel.basic.R;
import com.jaltevel.basic.components.select.NaFileExplorerAdapter;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 文件相关
 * 文件浏览器
 */
public class NaFileExplorerFragment extends NaBaseFragment {

    ListView mListView;

    List<File> mListData;
    NaFileExplorerAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_explorer, container, false);
        mListView = view.findViewById(R.id.mListView);
        return view;
    }

    @Override
    protected void setViews() {
        // The adapter and the click listener both use mListData, so a clicked position indexes the
        // same list that is shown.
        mListData = FileUtils.getFileList(new File(getBaseActivity().getData()));
        mAdapter = new NaFileExplorerAdapter(getBaseActivity(), mListData);
        mListView.setAdapter(mAdapter);

        setListeners();
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only directories react to a tap.
                if (mListData.get(position).isDirectory()) {
                    FileUtils.goFileExplorer(getBaseActivity(), mListData.get(position).getAbsolutePath());
                }
            }
        });
    }
}
