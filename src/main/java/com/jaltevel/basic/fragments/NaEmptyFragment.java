/*
 * Blank fragment that inflates no view and leaves both base-class hooks, setViews and
 * setListeners, empty.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltevel.basic.fragments.base.NaBaseFragment;

/**
 * 基础类
 *
 * 空白模板
 */
public class NaEmptyFragment extends NaBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null gives the fragment no UI, so getView() returns null for it.
        return null;
    }

    @Override
    protected void setViews() {

    }

    @Override
    protected void setListeners() {

    }
}
