/*
 * Page indicator backed by a horizontal RecyclerView that is created on first request and reused
 * afterwards. setAdapter2 wraps an IndictorAdapter in a RecyclerView.Adapter. The item count comes
 * from the indicator's page count, the item views come from the wrapped adapter, and each bind
 * attaches a click listener that reports the position. Selection changes go to the wrapped
 * adapter, which clamps them and calls back notifyDataChanged to redraw every item. Spacing is
 * applied as an item decoration that splits the gap evenly on both sides of each item.
 */
package me.cysaria.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerIndictor extends PagerIndictor {

    private RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;

    /**
     * Stays null until setAdapter2 gets a non-null adapter. Until then setCurrentPosition drops
     * position changes.
     */
    private IndictorAdapter pagerAdapter;

    private Context context;

    private RecyclerView.ItemDecoration spacingDecoration;

    @Override
    public View createView() {
        return getRecyclerView();
    }

    public RecyclerIndictor(Context context) {
        this.context = context;
    }

    @Override
    public void setCurrentPosition(int position) {
        if (pagerAdapter != null) {
            pagerAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void setSpacing(float spacing) {
        // Requires the RecyclerView to exist already. The decoration is added once; later calls
        // only update spacing and invalidate the decorations.
        this.spacing = spacing;
        if (spacingDecoration != null) {
            recyclerView.invalidateItemDecorations();
            return;
        }
        spacingDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Half on each side gives a full gap between neighbours, e.g. spacing 10 gives 5
                // px left and right. The fraction is lost, so spacing 7 gives 3 and 3. Spacing is
                // read at layout time, so an update shows after invalidation.
                outRect.set((int) (RecyclerIndictor.this.spacing / 2), 0, (int) (RecyclerIndictor.this.spacing / 2), 0);
            }
        };
        recyclerView.addItemDecoration(spacingDecoration);
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            recyclerView.setId(R.id.container_view);
            // Horizontal and not reversed, so items run along one row in position order.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

        }
        return recyclerView;
    }

    @Override
    public void setAdapter2(final IndictorAdapter indictorAdapter) {
        if (indictorAdapter != null) {
            adapter = new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Only the custom holder's itemView is kept; the holder object itself is
                    // dropped.
                    final ViewHolder2 customViewHolder = indictorAdapter.createViewHolder(parent, viewType);
                    // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                    RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(customViewHolder.itemView) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                    return viewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    // Each bind replaces the listener, so a recycled view reports its current
                    // position.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, position);
                            }
                        }
                    });
                    // The selection is read at bind time, so a full rebind after notifyDataChanged
                    // moves the highlight.
                    indictorAdapter.bindViewHolder(new ViewHolder2(holder.itemView), position, indictorAdapter.getSelectedPosition());
                }

                @Override
                public int getItemCount() {
                    return indictorAdapter.getCount();
                }
            };
            // Linking back lets getCount read pageCount and lets setSelectedPosition trigger
            // refreshes. A null argument leaves the current adapter in place.
            indictorAdapter.setIndictor(this);
            pagerAdapter = indictorAdapter;
            getRecyclerView().setAdapter(adapter);
        }
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            // Rebinds every item. Before setAdapter2 this does nothing.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE takes the strip out of layout instead of only hiding it.
        getRecyclerView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isVisible() {
        // Reads the view's state, so INVISIBLE also counts as not visible.
        return getRecyclerView().getVisibility() == View.VISIBLE;
    }
}
