package ihotel.drarano.gr.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's sliding menu. attachToActivity moves the activity's window content (SLIDING_WINDOW) or
 * its content view (SLIDING_CONTENT) into this layout; setMenu puts a menu layout behind it. toggle
 * slides the content aside, so that the menu shows beside the part of the content that stays in
 * view (behindOffset pixels wide). While the menu shows, a tap on that part closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private static final int SLIDE_DURATION = 250;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset = 0;
	private float fadeDegree = 0f;
	private boolean menuShowing = false;

	private View content;
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	/** Stored only: the menu opens through toggle, not by a swipe. */
	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		requestLayout();
	}

	/** How faded the menu starts when it slides in (0 = not at all, 1 = fully). */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// The first child is the window's (or the content's) root: this layout takes its place
		View above = parent.getChildAt(0);
		if (above != null) {
			parent.removeView(above);
			content = above;
			addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		// Behind the content: drawn first
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menu == null) {
			return;
		}
		menuShowing = !menuShowing;
		if (menuShowing) {
			menu.setVisibility(View.VISIBLE);
			menu.setAlpha(1f - fadeDegree);
			menu.animate().alpha(1f).setDuration(SLIDE_DURATION);
			if (content != null) {
				content.animate().translationX(contentShift()).setDuration(SLIDE_DURATION);
			}
		} else if (content != null) {
			content.animate().translationX(0).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (!menuShowing) {
						menu.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			menu.setVisibility(View.INVISIBLE);
		}
	}

	/** How far the content moves aside when the menu shows: the menu's width, to the menu's far side. */
	private int contentShift() {
		int menuWidth = Math.max(0, getWidth() - behindOffset);
		return mode == RIGHT ? -menuWidth : menuWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			LayoutParams lp = (LayoutParams) menu.getLayoutParams();
			lp.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
			lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (content != null && menuShowing) {
			content.setTranslationX(contentShift());
		}
	}

	// While the menu shows, a touch on the content still in view closes the menu
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && isOnContent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && isOnContent(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				toggle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnContent(MotionEvent ev) {
		if (content == null) {
			return false;
		}
		float x = ev.getX() - content.getTranslationX();
		return x >= content.getLeft() && x < content.getRight();
	}
}
