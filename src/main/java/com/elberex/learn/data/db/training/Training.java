/*
 * A database row for a training whose files, pictures, tags, test settings and videos are stored
 * serialized, plus a final test and a statistic that are not columns and stay null until their
 * setters run. Its main work is turning the stored files into download descriptions: shared
 * content, meaning non-empty documents and pictures with a size, joined with the video files of
 * one quality. getHdDownloadable and getSdDownloadable each build one quality and feed the size
 * getters, while getDownloadable gathers every quality that has files into one entry. Each call
 * rebuilds its lists, so nothing is cached.
 */
package com.elberex.learn.data.db.training;

import com.elberex.core.data.ApiFileDownloadable;
import com.elberex.core.data.api.ApiFile;
import com.elberex.core.data.api.Image;
import com.elberex.core.data.beans.downloadable.TrainingDownloadable;
import com.elberex.core.data.common.TestSettings;
import com.elberex.core.services.ListDownloadable;
import com.elberex.core.services.QualityDownloadable;
import com.elberex.downloadable.Downloadable;
import com.elberex.learn.data.db.tables.final_test.FinalTest;
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A training: its card, its files and the video files of each quality ("sd", "hd") that a download
 * takes. Its final test and statistic are joined in by LearnCompoundProvider. Times in seconds.
 */
@DatabaseTable
public class Training {

    /**
     * Column names kept public so queries can filter by category and by the new flag without
     * repeating the strings.
     */
    public static final String COLUMN_CATEGORY_ID = "categoryId";
    public static final String COLUMN_IS_NEW = "isNew";

    /**
     * Primary key, also passed as the id of every download description built below.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    private int categoryId;
    @DatabaseField
    private String name = "";
    @DatabaseField
    private String description;
    @DatabaseField
    private int order;
    @DatabaseField(columnName = COLUMN_IS_NEW)
    private boolean isNew;
    @DatabaseField
    private boolean isRequired;
    @DatabaseField
    private long updatedAt;
    @DatabaseField
    private long duration;
    /**
     * Defaults to an empty list; getTags returns this list itself, so changes to it change the
     * training.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> tags = new ArrayList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Image image;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Image imageWide;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ApiFile pdf;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ApiFile html;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ApiFile scorm;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private TestSettings testSettings;
    @DatabaseField
    private boolean hasFinalTestAndQuestions;
    /**
     * Video files per quality key; only the keys hd and sd are read, and a missing key means no
     * video for that quality.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String, ArrayList<ApiFile>> videos = new HashMap<>();

    /**
     * Not a database field, so it is never loaded or saved with the row.
     */
    private FinalTest finalTest;
    private TrainingStatistic trainingStatistic;

    /**
     * No-argument constructor that ORMLite uses to create rows when reading.
     */
    public Training() {
    }

    public Training(int id, int categoryId, String name, String description, int order, boolean isNew, boolean isRequired,
                    long updatedAt, long duration, List<String> tags, Image image, Image imageWide, ApiFile pdf, ApiFile html,
                    ApiFile scorm, TestSettings testSettings, boolean hasFinalTestAndQuestions, HashMap<String, ArrayList<ApiFile>> videos) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.description = description;
        this.order = order;
        this.isNew = isNew;
        this.isRequired = isRequired;
        this.updatedAt = updatedAt;
        this.duration = duration;
        // Tags are copied, so later changes to the caller's list do not reach the training; a null
        // list throws NullPointerException here.
        this.tags = new ArrayList<>(tags);
        this.image = image;
        this.imageWide = imageWide;
        this.pdf = pdf;
        this.html = html;
        this.scorm = scorm;
        this.testSettings = testSettings;
        this.hasFinalTestAndQuestions = hasFinalTestAndQuestions;
        // The video map is kept by reference, unlike tags, so later changes to the caller's map
        // show up here.
        this.videos = videos;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getDuration() {
        return duration;
    }

    public List<String> getTags() {
        return tags;
    }

    public Image getImage() {
        return image;
    }

    public Image getImageWide() {
        return imageWide;
    }

    public ApiFile getPdf() {
        return pdf;
    }

    public ApiFile getHtml() {
        return html;
    }

    public ApiFile getScorm() {
        return scorm;
    }

    public TestSettings getTestSettings() {
        return testSettings;
    }

    public boolean isHasFinalTestAndQuestions() {
        return hasFinalTestAndQuestions;
    }

    public FinalTest getFinalTest() {
        return finalTest;
    }

    public void setFinalTest(FinalTest finalTest) {
        this.finalTest = finalTest;
    }

    public TrainingStatistic getTrainingStatistic() {
        return trainingStatistic;
    }

    public void setTrainingStatistic(TrainingStatistic trainingStatistic) {
        this.trainingStatistic = trainingStatistic;
    }

    /**
     * The files every download of the training takes: its documents and pictures.
     */
    private List<Downloadable> getSharedContent() {
        List<Downloadable> content = new ArrayList<>();
        // Documents come first in the fixed order pdf, html, scorm, then image and imageWide; each
        // is added only when present.
        for (ApiFile file : new ApiFile[]{pdf, html, scorm}) {
            if (!ApiFile.isEmpty(file)) content.add(new ApiFileDownloadable(file));
        }
        for (Image picture : new Image[]{image, imageWide}) {
            // The null check comes first; a picture without any size is skipped.
            if (picture != null && picture.hasAnySize()) content.add(picture);
        }
        return content;
    }

    private List<Downloadable> getVideoContent(String quality) {
        List<Downloadable> content = new ArrayList<>();
        // A quality absent from the map gives an empty list, never null.
        List<ApiFile> files = videos.get(quality);
        if (files != null) {
            for (ApiFile file : files) content.add(new ApiFileDownloadable(file));
        }
        return content;
    }

    private TrainingDownloadable getDownloadable(boolean hd) {
        List<Downloadable> video = getVideoContent(hd ? "hd" : "sd");
        // The videos count in the training's size, unlike a plain list.
        Downloadable videoContent = video.isEmpty() ? null : new ListDownloadable(video) {
            @Override
            public boolean neededForSizeCalculation() {
                return true;
            }
        };
        // Shared content is rebuilt for each call; videoContent is null when the chosen quality
        // has no files.
        return new TrainingDownloadable(id, hd, getSharedContent(), videoContent);
    }

    public TrainingDownloadable getHdDownloadable() {
        return getDownloadable(true);
    }

    public TrainingDownloadable getSdDownloadable() {
        return getDownloadable(false);
    }

    /**
     * The training with one content per quality that it has, for the downloads list.
     */
    public QualityDownloadable getDownloadable() {
        // Shared content is added once, and each quality then adds its own video list on top.
        QualityDownloadable downloadable = new QualityDownloadable("trainings", id, getSharedContent());
        for (String quality : new String[]{"sd", "hd"}) {
            List<Downloadable> video = getVideoContent(quality);
            // A quality without files is left out, so a training with only sd videos gets a single
            // sd entry.
            if (!video.isEmpty()) downloadable.setQualityContent(quality, video);
        }
        return downloadable;
    }

    /**
     * Builds the whole hd download description just to measure it; getFullSize therefore builds
     * both qualities on each call.
     */
    public long getHdSize() {
        return getHdDownloadable().getSize();
    }

    public long getSdSize() {
        return getSdDownloadable().getSize();
    }

    public FullSize getFullSize() {
        return new FullSize(getHdSize(), getSdSize());
    }

    /**
     * Bytes a download takes in each quality.
     */
    public static class FullSize {
        /**
         * Boxed values; getFullSize fills both from primitive sizes, so neither is null there.
         */
        public final Long hd;
        public final Long sd;

        FullSize(Long hd, Long sd) {
            this.hd = hd;
            this.sd = sd;
        }
    }
}
