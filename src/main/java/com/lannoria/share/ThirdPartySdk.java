/*
 * Shows a grid dialog of share targets on the main thread. When one is tapped, it builds a WeChat
 * message and sends it with the matching scene. The IShare singleton is created lazily under the
 * class lock. init needs no setup, since each share creates and registers its own WeChat API
 * object.
 */
package com.lannoria.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.plugin.model.share.ZenShareInfo;
import com.lannoria.plugin.sdk.IShare;
import com.lannoria.plugin.sdk.ShareIcon;
import com.lannoria.zgsdk.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * The share SDK ThirdSdkShare reaches as "SHARE": a dialog of the share targets (ShareIcon) this
 * build can serve, WeChat friends and timeline; the chosen one gets the game's share through the
 * WeChat API, whose answer comes back to the game as event 121 from ZGWXEntryActivity.
 */
public class ThirdPartySdk implements IShare {
    /**
     * Parallel to LABELS: the same index names a target and its label, so both arrays must keep
     * the same length and order.
     */
    private static final ShareIcon[] TARGETS = {ShareIcon.SHARE_TO_WX_SESSION, ShareIcon.SHARE_TO_WX_TIME_LINE};
    private static final int[] LABELS = {R.string.cy_share_wx_session, R.string.cy_share_wx_timeline};
    private static ThirdPartySdk sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    /**
     * Nothing is set up here; the WeChat API is created and registered on each send instead.
     */
    @Override
    public void init(Context context, JSONObject config) {
    }

    @Override
    public void share(final Context activity, final ZenShareInfo shareInfo) {
        // The dialog and its views must be built on the main thread, so a call from another thread
        // is posted there.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Built on the given context, which therefore must be able to host a dialog, such
                // as an Activity.
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.cy_dialog_share);
                GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
                grid.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return TARGETS.length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return TARGETS[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses a recycled cell when one is given, otherwise inflates the item
                        // layout.
                        TextView item = (TextView) (convertView != null ? convertView
                                : View.inflate(activity, R.layout.cy_layout_share_item, null));
                        item.setText(LABELS[position]);
                        // Draws the target's icon above its label.
                        item.setCompoundDrawablesWithIntrinsicBounds(0, TARGETS[position].getImgResId(), 0, 0);
                        return item;
                    }
                });
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog closes before sending, so it is already gone when WeChat
                        // comes up.
                        dialog.dismiss();
                        // The timeline target posts to the timeline scene; any other target goes
                        // to a friend chat.
                        sendToWx(activity, shareInfo, TARGETS[position] == ShareIcon.SHARE_TO_WX_TIME_LINE
                                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                    }
                });
                dialog.show();
            }
        });
    }

    private static void sendToWx(Context context, ZenShareInfo info, int scene) {
        // A new API object is created and registered with the app id on every send.
        IWXAPI api = WXAPIFactory.createWXAPI(context, DevDefine.WX_APP_ID);
        api.registerApp(DevDefine.WX_APP_ID);
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ZenToast.showToast("未安装微信");
            return;
        }
        WXMediaMessage.IMediaObject content;
        // A non-empty URL is shared as a web page; otherwise the text itself is the content.
        if (!TextUtils.isEmpty(info.getUrl())) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = info.getUrl();
            content = page;
        } else {
            WXTextObject text = new WXTextObject();
            text.text = info.getText();
            content = text;
        }
        WXMediaMessage msg = new WXMediaMessage(content);
        msg.title = info.getTitle();
        // The text also serves as the description, for both web-page and text messages.
        msg.description = info.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp makes each request's transaction distinct.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
