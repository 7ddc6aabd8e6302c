package com.valvaza.touchscreen;

import javax.swing.JPanel;

/**
 * This interface is used to interact between flow control objects that allow the display of multiple JPanels
 * on the right panel of the display. It contains methods that assist in determining if the flow should be 
 * allowed to continue onto the display of the next view or return to the display of the previous view.
 */
public interface FlowControl {

    /**
     * This method is used to signify the availability of the next view. The user may want to do this at the
     * end of processing a form or when his/her condition is met. If false is returned, then the FlowControl
     * implementor should assume that nextButton has been disabled and that there is no next view.
     */
    public boolean hasNextView();
    /**
     * This method is used to signify the availability of the prevous view. If false is returned, then the
     * FlowControl implementor should assume that previousButton has been disabled and that there is no previous
     * view.
     */
    public boolean hasPreviousView();
    /**
     * This method is used to signify to the FlowControl implementor that it should obtain the next view JPanel
     * so it can be called to the display. It is important to note that there is no guarantee that the next view
     * will be called following this call. This method can be called several times during the original view (and 
     * additional views if this original view has a next view that has a next view, etc.) to determine if the 
     * previous view should be enabled or remain disabled. Therefore, it is HIGHLY important that this method 
     * increment the internal view pointer of the FlowControl implementor.
     */
    public JPanel nextView();
    /**
     * This method is used to signify to the FlowControl implementor that it should obtain the previous view 
     * JPanel so that it can be called to the display (or displayed itself). It is important to note that there
     * is no given that this method will be called following this call. It is HIGHLY important that this method
     * decrement the internal view pointer of the FlowControl so that subsequent calls to hasPreviousView() will
     * return a valid value.
     */
    public JPanel previousView();
    /**
     * This method is used to signify that final processing is to take place for the FlowControl implementor. Once this
     * call has been received, a JPanel for display is no longer required by the FlowControlManager.
     */
    public void done();
}
