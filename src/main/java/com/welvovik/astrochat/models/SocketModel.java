/*
 * Wraps the presencedata list of StatusModel entries; null when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class SocketModel {
    private List<StatusModel> presencedata;

    public List<StatusModel> getPresencedata() {
        return presencedata;
    }
}
