/*
 * ORMLite row for a user's program rating and comment. It has a no-argument constructor for the
 * ORM and a program-id constructor that sets the key. The rest are plain getters and setters over
 * the stored fields.
 */
package com.elberex.learningprograms.data.db.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A rating the user gave a program, kept until the server accepts it; one per program, so its id is the program id.
 */
@DatabaseTable
public class ProgramReview {

    @DatabaseField(columnName = "id", id = true)
    private int id;

    @DatabaseField(columnName = "learning_program_id")
    private int programId;

    @DatabaseField
    private int userId;

    @DatabaseField
    private int mark;

    /**
     * Defaults to an empty string, so a review with no text has a non-null comment unless
     * setComment(null) is called.
     */
    @DatabaseField
    private String comment = "";

    public ProgramReview() {
    }

    /**
     * id and programId both take the program id, which keeps one row per program. userId and mark
     * stay 0 until they are set.
     */
    public ProgramReview(int programId) {
        this.id = programId;
        this.programId = programId;
    }

    public int getId() {
        return id;
    }

    /**
     * Setting id to anything other than programId breaks the rule that the row id is the program
     * id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
