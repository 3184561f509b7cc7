/*
 * Shows a driver's details and lets the user book that driver. The driver and the trip address
 * arrive as parcelables in the launch bundle. initParms asks DriverDetailpresenter for the
 * driver's profile and keeps the trip endpoints, contact phone and name for booking. The presenter
 * answers through showView, which fills the header and uses the Handler to switch between the
 * comment list and an empty note. The choose button builds the booking request for
 * CallDriverPrensenter, whose success opens WaitAcceptActivity with the returned order numbers.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.adpter.DriverEvaluationAdapter;
import com.qf.rwxchina.xiaochefu.driving.bean.AddressBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverdetailBean;
import com.qf.rwxchina.xiaochefu.driving.contract.CallDriverContract;
import com.qf.rwxchina.xiaochefu.driving.contract.DriverDetailContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.CallDriverPrensenter;
import com.qf.rwxchina.xiaochefu.driving.presenter.DriverDetailpresenter;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机详情
 */

public class DriverDetailActivity extends BaseActivity implements DriverDetailContract.View, CallDriverContract.View {

    private ImageView mBack;
    private TextView mTitleTv;
    private TextView mRightIconTv;
    private ImageView mHeadIv;
    private TextView mDriverNameTv;
    private TextView mDriverTimeTv;
    private RatingBar mScoreRb;
    private ListView mEvaluationLv;
    private Button mChooseDriverBtn;
    private View mDriverDetailBackground;

    private TextView mContentPersonTv;
    private EditText mPersonEt;
    private TextView mKmTv;
    private TextView mPriceTv;
    private Button mCommitBtn;
    private DriverEvaluationAdapter adapter;
    private EditText mPhoneEt;

    private PopupWindow popupWindow;
    private CallDriverPrensenter callDriverPrensenter;
    private DriverDetailpresenter driverDetailpresenter;
    private View rootView;
    private DriverBean driverBean;
    private AddressBean addressBean;


    private String start;
    private LatLonPoint startlatlng;
    private String end;
    private LatLonPoint endlatlng;
    private String phonenumber;
    private String userName;
    private LinearLayout tv_no_message;
    private TextView tv_nomessage_tv;
    /**
     * Message 0 shows the comment list and hides the empty note; message 1 does the reverse and
     * sets the empty text.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_no_message.setVisibility(View.GONE);
                    mEvaluationLv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_no_message.setVisibility(View.VISIBLE);
                    mEvaluationLv.setVisibility(View.GONE);
                    tv_nomessage_tv.setText("暂无评论");
                    break;
            }
            return false;
        }
    });

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle params) {
        // Expects a bundle carrying both the driver and the address; neither is checked for null
        // before use.
        driverBean = params.getParcelable("driver");
        addressBean = params.getParcelable("address");

        // Both presenters get this activity as context and as attached view before use. The detail
        // request is keyed by driver id alone.
        driverDetailpresenter = new DriverDetailpresenter(this);
        driverDetailpresenter.attachView(this);
        Map<String, String> map = new HashMap<>();
        map.put("driverid", driverBean.getDriverid());
        driverDetailpresenter.getDriverDetail(map);

        start = addressBean.getStart();
        startlatlng = addressBean.getStartlatlng();
        end = addressBean.getEnd();
        endlatlng = addressBean.getEndlatlng();
        callDriverPrensenter = new CallDriverPrensenter(this);
        callDriverPrensenter.attachView(this);
        phonenumber = addressBean.getPhoneNumber();
        // userName stays null when the address carries none, and callDriver then leaves the name
        // field out of the request.
        if (addressBean.getUserName() != null) {
            userName = addressBean.getUserName();
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_driverdetail;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        rootView = view;
        mBack = findViewById(R.id.back);
        mTitleTv = findViewById(R.id.title_tv);
        mRightIconTv = findViewById(R.id.rightIcon_tv);
        mHeadIv = findViewById(R.id.head_iv);
        mDriverNameTv = findViewById(R.id.driverName_tv);
        mDriverTimeTv = findViewById(R.id.driverTime_tv);
        mScoreRb = findViewById(R.id.score_rb);
        mEvaluationLv = findViewById(R.id.evaluation_lv);
        mChooseDriverBtn = findViewById(R.id.chooseDriver_btn);
        mDriverDetailBackground = findViewById(R.id.driverDetail_background);
        // The order popup is inflated once here, and its fields are looked up in the popup's own
        // view rather than the activity layout. The final true makes the popup focusable, so its
        // text fields can take input.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_orderinfo, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPhoneEt = popupWindowView.findViewById(R.id.phone_et);
        mContentPersonTv = popupWindowView.findViewById(R.id.contentPerson_tv);
        mPersonEt = popupWindowView.findViewById(R.id.person_et);
        mKmTv = popupWindowView.findViewById(R.id.km_tv);
        mPriceTv = popupWindowView.findViewById(R.id.price_tv);
        mCommitBtn = popupWindowView.findViewById(R.id.commit_btn);
        setTitle(mTitleTv, "司机详情");
        tv_no_message = (LinearLayout) findViewById(R.id.tv_no_message);
        tv_nomessage_tv = (TextView) findViewById(R.id.tv_nomessage_tv);
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mChooseDriverBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mContentPersonTv.setOnClickListener(this);
        // Hides the dim background however the popup closes, undoing what showPop shows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDriverDetailBackground.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                DriverDetailActivity.this.finish();
                break;
            case R.id.chooseDriver_btn:
                callDriver();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Dims the page, then slides the popup up from the bottom of the root view; closing it
     * triggers the dismiss listener, which removes the dimming.
     */
    private void showPop() {
        mDriverDetailBackground.setVisibility(View.VISIBLE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popbottom_anim_style);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void doBusiness(Context mContext) {
        // Distance and price are shown as the strings carried by the address bean.
        mKmTv.setText(addressBean.getKm());
        mPriceTv.setText(addressBean.getPrice());
    }

    @Override
    public void showView(DriverdetailBean driverdetailBean) {
        // The head image path is relative and is joined to the host prefix. The star level arrives
        // as text, so "4.5" gives a rating of 4.5.
        ImageUtils.showCircleImage(this, "http://app.example/" + driverdetailBean.getDriver_head(), mHeadIv, R.mipmap.ic_headportrait);
        mDriverNameTv.setText(driverdetailBean.getDriver_nickname());
        mScoreRb.setRating(Float.parseFloat(driverdetailBean.getDriver_starlevel()));
        mDriverTimeTv.setText(driverdetailBean.getDriver_totalorder() + "次");
        // Visibility changes go through the Handler, and the adapter is created only when there is
        // at least one comment.
        if (driverdetailBean.getCommentList().size() > 0) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
        if (driverdetailBean.getCommentList().size() > 0) {
            adapter = new DriverEvaluationAdapter(driverdetailBean.getCommentList(), this);
            mEvaluationLv.setAdapter(adapter);
        }


    }

    /**
     * Builds the booking request from the city id of the saved location, both addresses, their
     * longitude and latitude as decimal strings, and the driver id.
     */
    private void callDriver() {
        Map<String, String> map = new HashMap();
        map.put("cityid", SharedLocationUtils.getCityID(DriverDetailActivity.this));
        map.put("sAddress", start);
        map.put("slng", startlatlng.getLongitude() + "");
        map.put("slat", startlatlng.getLatitude() + "");
        map.put("oAddress", end);
        map.put("olng", endlatlng.getLongitude() + "");
        map.put("olat", endlatlng.getLatitude() + "");
        map.put("driverid", driverBean.getDriverid());
        if (userName != null && !TextUtils.isEmpty(userName)) {
            map.put("name", userName);
        }
        // A phone is required. Without one, the user is asked to choose or enter a contact and no
        // request is sent.
        if (!TextUtils.isEmpty(phonenumber)) {
            map.put("phones", phonenumber);

            callDriverPrensenter.callDriver(map);
        } else if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.showShort("请选择或输入联系人");
        }
    }

    /**
     * Receives the sub-order and main order numbers from the presenter and passes them on under
     * orderson and out_trade_no.
     */
    @Override
    public void success(String orderson, String mainOrder) {
        Bundle bundle = new Bundle();
        bundle.putString("orderson", orderson);
        bundle.putString("out_trade_no", mainOrder);
        startActivity(WaitAcceptActivity.class, bundle);
    }
}
