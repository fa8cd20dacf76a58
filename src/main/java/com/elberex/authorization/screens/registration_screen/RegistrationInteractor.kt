/*
 * Holds the data steps behind the registration screen. After a login or registration response, it
 * stores tokens, flags, profile data and the user built from the response. It can also clear
 * stored login data, save account credentials and send the registration request with the injected
 * company id. Apart from that id, every dependency is fetched from the application's assembly when
 * the object is created.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.api.UserGroupsBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RegistrationInteractor @Inject constructor(@CompanyId private val companyId: Int) :
    Interactor() {

    private val authStorage: AuthStorage
    private val userStorage: UserStorage
    private val store: KeyValueStore
    private val accountManager: UserAccountManager
    private val contextInteractorService: AuthAndroidContextInteractorService
    private val licenseStorage: LicenseStorage
    private val profileDataProvider: ProfileDataProvider
    private val api: AuthRetrofitInteractorService

    /**
     * Each collaborator is resolved from BaseApp's assembly here rather than injected, so the
     * application must be initialized before this class is constructed.
     */
    init {
        authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
        userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
        accountManager =
            BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
        contextInteractorService =
            BaseApp.getApplication().assembly.getInstance(
                AuthAndroidContextInteractorService::class.java
            )
        licenseStorage = BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)
        profileDataProvider =
            BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
        api =
            BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    }

    fun getCompanyId(): Int {
        return companyId
    }

    /**
     * Removes the saved user and resets both tokens in auth storage to empty strings.
     */
    fun clearLoginData() {
        userStorage.saveUser(null)
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
    }

    /**
     * Persistence order is tokens first, then the verified flag, license state, previous login and
     * id, profile data, and finally the assembled user.
     */
    fun saveLoginBean(bean: LoginBean) {
        authStorage.setAccessToken(bean.access_token)
        authStorage.setRefreshToken(bean.refresh_token)
        store.setInt("verified", bean.profile.verified)

        // The license is marked as accepted only when needToAcceptLicense is exactly 0; any other
        // value leaves license storage unchanged.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }

        // Records the login and id under the SP_PREVIOUS_LOGIN and SP_PREVIOUS_ID keys.
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)

        // Every group starts as id 0 with an empty name, and these defaults remain for any group
        // that the response does not supply.
        var region = GroupBean(0, "")
        var city = GroupBean(0, "")
        var position = GroupBean(0, "")
        var team = GroupBean(0, "")
        var department = GroupBean(0, "")
        var assignment = GroupBean(0, "")
        var role = GroupBean(0, "")
        // The email counts as verified unless needToVerify lists "email". For example, null or
        // ["phone"] gives true, while ["email"] gives false.
        val emailVerified = bean.profile.needToVerify == null || !bean.profile.needToVerify.contains("email")
        if (bean.profile.groups != null) {
            val groups: UserGroupsBean = bean.profile.groups
            // City is read from inside region, so when region is absent both region and city keep
            // their defaults.
            if(groups.region != null) {
                region = GroupBean(groups.region.id, getGroupNameSafe(groups?.region))
                city = GroupBean(groups.region.city.id, getGroupNameSafe(groups.region.city))
            }
            position = GroupBean(groups.position.id, getGroupNameSafe(groups.position))
            team = GroupBean(groups.team.id, getGroupNameSafe(groups.team))
            department = GroupBean(groups.department.id, getGroupNameSafe(groups.department))
            assignment = GroupBean(groups.assignment.id, getGroupNameSafe(groups.assignment))
            role = GroupBean(groups.role.id, getGroupNameSafe(groups.role))
        }
        // The profile data record is added before the user is saved, and it carries chief, form
        // answers and personal data, which the User object does not hold in the same form.
        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers,
                bean.profile.personalData
            )
        )

        // A userType of 1 maps to BOSS, and every other value maps to USER.
        userStorage.saveUser(
            User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar,
                SettingsGroups(region, city, position, team, department, assignment, role),
                if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                emailVerified,
                bean.profile.allowSkipMaterial,
                bean.profile.chief
            )
        )
    }

    fun saveAccount(login: String?, password: String?, savePass: Boolean) {
        accountManager.saveAccount(login, password, savePass)
    }

    /**
     * When the login differs from the stored last login, the saved account is removed before the
     * new login is recorded. When the login is the same, nothing changes.
     */
    fun saveLastLogin(login: String) {
        if (login != accountManager.getLastLogin()) {
            accountManager.removeAccount()
            accountManager.setLastLogin(login)
        }
    }

    /**
     * Delegates the root check to the Android context service each time the property is read.
     */
    val isRootEnabled: Boolean
        get() = contextInteractorService.isRootEnabled()

    /**
     * Returns an empty string when either the group or its name is null.
     */
    private fun getGroupNameSafe(group: GroupBean?): String {
        return (group?.getName()) ?: ""
    }
    /**
     * Must be called from a coroutine. It sends the credentials along with this interactor's
     * company id and returns the response bean.
     */
    suspend fun suspendRegistrationRequest(login: String?, password: String?): LoginRequestBean {
        return api.suspendRegistration(login, password, companyId)
    }

}
