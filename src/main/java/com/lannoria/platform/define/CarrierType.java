/*
 * Maps the numeric carrier code reported by the device to one of three carriers, with UNKOWN as
 * the fallback. A fixed table is filled when the class loads, and a CarrierInfo can extend it at
 * runtime through comma-separated code lists that add or overwrite entries.
 */
package com.lannoria.platform.define;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.model.init.CarrierInfo;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BaseUtils;

public enum CarrierType {
    MOBILE, // 移动
    UNICOM, // 联通
    TELECOM,// 电信
    UNKOWN; // 未识别的运营商
    static SparseArray<CarrierType> carrierArray = new SparseArray<CarrierType>();

    static {
        carrierArray.put(46000, MOBILE);
        carrierArray.put(46002, MOBILE);
        carrierArray.put(46007, MOBILE);
        carrierArray.put(46001, UNICOM);
        carrierArray.put(46006, UNICOM);
        carrierArray.put(46003, TELECOM);
        carrierArray.put(46005, TELECOM);
        carrierArray.put(46011, TELECOM);
    }

    public static CarrierType getType(Context context) {
        // A code that is missing from the table gives UNKOWN.
        return carrierArray.get(BaseUtils.parseInt(AndroidUtils.getCarrier(context)), CarrierType.UNKOWN);
    }

    public static void updateCarrier(CarrierInfo carrierInfo) {
        if (null != carrierInfo) {
            updateCarrier(CarrierType.MOBILE, carrierInfo.getMobile());
            updateCarrier(CarrierType.UNICOM, carrierInfo.getUnicom());
            updateCarrier(CarrierType.TELECOM, carrierInfo.getTelecom());
        }
    }

    private static void updateCarrier(CarrierType carrierType, String carrierCode) {
        if (!TextUtils.isEmpty(carrierCode)) {
            String[] carrier = carrierCode.split(",");
            for (int i = 0; i < carrier.length; i++) {
                int index = BaseUtils.parseInt(carrier[i]);
                // Codes that parse to 0 are skipped; any other code is stored and replaces an
                // existing mapping for the same number.
                if (index != 0)
                    carrierArray.put(index, carrierType);
            }
        }
    }
}
