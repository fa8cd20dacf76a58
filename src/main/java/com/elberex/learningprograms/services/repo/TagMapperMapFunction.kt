package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.learningprograms.data.db.bean.Tag

// Adds a tag component named after the tag to the receiving component data
internal class TagMapperMapFunction(private val tag: Tag) : Function1<ComponentData, Unit> {
    override fun invoke(receiver: ComponentData) {
        // The unary plus is resolved with the passed component data as receiver.
        with(receiver) {
            +TagComponent(tag.name)
        }
    }
}
