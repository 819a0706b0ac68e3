package gui;

import data.SpokenDialog;

/**
 * 
 * Interface to allow the implementors to access the spoken dialogs.
 *
 */

public interface SpokenDialogAccessInterface
{
	
	/**
	 * @return spoken dialog for which implementor is working
	 */
	SpokenDialog getSpokenDialog();

    /**
     * Resets the contents of the implementing class to the original state or as
     * required by the implementor.
     */
    public void resetCurrentContent();

}
