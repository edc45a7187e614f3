/*
 * Indicator adapter that shows each page dot as a 30 dp square ImageView with a rounded drawable,
 * red for the selected page and yellow for the others. Both drawables are built once in the
 * constructor and shared by every item view. bindViewHolder picks between them by comparing the
 * item position with the selected position that the indicator passes in.
 */
package me.cysaria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageIndictorAdapter extends PagerIndictor.IndictorAdapter {

    private Context context;

    private DimenUtil dimenUtil;
    private GradientDrawable selectedDrawable;
    private GradientDrawable unselectedDrawable;

    public ImageIndictorAdapter(Context context) {
        this.context = context;
        dimenUtil = new DimenUtil(context);

        selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(Color.RED);
        selectedDrawable.setCornerRadius(dimenUtil.dpToPx(30));

        unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(Color.YELLOW);
        unselectedDrawable.setCornerRadius(dimenUtil.dpToPx(30));
    }

    @Override
    public PagerIndictor.ViewHolder2 createViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setClickable(true);
        // Both sides are truncated to whole pixels, e.g. 30 dp at density 1.5 gives 45.
        imageView.setLayoutParams(new ViewGroup.LayoutParams((int) dimenUtil.dpToPx(30), (int) dimenUtil.dpToPx(30)));
        return new PagerIndictor.ViewHolder2(imageView);
    }

    @Override
    public void bindViewHolder(PagerIndictor.ViewHolder2 holder, int position, int selectedPosition) {
        // The cast depends on createViewHolder having produced an ImageView.
        if (position == selectedPosition) {
            ((ImageView) holder.itemView).setImageDrawable(selectedDrawable);
        } else {
            ((ImageView) holder.itemView).setImageDrawable(unselectedDrawable);
        }
    }

}
