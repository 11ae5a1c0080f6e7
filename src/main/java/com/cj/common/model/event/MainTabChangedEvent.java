package com.cj.common.model.event;

/**
 * Posted when a main tab is selected; callers read the tab both as tab and getTab().
 */
public class MainTabChangedEvent {
    /**
     * final, so the tab cannot change after the event is posted.
     */
    private final int tab;

    public MainTabChangedEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
