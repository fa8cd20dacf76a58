/*
 * Declares package-level string keys; training and learning_program repeat values also kept in the
 * companions of ContinueData and MonthFocus.
 */
package com.elberex.core.view.results_widget

const val learningProgram = "learning_program"
const val continueData = "continue_learning"
const val discover = "discover"
const val personalData = "personal_data"
const val team = "team"
const val results = "results"
/**
 * The constant named rewards holds the string badge, not rewards.
 */
const val rewards = "badge"
const val offline = "offline"
const val rating = "rating"
const val lastActivity = "last_activity"
const val training = "training"
const val test = "test"
const val kpi = "kpi"
const val monthFocus = "month_focus"
const val sync = "sync"
