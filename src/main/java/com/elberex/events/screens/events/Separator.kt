package com.elberex.events.screens.events

/**
 * The header rows that part past events from future ones.
 */
enum class Separator {
    Future, Past
}
