package mk.g6.breakupfreedomapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures to the height of all its rows, so that a whole month
 * shows inside the calendar's ScrollView.
 */
public class ExpandableGridView extends GridView {

    private boolean expanded = false;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When not expanded, this measures as a plain GridView.
        if (expanded) {
            // The largest height a measure spec holds, so the grid asks for all its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Fixes the layout height to the full measured height, so the parent gives the grid
            // every row.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only takes effect at the next measure. Set it before layout, or request a layout afterwards.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
