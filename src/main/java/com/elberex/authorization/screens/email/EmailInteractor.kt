/*
 * Fills in the e-mail side of code verification. Asking for a code, checking it and resending it
 * go to the e-mail calls of the auth service, and the address is read from the user's email and
 * set in a copy of the user.
 */
package com.elberex.authorization.screens.email

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.screens.verification.CodeVerificationInteractor
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import io.reactivex.Single
import javax.inject.Inject

class EmailInteractor @Inject constructor(
    private val service: AuthRetrofitInteractorService,
    userStorage: UserStorage,
    verificationStorage: UserVerificationStorage
) : CodeVerificationInteractor(userStorage, verificationStorage, "email") {

    override fun request(address: String): Single<VerifyRequestBean> = service.verifyEmail(address)

    override fun check(code: String): Single<BaseElberexBean<Int, Any>> = service.sendEmailCode(code)

    override fun resend(): Single<BaseElberexBean<Int, Any>> = service.resendEmailCode()

    override fun getAddress(user: User): String? = user.email

    /**
     * Copies the user with the new address; the slot that the phone version fills from
     * user.isEmailVerified is set to true here.
     */
    override fun withAddress(user: User, address: String) =
        User(user.id, user.login, user.firstName, user.lastName, address, user.phone, user.avatar, user.groups, user.role, true, user.allowSkipMaterials, user.chief)
}
