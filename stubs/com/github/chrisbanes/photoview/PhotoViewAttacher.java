/*
 * Stand-in for chrisbanes PhotoView's PhotoViewAttacher (not served): gives an image view pinch
 * zoom, from its own size up to four times as large. Taps still reach the view.
 */
package com.github.chrisbanes.photoview;

import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {

    public PhotoViewAttacher(final ImageView imageView) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        float scale = Math.max(1f, Math.min(4f, imageView.getScaleX() * d.getScaleFactor()));
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }
                });
        imageView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return detector.isInProgress();
        });
    }
}
