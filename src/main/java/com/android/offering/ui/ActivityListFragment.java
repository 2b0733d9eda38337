/*
 * Lists event summaries in a pull-to-refresh list and opens a detail screen for the tapped row.
 * The first page is requested with "0","0" once the activity is created; pull-down asks with "1"
 * and the first item's startTime, load-more with "2" and the last item's startTime. Every reply
 * lands on myHandler, which reads isFirst and isUpOrDown to append or prepend results to
 * actSummaries. isUpOrDown is set before each request because the handler reads it only when the
 * reply arrives.
 */
package com.android.offering.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.offering.R;
import com.android.offering.bean.ActSummary;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.adapter.ActivityAdapter;
import com.android.offering.util.DynamicListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityListFragment extends Fragment implements DynamicListView.DynamicListViewListener{

    private String TAG = "ActivityListFragment";
    private DynamicListView listView;
    private ActivityAdapter myAdapter;
    private ArrayList<ActSummary> actSummaries = new ArrayList<>();
    /**
     * Marks the initial load, whose reply just appends and ends neither indicator.
     */
    public boolean isFirst = true;
    /**
     * true for pull-down refresh, false for load-more.
     */
    public boolean isUpOrDown = false;
    private HttpLogic httpLogic = new HttpLogic();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.homepage_fragment, null);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView(View view){
        listView = (DynamicListView) view.findViewById(R.id.newsList);
        myAdapter = new ActivityAdapter(getActivity(), actSummaries);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // List positions are offset by one from actSummaries: position 1 maps to index 0.
                ActSummary actSummary = actSummaries.get(position-1);
                if(actSummary != null){
                    // 类型为 3 的是往期活动
                    if("3".equals(actSummary.type)) {
                        intent = new Intent(getActivity(), ActivityFinishedDetailActivity.class);
                    } else {
                        intent = new Intent(getActivity(), ActivityDetailActivity.class);
                    }
                }
                intent.putExtra("act_info", actSummaries.get(position-1));
                getActivity().startActivity(intent);
            }
        });
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
    }
    private void initData(){
        // The "0","0" pair requests the first page; onRefreshOrMore reuses this when the list is
        // empty.
        httpLogic.obtainActList(getActivity(),"0","0",myHandler);
    }
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // An empty reply ends both indicators, since the handler does not track which one
                // is running.
                case FunctionCode.LIST_ACTIVITIES_NULL:
                    listView.doneMore();
                    listView.doneRefresh();
                    break;
                case FunctionCode.List_ACTIVITIES_CODE:
                    ArrayList<ActSummary> obtainData = (ArrayList<ActSummary>)msg.obj;
                    // The first reply seeds the list; later ones are placed by direction, e.g.
                    // list [B, C] with refresh reply [A] becomes [A, B, C], while a more reply [D]
                    // makes it [B, C, D].
                    if(isFirst) {
                        isFirst = false;
                        actSummaries.addAll(obtainData);
                    } else {
                        if(isUpOrDown) {
                            actSummaries.addAll(0, obtainData);

                            listView.doneRefresh();
                        } else {
                            actSummaries.addAll(obtainData);
                            listView.doneMore();
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }


        }
    };

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Recorded before the request so the reply can be routed to the front or the end.
        isUpOrDown = isRefresh;
        if(actSummaries.isEmpty()){
            // 列表为空（如首次加载失败）时没有时间可依，重新加载第一页
            initData();
            return true;
        } else if(isRefresh){
            // The first item's startTime is the bound for a refresh and the last item's for
            // load-more, so the list must be non-empty here, which the branch above ensures.
            httpLogic.obtainActList(getActivity(), "1", actSummaries.get(0).startTime, myHandler);
        } else {
            httpLogic.obtainActList(getActivity(), "2", actSummaries.get(actSummaries.size()-1).startTime, myHandler);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared image loader's memory and disk caches, so later screens download their
        // images again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
