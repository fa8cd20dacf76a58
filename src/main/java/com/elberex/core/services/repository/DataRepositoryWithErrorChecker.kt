/*
 * Sends HTTP failures of a DataRepository to the app's ErrorChecker, which is looked up once
 * during construction from the application's assembly.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import retrofit2.HttpException
import com.elberex.core.services.UpdateException

abstract class DataRepositoryWithErrorChecker<NetworkModel, DatabaseModel>(
    memoryData: MemoryStorage<DatabaseModel>?,
    networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>
) : DataRepository<NetworkModel, DatabaseModel>(memoryData, networkModelToDatabaseModelMapper) {
    private val errorChecker: ErrorChecker
    override fun onError(e: HttpException) {
        // Only UpdateException is caught and logged here. Any other exception thrown by checkError
        // reaches the caller.
        try {
            // The argument is null when there is no response or no error body, and checkError
            // receives that null as is.
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }

    init {
        errorChecker = (BaseApp.getApplication() as BaseApp).assembly.getInstance(
            ErrorChecker::class.java
        )
    }
}
