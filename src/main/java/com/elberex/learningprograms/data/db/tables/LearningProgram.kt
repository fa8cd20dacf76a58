/*
 * Stores a learning program as an ORMLite row and builds the offline download set for it. Both DTO
 * constructors copy the API fields, keeping defaults where the DTO gives null, and only the second
 * one also keeps the full section list. recalculateDownloadable reads those sections and collects
 * material files, question and answer images, and the wide image into a main list. It then sorts
 * each video into an sd list and an hd list and stores all of it in the serialized downloadable
 * column. Equality and hashing depend on the id alone.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.Tag
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class LearningProgram : Serializable {
    /**
     * Column names for the ORMLite fields, plus the allowed values of numberingType.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_NUMBERING_TYPE = "numbering_type"
        const val COLUMN_IMAGE_WIDE = "image_wide"
        const val COLUMN_CATEGORY = "category"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_SECTIONS_IDS = "sections_ids"
        const val COLUMN_ORDER = "order"
        const val COLUMN_IS_REQUIRED = "is_required"
        const val COLUMN_IS_FEEDBACK_AVAILABLE = "is_feedback_available"
        const val COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE = "is_another_user_feedback_available"
        const val COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE = "is_feedback_comment_available"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_FEEDBACK_COUNT = "feedback_count"
        const val COLUMN_FEEDBACK_AVERAGE_MARK = "average_mark"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_IS_NEW_OFFLINE = "is_new_offline"
        const val NUMBERING_NONE = "none"
        const val NUMBERING_THROUGH = "through"
        const val NUMBERING_SECTIONS = "sections"
        const val NUMBERING_HIERARCHICAL = "hierarchical"
    }

    /**
     * Stored in serialized form. Each call to recalculateDownloadable replaces it with a new
     * object.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: QualityDownloadable? = null
    /**
     * Has no DatabaseField, so it is not written to the row. hashCode reads only its isNew flag.
     */
    var statistic: LearningProgramStatistic? = null

    /**
     * Primary key. It stays -1 until a DTO constructor or the caller sets it.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name = ""

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description = ""

    @DatabaseField(columnName = COLUMN_NUMBERING_TYPE)
    var numberingType: String = NUMBERING_NONE

    /**
     * Starts as an empty Image, but the DTO constructors overwrite it with whatever the DTO holds.
     */
    @DatabaseField(columnName = COLUMN_IMAGE_WIDE, dataType = DataType.SERIALIZABLE)
    var imageWide: Image? = Image()

    @DatabaseField(columnName = COLUMN_CATEGORY, dataType = DataType.SERIALIZABLE)
    var category: Category = Category()

    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<Tag> = ArrayList()

    /**
     * Only the section ids are persisted. The section objects themselves are held in sections,
     * which has no column.
     */
    @DatabaseField(columnName = COLUMN_SECTIONS_IDS, dataType = DataType.SERIALIZABLE)
    var sectionsIds: ArrayList<Int> = ArrayList()

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_IS_REQUIRED)
    var isRequired: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_AVAILABLE)
    var isFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE)
    var isFeedbackCommentAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE)
    var isAnotherUserFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_FEEDBACK_COUNT)
    var feedbackCount: Int = 0

    @DatabaseField(columnName = COLUMN_FEEDBACK_AVERAGE_MARK)
    var feedbackAverageMark: Double = 0.0

    constructor()

    /**
     * Fills the program from the API DTO without any sections. A null name, description or
     * numberingType leaves the defaults "" and "none". isRequired is true only when the DTO value
     * is exactly 1, so 0 or 2 give false. Null tags become an empty list. Because sections stays
     * null, recalculateDownloadable on this object finds no section content.
     */
    constructor(learningProgramDTO: LearningProgramDto) {
        this.id = learningProgramDTO.id
        this.name = learningProgramDTO.name ?: name
        this.updatedAt = learningProgramDTO.updatedAt
        this.description = learningProgramDTO.description ?: description
        this.numberingType = learningProgramDTO.numberingType ?: numberingType
        this.order = learningProgramDTO.order
        this.isRequired = learningProgramDTO.isRequired == 1
        this.imageWide = learningProgramDTO.imageWide
        this.category = Category(learningProgramDTO.category)
        this.tags = ArrayList(learningProgramDTO.tags.orEmpty().map { Tag(it) })
        this.sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        this.isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        this.isFeedbackCommentAvaialable = learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        this.isAnotherUserFeedbackAvaialable = learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        this.feedbackCount = learningProgramDTO.feedbackCount
        this.feedbackAverageMark = learningProgramDTO.feedbackAverageMark
    }

    /**
     * Same mapping as the constructor above, with two differences. Name and description are
     * trimmed, so " Intro " is stored as "Intro". The given sections are kept so
     * recalculateDownloadable can walk them.
     */
    constructor(
        learningProgramDTO: LearningProgramDto,
        sections: List<LearningProgramSection>
    ) {
        this.id = learningProgramDTO.id
        this.description = learningProgramDTO.description?.trim() ?: description
        this.name = learningProgramDTO.name?.trim() ?: name
        this.updatedAt = learningProgramDTO.updatedAt
        this.numberingType = learningProgramDTO.numberingType ?: numberingType
        this.order = learningProgramDTO.order
        this.isRequired = learningProgramDTO.isRequired == 1
        this.imageWide = learningProgramDTO.imageWide
        this.category = Category(learningProgramDTO.category)
        this.tags = ArrayList(learningProgramDTO.tags.orEmpty().map { Tag(it) })
        this.sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        this.sections = sections
        this.isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        this.isFeedbackCommentAvaialable = learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        this.isAnotherUserFeedbackAvaialable = learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        this.feedbackCount = learningProgramDTO.feedbackCount
        this.feedbackAverageMark = learningProgramDTO.feedbackAverageMark
    }

    /**
     * Not persisted. When it is null, recalculateDownloadable collects nothing from sections.
     */
    var sections: List<LearningProgramSection>? = null

    /**
     * The file is wrapped as a download only when it has a URL. A null file or a null URL adds
     * nothing.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: ApiFile?) {
        if (downloadable?.url != null) content.add(ApiFileDownloadable(downloadable))
    }

    /**
     * Images with no size are skipped.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: Image) {
        downloadable.takeIf { downloadable.hasAnySize() }?.let(content::add)
    }

    private fun addContent(content: MutableList<Downloadable>, downloadable: Downloadable) {
        content.add(downloadable)
    }

    /**
     * Keeps entries whose size is zero or more, so a size of -1 is dropped.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadables: List<Downloadable>) =
        content.addAll(downloadables.filter { it.size >= 0 })

    /**
     * The trailing Unit gives this overload a Unit result even when the image has no size and
     * nothing is added.
     */
    private fun addContent(content: MutableList<Downloadable>, answerImage: QuestionImage) =
        answerImage.takeIf { it.hasAnySize() }?.let(content::add) ?: Unit

    /**
     * Rebuilds downloadable from the current sections, so call it after sections is set. Kotlin
     * picks each addContent overload from the static type of the argument.
     */
    fun recalculateDownloadable() {
        val mainQualityDownloadables = mutableListOf<Downloadable>()

        sections?.forEach { programSection ->
            programSection.materials?.forEach { material ->
                material.pdf?.let { addContent(mainQualityDownloadables, it) }
                // Every material can contribute its pdf, html and scorm content, the image of each
                // question, and the image of each answer option.
                material.html?.let { addContent(mainQualityDownloadables, it) }
                material.scorm?.let { addContent(mainQualityDownloadables, it) }
                material.questions?.forEach { question ->
                    question.image?.let { addContent(mainQualityDownloadables, it) }
                    question.options.forEach { questionAnswer ->
                        questionAnswer.imageAnswer?.let { addContent(mainQualityDownloadables, it) }
                    }
                }

                // Interaction options add their answer images the same way question options do.
                material.interactions?.forEach { interaction ->
                    interaction.options.forEach { questionAnswer ->
                        questionAnswer.imageAnswer?.let { addContent(mainQualityDownloadables, it) }
                    }
                }
            }
        }

        // The wide image is added only when some material content was found. A program whose only
        // content is its cover image ends up with an empty main list.
        if (mainQualityDownloadables.isNotEmpty()) {
            imageWide?.let { addContent(mainQualityDownloadables, it.innerContent) }
        }

        // A fresh object replaces the previous one, so quality lists set by an earlier call are
        // dropped.
        downloadable = QualityDownloadable("learning_programs", id, mainQualityDownloadables)

        val sdDownloadables = mutableListOf<Downloadable>()
        val hdDownloadables = mutableListOf<Downloadable>()

        // Picks the sd and hd files of a video, falling back to the first non-empty file
        val videoMapper = { map: Map<String, ApiFile> ->
            map.filterValues { !it.isEmpty() }
                .takeIf { it.isNotEmpty() }
                ?.let { nonEmptyMap ->
                    val fallbackFile = nonEmptyMap.values.first()
                    // Example: for {"sd": empty, "hd": X}, the non-empty map is {"hd": X}, so sd
                    // and hd both resolve to X. An empty or all-empty map adds nothing. Which file
                    // counts as "first" follows the map's iteration order.
                    val sdFile = nonEmptyMap["sd"] ?: fallbackFile
                    val hdFile = nonEmptyMap["hd"] ?: fallbackFile

                    addContent(sdDownloadables, ApiFileDownloadable(sdFile))
                    addContent(hdDownloadables, ApiFileDownloadable(hdFile))
                }
        }

        // Only materials whose type is "video" are read here. Each one supplies its own video map
        // plus the video map of each of its interactions. Sections with null materials are skipped
        // by mapNotNull.
        sections?.mapNotNull { section ->
            section.materials?.filter { it.type == "video" }
        }
            ?.flatten()
            ?.forEach { material ->
                videoMapper.invoke(material.video)
                material.interactions?.forEach { interaction ->
                    videoMapper.invoke(interaction.video)
                }
            }

        // A quality is set only when it has files, so programs without video get no sd or hd
        // entry. downloadable was assigned a few lines above, and the safe call is there only
        // because the property is nullable.
        if (sdDownloadables.isNotEmpty()) {
            downloadable?.setQualityContent("sd", sdDownloadables)
        }

        if (hdDownloadables.isNotEmpty()) {
            downloadable?.setQualityContent("hd", hdDownloadables)
        }
    }

    /**
     * Two programs are equal when their ids match, whatever their other fields.
     */
    override fun equals(other: Any?): Boolean = other is LearningProgram && other.id == id

    /**
     * The value returned is the id alone, so equal programs always share a hash code.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + numberingType.hashCode()
        result = 31 * result + order
        result = 31 * result + isRequired.hashCode()
        result = 31 * result + (statistic?.isNew == true).hashCode()
        result = 31 * result + (imageWide?.hashCode() ?: 0)
        result = 31 * result + category.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + sectionsIds.hashCode()
        result = 31 * result + (sections?.hashCode() ?: 0)
        result = 31 * result + (downloadable?.hashCode() ?: 0)
        result = 31 * result + isFeedbackAvaialable.hashCode()
        result = 31 * result + isAnotherUserFeedbackAvaialable.hashCode()
        result = 31 * result + isFeedbackCommentAvaialable.hashCode()
        result = 31 * result + feedbackCount.hashCode()
        result = 31 * result + feedbackAverageMark.hashCode()
        return id
    }
}
