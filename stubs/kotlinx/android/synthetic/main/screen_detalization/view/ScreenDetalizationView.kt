/*
 * Stands in for the view accessors that the kotlin-android-extensions plugin generated for the
 * layout screen_detalization (views by id on a View); written by hand for the ids the app reads.
 */
@file:JvmName("ScreenDetalizationView")

package kotlinx.android.synthetic.main.screen_detalization.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout

/**
 * Each getter is declared non-null, so an id missing from the view throws a NullPointerException
 * on access. The plugin's platform-typed accessors would give null instead.
 */
val View.appBar: AppBarLayout get() = findViewById(R.id.appBar)
val View.toolbar: ElberexToolbar get() = findViewById(R.id.toolbar)
val View.image: ElberexImageComponentView get() = findViewById(R.id.image)
val View.title: TextView get() = findViewById(R.id.title)
val View.flags: LinearLayout get() = findViewById(R.id.flags)
val View.is_necessarity: TextView get() = findViewById(R.id.is_necessarity)
val View.is_rating: TextView get() = findViewById(R.id.is_rating)
val View.is_offline: TextView get() = findViewById(R.id.is_offline)
val View.description: TextView get() = findViewById(R.id.description)
val View.take_to: TextView get() = findViewById(R.id.take_to)
val View.container_more: LinearLayout get() = findViewById(R.id.container_more)
val View.more_about: TextView get() = findViewById(R.id.more_about)
val View.marks_container: LinearLayout get() = findViewById(R.id.marks_container)
val View.average_mark: TextView get() = findViewById(R.id.average_mark)
val View.reviews_marks_container: LinearLayout get() = findViewById(R.id.reviews_marks_container)
val View.reviews_marks: TextView get() = findViewById(R.id.reviews_marks)
