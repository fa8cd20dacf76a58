package com.elberex.core.services.synchronization.fsm

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.synchronization.UpdateListener

/**
 * The steps of a module's sync: send what is stored locally, then receive everything (when local
 * data is missing or invalid) or only the updates. The state T is handed from step to step.
 */
abstract class BaseStateHandler<T>(protected val eventBus: AppEventBus) {

    /**
     * A server answer, or the transport error that came instead.
     */
    class ResponseContainer(@JvmField val error: String?, @JvmField val response: BaseElberexBean<*, *>?)

    private var listener: UpdateListener? = null

    fun setListener(listener: UpdateListener?) {
        this.listener = listener
    }

    abstract fun onCancel()
    abstract fun createPayload(): T?
    abstract fun createPayloadWithSendException(syncState: T?, e: Exception): T?
    abstract fun createPayloadWithReceiveException(syncState: T?, e: Exception): T?
    abstract fun sendData(syncState: T?): T?
    abstract fun handleSendErrors(syncState: T?): T?
    abstract fun isLocalDataInvalidOrEmpty(syncState: T?): Boolean
    abstract fun receiveAllData(syncState: T?): T?
    abstract fun receiveUpdates(syncState: T?): T?
    abstract fun handleReceiveErrors(syncState: T?): T?

    /**
     * One pass of the steps. A failed send does not stop receiving; the listener hears the end of
     * the pass or the error of the receive.
     */
    fun process() {
        var state = createPayload()
        state = try {
            sendData(state)
        } catch (e: Exception) {
            handleSendErrors(createPayloadWithSendException(state, e))
        }
        try {
            if (isLocalDataInvalidOrEmpty(state)) receiveAllData(state) else receiveUpdates(state)
        } catch (e: Exception) {
            handleReceiveErrors(createPayloadWithReceiveException(state, e))
            listener?.onError(e)
            return
        }
        listener?.onEndUpdate()
    }
}
