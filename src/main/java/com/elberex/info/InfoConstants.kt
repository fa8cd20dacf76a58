/*
 * Holds the info module's numeric id, negative ids for its built-in categories, and one string
 * key.
 */
package com.elberex.info

object InfoConstants {
    const val INFO_MODULE_ID = 43781

    const val CATEGORY_CERTIFICATES = -200
    const val CATEGORY_FAVORITES = -100
    const val CATEGORY_SCREENSHOTS = -300
    const val CATEGORY_ALL = -400
    const val IS_CERTIFICATES_AVAILABLE = "isCertificatesEnabled"
}
