/*
 * Shows a startup screen that first asks an ad service for two on/off switches, one after the
 * other, and only then runs the first-launch flow. The answers arrive through the callback
 * interfaces: the first switch's result requests the second, and the second's result calls init
 * and then ADHelper.init. init saves the screen size and checks a per-version first-run flag. On a
 * first run it shows the agreement dialog over a guide pager; otherwise it goes straight to the
 * permission check. Granted permissions open MainActivity unless the guide is showing; in that
 * case the pager's last page starts it through splashClick.
 */
package com.midenix.ms;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.by.zhangying.adhelper.ADHelper;
import com.by.zhangying.adhelper.https.ADRequestManager;
import com.by.zhangying.adhelper.https.listener.OnOFFListener;
import com.by.zhangying.adhelper.https.listener.OnTencentOFFListener;
import com.midenix.ms.ad.util.AppUtils;
import com.midenix.ms.splash.ViewPagerAdapter;
import com.midenix.ms.tools.Constants;
import com.midenix.ms.tools.Utils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, OnOFFListener, OnTencentOFFListener {
    private String TAG="zyVideo";
    private ViewPager2 viewPager2;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Request code for the runtime-permission request; EasyPermissions passes it back to
     * onPermissionsGranted and onPermissionsDenied.
     */
    private final static int PERMISSION_STORAGE_CODE = 1010;
    /**
     * Set to this in onCreate and used wherever the ad, permission and settings-dialog calls need
     * the host activity.
     */
    private SplashActivity activity = null;
    /**
     * Stays true for a first run, so a permission grant leaves the user on the guide pager instead
     * of opening MainActivity; init sets it false for a returning user.
     */
    private boolean isGuide = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The answer comes back through onOffSuccess or onOffFail, which continue the chain toward
        // init.
        ADRequestManager.getInstance().requestOFF(activity, "YOUR_APP_ID");
        shared = getSharedPreferences("sys_db", Context.MODE_PRIVATE);
        editor = shared.edit();
    }
    /**
     * Writes the display size in pixels into "sys_db" under "w" and "h". It uses commit so the
     * value is stored before init reads "w" to size the dialog.
     */
    private void initViewValue(){
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        editor.putInt("w", screenWidth);
        editor.putInt("h", screenHeight);
        editor.commit();
    }

    /**
     * Opened on "sys_db" in onCreate and shared by initViewValue and init.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    void init() {
        initViewValue();
        // The version name is part of both the preferences file name and the key, so each new
        // version starts with the default true and shows the agreement again. For example, version
        // 1.2 uses "isFirst1.2".
        String vi = "isFirst"+AppUtils.getVersionName(getApplicationContext());
        SharedPreferences setting = getSharedPreferences(vi, Context.MODE_PRIVATE);
        boolean user_first = setting.getBoolean(vi, true);
        SharedPreferences.Editor ed = setting.edit();
        // The false value is only staged here. It is committed only by the agree button, so
        // cancelling, which exits the process, keeps the next launch a first run.
        ed.putBoolean(vi, false);
        if (user_first) {//第一次
            // The dialog text is policy 0 followed by policy 1.
            String pgos = Utils.newInstance( this ).getPolice(1);
            pgos = Utils.newInstance( this ).getPolice(0) + pgos;
            View view = LayoutInflater.from(this).inflate(R.layout.police, null);
            ((TextView)view.findViewById(R.id.tv_title)).setText("《隐私协议》《用户协议》");
            TextView tvContent = view.findViewById(R.id.tv_content);
            LinearLayout llBtnBottom = view.findViewById(R.id.ll_btn_bottom);
            Button tvCancle = view.findViewById(R.id.tv_cancle);
            Button tvAgree = view.findViewById(R.id.tv_agree);

            llBtnBottom.setVisibility(View.VISIBLE);
            tvContent.setText(pgos);

            Dialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .show();
            WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
            // The width is the screen width that initViewValue stored in "sys_db", falling back to
            // 1080. For example, 720 gives a dialog 576 px wide. The height is always 1200 px.
            int width = shared.getInt("w", 1080);
            Log.e(TAG, "init: width-->"+width );
            Log.e(TAG, "init: width-->"+width );
            params.width = width*8/10;
            params.height = 1200;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // With cancel disabled, back and outside taps cannot close the dialog; only the two
            // buttons do.
            dialog.setCancelable(false);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.exit(0);
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Commits the first-run flag, then checks permissions. isGuide is still true,
                    // so a grant here does not leave the guide pager.
                    dialog.hide();
                    ed.commit();
                    dialog.dismiss();
                    hasPermissions();
                }
            });

            // Only the first-run branch sets a layout and creates viewPager2; a returning user
            // goes to MainActivity without any content view.
            setContentView(R.layout.activity_splash);
            viewPager2 = findViewById(R.id.viewpager2);
            viewPagerAdapter = new ViewPagerAdapter();
            viewPager2.setAdapter(viewPagerAdapter);

        }else{
            isGuide = false;
            hasPermissions();
        }
    }

    /**
     * Starts MainActivity only when the pager shows index 2, the third page; a click on any other
     * page does nothing.
     */
    public void splashClick(View view){
        if(viewPager2.getCurrentItem()==2){
            start(this);
        }
    }


    void start(Context context) {
        Log.e(TAG,"start: ");
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here, so it never reaches onKeyDown; between them the back key is
        // blocked on this screen.
        if ((event.getKeyCode()) == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event)  ;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode()) == KeyEvent.KEYCODE_BACK) {
            return true ;
        }
        return super.onKeyDown(keyCode, event)  ;
    }
    /**
     * EasyPermissions.hasPermissions is true only when every entry in this list is granted, so one
     * missing permission sends the whole list to the request.
     */
    public String[] getPermissions() {

        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }
    public void hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(activity, getPermissions())) {
                Log.e(TAG, "hasPermissions: 申请过权限-广告初始化---》");
                onPermissionsSuccess();
            } else {
                Log.e(TAG, "hasPermissions: 没有申请过权限，现在去申请---》");
                requestPermissions(this, "", PERMISSION_STORAGE_CODE, getPermissions());
            }
        } else {
            // Before Android M these permissions are granted at install time. This branch starts
            // MainActivity right away and does not check isGuide.
            start(this);
        }
    }

    /**
     * With a non-empty rationale, EasyPermissions may show its explanation first; with an empty
     * one, the system dialog is requested directly. Either way the results arrive in
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        if (!TextUtils.isEmpty(rationale)) {
            EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
        } else {
            new PermissionRequest.Builder(host, requestCode, perms)
                    .build()
                    .getHelper()
                    .directRequestPermissions(requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted and onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions calls this with the granted subset whenever at least one permission was
        // granted, so a partial grant also reaches start.
        onPermissionsSuccess();
    }

    public void onPermissionsSuccess() {
        if (isGuide) {
            return;
        } else {
            start(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (String perName :
                perms) {
            Log.e(TAG, "onPermissionsDenied: 权限申请被用户拒绝-- -》" + perName);
        }
        // "ZYSYSTEM" keeps the number of permissions denied last time, so consecutive denials can
        // be compared.
        SharedPreferences sp = getApplication()
                .getSharedPreferences("ZYSYSTEM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //得到权限数量
        int perCount = sp.getInt("perCount", 0);
        Log.e(TAG, "onPermissionsDenied: "+requestCode );
        Log.e(TAG, "onPermissionsDenied: 权限数量--perCount-》"+perCount );
        Log.e(TAG, "onPermissionsDenied: 权限数量--perms-》"+perms.size() );
        for (String per:perms
        ) {
            Log.e(TAG, "hasPermissions: 广告初始化-- -》" + per);

        }
        // The new count is saved after the previous one was read, and the check below uses the
        // previous value.
        editor.putInt("perCount", perms.size());
        editor.commit();
        // The settings dialog can appear only from the second denial on, and only with the same
        // count. For example, denying 2 permissions stores 2 and shows nothing; denying 2 again
        // compares 2 == 2 and, if any is permanently denied, offers the app settings.
        if (perCount > 0) {
            if (perCount == perms.size()) {
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(activity)
                            .setTitle("重新申请权？")
                            .setRationale("如果没有通过请求的权限，此应用程序可能无法正常工作,打开app设置界面修改app权限。")
                            .build()
                            .show();
                }
            }
        }
    }


    @Override
    public void onOffSuccess(int responseOff) {
        Log.e("zyad","code = "+responseOff);
        //code = 0 时开启广告，其他值关闭广告
        if(responseOff==0)
            Constants.AD_JRTT_OFF=false;
        else
            Constants.AD_JRTT_OFF=true;
        // The second switch is requested whether this answer succeeded or failed, so the two
        // requests always run in sequence.
        ADRequestManager.getInstance().requestTencentOFF(activity,"YOUR_APP_ID");
    }
    @Override
    public void onOffFail(int code, String msg) {
        Log.e("zyad","onOffFail = "+msg);
        // On failure AD_JRTT_OFF keeps whatever value Constants already held.
        ADRequestManager.getInstance().requestTencentOFF(activity,"YOUR_APP_ID");
    }

    @Override
    public void onTencentOffSuccess(int responseOff) {
        Log.e("zyad","Tencetcode = "+responseOff);
        //code = 0 时开启广告，其他值关闭广告
        if(responseOff==0)
            Constants.AD_Tencent_OFF=false;
        else
            Constants.AD_Tencent_OFF=true;
        // init runs before ADHelper.init, and both Tencent callbacks do the same, so one pass
        // through the chain runs init once.
        init();
        ADHelper.init(this,Constants.AD_JRTT_OFF,Constants.AD_Tencent_OFF,Constants.AD_SHOW_ORDER,Constants.getID());
    }

    @Override
    public void onTencentOffFail(int code, String msg) {
        Log.e("zyad","onTencentOffFail = "+code);
        init();
        ADHelper.init(this,Constants.AD_JRTT_OFF,Constants.AD_Tencent_OFF,Constants.AD_SHOW_ORDER,Constants.getID());
    }
}
