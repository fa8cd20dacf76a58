package com.elberex.core.data

import com.elberex.core.data.api.ApiFile

/**
 *  Компонент, хранящий файл ApiFile
 */
class ApiFileComponent(val file: ApiFile)
