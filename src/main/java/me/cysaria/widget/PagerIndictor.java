/*
 * Abstract page indicator, generic over the view it produces, holding the current position, page
 * count, spacing, click listener and visibility flag for subclasses. The nested IndictorAdapter
 * creates item views wrapped in ViewHolder2 and stores the selected position. After setIndictor
 * attaches it, it reads the page count from the indicator and asks the indicator to refresh
 * through notifyDataChanged whenever the selection changes. pageCount stays 0 until setPageCount
 * is called.
 */
package me.cysaria.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerIndictor<V extends View> implements DataObserver {

    protected int currentPosition;
    protected int pageCount;
    protected float spacing;
    protected OnItemClickListener itemClickListener;
    /**
     * Starts true, but RecyclerIndictor reports visibility from its view rather than from this
     * field.
     */
    protected boolean visible = true;

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public abstract V createView();

    public abstract void setSpacing(float spacing);

    public abstract void setCurrentPosition(int currentPosition);

    public abstract void setAdapter2(IndictorAdapter adapter);

    public abstract void setVisible(boolean visible);

    public abstract void notifyDataChanged();

    public abstract boolean isVisible();

    public static class ViewHolder2 {
        public View itemView;

        public ViewHolder2(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class IndictorAdapter<VH extends ViewHolder2> {

        private int selectedPosition;

        private PagerIndictor indictor;

        /**
         * setIndictor must have been called first, because this reads a field of the attached
         * indicator.
         */
        public final int getCount() {
            return indictor.pageCount;
        }

        // Clamps the position into [0, count - 1] before refreshing the indicator.
        public void setSelectedPosition(int position) {
            // With count 5, position 7 becomes 4 and -2 becomes 0. With count 0 this step gives -1
            // and the next line raises it to 0.
            selectedPosition =  position > getCount()-1 ? getCount()-1 : position;
            selectedPosition = selectedPosition < 0 ? 0 : selectedPosition;
            // Without an attached indicator the selection is only stored and shows at the next
            // bind.
            if (indictor != null) {
                indictor.notifyDataChanged();
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setIndictor(PagerIndictor indictor) {
            this.indictor = indictor;
        }

        public abstract VH createViewHolder(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(VH holder, int position, int selectedPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
