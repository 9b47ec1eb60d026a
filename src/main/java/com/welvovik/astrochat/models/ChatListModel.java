/*
 * Adds a chat list to whatever ResponseBase carries. Gson maps it under the key "chat", and
 * getChat returns the stored list.
 */
package com.welvovik.astrochat.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListModel extends ResponseBase implements Serializable{
    @SerializedName("chat")
    private List<ChatItemModel> chat;


    public List<ChatItemModel> getChat() {
        return chat;
    }

    public void setChat(List<ChatItemModel> chat) {
        this.chat = chat;
    }
}
