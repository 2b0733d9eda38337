/*
 * Shows a past event's details in a fragment placed in the activity's content area. The fragment
 * reads the ActSummary passed under "act_info", shows its image and title, loads a summary page
 * into a WebView and asks HttpLogic for the detail. The reply comes to a Handler as an ACT_DETAIL
 * message, which fills the speaker views and sets actDetail. The speaker tap and the share button
 * do nothing until actDetail is set. Scrolling fades the top bar background from transparent to
 * opaque over the first 400 pixels.
 */
package com.android.offering.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.offering.R;
import com.android.offering.bean.ActDetail;
import com.android.offering.bean.ActSummary;
import com.android.offering.bean.SingletonInner;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.widget.EnhanceScrollView;
import com.android.offering.ui.widget.FixedRatioImageView;
import com.android.offering.ui.widget.ScrollViewListener;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.ImageLoaderUtil;

public class ActivityFinishedDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // Reusing a fragment the manager already holds avoids adding a second copy when the
        // activity is recreated and the old fragment is restored.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new ActivityDetailFrg();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public static class ActivityDetailFrg extends Fragment implements View.OnClickListener {

        private static final String TAG = "ActivityDetailFrg";
        @Bind(R.id.act_compere_title) TextView mActCompereTitleTv;
        @Bind(R.id.act_back) ImageButton mActBackIb;
        @Bind(R.id.act_compere_name) TextView mActCompereNameTv;
        @Bind(R.id.act_compere_type) TextView mActCompereTypeTv;
        @Bind(R.id.act_name) TextView mActNameTv;
        @Bind(R.id.act_detail_img) FixedRatioImageView mActImgFriv;
        @Bind(R.id.topbar_background) ImageView mTopbarBkg;
        @Bind(R.id.act_share) ImageButton mActShareIb;
        @Bind(R.id.act_scroll_view) EnhanceScrollView mActScrollView;
        @Bind(R.id.act_compere_image) CircleImageView mActCompereImgCiv;
        @Bind(R.id.act_share_content) WebView mActShareContentWv;

        private HttpLogic httpLogic = new HttpLogic();
        /**
         * userId and token are read once when the fragment is constructed, so a later login change
         * is not seen by this instance.
         */
        private String userId = SingletonInner.getInstance().getUserId();
        private String token = SingletonInner.getInstance().getUserToken();
        ActSummary actSummary;
        ActDetail actDetail;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_act_finished_detail, container, false);
            // Binding has to come before initView, which dereferences the bound fields, and
            // loadData expects the WebView settings from initView to be in place.
            ButterKnife.bind(this, v);
            initView();
            loadData();
            return v;
        }

        private void initView() {
            // The top bar starts fully transparent; the scroll listener below raises its alpha.
            mTopbarBkg.getBackground().setAlpha(0);
            mActScrollView.setOnScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                    // Alpha grows linearly with scroll offset: y = 100 gives 100 / 400 = 0.25,
                    // times 255 = 63.75, truncated to 63; any offset past 400 is clamped to 255.
                    if (y <= 400) {
                        float percent = y / 400f;
                        int a = (int) (percent * 255);
                        mTopbarBkg.getBackground().setAlpha(a);
                    } else {
                        mTopbarBkg.getBackground().setAlpha(255);
                    }
                }
            });

            mActBackIb.setOnClickListener(this);
            mActShareIb.setOnClickListener(this);
            mActCompereImgCiv.setOnClickListener(this);

            WebSettings webSetting = mActShareContentWv.getSettings();
            webSetting.setJavaScriptEnabled(true);
            // With caching off, the summary page is fetched from the server each time it loads.
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mActShareContentWv.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });
            // Loading each clicked link in this same WebView and returning true keeps navigation
            // inside the page instead of handing the URL to another app.
            mActShareContentWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        private void loadData() {
            // If no summary was passed, nothing is loaded and actDetail stays null, so the share
            // and speaker taps do nothing.
            actSummary = getActivity().getIntent().getParcelableExtra("act_info");
            if (actSummary != null) {
                // The summary's url is a path appended to the service base URL.
                ImageLoaderUtil.displayImage("http://www.sample-host.example:8080/service" + actSummary.url, mActImgFriv);
                mActNameTv.setText(actSummary.title);
                // The reply is expected on handler as an ACT_DETAIL message; until it arrives
                // actDetail is null.
                httpLogic.getActDetail(getActivity(), actSummary.id, userId, handler);
                mActShareContentWv.loadUrl("http://www.sample-host.example:8080/service/app/v1/activitySummary?id="+actSummary.id);
            }

        }

        /**
         * Built with the no-argument constructor, so messages are delivered on the looper of the
         * thread that constructs the fragment.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FunctionCode.ACT_DETAIL:
                        actDetail = (ActDetail) msg.obj;
                        // A null payload leaves the speaker views empty and actDetail null; other
                        // message codes are ignored.
                        if (actDetail != null) {
                            ImageLoaderUtil.displayImage("http://www.sample-host.example:8080/service"+actDetail.speaker.url, mActCompereImgCiv);
                            mActCompereNameTv.setText(actDetail.speaker.name);
                            mActCompereTitleTv.setText(actDetail.speaker.post);
                            mActCompereTypeTv.setText("分享嘉宾");
                         }
                        break;
                }
            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_compere_image:
                    // Opens the speaker's page with id, name and image path; taps before the
                    // detail reply arrives are ignored.
                    if (actDetail != null) {
                        Intent intent = new Intent(getActivity(), GreaterDetailActivity.class);
                        intent.putExtra("id", actDetail.speaker.id);
                        intent.putExtra("greaterName", actDetail.speaker.name);
                        intent.putExtra("url", actDetail.speaker.url);
                        startActivity(intent);
                    }
                    break;
                case R.id.act_back:
                    getActivity().finish();
                    break;
                case R.id.act_share:
                    // actDetail is only set after loadData found an actSummary, so this check also
                    // guarantees the actSummary that showShare reads.
                    if (actDetail != null) {
                        showShare();
                    }
                    break;
            }
        }

        private void showShare() {
            OnekeyShare oks = new OnekeyShare();
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setTitle(actSummary.title);
            // The title link, page URL and site URL all point at the same share path under the
            // service base URL; the image is given only by URL.
            oks.setTitleUrl("http://www.sample-host.example:8080/service" + actDetail.share_url);
            oks.setText(actSummary.title);
            oks.setImagePath(null);
            oks.setUrl("http://www.sample-host.example:8080/service" + actDetail.share_url);
            oks.setSite(actSummary.title);
            oks.setSiteUrl("http://www.sample-host.example:8080/service" + actDetail.share_url);
            oks.setImageUrl("http://www.sample-host.example:8080/service" + actDetail.share_activity_image);

            // 隐藏新浪微博和QQ分享
            oks.addHiddenPlatform(SinaWeibo.NAME);
            oks.addHiddenPlatform(QQ.NAME);

            // 启动分享GUI
            oks.show(getActivity());

        }
    }
}
