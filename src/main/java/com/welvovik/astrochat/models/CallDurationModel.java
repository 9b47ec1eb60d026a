/*
 * Wraps a status string and a list of CallDurationAstroModel entries. Both stay null until set,
 * and the getter hands back the stored ArrayList itself.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CallDurationModel  implements Serializable {
    /**
     * Kept as free text; no values are checked here.
     */
    private String status;
    private ArrayList<CallDurationAstroModel> astroList;


    public ArrayList<CallDurationAstroModel> getAstroList() {
        return astroList;
    }

    public void setAstroList(ArrayList<CallDurationAstroModel> astroList) {
        this.astroList = astroList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
