/*
 * Loads one page of answers for a question from the auth service and turns each answer into list
 * data carrying its id and title.
 */
package com.elberex.authorization.screens.form_dropdown

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.screens.types.base.interactor.Interactor

class FormDropDownInteractor : Interactor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /** One page of the answers offered for the question that contain the query. */
    suspend fun getItems(id: Int, page: Int, query: String): List<ComponentData> =
        apiService.getFormDropDownItems(id, page, query).success?.availableAnswers.orEmpty().map {
            // A reply without success data or without answers yields an empty list; each answer
            // becomes one ComponentData.
            ComponentData().apply {
                this += IdComponent(it.id)
                this += TitleComponent(it.value)
            }
        }
}
