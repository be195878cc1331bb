/*
 * Gives fragments a fixed view setup order. onCreateView inflates getContentId's layout without
 * attaching it. onViewCreated binds ButterKnife views to that root, then runs initData,
 * initWidget, initClick and processLogic in order. onDestroyView unbinds them.
 */
package com.midenix.ms.ad.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private View root = null;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the attaching to the fragment manager, and the root is kept so that
        // onViewCreated can bind against it.
        root = inflater.inflate(getContentId(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        initData(savedInstanceState);
        initWidget(savedInstanceState);
        initClick();
        processLogic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This needs onViewCreated to have run first, since unbinder is set only there.
        unbinder.unbind();
    }

    public abstract int getContentId();

    protected void initData(Bundle savedInstanceState) {

    }

    protected void initWidget(Bundle savedInstanceState) {

    }

    protected void initClick() {

    }

    protected void processLogic() {
    }
}
