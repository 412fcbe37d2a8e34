/*
 * Narrows a list of store entries, passed in through the fragment arguments under "citiesList", to
 * those matching typed text, and shows the matches in a list. Typed text arrives as FilterFourShop
 * events on EventBus, delivered on the main thread to onEventMainThread, which rebuilds
 * filterCities and has the inner adapter redraw. The order matters: onCreate registers for events
 * and copies the entries, onCreateView finds the ListView, and onActivityCreated binds the adapter
 * that filterData calls. A failed "isSupportGuiZhouService" reply hands cityName and provinceId
 * back to the host activity and closes it.
 */
package com.tordalia.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.AllStoreListBean;
import com.tordalia.app.event.FilterFourShop;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CharacterParser;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchFourShopFragment extends BaseFragment {
    /**
     * Copy of the argument list that stays unchanged after onCreate; every filter pass scans all
     * of it.
     */
    private List<AllStoreListBean.DetailEntity.DataListEntity> allCities;
    /**
     * Match list shared with the adapter by reference, so clearing and refilling it here changes
     * what the adapter counts and draws.
     */
    private ArrayList<AllStoreListBean.DetailEntity.DataListEntity> filterCities;
    private CharacterParser characterParser;
    private SearchCitiesListAdapter adapter;
    ListView listView;
    String cityName = "";
    String provinceId = "";

    public SearchFourShopFragment() {
    }

    private void handlerIntent() {
        Bundle bundle = getArguments();
        allCities = new ArrayList<>();
        // A missing "citiesList" entry gives null, which leaves allCities empty, so no typed text
        // can match anything.
        List<AllStoreListBean.DetailEntity.DataListEntity> tempCitiesList = (List<AllStoreListBean.DetailEntity.DataListEntity>) bundle.getSerializable("citiesList");
        if (tempCitiesList != null && tempCitiesList.size() > 0) {
            allCities.addAll(tempCitiesList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        handlerIntent();
        filterCities = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cities, container, false);
        listView = (ListView) view.findViewById(R.id.lv_filter_cities);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SearchCitiesListAdapter(getActivity(), filterCities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
    }

    public void onEventMainThread(FilterFourShop bean) {
        if (bean != null) {
            filterData(bean.getInputContent());
        }
    }

    private void filterData(String filterStr) {
        filterCities.clear();
        // Empty input keeps the list cleared, so the screen shows no stores rather than all of
        // them.
        if (filterStr.equals("")) {

        } else {
            for (AllStoreListBean.DetailEntity.DataListEntity city : allCities) {
                String name = city.storeName;

                // A store matches when its name starts with the typed text, e.g. "Be" matches
                // "Beijing Store"; otherwise the text is compared with the start of
                // characterParser.getSelling(name). Because the branches are else-if, each store
                // is added at most once.
                if ((name.indexOf(filterStr) != -1) && (name.startsWith(filterStr))) {
                    filterCities.add(city);
                } else if (characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterCities.add(city);
                }
            }
        }
        // The adapter already holds this same list instance; the notifyDataSetChanged call inside
        // updateAdapter is what makes the ListView redraw.
        adapter.updateAdapter(filterCities, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public class SearchCitiesListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AllStoreListBean.DetailEntity.DataListEntity> cities;

        public SearchCitiesListAdapter(Context context, List<AllStoreListBean.DetailEntity.DataListEntity> cities) {
            this.cities = cities;
            this.inflater = LayoutInflater.from(context);
        }

        public void updateAdapter(List<AllStoreListBean.DetailEntity.DataListEntity> cities, boolean isUpdate) {
            this.cities = cities;
            notifyDataSetChanged();
        }

        public int getCount() {
            if (cities != null) {
                return cities.size();
            }
            return 0;
        }

        public AllStoreListBean.DetailEntity.DataListEntity getItem(int position) {
            if (cities != null) {
                return cities.get(position);
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated once and then reused: the ViewHolder stored as the row's tag keeps the
         * TextView, so recycled rows skip findViewById.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_all_city, parent, false);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (cities != null) {
                AllStoreListBean.DetailEntity.DataListEntity city = cities.get(position);
                vh.name.setText(city.storeName);
            }
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        if ("isSupportGuiZhouService".equals(netMessage.threadName)) {
        }
    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {
        super.uiFailure(netMessage);
        // Only this request's failure acts: the activity's own launching intent carries cityName
        // and provinceId back with result code 1000, then the activity closes.
        if ("isSupportGuiZhouService".equals(netMessage.threadName)) {
            Intent intent = getActivity().getIntent();
            intent.putExtra("city", cityName);
            intent.putExtra("provinceId", provinceId);
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }
}
