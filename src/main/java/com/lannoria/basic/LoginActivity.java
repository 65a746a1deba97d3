/*
 * Launch step that runs before GameActivity. It sets immersive full-screen mode, records whether
 * the launch came from a game-hall source, and on post-resume either shows a permission dialog or
 * forwards straight to GameActivity. The game-hall flag is a static field shared across instances.
 * The incoming intent is reused for the forward, so its contents reach GameActivity. Declining the
 * dialog only finishes the activity.
 */
package com.lannoria.basic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.zgsdk.R;
import com.zengamelib.utils.AndroidUtils;

public class LoginActivity extends Activity {

    /**
     * Once set to true, it is never checked again or reset by this class. It stays true for the
     * rest of the process and is passed to GameActivity as "fromGameCenter".
     */
    public static boolean mIsFromGNGameHall = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // The "from" extra is tested first, and the "fromPackage" extra only if that test fails.
        // onRestart repeats the same checks against the latest intent.
        if(!mIsFromGNGameHall){
            mIsFromGNGameHall = this.isFromGNGameHall(getIntent());
            if(!mIsFromGNGameHall){
                mIsFromGNGameHall = this.isFromVivoGameHall(getIntent());
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        //检查是否需要显示敏感权限提示
        ZenBaseInfo baseInfo = ZGPlatform.getInstance().getApp().getBaseInfo();
        // With the dialog enabled, doAppInit runs only on confirmation, before the launch. Without
        // the dialog, GameActivity starts at once and doAppInit is not called here.
        if (baseInfo.isOpenPermissionDialog() ) {
            AndroidUtils.showAlertDialog(LoginActivity.this, R.string.permission_dialog_title, R.string.permission_dialog_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sp = getSharedPreferences("Permission_Tips", Context.MODE_PRIVATE);
                    // Confirming stores false under "isFirstTips" in the private "Permission_Tips"
                    // preferences.
                    sp.edit().putBoolean("isFirstTips", false).apply();
                    dialog.dismiss();
                    ZGPlatform.getInstance().getApp().doAppInit();//初始化业务逻辑

                    startGameActivity();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(); // 禁止权限退出游戏
                }
            });
        }else{
            startGameActivity();
        }
    }

    private void  startGameActivity() {
        //登陆事件上报:
        ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGIN_ACTIVITY, "");
        // The current intent is retargeted to GameActivity, so its action, data and extras carry
        // over. A new intent is built only if getIntent returned null.
        Intent intent = getIntent();
        if(intent != null) {
            intent.setClass(this, GameActivity.class);
        }
        else
        {
            intent = new Intent(this, GameActivity.class);
        }
        intent.putExtra("fromGameCenter", mIsFromGNGameHall);
        startActivity(intent);
        // Finishing removes this activity, so going back from GameActivity does not return here.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);  //必须要调用这句,不然 getintent 返回的还是第一次的 intent
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if(!mIsFromGNGameHall){
            mIsFromGNGameHall = this.isFromGNGameHall(getIntent());
            if(!mIsFromGNGameHall){
                mIsFromGNGameHall = this.isFromVivoGameHall(getIntent());
            }
        }
    }

    private boolean isFromGNGameHall(Intent intent){
        // Returns true only if the "from" extra is exactly "GNGameHall_Privilege". A null intent
        // or a missing extra gives false.
        return intent != null && intent.getStringExtra("from") != null ? "GNGameHall_Privilege".equals(intent.getStringExtra("from")) : false;
    }

    private boolean isFromVivoGameHall(Intent intent){
        // Compares the "fromPackage" extra with one fixed package name. A null intent or a missing
        // extra gives false.
        return intent != null && intent.getStringExtra("fromPackage") != null ? intent.getStringExtra("fromPackage").equals("com.vivo.game") : false;
    }
}
