/*
 * Holds one popup menu entry: the action it stands for, its title text and the drawable resource
 * id for its icon, all changeable through setters.
 */
package com.telvobex.mobility.v2.view;

/**
 * A single action of a popup menu.
 * 
 */
public class PopUpMenuAction {

    public enum POPUP_ACTIONS {
        CREATE_LINK_SHARE,
        CREATE_WORKSPACE,
        OFFLINE,
        OPEN_IN_TP,
        INFO,
        HIDE,
        RENAME,
        UNSHARE_ALL,
        UNSHARE,
        REJECT,
        TRASH,
        REMOVE_WORKSPACE,
        CREATE_FOLDER,
        CREATE_FILE,
        VIEW
    }

    public POPUP_ACTIONS action; // action to be performed

    public String actionTitle; // string value

    public int actionDrawable; // drawable id

    /**
     * Stores the values as given. Nothing is checked, so a null action or title is kept.
     */
    public PopUpMenuAction(final POPUP_ACTIONS action, final String actionTitle,
            final int actionDrawable)
    {
        super();
        this.action = action;
        this.actionTitle = actionTitle;
        this.actionDrawable = actionDrawable;
    }

    public POPUP_ACTIONS getAction()
    {
        return action;
    }

    public int getActionDrawable()
    {
        return actionDrawable;
    }

    public String getActionTitle()
    {
        return actionTitle;
    }

    public void setAction(POPUP_ACTIONS action)
    {
        this.action = action;
    }

    public void setActionDrawable(int actionDrawable)
    {
        this.actionDrawable = actionDrawable;
    }

    public void setActionTitle(String actionTitle)
    {
        this.actionTitle = actionTitle;
    }
}
