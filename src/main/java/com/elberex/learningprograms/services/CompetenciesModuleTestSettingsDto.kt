package com.elberex.learningprograms.services

/**
 * Test settings of the learning programs module from the server configuration; keys as in CustomTestSettings.
 */
class CompetenciesModuleTestSettingsDto(val tests: HashMap<String, Any>?)
