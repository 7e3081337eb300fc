/*
 * Fan menu built from a list of ButtonData: each entry becomes a square TextView anchored at the
 * bottom centre, the main entry shown and the rest hidden. A tap on any button first reports its
 * list index to the listener, then toggles the menu: the main button expands it when folded, and
 * any other tap, including the main button while open, collapses it. Expanding spreads the other
 * buttons over a half circle above the main one; collapsing hides them again. setButtonDatas must
 * run before any tap, and expanding relies on a main entry existing.
 */
package com.nornenix.quping.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button at the bottom centre; tapping it fans the other buttons out on a half circle
 * above it, or folds them back. Tapping one of them folds the menu and reports its index.
 */
public class SectorMenuButton extends FrameLayout {

    private final List<TextView> buttons = new ArrayList<>();
    private ButtonEventListener listener;
    private TextView main;
    private boolean expanded;

    public SectorMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    public void setButtonDatas(List<ButtonData> datas) {
        removeAllViews();
        buttons.clear();
        // Each button is 64 dp square, for example 192 px on a screen of density 3.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        main = null;
        for (int i = 0; i < datas.size(); i++) {
            ButtonData data = datas.get(i);
            // The index is the entry's position in the given list, main button included, so the
            // reported index matches the caller's list.
            final int index = i;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(11);
            button.setTextColor(Color.DKGRAY);
            button.setBackgroundColor(data.getBackgroundColor());
            button.setCompoundDrawablesWithIntrinsicBounds(0, data.getIconResId(), 0, 0);
            button.setText(data.isIconButton() ? "" : data.getText());
            button.setVisibility(data.isMainButton() ? VISIBLE : GONE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
            buttons.add(button);
            if (data.isMainButton()) {
                main = button;
            } else {
                addView(button, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
        }
        if (main != null) {
            // Added last so that it stays on top of the others.
            addView(main, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    private void onButtonClick(int index) {
        if (listener != null) {
            listener.onButtonClicked(index);
        }
        if (buttons.get(index) == main && !expanded) {
            expand();
        } else {
            collapse();
        }
    }

    private void expand() {
        expanded = true;
        // The radius is twice the button height, measured from the shared bottom-centre spot where
        // every button starts.
        float radius = 2 * main.getLayoutParams().height;
        int slot = 0;
        for (TextView button : buttons) {
            if (button != main) {
                // With four entries, one of them main, slots 1 to 3 get angles π/4, π/2 and 3π/4;
                // at radius 384 px they move to about (-272, -272), (0, -384) and (272, -272).
                double angle = Math.PI * ++slot / buttons.size();
                button.setVisibility(VISIBLE);
                button.setTranslationX((float) (-radius * Math.cos(angle)));
                button.setTranslationY((float) (-radius * Math.sin(angle)));
            }
        }
        if (listener != null) {
            listener.onExpand();
        }
    }

    private void collapse() {
        expanded = false;
        for (TextView button : buttons) {
            button.setVisibility(button == main ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onCollapse();
        }
    }
}
