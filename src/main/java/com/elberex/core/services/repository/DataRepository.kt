/*
 * Loads one kind of data from up to three sources in turn (memory cache, database, network) and
 * reports each result to an EmitListener, tagged with its Source. Callers choose sources by
 * passing Source values among the args; if they pass none, all three run. Every emitted value is
 * read back through getFromCache, so subclasses must make addToCache fill what getFromCache
 * returns. Network data is mapped, stored with addToDatabase, then reloaded from the database into
 * the cache before it is emitted.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import retrofit2.HttpException
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * memoryData may be null; then the hasCache checks fail, so the cache and database steps emit
 * nothing, though addToCache is still called.
 */
abstract class DataRepository<NetworkModel, DatabaseModel> constructor(
    protected val memoryData: MemoryStorage<DatabaseModel>?,
    protected val networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>
) {
    /**
     * Resolved once at construction from the application's assembly, so the application must be
     * set up before any repository is created.
     */
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * True when args hold no Source at all; for example, args ("id", 5) make getData run all three
     * steps.
     */
    private fun isNotSourceSpecified(vararg args: Any?): Boolean =
        args.filterIsInstance<Source>().isEmpty()

    private fun containSource(source: Source, vararg args: Any?): Boolean = args.contains(source)

    @Throws(MaintenanceException::class, IOException::class)
    open suspend fun getData(
        emitter: EmitListener<DatabaseModel>,
        vararg args: Any? = arrayOf(),
    ) {
        emitter.onStart()
        if ((containSource(Source.CACHE, *args) || isNotSourceSpecified(*args)) && memoryData?.hasCache == true) {
            try {
                emitter.onSuccess(getFromCache(*args), Source.CACHE)
            } catch (error: Throwable) {
                emitter.onError(error)
            }
        }

        // Errors from getFromDatabase or addToCache here are not caught, so they leave getData
        // before onCompleted.
        if (containSource(Source.DATABASE, *args) || isNotSourceSpecified(*args)) {
            addToCache(getFromDatabase(*args), *args)
            if (memoryData?.hasCache == true) {
                try {
                    emitter.onSuccess(getFromCache(*args), Source.DATABASE)
                } catch (error: Throwable) {
                    error.printStackTrace()
                    emitter.onError(error)
                }
            }
        }

        if (containSource(Source.NETWORK, *args) || isNotSourceSpecified(*args)) {
            try {
                // Being offline is reported as UnknownHostException, so it takes the same fallback
                // path as a failed request.
                if (!networkStateProvider.isConnected) {
                    throw UnknownHostException()
                }
                val networkResult = getFromNetwork(*args)
                val dbModel = networkModelToDatabaseModelMapper.map(networkResult)
                addToDatabase(dbModel)
                addToCache(getFromDatabase(*args), *args)

                try {
                    emitter.onSuccess(getFromCache(*args), Source.NETWORK)
                } catch (error: Throwable) {
                    error.printStackTrace()
                    emitter.onError(error)
                }
            } catch (error: Throwable) {
                // onError is declared to throw MaintenanceException or IOException, which would
                // escape getData. Cancellation returns at once and skips both the fallback and
                // onCompleted.
                if (error is HttpException) {
                    onError(error)
                } else if (error is CancellationException) {
                    //it is cancellation
                    return
                }
                // After the error is reported, the stored database copy is reloaded and emitted as
                // DATABASE, so the caller still gets data.
                emitter.onError(error)
                addToCache(getFromDatabase(*args), *args)

                try {
                    //Data from database
                    emitter.onSuccess(getFromCache(*args), Source.DATABASE)
                } catch (error1: Throwable) {
                    error1.printStackTrace()
                    emitter.onError(error1)
                }
            }
        }
        // Reached on every path except cancellation and uncaught exceptions.
        emitter.onCompleted()
    }

    @Throws(MaintenanceException::class, UpdateException::class)
    protected abstract suspend fun getFromNetwork(vararg args: Any?): NetworkModel

    protected abstract suspend fun addToDatabase(dbModel: DatabaseModel)

    protected abstract suspend fun getFromCache(vararg args: Any?): DatabaseModel

    protected abstract suspend fun getFromDatabase(vararg args: Any?): DatabaseModel

    protected abstract suspend fun addToCache(model: DatabaseModel, vararg args: Any?)

    @Throws(MaintenanceException::class, IOException::class)
    protected abstract fun onError(e: HttpException)

}
