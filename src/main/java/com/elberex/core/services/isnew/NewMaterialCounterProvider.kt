package com.elberex.core.services.isnew

/**
 * The count of new items of a module, shown on its drawer row.
 */
class NewMaterialCounterProvider {

    @Volatile
    private var count = 0

    fun set(count: Int) {
        this.count = count
    }

    fun get(): Int = count
}
