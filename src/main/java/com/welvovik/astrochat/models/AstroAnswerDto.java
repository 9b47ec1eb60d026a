package com.welvovik.astrochat.models;

public class AstroAnswerDto {
    private String answer;
    private String astroName;
    private String astroImgUrl;
    private String time;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getAstroImgUrl() {
        return astroImgUrl;
    }

    public void setAstroImgUrl(String astroImgUrl) {
        this.astroImgUrl = astroImgUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
