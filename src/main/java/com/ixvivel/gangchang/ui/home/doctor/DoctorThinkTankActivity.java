/*
 * Shows a paged list of doctors fetched by POST, filtered by a search keyword and by a
 * province/city/district picker. refreshList asks for page 1 and loadNextPage asks for the next
 * page, both through buildParams. Answers come back through handleJson, handleGeneralError and
 * onAfter, and the request code tells refresh from load-more. The area lists are read from
 * AreaRepository on a background thread and swapped into the fields on the UI thread. The picker
 * is built from those lists on first open, and onAreaSelected turns the chosen entries into the
 * ids that buildParams sends.
 */
package com.ixvivel.gangchang.ui.home.doctor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.libs.views.TipsEditText;
import com.ixvivel.textview.JkyTextView;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.adapter3.DoctorThinkTankAdapter;
import app.click.OnTypedItemClickListener;
import app.db.AreaRepository;
import ui.recycler.decoration.ItemDivider;
import response.ResponseData;
import model.Region;
import app.navigation.Navigator;
import network.HttpManager;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.science2.ScienceInfo;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.util.EmptyChecks;

/*
* 中国肛肠专家智库
* */
public class DoctorThinkTankActivity extends BaseActivity implements OnTypedItemClickListener<ScienceInfo> {
    private SmartRefreshLayout refreshLayout;
    private JRecyclerView recyclerView;
    private TipsEditText searchEdit;
    private JkyTextView areaText;
    private JkyTextView sortText;
    /**
     * Request-type tags passed to HttpManager.post and matched in handleJson, handleGeneralError
     * and onAfter to tell which request answered.
     */
    private final int refreshCode = 0;
    private final int loadMoreCode = 1;
    /**
     * One-based page of the last request: reset to 1 by refreshList, raised before each load-more
     * post and lowered again when that post fails.
     */
    private int page = 1;
    /**
     * Sent as "size" and also used to judge whether more pages exist: a first page with fewer than
     * 10 items turns load-more off.
     */
    private final int pageSize = 10;

    private DoctorThinkTankAdapter adapter;

    private CompositeDisposable disposables;

    /**
     * Filters for buildParams; a null or empty value leaves its parameter out of the request.
     */
    private String keyword;
    private String provinceId;
    private String cityId;
    private String areaId;

    /**
     * Last picked regions, kept so the picker reopens on them; showAreaPicker finds them with
     * indexOf, so matching depends on Region equality.
     */
    private Region selectedProvince;
    private Region selectedCity;
    private Region selectedDistrict;

    /**
     * Parallel levels: cities.get(i) are the cities of provinces.get(i), and
     * districts.get(i).get(j) are the districts of cities.get(i).get(j), the linked shape
     * setPicker takes.
     */
    private List<Region> provinces;
    private List<List<Region>> cities;
    private List<List<List<Region>>> districts;

    /**
     * Built on first open and given the lists held at that moment.
     */
    private OptionsPickerView<Region> areaPicker;

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("中国肛肠专家智库");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_doctor_think_tank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Must exist before loadAreaList, whose onSubscribe adds to it; onDestroy clears it to
        // dispose the background area load.
        disposables = new CompositeDisposable();
        loadAreaList();
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.view_refreshLayout);
        recyclerView = find(R.id.view_recyclerView);
        searchEdit = find(R.id.act_doctor_think_tank_et_search);
        areaText = find(R.id.act_doctor_think_tank_tv_area);
        sortText = find(R.id.act_doctor_think_tank_tv_sort);

        click(areaText);
        click(sortText);

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts either the keyboard's search action or a hardware search key; event is null
            // for plain IME actions, hence the check. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                // Trimmed, so an entry of only spaces becomes empty and drops the "kw" filter.
                keyword = searchEdit.getText().toString().trim();
                showLoading();
                refreshList();
                return true;
            }
            return false;
        });


        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        adapter = new DoctorThinkTankAdapter(this);
        adapter.setOnItemBeanClickListener(this);
        recyclerView.addAdapters(adapter);

        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is off; page 1 is reloaded by search, area choice and the retry button
        // instead.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        showStateLoading();
        refreshList();
    }

    @Override
    public void onItemClick(View v, int position, ScienceInfo bean) {
        Navigator.toDoctorDetail(this, bean.getId(), "");
    }

    @Override
    public void doClickAction(int clickId) {
        super.doClickAction(clickId);
        if (clickId == R.id.act_doctor_think_tank_tv_area) {
            // 选择地区
            showAreaPicker();
        } else if (clickId == R.id.act_doctor_think_tank_tv_sort) {
            // 排序

        } else if (clickId == R.id.view_net_error_tv_button) {
            showStateLoading();
            refreshList();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == refreshCode) {
            try {
                JSONObject parseObject = JSON.parseObject(json);
                // Expects an object whose "list" field is an array of ScienceInfo; any parse
                // failure falls to the catch and handleBaseJsonException.
                List<ScienceInfo> jsonArray = JSON.parseArray(parseObject.getString("list"), ScienceInfo.class);
                // Cleared first so a missing "list" still empties the screen rather than keeping
                // old results.
                adapter.clear();
                if (jsonArray != null) {
                    adapter.setData(jsonArray);
                }

                int count;
                if (adapter.getDatas() == null) {
                    count = 0;
                } else {
                    count = adapter.getDatas().size();
                }
                // Load-more is reset only for cached or non-empty results. Example: 10 items
                // leaves it on and 7 items turns it off. resetNoMoreData clears the no-more-data
                // mark left by an earlier load-more that ended.
                if (isCache || count != 0) {
                    refreshLayout.resetNoMoreData();
                    refreshLayout.setEnableLoadMore(count < pageSize ? false : true);
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        } else if (requestType == loadMoreCode) {
            try {
                JSONObject parseObject = JSON.parseObject(json);
                List<ScienceInfo> jsonArray = JSON.parseArray(parseObject.getString("list"), ScienceInfo.class);
                if (jsonArray != null && jsonArray.size() != 0) {
                    // New rows go after the existing ones. Example: 10 shown and 10 arrive gives
                    // notifyItemRangeInserted(10, 10).
                    int positionStart = 0;
                    if (!EmptyChecks.isEmptyList(adapter.getDatas())) {
                        positionStart = adapter.getDatas().size();
                    }
                    adapter.getDatas().addAll(jsonArray);
                    adapter.notifyItemRangeInserted(positionStart, jsonArray.size());
                } else {
                    // An empty or missing page marks the end of the list for the refresh layout.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    showToast("已全部加载完毕");
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == refreshCode) {
            // The error page appears only when nothing is on screen; a list already shown stays.
            if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
                showStateError();
            }
        } else if (requestType == loadMoreCode) {
            // Undoes the raise in loadNextPage so the next attempt asks for the same page.
            // Example: page 2 fails, page becomes 1, and the retry asks for 2 again.
            page--;
        }
    }

    @Override
    public void onAfter(String responseStr, Exception e, int code) {
        super.onAfter(responseStr, e, code);
        // Runs after each request; stops the indicator that matches the request code.
        if (code == refreshCode) {
            refreshLayout.finishRefresh();
        } else if (code == loadMoreCode) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }

    protected void refreshList() {
        // Posts only when tryStartLoading accepts the refresh code.
        if (tryStartLoading(refreshCode)) {
            // Reset before buildParams reads page.
            page = 1;
            HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/doctor/get_list", buildParams(), refreshCode, this);
        }
    }

    protected void loadNextPage() {
        if (tryStartRequest(loadMoreCode, false, null)) {
            // Raised before buildParams so the request carries the next page.
            page++;
            HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/doctor/get_list", buildParams(), loadMoreCode, this);
        }
    }

    private HttpParams buildParams() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        if (EmptyChecks.noEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        if (EmptyChecks.noEmpty(cityId)) {
            params.put("city", cityId);
        }
        if (EmptyChecks.noEmpty(areaId)) {
            params.put("area", areaId);
        }
        if (EmptyChecks.noEmpty(keyword)) {
            params.put("kw", keyword);
        }
        return params;
    }

    private void showAreaPicker() {
        // Area data fills in the background and may be missing (not loaded yet, or a failed load);
        // start another load and leave the picker closed.
        if (EmptyChecks.isEmptyList(provinces) || EmptyChecks.isEmptyList(cities) || EmptyChecks.isEmptyList(districts)) {
            showToast("省市数据获取失败，请稍后再试");
            loadAreaList();
            return;
        }
        // The builder callback forwards the three chosen indexes to onAreaSelected.
        if (areaPicker == null) {
            areaPicker = new OptionsPickerBuilder(this,
                    (options1, options2, options3, v) ->
                            onAreaSelected(options1, options2, options3, v)
            )
                    .setSubCalSize(16)
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_gray_aaaaaa))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.color_green_1c756f))
                    .setDividerColor(ContextCompat.getColor(this, R.color.color_green_1c756f))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.color_green_1c756f))
                    .setLineSpacingMultiplier(2)
                    .build();

            areaPicker.setPicker(provinces, cities, districts);
        }

        // Restores the last choice level by level, and a level not found falls back to 0. Example:
        // province at index 3 with its city not found gives (3, 0, 0).
        int option1 = 0, option2 = 0, option3 = 0;
        if (selectedProvince != null) {
            option1 = provinces.indexOf(selectedProvince);
            if (option1 != -1) {
                option2 = cities.get(option1).indexOf(selectedCity);
                if (option2 != -1) {
                    option3 = districts.get(option1).get(option2).indexOf(selectedDistrict);
                    if (option3 == -1) {
                        option3 = 0;
                    }
                } else {
                    option2 = 0;
                }
            } else {
                option1 = 0;
            }
        }

        areaPicker.setSelectOptions(option1, option2, option3);
        areaPicker.show();
    }

    private void onAreaSelected(int option1, int option2, int option3, View v) {
        // Cleared before refilling so a level without entries leaves an empty id, which
        // buildParams then omits.
        provinceId = "";
        cityId = "";
        areaId = "";

        selectedProvince = null;
        selectedCity = null;
        selectedDistrict = null;

        // Each name is followed by "-", and the last dash is cut. Example: "A-B-C-" shows as
        // "A-B-C".
        StringBuilder areaBuilder = new StringBuilder();
        selectedProvince = provinces.get(option1);
        provinceId = String.valueOf(selectedProvince.getId());
        areaBuilder.append(selectedProvince.getName()).append("-");
        if (EmptyChecks.noEmptyList(cities) && EmptyChecks.noEmptyList(cities.get(option1))) {
            selectedCity = cities.get(option1).get(option2);
            cityId = String.valueOf(selectedCity.getId());
            areaBuilder.append(selectedCity.getName()).append("-");
        }

        if (EmptyChecks.noEmptyList(districts)
                && EmptyChecks.noEmptyList(districts.get(option1))
                && EmptyChecks.noEmptyList(districts.get(option1).get(option2))
        ) {
            selectedDistrict = districts.get(option1).get(option2).get(option3);
            areaId = String.valueOf(selectedDistrict.getId());
            areaBuilder.append(selectedDistrict.getName()).append("-");
        }

        areaText.setText(areaBuilder.length() > 0 ? areaBuilder.substring(0, areaBuilder.length() - 1) : "选择地区");
        // A new area reloads from page 1 with the new filters.
        showLoading();
        refreshList();
    }

    private void loadAreaList() {
        // fetchAreaData runs on an io thread and the observer on the main thread. The observer
        // gets no onNext items because fetchAreaData only calls onComplete; the lists reach the
        // fields through runOnUiThread.
        Observable.create(
                        this::fetchAreaData
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<Region>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<List<Region>> lists) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears any loading indicator if the stream fails.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void fetchAreaData(ObservableEmitter<List<List<Region>>> emitter) throws Exception {
        try {
            // Fresh lists are filled here and handed to the main thread whole, so the picker never
            // reads lists being filled; a failed run leaves the old ones.
            List<List<Region>> cities = new ArrayList<>();
            List<List<List<Region>>> districts = new ArrayList<>();
            // One query for the provinces, one for each province's cities and one for each city's
            // districts.
            List<Region> provinces = AreaRepository.getInstance(this).getProvinces();
            for (Region province : provinces) {
                List<Region> city = AreaRepository.getInstance(this).getCity(province.getId());
                List<List<Region>> district = new ArrayList<>();
                for (Region region : city) {
                    district.add(AreaRepository.getInstance(this).getDistrict(region.getId()));
                }
                cities.add(city);
                districts.add(district);
            }
            // Assigns all three lists together on the UI thread, where showAreaPicker reads them.
            runOnUiThread(() -> {
                this.provinces = provinces;
                this.cities = cities;
                this.districts = districts;
            });
        } catch (Exception e) {
        }
        // Called after success and after a caught exception, so the stream completes in both
        // cases.
        emitter.onComplete();
    }
}
