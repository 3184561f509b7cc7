/*
 * Drives the home order screen through HomePresenter. doBusiness requests the banner and starts
 * location. The first fix fills the start and asks for the city; isOpen then stores the city id
 * and requests the price rule, whose answer feeds computePrice. The destination comes back from
 * SearchActivity, and computePrice reruns after each input, so km and price follow whichever
 * arrives last. checkInput guards the immediate call, the booking and the driver list. Each
 * onResume asks for an unfinished order, which doingOrder routes to its screen.
 */
package com.qf.rwxchina.xiaochefu.driving.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.qf.rwxchina.xiaochefu.HttpPath;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.base.BaseFragment;
import com.qf.rwxchina.xiaochefu.driving.activity.DriverListActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.DrivingActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.SearchActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitAcceptActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitStartOrderActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.ActivityBean;
import com.qf.rwxchina.xiaochefu.driving.bean.AddressBean;
import com.qf.rwxchina.xiaochefu.driving.bean.ComputePriceBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.driving.contract.HomeContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.HomePresenter;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.qf.rwxchina.xiaochefu.utils.amputils.MapUtils;
import com.qf.rwxchina.xiaochefu.utils.apputils.BitmapUtills;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.priceUtils.ComputePriceUtils;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 代驾首页: locates the user, checks the city and its price rule, shows nearby drivers and the
 * activity banner, and places an immediate or booked order from start, destination and contact.
 */
public class HomeFagment extends BaseFragment implements HomeContract.View {

    /**
     * Request code for the destination search; SearchActivity answers with result code 100.
     */
    private static final int REQUEST_END = 1;

    /**
     * Its lifecycle is forwarded by hand in onResume, onPause and onDestroyView.
     */
    private MapView mMap;
    /**
     * Read from mMap in setMapView; location uses it for the camera and showDriverList for
     * markers.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    private TextView mStartTv;
    private TextView mEndTv;
    private EditText mPhoneEt;
    private EditText mPersonEt;
    private TextView mKmTv;
    private TextView mPriceTv;
    private TextView mDriverCountTv;
    private Button mCallNowBtn;
    private Button mReservationBtn;
    private ImageView mBannerIv;
    private TextView mDriverListTv;

    private HomePresenter homePresenter;
    private AMapLocationClient locationClient;
    /**
     * The city's price rule. It stays null until priceRule runs, and until then computePrice shows
     * only the km.
     */
    private ComputePriceBean priceBean;
    /**
     * Kept only when it has an image path; a banner tap reads its url.
     */
    private ActivityBean activityBean;
    /**
     * The start address and point come from the first successful fix and are null before it.
     */
    private String start;
    private LatLonPoint startPoint;
    /**
     * The destination from SearchActivity's result; null until a place is picked.
     */
    private String end;
    private LatLonPoint endPoint;
    /**
     * Text of the last computed distance and fare; both go into getAddressBean.
     */
    private String km;
    private String price;

    @Override
    public int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void setMapView() {
        // Runs after initView has found mMap. aMap is read from the MapView here for later camera
        // moves and markers.
        MapUtils.setMap(getActivity(), mMap, aMap, uiSettings);
        aMap = mMap.getMap();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mMap = (MapView) view.findViewById(R.id.map);
        mStartTv = (TextView) view.findViewById(R.id.start_tv);
        mEndTv = (TextView) view.findViewById(R.id.end_tv);
        mPhoneEt = (EditText) view.findViewById(R.id.phone_et);
        mPersonEt = (EditText) view.findViewById(R.id.person_et);
        mKmTv = (TextView) view.findViewById(R.id.km_tv);
        mPriceTv = (TextView) view.findViewById(R.id.price_tv);
        mDriverCountTv = (TextView) view.findViewById(R.id.driverCount_tv);
        mCallNowBtn = (Button) view.findViewById(R.id.callNow_btn);
        mReservationBtn = (Button) view.findViewById(R.id.reservation_btn);
        mBannerIv = (ImageView) view.findViewById(R.id.banner_iv);
    }

    @Override
    public void setListener() {
        mEndTv.setOnClickListener(this);
        mCallNowBtn.setOnClickListener(this);
        mReservationBtn.setOnClickListener(this);
        mBannerIv.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.end_tv:
                // The pick comes back in onActivityResult under REQUEST_END.
                startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQUEST_END);
                break;
            case R.id.callNow_btn:
                if (checkInput()) {
                    // An immediate order uses the getOrderParam keys and carries no bespeaktime.
                    homePresenter.callDriver(getOrderParam());
                }
                break;
            case R.id.reservation_btn:
                if (checkInput()) {
                    // A booking first asks for a time; the dialog's click sends the order.
                    chooseTime();
                }
                break;
            case R.id.driverList_iv:
                if (checkInput()) {
                    Bundle bundle = new Bundle();
                    // AddressBean is Parcelable, so the whole order travels as a single extra.
                    bundle.putParcelable("address", getAddressBean());
                    ((BaseActivity) getActivity()).startActivity(DriverListActivity.class, bundle);
                }
                break;
            case R.id.banner_iv:
                // Taps do nothing until a banner with a non-empty url has been shown.
                if (activityBean != null && !TextUtils.isEmpty(activityBean.getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", activityBean.getUrl());
                    ((BaseActivity) getActivity()).startActivity(DefaultWebviewActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Created in onCreateView, so it exists before onResume calls checkNoFinish.
        homePresenter = new HomePresenter((BaseActivity) getActivity());
        homePresenter.attachView(this);
        homePresenter.getActivity(new HashMap<String, String>());
        // The driver-list label lives in MainActivity's toolbar and shows only with this tab.
        mDriverListTv = ((MainActivity) getActivity()).getmDriverListIv();
        mDriverListTv.setOnClickListener(this);
        // setUserVisibleHint can run before this label is set, so the current hint is applied here
        // too.
        mDriverListTv.setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
        locationClient = MapUtils.getLocationClient(getActivity());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                location(aMapLocation);
            }
        });
        // location stops the client after the first successful fix, so one fix fills the start.
        locationClient.startLocation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mDriverListTv != null) {
            mDriverListTv.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first fix sets the start address, stores city and position, then asks whether the city
     * is served and which drivers are near.
     */
    private void location(AMapLocation aMapLocation) {
        // An error code of 0 means success; any other value only shows a toast.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            ToastUtils.showShort("定位失败");
            return;
        }
        locationClient.stopLocation();
        start = aMapLocation.getAddress();
        startPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        mStartTv.setText(start);
        SharedLocationUtils.setCity(getActivity(), aMapLocation.getCity());
        SharedLocationUtils.setLatLng(getActivity(), aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // Zoom level 15 centres the map on the user.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15));
        Map<String, String> cityMap = new HashMap<>();
        cityMap.put("cityname", aMapLocation.getCity());
        // isOpen receives the city id from this check and goes on to request the price rule.
        homePresenter.chcekCity(cityMap);
        Map<String, String> driverMap = new HashMap<>();
        driverMap.put("lng", aMapLocation.getLongitude() + "");
        driverMap.put("lat", aMapLocation.getLatitude() + "");
        homePresenter.getDriverList(driverMap);
        // Covers the case where the destination was picked before the fix arrived.
        computePrice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result code for a picked place. Any other result, including back, leaves the
        // destination as it was.
        if (requestCode == REQUEST_END && resultCode == 100 && data != null) {
            end = data.getStringExtra("address");
            endPoint = data.getParcelableExtra("latlng");
            mEndTv.setText(end);
            computePrice();
        }
    }

    /**
     * Straight-line km between start and destination, and the fare by the city's rule once both
     * are known.
     */
    private void computePrice() {
        // If either point is missing, km and price keep their earlier values.
        if (startPoint == null || endPoint == null) {
            return;
        }
        double lat1 = Math.toRadians(startPoint.getLatitude());
        double lat2 = Math.toRadians(endPoint.getLatitude());
        double dLng = Math.toRadians(endPoint.getLongitude() - startPoint.getLongitude());
        // Haversine: h is the squared half-chord between the two points on a sphere.
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        // 6371 km is the mean Earth radius. Two points 0.1° of latitude apart give 2·6371·asin(sin
        // 0.05°) ≈ 11.12 km.
        float distance = (float) (2 * 6371 * Math.asin(Math.sqrt(h)));
        // One decimal with a dot, so 11.12 becomes "11.1".
        km = String.format(Locale.CHINA, "%.1f", distance);
        mKmTv.setText("约" + km + "公里");
        if (priceBean != null) {
            // The fare is computed from the unrounded distance, not from the one-decimal text.
            price = ComputePriceUtils.computePrice(distance, priceBean.getIni_money_start(), priceBean.getIni_distance_start(),
                    priceBean.getIni_distance_exceed(), priceBean.getIni_distance_exceedmoney()) + "";
            mPriceTv.setText("预估" + price + "元");
        }
    }

    /**
     * Checks the start, then the destination, then the phone, and toasts only the first one
     * missing. The contact name is optional.
     */
    private boolean checkInput() {
        if (startPoint == null) {
            ToastUtils.showShort("正在定位,请稍候");
            return false;
        }
        if (endPoint == null) {
            ToastUtils.showShort("请选择目的地");
            return false;
        }
        // A phone that is only whitespace counts as empty.
        if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
            ToastUtils.showShort("请选择或输入联系人");
            return false;
        }
        return true;
    }

    /**
     * The keys DriverDetailActivity sends for an order, without driverid.
     */
    private Map<String, String> getOrderParam() {
        Map<String, String> map = new HashMap<>();
        // The id that isOpen stored.
        map.put("cityid", SharedLocationUtils.getCityID(getActivity()));
        map.put("sAddress", start);
        map.put("slng", startPoint.getLongitude() + "");
        map.put("slat", startPoint.getLatitude() + "");
        map.put("oAddress", end);
        map.put("olng", endPoint.getLongitude() + "");
        map.put("olat", endPoint.getLatitude() + "");
        // name is sent only when filled in, while phones is always sent.
        if (!TextUtils.isEmpty(mPersonEt.getText().toString().trim())) {
            map.put("name", mPersonEt.getText().toString().trim());
        }
        map.put("phones", mPhoneEt.getText().toString().trim());
        return map;
    }

    /**
     * Called only after checkInput, so both points are set. price may still be null when no price
     * rule has arrived.
     */
    private AddressBean getAddressBean() {
        AddressBean addressBean = new AddressBean();
        addressBean.setStart(start);
        addressBean.setStartlatlng(startPoint);
        addressBean.setEnd(end);
        addressBean.setEndlatlng(endPoint);
        addressBean.setPhoneNumber(mPhoneEt.getText().toString().trim());
        addressBean.setUserName(mPersonEt.getText().toString().trim());
        addressBean.setKm(km);
        addressBean.setPrice(price);
        return addressBean;
    }

    /**
     * Booking times: the next six whole hours. The pick is sent as bespeaktime in unix seconds.
     */
    private void chooseTime() {
        // final so the dialog listener can read it; index i matches labels[i].
        final long[] times = new long[6];
        String[] labels = new String[6];
        Calendar calendar = Calendar.getInstance();
        // Truncating to the hour makes every option a whole hour: at 14:35 the options run from
        // 15:00 to 20:00.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (int i = 0; i < 6; i++) {
            // Adding hours rolls past midnight into the next date, which the MM-dd label shows.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            // Milliseconds divided by 1000 give unix seconds.
            times[i] = calendar.getTimeInMillis() / 1000;
            labels[i] = format.format(calendar.getTime());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("选择预约时间")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = getOrderParam();
                        // which is the tapped label's index, so times and labels must stay
                        // aligned.
                        map.put("bespeaktime", times[which] + "");
                        homePresenter.reservationDriver(map);
                    }
                })
                .show();
    }

    @Override
    public void showDriverList(List<DriverBean> list) {
        // Each call adds one marker per driver in the list.
        mDriverCountTv.setText("附近有" + list.size() + "位司机");
        for (DriverBean driverBean : list) {
            // Driver coordinates arrive as text, and LatLng takes latitude first. An empty or
            // non-numeric value makes parseDouble throw.
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(driverBean.getDriver_lat()), Double.parseDouble(driverBean.getDriver_lng())))
                    .title(driverBean.getDriver_nickname())
                    .icon(BitmapUtills.getBitmapFromRes((BaseActivity) getActivity(), R.mipmap.driver)));
        }
    }

    @Override
    public void priceRule(ComputePriceBean computePriceBean) {
        // Stored first, so later destination picks also get a fare.
        priceBean = computePriceBean;
        // Fills in the fare now if both points are already known.
        computePrice();
    }

    @Override
    public void callSuccess(String orderson, String outTradeNo) {
        // The same pair that doingOrder's default case passes to WaitAcceptActivity.
        Bundle bundle = new Bundle();
        bundle.putString("orderson", orderson);
        bundle.putString("out_trade_no", outTradeNo);
        ((BaseActivity) getActivity()).startActivity(WaitAcceptActivity.class, bundle);
    }

    @Override
    public void reservationSuccess() {
    }

    /**
     * Opens the screen for the open order's state, as WaitAcceptPresenter does; a state it does
     * not list is still waiting for a driver.
     */
    @Override
    public void doingOrder(String orderSon, String outTradeNo, String state) {
        Bundle bundle = new Bundle();
        bundle.putString("orderson", orderSon);
        BaseActivity activity = (BaseActivity) getActivity();
        // state must not be null, because a switch on a null String throws NullPointerException.
        // For example, "4203" opens DrivingActivity with only orderson; out_trade_no is added only
        // in the default case.
        switch (state) {
            case "4201":
            case "4202":
                activity.startActivity(WaitStartOrderActivity.class, bundle);
                break;
            case "4203":
                activity.startActivity(DrivingActivity.class, bundle);
                break;
            case "4206":
                activity.startActivity(PayMentActivity.class, bundle);
                break;
            default:
                bundle.putString("out_trade_no", outTradeNo);
                activity.startActivity(WaitAcceptActivity.class, bundle);
                break;
        }
    }

    @Override
    public void isOpen(String id) {
        // Stored before the rule request, so getOrderParam can read it.
        SharedLocationUtils.setCityID(getActivity(), id);
        Map<String, String> map = new HashMap<>();
        map.put("cityid", id);
        homePresenter.getPriceRule(map);
    }

    @Override
    public void showActivity(ActivityBean activityBean) {
        // Without an image path the banner keeps its layout visibility and taps stay inert.
        if (activityBean == null || TextUtils.isEmpty(activityBean.getUrllarge())) {
            return;
        }
        this.activityBean = activityBean;
        mBannerIv.setVisibility(View.VISIBLE);
        // urllarge is relative, so the image host is prefixed.
        ImageUtils.showImage(getActivity(), HttpPath.IMAGEURL + activityBean.getUrllarge(), mBannerIv, R.drawable.driving_placeholder);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
        // Asks again on every resume whether an order is still open.
        homePresenter.checkNoFinish();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment, the reverse of onResume's order.
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the map, the location client and the presenter's link to this view before the
        // view goes away.
        mMap.onDestroy();
        locationClient.onDestroy();
        homePresenter.detachView();
        super.onDestroyView();
    }
}
