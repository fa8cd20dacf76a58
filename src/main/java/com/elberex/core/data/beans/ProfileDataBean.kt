package com.elberex.core.data.beans

import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The parts of a user's profile kept besides the user: the manager, the questionnaire answers and
 * the state of the personal-data form.
 */
@DatabaseTable
class ProfileDataBean {
    @DatabaseField(id = true)
    var id: Int = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var chief: Chief? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var formAnswers: ArrayList<FormAnswerBean>? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var personalData: PersonalDataStatus? = null

    constructor()

    constructor(id: Int, chief: Chief?, formAnswers: List<FormAnswerBean>?, personalData: PersonalDataStatus?) {
        this.id = id
        this.chief = chief
        this.formAnswers = formAnswers?.let { ArrayList(it) }
        this.personalData = personalData
    }
}
