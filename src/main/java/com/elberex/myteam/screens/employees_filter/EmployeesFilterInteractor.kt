/*
 * Builds the lists for an employee filter screen and keeps track of the filter choices the user
 * has made. getFilters routes each request. With no group it builds a root list from two sources:
 * form-question groups fetched from the API and fixed local group types. A form group loads its
 * answers from the API, and any other group loads its items from the API. Selections live in two
 * repositories, one keyed by form question id and one by group type string; the toggle, remove,
 * clear and isSelected methods read and change them, and getUserCount sends both to the API.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.GroupsNameProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.screens.employees_filter.repository.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.repository.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class EmployeesFilterInteractor : Interactor() {

    /**
     * Every dependency is looked up in the application assembly when the interactor is
     * constructed, so the assembly must already hold these instances at that point.
     */
    private val stringProvider = BaseApp.getApplication().getAssembly()
        .getInstance(MyTeamStringProvider::class.java)
    private val apiService = BaseApp.getApplication().getAssembly()
        .getInstance(MyTeamApiService::class.java)
    private val groupsNameProvider = BaseApp.getApplication().getAssembly()
        .getInstance(GroupsNameProvider::class.java)
    private val formRepository = BaseApp.getApplication().getAssembly()
        .getInstance(FormFilterRepository::class.java)
    private val groupRepository = BaseApp.getApplication().getAssembly()
        .getInstance(GroupFilterRepository::class.java)
    private val networkStateProvider = BaseApp.getApplication().getAssembly()
        .getInstance(NetworkStateProvider::class.java)

    suspend fun getFilters(
        page: Int,
        managerId: Int,
        groupId: Int?,
        groupType: String?,
        searchQuery: String?
    ): List<ComponentData> {
        // No group selected: show the root list; form groups list their answers, others their items
        return when {
            // The root list is used only when both values are null. For example, groupType "city"
            // with a null groupId goes to getGroupItems with a null groupId.
            groupId == null && groupType == null -> getRootFilter(managerId)
            groupType == "form_group" -> getFormAnswers(
                page = page,
                managerId = managerId,
                groupId = groupId,
                searchQuery = searchQuery
            )
            else -> getGroupItems(
                page = page,
                managerId = managerId,
                groupId = groupId,
                type = groupType,
                searchQuery = searchQuery
            )
        }
    }

    internal suspend fun getRootFilter(managerId: Int): List<ComponentData> {
        return arrayListOf<ComponentData>().apply {
            // takeIf turns an empty list into null, so a section with no entries is left out of
            // the root list.
            val formList = getFormRemote(managerId).takeIf { it.isNotEmpty() }
            if (formList != null) {
                val form = ComponentData()
                form += TitleComponent(stringProvider.getFilterFormTitle())
                // Type id 2 marks a section that wraps a nested list, unlike items (1) and groups
                // (3) built below.
                form += TypeIdComponent(2)
                form += ListComponent(formList)
                add(form)
            }
            // getGroupsLocal always returns seven entries, so this section is always added.
            val groupList = getGroupsLocal().takeIf { it.isNotEmpty() }
            if (groupList != null) {
                val group = ComponentData()
                group += TitleComponent(stringProvider.getFilterGroupsTitle())
                group += TypeIdComponent(2)
                group += ListComponent(groupList)
                add(group)
            }
        }
    }

    internal suspend fun getGroupItems(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        type: String?,
        searchQuery: String?
    ): List<ComponentData> {
        val response = apiService.getFilterGroupItems(page, managerId, groupId, type, searchQuery)
        // A missing id becomes 0 and a missing name becomes an empty string. A null success or
        // groups field gives an empty list.
        return response.success?.groups
            ?.map { createItem(it.id ?: 0, it.name.orEmpty()) }
            .orEmpty()
    }

    internal suspend fun getFormAnswers(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        searchQuery: String?
    ): List<ComponentData> {
        val answers = apiService.getFilterForm(page, managerId, groupId, searchQuery)
        // Each answer is keyed by its formQuestionId, and its text becomes both the title and the
        // type string.
        return answers.success?.answers?.map {
            createItem(
                it.formQuestionId ?: 0,
                it.value.orEmpty()
            )
        }.orEmpty()
    }

    internal suspend fun getFormRemote(managerId: Int): List<ComponentData> {
        val questions = apiService.getFilters(managerId)
        return questions
            .success
            ?.formQuestions
            ?.mapNotNull { question ->
                question.name?.let {
                    // Questions without a name are dropped. The "form_group" type makes getFilters
                    // route a later request for this group to getFormAnswers.
                    createGroup(question.id, "form_group", it)
                }
            }.orEmpty()
    }

    private fun getGroupsLocal(): List<ComponentData> {
        return with(groupsNameProvider) {
            arrayListOf<ComponentData>().apply {
                // Local groups get no IdComponent. They are identified only by their type string
                // and the name supplied by the provider.
                add(createGroup(type = "region", name = region))
                add(createGroup(type = "city", name = city))
                add(createGroup(type = "role", name = role))
                add(createGroup(type = "position", name = position))
                add(createGroup(type = "team", name = team))
                add(createGroup(type = "department", name = department))
                add(createGroup(type = "assignment", name = assignment))
            }
        }
    }

    private fun createItem(
        id: Int,
        title: String
    ): ComponentData {
        return ComponentData().apply {
            this += IdComponent(id)
            this += TypeIdComponent(1)
            this += TitleComponent(title)
            // The title is repeated as the type string, so a form answer's text reaches
            // toggleFilter and isSelectedFilterItem as their type argument.
            this += TypeStringComponent(title)
        }
    }

    private fun createGroup(
        questionId: Int? = null,
        type: String,
        name: String
    ): ComponentData {
        return ComponentData().apply {
            questionId?.let {
                this += IdComponent(it)
            }
            this += TypeIdComponent(3)
            this += TypeStringComponent(type)
            this += TitleComponent(name)
        }
    }

    suspend fun getUserCount(managerId: Int?): Int {

        // Current selections from both repositories are sent with the count request, so the count
        // reflects what is toggled at the moment of the call.
        val groupFilters = groupRepository.fetch()
        val formFilters = formRepository.fetch()

        val response = apiService.getUsersCount(managerId, formFilters, groupFilters)

        // A failed or empty response yields 0 rather than an error.
        return response.success?.usersCount ?: 0
    }

    fun toggleFilter(
        groupId: Int?,
        groupType: String?,
        id: Int?,
        type: String?
    ) {

        // Form selections are stored as question id plus answer text; other selections as group
        // type plus item id. Null arguments fall back to 0 or an empty string instead of skipping
        // the toggle.
        if (groupType == "form_group") {
            formRepository.toggle(groupId ?: 0, type.orEmpty())
        } else {
            groupRepository.toggle(groupType.orEmpty(), id ?: 0)
        }
    }

    fun removeFilter(id: Int?, type: String?) {

        // This removes by group key alone (question id or group type); a null key leaves both
        // repositories untouched.
        if (type == "form_group") {
            if (id != null) {
                formRepository.remove(id)
            }
        } else {
            type?.let {
                groupRepository.remove(it)
            }
        }
    }

    fun clearFilter() {
        formRepository.clear()
        groupRepository.clear()
    }

    fun isSelectedFilterItem(
        groupId: Int?,
        groupType: String?,
        id: Int?,
        type: String?
    ): Boolean {
        // These checks use the same key pairs as toggleFilter, and any missing part counts as not
        // selected.
        return if (groupType == "form_group") {
            if (groupId == null || type == null) {
                false
            } else {
                formRepository.hasValue(groupId, type)
            }
        } else {
            if (groupType == null || id == null) {
                false
            } else {
                groupRepository.hasValue(groupType, id)
            }
        }
    }

    fun isSelectedFilterGroup(
        id: Int?,
        type: String?
    ): Boolean {
        // A group counts as selected when its key is present in the matching repository; a null
        // key gives false.
        return if (type == "form_group") {
            if (id == null) {
                false
            } else {
                formRepository.hasKey(id)
            }
        } else {
            if (type == null) {
                false
            } else {
                groupRepository.hasKey(type)
            }
        }
    }

    fun hasFilters(): Boolean {
        // True when either repository holds any entry.
        return formRepository.isEmpty().not() || groupRepository.isEmpty().not()
    }

    /**
     * This is read from the provider on every access, so it reflects the connection state at call
     * time.
     */
    val isOnline: Boolean get() {
        return networkStateProvider.isConnected
    }
}
