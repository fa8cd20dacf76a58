/*
 * Plugs the trainings feature into the app's module system. It registers a DAO provider, passes
 * start arguments to the router, reports the count of new trainings, and clears local training
 * data when the user's data is dropped. It also turns a reminder type and id into a deep link and
 * title. Once a ReminderManager is attached, updateLocalDataState goes through the trainings that
 * getTrainingsByIds returns with no ids. For each one it keeps at most one of three reminder
 * events fired and deletes the others.
 */
package com.elberex.learn

import android.content.Context
import com.elberex.ReminderManager
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderHandler
import com.elberex.core.module.ReminderParamsProvider
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.string
import com.elberex.feather.Provides
import com.elberex.learn.data.db.providers.LearnIsNewProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnMemoryStorage
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Trainings (module 43783): the catalogue, a training's sections, videos with interactions,
 * documents and final test; downloads of trainings for offline use.
 */
class LearnModule(
    router: LearnAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<LearnAndroidRouter, LearnModuleArguments>(router, assembly, eventBus), ReminderParamsProvider,
    ReminderHandler {

    /**
     * Null until attachReminder runs; before that updateLocalDataState returns at once.
     */
    private var reminderManager: ReminderManager? = null

    override fun build() = Unit

    override fun getId() = MODULE_ID

    /**
     * The module's DAO-based providers, such as LearnIsNewProvider and TrainingProvider, take this
     * singleton LearnDaoProvider in their constructors.
     */
    override fun getDependencies(): DependencyContainer = object : DependencyContainer {
        @Provides
        @Singleton
        fun provideDaoProvider(@AppContext context: Context) = LearnDaoProvider(context)
    }

    override fun beforeStart() {
        super.beforeStart()
        // Start arguments, when present, reach the router only after the base class has done its
        // own preparation.
        arguments?.let { router.handleModuleArguments(it) }
    }

    /**
     * Asks the compound provider on each call, so the count follows the current database rows.
     */
    override fun recalculateNewMaterialsCount(): Int = assembly.getInstance(LearnCompoundProvider::class.java).getNewCount()

    /**
     * Another user's trainings and statistics go when a new user signs in.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> = super.getModuleEventListener().apply {
        add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                // Only DataDrop is handled: the database rows are cleared first, then the
                // in-memory copy.
                if (event is CoreEvents.DataDrop) {
                    assembly.getInstance(LearnCompoundProvider::class.java).clear()
                    assembly.getInstance(LearnMemoryStorage::class.java).clear()
                }
            }
        })
    }

    /**
     * A downloaded training ("new_training") opens through its deep link.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        // Any other type yields null, and so does an id with no stored training.
        if (type != "new_training") return null
        val training = assembly.getInstance(LearnCompoundProvider::class.java).getTrainingsByIds(id).firstOrNull() ?: return null
        val context = assembly.getInstance(Context::class.java)
        // Example: for id 7 the link is the configured deep link base followed by courses/7,
        // titled with the training's name.
        return ReminderParams(context.string(R.string.config_deeplink_url) + "courses/" + id, training.name)
    }

    override fun attachReminder(reminderManager: ReminderManager) {
        this.reminderManager = reminderManager
    }

    /**
     * Each training stands in one reminder's state at most: opened (no longer new, on the server or
     * here) and not completed (2222), its required videos watched but its final test not passed
     * (2223), or completed with a final test that has turns left to win more points (2221).
     */
    override fun updateLocalDataState() {
        // No manager attached yet: nothing to fire or delete.
        val manager = reminderManager ?: return
        val provider = assembly.getInstance(LearnCompoundProvider::class.java)
        // Ids cleared here count as opened even while the stored training still has isNew set.
        val opened = assembly.getInstance(LearnIsNewProvider::class.java).list.map { it.id }
        provider.getTrainingsByIds().forEach { training ->
            val state = reminderType(provider, training, !training.isNew || training.id in opened)
            // The chosen state is fired and the other two types are deleted; state 0 deletes all
            // three. Example: state 2223 fires 2223 and deletes 2221 and 2222.
            for (type in 2221..2223) {
                if (type == state) manager.fireEvent(type, training.id) else manager.deleteEvent(type, training.id)
            }
        }
    }

    private fun reminderType(provider: LearnCompoundProvider, training: Training, opened: Boolean): Int {
        // A final test counts only when the training has one with questions; otherwise test is
        // null, and neither 2221 nor 2223 can result.
        val test = training.finalTest?.takeIf { training.isHasFinalTestAndQuestions }
        val result = test?.finalTestStatistic
        if (training.trainingStatistic?.completed == 1) {
            // Needs an attempt made, a turn left and a best score under questions times scores.
            // Example: 10 questions at 2 points and 3 turns; turn 1 with 15 points gives 2221,
            // while turn 3 or 20 points gives 0.
            val canImprove = test != null && result != null && result.currentTurn in 1 until test.turnsCount &&
                result.userScores < test.questions.size * test.scores
            return if (canImprove) 2221 else 0
        }
        // Completed trainings were settled above; an unopened, uncompleted one gets no reminder.
        if (!opened) return 0
        val watched = provider.getMaterialDurations(training.id)
        // A video is done if it is not required or was watched at least its duration; a material
        // with no watch record counts as 0 seconds. An empty material list makes all() true.
        val videosDone = provider.getMaterials(training.id).all { !it.isRequired || (watched[it.id] ?: 0L) >= it.duration }
        // Example: with a test whose statistic is missing or not completed and every required
        // video watched, the result is 2223; one unwatched required video gives 2222.
        return if (test != null && result?.completed != 1 && videosDone) 2223 else 2222
    }

    companion object {
        /**
         * Also the id that LearnModuleDescription reports.
         */
        const val MODULE_ID = 43783
    }
}
