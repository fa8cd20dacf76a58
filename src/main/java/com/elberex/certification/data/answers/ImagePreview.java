package com.elberex.certification.data.answers;

import com.elberex.core.data.api.Image;

/**
 * The picture of a question (or of an image answer), opened full screen on tap.
 */
public class ImagePreview extends Item {

    private final Image image;

    public ImagePreview(Image image) {
        super(0);
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public boolean isCorrect() {
        return true;
    }
}
