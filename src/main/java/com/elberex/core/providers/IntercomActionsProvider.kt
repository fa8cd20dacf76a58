/*
 * Wraps the Intercom client so that the app can register the user, update their profile
 * attributes, show or hide in-app messages and open the messenger. Dependencies come from the
 * application assembly when the object is built, so the assembly must be ready first. Nearly every
 * call catches any Throwable and prints it, so a failure in Intercom leaves the app running and
 * the caller gets no signal. The user update reads the stored user, their profile form answers,
 * company config, locale and group labels, and sends them as Intercom user attributes.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.keyvaluestore.KeyValueStore
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IntercomActionsProvider @Inject constructor(
    @CompanyId private val companyId: Int,
    @AppVersion private val versionName: String
) {
    /**
     * These lookups run once, when the object is constructed, and their instances are kept for its
     * lifetime.
     */
    private val configurationManager = BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val profileDataProvider = BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
    private val groupsNameProvider = BaseApp.getApplication().assembly.getInstance(GroupsNameProvider::class.java)
    private val keyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)


    fun getCompanyId() = companyId
    fun getVersionName() = versionName

    fun loginUnidentified() {
        try {
            Intercom.client().registerUnidentifiedUser()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * May return null when the profile store has no entry for this id; the user update below
     * handles that case.
     */
    fun getProfileData(id: Int) = profileDataProvider.getObject(id)

    fun logOut() {
        try {
            Intercom.client().logout()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun init() {
        try {
            val intercomKey = configurationManager.getSupport().intercomKey
            val intercomAppId = configurationManager.getSupport().intercomAppId
            Intercom.initialize(BaseApp.getApplication(), intercomKey, intercomAppId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun enablePushNotifications() {
        // Unlike the other calls, this one is not wrapped in try/catch, so exceptions thrown by
        // the Intercom client reach the caller.
        Intercom.client().handlePushMessage()
    }

    /**
     * Falls back to 0 when the client throws, so the caller can't tell an error apart from no
     * unread messages.
     */
    fun getUnreadedMessagesCount() = try {
        Intercom.client().unreadConversationCount
    } catch (e: Throwable) {
        e.printStackTrace()
        0
    }

    fun hideNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun showNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun startIntercomChat() {
        try {
            Intercom.client().displayMessenger()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Registers the user by id before sending attributes; if anything throws midway, registration
     * may already have happened while the attribute update is skipped.
     */
    fun updateUserCredentionals() {
        try {
            val currentUser = userStorage.getUser()
            val profileData = getProfileData(currentUser.id)
            Intercom.client().registerIdentifiedUser(
                Registration.create()
                    .withUserId(currentUser.id.toString())
            )
            // Attributes use "[id] name" strings, e.g. companyId 5 with company name "Acme" gives
            // "[5] Acme"; a missing group prints as "[null] null" because the formatter writes
            // null for null arguments.
            val userAttributesBuilder = UserAttributes.Builder()
                .withCompany(
                    Company.Builder()
                        .withCompanyId(companyId.toString())
                        .withName(configurationManager.getCompany().getName())
                        .build()
                )
                .withName(String.format("%s %s", currentUser.firstName, currentUser.lastName))
                .withEmail(currentUser.email)
                .withPhone(currentUser.phone)
                .withLanguageOverride(keyValueStore.getString("locale_watcher_config"))
                .withCustomAttribute("platform", "android_platform")
                .withCustomAttribute("app_version", versionName)
                .withCustomAttribute("login", currentUser.login)
                .withCustomAttribute("role", if (currentUser.role == User.Role.BOSS) "manager" else "employee")
                .withCustomAttribute("manager_email", currentUser.chief.getEmail())
                .withCustomAttribute("company_name", String.format("[%d] %s", companyId, configurationManager.getCompany().getName()))
                //Groups
                .withCustomAttribute(groupsNameProvider.getRegion(), String.format("[%d] %s", currentUser.groups.getRegion()?.getId(), currentUser.groups.getRegion()?.getName()))
                .withCustomAttribute(groupsNameProvider.getCity(), String.format("[%d] %s", currentUser.groups.getCity()?.getId(), currentUser.groups.getCity()?.getName()))
                .withCustomAttribute(groupsNameProvider.getRole(), String.format("[%d] %s", currentUser.groups.getRole()?.getId(), currentUser.groups.getRole()?.getName()))
                .withCustomAttribute(groupsNameProvider.getPosition(), String.format("[%d] %s", currentUser.groups.getPosition()?.getId(), currentUser.groups.getPosition()?.getName()))
                .withCustomAttribute(groupsNameProvider.getTeam(), String.format("[%d] %s", currentUser.groups.getTeam()?.getId(), currentUser.groups.getTeam()?.getName()))
                .withCustomAttribute(groupsNameProvider.getDepartment(), String.format("[%d] %s", currentUser.groups.getDepartment()?.getId(), currentUser.groups.getDepartment()?.getName()))
                .withCustomAttribute(groupsNameProvider.getAssignment(), String.format("[%d] %s", currentUser.groups.getAssignment()?.getId(), currentUser.groups.getAssignment()?.getName()))

            // Each form answer becomes its own custom attribute keyed by the field name, so two
            // answers with the same name end up on one key.
            profileData?.formAnswers?.forEach { userAttributesBuilder.withCustomAttribute(it.getName(), String.format("[%d] %s", it.getId(), it.getAnswer())) }

            Intercom.client().updateUser(userAttributesBuilder.build())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
