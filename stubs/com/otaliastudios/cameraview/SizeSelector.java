// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.SizeSelector: picks, from the sizes
// the camera offers, those it accepts (best first).
package com.otaliastudios.cameraview;

import java.util.List;

public interface SizeSelector {
    List<Size> select(List<Size> source);
}
