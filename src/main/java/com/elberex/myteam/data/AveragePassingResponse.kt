package com.elberex.myteam.data

/** The team's average test score, overall and per test. */
class AveragePassingResponse(val percent: Int, val tests: List<Test>) {
    class Test(val name: String, val percent: Int)
}
