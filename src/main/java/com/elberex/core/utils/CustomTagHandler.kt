/*
 * Turns HTML lists into text markers: customizeListTags renames the list tags so the Html parser
 * hands them to handleTag, which tracks open lists on a stack and, for each opening item, appends
 * a bullet or the next number of the innermost list.
 */
package com.elberex.core.utils

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader
import java.util.Stack

class CustomTagHandler : Html.TagHandler {

    /**
     * Holds the innermost open list on top; opening and closing list tags must pair, because each
     * closing tag pops the top entry.
     */
    val stackTags = Stack<TagData>()

    class TagData(val tag: Tag, val countTabs: Int, var countNumberMarker: Int = 0) {

        // Pre-increments, so the first item gets 1; each list keeps its own counter, so a nested
        // list restarts and the outer one resumes, e.g. 1, 2, nested 1, then 3.
        fun incrementCountNumberMarker(): Int = ++countNumberMarker

        enum class Tag(val tag: String) {
            OL("my_ol"),
            UL("my_ul"),
            LI("my_li"),
            OTHER("");

            companion object {

                fun isUL(tag: String): Boolean = this.valueOf(tag) == UL

                fun isOL(tag: String): Boolean = this.valueOf(tag) == OL

                fun isLI(tag: String): Boolean = this.valueOf(tag) == LI

                fun isOTHER(tag: String): Boolean = this.valueOf(tag) == OTHER

                /**
                 * Matches only the renamed strings: "my_ol" gives OL, while a plain "ul" or any
                 * other tag gives OTHER.
                 */
                fun valueOf(tag: String): Tag =
                    when (tag) {
                        OL.tag -> OL
                        UL.tag -> UL
                        LI.tag -> LI
                        else -> OTHER
                    }
            }
        }
    }

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        if (TagData.Tag.isUL(tag)) {
            if (opening) {
                // Depth is the number of enclosing lists plus one, so an outermost list gets 1.
                stackTags.push(TagData(TagData.Tag.UL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }
        if (TagData.Tag.isOL(tag)) {
            if (opening) {
                stackTags.push(TagData(TagData.Tag.OL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }
        if (TagData.Tag.isLI(tag)) {
            if (opening) {
                // An item outside any list finds an empty stack and adds nothing.
                val data = if (stackTags.empty()) null else stackTags.peek()
                data?.apply {
                    var startIndent = ""
                    if (countTabs >= 0) {
                        for (i in 0..countTabs) {
                            startIndent += TAB
                        }
                    }

                    if (this.tag == TagData.Tag.OL) {
                        output.append(writeNumberMarker(incrementCountNumberMarker()))
                    }
                    if (this.tag == TagData.Tag.UL) {
                        output.append(MARKER)
                    }
                }
            }
        }
    }

    /**
     * For 3 this yields a newline followed by "3. ".
     */
    fun writeNumberMarker(number: Int) = NUMBER_MARKER_PATTERN.format(number)

    companion object {
        const val TAB = "\t"
        const val NUMBER_MARKER_PATTERN = "\n%d. "
        const val MARKER = "\n\u2022 "

        // Null input yields an empty string; opening tags are matched by prefix so attributes
        // survive, e.g. <ul class="a"> becomes <my_ul class="a">.
        fun customizeListTags(html: String?): String {
            html ?: return ""
            return html.replace("<ul", "<${TagData.Tag.UL.tag}")
                .replace("</ul>", "</${TagData.Tag.UL.tag}>")
                .replace("<ol", "<${TagData.Tag.OL.tag}")
                .replace("</ol>", "</${TagData.Tag.OL.tag}>")
                .replace("<li", "<${TagData.Tag.LI.tag}")
                .replace("</li>", "</${TagData.Tag.LI.tag}>")
        }
    }
}
