/*
 * Gives activities a fixed startup order: onCreate sets the layout from getContentId, binds
 * ButterKnife views, then runs initData, initWidget, initClick and processLogic in that order.
 * Each of these is an empty hook that a subclass may override. onDestroy releases the bindings.
 */
package com.midenix.ms.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder mUnbinder;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        // Binding must come after setContentView, because the views it looks up exist only once
        // the layout is inflated.
        mUnbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
        initWidget();
        initClick();
        processLogic();

    }

    //此方法留给子类去重写，不是所有的子类都需要initData()这个方法
    protected void initData(Bundle savedInstanceState) {
    }

    protected void initWidget() {

    }

    protected void initClick() {
    }

    protected void processLogic() {
    }

    protected abstract int getContentId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected void startActivity(Class<? extends AppCompatActivity> cls){
        Intent intent = new Intent(this,cls);
        startActivity(intent);
    }

}
