/*
 * Holds one question with its int id, its text, the asking user's name and image link, the time as
 * text, and the list of AstroAnswerDto answers.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class QuestionDetailDto {
    private int questionId;
    private String question;
    private String userName;
    private String userImgUrl;
    private String time;
    /**
     * Returned as the same list object, and null rather than empty when not filled.
     */
    private List<AstroAnswerDto> astroList;

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getTime() {
        return time;
    }

    public List<AstroAnswerDto> getAstroList() {
        return astroList;
    }
}
