package com.elberex.learn.services.repo

/**
 * Only the trainings of this category.
 */
class ByCategory(val categoryId: Int)
