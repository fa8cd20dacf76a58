/*
 * Handles the data side of login: it sends credentials to the API, stores the returned tokens and
 * profile, and keeps the remembered account in step. Every dependency except companyId is pulled
 * from the application assembly when the interactor is built. saveLoginBean writes the tokens,
 * flags, previous-login keys, profile data and a User built from the profile. clearLoginData
 * resets the user and the tokens, and saveLastLogin and saveAccount manage the account manager's
 * remembered login.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LoginInteractor
@Inject constructor(@CompanyId val companyId: Int) : Interactor() {
    private val authStorage =
            BaseApp.getApplication().getAssembly().getInstance(AuthStorage::class.java)
    private val userStorage =
            BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java)
    private val store =
            BaseApp.getApplication().getAssembly().getInstance(KeyValueStore::class.java)
    private val accountManager =
            BaseApp.getApplication().getAssembly().getInstance(UserAccountManager::class.java)
    private val contextInteractorService =
            BaseApp.getApplication().getAssembly().getInstance(AuthAndroidContextInteractorService::class.java)
    private val licenseStorage =
            BaseApp.getApplication().getAssembly().getInstance(LicenseStorage::class.java)
    private val profileDataProvider =
            BaseApp.getApplication().getAssembly().getInstance(ProfileDataProvider::class.java)
    private val api =
            BaseApp.getApplication().getAssembly().getInstance(AuthRetrofitInteractorService::class.java)


    // Undoes the userStorage and authStorage writes of saveLoginBean. The key-value entries and
    // the profile data stay as they are.
    fun clearLoginData() {
        userStorage.saveUser(null)
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
    }

    fun saveLoginBean(bean: LoginBean) {
        authStorage.setAccessToken(bean.access_token)
        authStorage.setRefreshToken(bean.refresh_token)
        store.setInt("verified", bean.profile.verified)

        // Only a zero value marks the license as accepted. Any other value leaves LicenseStorage
        // unchanged instead of clearing it.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }

        store.setString(
            "SP_PREVIOUS_LOGIN",
            bean.profile.login
        )
        store.setInt(
            "SP_PREVIOUS_ID",
            bean.profile.id
        )
        // Every group starts from the same default bean. The User gets these defaults when the
        // profile has no groups, and region and area keep them when there is no region.
        var region = GroupBean(0, "")
        var area = GroupBean(0, "")
        var position = GroupBean(0, "")
        var group = GroupBean(0, "")
        var department = GroupBean(0, "")
        var assignment = GroupBean(0, "")
        var role = GroupBean(0, "")

        // Email counts as verified unless it is still listed as needing verification
        val verified = bean.profile.needToVerify == null || !bean.profile.needToVerify.contains(
            "email"
        )


        if (bean.profile.groups != null) {
            bean.profile.groups.apply {
                if (this.region != null) {
                    region =
                        GroupBean(
                            this.region.id,
                            this.region.getGroupNameSafe()
                        )
                    // Area has no group of its own in the profile; it comes from the region's
                    // city, so it is only set together with region.
                    area =
                        GroupBean(
                            this.region.city.id,
                            this.region.city.getGroupNameSafe()
                        )
                }
                // These five are read unconditionally once groups is present.
                position = GroupBean(this.position.id, this.position.getGroupNameSafe())
                group = GroupBean(this.team.id, this.team.getGroupNameSafe())
                department =
                    GroupBean(this.department.id, this.department.getGroupNameSafe())
                assignment =
                    GroupBean(this.assignment.id, this.assignment.getGroupNameSafe())
                role = GroupBean(this.role.id, this.role.getGroupNameSafe())
            }
        }

        // Chief, form answers and personal data are stored with the profile id in
        // profileDataProvider before the user itself is saved.
        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers,
                bean.profile.personalData
            )
        )

        // userType 1 gives User.Role.BOSS, while 0 or any other value gives User.Role.USER.
        userStorage.saveUser(
            User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar,
                SettingsGroups(
                    region,
                    area,
                    position,
                    group,
                    department,
                    assignment,
                    role
                ),
                if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                verified,
                bean.profile.allowSkipMaterial,
                bean.profile.chief
            )
        )
    }


    suspend fun saveAccount(login: String, password: String?, savePass: Boolean) {
        accountManager.saveAccount(login, password, savePass)
    }

    // A different login removes the remembered account before lastLogin is replaced. Logging in
    // again with the same login keeps the account.
    fun saveLastLogin(login: String) {
        if (login != accountManager.lastLogin) {
            accountManager.removeAccount()
            accountManager.lastLogin = login
        }
    }

    // This is a getter, so root status is queried from the service on each read.
    val isRootEnabled get() = contextInteractorService.isRootEnabled()
    // A null group and a group with a null name both yield an empty name.
    private fun GroupBean?.getGroupNameSafe() = this?.name ?: ""

    // The injected companyId is sent with every login request.
    suspend fun loginRequest(login: String, password: String): LoginRequestBean {
        return api.susendLogin(login, password, companyId)
    }


    fun getLastAccount(): UserAccount {
        return accountManager.lastAccount
    }
}
