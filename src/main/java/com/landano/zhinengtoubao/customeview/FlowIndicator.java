/*
 * Indicator contract for a ViewFlow: it binds to one and receives its scroll positions.
 */
package com.landano.zhinengtoubao.customeview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
    
    public void setViewFlow(ViewFlow view);
    
    public void onScrolled(int h, int v, int oldh, int oldv);

    
}
