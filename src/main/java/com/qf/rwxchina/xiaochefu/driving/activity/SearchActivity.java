/*
 * Lets the user pick an address in the current city and hands it back to the caller with result
 * code 100. Every text change runs a POI search and lists the matches; tapping a row returns its
 * title and coordinates. Pressing search or enter on the keyboard instead geocodes the typed text
 * within the saved city and returns the first match, or shows a toast if there is none. Both
 * return paths fill the same intent.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.adpter.SearchListAdapter;
import com.qf.rwxchina.xiaochefu.utils.amputils.MapUtils;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;

public class SearchActivity extends BaseActivity {

    private TextView mCityTv;
    private EditText mSearchEt;
    private TextView mCancelTv;
    private ListView mSearchList;

    /**
     * Result carrier shared by both return paths; the extras it holds are overwritten by whichever
     * path finishes.
     */
    private Intent intent;
    private SearchListAdapter adapter;

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle parms) {

        intent = new Intent();

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.search_activity;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        //获取控件
        mCityTv = (TextView) findViewById(R.id.city_tv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mSearchList = (ListView) findViewById(R.id.searchList);
        //设置当前所在城市
        mCityTv.setText(SharedLocationUtils.getCity(this));

    }


    @Override
    public void setListener() {
        //设置监听
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // A new search starts for every edit, using the trimmed text; the results arrive
                // later in onPoiSearched.
                MapUtils.searchAddress(getApplicationContext(), editable.toString().trim(), new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int i) {
                        // 1000 is the AMap success code; a failed search leaves the list as it is.
                        if (i != 1000 || poiResult == null) {
                            return;
                        }
                        // The first successful result creates the adapter; later results replace
                        // its rows.
                        if (SearchActivity.this.adapter == null) {
                            adapter = new SearchListAdapter(poiResult.getPois(), SearchActivity.this);
                            mSearchList.setAdapter(adapter);
                        } else {
                            adapter.setList(poiResult.getPois());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                });
            }
        });

        //软件盘搜索设置监听
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these editor actions, or an enter key press going down, starts a lookup,
                // which covers keyboards that send different action ids.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The address is set before geocoding, so the returned text is exactly what
                    // the user typed.
                    intent.putExtra("address", mSearchEt.getText().toString().trim());
                    GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            // A lookup needs the 1000 success code and at least one address; only
                            // the first address is used.
                            if (i == 1000 && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                                    && !geocodeResult.getGeocodeAddressList().isEmpty()) {
                                intent.putExtra("latlng", geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint());
                                // Both return paths set the same result code, 100.
                                setResult(100, intent);
                                finish();
                            } else {
                                ToastUtils.showShort("未找到地址");
                            }
                        }
                    });
                    // Geocoding is limited to the saved city.
                    GeocodeQuery query = new GeocodeQuery(mSearchEt.getText().toString().trim(), SharedLocationUtils.getCity(getApplicationContext()));
                    geocodeSearch.getFromLocationNameAsyn(query);
                }
                // Returning false lets the system still handle the editor action in its default
                // way.
                return false;
            }
        });

        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row indexes the adapter's rows; the POI title becomes the address.
                intent.putExtra("address", adapter.getList().get(position).getTitle()).putExtra("latlng", adapter.getList().get(position).getLatLonPoint());
                setResult(100, intent);
                finish();
            }
        });
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                // Cancel finishes without calling setResult, so no address or coordinates are
                // returned.
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
