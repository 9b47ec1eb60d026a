package com.welvovik.astrochat.models;

import java.util.List;

public class SocketModel {
    private List<StatusModel> presencedata;

    public List<StatusModel> getPresencedata() {
        return presencedata;
    }

    public void setPresencedata(List<StatusModel> presencedata) {
        this.presencedata = presencedata;
    }
}
