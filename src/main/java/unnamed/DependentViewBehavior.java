/*
 * Measures and places a CoordinatorLayout child directly below a header view that a subclass picks
 * from the child's dependencies, then shifts it up by an offset. During measure the child gets the
 * parent height minus the header's measured height plus getViewHeight(header). During layout it is
 * placed from the header's bottom and moved up by computeOffset, which scales maxOffset by
 * getOverlapRatio. Subclasses supply the header and may override the ratio and height hooks.
 * layoutChild records in offset how far the child's top sits below the header, or zero when there
 * is no header.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DependentViewBehavior extends ViewBehavior<View> {

    protected abstract View findHeaderView(List<View> list);

    protected float getOverlapRatio(View view) {
        return 1.0f;
    }

    protected int getViewHeight(View view) {
        return view.getMeasuredHeight();
    }

    /**
     * Scratch rectangles reused on every layout pass instead of being allocated: headerRect holds
     * the space available to the child, and layoutRect holds the bounds after gravity is applied.
     */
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
        // Only MATCH_PARENT and WRAP_CONTENT heights are measured here. Fixed heights fall back to
        // default measuring.
        if (childLpHeight != ViewGroup.LayoutParams.MATCH_PARENT && childLpHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return false;
        }
        List<View> dependencies = parent.getDependencies(child);
        View header = findHeaderView(dependencies);
        if (header == null) {
            return false;
        }
        // When the header draws under system windows but the child does not, the child is switched
        // to fit them and re-laid out; returning true skips measuring on this pass because a fresh
        // layout follows.
        if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
            ViewCompat.setFitsSystemWindows(child, true);
            if (ViewCompat.getFitsSystemWindows(child)) {
                child.requestLayout();
                return true;
            }
        }
        // A size of zero, as an UNSPECIFIED spec gives, falls back to the parent's current height.
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        if (availableHeight == 0) {
            availableHeight = parent.getHeight();
        }
        // With the default getViewHeight the two header terms cancel, so the child gets the full
        // height: parent 1000 and header 200 give 1000 - 200 + 200 = 1000. If a subclass returns
        // 56 instead, the child gets 856. MATCH_PARENT maps to EXACTLY and WRAP_CONTENT to
        // AT_MOST.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec((availableHeight - header.getMeasuredHeight()) + getViewHeight(header), childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST), heightUsed);
        return true;
    }

    // no gravity set means TOP | START
    private static int resolveGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? Gravity.TOP | GravityCompat.START : gravity;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findHeaderView(parent.getDependencies(child));
        if (header != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect available = this.headerRect;
            // The bottom edge adds header.getBottom to the parent height, so the area below the
            // header is as tall as the parent itself rather than cut short by the header.
            available.set(parent.getPaddingLeft() + lp.leftMargin, header.getBottom() + lp.topMargin, (parent.getWidth() - parent.getPaddingRight()) - lp.rightMargin, ((parent.getHeight() + header.getBottom()) - parent.getPaddingBottom()) - lp.bottomMargin);
            WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            // Horizontal system insets are removed only when the parent fits system windows and
            // the child does not; vertical insets are not applied here.
            if (parentInsets != null && ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
                available.left += parentInsets.getSystemWindowInsetLeft();
                available.right -= parentInsets.getSystemWindowInsetRight();
            }
            Rect out = this.layoutRect;
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(), child.getMeasuredHeight(), available, out, layoutDirection);
            int shift = computeOffset(header);
            child.layout(out.left, out.top - shift, out.right, out.bottom - shift);
            // Measured from the unshifted top, so it reflects the top margin and gravity, not the
            // overlap shift.
            this.offset = out.top - header.getBottom();
        } else {
            super.layoutChild(parent, child, layoutDirection);
            this.offset = 0;
        }
    }

    protected final int computeOffset(View header) {
        // The ratio scales maxOffset and the result is clamped to 0..maxOffset. With maxOffset 100
        // and ratio 0.4 this gives 40, and the default ratio of 1.0 gives the full 100.
        if (this.maxOffset != 0) {
            return MathUtils.clamp((int) (getOverlapRatio(header) * this.maxOffset), 0, this.maxOffset);
        }
        return 0;
    }
}
