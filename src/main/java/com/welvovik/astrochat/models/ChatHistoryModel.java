/*
 * Wraps one list of ChatHistoryitemModel entries. The list is null until set and is returned
 * without copying.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.List;

public class ChatHistoryModel implements Serializable {
    private List<ChatHistoryitemModel> chatHistoryList;

    public List<ChatHistoryitemModel> getChatHistoryList() {
        return chatHistoryList;
    }

    public void setChatHistoryList(List<ChatHistoryitemModel> chatHistoryList) {
        this.chatHistoryList = chatHistoryList;
    }
}
