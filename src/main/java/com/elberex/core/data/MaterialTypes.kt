/*
 * String identifiers for material kinds, ranging from video and link to test, SCORM, HTML and PDF
 * content.
 */
package com.elberex.core.data

class MaterialTypes {
    companion object {
        const val TYPE_COMPETENCY = "competency"
        const val TYPE_VIDEO = "video"
        const val TYPE_LINK = "link"
        const val TYPE_TEST = "test"
        const val TYPE_SCORM = "scorm"
        const val TYPE_CERTIFICATE = "certificate"
        const val TYPE_HTML = "html"
        const val TYPE_PDF = "pdf"
    }
}
