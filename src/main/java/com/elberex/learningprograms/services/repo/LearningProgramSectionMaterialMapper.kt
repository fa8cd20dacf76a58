/*
 * Turns a learning program into a nested ComponentData tree for a details screen. The top-level
 * list holds an optional certificate entry, then one entry per section, and each section holds a
 * list of material cards. map first works out which material IDs are locked for the whole program,
 * then walks sections sorted by order and materials sorted by their position in materialLight, so
 * the locking pass and the display pass see the same sequence. A single NumberingState is shared
 * across sections so material titles can be numbered straight through, per section or
 * hierarchically. Helper methods build description text from statistics, points and attempts
 * through the string provider.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsVideoInProgressComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.StatusMaterialProvider

/** Class for prepare data for the details screen. Also check if material is locked.  */
class LearningProgramSectionMaterialMapper : Mapper<LearningProgram, ComponentData> {
    /**
     * All providers are fetched from the application assembly in field initializers, so they are
     * resolved once, when the mapper is constructed, and the application assembly must already be
     * set up by then.
     */
    private val stringProvider: LearningProgramStringProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramStringProvider::class.java)
    private val materialIconProvider: MaterialIconProvider = BaseApp.getApplication().assembly
        .getInstance(MaterialIconProvider::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly
        .getInstance(UserStorage::class.java)
    private val statusMaterialProvider: StatusMaterialProvider = BaseApp.getApplication().assembly
        .getInstance(StatusMaterialProvider::class.java)
    private val statusIconProvider: StatusIconProvider = BaseApp.getApplication().assembly
        .getInstance(StatusIconProvider::class.java)

    /** Mapping from LearningProgram to ListComponent with sections.
     * */
    override fun map(from: LearningProgram): ComponentData {
        val items = ArrayList<ComponentData>()
        // A fresh NumberingState is created for each map call. It keeps the program's numbering
        // option, and its sectionIndex and throughIndex are changed while the sections below are
        // walked.
        val numberingState = LearningProgramDetailsInteractor.NumberingState(from.numberingType)
        // Locks are computed before any card is built because a material's lock depends on
        // required materials earlier in the order, including those in earlier sections.
        val lockedMaterialIds = getLockedMaterialIds(from)

        // When present, the certificate comes first and is wrapped in its own ListComponent, so it
        // sits beside the sections as a one-card group whose status is always SUCCESS.
        val certificate = from.statistic?.certificate
        if (certificate != null) {
            items.add(ComponentData {
                +ListComponent(listOf(
                    ComponentData {
                        +IdComponent(certificate.id)
                        +LinkComponent(certificate.url)
                        +TitleComponent(stringProvider.getCertificateTitle())
                        +StatusComponent(StatusMaterial.SUCCESS)
                        +ImageErrorComponent(materialIconProvider.getIconLight(
                            "certificate"))
                        +TypeStringComponent("certificate")
                    }
                ))
            })
        }

        if (from.sections != null) {
            // The display number is the sorted position plus one, not the order value, so sections
            // with orders 3, 7 and 10 are titled "1. ...", "2. ..." and "3. ...".
            from.sections!!
                .sortedBy { it.order }
                .forEachIndexed { index, section ->
                    items.add(ComponentData {
                        +IdComponent(section.id)
                        +TitleComponent(getTitleWithOrder(section.name, index + 1))
                        // sectionIndex must be set before the materials are mapped, because
                        // hierarchical numbering reads it.
                        numberingState.run { sectionIndex = index + 1 }
                        with(getSectionMaterialsList(section, numberingState, lockedMaterialIds)) {
                            // throughIndex grows only after the section is mapped, and only by the
                            // number of cards actually kept, so through numbering continues across
                            // sections; for example, if section 1 keeps 3 cards, throughIndex
                            // becomes 3 and section 2's first card is numbered 4.
                            numberingState.run { throughIndex += this@with.size }
                            +ListComponent(items = this@with)
                        }
                    })
                }
        }
        return ComponentData {
            +ListComponent(items)
        }
    }

    private fun getTitleWithOrder(title: String, order: Int): String {
        // For example, order 2 and title "Intro" give "2. Intro".
        return String.format("%d. %s", order, title)
    }

    private fun getTitleWithOrder(title: String, sectionOrder: Int, order: Int): String {
        // For example, section 2, material 3 and title "Quiz" give "2.3 Quiz", with no dot after
        // the second number.
        return String.format("%d.%d %s", sectionOrder, order, title)
    }

    /** @param section - currently processed section
     * @param numberingState - util class to contain state of numbering for current Program
     * @param lockedMaterialIds - list of locked Material IDs.
     *
     * @return List of mapped Materials objects.
     */
    private fun getSectionMaterialsList(
        section: LearningProgramSection,
        numberingState: LearningProgramDetailsInteractor.NumberingState,
        lockedMaterialIds: List<Int>,
    ): List<ComponentData> {
        val items = ArrayList<ComponentData>()
        // Materials are ordered by where their id first appears in materialLight; an id missing
        // there gets -1 and sorts first, and sortedBy is stable, so ties keep their original
        // order. A null materials list yields an empty result.
        section.materials
            ?.sortedBy { material -> section.materialLight.indexOfFirst { it.id == material.id } }
            ?.forEach { material ->
                val component = ComponentData {
                    // The first matching branch wins, in the order html, pdf, scorm, link, video,
                    // then test, so a material with both html and pdf becomes an html card. If
                    // nothing matches, the component stays empty and is dropped below.
                    when {
                        !ApiFile.isEmpty(material.html) -> {
                            // If html is null here, the builder returns before adding anything,
                            // and the empty component is skipped by the emptiness check.
                            material.html ?: return@ComponentData
                            val htmlTitle = stringProvider.getHtmlDescription()
                            +DescriptionComponent(htmlTitle)
                            +TypeStringComponent("html")
                            +LinkComponent(material.html!!.url)
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight("html"))
                        }
                        !ApiFile.isEmpty(material.pdf) -> {
                            material.pdf ?: return@ComponentData
                            val pdfTitle = stringProvider.getPdfDescription()
                            +DescriptionComponent(pdfTitle)
                            +TypeStringComponent("pdf")
                            +LinkComponent(material.pdf!!.url)
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight("pdf"))
                        }
                        !ApiFile.isEmpty(material.scorm) -> {
                            material.scorm ?: return@ComponentData
                            // The scorm description joins the scorm label with the points text
                            // when the material has points.
                            val scormTitleWithPoints = getPassingPointsDescription(
                                "scorm", material)
                            +DescriptionComponent(scormTitleWithPoints)
                            +TypeStringComponent("scorm")
                            +LinkComponent(material.scorm!!.url)
                            +ScormDataComponent(material.statistic?.data ?: "")
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight("scorm"))
                        }
                        // A link card needs a non-null, non-empty link value.
                        !material.link?.value.isNullOrEmpty() -> {
                            material.link ?: return@ComponentData
                            val linkTitle = stringProvider.getLinkDescription()
                            +DescriptionComponent(linkTitle)
                            +LinkComponent(material.link!!.value)
                            +TypeStringComponent("link")
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight("link"))
                        }
                        // A video counts as present when either the "sd" or the "hd" entry is
                        // non-empty.
                        !ApiFile.isEmpty(material.video["sd"])
                                || !ApiFile.isEmpty(material.video["hd"]) -> {
                            val videoTitle = getPassingDescription(material)
                            val videoLink = material.video
                            +DescriptionComponent(videoTitle)
                            +TypeStringComponent("video")
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight("video"))
                            // Add component for displaying progressBar on material card.
                            val percentWatched = material.statistic?.percent
                            // The in-progress marker is added only for 1 to 95 percent inclusive;
                            // for example, 50 adds it, while 0, 96 or a missing percent do not.
                            if (percentWatched != null
                                && percentWatched in 1..95
                            ) {
                                +IsVideoInProgressComponent
                            }
                        }
                        // A test card is built only when the material has no file, link or video
                        // content.
                        material.type == "test" -> {
                            +DescriptionComponent(getPassingDescription(material))
                            +TypeStringComponent("test")
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight("test"))
                            // These optional markers are added independently, so a test can carry
                            // any mix of the three.
                            if (material.hasImageQuestion) +HasImagesComponent
                            if (material.hasOpenQuestions()) +HasOpenQuestionComponent
                            if (material.statistic?.isChecked == true) +IsCheckedComponent
                        }
                    }
                }
                // Only cards with content are kept, so items.size counts emitted cards only, and
                // the numbering below depends on that count.
                if (component.data.isNotEmpty()) {
                    component.run { +IdComponent(material.id) }
                    // For example, with throughIndex 3 and one card already in this section,
                    // "through" gives 5, "sections" gives 2, and "hierarchical" in section 2 gives
                    // "2.2". Any other option leaves the plain name.
                    when (numberingState.numberingOption) {
                        "through" -> {
                            component.run {
                                +TitleComponent(getTitleWithOrder(material.name,
                                    numberingState.throughIndex + items.size + 1))
                            }
                        }
                        "sections" -> {
                            component.run {
                                +TitleComponent(
                                    getTitleWithOrder(material.name, items.size + 1))
                            }
                        }
                        "hierarchical" -> {
                            component.run {
                                +TitleComponent(getTitleWithOrder(
                                    material.name, numberingState.sectionIndex, items.size + 1))
                            }
                        }
                        else -> {
                            component.run { +TitleComponent(material.name) }
                        }
                    }
                    // Lock membership is read from the list computed once in map.
                    val isLocked = material.id in lockedMaterialIds
                    val status = statusMaterialProvider.getStatusMaterial(material.statistic)
                    val statusList = mutableListOf(status)

                    if (isLocked) {
                        // A locked card gets a second DescriptionComponent after its content
                        // description: the earnable-points text when maxPoints is above zero,
                        // otherwise the generic locked text.
                        component += IsLockComponent
                        val lockedMaterialTextRes =
                            if (material.maxPoints > 0) {
                                stringProvider.getCanEarnPointsText(material.maxPoints)
                            } else {
                                stringProvider.getLockedDescription()
                            }
                        with(lockedMaterialTextRes) {
                            component.run { +DescriptionComponent(this@with) }
                        }
                    }
                    // A material under checking gets an extra description and an on-checking icon,
                    // whether or not it is locked.
                    if (material.statistic?.isChecking == true) {
                        component.run {
                            +DescriptionComponent(stringProvider.getOnCheckingString())
                            +ImageErrorComponent(statusIconProvider.onChecking)
                        }
                    }
                    // Every kept card, locked or not, ends with its status and a clickable marker.
                    component.run {
                        +StatusComponent(statusList)
                        +ClickableComponent()
                    }
                    // Here we add prepared children to the section.
                    items.add(component)
                }
            }
        return items
    }

    /** Method for getting text for points.
     *
     * @param materialType - "scorm" or other type.
     * @param material - Material variable.
     *
     * @return - String value joined with ", ".
     * */
    private fun getPassingPointsDescription(
        materialType: String,
        material: LearningProgramMaterial,
    ): String {
        // A missing statistic or missing points count as 0 points.
        var userPoints = 0
        if (material.statistic != null) {
            userPoints = material.statistic?.points ?: 0
        }
        val pointsLength = material.maxPoints
        var results = arrayOf<String>()
        // For example, a scorm material with maxPoints 10 and 4 points gives the scorm label, then
        // ", ", then the text for 4 of 10. A non-scorm material with maxPoints 0 gives an empty
        // string.
        if (materialType == "scorm") {
            results = results.plus(stringProvider.getScormDescription())
        }
        if (pointsLength > 0) {
            results = results.plus(
                stringProvider.getPointsFromPointsText(userPoints, pointsLength))
        }
        return results.joinToString(", ")
    }

    /** Method for getting text for points, percent and count of attempts.
     * @param material - Material variable.
     *
     * @return - String value joined with ", ".
     */
    private fun getPassingDescription(material: LearningProgramMaterial): String {
        // percentLength holds the user's percent, not a maximum; missing statistics give 0 for
        // percent, attempts and points.
        val percentLength = material.statistic?.percent ?: 0
        val userAttempts = material.statistic?.attempt ?: 0
        val userPoints = material.statistic?.points ?: 0
        val pointsLength = material.maxPoints
        val attemptsLength = material.attemptsCount
        val isShowPercent = material.isShowPercent

        val results = ArrayList<String>()
        // For example, percent 80 shown, maxPoints 0, attemptsCount 3 and attempt 1 give "80%, "
        // followed by the attempts text for 1 of 3. If no part applies, the result is empty.
        if (isShowPercent) results += "$percentLength%"
        if (pointsLength > 0) {
            results += stringProvider.getPointsFromPointsText(userPoints, pointsLength)
        }
        if (attemptsLength > 0) {
            results += stringProvider.getAttemptsString(userAttempts, attemptsLength)
        }
        return results.joinToString(", ")
    }

    /** Method to get all locked materials ID's from the program.
     * */
    private fun getLockedMaterialIds(program: LearningProgram): List<Int> {
        // A user allowed to skip materials sees nothing locked.
        if (userStorage.user.isAllowSkipMaterials) {
            return emptyList()
        }
        val lockedMaterialIds = ArrayList<Int>()
        var needUnlockMaterials = false
        // Sections and materials are walked in the same order as in map, sorted by order and
        // materialLight. The flag never resets, so it carries across section boundaries.
        program.sections?.sortedBy { it.order }?.forEach { section ->
            section.materials?.sortedBy { material -> section.materialLight.indexOfFirst { it.id == material.id } }?.forEach { material ->
                // Lock every material that follows an unpassed required one.
                if (needUnlockMaterials) {
                    // The current material is added before its own requirement is checked, so the
                    // first unpassed required material stays open and only the ones after it are
                    // locked; for example, with A required and unpassed followed by B and C, only
                    // B and C are locked.
                    lockedMaterialIds.add(material.id)
                }
                // A material missing from materialLight is never treated as required.
                val materialLight = section.materialLight.firstOrNull { it.id == material.id }
                val isRequiredTest = materialLight != null && materialLight.isRequired
                val status = statusMaterialProvider.getStatusMaterial(material.statistic)
                // Any status other than SUCCESS on a required material turns on locking for the
                // rest of the program.
                if (isRequiredTest && status != StatusMaterial.SUCCESS) {
                    needUnlockMaterials = true
                }
            }
        }
        return lockedMaterialIds
    }
}
