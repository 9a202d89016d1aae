/*
 * Contract for an indicator that binds to a ViewFlow and receives its scroll offsets.
 */
package com.privavio.app.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
