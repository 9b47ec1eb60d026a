/*
 * Wraps the list of QuestionDetailDto questions; null when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class QAAndPostModel {
    private List<QuestionDetailDto> questionList;

    public List<QuestionDetailDto> getQuestionList() {
        return questionList;
    }
}
