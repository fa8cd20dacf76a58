package com.elberex.core.data

/**
 * Status of a material. The declaration order is the display priority: when a material has
 * several statuses, the first one declared is shown.
 */
enum class StatusMaterial {
    NEW,
    ON_CHECKING,
    CHECKED,
    CHECKED_NOT_ACTIVE,
    FAILURE,
    SUCCESS,
    PASSED,
    IN_PROGRESS,
    ASSIGNED,
    NOT_USED,
    VIEWED,
    NONE
}
