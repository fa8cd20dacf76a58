/*
 * Wraps the server's category list in a nested holder; both the holder and its list may be null.
 */
package com.elberex.learn.services.api.requests_data.response

import com.elberex.core.data.api.dto.training.TrainingCategoryDTO

class TrainingCategoriesResponse(val success: Categories?) {

    class Categories(val categories: List<TrainingCategoryDTO>?)
}
