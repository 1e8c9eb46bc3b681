/*
 * Contract for an activity that hosts a SlidingMenu. It sets the view behind the content from a
 * view or an int id, switches between content, menu and secondary menu, toggles, and exposes the
 * menu itself.
 */
package ihotel.drarano.gr.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import ihotel.drarano.gr.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
	public void setBehindContentView(View v);
	public void setBehindContentView(int id);
	public void setBehindContentView(View v, ViewGroup.LayoutParams p);
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void toggle();
	public SlidingMenu getSlidingMenu();	
	public void setSlidingActionBarEnabled(boolean b);
}
