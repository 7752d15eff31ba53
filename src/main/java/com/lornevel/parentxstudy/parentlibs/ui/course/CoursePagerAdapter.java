/*
 * Feeds a pager with one banner page per BannerBean: each page is inflated from a layout and shows
 * the bean's picture. A page becomes clickable only when the bean has a link. A click reports the
 * banner id through the shared ParentRequest instance, then opens the link in one of two web view
 * screens, chosen by a marker in the URL. The adapter keeps the caller's list reference, and
 * getItemPosition makes the pager rebuild every page when it is notified of a change.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ScholarshipWebViewActivity;

import java.util.List;

public class CoursePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<BannerBean> bannerList;
    private boolean showScholarshipLink;
    public CoursePagerAdapter(boolean showScholarshipLink, Context context, List<BannerBean> bannerList) {
        this.showScholarshipLink = showScholarshipLink;
        this.mContext = context;
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so the pager has no positions to instantiate.
        if(bannerList != null && bannerList.size() > 0)
            return bannerList.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every existing page count as removed after notifyDataSetChanged, so
        // the pager destroys and re-inflates them all and pages follow changes made to the list in
        // place.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // Inflated without a parent; the page is attached by the addView call below, since the
        // pager only shows views the adapter adds to the container.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_banner_item, null);
        SimpleDraweeView imageView = (SimpleDraweeView) linearLayout.findViewById(R.id.iv_banner);

        imageView.setImageURI(bannerList.get(position).getPicUrl());
        container.addView(linearLayout);
        final String linkUrl = bannerList.get(position).getLinkUrl();
        // Both branches give the bean's id; it is captured as a final local so the click listener
        // can read it.
        final long id = bannerList.get(position).getId() == 0 ? 0 : bannerList.get(position).getId();
        // Banners without a link get no listener, so tapping them does nothing.
        if (!TextUtils.isEmpty(linkUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a positive id is sent to countBannerClick, and this happens before the page
                    // opens.
                    if(id > 0) {
                        ParentRequest.getInstance().countBannerClick(id, null);
                    }
                    // Any URL containing the substring scholarship=1 opens the scholarship screen
                    // with a fixed title; every other link opens the generic web view with an
                    // empty title.
                    if(linkUrl.contains("scholarship=1")) {
                        ScholarshipWebViewActivity.start(mContext, "\u4e50\u53cb\u5956\u5b66\u91d1\u4e0a\u7ebf\u4e86", linkUrl);
                    }else {
                        WebViewActivity.launch(mContext, "", linkUrl, false);
                    }
                }
            });
        }
        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the LinearLayout returned by instantiateItem, so removing it undoes the
        // addView made there.
        container.removeView((LinearLayout)object);
    }
}
