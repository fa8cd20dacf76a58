/*
 * Wires the tag picker's presenter, view and interactor into one learn screen that takes a
 * TagsArgument.
 */
package com.elberex.learn.screens.tags

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TagsScreen @Inject constructor(presenter: TagsPresenter, view: TagsView, interactor: TagsInteractor) :
    Screen<LearnAndroidRouter, TagsPresenter, TagsView, TagsInteractor, TagsArgument>(presenter, view, interactor)
