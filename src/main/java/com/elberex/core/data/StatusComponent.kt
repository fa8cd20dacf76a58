package com.elberex.core.data

/**
 * Компонент Status: отвечает за статус
 */
class StatusComponent (val statusMaterials: List<StatusMaterial>) {

    /**
     * Copies the statuses into a new list; with no arguments the list is empty.
     */
    constructor(vararg status: StatusMaterial) : this(mutableListOf(*status))
}
