/*
 * Checks CarrierType's code table through the SIM operator that Robolectric reports. carrierOf
 * sets the shadow TelephonyManager's operator and asks CarrierType.getType. update hands a
 * CarrierInfo parsed by Gson to updateCarrier. The table outlives a single test, so any test that
 * moves a code must move it back.
 */
package com.lannoria.platform.define;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.lannoria.platform.model.init.CarrierInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarrierTypeTest {

    private static CarrierType carrierOf(String simOperator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        return CarrierType.getType(app);
    }

    private static void update(String json) {
        CarrierType.updateCarrier(new Gson().fromJson(json, CarrierInfo.class));
    }

    @Test
    public void updateCarrierMovesACode() {
        assertEquals(CarrierType.MOBILE, carrierOf("46007"));
        update("{\"unicom\":\"46007\"}");
        try {
            assertEquals(CarrierType.UNICOM, carrierOf("46007"));
        } finally {
            // Setting 46007 back to MOBILE in finally keeps the table as the other tests expect
            // it, even when the assertion above fails.
            update("{\"mobile\":\"46007\"}");
        }
    }

    @Test
    public void unknownCodesAndEmptyEntriesLeaveTheTable() {
        assertEquals(CarrierType.UNKOWN, carrierOf("46099"));
        assertEquals(CarrierType.UNKOWN, carrierOf(""));
        // None of these inputs changes the lookups asserted below: a null CarrierInfo, a telecom
        // entry made only of commas and x, or an empty mobile entry. After them 46000 is still
        // MOBILE and an empty operator is still UNKOWN.
        CarrierType.updateCarrier(null);
        update("{\"telecom\":\",x,\",\"mobile\":\"\"}");
        assertEquals(CarrierType.MOBILE, carrierOf("46000"));
        assertEquals(CarrierType.UNKOWN, carrierOf(""));
    }
}
