package com.seldatra.sharemoneybook.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.seldatra.sharemoneybook.R;

/**
 * Press feedback for card buttons: the card turns pink while it is held down.
 */
public class GonggaButtonUtil {

    @SuppressLint("ClickableViewAccessibility")
    public static void buttonEffectPink(CardView cardView) {
        final int normalColor = cardView.getCardBackgroundColor().getDefaultColor();
        final int pressedColor = ContextCompat.getColor(cardView.getContext(), R.color.gonggaLightRed);
        cardView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cardView.setCardBackgroundColor(pressedColor);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                cardView.setCardBackgroundColor(normalColor);
            }
            // The click itself is still delivered to the card's OnClickListener.
            return false;
        });
    }
}
