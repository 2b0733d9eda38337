/*
 * Shows one event's details in a single fragment and lets the user share it, sign up and join its
 * chat group. onCreateView binds the views, sets up the fading top bar and the speaker list, then
 * loadData fills the header from the "act_info" extra and asks HttpLogic for the details, passing
 * handler. Every server reply comes back to handler as a Message whose what value picks the case:
 * render the details, act on the join result, save group info to preferences, or install chat user
 * info from the member list. actSummary, actDetail and compereData are shared by these steps, and
 * the share, join and speaker clicks check actSummary or actDetail before acting.
 */
package com.android.offering.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.offering.R;
import com.android.offering.bean.ActDetail;
import com.android.offering.bean.ActParticipator;
import com.android.offering.bean.ActSummary;
import com.android.offering.bean.Member;
import com.android.offering.bean.MemberInfo;
import com.android.offering.bean.SingletonInner;
import com.android.offering.constant.FunctionCode;
import com.android.offering.constant.SharedPreferenceName;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.adapter.ActCompereAdapter;
import com.android.offering.ui.tagview.Tag;
import com.android.offering.ui.tagview.TagView;
import com.android.offering.ui.widget.EnhanceScrollView;
import com.android.offering.ui.widget.FixedRatioImageView;
import com.android.offering.ui.widget.HorizontalListView;
import com.android.offering.ui.widget.ScrollViewListener;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.DensityUtil;
import com.android.offering.util.ImageLoaderUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds nothing but the fragment, which is placed as the whole content view.
 */
public class ActivityDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        FragmentManager fm = getSupportFragmentManager();

        // After a configuration change the fragment manager restores the fragment it already had,
        // so adding one only when none is found avoids stacking a second copy.
        if (fm.findFragmentById(android.R.id.content) == null) {
            ActivityDetailFrg frg = new ActivityDetailFrg();
            fm.beginTransaction().add(android.R.id.content, frg).commit();
        }
    }

    /**
     * Handles its own clicks: initView registers this fragment as the listener of the back, share,
     * join and speaker-image views, and onClick tells them apart by id.
     */
    public static class ActivityDetailFrg extends Fragment implements View.OnClickListener {
        private static final String TAG = "ActivityDetailFrg";

        /**
         * Prefix for every relative image and share path the server sends. No separator is
         * inserted, so each path is joined exactly as received.
         */
        private static final String BASE_URL = "http://www.eventhub.example:8080/app";

        // message codes delivered by HttpLogic
        private static final int MEMBERS_SUCCESS = FunctionCode.LIST_MEMBER;
        /**
         * These are used as case labels in handleMessage, so they must be distinct compile-time
         * constants; the local names differ from the FunctionCode names they take.
         */
        private static final int GETGROUP = FunctionCode.LIST_MEMBER_INFO;
        private static final int GETACTION = FunctionCode.JOIN_GROUP_SUCESS;
        private static final int GETACTDETAIL = FunctionCode.ACT_DETAIL;


        private HttpLogic httpLogic = new HttpLogic();

        /**
         * Both values are read once, when the fragment is constructed, so a later change in
         * SingletonInner is not seen by this instance.
         */
        private String userId = SingletonInner.getInstance().getUserId();
        private String token = SingletonInner.getInstance().getUserToken();
        @Bind(R.id.act_compere_tag)
        TagView mCompereTag;
        @Bind(R.id.act_compere_type)
        TextView mActCompereTypeTv;
        @Bind(R.id.activity_join_num)
        TextView mActJoinNumTv;
        @Bind(R.id.act_compere_desc)
        TextView mActCompereDescTv;
        @Bind(R.id.topbar_background)
        ImageView mTopbarBkg;
        @Bind(R.id.act_detail_img)
        FixedRatioImageView mActImgFriv;
        @Bind(R.id.activity_time)
        TextView mActTimeTv;
        @Bind(R.id.act_back)
        ImageButton mActBackIb;
        @Bind(R.id.act_share)
        ImageButton mActShareIb;
        @Bind(R.id.activity_desc)
        TextView mActDescTv;
        @Bind(R.id.act_name)
        TextView mActNameTv;
        @Bind(R.id.act_scroll_view)
        EnhanceScrollView mActScrollView;
        @Bind(R.id.activity_share)
        TextView mActShareTv;
        @Bind(R.id.act_compere_image)
        CircleImageView mActCompereImgCiv;
        @Bind(R.id.act_compere_name)
        TextView mActCompereNameTv;
        @Bind(R.id.join_act)
        Button mJoinAct;
        @Bind(R.id.act_compere_title)
        TextView mActCompereTitleTv;
        @Bind(R.id.compere_list)
        HorizontalListView mActCompereList;
        /**
         * actSummary comes from the launching intent; actDetail is set only when the detail reply
         * arrives, and stays null until then.
         */
        ActSummary actSummary;
        ActDetail actDetail;


        ActCompereAdapter compereAdapter;
        /**
         * The adapter keeps this same list, so it must be changed in place and followed by
         * notifyDataSetChanged, never replaced.
         */
        List<ActParticipator> compereData;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_act_detail, container, false);
            // Binding has to come first because initView and loadData use the bound fields right
            // away.
            ButterKnife.bind(this, view);
            // initView must run before loadData: the detail reply fills compereData and notifies
            // compereAdapter, both of which initView creates.
            initView();

            loadData();


            return view;
        }


        private void initView() {
            // The top bar starts fully transparent over the header image and becomes opaque as the
            // page scrolls.
            mTopbarBkg.getBackground().setAlpha(0);
            mActScrollView.setOnScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {

                    float scrollHeight = 400;
                    if (y <= scrollHeight) {
                        // Alpha rises linearly over the first 400 pixels of scroll: y = 200 gives
                        // (200 / 400) * 255 = 127.5, truncated to 127; beyond 400 it stays at 255.
                        int progress = (int) ((y / scrollHeight) * 255);

                        mTopbarBkg.getBackground().setAlpha(progress);

                    } else {
                        mTopbarBkg.getBackground().setAlpha(255);
                    }

                }
            });

            // The row height is one eighth of the screen width plus dipToPixels of 8; with a width
            // of 1080 and 24 for the second term this gives 135 + 24 = 159.
            int size = (int) (DensityUtil.getScreenWidth(getActivity()) / 8 + DensityUtil.dipToPixels(getActivity(), 8));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            // New LayoutParams replace whatever rules the layout file gave this view, so its
            // position below the divider must be set again here.
            params.addRule(RelativeLayout.BELOW, R.id.join_divider);
            mActCompereList.setLayoutParams(params);

            compereData = new ArrayList<>();
            compereAdapter = new ActCompereAdapter(getActivity(), compereData);
            mActCompereList.setAdapter(compereAdapter);

            mActBackIb.setOnClickListener(this);
            mActShareIb.setOnClickListener(this);
            mJoinAct.setOnClickListener(this);
            mActCompereImgCiv.setOnClickListener(this);
        }

        private void loadData() {
            // Without the extra, nothing is shown and no detail request is made. actSummary stays
            // null, so the join and share buttons do nothing.
            actSummary = getActivity().getIntent().getParcelableExtra("act_info");
            if (actSummary != null) {
                ImageLoaderUtil.displayImage(BASE_URL + actSummary.url, mActImgFriv);
                mActNameTv.setText(actSummary.title);
                mActDescTv.setText(actSummary.remark);
                // Start and end are epoch-millisecond strings; both must be present, and parseLong
                // throws on anything that is not a whole number. Formatting uses the device's
                // default time zone.
                if (actSummary.startTime != null && !"".equals(actSummary.startTime) && actSummary.endTime != null && !"".equals(actSummary.endTime)) {
                    SimpleDateFormat daySdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
                    SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

                    String startDay = daySdf.format(new Date(Long.parseLong(actSummary.startTime)));
                    String endDay = daySdf.format(new Date(Long.parseLong(actSummary.endTime)));
                    String startTime = timeSdf.format(new Date(Long.parseLong(actSummary.startTime)));
                    String endTime = timeSdf.format(new Date(Long.parseLong(actSummary.endTime)));

                    // Same day gives "03-05 14:00-16:00"; different days give "03-05 14:00-03-06
                    // 10:00".
                    if (startDay.equals(endDay)) {
                        mActTimeTv.setText(startDay + " " + startTime + "-" + endTime);
                    } else {
                        mActTimeTv.setText(startDay + " " + startTime + "-" + endDay + " " + endTime);
                    }

                }
                // The reply is delivered to handler with what = GETACTDETAIL.
                httpLogic.getActDetail(getActivity(), actSummary.id, userId, handler);
            }
        }


        /**
         * Built without a Looper argument, so it runs on the looper of the thread that constructs
         * the fragment, and the view updates in handleMessage happen there.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case GETACTDETAIL:
                        // A null result skips all detail rendering, leaving the screen as loadData
                        // set it.
                        actDetail = (ActDetail) msg.obj;

                        if (actDetail != null) {
                            if (actDetail.speaker != null) {


                                ImageLoaderUtil.displayImage(BASE_URL + actDetail.speaker.url, mActCompereImgCiv);
                                mActCompereNameTv.setText(actDetail.speaker.name);
                                mActCompereTitleTv.setText(actDetail.speaker.post);
                                mActCompereTypeTv.setText("分享嘉宾");
                                mActCompereDescTv.setText(actDetail.speaker.remark);
                                if (actDetail.speaker.tags != null && !"".equals(actDetail.speaker.tags)) {
                                    // "a,b,c" becomes three tags; removeAllTags first means a
                                    // repeated reply replaces the tags instead of adding to them.
                                    String[] tags = actDetail.speaker.tags.split(",");
                                    mCompereTag.removeAllTags();
                                    mCompereTag.setClickable(false);
                                    for (String tabContent : tags) {
                                        Tag tag = new Tag(tabContent);
                                        // Every tag gets the same fixed grey-on-white outlined
                                        // style and cannot be deleted.
                                        tag.tagTextColor = Color.parseColor("#c5c5c5");
                                        tag.layoutColor = Color.WHITE;
                                        tag.radius = 30f;
                                        tag.tagTextSize = 10f;
                                        tag.layoutBorderSize = 1f;
                                        tag.layoutBorderColor = Color.parseColor("#c5c5c5");
                                        tag.isDeletable = false;
                                        mCompereTag.addTag(tag);
                                    }
                                }
                            }
                            // This appends without clearing, so a second detail message for the
                            // same fragment lists the members twice. members is null when nobody joined.
                            if (actDetail.members != null) {
                                compereData.addAll(actDetail.members);
                            }
                            // The list is refreshed even when no members were added.
                            compereAdapter.notifyDataSetChanged();

                            if (actDetail != null) {

                                // "0" shows the joined label and "1" the sign-up label; any other
                                // value leaves the button text as it was.
                                if (TextUtils.equals(actDetail.isJoin, "0")) {
                                    mJoinAct.setText("已参加");
                                } else if (TextUtils.equals(actDetail.isJoin, "1")) {
                                    mJoinAct.setText("报名参加");
                                }

                            }
                            // Types "0" and "1" show the online-session label, "2" and "3" show
                            // the venue address, and any other type leaves the text unchanged.
                            if ("0".equals(actDetail.type) || "1".equals(actDetail.type)) {

                                mActShareTv.setText("线上分享会");
                            } else if ("2".equals(actDetail.type) || "3".equals(actDetail.type)) {
                                mActShareTv.setText(actDetail.address);

                            }
                            // The join count comes from actSummary, not the detail reply;
                            // actSummary is non-null here because the detail request is sent only
                            // after it was set.
                            if (actSummary.joinMembers != null && !"".equals(actSummary.joinMembers)) {
                                mActJoinNumTv.setText("已参与" + actSummary.joinMembers + "人");
                            } else {
                                mActJoinNumTv.setText("暂时没人参加");
                            }


                        }

                        break;
                    case GETACTION:
                        // Only the exact string "success" counts; any other reply, or null, does
                        // nothing.
                        String result = (String) msg.obj;
                        if (TextUtils.equals(result, "success")) {
                            // joinGroup returns before the chat server answers, so refreshGroup
                            // runs while the join is still pending.
                            joinGroup();
                            refreshGroup();
                        }
                        break;
                    case GETGROUP:

                        // This assumes msg.obj is non-null. GroupActivity saves the same keys in the
                        // same "GroupActivity" preference file.
                        MemberInfo group = (MemberInfo) msg.obj;
                        String share_group_image=group.getShare_group_image();
                        String share_group_url =group.getShare_group_url();
                        String times=group.getCreatetime();

                        // The screen may have been left before the reply.
                        if (getActivity() == null) {
                            break;
                        }
                        // commit writes the preferences synchronously before the case ends.
                        SharedPreferences sp = getActivity().getSharedPreferences("GroupActivity", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("groupTitle", actSummary.title);
                        editor.putString("grouptime", times);
                        editor.putString("groupInfo",group.getGroupInfo());
                        editor.putString("share_group_image",share_group_image);
                        editor.putString("share_group_url",share_group_url);

                        editor.commit();

                        break;
                    case MEMBERS_SUCCESS:

                        // The list is captured by the provider below and kept for as long as that
                        // provider stays installed.
                        final List<Member> memList = (List<Member>) msg.obj;

                        // Replaces RongIM's user info provider with a lookup over this event's
                        // member list, so chat screens show these members' names and avatars.
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String userId) {

                                UserInfo info = null;
                                // Linear search by member id; an id not in the list gives null.
                                for (int i = 0; i < memList.size(); i++) {

                                    String id = memList.get(i).getMemberId();

                                    if (TextUtils.equals(userId, id)) {

                                        info = new UserInfo(id, memList.get(i).getNickname(), Uri.parse(BASE_URL + memList.get(i).getUrl()));
                                        break;
                                    }
                                }

                                return info;
                            }
                        }, false);

                        break;
                }
            }
        };

        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so each registered view needs its own case.
            switch (v.getId()) {
                case R.id.act_back:
                    getActivity().finish();
                    break;

                case R.id.act_share:
                    if (actDetail != null) {
                        showShare();
                    }
                    break;
                case R.id.join_act:
                    if (actSummary != null) {
                        joinAct();
                    }
                    break;
                case R.id.act_compere_image:
                    if (actDetail != null && actDetail.speaker != null) {
                        // Opens the speaker's page, passing the speaker's id, name and image path
                        // as extras.
                        Intent intent = new Intent(getActivity(), GreaterDetailActivity.class);
                        intent.putExtra("id", actDetail.speaker.id);
                        intent.putExtra("greaterName", actDetail.speaker.name);
                        intent.putExtra("url", actDetail.speaker.url);
                        startActivity(intent);

                    }
                    break;
            }
        }

        /**
         * Sends two requests whose replies both come back through handler: listMembers as
         * MEMBERS_SUCCESS and JoinActivity as GETACTION; nothing here fixes which reply arrives
         * first.
         */
        private void joinAct() {


            HttpLogic.listMembers(getActivity(), userId, token, actSummary.id, handler);
            SharedPreferences sp = getActivity().getSharedPreferences(SharedPreferenceName.JOIN_ACTIVITY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The event id is stored as the group id, since the chat group shares the event's id.
            editor.putString("groupId", actSummary.id);
            editor.commit();

            HttpLogic.JoinActivity(getActivity(), actSummary.id, userId, token, handler);


        }

        /**
         * Needs both actSummary and actDetail; onClick checks only actDetail, and actDetail can be
         * set only after loadData found actSummary.
         */
        private void showShare() {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            oks.setTitle("我在Offering报名" + actSummary.title);
            oks.setTitleUrl(BASE_URL + actDetail.share_url);
            oks.setText(actSummary.title);

            // No local image is given; the shared picture comes from the image URL set below.
            oks.setImagePath(null);
            oks.setUrl(BASE_URL + actDetail.share_url);
            oks.setSite("我在Offering报名" + actSummary.title);
            oks.setSiteUrl(BASE_URL + actDetail.share_url);

            oks.setImageUrl(BASE_URL + actDetail.share_activity_image);

            // Weibo and QQ are left out of the share panel.
            oks.addHiddenPlatform(SinaWeibo.NAME);
            oks.addHiddenPlatform(QQ.NAME);

            oks.show(getActivity());

        }

        public void joinGroup() {
            // The chat group id and name are the event id and title. On success, the button is
            // marked joined and, if the screen is still open, the group conversation opens.
            // Failure is silently ignored.
            RongIM.getInstance().getRongIMClient().joinGroup(actSummary.id, actSummary.title, new RongIMClient.OperationCallback() {

                @Override
                public void onSuccess() {
                    mJoinAct.setText("已参加");
                    if (getActivity() != null) {
                        RongIM.getInstance().startGroupChat(getActivity(), actSummary.id, actSummary.title);
                    }

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

        /**
         * Leaves the chat group with the fixed id "1110", not this event's group; both outcomes
         * are ignored.
         */
        public void quitGroup() {
            RongIM.getInstance().getRongIMClient().quitGroup("1110", new RongIMClient.OperationCallback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

        /**
         * Passes an empty group list to syncGroup; both outcomes are ignored.
         */
        public void syncGroup() {
            ArrayList<Group> groups = new ArrayList<Group>();
            RongIM.getInstance().getRongIMClient().syncGroup(groups, new RongIMClient.OperationCallback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

        /**
         * Installs a group info provider that returns null for every group id.
         */
        public void setGroupProvider() {
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String groupId) {
                    return null;
                }
            }, false);
        }

        /**
         * Updates RongIM's cached info for the event's group with the event's title and header
         * image, so chat screens show them without a provider lookup.
         */
        public void refreshGroup() {
            RongIM.getInstance().refreshGroupInfoCache(new Group(actSummary.id, actSummary.title, Uri.parse(BASE_URL + actSummary.url)));
        }

    }
}
