/*
 * Lists the rating's users and asks the presenter for more when the last row is bound. setUsers
 * replaces the whole list and redraws it. Each UserHolder shows a user's place, avatar, name and
 * points, and reports taps on that user.
 */
package com.elberex.rating.screens.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.rating.R
import com.elberex.rating.services.dtos.RatingUserDto
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RatingAdapter(presenter: RatingPresenter) :
    ListAdapter<RatingPresenter, RatingUserDto, RatingAdapter.UserHolder>(presenter) {

    private val users = mutableListOf<RatingUserDto>()

    fun setUsers(list: List<RatingUserDto>) {
        users.clear()
        users += list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = users[position]

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Binding the last row is the paging trigger, and RatingPresenter decides whether to load
        // another page; an empty list binds no rows, so it never fires.
        if (position == users.size - 1) presenter.onLastItemShown()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: RatingPresenter) =
        UserHolder(inflateView(parent, R.layout.item_rating_user), presenter)

    class UserHolder(view: View, presenter: RatingPresenter) : ScreenViewHolder<RatingUserDto, RatingPresenter>(view, presenter) {
        private val place = view.findViewById<TextView>(R.id.user_place)
        private val avatar = view.findViewById<ElberexImageView>(R.id.user_avatar)
        private val name = view.findViewById<TextView>(R.id.user_name)
        private val points = view.findViewById<TextView>(R.id.user_points)

        init {
            // A tap before any data is bound does nothing.
            view.setOnClickListener { actualData?.let { presenter.onUserClick(it) } }
        }

        override fun refreshState(data: RatingUserDto) {
            place.text = data.order.toString()
            avatar.setImage(data.image)
            name.text = data.name
            // Bold marks the signed-in user; the else branch resets recycled holders to normal.
            name.setTypeface(null, if (presenter.isCurrentUser(data.id)) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            // The quantity picks the plural form and is also the number shown.
            points.text = itemView.resources.getQuantityString(R.plurals.common_point_number_text, data.points, data.points)
        }
    }
}
