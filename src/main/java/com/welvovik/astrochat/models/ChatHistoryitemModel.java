package com.welvovik.astrochat.models;

import java.io.Serializable;

/**
 * One chat history entry. No caller reads any of its members yet.
 */
public class ChatHistoryitemModel implements Serializable {
}
