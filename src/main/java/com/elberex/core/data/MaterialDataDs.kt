package com.elberex.core.data

/**
 * Data source для модели представления данных о материале
 */
class MaterialDataDs(val title: String,
                     val notification: String,
                     val info: String?,
                     val statuses: List<StatusMaterial>,
                     val currentProgress: Int,
                     val totalProgress: Int,
                     val type: MaterialDataTypeDs,
                     val progress : MaterialProgress? = null,
                     val flags: MutableList<Any> = mutableListOf(),
                     val videoData: MaterialVideoData? = null)
