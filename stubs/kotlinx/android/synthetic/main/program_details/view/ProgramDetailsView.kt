/*
 * Stands in for the view accessors that the kotlin-android-extensions plugin generated for the
 * layout program_details (views by id on a View); written by hand for the ids the app reads.
 */
@file:JvmName("ProgramDetailsView")

package kotlinx.android.synthetic.main.program_details.view

import android.view.View
import android.widget.TextView
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

val View.actions: FloatingActionButton get() = findViewById(R.id.actions)
val View.title: TextView get() = findViewById(R.id.title)
val View.left_count: TextView get() = findViewById(R.id.left_count)
val View.left_text: TextView get() = findViewById(R.id.left_text)
val View.center_count: TextView get() = findViewById(R.id.center_count)
val View.center_text: TextView get() = findViewById(R.id.center_text)
val View.right_count: TextView get() = findViewById(R.id.right_count)
val View.right_text: TextView get() = findViewById(R.id.right_text)
val View.image: ElberexImageProgressComponentView get() = findViewById(R.id.image)
val View.last_active_date: TextView get() = findViewById(R.id.last_active_date)
