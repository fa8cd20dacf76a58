/*
 * Pairs the server's training categories and trainings; either list may be null.
 */
package com.elberex.learn.services.api.dto.training

import com.elberex.core.data.api.dto.training.TrainingCategoryDTO
import com.elberex.core.data.api.dto.training.TrainingDTO

class TrainingsAndCategoriesDTO(val categories: List<TrainingCategoryDTO>?, val trainings: List<TrainingDTO>?)
