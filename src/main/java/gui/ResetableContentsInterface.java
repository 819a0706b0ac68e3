package gui;

/**
 * Implemented by components whose contents can be reset on request.
 */
public interface ResetableContentsInterface
{

    /**
     * Resets the contents of the implementing class to the original state or as
     * required by the implementor.
     */
    public void resetCurrentContent();

}
