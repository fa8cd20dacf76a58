/*
 * Shows one free-text comment answer inside an answers list and keeps the typed text in the bound
 * CommentAnswer. When the holder is enabled, update fills an editable EditText, and a TextWatcher
 * writes each focused edit back to the item and reports it through the SelectionListener. When it
 * is disabled, the editor is hidden and the user's trimmed answer is shown as plain text. An
 * optional admin comment is then rendered as HTML, collapsed to its layout line limit, with a
 * see-all button when it needs more than seven lines.
 */
package com.elberex.certification.widgets.answers.mcq

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.app.BaseApp
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler

class CommentViewHolder(
    view: View,
    selectionListener: SelectionListener<Item>
) : AnswersViewHolder<Item>(view) {
    /**
     * Looked up once per holder from the application assembly; it renders the admin comment HTML
     * into its TextView.
     */
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(
        DeepLinkHandler::class.java
    )
    private val title: TextView = view.findViewById(R.id.title)
    private val comment = view.findViewById<EditText>(R.id.comment)
    private val adminComment = view.findViewById<TextView>(R.id.annotation_text)
    private val userComment = view.findViewById<TextView>(R.id.user_comment)
    private val userCommentLayout: View = view.findViewById(R.id.user_comment_layout)
    private val adminCommentLayout: View = view.findViewById(R.id.admin_comment_layout)
    private val adminCommentTitle: TextView = view.findViewById(R.id.annotation_title)
    private val commentIcon: ImageView = view.findViewById(R.id.annotation_icon)
    private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)
    /**
     * Line limit taken from the layout at construction. update restores it on every bind, so a
     * recycled holder that was expanded by see-all starts collapsed again.
     */
    private val collapsedMaxLines = adminComment.maxLines

    init {
        comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Edits count only while this EditText has focus. This filters out text changes
                // made when the field is not focused, such as the setText call in update.
                if ((view.context as Activity).currentFocus == comment) {
                    val answer: CommentAnswer? = actualItem as CommentAnswer?
                    answer?.setUserAnswer(s.toString())
                    val str = comment.text.toString()
                    if (answer != null) {
                        // The reported flag is true only for non-blank text on an expanded answer:
                        // "   " on an expanded item reports false, and "ok" on a collapsed item
                        // also reports false.
                        selectionListener.onSelect(
                            answer,
                            adapterPosition,
                            str.isNotBlank() && answer.isExpanded
                        )
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Expanding removes the line limit and hides the button for this bind; the next update
        // collapses the text again.
        seeAllBtn.setOnClickListener {
            adminComment.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    override fun update(item: Item?) {
        if (item is CommentAnswer) {
            title.text = item.title
            // Copies the holder's selection state into the item before anything is drawn.
            item.isSelected = isSelected
            title.visibility = if (item.isExpanded) View.GONE else View.VISIBLE
            if (isEnabled) {
                comment.visibility = View.VISIBLE
                comment.setText(item.getUserAnswer())
                // Moves the cursor to the end of the text that setText just restored, so typing
                // continues after it.
                comment.setSelection(comment.length())
                comment.hint = item.getHint()
                // The field stays visible but read-only while answers are shown.
                comment.isEnabled = !isShowAnswers
                // Expanded answers get a taller editor, 10 lines instead of 3.
                comment.minLines = if (item.isExpanded) 10 else 3
                adminCommentLayout.visibility = View.GONE
                userCommentLayout.visibility = View.GONE
            } else {
                if (item.getAdminComment().length > 0) {
                    adminCommentLayout.visibility = View.VISIBLE
                    commentIcon.setImageResource(R.drawable.ic_comment_squared)
                    adminCommentTitle.text = itemView.context.getString(R.string.common_interview_question_comment_section_hint_text)
                    adminComment.maxLines = collapsedMaxLines
                    deepLinkHandler.handle(adminComment, toHtml(item.getAdminComment()))
                    // lineCount is only valid after layout, so the check is posted. For example, a
                    // comment wrapping to 9 lines shows the button and one of 7 lines hides it.
                    adminComment.post {
                        if (adminComment.lineCount <= 7) {
                            seeAllBtn.visibility = View.GONE
                        } else {
                            seeAllBtn.visibility = View.VISIBLE
                        }
                    }
                } else {
                    adminCommentLayout.visibility = View.GONE
                }
                userCommentLayout.visibility = View.VISIBLE
                comment.visibility = View.GONE
                comment.visibility = View.GONE
                // An empty trimmed answer is shown as a dash rather than as a blank line.
                if (item.getUserAnswerTrimmed().isEmpty()) {
                    userComment.text = "—"
                } else {
                    userComment.text = item.getUserAnswerTrimmed()
                }
            }
        }
    }
}
