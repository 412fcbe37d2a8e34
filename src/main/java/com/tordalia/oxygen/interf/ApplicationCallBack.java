/*
 * Holds one lazily created shared instance that carries the current CarInfo and a list of
 * DefaultCarInterf listeners. getInstance creates it on the first call and returns the same object
 * afterwards.
 */
package com.tordalia.oxygen.interf;

import com.tordalia.oxygen.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationCallBack {

    private static ApplicationCallBack callBack;

    public static ApplicationCallBack getInstance() {
        if (callBack == null) {
            callBack = new ApplicationCallBack();
        }
        return callBack;
    }

    public CarInfo mCarInfo;

    public List<DefaultCarInterf> mListeners = new ArrayList<DefaultCarInterf>();

    private ApplicationCallBack() {
    }

    /**
     * Appends while holding the list's own lock, so readers that also lock mListeners never see a
     * half-finished add.
     */
    public void addCallBack(DefaultCarInterf carInterf) {
        synchronized (mListeners) {
            mListeners.add(carInterf);
        }
    }
}
