/*
 * Fills the profile tab from stored settings alone, with no network call. It reads the saved user
 * token, uses its isManager flag to pick the saved manager or volunteer profile, and writes the
 * name and formatted ID once the view exists.
 */
package com.beltebex.fifa.presentation.main.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.presentation.base.BaseFragment;

/**
 * The profile tab: name and ID of the profile saved at registration, the manager's one when the
 * stored user token is a manager's.
 */
public class InfoFragment extends BaseFragment {
    public static final String TAG = InfoFragment.class.getSimpleName();

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SettingsDataSource settings = getApp().getSettingsDataSource();
        UserToken userToken = settings.getUserToken();
        String name = null;
        String id = null;
        // A missing token takes the volunteer branch, just as a token with isManager false does. A
        // missing profile in either branch leaves both name and id null.
        if (userToken != null && userToken.isManager) {
            ManagerProfile profile = settings.getManagerProfile();
            if (profile != null) {
                name = profile.name;
                id = profile.id;
            }
        } else {
            VolunteerProfile profile = settings.getVolunteerProfile();
            if (profile != null) {
                name = profile.name;
                id = profile.id;
            }
        }
        ((TextView) view.findViewById(R.id.name)).setText(name);
        // With a null id the ID view keeps its layout text, while the name view is always set, and
        // a null name shows as empty. Otherwise every "@" in id_placeholder becomes the id; for
        // example, "ID: @" with id V1 gives "ID: V1".
        if (id != null) {
            ((TextView) view.findViewById(R.id.personalId)).setText(getString(R.string.id_placeholder).replace("@", id));
        }
    }

    /**
     * Nothing in this fragment calls this listener or checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {
        void onInfoFragmentInteraction();
    }
}
