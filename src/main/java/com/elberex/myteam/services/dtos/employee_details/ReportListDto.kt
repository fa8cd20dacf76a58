/*
 * Lists reports, each with a type and a percent, and either may be absent.
 */
package com.elberex.myteam.services.dtos.employee_details

class ReportListDto(val reports: List<Report>? = null) {
    class Report(val type: String?, val percent: Number?)
}
