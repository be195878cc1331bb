/*
 * Hosts the app's main screen: a bottom tab bar whose tabs switch pages of a swipe-disabled
 * ViewPager2, a back-key exit flow, and runtime permission handling through EasyPermissions.
 * onCreate records the screen size, may show a launch ad, then builds the tabs in initUI, which
 * runs only once because of the isInit flag. Selecting any of the first three tabs posts the
 * position on the LiveDataBus channel "requestPers"; the observer set up in initUI answers by
 * calling hasPermissions(1212). Granting every permission under that code rebuilds the pager
 * adapter, and repeated denials can lead to the app-settings dialog.
 */
package com.midenix.ms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.by.zhangying.adhelper.ADHelper;
import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.page.ViewPagerFragmentStateAdapter;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Constants;
import com.midenix.ms.tools.Utils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Declared but not passed anywhere in this class; permission requests here use an empty
     * rationale instead.
     */
    private static final String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    /**
     * Request code used by hasPermissions when it is given a code of zero or less; tab selection
     * always passes 1212.
     */
    private static final int PERMISSION_STORAGE_CODE = 1010;
    private String TAG = "zyVideo";
    private List<VideoInfo> mVideoInfos;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    private ViewPagerFragmentStateAdapter mAdapter;
    /**
     * Time in milliseconds of the last "press again to exit" toast; 0 until the first back press,
     * which onKeyDown checks.
     */
    private long mExitTime;
    private MainActivity activity;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private ViewPager2 splash_viewPager;
    /**
     * One-shot guard so the launch ad in skipToGuidePagerActivity is set up at most once.
     */
    private boolean isGuide = true;
    /**
     * Set by the first initUI call; every later call (after the ad closes, or after permissions
     * are granted) returns at once, so tabs and bus observers are not added twice.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // Private preferences file "sys_db"; the editor taken here is reused by initViewValue.
        shared = getSharedPreferences("sys_db", Context.MODE_PRIVATE);
        editor = shared.edit();
        initViewValue();
        //显示开屏广告
        skipToGuidePagerActivity();
        // Called right after the ad step, so the UI is built even while the ad shows; the ad's
        // close callback then hits the isInit guard.
        initUI(activity);
    }


    /**
     * 保存屏幕宽高
     */
    private void initViewValue() {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the metrics of the default display; a later screen change or rotation does not
        // update the stored values.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //得到手机分辨率
        //保存长宽
        editor.putInt("w", width);
        editor.putInt("h", height);
        // commit() writes synchronously, so "w" and "h" can be read from "sys_db" as soon as this
        // method returns.
        editor.commit();
    }

    public void initUI(Context context) {


        // Duplicate calls only log and return.
        if (isInit) {
            Log.e(TAG, "initUI:ed ");
            return;
        } else {
            isInit = true;
        }

        Log.e(TAG, "initUI: ");
        // The observer is tied to this activity's lifecycle. It ignores the posted tab position
        // and always asks for permissions with request code 1212.
        LiveDataBus.get()
                .with("requestPers", Integer.class)
                .observe(MainActivity.this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer requestCode) {
                        Log.e(TAG, "Bus:hasPermissions ");
                        hasPermissions(1212);
                    }
                });

        mTabLayout = findViewById(R.id.tablayout);
        mViewPager2 = findViewById(R.id.viewpager2_main);

        // This inflated tab layout is never attached; only its image view is read, to copy layout
        // params, minimum size and padding onto the tab icons built below.
        View reView = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView reImageView = reView.findViewById(R.id.tab_item_img);

        ImageView videoImage = new ImageView(context);
        videoImage.setLayoutParams(reImageView.getLayoutParams());
        videoImage.setMinimumWidth(reImageView.getMinimumWidth());
        videoImage.setMinimumHeight(reImageView.getMinimumHeight());
        videoImage.setPadding(
                reImageView.getPaddingLeft(),
                reImageView.getPaddingTop(),
                reImageView.getPaddingRight(),
                reImageView.getPaddingBottom()
        );
        videoImage.setVisibility(View.VISIBLE);
        videoImage.setImageResource(R.drawable.video);
        videoImage.setColorFilter(Color.rgb(108, 153, 255));


        ImageView radioImage = new ImageView(context);
        // The remaining icons copy their sizing from videoImage, which already carries the
        // template's values.
        radioImage.setLayoutParams(videoImage.getLayoutParams());
        radioImage.setMinimumWidth(videoImage.getMinimumWidth());
        radioImage.setMinimumHeight(videoImage.getMinimumHeight());
        radioImage.setPadding(
                videoImage.getPaddingLeft(),
                videoImage.getPaddingTop(),
                videoImage.getPaddingRight(),
                videoImage.getPaddingBottom()
        );
        radioImage.setVisibility(View.VISIBLE);
        radioImage.setImageResource(R.drawable.radio);
        radioImage.setColorFilter(0);

        ImageView pictureImage = new ImageView(context);
        pictureImage.setLayoutParams(videoImage.getLayoutParams());
        pictureImage.setMinimumWidth(videoImage.getMinimumWidth());
        pictureImage.setMinimumHeight(videoImage.getMinimumHeight());
        pictureImage.setPadding(
                videoImage.getPaddingLeft(),
                videoImage.getPaddingTop(),
                videoImage.getPaddingRight(),
                videoImage.getPaddingBottom()
        );
        pictureImage.setVisibility(View.VISIBLE);
        pictureImage.setImageResource(R.drawable.picture);
        pictureImage.setColorFilter(0);

        ImageView findImage = new ImageView(context);
        findImage.setLayoutParams(videoImage.getLayoutParams());
        findImage.setMinimumWidth(videoImage.getMinimumWidth());
        findImage.setMinimumHeight(videoImage.getMinimumHeight());
        findImage.setPadding(
                videoImage.getPaddingLeft(),
                videoImage.getPaddingTop(),
                videoImage.getPaddingRight(),
                videoImage.getPaddingBottom()
        );
        findImage.setVisibility(View.VISIBLE);
        findImage.setImageResource(R.drawable.find);
        findImage.setColorFilter(0);


        ImageView settingImage = new ImageView(context);
        settingImage.setLayoutParams(videoImage.getLayoutParams());
        settingImage.setMinimumWidth(videoImage.getMinimumWidth());
        settingImage.setMinimumHeight(videoImage.getMinimumHeight());
        settingImage.setPadding(
                videoImage.getPaddingLeft(),
                videoImage.getPaddingTop(),
                videoImage.getPaddingRight(),
                videoImage.getPaddingBottom()
        );
        settingImage.setVisibility(View.VISIBLE);
        settingImage.setImageResource(R.drawable.setting);
        settingImage.setColorFilter(0);

        // The first tab is selected by default, so its icon starts tinted with the highlight
        // colour that onTabSelected applies.
        videoImage.setColorFilter(Color.rgb(108, 153, 255));
        // Four tabs are added in this order, so positions 0–3 map to video, radio, picture and
        // setting. The adapter receives this tab count.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(videoImage));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(radioImage));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(pictureImage));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(settingImage));

        // The page count comes from the tab count just built (4), so tab positions and page
        // indexes line up.
        mAdapter = new ViewPagerFragmentStateAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
        mViewPager2.setAdapter(mAdapter);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView iv = (ImageView) tab.getCustomView();
                iv.setColorFilter(Color.rgb(108, 153, 255));
                mViewPager2.setCurrentItem(tab.getPosition());

                // Only positions 0, 1 and 2 trigger a permission check. Selecting the setting tab
                // (position 3) does not.
                if (tab.getPosition() >= 0 && tab.getPosition() <= 2) {
                    LiveDataBus.get()
                            .with("requestPers")
                            .setValue(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView iv = (ImageView) tab.getCustomView();
                iv.setColorFilter(0);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps up to two pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their fragments.
        mViewPager2.setOffscreenPageLimit(2);
        // Swiping is off, so pages change only through tab selection, which keeps the tab
        // highlight and the page in step.
        mViewPager2.setUserInputEnabled(false);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 只在返回键按下时处理，避免按下和弹起各处理一次
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // The back key is consumed here on every non-UP event, so the activity never gets the
            // default back behaviour.
            showExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Opens the exit flow only if no toast has been shown yet. Once mExitTime is set, back
            // presses here are consumed without effect.
            if (mExitTime <= 0) {
                showExit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExit() {
        //距上次按键超过2000毫秒时提示再按一次，否则弹出退出确认框
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Example: first press at t=10000 gives 10000−0 > 2000, so the toast shows and
            // mExitTime=10000. A press at t=11500 gives 1500, which opens the dialog. mExitTime is
            // not reset after the dialog.
            mExitTime = System.currentTimeMillis();

        } else {
            // Custom layout with a title, an optional ad container and cancel/confirm buttons. A
            // new dialog is built on each qualifying press.
            final View dialog_exit = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_confirm, null, false);
            //先得到构造器
            AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, R.style.Confirm);
            //设置自定义的Dialog 界面
            dialog.setView(dialog_exit);
            final AlertDialog dia = dialog.create();
            dia.setContentView(dialog_exit);
            TextView ctv = dialog_exit.findViewById(R.id.cconfirm_title);
            ctv.setText("确定要退出吗？");

            FrameLayout frame_ad = dialog_exit.findViewById(R.id.frame_ad);
            // The ad is placed only if the layout has a frame_ad container.
            if (frame_ad != null)
                ADHelper.getInstance().showInfoAD(activity, frame_ad, 40);

            dialog_exit.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 取消
                    dia.dismiss();
                }
            });

            dialog_exit.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 结束
                    dia.dismiss();
                    MainActivity.this.finish();
                    // After finishing the activity, the confirm button also ends the whole
                    // process.
                    System.exit(0);

                }
            });

            // The dialog is shown through Utils rather than by calling dia.show() directly.
            Utils.newInstance(this).showDialog(dia);

        }


    }

    /**
     * 获取权限数组
     *
     * @return String[]
     */
    public String[] getPermissions() {
        // Five permissions. hasPermissions requires all of them, and onPermissionsGranted compares
        // the granted list size with this array's length.
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        return permission;
    }

    /**
     * 判断是否打开了权限
     */
    public void hasPermissions(int requestCode) {
        // Android 6.0 及以上使用运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When all are held, the only action is initUI, which does nothing after the first
            // build.
            if (EasyPermissions.hasPermissions(activity, getPermissions())) {
                Log.e(TAG, "hasPermissions: 申请过权限-广告初始化---》");
                initUI(activity);
            } else {
                Log.e(TAG, "hasPermissions: 没有申请过权限，现在去申请---》");
                // Tab selection passes 1212. A code of 0 or less falls back to
                // PERMISSION_STORAGE_CODE (1010), whose grant path in onPermissionsGranted calls
                // initUI instead of rebuilding the adapter.
                if (requestCode > 0)
                    this.requestPermissions(this, "", requestCode, getPermissions());
                else
                    this.requestPermissions(this, "", PERMISSION_STORAGE_CODE, getPermissions());

            }
        }
        // 低版本无需运行时申请，直接初始化
        else {
            initUI(activity);
        }
    }

    /**
     * 请求权限
     *
     * @param activity    this
     * @param mRationale  "desc";
     * @param requestCode 请求码
     * @param mPerms      数组
     */
    public static void requestPermissions(Activity activity, String mRationale, int requestCode, String... mPerms) {
        // A non-empty rationale goes through EasyPermissions, which may show the rationale first.
        // An empty one, as every call in this class passes, goes straight to the system prompt.
        if (!TextUtils.isEmpty(mRationale)) {
            EasyPermissions.requestPermissions(activity, mRationale, requestCode, mPerms);
        } else {
            new PermissionRequest.Builder(activity, requestCode, mPerms)
                    .build()
                    .getHelper()
                    .directRequestPermissions(requestCode, mPerms);
        }
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls back onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 同意权限后
     * 调用requestPermissions时 所用请求码
     * 只要允许了其中一个就是调用这个方法
     *
     * @param perms 同意的权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For 1212, the list holds only the granted permissions. The adapter is rebuilt only when
        // all five were granted, so pages are recreated now that access is available.
        if (requestCode == 1212) {
            Log.e(TAG, "onPermissionsGranted:1212 ");
            if (getPermissions().length == perms.size()) {
                mAdapter = new ViewPagerFragmentStateAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
                mViewPager2.setAdapter(mAdapter);
            }
        } else
            initUI(this);

    }

    /**
     * 拒绝权限后
     * 调用requestPermissions时 所用请求码
     * 只要未同意其中一个就是调用这个方法
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (String str : perms) {
            Log.e(TAG, "onPermissionsDenied: 权限申请被用户拒绝-- -》" + str);
        }
        SharedPreferences shared = getApplication().getSharedPreferences("ZYSYSTEM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Holds the size of the denied list from the previous denial (0 if none yet). It is kept
        // in "ZYSYSTEM", not in "sys_db".
        int perCount = shared.getInt("perCount", 0);
        Log.e(TAG, "onPermissionsDenied: " + requestCode);
        Log.e(TAG, "onPermissionsDenied: 权限数量--perCount-》" + perCount);
        Log.e(TAG, "onPermissionsDenied: 权限数量--perms-》" + perms.size());

//        判断拒绝时两次申请权限的数量
//        一样的权限数量代表-其中有权限拒绝，也有允许的，直接弹出框提示
        for (String str : perms) {
            Log.e(TAG, "hasPermissions: 广告初始化-- -》" + str);
        }
        // Stored before the comparison below, so the next denial is compared against this one.
        editor.putInt("perCount", perms.size());
        editor.commit();


        // Example: the first denial of 2 permissions reads perCount=0, so no dialog appears and 2
        // is stored. A second denial of 2 reads 2 == 2 and checks for "don't ask again". Only then
        // is the settings dialog offered.
        if (perCount > 0 && perCount == perms.size()) {
            // 判断用户是否拒绝了 某权限，如果没有（选择了拒绝并且不再提醒）那么就打开设置权限界面，
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(activity)
                        .setTitle("温馨提示")
                        .setRationale("如果没有通过请求的权限，此应用程序可能无法正常工作," +
                                "打开app设置界面修改app权限?")
                        .build()
                        .show();
            }
        }
    }

    private void skipToGuidePagerActivity() {
        Log.e(TAG, "skipToGuidePagerActivity: " + isGuide);
        // Second and later calls return without touching the ad SDK.
        if (!isGuide) {
            return;
        } else if (!Constants.AD_JRTT_OFF && !Constants.AD_Tencent_OFF) {
            // Continues only when at least one of the AD_JRTT_OFF / AD_Tencent_OFF flags is true.
            // Otherwise isGuide stays true and nothing is initialised.
            return;
        }
        // Cleared before the ad starts, so a repeat call during the ad returns early.
        isGuide = false;
        // ADHelper is initialised with the flags, show order and ID from Constants before a page
        // factory is created from it.
        ADHelper.init(MainActivity.this,
                Constants.AD_JRTT_OFF,
                Constants.AD_Tencent_OFF,
                Constants.AD_SHOW_ORDER,
                Constants.getID()
        );
        // When the launch ad closes, initUI is requested again; because onCreate has already built
        // the UI, that call only logs.
        ADHelper adHelper = ADHelper.createPageFactory(MainActivity.this);
        adHelper.showCoopenAD(MainActivity.this, new ADHelper.OnCoopenListener() {
            @Override
            public void onCoopenClose() {
                // 开屏广告结束
                initUI(activity);
            }
        });

    }


}
