/*
 * Holds one chat list row: a numeric id, a name, an image reference, the message text and its time
 * as a string. The class has getters only, so its values cannot be changed through it.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class ChatItemModel implements Serializable {
    private int id;
    private String name;
    private String image;
    private String message;
    private String time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
