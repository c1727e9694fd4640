package com.beltebex.fifa.utils;

import android.os.Bundle;
import android.view.View;

public interface RecyclerViewListener {
    /**
     * longClickEnabled is an int, not a boolean. The bundle carries extra data for the clicked
     * item.
     */
    void onItemClick(View view, int position, int longClickEnabled, Bundle bundle);
}
