package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVAFragment;

/** A screen built from one layout, kept in contentView. */
public abstract class BaseFragment extends LVAFragment {
    /** Argument holding the request code of a screen opened for a result. */
    public static final String RESULT_CODE = "result_code";

    protected View contentView;

    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayout(), container, false);
        return contentView;
    }
}
