package com.welvovik.astrochat.models;

import java.util.List;

public class QuestionDetailDto {
    private int questionId;
    private String question;
    private String userName;
    private String userImgUrl;
    private String time;
    private List<AstroAnswerDto> astroList;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<AstroAnswerDto> getAstroList() {
        return astroList;
    }

    public void setAstroList(List<AstroAnswerDto> astroList) {
        this.astroList = astroList;
    }
}
