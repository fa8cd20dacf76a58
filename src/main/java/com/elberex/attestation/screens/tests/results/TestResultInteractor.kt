/*
 * Supplies the result presenter with the test and its statistic by id, the merged settings,
 * whether the certificates module is available, and whether the device is online. Each call goes
 * straight to its provider, with no caching.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestResultInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider,
    private val settingsProvider: TestSettingsProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getTest(id: Int): Test<*>? = testProvider.getObject(id)

    /**
     * The result is non-null, so callers read it without a null check.
     */
    fun getStatistic(id: Int): TestStatistic = statisticProvider.getOrCreate(id)

    /**
     * Merges the test's own settings into the provider's settings, in the same way the provider
     * merges the configured values into its defaults.
     */
    fun getSettings(test: Test<*>): TestSettings = settingsProvider.settings.merge(test.testSettings)

    fun isCertificatesAvailable() = moduleAvailabilityProvider.isModuleAvailable("certificates")

    fun isOnline() = networkStateProvider.isConnected
}
