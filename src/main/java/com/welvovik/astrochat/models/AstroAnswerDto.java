/*
 * Read-only answer from an astrologer, holding the answer text, the astrologer's name and image
 * URL, and the time as text.
 */
package com.welvovik.astrochat.models;

public class AstroAnswerDto {
    private String answer;
    private String astroName;
    private String astroImgUrl;
    private String time;

    public String getAnswer() {
        return answer;
    }

    public String getAstroName() {
        return astroName;
    }

    public String getAstroImgUrl() {
        return astroImgUrl;
    }

    public String getTime() {
        return time;
    }
}
