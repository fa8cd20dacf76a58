/*
 * Filters are given through setArgs and read in convert, so the instance keeps state between the
 * two calls, and each convert uses the last args set. Tag chips come from the programs of the
 * chosen category matched against the query. Program rows additionally apply the tag and status
 * filters and one of two sort orders.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.LearningProgramConverter as ProgramCounter

/**
 * Turns the stored programs into list rows for the filters it was given: a row of tag chips
 * (TagListComponent, the chosen tag first and marked by SelectedTagComponent) and one row per
 * category (CategoryTitleComponent and a ListComponent of program cards). With OnlyTags the result
 * holds just the tag row.
 */
class LearningProgramConverter {
    private val programMapper = BaseApp.getApplication().assembly.getInstance(LearningProgramMapper::class.java)
    private val counter = BaseApp.getApplication().assembly.getInstance(ProgramCounter::class.java)
    /**
     * Mixed filter objects; for each filter type only its first instance is used.
     */
    private var args: List<Any?> = emptyList()

    fun setArgs(vararg args: Any?) {
        this.args = args.toList()
    }

    fun convert(data: LearningProgramsDatabse): ComponentData {
        val tag = args.filterIsInstance<ByTag>().firstOrNull()?.tag.orEmpty()
        val query = args.filterIsInstance<ByQuery>().firstOrNull()?.query.orEmpty().trim()
        // -1 stands for all categories.
        val category = args.filterIsInstance<ByCategory>().firstOrNull()?.categoryId ?: -1
        // Null means no status filter; an empty list would exclude every program.
        val statuses = args.filterIsInstance<ByStatus>().firstOrNull()?.statuses

        val inCategory = data.learningPrograms.filter { category == -1 || it.category.id == category }
        // Tag names are matched to the query ignoring case, and an empty query matches every
        // non-empty name. The result is deduplicated and sorted.
        val tags = inCategory.flatMap { program -> program.tags.map { it.name } }
            .filter { it.isNotEmpty() && it.contains(query, true) }
            .distinct()
            .sorted()
        if (OnlyTags in args) {
            // Tags-only mode uses no limit, so no more chip is ever added.
            return ComponentData { +ListComponent(listOf(tagRow(tags, Int.MAX_VALUE))) }
        }

        // A program must pass all filters: an exact tag match, the query in its name or in any tag
        // name, and a status, computed from its materials count, that is in the list.
        var programs = inCategory.filter { program ->
            (tag.isEmpty() || program.tags.any { it.name == tag }) &&
                (query.isEmpty() || program.name.contains(query, true) || program.tags.any { it.name.contains(query, true) }) &&
                (statuses == null || counter.getStatus(counter.getMaterialsCount(program)) in statuses)
        }
        programs = if (ByRatingDecreasing in args) {
            programs.sortedByDescending { it.feedbackAverageMark }
        } else {
            // Default order is the order field, with the name breaking ties.
            programs.sortedWith(compareBy({ it.order }, { it.name }))
        }

        val rows = mutableListOf<ComponentData>()
        // The tag row appears when a tag is chosen, even if no tag matches the query.
        if (tag.isNotEmpty() || tags.isNotEmpty()) {
            // The chosen tag comes first, then the rest without it. For example, tag "b" and tags
            // [a, b, c] give [b, a, c].
            rows += tagRow(listOf(tag).filter { it.isNotEmpty() } + (tags - tag), TAGS_IN_ROW).apply {
                if (tag.isNotEmpty()) +SelectedTagComponent(tag)
            }
        }
        // Categories are sorted by order, then by name; grouping relies on category equality.
        programs.groupBy { it.category }
            .entries.sortedWith(compareBy({ it.key.order }, { it.key.name }))
            .forEach { (programCategory, categoryPrograms) ->
                rows += ComponentData {
                    +IdComponent(programCategory.id)
                    +CategoryTitleComponent(programCategory.name)
                    +ListComponent(categoryPrograms.map { programMapper.map(it) })
                    // The more flag is set only when all categories are shown and a category has
                    // more than five programs. The row still holds all of its programs.
                    if (category == -1 && categoryPrograms.size > PROGRAMS_IN_ROW) +IsMoreComponent
                }
            }
        return ComponentData { +ListComponent(rows) }
    }

    private fun tagRow(tags: List<String>, limit: Int) = ComponentData {
        // Keeps up to limit chips and adds one more marker for any overflow. For example, 10 tags
        // with limit 8 give 8 chips plus a more chip.
        val chips = tags.take(limit).map { ComponentData { +TagComponent(it) } }
        +TagListComponent(if (tags.size > limit) chips + ComponentData { +IsMoreComponent } else chips)
    }

    companion object {
        const val TAGS_IN_ROW = 8
        const val PROGRAMS_IN_ROW = 5
    }
}
