/*
 * Adapts a QuestionImage to Downloadable without a url of its own. The id and the files to fetch
 * come from the image, and the size is summed here from every rendition.
 */
package com.elberex.core.data.api;

import com.elberex.core.data.common.QuestionImage;
import com.elberex.downloadable.Downloadable;

import java.util.List;

/**
 * The renditions of an answer's picture, counted in the size of a test's download.
 */
public class ImageAnswerDownloadable implements Downloadable {

    private final QuestionImage image;

    public ImageAnswerDownloadable(QuestionImage image) {
        this.image = image;
    }

    @Override
    public int getId() {
        return image.getId();
    }

    @Override
    public String getType() {
        return "image_answer";
    }

    @Override
    public long getSize() {
        long size = 0;
        // Null renditions add nothing: small 10 KB and origin 200 KB, with the rest null, gives
        // 210 KB.
        for (ApiFile file : new ApiFile[]{image.getSmall(), image.getMedium(), image.getLarge(), image.getXlarge(), image.getOrigin()}) {
            if (file != null) {
                size += file.size;
            }
        }
        return size;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        return image.getInnerContent();
    }
}
