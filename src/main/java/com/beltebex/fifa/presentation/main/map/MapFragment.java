/*
 * Shows the title and image of one map, selected by an AppConfig type passed in the fragment
 * arguments. newInstance stores the type, and onViewCreated turns it into an index into two
 * parallel resource arrays.
 */
package com.beltebex.fifa.presentation.main.map;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.device.AppConfig;
import com.beltebex.fifa.presentation.base.BaseFragment;

/**
 * Shows one map, chosen by its AppConfig type. R.array.maps and R.array.map_images list the maps
 * in type order; a type outside MOSCOW..SAINT_PETERSBURG_INTERACTIVE shows the first one.
 */
public class MapFragment extends BaseFragment {
    public static final String TAG = MapFragment.class.getSimpleName();
    private static final String ARG_TYPE = "type";

    public static MapFragment newInstance(int type) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Without arguments the fragment falls back to MOSCOW, which becomes index 0.
        int type = getArguments() != null ? getArguments().getInt(ARG_TYPE) : AppConfig.MOSCOW;
        // The index is the type's offset from MOSCOW, so MOSCOW + 2 gives index 2. Any type below
        // MOSCOW or above SAINT_PETERSBURG_INTERACTIVE gives 0. Both arrays must hold an entry for
        // every type in that range, or the lookups go out of bounds.
        int index = type >= AppConfig.MOSCOW && type <= AppConfig.SAINT_PETERSBURG_INTERACTIVE
                ? type - AppConfig.MOSCOW : 0;
        ((TextView) view.findViewById(R.id.title)).setText(getResources().getStringArray(R.array.maps)[index]);
        // Resource ids in an array can only be read through a TypedArray, which must be recycled
        // after use. getResourceId returns the fallback 0 when the entry is not a resource.
        TypedArray images = getResources().obtainTypedArray(R.array.map_images);
        ((ImageView) view.findViewById(R.id.map)).setImageResource(images.getResourceId(index, 0));
        images.recycle();
    }

    /**
     * Nothing in this fragment calls this listener or checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {
        void onMapFragmentInteraction();
    }
}
