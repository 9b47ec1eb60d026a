/*
 * Groups the dasha periods of one dasha system into two DashaDetail lists, one for the running
 * periods and one for the major periods. KundaliData holds three instances of this type.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;
import java.util.List;

public class MainDashaDao implements Serializable {
    /**
     * A list rather than a single item, so it can hold more than one running period at once.
     */
    private List<DashaDetail> currentDasha;
    private List<DashaDetail> majorDashaList;

    public List<DashaDetail> getCurrentDasha() {
        return currentDasha;
    }

    public void setCurrentDasha(List<DashaDetail> currentDasha) {
        this.currentDasha = currentDasha;
    }

    public List<DashaDetail> getMajorDashaList() {
        return majorDashaList;
    }

    public void setMajorDashaList(List<DashaDetail> majorDashaList) {
        this.majorDashaList = majorDashaList;
    }
}
