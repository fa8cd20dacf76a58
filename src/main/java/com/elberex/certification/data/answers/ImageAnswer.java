/*
 * An image answer whose picture is wrapped in an ImagePreview for display. It counts as right when
 * its selection matches its correct flag.
 */
package com.elberex.certification.data.answers;

import com.elberex.core.data.api.Image;

public class ImageAnswer extends ToggleAnswer {

    private final ImagePreview imagePreview;
    private final boolean correct;

    public ImageAnswer(int id, Image image, boolean correct) {
        super(id);
        this.imagePreview = new ImagePreview(image);
        this.correct = correct;
    }

    public ImagePreview getImagePreview() {
        return imagePreview;
    }

    public boolean isCorrectAnswer() {
        return correct;
    }

    @Override
    public boolean isCorrect() {
        // Example: correct false and not selected gives true; correct true and not selected gives
        // false.
        return isSelected() == correct;
    }
}
