/*
 * Builds a horizontal white bar in code: a back icon padded by 12dp on each side, followed by a
 * black 18sp title. The title comes from the layout's android:text when the view is inflated and
 * can be replaced later with setTitle. The back icon does nothing until setClickBackFinish
 * attaches a listener to it.
 */
package com.nornenix.quping.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornenix.quping.R;

/**
 * A screen's title bar: a back arrow and the title (android:text in the layout, or setTitle).
 */
public class TitleView extends LinearLayout {

    private final ImageView backView;
    private final TextView titleView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Converts 12dp to pixels; at density 2.0 this gives 24px, and the cast truncates any
        // fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.icon_back);
        backView.setPadding(padding, padding, padding, padding);
        addView(backView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        // TextView.setTextSize(float) takes scaled pixels, so 18 follows the user's font scale.
        titleView.setTextSize(18);
        // Reads only android:text; getText(0) returns null when the attribute is absent, which
        // leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // TypedArray must be recycled after use, and index 0 is read before that.
        a.recycle();
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The back arrow finishes activity.
     */
    public void setClickBackFinish(final Activity activity) {
        // Replaces any earlier listener on the back icon.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
