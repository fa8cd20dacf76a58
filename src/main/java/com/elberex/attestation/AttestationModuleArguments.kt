package com.elberex.attestation

import com.elberex.modules.ModuleArguments

/**
 * category: "tests", "interviews" or "competencies"; action: "main" (the tab) or "show" (the item
 * with the id); isSkipHomeScreen puts the item in the home screen's place.
 */
class AttestationModuleArguments(
    val id: Int,
    val category: String,
    val action: String,
    val isSkipHomeScreen: Boolean
) : ModuleArguments
