/*
 * Builder for one queued job: id, scope and priority are set through chained calls, then run wraps
 * the suspend block and hands the task to its TaskManager, which later calls execute.
 */
package com.elberex.core.services

class Task(private val taskManager: TaskManager) {
    private var call: RunnableTask? = null
    internal var priority: Int = 0
    internal var id: Int = -1
    /**
     * The default scope is built at construction with priority 0, so later priority calls do not
     * change it.
     */
    internal var scope: Scope = Scope("", priority)

    fun id(value: Int): Task {
        id = value
        return this
    }

    fun scope(value: Scope): Task {
        scope = value
        return this
    }

    fun scope(value: String, priority: Int): Task {
        scope = Scope(value, priority)
        return this
    }

    fun priority(value: Int): Task {
        priority = value
        return this
    }

    fun run(runnable: suspend (CompletableTask) -> Unit) {
        call = object : RunnableTask {
            override suspend fun onRun(complete: CompletableTask) {
                runnable(complete)
            }
        }
        taskManager.add(this)
    }

    internal suspend fun execute(back: CompletableTask) {
        call?.onRun(back)
    }

    override fun toString(): String {
        return "id: $id";
    }
}
