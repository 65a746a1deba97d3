/*
 * For each answer, a DKPlatform subclass is put into the static sInstance field, and its init
 * passes that answer straight to the callback. ThirdPartySdk.init then runs with a listener that
 * records code and data. Two answers are tried: a parsable one with function_code 5002 and an
 * unparsable one. Both must give SDK_INIT_ILLEGAL_ARGUMENT, with the raw answer as the data.
 */
package com.lannoria.dksingle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

/** DK_SINGLE's init answers its caller whatever the Duoku platform answers. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySdkTest {
    @Test
    public void anInitThePlatformDoesNotFinishIsReportedFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<String>();
        for (final String answer : new String[] {"{\"function_code\":5002}", "{bad"}) {
            Host.setField(DKPlatform.class, "sInstance", new DKPlatform() {
                @Override
                public void init(Activity a, boolean landscape, DKPlatformSettings.SdkMode mode,
                                 Object arg3, Object arg4, Object arg5, IDKSDKCallBack callback) {
                    callback.onResponse(answer);
                }
            });
            new ThirdPartySdk("DK_SINGLE").init(activity, (code, data) -> got.add(code + " " + data), new JSONObject());
        }
        assertEquals("[SDK_INIT_ILLEGAL_ARGUMENT {\"function_code\":5002}, SDK_INIT_ILLEGAL_ARGUMENT {bad]", got.toString());
    }
}
