/*
 * Wraps the manager team endpoints of MyTeamRetrofitApi and turns their responses into what the
 * team screens use. Methods that return an RxJava Single pass through checkErrors. It hands HTTP
 * error bodies and BaseElberexBean success envelopes to ErrorChecker, and only then does
 * MyTeamConverter map or unwrap the result. The suspend methods call the endpoint directly. Two of
 * them call errorChecker.checkError themselves, and the others return the envelope without any
 * check. Filter and reward requests are built as Gson JsonObject bodies, and createGson adds
 * custom deserializers for WidgetData and Option.
 */
package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.dataset.Pair
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsResponse
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MyTeamApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus,
    private val converter: MyTeamConverter,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<MyTeamRetrofitApi>(baseUrl, okClient, eventBus) {

    /**
     * checkErrors runs before the map, so the converter only receives values that have already
     * been through ErrorChecker.
     */
    fun getMaterials(managerId: Int): Single<List<MaterialListBean>> {
        return getRetrofitService()
            .getMaterials(managerId)
            .checkErrors()
            .map(converter::mapToListMaterialListBean)
    }

    fun getMaterialEmployees(
        type: String,
        trainingId: Int
    ): Single<List<MaterialDetailEmployeeBean>> {
        return getRetrofitService()
            .getEmployeesForMaterial(type, trainingId)
            .checkErrors()
            .map(converter::mapToListMaterialDetailEmployeeBean)
    }

    /**
     * Returns the plain MaterialFullDetailsResponse without conversion, and checkErrors passes it
     * through because it is not a BaseElberexBean.
     */
    fun getMaterialEmployeesNew(
        type: String,
        trainingId: Int,
        managerId: Int
    ): Single<MaterialFullDetailsResponse> {
        return getRetrofitService()
            .getEmployeesForMaterialNew(
                type,
                trainingId,
                managerId
            ).checkErrors()
    }

    /**
     * Uses the same endpoint as getSurveyAnswersList, but the converter regroups the answers into
     * a map keyed by AnswerStatus.
     */
    fun getAnswers(
        type: String,
        trainingId: Int,
        userId: Int,
        managerId: Int
    ): Single<Map<AnswerStatus, List<Question>>> {
        return getRetrofitService()
            .getAnswers(
                type,
                trainingId,
                userId,
                managerId
            ).checkErrors()
            .map(converter::convert)
    }

    /**
     * Calls the answers endpoint with the type fixed to "interviews" and returns the raw
     * AnswersResponse without calling the converter.
     */
    fun getSurveyAnswersList(
        surveyId: Int,
        userId: Int,
        managerId: Int
    ): Single<AnswersResponse> {
        return getRetrofitService()
            .getAnswers(
                "interviews",
                surveyId,
                userId,
                managerId
            ).checkErrors()
    }

    fun getEmployees(managerId: Int): Single<List<EmployeeListBean>> {
        return getRetrofitService()
            .getAllEmployees(managerId)
            .checkErrors()
            .map(converter::mapToListEmployeeListBean)
    }

    fun getUserMaterials(
        userId: Int
    ): Single<Pair<RewardDataComponent, List<EmployeeDetailsMaterialBean>>> {
        // The second argument of getMaterialsForUser is always null here.
        return getRetrofitService().getMaterialsForUser(userId, null)
            .checkErrors()
            .map {
                // This is a second check on top of checkErrors. Throwing inside map turns the
                // Single into an error whose message is the envelope's error message.
                if (it.isError()) {
                    throw Exception(it.error.message)
                } else {
                    // The unchecked cast throws ClassCastException if success is another type, and
                    // that exception also reaches the subscriber as an error.
                    converter.mapToListEmployeeDetailsMaterialBean(it.success as EmployeeDetailsResponse)
                }
            }
    }


    /**
     * Only the success payload is emitted, so the envelope's other fields are dropped.
     */
    fun getReports(managerId: Int): Single<ReportListDto> {
        return getRetrofitService()
            .getReports(managerId)
            .checkErrors()
            .map { it.success }
    }

    /**
     * Nullable managerId and type are passed to the endpoint unchanged, and the whole envelope is
     * returned.
     */
    fun getMaterialsPassing(
        managerId: Int?,
        type: String?
    ): Single<BaseElberexBean<ReportMaterialsResponse, Any>> {
        return getRetrofitService()
            .getMaterialsPassing(managerId, type)
            .checkErrors()
    }

    fun getUserActivity(managerId: Int?): Single<BaseElberexBean<UserActivityResponse, Any>> {
        return getRetrofitService()
            .getUserActivity(managerId)
            .checkErrors()
    }

    fun getAveragePassing(managerId: Int?): Single<BaseElberexBean<AveragePassingResponse, Any>> {
        return getRetrofitService()
            .getAveragePassing(managerId)
            .checkErrors()
    }

    fun getTeamResults(managerId: Int?): Single<BaseElberexBean<TeamResultsResponse, Any>> {
        return getRetrofitService()
            .getTeamResults(managerId)
            .checkErrors()
    }

    /**
     * A suspend function cannot use checkErrors, so the envelope is given to
     * errorChecker.checkError explicitly before it is returned.
     */
    suspend fun getProgramMaterials(
        userId: Int,
        programId: Int,
        managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any> {
        val programDetailsResponse = getRetrofitService().getProgramDetails(
            userId,
            programId,
            managerId
        )
        errorChecker.checkError(programDetailsResponse)
        return programDetailsResponse
    }

    suspend fun getProgramMaterial(
        userId: Int,
        programId: Int,
        materialId: Int,
        managerId: Int?,
    ): BaseElberexBean<ProgramMaterialResponse, Any> {
        val programDetailsResponse = getRetrofitService().getProgramMaterial(
            userId,
            programId,
            materialId,
            managerId,
        )
        errorChecker.checkError(programDetailsResponse)
        return programDetailsResponse
    }

    /**
     * Unlike getProgramMaterials, this returns the envelope without passing it to ErrorChecker.
     */
    suspend fun getFilters(managerId: Int): BaseElberexBean<MyTeamFilterResponse, Any> {
        return getRetrofitService().getFilters(managerId)
    }

    suspend fun getFilterForm(
        page: Int = 0,
        managerId: Int? = null,
        id: Int? = null,
        search: String? = null
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> {
        // The body gets a key only for each non-null argument. With id = 7 and search = null it is
        // {"question_ids":[7]}, and with both null it is {}.
        val request = JsonObject()
        if (id != null) {
            val questionIds = JsonArray()
            // The single id is wrapped in a one-element array under "question_ids".
            questionIds.add(id)
            request.add("question_ids", questionIds)
        }
        if (search != null) {
            request.addProperty("search", search)
        }
        val response = getRetrofitService().getFilterFormAnswers(
            page,
            managerId,
            request
        )
        return response
    }

    suspend fun getFilterGroupItems(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        groupType: String?,
        searchQuery: String?
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> {
        val response =
            getRetrofitService().getFilterGroupItems(page, managerId, groupId, groupType, searchQuery)
        return response
    }


    /**
     * Both filter maps are sent as the JSON body from mapToFilterRequest. The success payload is
     * unwrapped first and then converted into EmployeeListBean items.
     */
    fun getUsersByFilters(
        managerId: Int,
        formFilter: Map<Int, List<String>>,
        groupFilter: Map<String, List<Int>>
    ): Single<List<EmployeeListBean>> {
        return getRetrofitService().getEmployeesByFilters(
            managerId,
            mapToFilterRequest(formFilter, groupFilter)
        )
            .checkErrors()
            .map { it.success }
            .map { converter.mapToListEmployeeListBean(it) }
    }

    /**
     * Builds the same body as getUsersByFilters but sends it to the count endpoint. The envelope
     * comes back without an ErrorChecker pass.
     */
    suspend fun getUsersCount(
        managerId: Int?,
        formFilter: Map<Int, List<String>>,
        groupFilter: Map<String, List<Int>>
    ): BaseElberexBean<UsersCountResponse, Any> {
        val response =
            getRetrofitService().getUserList(managerId, mapToFilterRequest(formFilter, groupFilter))
        return response
    }

    // Builds {"filter": {"forms": [{"id", "answers"}], "groups": {type: [ids]}}}
    private fun mapToFilterRequest(
        formFilter: Map<Int, List<String>>,
        groupFilter: Map<String, List<Int>>
    ): JsonObject {
        // With formFilter {3: ["a", "b"]} and groupFilter {"dept": [5]}, the result is
        // {"filter":{"forms":[{"id":3,"answers":["a","b"]}],"groups":{"dept":[5]}}}. With empty
        // maps, "forms" is still [] and "groups" is still {}.
        val request = JsonObject()
        val filter = JsonObject()
        val forms = JsonArray()
        for ((formId, answers) in formFilter) {
            val form = JsonObject()
            form.addProperty("id", formId)
            val answersArray = JsonArray()
            for (answer in answers) {
                answersArray.add(answer)
            }
            form.add("answers", answersArray)
            forms.add(form)
        }
        filter.add("forms", forms)
        val groups = JsonObject()
        for ((groupType, ids) in groupFilter) {
            val idsArray = JsonArray()
            for (groupId in ids) {
                idsArray.add(groupId)
            }
            groups.add(groupType, idsArray)
        }
        filter.add("groups", groups)
        request.add("filter", filter)
        return request
    }


    /**
     * Sends badge_id, user_id and comment in one JSON body, and the envelope from the endpoint is
     * checked by checkErrors.
     */
    fun assignReward(badgeId: Int, userId: Int, comment: String): Single<BaseElberexBean<Int, Any>> {
        val request = JsonObject()
        request.addProperty("badge_id", badgeId)
        request.addProperty("user_id", userId)
        request.addProperty("comment", comment)
        return getRetrofitService().assignReward(request).checkErrors()
    }

    /**
     * Revoking takes the id of the badge assignment under badge_assignment_id, not the badge id.
     */
    fun revokeAward(assignmentId: Int): Single<BaseElberexBean<Int, Any>> {
        val request = JsonObject()
        request.addProperty("badge_assignment_id", assignmentId)
        return getRetrofitService().revokeAward(request).checkErrors()
    }

    fun getInfoEmployee(
        employeeId: Int,
        managerId: Int
    ): Single<BaseElberexBean<EmployeeDetailsDto, Any>> {
        return getRetrofitService().getInfoEmployee(employeeId, managerId)
            .checkErrors()
    }

    fun getEmployeeMaterials(
        userId: Int,
        managerId: Int
    ): Single<EmployeeMaterialsResponse> {
        // Unwraps the success payload after checking, so callers get EmployeeMaterialsResponse
        // rather than the envelope.
        return getRetrofitService().getEmployeeMaterials(userId, managerId)
            .checkErrors()
            .map { response -> return@map response.success }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Single<T>.checkErrors(): Single<T> {
        return this.doOnError {
            when (it) {
                is HttpException -> if (it.response() != null) {
                    // Generic types are erased, so this cast does not inspect the body type. It
                    // only lets the Response be handed to checkError, and a response() of null is
                    // skipped by the check above.
                    errorChecker.checkError(it.response() as Response<BaseElberexBean<String, String>>)
                }
                else -> {}
            }
        }.map {
            // Success values are checked only when they are BaseElberexBean. Plain DTO responses,
            // such as MaterialFullDetailsResponse, pass through unchanged, and the same value is
            // returned.
            when (it) {
                is BaseElberexBean<out Any?, out Any?> -> errorChecker.checkError(it)
                else -> {}
            }
            // The value itself is emitted, so the Single keeps its type T for the map calls that
            // follow.
            it
        }
    }

    /**
     * Tells the base class which Retrofit interface to create for getRetrofitService.
     */
    override fun getServiceClass() = MyTeamRetrofitApi::class.java

    /**
     * Extends the base builder instead of replacing it. Each deserializer receives getGson as a
     * lambda, so Gson is looked up when the lambda is invoked, not while this builder is still
     * being configured.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
            .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { getGson() })
            .registerTypeAdapter(Option::class.java, AnswerDeserializer { getGson() })
    }
}
