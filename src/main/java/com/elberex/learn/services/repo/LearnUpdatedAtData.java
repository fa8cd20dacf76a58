/*
 * Mutable holder for the server's training and category update markers and for the id lists worked
 * out from them. Every list starts empty, so an instance made by LearnNetworkUpdatedAtMapper,
 * which fills only the two marker lists, still returns empty derived lists rather than null. The
 * setters keep the caller's list itself and the getters hand out that same list, so every holder
 * shares one list and sees changes to it.
 */
package com.elberex.learn.services.repo;

import com.elberex.learn.services.api.requests_data.response.TrainingUpdateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's change markers and, worked out from them, the ids to delete and to load again.
 */
public class LearnUpdatedAtData {

    private List<Integer> deletedAtTrainings = new ArrayList<>();
    private List<Integer> updatedAtTrainings = new ArrayList<>();
    private List<Integer> updateTimestampStatistic = new ArrayList<>();
    private List<Integer> deletedAtCategories = new ArrayList<>();
    private List<Integer> updatedAtCategories = new ArrayList<>();
    /**
     * LearnNetworkUpdatedAtMapper fills only this list and networkCategoriesUpdateAt; the five id
     * lists above keep their defaults there.
     */
    private List<TrainingUpdateResponse.TrainingUpdatedAt> networkTrainingsUpdatedAt = new ArrayList<>();
    private List<TrainingUpdateResponse.CategoryUpdatedAt> networkCategoriesUpdateAt = new ArrayList<>();

    public List<Integer> getDeletedAtTrainings() {
        return deletedAtTrainings;
    }

    /**
     * No copy is made, and passing null makes the getter return null instead of an empty list.
     */
    public void setDeletedAtTrainings(List<Integer> deletedAtTrainings) {
        this.deletedAtTrainings = deletedAtTrainings;
    }

    public List<Integer> getUpdatedAtTrainings() {
        return updatedAtTrainings;
    }

    public void setUpdatedAtTrainings(List<Integer> updatedAtTrainings) {
        this.updatedAtTrainings = updatedAtTrainings;
    }

    public List<Integer> getUpdateTimestampStatistic() {
        return updateTimestampStatistic;
    }

    public void setUpdateTimestampStatistic(List<Integer> updateTimestampStatistic) {
        this.updateTimestampStatistic = updateTimestampStatistic;
    }

    public List<Integer> getDeletedAtCategories() {
        return deletedAtCategories;
    }

    public void setDeletedAtCategories(List<Integer> deletedAtCategories) {
        this.deletedAtCategories = deletedAtCategories;
    }

    public List<Integer> getUpdatedAtCategories() {
        return updatedAtCategories;
    }

    public void setUpdatedAtCategories(List<Integer> updatedAtCategories) {
        this.updatedAtCategories = updatedAtCategories;
    }

    public List<TrainingUpdateResponse.TrainingUpdatedAt> getNetworkTrainingsUpdatedAt() {
        return networkTrainingsUpdatedAt;
    }

    public void setNetworkTrainingsUpdatedAt(List<TrainingUpdateResponse.TrainingUpdatedAt> networkTrainingsUpdatedAt) {
        this.networkTrainingsUpdatedAt = networkTrainingsUpdatedAt;
    }

    public List<TrainingUpdateResponse.CategoryUpdatedAt> getNetworkCategoriesUpdateAt() {
        return networkCategoriesUpdateAt;
    }

    public void setNetworkCategoriesUpdateAt(List<TrainingUpdateResponse.CategoryUpdatedAt> networkCategoriesUpdateAt) {
        this.networkCategoriesUpdateAt = networkCategoriesUpdateAt;
    }
}
