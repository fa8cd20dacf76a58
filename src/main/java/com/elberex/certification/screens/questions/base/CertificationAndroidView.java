/*
 * Binds the question pager, toolbar and status line, plus the arrows, progress strip and
 * full-screen picture where the layout has them. It sends user actions to the presenter when that
 * presenter is a CertificationPresenter. Back, right-arrow and image-close clicks, picture taps,
 * answer changes and page changes all go there; with any other presenter, back, arrows and close
 * fall back to plain navigation. bindView must run before setData. setData fills the adapter,
 * resets the answered flags and builds one progress segment per question. Both pager swipes and
 * showQuestion pass through onPageChanged, which refreshes the arrows and the progress strip.
 */
package com.elberex.certification.screens.questions.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elberex.certification.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.CertificationView;
import com.elberex.certification.widgets.StatusView;
import com.elberex.certification.widgets.ToolbarView;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.pager.QuestionAdapter;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.Image;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.view.image.ImageHelper;
import com.elberex.core.view.image.ImageOptions;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;

/**
 * Base view of the question screens: the question pager (id certification), the toolbar (toolbar),
 * the status line (status) and, where the layout has them, the progress strip (progress_status),
 * the arrows (left, right) and the full-screen picture (image_layout, image_full, image_close).
 */
public abstract class CertificationAndroidView<P extends Presenter> extends AndroidView<P>
        implements View.OnClickListener, SelectionListener<Item> {

    private final ImageHelper imageHelper;
    private CertificationView certificationView;
    private ToolbarView toolbar;
    private StatusView status;
    private LinearLayout progressStatus;
    private View left;
    private View right;
    private View imageLayout;
    private QuestionAdapter adapter;
    /**
     * -1 means no page has been announced yet. The check posted in setData and getCurrentPosition
     * both rely on this.
     */
    private int currentPosition = -1;
    /**
     * Holds one flag per question, sized in setData. It stays empty until then, so
     * onQuestionSelected ignores every position.
     */
    private boolean[] answered = new boolean[0];
    /**
     * The last all-answered value sent to the presenter, kept so that onAllQuestionsAnswered fires
     * only when the value changes.
     */
    private boolean allAnswered;
    private boolean swipeEnabled = true;

    public CertificationAndroidView(ImageHelper imageHelper) {
        this.imageHelper = imageHelper;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certification;
    }

    @Override
    protected void bindView(View view) {
        certificationView = view.findViewById(R.id.certification);
        toolbar = view.findViewById(R.id.toolbar);
        status = view.findViewById(R.id.status);
        progressStatus = view.findViewById(R.id.progress_status);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        imageLayout = view.findViewById(R.id.image_layout);
        // The adapter is created here, so setData, showQuestion and the other adapter calls need
        // bindView to have run first.
        adapter = new QuestionAdapter(view.getContext());
        certificationView.setAdapter(adapter);
        adapter.setAnswersListener(this);
        adapter.setQuestionListener(this::onQuestionSelected);
        certificationView.setPageChangeListener(this::onPageChanged);
        // The toolbar, arrows, close button and progress strip may be missing from a layout, so
        // each one is null-checked before use.
        if (toolbar != null) toolbar.setOnBackClickListener(v -> onBackClick());
        if (left != null) left.setOnClickListener(this);
        if (right != null) right.setOnClickListener(this);
        View imageClose = view.findViewById(R.id.image_close);
        if (imageClose != null) imageClose.setOnClickListener(this);
        // The strip stays hidden unless a subclass overrides isProgressStatusVisible to return
        // true.
        if (progressStatus != null) progressStatus.setVisibility(isProgressStatusVisible() ? View.VISIBLE : View.GONE);
    }

    private CertificationPresenter certificationPresenter() {
        // Returns null when the presenter is of another type. Callers then take their fallback
        // branch.
        return getPresenter() instanceof CertificationPresenter ? (CertificationPresenter) getPresenter() : null;
    }

    private void onBackClick() {
        // The keyboard is hidden before the presenter can interrupt the test or leave the screen.
        hideKeyboard();
        if (certificationPresenter() != null) certificationPresenter().onBackClick();
        else getPresenter().back();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            showQuestion(currentPosition - 1);
        } else if (id == R.id.right) {
            // A CertificationPresenter decides what "right" does. Its base version simply shows
            // the next question.
            if (certificationPresenter() != null) certificationPresenter().onRightClick(currentPosition);
            else showQuestion(currentPosition + 1);
        } else if (id == R.id.image_close) {
            if (certificationPresenter() != null) certificationPresenter().onImageCloseClick();
            else hideImage();
        }
    }

    @Override
    public void onSelect(Item item, int position, boolean selected) {
        // Only taps on a question picture reach the presenter, and the selected flag is passed on
        // as its loaded argument.
        if (item instanceof ImagePreview && certificationPresenter() != null) {
            certificationPresenter().onImageClick(((ImagePreview) item).getImage(), selected);
        }
    }

    private void onQuestionSelected(Question<?> question, int position, boolean hasSelected) {
        // Positions out of range are ignored, including every position before setData has run.
        if (position < 0 || position >= answered.length) return;
        answered[position] = hasSelected;
        boolean all = true;
        // Combines all flags with AND. For example, flags [true, false, true] give false.
        for (boolean a : answered) all &= a;
        CertificationPresenter presenter = certificationPresenter();
        // The flags are updated even when no CertificationPresenter listens.
        if (presenter == null) return;
        presenter.onQuestionAnswered(question, position, hasSelected, all);
        // Fires only on a change. The first time every flag is true it reports true; later answers
        // keep it true and call nothing; clearing one answer reports false.
        if (all != allAnswered) {
            allAnswered = all;
            presenter.onAllQuestionsAnswered(all);
        }
    }

    private void onPageChanged(int position) {
        // A repeated report of the current page is dropped, so each change is handled once even
        // when showQuestion and the pager both announce it.
        if (position == currentPosition || position < 0 || position >= adapter.getItemCount()) return;
        currentPosition = position;
        updateArrows();
        refreshProgressStatus();
        if (certificationPresenter() != null) certificationPresenter().onPageChanged(adapter.getItems().get(position), position);
    }

    /**
     * Must be called after bindView, because the adapter and the pager are created there.
     */
    public void setData(List<? extends Question> questions) {
        adapter.setItems(questions);
        answered = new boolean[questions.size()];
        allAnswered = false;
        // Resetting currentPosition to -1 lets the posted check below announce page 0 again for
        // the new list.
        currentPosition = -1;
        if (progressStatus != null) {
            progressStatus.removeAllViews();
            for (int i = 0; i < questions.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Every segment has width 0 and weight 1, so segments share the strip equally,
                // with a 2-pixel gap after each.
                params.setMarginEnd(2);
                progressStatus.addView(new View(getContext()), params);
            }
        }
        // The pager reports only later page changes, so the first page is announced here.
        certificationView.post(() -> {
            // Skipped if a page change has already arrived before this runs.
            if (currentPosition < 0) onPageChanged(0);
        });
    }

    public QuestionAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        // Reports 0 instead of -1 before the first page is announced.
        return Math.max(currentPosition, 0);
    }

    public void showQuestion(int position) {
        // Out-of-range positions are ignored, so "left" on the first page and "right" on the last
        // do nothing.
        if (position < 0 || position >= adapter.getItemCount()) return;
        certificationView.setPage(position, false);
        onPageChanged(position);
    }

    public void updateArrows() {
        // INVISIBLE keeps the arrows' space in the layout. Example: with 5 questions, page 0 hides
        // the left arrow and page 4 hides the right one.
        if (left != null) left.setVisibility(currentPosition > 0 ? View.VISIBLE : View.INVISIBLE);
        if (right != null) right.setVisibility(currentPosition < adapter.getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isProgressStatusVisible() {
        return false;
    }

    public void updateProgressStatus(int position, int status) {
        // Positions beyond the segments built in setData are ignored.
        if (progressStatus == null || position >= progressStatus.getChildCount()) return;
        int color;
        // The codes follow the presenter's statuses: -1 correct, -2 wrong, -4 answered without a
        // verdict. Any other value, including 0, shows the disabled color.
        switch (status) {
            case -1: color = R.color.correct; break;
            case -2: color = R.color.wrong; break;
            case -4: color = R.color.appointed; break;
            default: color = R.color.disabled;
        }
        View segment = progressStatus.getChildAt(position);
        segment.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        // The current page's segment is drawn fully opaque and the others at half alpha.
        segment.setAlpha(position == currentPosition ? 1f : 0.5f);
    }

    private void refreshProgressStatus() {
        if (progressStatus == null) return;
        for (int i = 0; i < progressStatus.getChildCount(); i++) {
            // Without a CertificationPresenter, every segment shows status 0.
            int s = certificationPresenter() != null ? certificationPresenter().getStatusForItemOnPosition(i) : 0;
            updateProgressStatus(i, s);
        }
    }

    public void setAnswersEnabled(boolean enabled) {
        adapter.setAnswersEnabled(enabled);
    }

    public void showAnswers(boolean show) {
        adapter.showAnswers(show);
    }

    public void showAnswer(int position, boolean show) {
        adapter.showAnswer(position, show);
        // Showing an answer can change a position's status, so the strip is redrawn.
        refreshProgressStatus();
    }

    public void setShowAnswersSetting(int setting) {
        adapter.setShowAnswersSetting(setting);
    }

    public void setShowRecommendationSetting(boolean show) {
        adapter.setShowRecommendationSetting(show);
    }

    public void setStatusText(String text) {
        // A null text is shown as empty.
        if (status != null) status.setTextCustom(text == null ? "" : text);
    }

    public void showNoAnswer() {
        if (status != null) status.setTextCustom(R.string.certification_no_answer_text);
    }

    public void showAnsweredStatus(boolean correct) {
        if (status != null) status.setStatus(correct);
        refreshProgressStatus();
    }

    public void showLogo() {
        if (toolbar == null) return;
        // The logo URL comes from the app's ConfigurationManager. The toolbar's logo view is shown
        // even when there is no URL to load.
        String logo = BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class).getLogoUrl();
        if (logo != null) imageHelper.displayImage(toolbar.getLogoView(), new Image(logo), new ImageOptions(Image.Size.ORIGIN));
        toolbar.showLogo();
    }

    public void hideLogo() {
        if (toolbar != null) toolbar.hideLogo();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (toolbar != null) toolbar.setTitle(title);
    }

    public void setTitleRed(boolean red) {
        if (toolbar != null) toolbar.setTitleRed(red);
    }

    public void setToolbarIconResource(int resource) {
        if (toolbar != null) toolbar.setIconDrawable(resource);
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        // The stored flag and the pager's scrolling are changed together, so getSwipeEnabled
        // matches what the pager allows.
        certificationView.setScrollEnabled(swipeEnabled);
    }

    public void showImage(Image image) {
        if (imageLayout == null) return;
        hideKeyboard();
        // The full-size view is looked up in the root on each call. The keyboard was hidden first
        // so it does not cover the picture.
        imageHelper.displayImage((ImageView) getRoot().findViewById(R.id.image_full), image, new ImageOptions(Image.Size.ORIGIN));
        imageLayout.setVisibility(View.VISIBLE);
    }

    public void hideImage() {
        if (imageLayout != null) imageLayout.setVisibility(View.GONE);
    }
}
