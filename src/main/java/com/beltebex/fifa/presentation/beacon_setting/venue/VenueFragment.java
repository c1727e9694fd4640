/*
 * Shows the beacon-setting venues as a plain text list and leaves loading, filtering and selection
 * to VenuePresenter. onCreate builds the presenter with a repo over the database and API sources.
 * onViewCreated then wires list taps and search edits to the presenter and starts the load with
 * the auth token. The presenter answers through the ViewContract methods, which refill the
 * adapter, show an error or progress dialog, or open a dialog listing one venue's locations.
 * Resume, pause and destroy are passed on to the presenter.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.beacon_setting.venue.model.UILocation;
import com.beltebex.fifa.presentation.beacon_setting.venue.model.UIVenue;
import com.beltebex.fifa.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Venue list of the beacon settings: typed text filters the venues by name prefix, and a tapped
 * venue shows its locations with their beacon uuids.
 */
public class VenueFragment extends BaseFragment implements VenuePresenter.ViewContract {
    public static final String TAG = VenueFragment.class.getSimpleName();

    private VenuePresenter mPresenter;
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IVenueRepo repo = new VenueRepoImpl(getApp().getDbDataSource(), getApp().getApiDataSource());
        mPresenter = new VenuePresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_venue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The adapter starts on an empty, growable ArrayList because showResult clears and adds
        // rows; a fixed-size list would make those calls throw.
        mAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(mAdapter);
        // Only the row position reaches the presenter, so it must resolve positions against the
        // same ordering it last passed to showResult.
        list.setOnItemClickListener((parent, item, position, id) -> mPresenter.onItemSelect(position));
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, sends the whole current text rather
                // than just the changed span.
                mPresenter.filter(s.toString());
            }
        });
        // Loading starts only after mAdapter and the list exist, so a result can never arrive
        // before there is an adapter to fill.
        mPresenter.load(getAuthToken());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.destroy();
    }

    /* -- VenuePresenter.ViewContract -- */

    @Override
    public void showResult(List<UIVenue> items) {
        // Clearing first replaces the old rows instead of appending to them; row order follows the
        // items' order, which is what keeps tap positions aligned with the presenter's items.
        mAdapter.clear();
        for (UIVenue item : items) {
            mAdapter.add(item.name);
        }
    }

    @Override
    public void showError(ErrorResponse errorResponse) {
        LogManager.printLog(TAG, "showError -> " + errorResponse.code, true);
        showErrorDialog(errorResponse, null);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void openVenueDetail(UIVenue item) {
        // Builds one line per location: its name, a colon, then its beacon ids joined by commas.
        // For example, a location "Gate A" with ids u1 and u2 gives "Gate A: u1, u2", and trim
        // drops the final newline.
        StringBuilder text = new StringBuilder();
        for (UILocation location : item.locations) {
            text.append(location.name).append(": ").append(TextUtils.join(", ", location.ibeacons)).append('\n');
        }
        // The only button is Close, and its null listener means a tap just dismisses the dialog.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(item.name)
                .setMessage(text.toString().trim())
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
