/*
 * Sends a contact-us feedback message: the subject and body are trimmed and posted through the
 * messages API together with a plain-text block describing the sender. That block is built from
 * the stored user, their profile form answers, the company configuration, the app version and
 * device info. Kotlin evaluates the arguments when sendFeedback is called, so the info block is
 * built on the calling thread before any scheduler set on the returned Single applies. Subscribing
 * to that Single is what starts the request.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.providers.GroupsNameProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.data.DeviceInfoProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class ContactUsWriteInteractor @Inject constructor(
    private val messagesApiService: MessagesApiService,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val userStorage: UserStorage,
    private val manager: ConfigurationManager,
    private val profileDataProvider: ProfileDataProvider,
    private val groupsNameProvider: GroupsNameProvider,
    @CompanyId val companyId: Int,
    @AppVersion val appVersion: String
) : Interactor() {

    fun sendFeedback(subject: String, message: String): Single<BaseElberexBean<Int, Any>> =
        messagesApiService.sendFeedback(subject.trim(),
            message.trim(),
            getUserAdditionalInfo())

    /**
     * Builds one "key value" line for each field, and appendLine ends each one with a line
     * separator. Group entries are written as "[id] name". When a group is null, the safe calls
     * pass null, and %d and %s both print it as "null", which gives "[null] null".
     */
    fun getUserAdditionalInfo(): String {
        val builder = StringBuilder()

        val user = userStorage.user

        // When no profile is stored, profileData is null and the whole form-answer section is left
        // out.
        val profileData = profileDataProvider.getObject(user.id)

        // A company with id 12 yields "company_name [12] " followed by the configured company
        // name.
        builder.append(String.format("%s %s", "company_name", String.format("[%d] %s",companyId,
            manager.company.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", "User_name", String.format("%s %s",user.firstName,user.lastName)))
        builder.appendLine()
        builder.append(String.format("%s %s", "User_email", user.email))
        builder.appendLine()
        builder.append(String.format("%s %s", "User_phone", user.phone))
        builder.appendLine()
        builder.append(String.format("%s %s", "platform", "android_platform"))
        builder.appendLine()
        builder.append(String.format("%s %s", "app_version", appVersion))
        builder.appendLine()
        builder.append(String.format("%s %s", "login", user.login))
        builder.appendLine()
        // Only BOSS is reported as "manager"; every other role is reported as "employee".
        builder.append(String.format("%s %s", "role", if (user.role == User.Role.BOSS) "manager" else "employee"))
        builder.appendLine()
        builder.append(String.format("%s %s", "manager_email", user.chief.email))
        builder.appendLine()
        // The labels for group lines come from groupsNameProvider instead of fixed keys like the
        // lines above.
        builder.append(String.format("%s %s", groupsNameProvider.region, String.format("[%d] %s",user.groups.region?.id,user.groups.region?.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", groupsNameProvider.city, String.format("[%d] %s",user.groups.city?.id,user.groups.city?.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", groupsNameProvider.role, String.format("[%d] %s",user.groups.role?.id,user.groups.role?.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", groupsNameProvider.position,String.format("[%d] %s",user.groups.position?.id,user.groups.position?.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", groupsNameProvider.team, String.format("[%d] %s",user.groups.team?.id,user.groups.team?.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", groupsNameProvider.department, String.format("[%d] %s",user.groups.department?.id,user
            .groups
            .department?.name)))
        builder.appendLine()
        builder.append(String.format("%s %s", groupsNameProvider.assignment,String.format("[%d] %s",user.groups.assignment?.id,user.groups.assignment?.name)))
        builder.appendLine()

        // Each form answer adds a line of the form "name [id] answer".
        profileData?.formAnswers?.forEach {
            builder.append(String.format("%s %s", it.name, String.format("[%d] %s",it.id,it.answer)))
            builder.appendLine()
        }

        // Device info always comes last and is followed by a final line break.
        builder.append(deviceInfoProvider.get())
        builder.appendLine()

        return builder.toString()
    }
}
