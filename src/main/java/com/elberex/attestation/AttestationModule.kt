/*
 * Plugs the attestation into the app's module system. It supplies its own bindings for the
 * Retrofit API and the context service, and hands launch arguments to the router before start. It
 * delegates sync to AttestationSynchronizationService and counts new materials from the test,
 * interview and competency providers. Reminders need attachReminder first; until then
 * updateLocalDataState does nothing. Afterwards it keeps an event of type 2241 for each test that
 * can still be retaken for more points. getObjectForType turns a reminder's type and id into a
 * deep link with a title.
 */
package com.elberex.attestation

import android.content.Context
import com.elberex.ReminderManager
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationContextInteractorService
import com.elberex.attestation.data.services.AttestationRetrofitInteractorService
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.data.services.IAttestationContextInteractorService
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.DownloadsProvider
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderHandler
import com.elberex.core.module.ReminderParamsProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.string
import com.elberex.downloadable.Downloadable
import com.elberex.feather.Provides
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import okhttp3.OkHttpClient
import javax.inject.Singleton

/**
 * The attestation (module 43780): tests by level, interviews and competency tests, taken on the
 * device and graded, with the results sent to the server.
 */
class AttestationModule(
    router: AttestationAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<AttestationAndroidRouter, AttestationModuleArguments>(router, assembly, eventBus),
    ModuleSynchronizable, ReminderParamsProvider, DownloadsProvider, ReminderHandler {

    /**
     * Null until attachReminder is called; updateLocalDataState returns early while it is unset.
     */
    private var reminderManager: ReminderManager? = null

    override fun build() = Unit

    override fun getId() = MODULE_ID

    /**
     * Module-scoped bindings: the API is a singleton built from the injected base URL, HTTP client
     * and event bus, and the context service interface resolves to its concrete class.
     */
    override fun getDependencies(): DependencyContainer = object : DependencyContainer {
        @Provides
        @Singleton
        fun provideApi(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus): AttestationRetrofitInteractorServiceInterface =
            AttestationRetrofitInteractorService(baseUrl, client, eventBus)

        @Provides
        fun provideContextService(service: AttestationContextInteractorService): IAttestationContextInteractorService = service
    }

    override fun beforeStart() {
        super.beforeStart()
        // Arguments are present only when the module was opened with them; otherwise the router
        // gets nothing.
        arguments?.let { router.handleModuleArguments(it) }
    }

    override fun syncData(listener: UpdateListener) {
        // The sync service is fetched from the assembly on each call rather than held by the
        // module.
        assembly.getInstance(AttestationSynchronizationService::class.java).sync(listener)
    }

    /**
     * An empty list: this module offers nothing for preloading.
     */
    override fun getDataForPreload(): List<Downloadable> = emptyList()

    /**
     * The drawer badge: new tests, new interviews and, where the module is on, new competency
     * tests.
     */
    override fun recalculateNewMaterialsCount(): Int =
        assembly.getInstance(TestProvider::class.java).list.count { it.isNew || it.isChecked } +
            assembly.getInstance(InterviewProvider::class.java).list.count { it.isNew } +
            if (assembly.getInstance(ModuleAvailabilityProvider::class.java).isModuleAvailable(COMPETENCIES_MODULE_ID))
                /**
                 * The whole if-else is the last operand of the sum. For example, 2 tests that are
                 * new or checked, 1 new interview and 3 new competency tests give 6, or 3 when
                 * competencies are off.
                 */
                assembly.getInstance(CompetenciesProvider::class.java).getNewCompetenciesCount() else 0

    /**
     * A downloaded test ("new_test") or interview ("new_interview", negative id) opens through its
     * deep link.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        // The deep-link base comes from a string resource and a path is appended, e.g. the base
        // plus "tests/12" for test 12.
        val context = assembly.getInstance(Context::class.java)
        val link = context.string(R.string.config_deeplink_url)
        // Interview ids arrive negated, so for id -5 interview 5 is looked up and the link ends in
        // "interviews/5". An unknown type or a missing object gives null.
        return when (type) {
            "new_test" -> assembly.getInstance(TestProvider::class.java).getObject(id)
                ?.let { ReminderParams(link + "tests/" + id, it.name) }
            "new_interview" -> assembly.getInstance(InterviewProvider::class.java).getObject(-id)
                ?.let { ReminderParams(link + "interviews/" + -id, it.name) }
            else -> null
        }
    }

    override fun attachReminder(reminderManager: ReminderManager) {
        // Kept so updateLocalDataState can fire and clear events for tests.
        this.reminderManager = reminderManager
    }

    /**
     * A test whose result can be improved: taken, below its maximum and with turns left (2241).
     */
    override fun updateLocalDataState() {
        // With no manager attached, no events are touched.
        val manager = reminderManager ?: return
        val statistics = assembly.getInstance(TestStatisticProvider::class.java)
        assembly.getInstance(TestProvider::class.java).list.forEach { test ->
            val statistic = statistics.getOrCreate(test.id)
            // currentTurn must be in 1 until turnsCount: with 3 turns, turns 1 and 2 qualify and 3
            // does not. userScores must also be below maxScores, e.g. 7 of 10. A statistic with
            // currentTurn 0 fails the check.
            if (statistic.currentTurn in 1 until test.turnsCount && statistic.userScores < test.maxScores) {
                // fireEvent with an object id adds nothing if that event already stands, so
                // running this on every update keeps the original fire time.
                manager.fireEvent(2241, test.id)
            } else {
                // Once the points are at the maximum or no turns remain, the stored event is
                // removed, so checkEventsStatus sends no further reminder for it.
                manager.deleteEvent(2241, test.id)
            }
        }
    }

    companion object {
        /**
         * The module descriptions return these same constants as their ids.
         */
        const val MODULE_ID = 43780
        const val COMPETENCIES_MODULE_ID = 19032019
    }
}
