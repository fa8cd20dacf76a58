/*
 * Turns a learning program's details response into UI component bundles for the manager's team
 * view. Callers fetch with getData and pass the ProgramDetailsResponse it carries to
 * getHeaderDataComponent and getSectionsComponent. The header holds the title, last activity,
 * image and overall progress. Sections are numbered lists of materials, with per-type
 * descriptions, icons and extras. Every collaborator is looked up from the application assembly
 * when the interactor is built and then unwrapped with !! at use, so a missing registration throws
 * only when a method needs it.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.UpdateException
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialLightDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.screens.types.base.interactor.Interactor

class MyTeamProgramDetailsInteractor : Interactor(){

    /**
     * Like the fields below, this is resolved once per interactor instance. It is nullable, but
     * every use asserts non-null.
     */
    private val contextService: MyTeamContextService? = BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    private val errorDescProvider: ErrorDescProvider? = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val apiService: MyTeamApiService? = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val materialIconProvider: MaterialIconProvider? = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val statusMaterialProvider: StatusMaterialProvider? = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val stringProvider: MyTeamStringProvider? = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val userStorage: UserStorage? = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider? = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    fun isOnline(): Boolean {
        return contextService!!.isOnline
    }

    /**
     * The three ids are passed to the API service unchanged and in the same order. The declared
     * exceptions are there for Java callers of this suspend function.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun getData(userId: Int, programId: Int, managerId: Int): BaseElberexBean<ProgramDetailsResponse,Any>{
        return apiService!!.getProgramMaterials(userId,programId,managerId)
    }

    /**
     * Components are added in a fixed order: title, description, optional image, error stub, then
     * progress.
     */
    fun getHeaderDataComponent(response: ProgramDetailsResponse): ComponentData {
        val componentData  = ComponentData()
        componentData += TitleComponent(stringProvider!!.getLearningProgramPrefix() + " " + response.learningProgram.name)
        // A result of 0 means no material has a start or end time. An empty description is still
        // added, so the header always has a description slot.
        if (getLastActiveByMaterials(response.statistic.materials) != 0L) {
            componentData += DescriptionComponent(stringProvider.getLastActive(getLastActiveByMaterials(response.statistic.materials)))
        } else {
            componentData += DescriptionComponent("")
        }
        // The image component is added only when imageWide is non-null. The error stub below is
        // always added.
        response.learningProgram.imageWide?.apply {
            componentData += ImageComponent(this)
        }
        componentData += ImageErrorDescComponent(errorDescProvider!!.materialStub)

        // The section materials are flattened so progress can tell which materials are required. A
        // section whose materials list is null contributes nothing.
        val materials = mutableListOf<MaterialLightDto>()
        response.learningProgram.sections.forEach {
            materials.addAll(it.materials ?: emptyList())
        }

        // Progress is a percentage, paired with a maximum of 100.
        componentData += ProgressComponent(getProgramProgressByMaterials(response.statistic.materials, materials), 100f)
        return componentData
    }


    /**
     * The result holds one ComponentData per section, in ascending order. Each has a numbered
     * title and a ListComponent of that section's materials.
     */
    fun getSectionsComponent(response: ProgramDetailsResponse): List<ComponentData> {
        val sections = mutableListOf<ComponentData>()
        val numberingState = NumberingState()
        // Numbering follows the order field, not the response order. For example, with
        // orders 5 and 2, the section with order 2 becomes "1. …".
        response.learningProgram.sections.sortedBy { it.order }.forEachIndexed { index, section ->
            val sectionComponentData = ComponentData()
            sectionComponentData += TitleComponent(getTitleWithOrder(section.name, index + 1))
            // This must be set before getMaterialsComponent runs, because material titles take
            // their first number from it.
            numberingState.sectionIndex = index + 1
            val materialsComponent = getMaterialsComponent(response.statistic.materials, section, response.materials, numberingState)
            // throughIndex keeps a running count of materials emitted across sections. Sections
            // yielding 3 and then 2 materials leave it at 3, then 5.
            numberingState.throughIndex += materialsComponent.items.orEmpty().size
            sectionComponentData += materialsComponent
            sections.add(sectionComponentData)
        }
        return sections
    }

    /**
     * A mutable holder shared by getSectionsComponent and getMaterialsComponent. A fresh instance
     * is created for each getSectionsComponent call.
     */
    class NumberingState(
            var sectionIndex: Int = 0,
            var throughIndex: Int = 0,
    )

    /**
     * Materials are walked in the section's own order. Each one is joined by id to its statistic,
     * which it must have, and to its full DTO, which may be absent.
     */
    private fun getMaterialsComponent(
            materialsStatisticDto: List<ProgramMaterialStatisticDto>,
            sectionDto: SectionDto,
            materialsFullDtoList: List<MaterialDto>,
            numberingState: NumberingState,
    ): ListComponent {

        val materials = mutableListOf<ComponentData>()
        sectionDto.materials?.forEachIndexed { index, materialLightDto ->
            val materialStatisticDto = materialsStatisticDto.find { it.id == materialLightDto.id }
            val material = materialsFullDtoList.find { it.id == materialLightDto.id }
            // A material with no statistic entry is dropped from the list altogether.
            if (materialStatisticDto == null) return@forEachIndexed
            val materialComponent = ComponentData()
            // Numbering uses the count already emitted rather than the loop index, so dropped
            // materials leave no gaps. If section 2 holds A (no statistic), B and C, the titles
            // are "2.1 B" and "2.2 C". A missing full DTO gives an empty name.
            materialComponent += TitleComponent(getTitleWithOrder(material?.name ?: "", numberingState.sectionIndex, materials.size + 1))

            // The status is computed once. It feeds the StatusComponent and the branches of the
            // "test" case.
            val statusMaterial = statusMaterialProvider!!.getStatusMaterial(materialStatisticDto)

            materialComponent += StatusComponent(statusMaterial)
            // A null type, or a type not listed below, leaves the material with only its title and
            // status.
            materialStatisticDto.type?.let {
                when (it) {
                    "scorm" -> {
                        materialComponent += DescriptionComponent(stringProvider!!.getScormDescription())
                        materialComponent += ImageErrorComponent(materialIconProvider!!.getIconLight("scorm"))
                        materialComponent += TypeStringComponent("scorm")
                    }
                    "test" -> {
                        // A test under review shows the checking text. Otherwise the description
                        // gets the percent, the attempts used (0 if null) and the attempts allowed
                        // (0 if the full DTO is missing).
                        if (statusMaterial == StatusMaterial.ON_CHECKING){
                            materialComponent += DescriptionComponent(stringProvider!!.getOnCheckingText())
                        } else {
                            materialComponent += DescriptionComponent(stringProvider!!.getCompletedTestDescription(materialStatisticDto.percent, materialStatisticDto.attempt ?: 0, material?.attemptsCount ?: 0))
                        }

                        // Finished tests, whether SUCCESS or FAILURE, are made clickable. Any
                        // other status instead gets progress and attempt counts, and only when the
                        // full DTO was found.
                        if (statusMaterial == StatusMaterial.SUCCESS || statusMaterial == StatusMaterial.FAILURE){
                            materialComponent += ClickableComponent()
                        } else {
                            material?.let {
                                materialComponent += ProgressComponent(materialStatisticDto.percent?.toFloat()
                                        ?: 0f, 100f)
                                materialComponent += AttemptsComponent(materialStatisticDto.attempt?:0, material?.attemptsCount?:0)
                            }
                        }
                        // Only the test and video branches attach the material id.
                        materialComponent += IdComponent(materialLightDto.id)
                        materialComponent += ImageErrorComponent(materialIconProvider!!.getIconLight("test"))
                        materialComponent += TypeStringComponent("test")
                    }
                    "pdf" -> {
                        materialComponent += DescriptionComponent(stringProvider!!.getPdfDescription())
                        materialComponent += ImageErrorComponent(materialIconProvider!!.getIconLight("pdf"))
                        materialComponent += TypeStringComponent("pdf")
                    }
                    "html" -> {
                        materialComponent += DescriptionComponent(stringProvider!!.getHtmlDescription())
                        materialComponent += ImageErrorComponent(materialIconProvider!!.getIconLight("html"))
                        materialComponent += TypeStringComponent("html")
                    }
                    "video" -> {
                        materialComponent += DescriptionComponent(stringProvider!!.getCompletedVideoDescription(materialStatisticDto.percent))
                        // A null percent is drawn as 0 progress.
                        materialComponent += ProgressComponent(materialStatisticDto.percent?.toFloat() ?: 0f, 100f)
                        materialComponent += IdComponent(materialLightDto.id)
                        materialComponent += ImageErrorComponent(materialIconProvider!!.getIconLight("video"))
                        materialComponent += TypeStringComponent("video")
                    }
                    "link" -> {
                        materialComponent += DescriptionComponent(stringProvider!!.getLinkDescription())
                        materialComponent += ImageErrorComponent(materialIconProvider!!.getIconLight("link"))
                        materialComponent += TypeStringComponent("link")
                    }
                }
            }
            materials.add(materialComponent)
        }
        return ListComponent(materials)
    }


    /**
     * If any section material has isRequired == 1, the result counts only required materials with
     * SUCCESS status. Four required materials with three successes, one of them not required, give
     * 2 * 100 / 4 = 50. With no required materials, every SUCCESS statistic counts against the
     * total number of statistics.
     */
    private fun getProgramProgressByMaterials(materialStatDtoList: List<ProgramMaterialStatisticDto>, materialLightDtoList: List<MaterialLightDto>): Float {
        var successMaterialIds = 0f
        val requiredMaterialLightDtoIds = materialLightDtoList.filter { it.isRequired == 1 }
        return if (requiredMaterialLightDtoIds.size > 0) {
            materialStatDtoList.forEach { stats ->
                if (statusMaterialProvider!!.getStatusMaterial(stats) == StatusMaterial.SUCCESS) {
                    // A success counts only if its id belongs to a section material that is itself
                    // marked required.
                    val lightMaterial = materialLightDtoList.find { it.id == stats.id }
                    if (lightMaterial != null && lightMaterial.isRequired == 1) {
                        successMaterialIds++
                    }
                }
            }
            successMaterialIds * 100 / (requiredMaterialLightDtoIds.size)
        } else {
            materialStatDtoList.forEach { stats ->
                if (statusMaterialProvider!!.getStatusMaterial(stats) == StatusMaterial.SUCCESS) {
                    successMaterialIds++
                }
            }
            successMaterialIds * 100 / materialStatDtoList.size
        }
    }

    /**
     * This takes the material whose later timestamp is greatest, treating null as 0, and returns
     * that timestamp. Entries (start 100, end null) and (start 50, end 300) give 300. An empty
     * list gives 0.
     */
    private fun getLastActiveByMaterials(materials: List<ProgramMaterialStatisticDto>): Long {
        val material = materials.maxByOrNull {
            maxOf(it.startTime ?: 0L, it.endTime ?: 0L)
        }
        return maxOf(material?.startTime
                ?: 0L, material?.endTime
                ?: 0L)
    }

    /**
     * Produces section titles: order 3 and "Intro" give "3. Intro".
     */
    private fun getTitleWithOrder(title: String, order: Int): String {
        return String.format("%d. %s", order, title)
    }

    /**
     * Produces material titles: 2, 1 and "Quiz" give "2.1 Quiz", with no dot after the second
     * number.
     */
    private fun getTitleWithOrder(title: String, order: Int, materialOrder: Int): String {
        return String.format("%d.%d %s", order, materialOrder, title)
    }

    /**
     * Rewards can be assigned only while the "achievements" module is reported available.
     */
    fun canAssignReward(): Boolean{
        return moduleAvailabilityProvider!!.isModuleAvailable("achievements")
    }



}
