/*
 * Maps a stored program to the header bundle of its details screen. It consults the context
 * service for download state and the program converter for rating. Optional flags are added only
 * when they apply, so readers test components by presence.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram

/**
 * The header of the program details: title, description, picture, flags, tags and what to download.
 */
class LearningProgramHeaderMapper : Mapper<LearningProgram, ComponentData> {
    /**
     * All three helpers are resolved from the application assembly at construction.
     */
    private val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val learningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)

    override fun map(from: LearningProgram): ComponentData = ComponentData {
        +IdComponent(from.id)
        +TitleComponent(from.name)
        +DescriptionComponent(from.description)
        +ImageWideErrorResourceComponent(from.imageWide, errorDescProvider.materialWideStubResource)
        if (from.isRequired) +IsNecessarilyComponent
        // The rating flag comes from the converter's rating data for this program.
        if (learningProgramConverter.getRatingData(from).inRating) +InRatingComponent
        from.downloadable?.let {
            // Writes the downloaded quality onto the program's own downloadable object before
            // checking whether it is loaded, so mapping changes that object.
            it.setQuality(contextService.getDownloadedQuality(it))
            if (contextService.isLoaded(it)) +IsOfflineComponent
        }
        // A null statistic counts as not new.
        if (from.statistic?.isNew == true) +IsNewComponent
        // The tag list is left out when there are no tags, while DownloadableComponent is added
        // even when its value is null.
        if (from.tags.isNotEmpty()) +TagListComponent(from.tags.map { ComponentData { +TagComponent(it.name) } })
        +DownloadableComponent(from.downloadable)
    }
}
