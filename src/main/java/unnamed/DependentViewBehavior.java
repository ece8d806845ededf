package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Lays out a child below a header view chosen from its dependencies, then shifts it up by an
 * overlap offset.
 */
public abstract class DependentViewBehavior extends ViewBehavior<View> {

    protected abstract View findHeaderView(List<View> list);

    protected float getOverlapRatio(View view) {
        return 1.0f;
    }

    protected int getViewHeight(View view) {
        return view.getMeasuredHeight();
    }

    protected final Rect headerRect = new Rect();
    private int maxOffset;
    final Rect layoutRect = new Rect();
    private int offset = 0;

    protected final int getOffset() {
        return this.offset;
    }

    public final int getMaxOffset() {
        return this.maxOffset;
    }

    public final void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public DependentViewBehavior() {
    }

    public DependentViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are measured here. Fixed heights
        // fall back to default measuring.
        if (childLpHeight != -1 && childLpHeight != -2) {
            return false;
        }
        List<View> dependencies = parent.getDependencies(child);
        View header = findHeaderView(dependencies);
        if (header == null) {
            return false;
        }
        // The child inherits fitsSystemWindows from the header. Returning true skips this pass
        // until the requested layout runs.
        if (android.support.v4.view.ViewCompat.getFitsSystemWindows(header) && !android.support.v4.view.ViewCompat.getFitsSystemWindows(child)) {
            android.support.v4.view.ViewCompat.setFitsSystemWindows(child, true);
            if (android.support.v4.view.ViewCompat.getFitsSystemWindows(child)) {
                child.requestLayout();
                return true;
            }
        }
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // A spec size of 0 carries no height, so the parent's current height is used instead.
        if (availableHeight == 0) {
            availableHeight = parent.getHeight();
        }
        // With the default getViewHeight, the header height cancels out, so the child gets the
        // full available height. It is EXACTLY for MATCH_PARENT and AT_MOST for WRAP_CONTENT.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec((availableHeight - header.getMeasuredHeight()) + getViewHeight(header), childLpHeight == -1 ? 1073741824 : Integer.MIN_VALUE), heightUsed);
        return true;
    }

    // no gravity set means TOP | START
    private static int resolveGravity(int gravity) {
        return gravity == 0 ? 8388659 : gravity;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        int offset2;
        View header = findHeaderView(parent.getDependencies(child));
        if (header != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect available = this.headerRect;
            // The area starts at the header's bottom and extends the same distance past the
            // parent's bottom, so a full-height child fits.
            available.set(parent.getPaddingLeft() + lp.leftMargin, header.getBottom() + lp.topMargin, (parent.getWidth() - parent.getPaddingRight()) - lp.rightMargin, ((parent.getHeight() + header.getBottom()) - parent.getPaddingBottom()) - lp.bottomMargin);
            WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            // Horizontal insets are applied only when the parent fits system windows and the child
            // does not.
            if (parentInsets != null && android.support.v4.view.ViewCompat.getFitsSystemWindows(parent) && !android.support.v4.view.ViewCompat.getFitsSystemWindows(child)) {
                available.left += parentInsets.getSystemWindowInsetLeft();
                available.right -= parentInsets.getSystemWindowInsetRight();
            }
            Rect out = this.layoutRect;
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(), child.getMeasuredHeight(), available, out, layoutDirection);
            int offset3 = computeOffset(header);
            child.layout(out.left, out.top - offset3, out.right, out.bottom - offset3);
            // Records the gap between the header bottom and the child's top before the shift. It
            // is 0 when there is no header.
            offset2 = out.top - header.getBottom();
        } else {
            super.layoutChild(parent, child, layoutDirection);
            offset2 = 0;
        }
        this.offset = offset2;
    }

    /**
     * Returns ratio * maxOffset clamped to [0, maxOffset]. For example, maxOffset 100 with ratio
     * 1.5 gives 150, clamped to 100. A maxOffset of 0 always gives 0.
     */
    protected final int computeOffset(View header) {
        if (this.maxOffset != 0) {
            return MathUtils.clamp((int) (getOverlapRatio(header) * ((float) this.maxOffset)), 0, this.maxOffset);
        }
        return 0;
    }
}
