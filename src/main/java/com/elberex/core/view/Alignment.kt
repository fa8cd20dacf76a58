package com.elberex.core.view

/**
 * How FlowLayoutManager places the items of each line.
 */
enum class Alignment {
    LEFT,
    RIGHT,
    CENTER
}
