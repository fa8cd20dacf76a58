/*
 * Wraps the server's categories and trainings; success is null when absent.
 */
package com.elberex.learn.services.api.requests_data.response

import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesDTO

class TrainingAndCategoriesResponse(val success: TrainingsAndCategoriesDTO?)
