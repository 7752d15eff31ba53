/*
 * Shows a score ranking from a RankingDataBean in a RecyclerView. Position 0 is a card (view type
 * 0) holding the course title and the first three list entries. Each rank row (type 1) at position
 * p shows entry p + 2, so position 1 shows index 3. When the public headerView is set before the
 * list is counted, one extra row of type 2 wrapping that view is placed last. getItemCount and
 * getItemViewType derive this layout together from the list size and headerView, so both must
 * change in step if the mapping does.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Taken once in the constructor from rankingData; every count and index below reads this
     * field.
     */
    public List<RankingDataBean.ScoreRankingListBean> rankings;
    private RankingDataBean rankingData;
    /**
     * Optional extra row supplied by the caller; null means no type 2 row. getItemCount reads it,
     * so it must be assigned before the list is counted or be followed by a notify call.
     */
    public View headerView;

    /**
     * rankingData and its ranking list must be non-null, because the constructor and getItemCount
     * dereference them.
     */
    public IntegralAdapter(Context context, RankingDataBean rankingData) {
        this.context = context;
        this.rankingData = rankingData;
        this.rankings = rankingData.getScoreRankingList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the top-three card, and type 2 wraps the caller's headerView instance
        // instead of inflating. Any other type inflates a rank row.
        return viewType == 0 ?
                new TopThreeHolder(LayoutInflater.from(context).inflate(R.layout.integral_header, parent, false)) :
                viewType == 2 ? new HeaderHolder(headerView) :
                        new RankItemHolder(LayoutInflater.from(context).inflate(R.layout.item_top10view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, not by position.
        if (holder instanceof TopThreeHolder) {
            TopThreeHolder topHolder = (TopThreeHolder) holder;
            // A null course title shows as empty text.
            topHolder.titleView.setText(rankingData.getCourseTitle() == null ? "" : rankingData.getCourseTitle());
            TextView[] nameViews = {topHolder.nameView1, topHolder.nameView2, topHolder.nameView3};
            TextView[] schoolViews = {topHolder.schoolView1, topHolder.schoolView2, topHolder.schoolView3};
            TextView[] scoreViews = {topHolder.scoreView1, topHolder.scoreView2, topHolder.scoreView3};
            SimpleDraweeView[] headImages = {topHolder.headImage1, topHolder.headImage2, topHolder.headImage3};
            // Fills at most three slots. With fewer entries, say two, the third slot keeps
            // whatever the layout or an earlier bind put there.
            for (int i = 0; i < rankings.size() && i != 3; i++) {
                nameViews[i].setText(rankings.get(i).getStudentName());
                schoolViews[i].setText(rankings.get(i).getSchoolName());
                scoreViews[i].setText(rankings.get(i).getTotalScore() + "分");
                headImages[i].setImageURI(rankings.get(i).getHeadPic());
            }
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headHolder = (HeaderHolder) holder;
            // Position 1 comes right after the card, which for the header happens only when the
            // list has three or fewer entries. That position gets the ranking background, and
            // later positions get white. The background is set on headerView itself, not through
            // the holder.
            if (position == 1) {
               headerView.setBackgroundResource(R.drawable.bg_integral_rank);
            } else if (position > 1) {
               headerView.setBackgroundColor(Color.WHITE);
            }
        } else {
            RankItemHolder itemHolder = (RankItemHolder) holder;
            // The first rank row, entry index 3, gets the ranking background. Every later row is
            // reset to white, since holders are recycled.
            if (position == 1) {
                itemHolder.containerLayout.setBackgroundResource(R.drawable.bg_integral_rank);
            } else if (position > 1) {
                itemHolder.containerLayout.setBackgroundColor(Color.WHITE);
            }
            // Shown when the entry's ranking exceeds 11: for example, ranking 15 shows it and
            // ranking 8 hides it.
            if (rankings.get(position + 2).getRanking() > 11) {
                itemHolder.moreLayout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.moreLayout.setVisibility(View.GONE);
            }
            // Entries flagged isMine are drawn in orange, with the school name in the same orange
            // at alpha 0x60. Other entries return to the default grays, so a recycled row loses
            // the highlight.
            if (rankings.get(position + 2).isMine()) {
                itemHolder.nameView.setTextColor(Color.parseColor("#ff7400"));
                itemHolder.schoolView.setTextColor(Color.parseColor("#60ff7400"));
                itemHolder.scoreView.setTextColor(Color.parseColor("#ff7400"));
                itemHolder.rankView.setTextColor(Color.parseColor("#ff7400"));
            } else {
                itemHolder.nameView.setTextColor(Color.parseColor("#333333"));
                itemHolder.schoolView.setTextColor(Color.parseColor("#999999"));
                itemHolder.scoreView.setTextColor(Color.parseColor("#333333"));
                itemHolder.rankView.setTextColor(Color.parseColor("#333333"));
            }
            itemHolder.nameView.setText(rankings.get(position + 2).getStudentName());
            itemHolder.schoolView.setText(rankings.get(position + 2).getSchoolName());
            itemHolder.headImage.setImageURI(rankings.get(position + 2).getHeadPic());
            itemHolder.scoreView.setText(rankings.get(position + 2).getTotalScore() + "分");
            // Concatenated with an empty string to show the int ranking as text.
            itemHolder.rankView.setText(rankings.get(position + 2).getRanking() + "");
        }
    }

    @Override
    public int getItemCount() {
        // Without a header, 10 entries give 8 rows (the card plus indices 3 to 9), and 3 or fewer
        // entries give only the card. A header adds one row: 10 entries give 9 rows, and 3 or
        // fewer give 2.
        return headerView == null ? rankings.size() > 3 ? rankings.size() - 2 : 1 : rankings.size() > 3 ? rankings.size() - 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, the last position is type 2. For 10 entries that is position 8, and for
        // fewer than 3 entries it is position 1. For exactly 3 entries, position 1 also matches
        // size - 2.
        return position == 0 ? 0 :
                headerView == null ?
                        1 :
                        (position == rankings.size() - 2 || (rankings.size() < 3 && position == 1)) ? 2 : 1;
    }


    /**
     * Holds headerView unchanged; binding styles that view directly.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View v) {
            super(v);
        }
    }

    /**
     * One ranked entry beyond the top three; moreLayout is toggled per entry.
     */
    class RankItemHolder extends RecyclerView.ViewHolder {

        private TextView nameView, scoreView, schoolView, rankView;
        private SimpleDraweeView headImage;
        private LinearLayout containerLayout, moreLayout;

        public RankItemHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_integraltop_studname);
            scoreView = (TextView) v.findViewById(R.id.tv_integraltop_score);
            schoolView = (TextView) v.findViewById(R.id.tv_integraltop_classname);
            containerLayout = (LinearLayout) v.findViewById(R.id.rl_top10_container);
            headImage = (SimpleDraweeView) v.findViewById(R.id.img_top_head);
            rankView = (TextView) v.findViewById(R.id.tv_integraltop_rank);
            moreLayout = (LinearLayout) v.findViewById(R.id.ll_threepoint);
        }
    }

    /**
     * Three parallel sets of name, school, score and head image views, indexed 0 to 2 by the bind
     * loop.
     */
    class TopThreeHolder extends RecyclerView.ViewHolder {
        private TextView titleView, nameView1, nameView2, nameView3, schoolView1, schoolView2, schoolView3, scoreView1, scoreView2, scoreView3;
        private SimpleDraweeView headImage1, headImage2, headImage3;

        public TopThreeHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_integral_head_title);
            nameView1 = (TextView) v.findViewById(R.id.tv_integral_name1);
            nameView2 = (TextView) v.findViewById(R.id.tv_integral_name2);
            nameView3 = (TextView) v.findViewById(R.id.tv_integral_name3);
            schoolView1 = (TextView) v.findViewById(R.id.tv_integral_school1);
            schoolView2 = (TextView) v.findViewById(R.id.tv_integral_school2);
            schoolView3 = (TextView) v.findViewById(R.id.tv_integral_school3);
            scoreView1 = (TextView) v.findViewById(R.id.tv_integral_score1);
            scoreView2 = (TextView) v.findViewById(R.id.tv_integral_score2);
            scoreView3 = (TextView) v.findViewById(R.id.tv_integral_score3);
            headImage1 = (SimpleDraweeView) v.findViewById(R.id.img_integral_head1);
            headImage2 = (SimpleDraweeView) v.findViewById(R.id.img_integral_head2);
            headImage3 = (SimpleDraweeView) v.findViewById(R.id.img_integral_head3);
        }
    }
}
