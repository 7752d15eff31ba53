/*
 * Shows the scholarship rules as swipeable pages under a tab strip. onCreate attaches an empty
 * RulePagerAdapter to the ViewPager and then calls loadRules. When the reply is a non-empty list,
 * it replaces the activity's rule list. showRulePages then inflates one page per rule, starts a
 * Glide download for each rule's picture, and hands both lists to the adapter before binding the
 * tab strip to the pager. The button on each page finishes the activity through onClick.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipRuleBean;
import com.lornevel.parentxstudy.parentlibs.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScholarShipRuleActivity extends ParentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Replaced as a whole by the list from the server; the adapter reads it for tab titles, so its
     * order must match pageViews.
     */
    private List<ScholarshipRuleBean> rules = new ArrayList<>();
    /**
     * One inflated page per rule, in rule order, so index i here is rule i.
     */
    private List<View> pageViews = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private RulePagerAdapter pagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ScholarShipRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_rule);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RulePagerAdapter();
        // The adapter starts empty with a count of 0, so the pager can be attached before the
        // rules arrive.
        mViewPager.setAdapter(pagerAdapter);
        setTitleText("快乐学习奖学金规则");
        setTitleBarRightVisible(false);
        loadRules();
    }

    private void loadRules() {
        showLoading();
        getApi().getScholarshipRules(new ResultCallback() {
            @Override
            public void onSuccess(Object bean) {
                onRulesLoaded((List<ScholarshipRuleBean>) bean);
            }

            // A null or empty reply only logs and leaves the pager empty; the loading indicator is
            // hidden first on every path.
            public void onRulesLoaded(List<ScholarshipRuleBean> scholarshipRuleBeans) {
                hideLoading();
                if (scholarshipRuleBeans == null || scholarshipRuleBeans.size() < 1) {
                    LogUtil.errorWithTag("ScholarShipRuleActivity", "scholarshipRuleBeans==null || scholarshipRuleBeans.size()<1");
                    return;
                }
                rules.clear();
                rules = scholarshipRuleBeans;
                showRulePages();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }


    private void showRulePages() {
        for (int i = 0; i < rules.size(); i++) {
            View view = View.inflate(this, R.layout.scholarship_rule_img, null);
            final SubsamplingScaleImageView ruleImage = (SubsamplingScaleImageView) view.findViewById(R.id.ruleimg);
            Button btn = (Button) view.findViewById(R.id.button);
            btn.setOnClickListener(this);

            // With a custom minimum scale type, setMinScale(1.0f) fixes the smallest zoom at the
            // image's native pixel size.
            ruleImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            ruleImage.setMinScale(1.0f);
            // downloadOnly fetches the picture into a file asynchronously; the page is added to
            // pageViews at once and its image appears later, when onResourceReady runs.
            Glide.with(this).load(rules.get(i).getPicUrl()).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                    // ImageUtils derives a zoom from the file, and that value becomes both the
                    // maximum scale and the starting scale, with the view centred on image point
                    // (0,0).
                    float maxSize = ImageUtils.getImageScale(ScholarShipRuleActivity.this, resource.getAbsolutePath());
                    ruleImage.setMaxScale(maxSize);
                    ruleImage.setImage(ImageSource.uri(Uri.fromFile(resource)),
                            new ImageViewState(maxSize, new PointF(0, 0), 0));
                }
            });
            pageViews.add(view);
        }


        // The tab strip reads its titles and count from the adapter, so it is bound only after
        // update has filled it.
        pagerAdapter.update(rules, pageViews);
        tabLayout.setViewPager(mViewPager);
    }


    /**
     * Serves views that were built in advance instead of creating them; each page object is the
     * View itself, which is why isViewFromObject compares identity.
     */
    private class RulePagerAdapter extends PagerAdapter {
        private List<ScholarshipRuleBean> rules = new ArrayList<>();
        private List<View> pageViews = new ArrayList<>();

        public void update(List<ScholarshipRuleBean> rules, List<View> pageViews) {
            this.rules = rules;
            this.pageViews = pageViews;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rules.get(position).getName();
        }

        @Override
        public int getCount() {
            // Zero for a null or empty list; otherwise the page count, which is also the number of
            // tabs.
            return (pageViews == null || pageViews.size() == 0) ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page after
            // notifyDataSetChanged, so update also takes effect on pages already shown.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageViews != null && pageViews.size() != 0) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pageViews != null && pageViews.size() != 0) {
                container.removeView(pageViews.get(position));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The close view and each rule page's button finish the activity.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.button) {
            finish();
        }
    }
}
