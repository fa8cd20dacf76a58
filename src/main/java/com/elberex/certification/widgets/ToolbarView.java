/*
 * Builds a horizontal toolbar in code from three children added in a fixed order: icon, title and
 * logo. The title takes all the width left over (zero width with weight 1), and showLogo and
 * hideLogo swap it with the logo so only one of the two is visible. The icon stays hidden until a
 * non-zero drawable is set. Its taps go to whatever back listener is set at the moment of the tap.
 */
package com.elberex.certification.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elberex.certification.R;

/**
 * The test screens' toolbar: a back (or close) icon, then the title (a timer during a test) or the
 * company logo.
 */
public class ToolbarView extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private final ImageView logoView;
    private int iconDrawable;
    private View.OnClickListener onBackClickListener;

    public ToolbarView(Context context) {
        this(context, null);
    }

    public ToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One size serves as the icon's width and height and as the logo's height; with adjusted
        // bounds the logo takes its width from its aspect ratio.
        int size = getResources().getDimensionPixelSize(R.dimen.certification_toolbar_icon_size);
        icon = new ImageView(context);
        icon.setId(R.id.toolbar_icon);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setVisibility(GONE);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setId(R.id.toolbar_title);
        title.setTextSize(18);
        title.setTextColor(ContextCompat.getColor(context, R.color.highEmphasis));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        logoView = new ImageView(context);
        logoView.setAdjustViewBounds(true);
        logoView.setVisibility(GONE);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        // The listener is looked up on each tap, so setOnBackClickListener works at any time, and
        // a null listener makes taps do nothing.
        icon.setOnClickListener(v -> {
            if (onBackClickListener != null) onBackClickListener.onClick(v);
        });
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public void showLogo() {
        logoView.setVisibility(VISIBLE);
        title.setVisibility(GONE);
    }

    public void hideLogo() {
        logoView.setVisibility(GONE);
        title.setVisibility(VISIBLE);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    /**
     * Passing false restores the high-emphasis colour rather than leaving the title red.
     */
    public void setTitleRed(boolean red) {
        title.setTextColor(ContextCompat.getColor(getContext(), red ? R.color.wrong : R.color.highEmphasis));
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(@DrawableRes int iconDrawable) {
        this.iconDrawable = iconDrawable;
        icon.setImageResource(iconDrawable);
        // Zero means no icon: the view leaves the layout and the title moves to the start.
        icon.setVisibility(iconDrawable == 0 ? GONE : VISIBLE);
    }

    public View.OnClickListener getOnBackClickListener() {
        return onBackClickListener;
    }

    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }
}
