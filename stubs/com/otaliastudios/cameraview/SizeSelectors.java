// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.SizeSelectors: ready-made SizeSelectors.
package com.otaliastudios.cameraview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SizeSelectors {
    private SizeSelectors() {
    }

    private interface Filter {
        boolean accepts(Size size);
    }

    private static SizeSelector filter(final Filter filter) {
        return new SizeSelector() {
            @Override
            public List<Size> select(List<Size> source) {
                List<Size> result = new ArrayList<>();
                for (Size size : source) {
                    if (filter.accepts(size)) {
                        result.add(size);
                    }
                }
                return result;
            }
        };
    }

    public static SizeSelector minWidth(final int width) {
        return filter(new Filter() {
            @Override
            public boolean accepts(Size size) {
                return size.getWidth() >= width;
            }
        });
    }

    public static SizeSelector minHeight(final int height) {
        return filter(new Filter() {
            @Override
            public boolean accepts(Size size) {
                return size.getHeight() >= height;
            }
        });
    }

    /** Sizes whose width/height is within delta of the ratio. */
    public static SizeSelector aspectRatio(final AspectRatio ratio, final float delta) {
        return filter(new Filter() {
            @Override
            public boolean accepts(Size size) {
                return Math.abs((float) size.getWidth() / size.getHeight() - ratio.toFloat()) <= delta;
            }
        });
    }

    /** The one biggest size by area. */
    public static SizeSelector biggest() {
        // Returns just the one biggest size, while the library's biggest() returns every size
        // sorted biggest first, so selectors chained after it with and() see a single size here.
        return new SizeSelector() {
            @Override
            public List<Size> select(List<Size> source) {
                Size best = null;
                for (Size size : source) {
                    if (best == null || (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight()) {
                        best = size;
                    }
                }
                return best == null ? Collections.<Size>emptyList() : Collections.singletonList(best);
            }
        };
    }

    /** Sizes every selector accepts (each applied to what the one before kept). */
    public static SizeSelector and(final SizeSelector... selectors) {
        return new SizeSelector() {
            @Override
            public List<Size> select(List<Size> source) {
                List<Size> result = source;
                for (SizeSelector selector : selectors) {
                    result = selector.select(result);
                }
                return result;
            }
        };
    }

    /** What the first selector that accepts any size picks. */
    public static SizeSelector or(final SizeSelector... selectors) {
        return new SizeSelector() {
            @Override
            public List<Size> select(List<Size> source) {
                List<Size> result = Collections.emptyList();
                for (SizeSelector selector : selectors) {
                    result = selector.select(source);
                    if (!result.isEmpty()) {
                        break;
                    }
                }
                return result;
            }
        };
    }
}
