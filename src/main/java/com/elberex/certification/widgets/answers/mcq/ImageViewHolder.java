/*
 * Binds one image answer of a multiple-choice question: it shows the preview image, a select
 * control and a zoom button, and reports taps to the SelectionListener. As the image-loading
 * listener, it hides the select controls and the zoom button when a load starts and shows them
 * again only on success, so they stay hidden after a failed load. update copies the holder's
 * selection onto the ImageAnswer and sets the selected, enabled and activated states according to
 * the show-answers mode.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.core.view.ElberexImageComponentView;
import com.elberex.core.view.ElberexImageProgressComponentView;

public class ImageViewHolder extends AnswersViewHolder<Item> implements ElberexImageComponentView.GlideListener {

    private final ElberexImageProgressComponentView image;
    private final View select;
    private final View selectImage;
    private final View zoomButton;

    private boolean isQuestionCorrect;

    public ImageViewHolder(@NonNull View itemView, @NonNull SelectionListener<Item> listener, boolean isQuestionCorrect) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        zoomButton = itemView.findViewById(R.id.btn_lupa);
        selectImage = itemView.findViewById(R.id.select_image);
        select = itemView.findViewById(R.id.select);
        this.isQuestionCorrect = isQuestionCorrect;
        image.addListener(this);
        image.setOnClickListener(v -> {
            // Tapping the image reports its preview and whether it has already loaded; if it has
            // not, the same tap starts loading it again.
            if (getActualItem() instanceof ImageAnswer) {
                ImagePreview imagePreview = ((ImageAnswer) getActualItem()).getImagePreview();
                listener.onSelect(imagePreview, getAdapterPosition(), image.isImageLoaded());
                if (!image.isImageLoaded())
                    image.setImage(imagePreview.getImage());
            }
        });
        select.setOnClickListener(v -> {
            // Reports the opposite of the current selection as the requested new state; the
            // holder's own state is not changed here.
            listener.onSelect(getActualItem(), getAdapterPosition(), !isSelected());

        });

    }

    @Override
    public void update(Item actualItem) {
        // Items that are not an ImageAnswer are left unbound.
        if (actualItem instanceof ImageAnswer) {
            ImageAnswer imageAnswer = (ImageAnswer) actualItem;
            imageAnswer.setSelected(isSelected());
            image.setImage(imageAnswer.getImagePreview().getImage());
            image.setSelected(isSelected());
            select.setSelected(imageAnswer.isSelected());
            select.setEnabled(!isShowAnswers());
            // Unselected answers are dimmed to 0.6 alpha.
            selectImage.setAlpha(isSelected() ? 1 : 0.6f);
            selectImage.setSelected(isSelected());
            if (isShowAnswers()) {
                // Setting 3 marks only a selected correct answer, and only when the whole question
                // was answered correctly; any other setting marks every correct answer.
                if (getShowAnswerSetting() != 3)
                    select.setActivated(isShowAnswers() && imageAnswer.isCorrectAnswer());
                else {
                    select.setSelected(imageAnswer.isSelected());
                    select.setActivated(isQuestionCorrect && imageAnswer.isSelected() && imageAnswer.isCorrectAnswer());
                }
            }
            else {
                // Cleared outside show-answers mode so a reused view does not keep an earlier
                // mark.
                select.setActivated(false);
            }
        }
    }

    @Override
    public void onStart() {
        select.setVisibility(View.GONE);
        selectImage.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Drawable drawable) {
        select.setVisibility(View.VISIBLE);
        selectImage.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onError(Drawable drawable) {

    }
}
