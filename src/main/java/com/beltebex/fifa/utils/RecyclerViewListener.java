package com.beltebex.fifa.utils;

import android.os.Bundle;
import android.view.View;

public interface RecyclerViewListener {
    /**
     * The calendar grids pass type 0 and the tapped date's index as position. The bundle carries
     * extra data for the clicked item.
     */
    void onItemClick(View view, int type, int position, Bundle data);
}
