/*
 * Fills in the phone side of code verification. Asking for a code, checking it and resending it go
 * to the phone calls of the auth service, and the address is read from the user's phone and set in
 * a copy of the user.
 */
package com.elberex.authorization.screens.phone

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.screens.verification.CodeVerificationInteractor
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import io.reactivex.Single
import javax.inject.Inject

class PhoneInteractor @Inject constructor(
    private val service: AuthRetrofitInteractorService,
    userStorage: UserStorage,
    verificationStorage: UserVerificationStorage
) : CodeVerificationInteractor(userStorage, verificationStorage, "phone") {

    override fun request(address: String): Single<VerifyRequestBean> = service.verifyPhone(address)

    override fun check(code: String): Single<BaseElberexBean<Int, Any>> = service.sendPhoneCode(code)

    override fun resend(): Single<BaseElberexBean<Int, Any>> = service.resendPhoneCode()

    override fun getAddress(user: User): String? = user.phone

    /**
     * Copies the user with the new number and keeps every other field, including isEmailVerified,
     * which the e-mail version sets to true.
     */
    override fun withAddress(user: User, address: String) =
        User(user.id, user.login, user.firstName, user.lastName, user.email, address, user.avatar, user.groups, user.role, user.isEmailVerified, user.allowSkipMaterials, user.chief)
}
