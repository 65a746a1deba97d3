/*
 * Gson parses only payList. The two transient fields are views derived by the build methods, which
 * must run after parsing and again whenever payList is replaced.
 */
package com.lannoria.platform.model.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline (carrier) pay channels the server groups for this app, e.g. MM and 快钱. ZGApp builds the
 * recommended list and the name array once the group is set.
 */
public class OfflinePayGroup {
    private List<Item> payList;
    private transient List<Item> recomList;
    private transient String[] payListArray;

    public void buildRecomList() {
        recomList = new ArrayList<Item>();
        // A null payList gives an empty list, so recomList is never null after this call.
        if (payList != null) {
            for (Item item : payList) {
                if (item.recommend == 1) {
                    recomList.add(item);
                }
            }
        }
    }

    public void buildPayListArray() {
        // Names keep the order of payList, and a null list gives a zero-length array.
        int size = payList == null ? 0 : payList.size();
        payListArray = new String[size];
        for (int i = 0; i < size; i++) {
            payListArray[i] = payList.get(i).payName;
        }
    }

    public static class Item {
        private int payType;
        private String payName;
        private int recommend;
    }
}
