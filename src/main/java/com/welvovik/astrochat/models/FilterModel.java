/*
 * Holds the filter choices from one response: a success flag and four option lists (language,
 * sort, yearsOfExperience, popularity), all of ExpertiseModel. Sharing one element type lets one
 * option view show any of them. Each list is null until set and is returned without copying.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class FilterModel {
    private boolean success;
    private List<ExpertiseModel>language;
    private List<ExpertiseModel>sort;
    private List<ExpertiseModel>yearsOfExperience;
    private List<ExpertiseModel>popularity;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ExpertiseModel> getLanguage() {
        return language;
    }

    public void setLanguage(List<ExpertiseModel> language) {
        this.language = language;
    }

    public List<ExpertiseModel> getSort() {
        return sort;
    }

    public void setSort(List<ExpertiseModel> sort) {
        this.sort = sort;
    }

    public List<ExpertiseModel> getYearsOfExperience() {
        return yearsOfExperience;
    }

    public void setYearsOfExperience(List<ExpertiseModel> yearsOfExperience) {
        this.yearsOfExperience = yearsOfExperience;
    }

    public List<ExpertiseModel> getPopularity() {
        return popularity;
    }

    public void setPopularity(List<ExpertiseModel> popularity) {
        this.popularity = popularity;
    }
}
