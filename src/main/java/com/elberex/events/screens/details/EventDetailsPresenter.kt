/*
 * Drives the event details screen: loadData fills the list from the stored event, receiveData
 * fetches a fresh copy, and the click handlers sign up or out and add the event to the calendar.
 * The current event is kept in one field that loadData and each successful sign-up refresh; the
 * calendar and dialog actions read it.
 */
package com.elberex.events.screens.details

import com.elberex.core.data.api.ApiFile
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.events.EventDto
import com.elberex.events.EventsModule
import com.elberex.events.EventsRouter
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus
import com.elberex.core.screens.details.BaseDetailsPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The details of one event: its head, description, schedule, files and the sign-up button.
 */
class EventDetailsPresenter @Inject constructor(
    private val analyticService: EventsAnalyticService,
    private val eventsBus: EventsUpdateBus,
    private val appEventBus: AppEventBus
) : BaseDetailsPresenter<EventsRouter, EventDetailsView, EventDetailsInteractor, EventDetailsArguments>() {

    /**
     * Null until loadData finds a stored event; addToCalendar does nothing while it is null.
     */
    private var event: EventDto? = null

    override fun loadData(): Boolean {
        // No arguments returns true; no stored event returns false without touching the view.
        val id = arguments?.id ?: return true
        val stored = interactor.getStored(id) ?: return false
        event = stored
        view.setItems(itemsOf(stored))
        // The calendar action is offered only for an event with a start date.
        if (stored.startDate > 0) view.enableCalendar()
        return true
    }

    private fun itemsOf(event: EventDto): List<Any> {
        // startDate is scaled by 1000 for the title, e.g. 1500 becomes 1500000.
        val items = mutableListOf<Any>(
            TitleItem(event.type == 2, event.visitType == 1, event.name, event.startDate * 1000)
        )
        event.description?.let { items.add(it) }
        event.schedule?.let { items.add(it) }
        event.files?.let { items.addAll(it) }
        // && binds tighter than ||, so the button shows for status 0 only when the event accepts
        // participants, and always for status 1 or 2; other statuses get no button.
        if (event.userStatus == 0 && event.canPartisipate() || event.userStatus == 1 || event.userStatus == 2) items.add(event)
        return items
    }

    override fun receiveData() {
        val id = arguments?.id ?: return
        // On success the fetched event is not used here; receive has already stored it in the
        // provider, where loadData reads events.
        addDisposable(interactor.receive(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ onReceiveSuccess() }, {
                view.showError(it)
                onReceiveFailed()
            }))
    }

    fun onFileClick(file: ApiFile) {
        analyticService.sendPdfOpenEvent()
        router.startPdfScreen(file)
    }

    fun onParticipateClick(event: EventDto) {
        // Read from the event as clicked, before the request, so the success message depends on
        // the original status.
        val signingUp = event.userStatus == 0
        if (signingUp) analyticService.sendParticipateClickEvent() else analyticService.sendCancelParticipationClickEvent()
        addDisposable(interactor.participate(event)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ updated ->
                if (event.isNew == 1) appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(EventsModule.MODULE_ID))
                // Lets listeners of the events bus replace their copy with the updated event.
                eventsBus.fireEventOnUiThread(EventUpdateListEvent(updated, true))
                this.event = updated
                view.setItems(itemsOf(updated))
                // Success shows only for a sign-up that needs no confirmation and has a date; e.g.
                // confirmVisit 1 suppresses it.
                if (signingUp && updated.confirmVisit != 1 && updated.withoutDate != 1) view.showSuccessSignUp(updated.name)
            }, { view.showError(it) }))
    }

    fun onAddToCalendarClick() {
        analyticService.sendAddToCalendarClickEvent()
        // Passes a null name when no event is loaded yet.
        view.showAddToCalendarDialog(event?.name)
    }

    fun addToCalendar() {
        val current = event ?: return
        addDisposable(interactor.addToCalendar(current)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showSuccesFullyAdded()
                // After adding, offers sign-up if the list interactor says it applies.
                if (interactor.shouldAndCanSignUp(current)) view.showSignUpDialog(current)
            }, { view.showError(it) }))
    }

    fun onSignUpFromDiologClick(id: Int) {
        // Ignored unless the id matches the current event, so a dialog for another event does
        // nothing.
        event?.takeIf { it.id == id }?.let { onParticipateClick(it) }
    }
}
