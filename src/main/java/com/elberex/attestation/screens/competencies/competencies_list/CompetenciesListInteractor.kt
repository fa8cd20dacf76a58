/*
 * Builds the data for the competency test list and triggers its synchronization. When the
 * competencies module is available, getCompetencies turns each test into a ComponentData with id,
 * name, attempt line, icon and status. It splits them into a passed group and a new group by
 * whether the status holds SUCCESS, sorts the groups by header, and titles each header with its
 * test count. When the module is unavailable, it emits an empty map. The list presenter calls sync
 * first and reads this data only after sync finishes.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class CompetenciesListInteractor @Inject constructor(private val moduleAvailabilityProvider : ModuleAvailabilityProvider,
                                                     private val competenciesProvider: CompetenciesProvider,
                                                     private val stringResourceProvider: AttestationStringResourceProvider,
                                                     private val competenciesSynchronizationService: CompetenciesSynchronizationService) : Interactor() {

    private val contentIconProvider: ContentIconProvider =
            BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java) as ContentIconProvider

    private val errorDescProvider: ErrorDescProvider =
            BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java) as ErrorDescProvider

    /**
     * Read straight from the provider, independent of the map built by getCompetencies.
     */
    fun getNewCompetenciesCount(): Int {
        return competenciesProvider.getNewCompetenciesCount()
    }

    /**
     * onFinish runs when the service ends the update, also after a failed one. Callers hold their
     * reload until then.
     */
    fun sync(onFinish: () -> Unit) {
        competenciesSynchronizationService.sync(object : UpdateListener {
            override fun onEndUpdate() {
                onFinish()
            }

            // Errors are swallowed here; the exception is not passed on to onFinish.
            override fun onError(e: Exception) = onFinish()
        })
    }

    fun getCompetencies(): Single<Map<HeaderComponent, List<ComponentData>>> {
        // Anything thrown while building the map inside Single.create reaches the subscriber as an
        // error instead of a success.
        return Single.create<Map<HeaderComponent, List<ComponentData>>> { emitter ->
            if (moduleAvailabilityProvider.isModuleAvailable(AttestationModule.COMPETENCIES_MODULE_ID)) {
                // Fresh headers are made on each call because the loop below overwrites their
                // names with counts; that loop treats the header whose order is 0 as the new
                // group.
                val newHeader = HeaderComponent("", 0, 0)
                val passedHeader = HeaderComponent("", 1)
                val items = competenciesProvider.getTests().map { competencyTest ->
                    val data = ComponentData()
                    data += IdComponent(competencyTest.id)
                    data += DescriptionComponent(competencyTest.name)
                    // The info line comes from a one-element list, so joinToString adds no
                    // separator and yields just the attempt description.
                    data += InfoComponent(listOf(stringResourceProvider.getAttemptFromDescription(competencyTest.turnsCount, competencyTest.currentTurn))
                            .joinToString(" · "))

                    val statusMaterials = ArrayList<StatusMaterial>()
                    // Status rule: currentTurn 0 gets NEW only if isNew() holds, else no status;
                    // any other currentTurn gets SUCCESS. For example, currentTurn 2 becomes
                    // SUCCESS, and currentTurn 0 with isNew() false gets an empty list.
                    if (competencyTest.currentTurn == 0) {
                        if (competencyTest.isNew()) {
                            statusMaterials.add(StatusMaterial.NEW)
                        }
                    } else {
                        statusMaterials.add(StatusMaterial.SUCCESS)
                    }

                    // Every item gets the same secondary tests icon and attestation stub color, so
                    // the picture does not vary per test.
                    data += ImageErrorResourceComponent(
                            null,
                            contentIconProvider.getIconSecondary("tests"),
                            false,
                            errorDescProvider.getAttestationStubColor()
                    )

                    data += StatusComponent(statusMaterials)
                    data
                }.groupBy {
                    // Grouping reads the status back from the component: any SUCCESS puts the item
                    // under passedHeader, and all others, including items with no status, go under
                    // newHeader. A group without items gets no key, so the map may hold zero, one
                    // or two headers.
                    val firstOrNull = (it.data[StatusComponent::class.java] as? StatusComponent)
                            ?.statusMaterials
                            ?.firstOrNull {
                                it == StatusMaterial.SUCCESS
                            }

                    if (firstOrNull != null) {
                        passedHeader
                    } else {
                        newHeader
                    }
                }.toSortedMap()

                // Header titles carry the number of tests in their group
                for (entry in items) {
                    // Order 0 marks the new group, and every other header is titled as passed. For
                    // example, 3 new and 2 passed tests give getNewTestCompetency(3) and
                    // getTestCompetencyPassed(2).
                    if (entry.key.order == 0) {
                        entry.key.name = stringResourceProvider.getNewTestCompetency(entry.value.size).toString()
                        continue
                    }
                    entry.key.name = stringResourceProvider.getTestCompetencyPassed(entry.value.size).toString()
                }
                emitter.onSuccess(items)
            } else emitter.onSuccess(emptyMap())
        }
    }
}
