/*
 * Keeps one in-memory LearningProgramsDatabse that add merges into, clear empties and getByIds
 * reads, wholly or filtered by id.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.MemoryStorage

class LearningProgramsMemoryStorage : MemoryStorage<LearningProgramsDatabse> {
    private val cache = LearningProgramsDatabse()

    override val hasCache: Boolean
        get() = cache.isNotEmpty

    // With no ids the whole cache is returned, otherwise a new instance holding only the matching programs
    override fun getByIds(vararg ids: Int): LearningProgramsDatabse = if (ids.isEmpty()) {
        // This is the live cache instance itself, so the caller and later add or clear calls see
        // each other's changes.
        cache
    } else {
        LearningProgramsDatabse(
            cache.learningPrograms.filter {
                ids.contains(it.id)
            }
        )
    }

    override fun clear() {
        cache.apply {
            // Only the list is replaced and the same cache object stays, so earlier results from
            // getByIds without ids also become empty.
            learningPrograms = emptyList()
        }
    }

    override fun add(newData: LearningProgramsDatabse) {
        cache.apply {
            learningPrograms = learningPrograms.toMutableList().apply {
                // Matching uses the elements' equality, so an equal program is moved to the end
                // rather than duplicated: cache [a, b] plus new [b] gives [a, b].
                removeAll(newData.learningPrograms)

                addAll(newData.learningPrograms)
            }
        }
    }
}
