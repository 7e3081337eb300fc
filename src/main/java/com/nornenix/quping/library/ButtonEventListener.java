package com.nornenix.quping.library;

/**
 * Events of SectorMenuButton; index 0 is the main button.
 */
public interface ButtonEventListener {

    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
