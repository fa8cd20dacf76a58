/*
 * Dual-pane view for the tablet events page, with no additions.
 */
package com.elberex.events.screens.events

import com.elberex.screens.android.screen.dualpane.DualPaneView

class EventsTabletView : DualPaneView<EventsTabletPresenter>()
