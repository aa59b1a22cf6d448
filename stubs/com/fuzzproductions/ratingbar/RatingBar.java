/*
 * Stand-in for the rating bar view of the com.fuzzproductions.ratingbar library, which no registry
 * serves: a small working view that hands its stars and touches on to android.widget.RatingBar.
 */
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {

    /** Told of each change of the rating, with the number of the star it reached. */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, int star, boolean fromUser);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        super.setOnRatingBarChangeListener((bar, rating, fromUser) ->
                listener.onRatingChanged(this, rating, (int) Math.ceil(rating), fromUser));
    }
}
