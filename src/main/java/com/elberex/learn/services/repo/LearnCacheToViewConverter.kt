/*
 * Turns trainings into the rows the learn screens show, steered by typed arguments that setArg
 * stores until clearArgs. With an ID argument, each matching training becomes one detail card. The
 * card's rows are built from sections, materials, links, files, the final test and the
 * certificate, and are read through LearnCompoundProvider. Without an ID, the trainings in scope
 * give a tag chip row and then cards, which are grouped by category unless one category is chosen.
 * The arguments are shared state on this instance, so set them right before convert and clear them
 * afterwards.
 */
package com.elberex.learn.services.repo

import com.elberex.core.R
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ResultComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.StatisticComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.ApiFile
import com.elberex.core.services.repository.Converter
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.MaterialInfo
import com.elberex.learn.data.db.training.Training
import javax.inject.Inject

/**
 * Builds what the learn screens show from trainings, after the filters given by setArg: for the
 * catalogue a row of tag chips and a row of cards per category (or, for one category, the chips
 * and its cards); for one training (LearnRepository.ID) its card with sections and materials.
 */
class LearnCacheToViewConverter @Inject constructor(
    private val provider: LearnCompoundProvider
) : Converter<List<Training>, List<ComponentData>> {

    /**
     * Kept between calls: every convert uses the last setArg values until clearArgs resets them.
     */
    private var args: List<Any> = emptyList()

    /**
     * Replaces all earlier arguments; an argument type not passed is treated as absent.
     */
    fun setArg(vararg args: Any) {
        this.args = args.toList()
    }

    fun clearArgs() {
        args = emptyList()
    }

    /**
     * Picks the first argument of type T, so of two arguments of the same type only the first
     * counts; null when there is none.
     */
    private inline fun <reified T> arg(): T? = args.firstOrNull { it is T } as T?

    override fun convert(data: List<Training>): List<ComponentData> {
        // An ID argument overrides every filter: only trainings with that id go to details, and no
        // match gives an empty list.
        arg<LearnRepository.ID>()?.let { id -> return data.filter { it.id == id.id }.map(::details) }
        val category = arg<ByCategory>()?.categoryId
        // An absent tag becomes an empty string, which keeps every training.
        val tag = arg<ByTag>()?.tag.orEmpty()
        // The query and each name are lowercased, so matching ignores case: "SAFE" finds "Safety
        // basics".
        val query = arg<ByQuery>()?.query.orEmpty().lowercase()
        // The category filter comes before the tag and query filters, so the chips list every tag
        // of the scope even while one tag is chosen.
        val inScope = data.filter { category == null || it.categoryId == category }
        val rows = ArrayList<ComponentData>()
        // distinct and sorted by plain String order, so upper case sorts before lower case.
        val tags = inScope.flatMap { it.tags }.distinct().sorted()
        if (tags.isNotEmpty()) rows += chips(tags, tag)
        // With an OnlyTags argument the result is the chip row alone, or an empty list when there
        // are no tags.
        if (arg<OnlyTags>() != null) return rows
        val trainings = inScope
            .filter { tag.isEmpty() || tag in it.tags }
            .filter { query.isEmpty() || it.name.lowercase().contains(query) }
            .sortedBy { it.order }
        // For one category the cards follow the chips directly, with no category heading.
        if (category != null) return rows + trainings.map(::card)
        // Categories come in their order, and one with no matching cards gets no row. A training
        // whose categoryId matches no category is never shown here.
        provider.categories.sortedBy { it.order }.forEach { cat ->
            val cards = trainings.filter { it.categoryId == cat.id }.map(::card)
            if (cards.isNotEmpty()) rows += ComponentData(IdComponent(cat.id), TitleComponent(cat.name), IsMoreComponent, ListComponent(cards))
        }
        return rows
    }

    /**
     * The first tags, and a "more" chip when there are others; a chosen tag stays among them.
     */
    private fun chips(tags: List<String>, selected: String): ComponentData {
        // Example: tags a to g with g chosen gives shown = g, a, b, c, d, e. Seven tags are more
        // than six shown, so a more chip follows.
        val shown = tags.take(CHIPS).toMutableList()
        // The chosen tag goes first when it falls beyond the first CHIPS tags. It is added even if
        // it is not among the tags at all.
        if (selected.isNotEmpty() && selected !in shown) shown.add(0, selected)
        val items = shown.map { ComponentData(TagComponent(it)) } +
            (if (tags.size > shown.size) listOf(ComponentData(IsMoreComponent)) else emptyList())
        return ComponentData(TagListComponent(items), SelectedTagComponent(selected))
    }

    /**
     * A catalogue card: id, name, image with a stub on error, statuses and the required mark.
     */
    private fun card(training: Training) = ComponentData().apply {
        this += IdComponent(training.id)
        this += DescriptionComponent(training.name)
        this += ImageErrorResourceComponent(training.image, R.drawable.ic_stub_material_component)
        val statuses = ArrayList<StatusMaterial>()
        // NEW comes first, and then exactly one progress status follows.
        if (training.isNew) statuses += StatusMaterial.NEW
        val statistic = training.trainingStatistic
        // completed == 1 gives SUCCESS, and any other statistic gives IN_PROGRESS. A training with
        // no statistic is ASSIGNED.
        statuses += when {
            statistic?.completed == 1 -> StatusMaterial.SUCCESS
            statistic != null -> StatusMaterial.IN_PROGRESS
            else -> StatusMaterial.ASSIGNED
        }
        this += StatusComponent(statuses)
        if (training.isRequired) this += IsNecessarilyComponent
    }

    /**
     * A training's screen: its card, statistic and the rows of its sections, files, final test and
     * certificate.
     */
    private fun details(training: Training): ComponentData {
        // Watched seconds per material id; a material with no entry counts as 0.
        val watched = provider.getMaterialDurations(training.id)
        val interactions = provider.getInteractions(training.id).groupBy { it.materialId }
        val materials = provider.getMaterials(training.id).groupBy { it.sectionId }
        val links = provider.getMaterialInfos(training.id).groupBy { it.sectionId }
        val rows = ArrayList<ComponentData>()
        // Once a required material is not fully watched, every later section, material and final
        // test row gets IsLockComponent. Link and file rows never do.
        var locked = false
        // Totals for the card's StatisticComponentData: seconds watched, seconds overall, points
        // earned and points possible.
        var userDuration = 0L
        var duration = 0L
        var userPoints = 0
        var allPoints = 0
        // Sections come sorted by order from the provider. A material or link whose sectionId
        // matches no section is left out.
        provider.getSections(training.id).forEach { section ->
            rows += ComponentData(TypeStringComponent(SECTION), IdComponent(section.id), TitleComponent(section.name),
                DescriptionComponent(section.text)).also { if (locked) it += IsLockComponent }
            // Materials and links share one order sequence. sortedBy is stable, so on equal order
            // the material comes before the link.
            val items = materials[section.id].orEmpty().map { it.order to it } + links[section.id].orEmpty().map { it.order to it }
            items.sortedBy { it.first }.map { it.second }.forEach { item ->
                if (item is MaterialInfo) {
                    rows += ComponentData(TypeStringComponent(LINK), IdComponent(item.id), TitleComponent(item.name), LinkComponent(item.url))
                    // Links add nothing to the totals and do not change locking.
                    return@forEach
                }
                val material = item as Material
                // Clamped to the material's length, so 130 seconds watched of a 120-second video
                // counts as 120.
                val seconds = minOf(watched[material.id] ?: 0L, material.duration)
                val materialInteractions = interactions[material.id].orEmpty()
                userDuration += seconds
                duration += material.duration
                // Every interaction adds its scores to the points possible, but only a completed
                // statistic adds its userScores to the points earned.
                materialInteractions.forEach {
                    allPoints += it.scores
                    if (it.interactionStatistic?.completed == true) userPoints += it.interactionStatistic?.userScores ?: 0
                }
                rows += ComponentData().apply {
                    this += TypeStringComponent(VIDEO)
                    this += IdComponent(material.id)
                    this += ParentIdComponent(section.id)
                    this += TitleComponent(material.name)
                    this += ProgressComponent(seconds.toFloat(), material.duration.toFloat())
                    // The interactions are listed in timestamp order.
                    this += ListComponent(materialInteractions.sortedBy { it.timestamp }.map { ComponentData(IdComponent(it.id), TitleComponent(it.name)) })
                    if (material.isRequired) this += IsNecessarilyComponent
                    // Marks a fully watched material. A duration of 0 never matches 1..seconds, so
                    // such a material never gets the mark.
                    if (material.duration in 1..seconds) this += HasStatisticComponent
                    if (locked) this += IsLockComponent
                }
                // Set after this material's row, so the unwatched required material itself stays
                // open and only what follows is locked.
                if (material.isRequired && seconds < material.duration) locked = true
            }
        }
        // File rows come after all sections and only for non-empty files; a null name becomes an
        // empty title.
        listOf(PDF to training.pdf, HTML to training.html, SCORM to training.scorm).forEach { (type, file) ->
            if (!ApiFile.isEmpty(file)) rows += ComponentData(TypeStringComponent(type), TitleComponent(file.name ?: ""), ApiFileComponent(file))
        }
        // Shown only when the training has a final test and isHasFinalTestAndQuestions holds. Its
        // possible points are questions times scores: 10 questions of 2 points add 20.
        training.finalTest?.takeIf { training.isHasFinalTestAndQuestions }?.let { test ->
            allPoints += test.questions.size * test.scores
            userPoints += test.finalTestStatistic?.userScores ?: 0
            // Locked when any required material before it is not fully watched.
            rows += ComponentData(TypeStringComponent(FINAL_TEST), IdComponent(training.id)).also { if (locked) it += IsLockComponent }
        }
        training.trainingStatistic?.certificate?.let {
            rows += ComponentData(TypeStringComponent(CERTIFICATE), TitleComponent(it.title), ItemComponent(it))
        }
        // The single card carries the training itself, the totals and all the rows built above as
        // its ResultComponentData.
        val card = ComponentData().apply {
            this += ItemComponent(training)
            this += TitleDescriptionComponent(training.name, training.description ?: "")
            this += ImageErrorResourceComponent(training.image, R.drawable.ic_stub_material_component)
            training.imageWide?.let { this += ImageWideErrorResourceComponent(it, R.drawable.ic_material_stub_wide) }
            this += StatisticComponentData(userDuration, duration, userPoints, allPoints)
            this += ResultComponentData(rows)
            if (training.isNew) this += IsNewComponent
        }
        // Wrapped in a one-element ListComponent, so convert gives one entry per matching
        // training.
        return ComponentData(ListComponent(listOf(card)))
    }

    /**
     * The public strings are the TypeStringComponent values of the detail rows. CHIPS is how many
     * tags show before a chosen tag or the more chip is added.
     */
    companion object {
        private const val CHIPS = 5
        const val SECTION = "section"
        const val VIDEO = "video"
        const val LINK = "link"
        const val PDF = "pdf"
        const val HTML = "html"
        const val SCORM = "scorm"
        const val FINAL_TEST = "final_test"
        const val CERTIFICATE = "certificate"
    }
}
