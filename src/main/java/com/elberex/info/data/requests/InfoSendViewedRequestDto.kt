package com.elberex.info.data.requests

import com.elberex.info.data.requests.send.ViewInfoDto

/**
 * The answer to sent view dates: the views the server has accepted.
 */
class InfoSendViewedRequestDto {
    var success: Views? = null

    class Views {
        var categories: List<ViewInfoDto> = emptyList()
        var materials: List<ViewInfoDto> = emptyList()
    }
}
