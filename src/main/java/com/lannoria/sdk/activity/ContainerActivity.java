/*
 * Shows the account form, with the saved accounts from AccountUtils as a tappable list that fills
 * both fields. Both login buttons go to login, which calls RequestApi and, on success, saves the
 * account, stores the user on the platform app and reports. Close and back go to cancel. Every
 * ending passes through finishWith, which closes the screen and delivers the registered callback
 * at most once.
 */
package com.lannoria.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lannoria.common.view.ZenToast;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.sdk.R;
import com.lannoria.sdk.ThirdPartySdk;
import com.lannoria.sdk.common.CallbackRegistry;
import com.lannoria.wx365you.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Account screen of the ZEN_GAME SDK: log in with account and password, create a quick account, or
 * pick a saved account. It ends by answering the callback registered under the "callback_id"
 * extra: SUCCEED with the server's answer (the user stored on the app first), LOGIN_FAILURE with
 * the server's message, or a cancel when closed (SWITCH_ACCOUNT_CANCLE while a user is logged in,
 * LOGIN_CANCLE otherwise).
 */
public class ContainerActivity extends Activity {
    /**
     * Taken from CallbackRegistry once in onCreate and set to null by the first finishWith, so
     * later endings report nothing.
     */
    private IPluginCallback mCallback;
    private EditText mEtAccount;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cysdk_activity_container);
        // CallbackRegistry never hands out 0, so a missing extra gives a null callback. take also
        // removes the entry, so a second onCreate for the same Intent gets null too.
        mCallback = CallbackRegistry.take(getIntent().getIntExtra(ThirdPartySdk.CALLBACK_ID, 0));
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtPassword = (EditText) findViewById(R.id.et_password);

        final ArrayList<String> accounts = AccountUtils.getAccounts();
        ListView lvAccounts = (ListView) findViewById(R.id.lv_saved_accounts);
        // With no saved accounts the list stays empty and its clicks are not wired.
        if (accounts != null) {
            lvAccounts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accounts));
            lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String account = accounts.get(position);
                    mEtAccount.setText(account);
                    mEtPassword.setText(AccountUtils.getPassword(account));
                }
            });
        }

        findViewById(R.id.btn_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces count as part of the
                // password.
                String account = mEtAccount.getText().toString().trim();
                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ZenToast.showToast(R.string.cysdk_account_input);
                    return;
                }
                login(false, account, password);
            }
        });
        findViewById(R.id.btn_quick_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mEtAccount.getText().toString().trim();
                // With no account typed, the password is sent as null so the server creates both
                // the name and the password.
                login(true, account, TextUtils.isEmpty(account) ? null : mEtPassword.getText().toString());
            }
        });
        findViewById(R.id.iv_account_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * quick = true registers the typed account, or, with none typed, asks the server for a new
     * quick account whose name and password come back in the user info.
     */
    private void login(final boolean quick, final String account, final String password) {
        new RequestApi().login(this, quick, account, password, null, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject json) {
                ZenUserInfo info = (ZenUserInfo) result;
                // A missing user info is handled as an error, with the whole server answer as
                // text, so serverMessage can pull its message out.
                if (info == null) {
                    onError(json == null ? null : json.toString());
                    return;
                }
                // When no account was typed the server made one, so its returned name and password
                // are saved; otherwise the typed pair is saved.
                if (TextUtils.isEmpty(account)) {
                    AccountUtils.saveAccount(info.getUsername(), info.getPassword());
                } else {
                    AccountUtils.saveAccount(account, password);
                }
                // Stored before reporting, so the receiver already sees the user as logged in.
                ZGPlatform.getInstance().getApp().setUserInfo(info);
                finishWith(ZenErrorCode.SUCCEED, json.toString());
            }

            @Override
            public void onError(String error) {
                String message = serverMessage(error);
                // The toast is shown only when there is text; LOGIN_FAILURE is still reported,
                // with a null message when there is none.
                if (!TextUtils.isEmpty(message)) {
                    ZenToast.showToast(message);
                }
                finishWith(ZenErrorCode.LOGIN_FAILURE, message);
            }
        });
    }

    /**
     * The error is the server's message, or its whole answer as JSON text (message under "msg").
     */
    private static String serverMessage(String error) {
        // Null, or text not starting with "{", is already the plain message.
        if (error == null || !error.startsWith("{")) {
            return error;
        }
        try {
            JSONObject json = new JSONObject(error);
            // Prefers "msg", then "data", then the whole text: {"code":1,"msg":"bad"} gives "bad",
            // {"data":"x"} gives "x", and {"code":1} gives the input itself.
            return json.optString("msg", json.optString("data", error));
        } catch (JSONException e) {
            return error;
        }
    }

    private void cancel() {
        // Checked before finishing: closing the screen over a logged-in user means an account
        // switch was abandoned, not a first login.
        boolean loggedIn = ZGPlatform.getInstance().getApp().getUserInfo() != null;
        finishWith(loggedIn ? ZenErrorCode.SWITCH_ACCOUNT_CANCLE : ZenErrorCode.LOGIN_CANCLE, null);
    }

    private void finishWith(ZenErrorCode code, String data) {
        // The field is cleared before the callback runs, so anything the callback or a later back
        // press triggers cannot report a second time.
        finish();
        IPluginCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onFinished(code, data);
        }
    }
}
