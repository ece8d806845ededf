/*
 * Routes CoordinatorLayout's child layout through an overridable hook: onLayoutChild calls
 * layoutChild and returns true, which tells the parent the child is placed, and the base hook asks
 * the parent to lay the child out normally.
 */
package unnamed;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A CoordinatorLayout behavior that lays its child out through layoutChild, which subclasses
 * override.
 */
public class ViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public ViewBehavior() {
    }

    public ViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
