/*
 * Screen that shows the signed-in player's id and the support phone number taken from the platform
 * app. A back button closes it, and a dial button hands the number to the phone dialer.
 */
package com.lannoria.gamelib.function.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.zgsdk.R;

/**
 * 客服中心: the player's id and the customer-service telephone, with a dial button.
 */
public class CustomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_custom_activity);
        ZenUserInfo user = ZGPlatform.getInstance().getApp().getUserInfo();
        // A missing user or id shows as an empty id rather than failing; the telephone gets the
        // same treatment when it is displayed.
        String userId = user == null || user.getUserId() == null ? "" : user.getUserId();
        final String tel = ZGPlatform.getInstance().getApp().getBaseInfo().getCustomerServiceTelephone();
        ((TextView) findViewById(R.id.custom_user_id)).setText(getString(R.string.gamelib_custom_user, userId));
        ((TextView) findViewById(R.id.custom_tel)).setText(getString(R.string.gamelib_custom_tel, tel == null ? "" : tel));
        findViewById(R.id.custom_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View dial = findViewById(R.id.custom_dial);
        // Disabled when no number is configured, so a tap cannot dial an empty number.
        dial.setEnabled(!TextUtils.isEmpty(tel));
        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and the player still confirms the call, so
                // no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        });
    }
}
