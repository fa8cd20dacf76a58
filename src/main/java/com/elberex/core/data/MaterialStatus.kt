/*
 * Three states; ordinals follow declaration order, so NOT_PASSED_YET is zero.
 */
package com.elberex.core.data

enum class MaterialStatus {
    NOT_PASSED_YET,
    PASSED,
    FAILED
}
