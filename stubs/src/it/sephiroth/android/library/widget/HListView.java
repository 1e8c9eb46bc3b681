// Stand-in for it.sephiroth's HListView, not the real library: a horizontal list. It lays out the
// adapter's item views side by side, only those in sight, and recycles the ones that leave (the app's
// circular adapters report Integer.MAX_VALUE items). Items keep whatever LayoutParams they set on
// themselves: their width and height (MATCH_PARENT fills the list's height) and margins are honoured.
// A drag scrolls it, a tap on an item that does not take the tap itself goes to the item-click listener,
// and the divider is drawn in the gap of setDividerWidth between items.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };
    /** Item views out of sight, by view type, for the adapter to reuse. */
    private final SparseArray<ArrayList<View>> mScrap = new SparseArray<>();
    /** The adapter position of the first child. */
    private int mFirstPosition;
    /** Where the first child's slot starts, from the left padding; at most 0 once scrolled. */
    private int mFirstLeft;
    private Drawable mDivider;
    private int mDividerWidth;
    private final int mTouchSlop;
    private float mLastX;
    private boolean mDragging;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mFirstPosition = 0;
        mFirstLeft = 0;
        resetItems();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        invalidate();
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
        invalidate();
    }

    /** Scrolls the items by distance pixels (to the left when positive); done at once, whatever the duration. */
    public void smoothScrollBy(int distance, int duration) {
        scrollItems(distance);
    }

    /** The adapter position of the first item in sight. */
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    private void resetItems() {
        removeAllViewsInLayout();
        mScrap.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (mFirstPosition >= count) {
            mFirstPosition = 0;
            mFirstLeft = 0;
        }
        requestLayout();
        invalidate();
    }

    private void scrollItems(int dx) {
        if (getChildCount() == 0 || dx == 0) {
            return;
        }
        mFirstLeft -= dx;
        fill();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // As tall as the first item in sight wants to be.
            int wanted = getPaddingTop() + getPaddingBottom();
            if (mAdapter != null && mAdapter.getCount() > 0) {
                View item = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(mFirstPosition,
                        takeScrap(mAdapter.getItemViewType(mFirstPosition)), this);
                measureItem(item, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                wanted += item.getMeasuredHeight() + verticalMargins(item);
                if (item.getParent() == null) {
                    putScrap(item, mAdapter.getItemViewType(mFirstPosition));
                }
            }
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fill();
    }

    /** Brings the children in line with mFirstPosition/mFirstLeft: adds the items coming into sight, drops those gone. */
    private void fill() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            removeAllViewsInLayout();
            return;
        }
        int end = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i));
        }
        // Items coming in on the left, then no room before the first item.
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            mFirstPosition--;
            mFirstLeft -= slot(addItem(mFirstPosition, 0));
        }
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            mFirstLeft = 0;
        }
        // Items gone out on the left.
        while (getChildCount() > 1 && mFirstLeft + slot(getChildAt(0)) <= 0) {
            mFirstLeft += slot(getChildAt(0));
            recycle(0);
            mFirstPosition++;
        }
        // Items gone out on the right, then items coming in on the right.
        int x = mFirstLeft;
        int kept = 0;
        while (kept < getChildCount() && x < end) {
            x += slot(getChildAt(kept++));
        }
        while (getChildCount() > kept) {
            recycle(getChildCount() - 1);
        }
        while (x < end && mFirstPosition + getChildCount() < count) {
            x += slot(addItem(mFirstPosition + getChildCount(), -1));
        }
        // Past the last item: move back so that it ends at the right edge, unless all items fit.
        int contentEnd = mFirstPosition + getChildCount() == count ? x - mDividerWidth : x;
        if (contentEnd < end && (mFirstPosition > 0 || mFirstLeft < 0)) {
            mFirstLeft += end - contentEnd;
            fill();
            return;
        }
        int left = getPaddingLeft() + mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childLeft = left;
            int childTop = getPaddingTop();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                childLeft += ((MarginLayoutParams) child.getLayoutParams()).leftMargin;
                childTop += ((MarginLayoutParams) child.getLayoutParams()).topMargin;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += slot(child);
        }
    }

    private View addItem(int position, int index) {
        View child = mAdapter.getView(position, takeScrap(mAdapter.getItemViewType(position)), this);
        LayoutParams params = child.getLayoutParams();
        addViewInLayout(child, index, params != null ? params : generateDefaultLayoutParams(), true);
        measureItem(child);
        return child;
    }

    private void recycle(int index) {
        View child = getChildAt(index);
        removeViewInLayout(child);
        putScrap(child, mAdapter.getItemViewType(mFirstPosition + index));
    }

    private void putScrap(View view, int type) {
        if (type < 0) {
            return;
        }
        ArrayList<View> views = mScrap.get(type);
        if (views == null) {
            views = new ArrayList<>();
            mScrap.put(type, views);
        }
        views.add(view);
    }

    private View takeScrap(int type) {
        ArrayList<View> views = mScrap.get(type);
        return views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
    }

    private void measureItem(View child) {
        measureItem(child, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    private void measureItem(View child, int widthSpec, int heightSpec) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + horizontalMargins(child), params.width),
                getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + verticalMargins(child), params.height));
    }

    /** The width an item takes: its own, its margins and the divider after it. */
    private int slot(View child) {
        return child.getMeasuredWidth() + horizontalMargins(child) + mDividerWidth;
    }

    private static int horizontalMargins(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams
                ? ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin : 0;
    }

    private static int verticalMargins(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams
                ? ((MarginLayoutParams) params).topMargin + ((MarginLayoutParams) params).bottomMargin : 0;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0 || mAdapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (mFirstPosition + i + 1 >= mAdapter.getCount()) {
                break;
            }
            View child = getChildAt(i);
            int left = child.getRight();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                left += ((MarginLayoutParams) child.getLayoutParams()).rightMargin;
            }
            mDivider.setBounds(left, getPaddingTop(), left + mDividerWidth, getHeight() - getPaddingBottom());
            mDivider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
            mDragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfMoved(event);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                if (mDragging) {
                    int dx = (int) (mLastX - event.getX());
                    mLastX -= dx;
                    scrollItems(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    clickItemAt(event.getX(), event.getY());
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    private void startDragIfMoved(MotionEvent event) {
        if (!mDragging && Math.abs(event.getX() - mLastX) > mTouchSlop) {
            mDragging = true;
            mLastX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void clickItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }
}
