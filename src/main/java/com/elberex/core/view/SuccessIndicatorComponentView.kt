/*
 * Shows a single status icon as the view's background drawable and makes itself visible for every
 * status except NONE, which hides it with GONE. The convenience setters all funnel into setStatus.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.elberex.core.R

class SuccessIndicatorComponentView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        // In the layout editor a success icon is drawn for preview, but the visibility declared in
        // XML is restored afterwards because setStatus forces VISIBLE.
        if(isInEditMode){
            val visible = visibility
            setSuccess()
            visibility = visible
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs){
        if(isInEditMode){
            val visible = visibility
            setSuccess()
            visibility = visible
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs, defStyleAttr) {
        if(isInEditMode){
            val visible = visibility
            setSuccess()
            visibility = visible
        }
    }
    /**
     * Every branch sets the background resource rather than the image source, so any src set on
     * this ImageView is drawn on top of it.
     */
    fun setStatus(status: Status){
        when(status){
            Status.SUCCESS -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_success_with_border)
            }
            Status.FAILURE -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_wrong_with_border)
            }
            Status.PROGRESS -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_in_progress_with_boder)
            }
            // The GLOBAL variants use the drawables without a border.
            Status.FAILURE_GLOBAL -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_wrong)
            }
            Status.SUCCESS_GLOBAL -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_success)
            }
            // Only hides the view; the previous background stays set and reappears if visibility
            // is later changed directly.
            Status.NONE -> {
                visibility = View.GONE
            }
        }
    }
    fun setSuccess(){
        setStatus(Status.SUCCESS)
    }
    fun setFailure(){
        setStatus(Status.FAILURE)
    }
    fun setInProgress(){
        setStatus(Status.PROGRESS)
    }
    fun setSuccessGlobal(){
        setStatus(Status.SUCCESS_GLOBAL)
    }
    fun setFailureGlobal(){
        setStatus(Status.FAILURE_GLOBAL)
    }
    fun clear(){
        setStatus(Status.NONE)
    }
    enum class Status{
        SUCCESS, FAILURE, PROGRESS, NONE, SUCCESS_GLOBAL, FAILURE_GLOBAL
    }
}
