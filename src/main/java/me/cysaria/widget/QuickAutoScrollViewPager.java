/*
 * Auto-scrolling pager that installs its own indicator adapter, styled from XML attributes: a size
 * named radius plus selected and unselected colors, defaulting to 5 dp, red and yellow. The
 * attributes are read before the adapter is built, because TextIndictorAdapter copies the colors
 * and radius into its drawables when it is constructed. The adapter is passed up through
 * super.setIndictorAdapter, and this class's own override discards any adapter given from outside.
 * setQuickAdapter forwards a QuickAdapter to setAdapter.
 */
package me.cysaria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class QuickAutoScrollViewPager extends AutoScrollViewPager {

    private TextIndictorAdapter indictorAdapter;
    private float indictorRadius;
    private int selectedIndictorColor;
    private int unselectedIndictorColor;

    public QuickAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes the fields keep 0, so indicators get a zero size and colors with zero
        // alpha.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager, 0, 0);
            indictorRadius = typedArray.getDimension(R.styleable.AutoScrollViewPager_asvp_indictor_radius, util.dpToPx(5.0F));
            selectedIndictorColor = typedArray.getColor(R.styleable.AutoScrollViewPager_asvp_selected_indictor_color, Color.RED);
            unselectedIndictorColor = typedArray.getColor(R.styleable.AutoScrollViewPager_asvp_unselected_indictor_color, Color.YELLOW);
            typedArray.recycle();
        }
        initIndictor();
    }

    private void initIndictor() {
        indictorAdapter = new TextIndictorAdapter(getContext());
        // Calling super skips the empty override below, which would otherwise drop the adapter.
        super.setIndictorAdapter(indictorAdapter);
    }

    /**
     * Non-static, so its constructor can read the outer radius and color fields.
     */
    private class TextIndictorAdapter extends PagerIndictor.IndictorAdapter {

        private Context context;

        private GradientDrawable selectedDrawable;
        private GradientDrawable unselectedDrawable;

        public TextIndictorAdapter(Context context) {
            this.context = context;

            selectedDrawable = new GradientDrawable();
            selectedDrawable.setColor(selectedIndictorColor);
            selectedDrawable.setCornerRadius(indictorRadius);

            unselectedDrawable = new GradientDrawable();
            unselectedDrawable.setColor(unselectedIndictorColor);
            unselectedDrawable.setCornerRadius(indictorRadius);
        }

        @Override
        public PagerIndictor.ViewHolder2 createViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            textView.setClickable(true);
            // The radius value is also the square's side in whole pixels, e.g. 5 dp at density 2
            // gives a 10 px view with a 10 px corner radius.
            textView.setLayoutParams(new ViewGroup.LayoutParams((int) indictorRadius, (int) indictorRadius));
            return new PagerIndictor.ViewHolder2(textView);
        }

        @Override
        public void bindViewHolder(PagerIndictor.ViewHolder2 holder, int position, int selectedPosition) {
            TextView textView = (TextView) holder.itemView;
            if (position == selectedPosition) {
                // Every indicator item shares these two drawable instances.
                textView.setBackgroundDrawable(selectedDrawable);
            } else {
                textView.setBackgroundDrawable(unselectedDrawable);
            }
        }
    }

    // The indicator adapter is fixed to the internal one; external adapters are ignored.
    @Override
    public void setIndictorAdapter(PagerIndictor.IndictorAdapter indictorAdapter) {
    }

    public <T> void setQuickAdapter(QuickAdapter<T> adapter) {
        setAdapter(adapter);
    }

}
