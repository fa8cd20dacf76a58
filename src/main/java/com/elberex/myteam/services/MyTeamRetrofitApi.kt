/*
 * Declares the team-management HTTP endpoints as a Retrofit interface: path values fill the {…}
 * placeholders, @Query values become URL parameters and @Body objects are serialized as the POST
 * payload. The older calls return RxJava Single values, which send nothing until subscribed. The
 * filter and learning-program calls are suspend functions; they must run in a coroutine and throw
 * on a failed request instead of emitting an error. Most responses are wrapped in BaseElberexBean,
 * or BaseMetaElberexBean for the paged group and form-answer lists.
 */
package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsResponse
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.materials.MaterialsResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MyTeamRetrofitApi {

    @GET("myteam/employees")
    fun getAllEmployees(
        @Query("manager_id") mangerId: Int
    ): Single<EmployeesResponse>

    /**
     * Retrofit repeats the types parameter once for each vararg element, so getMaterials(7, "a",
     * "b") requests myteam/materials?manager_id=7&types=a&types=b. With no types given, only
     * manager_id is sent.
     */
    @GET("myteam/materials")
    fun getMaterials(
        @Query("manager_id") managerId: Int,
        @Query("types") vararg types: String
    ): Single<MaterialsResponse>

    /**
     * The status and types values are added to the query for this one employee. The result is
     * wrapped in BaseElberexBean, unlike getAllEmployees.
     */
    @GET("myteam/employees/{userId}")
    fun getMaterialsForUser(
        @Path("userId") userId: Int,
        @Query("status") status: String?,
        @Query("types") vararg types: String
    ): Single<BaseElberexBean<EmployeeDetailsResponse, Any>>

    @GET("myteam/reports/users_activity")
    fun getUserActivity(
        @Query("manager_id") managerId: Int?
    ): Single<BaseElberexBean<UserActivityResponse, Any>>

    @GET("myteam/employees/{user_id}/info")
    fun getInfoEmployee(
        @Path("user_id") employeeId: Int,
        @Query("manager_id") managerId: Int
    ): Single<BaseElberexBean<EmployeeDetailsDto, Any>>

    /**
     * Both parameters are optional, so passing null for type drops material_type from the request.
     */
    @GET("myteam/reports/materials_passing")
    fun getMaterialsPassing(
        @Query("manager_id") managerId: Int?,
        @Query("material_type") type: String?
    ): Single<BaseElberexBean<ReportMaterialsResponse, Any>>

    @GET("myteam/reports/tests_average_passing")
    fun getAveragePassing(
        @Query("manager_id") managerId: Int?
    ): Single<BaseElberexBean<AveragePassingResponse, Any>>

    @GET("myteam/reports/tests_scores")
    fun getTeamResults(
        @Query("manager_id") managerId: Int?
    ): Single<BaseElberexBean<TeamResultsResponse, Any>>

    @GET("myteam/employees/{userId}/materials")
    fun getEmployeeMaterials(
        @Path("userId") id: Int,
        @Query("manager_id") managerId: Int
    ): Single<BaseElberexBean<EmployeeMaterialsResponse, Any>>

    /**
     * Shares its URL with getEmployeesForMaterialNew, but sends no manager_id and parses the body
     * as MaterialDetailsResponse.
     */
    @GET("myteam/{materialType}/{materialId}/employees")
    fun getEmployeesForMaterial(
        @Path("materialType") materialType: String,
        @Path("materialId") materialId: Int
    ): Single<MaterialDetailsResponse>

    /**
     * Uses the same path plus manager_id, but reads the body as MaterialFullDetailsResponse, so
     * callers of the two variants expect different response types.
     */
    @GET("myteam/{materialType}/{materialId}/employees")
    fun getEmployeesForMaterialNew(
        @Path("materialType") materialType: String,
        @Path("materialId") materialId: Int,
        @Query("manager_id") managerId: Int
    ): Single<MaterialFullDetailsResponse>

    /**
     * type goes into the segment that materialType fills in the two calls above, and all three
     * path values are required.
     */
    @GET("myteam/{type}/{materialId}/employees/{userId}/answers")
    fun getAnswers(
        @Path("type") type: String,
        @Path("materialId") materialId: Int,
        @Path("userId") userId: Int,
        @Query("manager_id") managerId: Int
    ): Single<AnswersResponse>

    /**
     * The body is a raw Gson JsonObject, so the caller sets its field names. revokeAward and
     * assignReward post to sibling achievements paths, and both read an Int result.
     */
    @POST("achievements/badges/users/remove")
    fun revokeAward(
        @Body body: JsonObject
    ): Single<BaseElberexBean<Int, Any>>

    @POST("achievements/badges/users/assign")
    fun assignReward(
        @Body body: JsonObject
    ): Single<BaseElberexBean<Int, Any>>

    /**
     * This is the only call whose BaseElberexBean declares String as its second type argument. The
     * filter criteria travel in the JSON body, while manager_id stays in the query.
     */
    @POST("myteam/employees/filter")
    fun getEmployeesByFilters(
        @Query("manager_id") managetId: Int?,
        @Body json: JsonObject
    ): Single<BaseElberexBean<UsersByFiltersResponse, String>>

    /**
     * Posts to the count path beside getEmployeesByFilters and returns UsersCountResponse directly
     * as a suspend call.
     */
    @POST("myteam/employees/filter/count")
    suspend fun getUserList(
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject
    ): BaseElberexBean<UsersCountResponse, Any>


    /**
     * manager_id is a non-null Int here, so it is always sent, unlike in the paged calls that
     * follow.
     */
    @GET("myteam/filters")
    suspend fun getFilters(
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<MyTeamFilterResponse, Any>

    /**
     * @param groupType группы, по которым отбираем данные
     */
    @GET("myteam/employees/groups")
    suspend fun getFilterGroupItems(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Query("group_id") groupId: Int?,
        @Query("types[]") groupType: String?,
        @Query("search") search: String?
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * Returns the same paged type as getFilterGroupItems, but the selection criteria go in the
     * POST body while page stays a query value.
     */
    @POST("myteam/employees/form-answers")
    suspend fun getFilterFormAnswers(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * @param userId идентификатор пользователя
     * @param programId идентификатор учебной программы
     * @param managerId идентификатор менеджера
     */
    @GET("myteam/employee/{user_id}/progress/learning_programs/{program_id}")
    suspend fun getProgramDetails(
        @Path("user_id") userId: Int,
        @Path("program_id") programId: Int,
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any>


    /**
     * @param userId идентификатор пользователя
     * @param programId идентификатор учебной программы
     * @param materialId идентификатор учебного материала
     * @param managerId идентификатор менеджера
     */
    @GET("myteam/employee/{user_id}/progress/learning_programs/{program_id}/material/{material_id}")
    suspend fun getProgramMaterial(
        @Path("user_id") userId: Int,
        @Path("program_id") programId: Int,
        @Path("material_id") materialId: Int,
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<ProgramMaterialResponse, Any>


    /**
     * manager_id is non-null, so every request carries it, and the result is parsed as
     * ReportListDto.
     */
    @GET("myteam/reports")
    fun getReports(
        @Query("manager_id") managerId: Int
    ): Single<BaseElberexBean<ReportListDto, Any>>
}
