/*
 * Base of the phone and e-mail confirmation. Subclasses supply the server calls and how the
 * address is read from and written into the user. The public methods put those calls on the IO
 * scheduler. Once a code is accepted, the interactor saves the confirmed address and removes this
 * step's entry, named by type, from the verification storage.
 */
package com.elberex.authorization.screens.verification

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Confirming an address (the phone or the e-mail) with a code the server sends to it.
 */
abstract class CodeVerificationInteractor(
    private val userStorage: UserStorage,
    private val verificationStorage: UserVerificationStorage,
    private val type: String
) : Interactor() {

    protected abstract fun request(address: String): Single<VerifyRequestBean>

    protected abstract fun check(code: String): Single<BaseElberexBean<Int, Any>>

    protected abstract fun resend(): Single<BaseElberexBean<Int, Any>>

    protected abstract fun getAddress(user: User): String?

    protected abstract fun withAddress(user: User, address: String): User

    fun requestCode(address: String): Single<VerifyRequestBean> = request(address).subscribeOn(Schedulers.io())

    fun checkCode(code: String): Single<BaseElberexBean<Int, Any>> = check(code).subscribeOn(Schedulers.io())

    fun resendCode(): Single<BaseElberexBean<Int, Any>> = resend().subscribeOn(Schedulers.io())

    /**
     * A user with no address gives an empty string, so the field starts blank.
     */
    fun getAddress(): String = getAddress(userStorage.user).orEmpty()

    /** The address is the user's now, and this step is done. */
    fun saveVerified(address: String) {
        // Removing the entry named by type is what lets the verification storage become empty,
        // which the splash's isUserDataActualAndValid requires.
        userStorage.saveUser(withAddress(userStorage.user, address))
        verificationStorage.remove(type)
    }
}
