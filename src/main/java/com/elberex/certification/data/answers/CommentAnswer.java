package com.elberex.certification.data.answers;

/**
 * The text answer of an open question, with the reviewer's comment when it was checked.
 */
public class CommentAnswer extends ToggleAnswer {

    private final String title;
    private final String hint;
    private final boolean expanded;
    private final String adminComment;
    private String userAnswer = "";

    public CommentAnswer(int id, String title, String hint, boolean expanded) {
        super(id);
        this.title = title;
        this.hint = hint;
        this.expanded = expanded;
        this.adminComment = "";
    }

    public CommentAnswer(int id, String title, String hint, String adminComment) {
        super(id);
        this.title = title;
        this.hint = hint;
        this.expanded = false;
        this.adminComment = adminComment == null ? "" : adminComment;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getAdminComment() {
        return adminComment;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer == null ? "" : userAnswer;
    }

    public String getUserAnswerTrimmed() {
        return userAnswer.trim();
    }

    /**
     * An open answer has no right or wrong; it counts once something is written.
     */
    @Override
    public boolean isCorrect() {
        return !getUserAnswerTrimmed().isEmpty();
    }
}
