package com.telvobex.mobility.v2.view;

/**
 * The Class UIInteractionModel.
 */
public class UIInteractionModel {

    /**
     * Action kinds a UIInteractionModel can carry. A model made with the no-argument constructor
     * has a null actionType until it is set.
     */
    public enum UIActionType {
        DEFAULT_VIEW,
        REMOVE_VIEW,
        FILE_FOLDER_PREVIEW
    }

	/** The source class. */
	public Object sourceClass;

	/** The action object. */
	public Object actionObject;
	
	/** The action type. */
	public UIActionType actionType;
	
	/** The is split screen. */
	public boolean splitScreen;

	/**
	 * Leaves both objects and the action type null and splitScreen false, so readers must cope
	 * with unset fields.
	 */
	public UIInteractionModel() {

	}

	/**
	 * Gets the actionObject.
	 *
	 * @return the actionObject
	 */
	public Object getActionObject() {
		return actionObject;
	}

	/**
	 * Gets the action type.
	 *
	 * @return the actionType
	 */
	public UIActionType getActionType() {
		return actionType;
	}

	/**
	 * Gets the source class.
	 *
	 * @return the sourceClass
	 */
	public Object getSourceClass() {
		return sourceClass;
	}

	/**
	 * Checks if is split screen.
	 *
	 * @return the splitScreen
	 */
	public boolean isSplitScreen() {
		return splitScreen;
	}

	/**
	 * Sets the actionObject.
	 *
	 * @param actionObject
	 *            the actionObject to set
	 */
	public void setActionObject(Object actionObject) {
		this.actionObject = actionObject;
	}

	/**
	 * Sets the action type.
	 *
	 * @param actionType
	 *            the actionType to set
	 */
	public void setActionType(UIActionType actionType) {
		this.actionType = actionType;
	}

	/**
	 * Sets the source class.
	 *
	 * @param sourceClass
	 *            the sourceClass to set
	 */
	public void setSourceClass(Object sourceClass) {
		this.sourceClass = sourceClass;
	}

	/**
	 * Sets the split screen.
	 *
	 * @param splitScreen
	 *            the splitScreen to set
	 */
	public void setSplitScreen(boolean splitScreen) {
		this.splitScreen = splitScreen;
	}

	/**
	 * Instantiates a new uI interaction model.
	 *
	 * @param sourceClass the source class
	 * @param actionObject the action object
	 * @param actionType the action type
	 * @param isSplitMode the is split mode
	 */
	public UIInteractionModel(Object sourceClass, Object actionObject, UIActionType actionType, boolean isSplitMode) {
		// Values are stored as given, with no null checks. The fields are also public, so they can
		// change after construction.
		this.sourceClass 	= sourceClass;
		this.actionObject 	= actionObject;
		this.actionType 	= actionType;
		this.splitScreen 	= isSplitMode;
	}
}
