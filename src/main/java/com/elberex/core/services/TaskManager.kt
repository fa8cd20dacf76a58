/*
 * Runs queued tasks one at a time on the main dispatcher. Tasks are grouped per Scope in a sorted
 * map, so Scope must be comparable, and scopes are served in key order. Within a scope, tasks are
 * kept in descending task priority. add queues a task and calls run if nothing is running.
 * executeQueue then takes the head of the first scope, waits until that task calls complete, and
 * loops until the map is empty, updating running and currentTask as each task is emitted.
 */
package com.elberex.core.services

import java.util.LinkedList
import java.util.SortedMap
import kotlin.collections.sortedMapOf
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class TaskManager() : CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private val queue: SortedMap<Scope, LinkedList<Task>> = sortedMapOf()
    private var job: Job? = null
    private var currentTask: Task? = null
    private var running = false

    fun add(task: Task) {
        // A non-negative id first drops queued tasks with that id in this scope. It also cancels
        // the running task if that task has the same id.
        if(task.id >= 0){
            remove(task.scope, task.id)
        }
        val list = queue.getOrPut(task.scope) { LinkedList<Task>() }

        list.add(task)
        if (list.size > 1) {
            list.sortByDescending { it.priority }
        }

        queue[task.scope] = list

        if (running) return
        running = true
        run()
    }

    fun taskCount(): Int {
        // Counts scopes, not tasks.
        return queue.size
    }

    fun remove(scope: Scope, id: Int) {
        if (currentTask != null && currentTask?.id == id) {
            cancel()
        }
        queue.get(scope)?.removeAll { it.id == id }
    }

    fun cancel() {
        coroutineContext.cancelChildren()
        currentTask = null
        running = false
    }

    fun run() {
        val job = job
        // The new coroutine first cancels and waits for the previous job, so two queue loops never
        // run at once.
        this.job = launch(coroutineContext) {
            job?.cancelAndJoin()
            executeQueue()
        }
    }

    private suspend fun executeQueue() {
        flow<Task?> {
            while (true) {
                if (queue.isEmpty()) {
                    // signals that the queue has been drained
                    emit(null)
                    return@flow
                }
                // firstKey throws on an empty map, so the isEmpty check above must come first.
                val scope = queue.firstKey()!!
                val deferred = CompletableDeferred<Unit>()
                val task = queue[scope]?.poll()
                if (task == null) {
                    // a scope left without tasks would otherwise be picked again forever
                    queue.remove(scope)
                    continue
                }
                queue[scope]?.let {
                    if (it.isEmpty()) {
                        queue.remove(scope)
                    }
                }
                emit(task)
                try {
                    task.execute(object : CompletableTask {
                        override fun complete() {
                            deferred.complete(Unit)
                        }

                        override fun start() {
                        }

                        override fun progress(progress: Float) {
                        }

                        override val id: Int
                            get() = task.id
                        override val scope: Scope
                            get() = task.scope

                    })
                    // Suspends until the task calls complete, and a task that never calls it holds
                    // up the whole queue.
                    deferred.await()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.collect { task ->
            running = task != null
            currentTask = task
        }
    }

    fun newTask(): Task {
        return Task(this)
    }
}
