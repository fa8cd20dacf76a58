/*
 * Screen arguments: the id of the discover video to play.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.screens.ScreenArguments

class DiscoverVideoArguments(val discoverId: Int) : ScreenArguments
