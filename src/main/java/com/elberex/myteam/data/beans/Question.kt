/*
 * Holds a question with its id, text and answer options, as AnswersAdapter shows it.
 */
package com.elberex.myteam.data.beans

import com.elberex.myteam.services.dtos.answers.Option

class Question(val id: Int, val text: String, val options: List<Option>)
