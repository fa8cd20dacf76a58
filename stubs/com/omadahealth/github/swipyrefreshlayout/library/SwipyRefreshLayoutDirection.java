// Stand-in for omadahealth's SwipyRefreshLayout library (not served by Maven Central).
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
