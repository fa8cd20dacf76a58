package com.elberex.info.annotations

import javax.inject.Qualifier

/**
 * Marks the DaoProvider of the "info" store.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class InfoDao
