/*
 * Lists the three categories a certificate can be grouped under.
 */
package com.elberex.core.data

enum class CertificateCategory {
    TRAININGS,
    TESTS,
    LEARNING_PROGRAMS
}
