/*
 * Shows one shift's dates, venue and times, and takes the user through checking in for it, then on
 * to the coupon and SPS card steps. onCreate builds a ShiftDetailPresenter over a CheckInRepoImpl.
 * onViewCreated binds the views and asks the presenter for the shift, and the presenter answers
 * through the ViewContract callbacks. showShiftDetail picks one of several page states by
 * switching the same shared views between VISIBLE and GONE. The sign-up button and beacon updates
 * from the host lead to checkIn, whose success shows a confirmation that gives way to the coupon
 * page after 500 ms. The host must implement OnFragmentInteractionListener, and check-in also
 * casts it to ShiftRegisterActivity to get beacon ids.
 */
package com.beltebex.fifa.presentation.shift_register.check_in;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.device.AppConfig;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIShift;
import com.beltebex.fifa.presentation.shift_register.ShiftRegisterActivity;
import com.beltebex.fifa.presentation.shift_register.map.MapActivity;
import com.beltebex.fifa.presentation.sps_card.SpsActivity;
import com.beltebex.fifa.utils.CalendarUtil;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import java.util.List;

public class ShiftDetailFragment extends BaseFragment implements ShiftDetailPresenter.ViewContract {
    public static final String TAG = ShiftDetailFragment.class.getSimpleName();

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_DATE = "param1";
    private static final String ARG_SHIFT_ID = "param2";
    private static final int MINIMAL_TIME_OFFSET = 120;
    private ImageView mSuccessView;

    /**
     * Both stay null when the fragment was created without arguments.
     */
    private String mDate;
    private String mShiftId;

    /**
     * The five date cells of the strip. The pair without a number is the middle (third) cell,
     * filled from the third of the five neighbouring dates.
     */
    private TextView mSelectedDate;
    private TextView mSelectedMonth;

    private TextView mSelectedDate1;
    private TextView mSelectedMonth1;

    private TextView mSelectedDate2;
    private TextView mSelectedMonth2;

    private TextView mSelectedDate4;
    private TextView mSelectedMonth4;

    private TextView mSelectedDate5;
    private TextView mSelectedMonth5;

    private TextView mMatchStartTimeView;
    private ImageView mGuestTeamIcon;
    private ImageView mHostTeamIcon;

    private TextView mVenueView;
    private TextView mLocationView;
    private TextView mTimerView;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mBottomTextView;
    private TextView mCheckInStartInfoView;
    private TextView mCheckInHintView;
    private TextView mSpsStatusView;

    private Button mSignUpBtn;
    private Button mShowOnMapBtn;
    private OnFragmentInteractionListener mListener;
    private Button mCouponBtn;
    /**
     * Month names indexed from zero; setStaticDates reads entry month - 1.
     */
    private String[] mMonths;
    private View mProgressView;

    /**
     * Created in onCreate. openMap and openSpsCard read the shift back through its getShift and
     * both null-check the result.
     */
    private ShiftDetailPresenter mPresenter;
    private View mSpsContainer;

    /**
     * date becomes mDate and shiftId becomes mShiftId in onCreate; mShiftId is the id passed to
     * loadShiftDetail and checkIn.
     */
    public static ShiftDetailFragment newInstance(String date, String shiftId) {
        ShiftDetailFragment fragment = new ShiftDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        args.putString(ARG_SHIFT_ID, shiftId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_DATE);
            mShiftId = getArguments().getString(ARG_SHIFT_ID);
        }
        // Loaded here so mMonths is ready before any shift callback reaches setStaticDates.
        mMonths = getResources().getStringArray(R.array.month);

        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        DbDataSource db = getApp().getDbDataSource();
        ApiDataSource api = getApp().getApiDataSource();
        // The repository and presenter are rebuilt on every onCreate, so a recreated fragment gets
        // a fresh presenter and loads the shift again in onViewCreated.
        ICheckInRepo repo = new CheckInRepoImpl(api, db);
        mPresenter = new ShiftDetailPresenter(rxSchedulers, repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The calendar button finishes the whole host activity rather than popping this fragment.
        view.findViewById(R.id.calendarBtn).setOnClickListener(v -> getActivity().finish());
        initViews(view);

        // initViews must run before this call, because the presenter's callbacks write into the
        // views it binds.
        String token = getApp().getSettingsDataSource().getAuthToken();
        mPresenter.loadShiftDetail(token, mShiftId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host lacks the interface; onDetach clears the reference
        // again, which is why openCouponView null-checks it.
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

    // Start of ViewContract methods

    @Override
    public void showCheckInLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showCouponLoading -> " + isLoading, true);
    }

    @Override
    public void showCheckInError(ErrorResponse rawError) {
        LogManager.printLog(TAG, "showCouponError -> " + rawError.code, true);
        // Only check-in errors reach a dialog; shift-loading errors and both loading flags are
        // just logged.
        showErrorDialog(rawError, null);
    }

    @Override
    public void showCheckInSuccess(CheckInResult data) {
        LogManager.printLog(TAG, "showCouponSuccess -> " + data.spsLetter, true);
        // No coupon time exists yet, so null is passed. data.spsGroup takes the slot that
        // setStartPage fills with the shift's spsLetter, and it decides whether the SPS container
        // is shown.
        setCheckInSuccess(data.checkInDateTime, null, data.couponsCount, data.spsGroup);
    }

    @Override
    public void showShiftLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showCheckInResultLoading -> " + isLoading, true);
    }

    @Override
    public void showShiftError(ErrorResponse rawError) {
        // A failed shift load leaves the views as initViews bound them, with no page chosen.
        LogManager.printLog(TAG, "showCheckInResultError -> " + rawError.code, true);
    }

    @Override
    public void showShiftDetail(Shift data, int checkInMode) {
        LogManager.printLog(TAG, "showCheckInDetail -> " + checkInMode, true);
        // checkInMode is only logged; the page is chosen from the shift's own fields.
        setStartPage(data, checkInMode);
    }

    @Override
    public void showBeaconAlert() {
        LogManager.printLog(TAG, "showBeaconAlert", true);
        // Shown as a toast, so the current page and its views stay as they are.
        Toast.makeText(getContext(), "Beacon not found or invalid", Toast.LENGTH_SHORT).show();
    }

    // End of ViewContract methods

    public void updateBeaconState(int state) {
        LogManager.printLog(TAG, "onBeaconStateChange -> " + state, true);
        // Checks in only for state 1 and only while the registration hint is visible, and only
        // setCheckInOpenPage makes it visible. The success and coupon pages hide the hint, so
        // later beacon events stop triggering check-ins; after an error it stays visible, and the
        // next state 1 sends again. Must be called after onViewCreated, since it reads
        // mCheckInHintView.
        if (mCheckInHintView.getVisibility() == View.VISIBLE && state == 1) {
            String token = getApp().getSettingsDataSource().getAuthToken();
            // Assumes the host is a ShiftRegisterActivity; any other host throws
            // ClassCastException here.
            List<String> codes = ((ShiftRegisterActivity) getActivity()).getBeaconIds();
            mPresenter.checkIn(token, mShiftId, codes);
        }
    }

    /**
     * Binds every view field and wires the clicks. The empty hint listener makes the hint
     * clickable, so taps on it are consumed without any action.
     */
    private void initViews(View view) {
        mSelectedDate = view.findViewById(R.id.thirdDay);
        mSelectedMonth = view.findViewById(R.id.thirdDayLabel);
        mSelectedDate1 = view.findViewById(R.id.firstDay);
        mSelectedMonth1 = view.findViewById(R.id.firstDayLabel);
        mSelectedDate2 = view.findViewById(R.id.secondDay);
        mSelectedMonth2 = view.findViewById(R.id.secondDayLabel);
        mSelectedDate4 = view.findViewById(R.id.fourthDay);
        mSelectedMonth4 = view.findViewById(R.id.fourthDayLabel);
        mSelectedDate5 = view.findViewById(R.id.fiveDay);
        mSelectedMonth5 = view.findViewById(R.id.fiveDayLabel);

        mMatchStartTimeView = view.findViewById(R.id.matchStartTime);
        mGuestTeamIcon = view.findViewById(R.id.guestFlag);
        mHostTeamIcon = view.findViewById(R.id.hostFlag);
        mVenueView = view.findViewById(R.id.city);

        mLocationView = view.findViewById(R.id.location);
        mTimerView = view.findViewById(R.id.timeLeft);
        mStartDateView = view.findViewById(R.id.startTime);

        mEndDateView = view.findViewById(R.id.endTime);
        mBottomTextView = view.findViewById(R.id.bottomTextView);
        mCheckInStartInfoView = view.findViewById(R.id.registerTimeInfo);
        mSuccessView = view.findViewById(R.id.successIcon);
        mCheckInHintView = view.findViewById(R.id.registrationHintView);
        mSpsStatusView = view.findViewById(R.id.spsIcon);
        mSpsContainer = view.findViewById(R.id.spsContainer);

        mCouponBtn = view.findViewById(R.id.couponBtn);
        mSignUpBtn = view.findViewById(R.id.signUp);
        mShowOnMapBtn = view.findViewById(R.id.showOnMapBtn);

        // The shift is fetched from the presenter at click time, so a tap before loading finishes
        // reaches openMap with whatever getShift returns, and openMap returns early on null.
        mShowOnMapBtn.setOnClickListener(v -> openMap(mPresenter.getShift()));
        mSignUpBtn.setOnClickListener(v -> setCheckInOpenPage());
        mCouponBtn.setOnClickListener(v -> openCouponView());
        mCheckInHintView.setOnClickListener(v -> {
        });
        mSpsContainer.setOnClickListener(v -> openSpsCard());
    }

    /**
     * Chooses the page from the shift. A positive result from compareWithCurrentDate goes to the
     * past view. Otherwise, a check-in plus a coupon time gives the final view, a check-in alone
     * gives the coupon page, and no check-in gives the sign-up button. For example, a shift not
     * past with a check-in time but an empty couponDateTime lands in setSpsPage with a null coupon
     * time.
     */
    private void setStartPage(Shift shift, int checkInMode) {
        // The date strip and venue fields are filled on every branch below.
        setStaticDates(shift);

        int timeFlag = DateUtils.compareWithCurrentDate(shift.startDateTime);
        if (timeFlag > 0) {
            showStaticPastInfo(shift);
        } else {
            if (!TextUtils.isEmpty(shift.checkInDateTime)) {
                if (!TextUtils.isEmpty(shift.couponDateTime)) {
                    showFinalView(shift);
                } else {
                    setSpsPage(shift.checkInDateTime, null, shift.couponCount, shift.spsLetter);
                }
            } else {
                setCheckInBtnPage();
            }
        }
    }

    /**
     * Hides all action views and shows only the bottom text, plus the SPS container when spsGroup
     * is non-null. The success message is used only when both the check-in and coupon times are
     * present. With either missing, the date-over message stays, as for a past shift that
     * showStaticPastInfo passes on with a check-in but no coupon.
     */
    private void showFinalView(Shift shift) {
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);
        mCouponBtn.setVisibility(View.GONE);
        mBottomTextView.setVisibility(View.VISIBLE);
        if (shift.spsGroup != null) {
            mSpsContainer.setVisibility(View.VISIBLE);
        } else {
            mSpsContainer.setVisibility(View.GONE);
        }

        String bottomText = getString(R.string.error_check_in_date_over);
        if (!TextUtils.isEmpty(shift.checkInDateTime) && !TextUtils.isEmpty(shift.couponDateTime)) {
            bottomText = getString(R.string.sps_success_message);
            // @ takes the check-in time and # the coupon time, each passed through
            // DateUtils.extractTime.
            bottomText = bottomText.replace("@", DateUtils.extractTime(shift.checkInDateTime));
            bottomText = bottomText.replace("#", DateUtils.extractTime(shift.couponDateTime));
        }

        mBottomTextView.setText(bottomText);
    }

    /**
     * Needs getTwoNeighbourDates to return at least five dates; indexes 0 to 4 fill the cells from
     * first to fifth, with index 2 in the middle cell. Months are taken as one-based, so month 1
     * maps to mMonths[0] and month 12 to mMonths[11].
     */
    private void setStaticDates(Shift shift) {
        CalendarUtil util = new CalendarUtil();
        List<CustomDate> dates = util.getTwoNeighbourDates(shift.startDateTime);

        CustomDate tempDate;

        tempDate = dates.get(0);
        mSelectedDate1.setText(String.valueOf(tempDate.day));
        mSelectedMonth1.setText(mMonths[tempDate.month - 1]);

        tempDate = dates.get(1);
        mSelectedDate2.setText(String.valueOf(tempDate.day));
        mSelectedMonth2.setText(mMonths[tempDate.month - 1]);

        tempDate = dates.get(2);
        mSelectedDate.setText(String.valueOf(tempDate.day));
        mSelectedMonth.setText(mMonths[tempDate.month - 1]);

        tempDate = dates.get(3);
        mSelectedDate4.setText(String.valueOf(tempDate.day));
        mSelectedMonth4.setText(mMonths[tempDate.month - 1]);

        tempDate = dates.get(4);
        mSelectedDate5.setText(String.valueOf(tempDate.day));
        mSelectedMonth5.setText(mMonths[tempDate.month - 1]);

        mVenueView.setText(shift.info != null ? shift.info.venue : null);
        // The countdown text is cleared, and nothing in this class fills it again.
        mTimerView.setText("");

        mLocationView.setText(shift.info != null ? shift.info.location : null);
        // Start and end times are the HH:mm part of the date-time strings
        mStartDateView.setText(shift.startDateTime.substring(11, 16));

        mEndDateView.setText(shift.endDateTime.substring(11, 16));

        // Only visibility is set for the flags here. INVISIBLE keeps their space in the layout, so
        // the row keeps its shape when a country or match time is missing; without info all three
        // are hidden.
        if (shift.info != null) {
            if (TextUtils.isEmpty(shift.info.firstCountry)) {
                mHostTeamIcon.setVisibility(View.INVISIBLE);
            } else {
                mHostTeamIcon.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(shift.info.secondCountry)) {
                mGuestTeamIcon.setVisibility(View.INVISIBLE);
            } else {
                mGuestTeamIcon.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(shift.info.matchStartTime)) {
                mMatchStartTimeView.setVisibility(View.INVISIBLE);
            } else {
                mMatchStartTimeView.setVisibility(View.VISIBLE);
            }

            mMatchStartTimeView.setText(shift.info.matchStartTime);
        } else {
            mMatchStartTimeView.setVisibility(View.INVISIBLE);
            mGuestTeamIcon.setVisibility(View.INVISIBLE);
            mHostTeamIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void showStaticFutureInfo(UIShift shift) {
    }

    /**
     * A past shift with neither a check-in nor a coupon time gets the date-over text. Any other
     * past shift goes to showFinalView, which shows the success message only when both times
     * exist.
     */
    private void showStaticPastInfo(Shift shift) {
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);
        mCouponBtn.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);

        mBottomTextView.setVisibility(View.VISIBLE);

        String bottomText;
        if (TextUtils.isEmpty(shift.checkInDateTime) && TextUtils.isEmpty(shift.couponDateTime)) {
            bottomText = getString(R.string.error_check_in_date_over);
            mBottomTextView.setText(bottomText);
        } else {
            showFinalView(shift);
        }
    }

    private void openMap(Shift shift) {
        // A manager's shift screen, or a shift not loaded yet or without info, has no venue to
        // show, as for openSpsCard.
        if (shift == null || shift.info == null) return;
        Intent intent = new Intent(getActivity(), MapActivity.class);
        // The venue must match exactly and is case-sensitive. This venue gets the Saint Petersburg
        // map and every other venue, or none, the Moscow one.
        if ("Saint Petersburg".equals(shift.info.venue)) {
            intent.putExtra("type", AppConfig.SAINT_PETERSBURG);
        } else {
            intent.putExtra("type", AppConfig.MOSCOW);
        }

        startActivity(intent);
    }

    /**
     * Coupon navigation is left to the host; the null check covers clicks arriving after onDetach
     * has cleared the listener.
     */
    private void openCouponView() {
        if (mListener != null) {
            mListener.onShiftDetailFragmentInteraction();
        }
    }

    /**
     * Like openMap, this needs a loaded shift with info; SpsActivity gets only the shift id, under
     * the key shiftId.
     */
    private void openSpsCard() {
        Shift shift = mPresenter.getShift();
        if (shift != null && shift.info != null) {
            Intent intent = new Intent(getActivity(), SpsActivity.class);
            intent.putExtra("shiftId", shift.shiftId);
            startActivity(intent);
        }
    }

    private void setCheckInNotOpenPage(Shift shift) {
        mBottomTextView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);

        mShowOnMapBtn.setVisibility(View.VISIBLE);
        mCheckInStartInfoView.setVisibility(View.VISIBLE);

        String infoText = getString(R.string.register_open_time_placeholder);
        String time = DateUtils.extractTime(shift.startDateTime);
        time = DateUtils.extractTime(time);
        infoText = infoText.replace("@", time);
        mCheckInStartInfoView.setText(infoText);
    }

    /**
     * Reached from the sign-up button. It shows the hint that enables beacon-driven check-in in
     * updateBeaconState. After 500 ms it checks in at once with the beacon ids the host already
     * holds; with no ids nothing is sent, and the page waits for updateBeaconState.
     */
    private void setCheckInOpenPage() {
        mBottomTextView.setVisibility(View.GONE);

        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);

        mShowOnMapBtn.setVisibility(View.VISIBLE);
        mCheckInHintView.setVisibility(View.VISIBLE);

        mCheckInHintView.postDelayed(() -> {
            // The screen may have been left within the delay.
            if (getActivity() == null) return;
            List<String> codes = ((ShiftRegisterActivity) getActivity()).getBeaconIds();
            if (codes != null && !codes.isEmpty()) {
                String token = getApp().getSettingsDataSource().getAuthToken();
                mPresenter.checkIn(token, mShiftId, codes);
            }
        }, 500);
    }

    /**
     * Ends with the sign-up button and the bottom text visible, showing the register-is-open
     * message, and the other listed views hidden. The coupon button, map button and hint are not
     * touched, so they keep their layout or previous visibility.
     */
    private void setCheckInBtnPage() {
        mBottomTextView.setVisibility(View.GONE);

        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);

        mSignUpBtn.setVisibility(View.VISIBLE);
        mBottomTextView.setVisibility(View.VISIBLE);
        mBottomTextView.setText(R.string.register_is_open);
    }

    /**
     * Shows the success icon and the check-in time, taken through extractTime, for 500 ms, then
     * switches to setSpsPage with the same values. The coupon button is not touched until that
     * switch.
     */
    private void setCheckInSuccess(String checkInDateTime, String couponDateTime, int couponCount, String spsGroup) {
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);

        mSuccessView.setVisibility(View.VISIBLE);
        mBottomTextView.setVisibility(View.VISIBLE);

        String infoText = getString(R.string.check_in_time_placeholder);
        String time = DateUtils.extractTime(checkInDateTime);
        infoText = infoText.replace("@", time);
        mBottomTextView.setText(infoText);

        mSelectedDate.postDelayed(() -> setSpsPage(checkInDateTime, couponDateTime, couponCount, spsGroup), 500);
    }

    /**
     * Coupon page: shows the bottom text and the coupon button, and the SPS container only when
     * spsLetter is non-empty. checkInDateTime fills the @ of the check-in placeholder as passed,
     * without extractTime, and couponsCount fills the button's @, so a count of 3 puts "3" there.
     */
    private void setSpsPage(String checkInDateTime, String couponDateTime, int couponsCount, String spsLetter) {
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(spsLetter)) {
            mSpsContainer.setVisibility(View.GONE);
        } else {
            mSpsContainer.setVisibility(View.VISIBLE);
        }

        mBottomTextView.setVisibility(View.VISIBLE);
        mCouponBtn.setVisibility(View.VISIBLE);

        String infoText = getString(R.string.check_in_time_placeholder);
        infoText = infoText.replace("@", checkInDateTime);
        String couponText = getString(R.string.get_coupons_placeholder);
        couponText = couponText.replace("@", String.valueOf(couponsCount));
        mBottomTextView.setText(infoText);
        mCouponBtn.setText(couponText);
    }

    /**
     * Implemented by the host activity, which onAttach checks. Its one call is made when the
     * coupon button is tapped.
     */
    public interface OnFragmentInteractionListener {
        void onShiftDetailFragmentInteraction();
    }
}
