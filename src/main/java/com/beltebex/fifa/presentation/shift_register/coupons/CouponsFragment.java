/*
 * Shows a volunteer's check-in screen for one shift: five dates around the shift start, an
 * optional SPS card link, and a coupon code once one is received. onCreate reads the shift id from
 * the arguments and builds a CouponPresenter over a CouponRepoImpl, passing this fragment as its
 * view. onViewCreated binds the views and asks the presenter for the check-in detail using the
 * stored auth token. showCheckInDetail fills in the dates and then either requests the coupon at
 * once, when the host activity has beacon ids, or shows the beacon hint until updateBeaconState
 * reports state 1. Push events for the shown shift write the coupon time into the cached shifts
 * and notify the host.
 */
package com.beltebex.fifa.presentation.shift_register.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.CouponResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.device.fcm.CouponPushEvent;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.shift_register.ShiftRegisterActivity;
import com.beltebex.fifa.presentation.sps_card.SpsActivity;
import com.beltebex.fifa.utils.CalendarUtil;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import java.util.List;

public class CouponsFragment extends BaseFragment implements CouponPresenter.ViewContract {
    public static final String TAG = CouponsFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back under the same names in onCreate.
     */
    private static final String ARG_DATE = "param1";
    private static final String ARG_SHIFT_ID = "param2";

    private String mDate;
    private String mShiftId;
    /**
     * Month names from resources, indexed by month minus one, so a month value of 1 reads index 0.
     */
    private String[] mMonths;
    /**
     * Built in onCreate; onGetServicePush reads the current check-in back from it through
     * getCheckIn.
     */
    private CouponPresenter mPresenter;

    private TextView mNameView;
    private TextView mCodeLabelView;
    private TextView mCodeView;
    private TextView mCouponsCountView;
    private TextView mPersonalIdView;
    private TextView mSelectedDate, mSelectedDate1, mSelectedDate2, mSelectedDate4, mSelectedDate5;
    private TextView mSelectedMonth, mSelectedMonth1, mSelectedMonth2, mSelectedMonth4, mSelectedMonth5;
    private ImageView mBgView;
    private View mCodeContainerView;
    private View mIbeaconHintView;
    private View mSpsContainer;

    /**
     * Set in onAttach and cleared in onDetach, so push handling checks it for null before
     * notifying.
     */
    private OnFragmentInteractionListener mListener;

    public CouponsFragment() {
        // Required empty public constructor
    }

    /**
     * date is stored as mDate and shiftId as the shift id used for the check-in request and the
     * SPS card.
     */
    public static CouponsFragment newInstance(String date, String shiftId) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        args.putString(ARG_SHIFT_ID, shiftId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the empty constructor is used directly, mDate and
        // mShiftId stay null and the null shift id reaches loadCheckInDetail.
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_DATE);
            mShiftId = getArguments().getString(ARG_SHIFT_ID);
        }

        mMonths = getResources().getStringArray(R.array.month);

        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        DbDataSource db = getApp().getDbDataSource();
        ApiDataSource api = getApp().getApiDataSource();
        // The repository joins the API and database sources; the presenter gets this fragment as
        // its view contract.
        ICouponRepo repo = new CouponRepoImpl(api, db);

        mPresenter = new CouponPresenter(rxSchedulers, repo, CouponsFragment.this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The calendar button closes the whole host activity instead of popping this fragment.
        view.findViewById(R.id.calendarBtn).setOnClickListener(v -> getActivity().finish());

        // The views must be bound before the load starts, because the result callbacks write into
        // these fields.
        initViews(view);

        String token = getApp().getSettingsDataSource().getAuthToken();

        mPresenter.loadCheckInDetail(token, mShiftId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails with a RuntimeException.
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
        mListener = null;
    }

    @Override
    public void showCouponLoading(boolean show) {
        LogManager.printLog(TAG, "showCouponLoading -> " + show, true);
        // The beacon hint is hidden whenever coupon loading starts or stops.
        showBeaconHintView(false);
        if (show) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showCouponError(ErrorResponse error) {
        LogManager.printLog(TAG, "showCouponError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showCouponSuccess(CouponResult couponResult) {
        LogManager.printLog(TAG, "showCouponSuccess -> " + couponResult.couponsCount, true);
        showBeaconHintView(false);
        showUserCodeView(couponResult);
    }

    @Override
    public void showCheckInResultLoading(boolean show) {
        // Check-in loading and check-in errors are only logged; the screen does not change.
        LogManager.printLog(TAG, "showCheckInResultLoading -> " + show, true);
    }

    @Override
    public void showCheckInResultError(ErrorResponse error) {
        LogManager.printLog(TAG, "showCheckInResultError -> " + error.code, true);
    }

    @Override
    public void showCheckInDetail(CheckInResult checkInResult) {
        LogManager.printLog(TAG, "showCheckInDetail -> " + checkInResult.couponsCount, true);
        // Fills the date strip first, then decides between an immediate coupon request and the
        // beacon hint.
        setStartPage(checkInResult);
    }

    /**
     * Интерфейс, который обязана реализовывать Activity
     * Вызывается в случае действий в этом Fragment
     */
    public interface OnFragmentInteractionListener {
        void onCouponFragmentInteraction();
    }

    public void onGetServicePush(CouponPushEvent event) {
        LogManager.printLog(TAG, "onServicePush", true);
        CheckInResult checkInResult = mPresenter.getCheckIn();
        // Values shorter than 19 characters get ":00" appended once, so a 16-character value
        // becomes 19 long, while a 10-character value ends at 13.
        if (event.date.length() < 19) {
            event.date += ":00";
        }
        // Only a push for the shift currently shown changes anything; any other shift id is
        // ignored.
        if (checkInResult.shiftId.equals(event.shiftId)) {
            List<Shift> shifts = getApp().getDbDataSource().getShifts(getAuthToken());
            // Every cached shift with the matching id gets the converted local coupon time, and
            // the whole list is then cached again.
            for (Shift shift : shifts) {
                if (shift.shiftId.equals(event.shiftId)) {
                    shift.couponDateTime = DateUtils.convertToLocalDateTime(event.date);
                }
            }
            getApp().getDbDataSource().cacheShifts(getAuthToken(), shifts, "");
            if (mListener != null) {
                mListener.onCouponFragmentInteraction();
            }
        }
    }

    /**
     * Запрос купона, если показана подсказка ibeacon
     *
     * @param beaconState состояние ibeacon точки, купон запрашивается при значении 1
     */
    public void updateBeaconState(int beaconState) {
        // The coupon is requested only while the hint is visible and the state is exactly 1. Once
        // a coupon succeeds the hint is gone, so later beacon updates do not request again.
        if (mIbeaconHintView.getVisibility() == View.VISIBLE &&
                beaconState == 1) {
            mPresenter.getCoupon(getAuthToken());
        }
    }

    private void initViews(View parent) {
        mSelectedDate = parent.findViewById(R.id.thirdDay);
        mSelectedMonth = parent.findViewById(R.id.thirdDayLabel);
        mSelectedDate1 = parent.findViewById(R.id.firstDay);
        mSelectedMonth1 = parent.findViewById(R.id.firstDayLabel);
        mSelectedDate2 = parent.findViewById(R.id.secondDay);
        mSelectedMonth2 = parent.findViewById(R.id.secondDayLabel);
        mSelectedDate4 = parent.findViewById(R.id.fourthDay);
        mSelectedMonth4 = parent.findViewById(R.id.fourthDayLabel);
        mSelectedDate5 = parent.findViewById(R.id.fiveDay);
        mSelectedMonth5 = parent.findViewById(R.id.fiveDayLabel);

        mCodeView = parent.findViewById(R.id.code);
        mCouponsCountView = parent.findViewById(R.id.couponCount);
        mCodeLabelView = parent.findViewById(R.id.codeLabel);
        mNameView = parent.findViewById(R.id.name);
        mPersonalIdView = parent.findViewById(R.id.personalId);
        mIbeaconHintView = parent.findViewById(R.id.ibeaconHintView);
        mBgView = parent.findViewById(R.id.logo);
        mCodeContainerView = parent.findViewById(R.id.codeContainer);
        mSpsContainer = parent.findViewById(R.id.spsContainer);
        // A tap on the SPS container opens the card for mShiftId.
        mSpsContainer.setOnClickListener(view -> openSpsCard());


        mIbeaconHintView.setOnClickListener(view -> {

        });
    }

    /**
     * Показ/Скрытие подсказки ibeacon
     */
    private void showBeaconHintView(boolean show) {
        // GONE, so the hidden hint takes no layout space.
        mIbeaconHintView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Заполнение данных волонтера
     */
    private void showUserCodeView(CouponResult couponResult) {
        mCodeContainerView.setVisibility(View.VISIBLE);
        mNameView.setVisibility(View.VISIBLE);
        mCodeLabelView.setVisibility(View.VISIBLE);
        mPersonalIdView.setVisibility(View.VISIBLE);
        mBgView.setVisibility(View.VISIBLE);

        SettingsDataSource settingsDataSource = getApp().getSettingsDataSource();
        VolunteerProfile volunteerProfile = settingsDataSource.getVolunteerProfile();

        String idText = getString(R.string.id_placeholder);
        // String.replace swaps every "@" in the template, here for the profile id and below for
        // the coupon count.
        idText = idText.replace("@", volunteerProfile.id);

        String couponMessageText = getString(R.string.title_coupon_hint);
        couponMessageText = couponMessageText.replace("@", String.valueOf(couponResult.couponsCount));

        mCodeView.setText(couponResult.takeCouponCode);
        mCouponsCountView.setText(String.valueOf(couponResult.couponsCount));
        mCodeLabelView.setText(couponMessageText);
        mNameView.setText(volunteerProfile.name);
        mPersonalIdView.setText(idText);
    }

    private void setStartPage(CheckInResult shift) {
        initStaticViews(shift);
        // The cast requires the host to be a ShiftRegisterActivity; any other host throws
        // ClassCastException.
        List<String> beacons = ((ShiftRegisterActivity) getActivity()).getBeaconIds();

        // A null or empty beacon list shows the hint and waits for updateBeaconState. Otherwise
        // the coupon is requested straight away.
        if (beacons == null || beacons.isEmpty()) {
            showBeaconHintView(true);
        } else {
            showBeaconHintView(false);
            mPresenter.getCoupon(getAuthToken());
        }
    }

    private void initStaticViews(CheckInResult shift) {
        CalendarUtil calendarUtil = new CalendarUtil();
        // The list must hold at least five entries: positions 0, 1, 3 and 4 fill the first,
        // second, fourth and fifth day views, and position 2 fills the thirdDay view.
        List<CustomDate> neighbours = calendarUtil.getTwoNeighbourDates(shift.startDateTime);

        CustomDate tmp = neighbours.get(0);
        mSelectedDate1.setText(String.valueOf(tmp.day));
        // Month 12 reads mMonths[11]; a month value outside 1 to 12 would throw
        // ArrayIndexOutOfBoundsException.
        mSelectedMonth1.setText(mMonths[tmp.month - 1]);

        tmp = neighbours.get(1);
        mSelectedDate2.setText(String.valueOf(tmp.day));
        mSelectedMonth2.setText(mMonths[tmp.month - 1]);

        tmp = neighbours.get(2);
        mSelectedDate.setText(String.valueOf(tmp.day));
        mSelectedMonth.setText(mMonths[tmp.month - 1]);

        tmp = neighbours.get(3);
        mSelectedDate4.setText(String.valueOf(tmp.day));
        mSelectedMonth4.setText(mMonths[tmp.month - 1]);

        tmp = neighbours.get(4);
        mSelectedDate5.setText(String.valueOf(tmp.day));
        mSelectedMonth5.setText(mMonths[tmp.month - 1]);

        // INVISIBLE instead of GONE keeps the SPS container's space in the layout when there is no
        // SPS group.
        if (shift.spsGroup != null) {
            mSpsContainer.setVisibility(View.VISIBLE);
        } else {
            mSpsContainer.setVisibility(View.INVISIBLE);
        }

    }

    private void openSpsCard() {
        Intent spsIntent = new Intent(getActivity(), SpsActivity.class);
        // The shift id is passed to the card under the "shiftId" extra.
        spsIntent.putExtra("shiftId", mShiftId);
        startActivity(spsIntent);
    }
}
