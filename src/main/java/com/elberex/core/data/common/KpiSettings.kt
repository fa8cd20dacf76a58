package com.elberex.core.data.common

/**
 * The settings of the KPI module, read from its configuration; the KPI widget carries them.
 */
class KpiSettings
