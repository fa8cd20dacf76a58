package com.elberex.core

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.network.NetworkStateProvider
import io.reactivex.Single
import java.net.UnknownHostException

/**
 * Pairs each item with the first item of other that matches it; items of other that match none
 * come last, paired with null.
 */
fun <A, B> List<A>.matched(other: List<B>, predicate: (A?, B?) -> Boolean): List<Pair<A?, B?>> {
    val used = mutableSetOf<Int>()
    val pairs = map { a ->
        val index = other.indices.firstOrNull { it !in used && predicate(a, other[it]) }
        index?.let { used += it }
        Pair<A?, B?>(a, index?.let { other[it] })
    }
    return pairs + other.indices.filter { it !in used }.map { Pair<A?, B?>(null, other[it]) }
}

/**
 * Adds the component when no component of its class is there, else removes it.
 */
fun ComponentData.toggle(component: Any) {
    if (component in this) this -= component else this += component
}

/**
 * The request, failing at once with UnknownHostException when the device is offline.
 */
fun <T> online(single: Single<T>): Single<T> = Single.defer {
    if (BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java).isConnected) single
    else Single.error(UnknownHostException())
}
