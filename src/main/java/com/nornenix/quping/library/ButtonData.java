package com.nornenix.quping.library;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Look of one button of SectorMenuButton: its icon, text and background colour.
 */
public class ButtonData {

    private int iconResId;
    private int backgroundColor;
    private boolean isIconButton = true;
    private boolean isMainButton;
    private String text = "";

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.iconResId = iconResId;
        return data;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        backgroundColor = ContextCompat.getColor(context, colorResId);
    }

    /**
     * An icon button shows its icon alone; otherwise the text is shown under the icon.
     */
    public void setIsIconButton(boolean isIconButton) {
        this.isIconButton = isIconButton;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIsMainButton(boolean isMainButton) {
        this.isMainButton = isMainButton;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isIconButton() {
        return isIconButton;
    }

    public boolean isMainButton() {
        return isMainButton;
    }

    public String getText() {
        return text;
    }
}
