/*
 * Lists the map names and reports the tapped one to the hosting activity as an AppConfig type. The
 * host is bound in onAttach and cleared in onDetach, so a tap that happens after detach goes
 * nowhere.
 */
package com.beltebex.fifa.presentation.main.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.device.AppConfig;
import com.beltebex.fifa.presentation.base.BaseFragment;

/**
 * Lists the maps named in R.array.maps, which are in AppConfig's order from MOSCOW; a tap hands
 * that map's AppConfig type to the host.
 */
public class MapListFragment extends BaseFragment {
    public static final String TAG = MapListFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;

    public static MapListFragment newInstance() {
        return new MapListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must itself be a ListView, because the inflated view is cast and
        // returned as is.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_map_list, container, false);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.maps)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A row position becomes a type by adding MOSCOW, so the third row (position 2) gives
            // MOSCOW + 2. This is the reverse of the index that MapFragment computes.
            if (mListener != null) mListener.onMapListFragmentInteraction(AppConfig.MOSCOW + position);
        });
        return list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the listener fails at attach time with a RuntimeException, not later
        // on the first tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host means the null check in the click handler skips any tap that arrives
        // after detach.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onMapListFragmentInteraction(int type);
    }
}
