/*
 * Adds a title bar, a countdown and a help icon to BaseActivity. Every header method relies on
 * fields that only setTitleText fills. Most setters skip a view the layout lacks. startCountDown,
 * showExamDesp and cancelCountDown use their views without checks. The countdown shows the
 * remaining time each second, warns at five minutes left with a top toast, and hands expiry to the
 * overridable onCountDownFinish. A LogoutMessage on the bus also finishes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.library.util.ScreenUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LogoutMessage;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamDespActivity;
import com.lornevel.parentxstudy.parentlibs.utils.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen base with an optional header (back, title, operate button, line, countdown, help icon)
 * bound by setTitleText.
 */
public class ParentActivity extends BaseActivity {

    public ImageView backButton;
    public TextView titleView;
    TextView operateView;
    public TextView headTimeView;
    public ImageView helpView;
    public LinearLayout headTimeLayout;
    public View lineView;
    /**
     * Holds the last timer created by startCountDown, and it stays null until then.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Header views are looked up by id and may be absent from a layout; callers must run this
     * after setContentView. The shared title bar shows from here on.
     */
    public void setTitleText(String title) {
        // The title bar is shown before the lookups, and rl_title_bar is not null-checked, so the
        // layout must contain it.
        setTitleBarVisible(true);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        operateView = (TextView) findViewById(R.id.tv_operate);
        headTimeView = (TextView) findViewById(R.id.tv_head_time);
        helpView = (ImageView) findViewById(R.id.img_head_wenhao);
        headTimeLayout = (LinearLayout) findViewById(R.id.ll_headtime);
        lineView = findViewById(R.id.line);

        if (backButton != null) {
            // The back arrow finishes only this screen.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParentActivity.this.finish();
                }
            });
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void hideLine(boolean isHide) {
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        // Throws NullPointerException when the current layout has no rl_title_bar view.
        findViewById(R.id.rl_title_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarRightVisible(boolean visible) {
        if (operateView != null) {
            operateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackEnabled(boolean enabled) {
        if (backButton != null) {
            backButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setOperate(String text, View.OnClickListener onClickListener) {
        if (operateView != null) {
            operateView.setText(text);
            // Setting the action also resets its colour to color_666666. Call setOperateEnabled
            // afterwards for the orange or greyed colour.
            operateView.setTextColor(getResources().getColor(R.color.color_666666));
            operateView.setOnClickListener(onClickListener);
        }
    }

    public void setOperateEnabled(boolean enabled) {
        if (operateView != null) {
            operateView.setEnabled(enabled);
            operateView.setTextColor(enabled ? getResources().getColor(R.color.color_ff7400) : getResources().getColor(R.color.color_dddddd));
        }
    }

    public void startCountDown(int min) {
        // headTimeLayout is not null-checked, so setTitleText must have found ll_headtime first.
        headTimeLayout.setVisibility(View.VISIBLE);
        // The duration is min minutes in milliseconds, ticking every second. For min = 30 this is
        // 30 * 1000 * 60 = 1,800,000 ms.
        countDownTimer = new CountDownTimer(min * 1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are floored to whole seconds before formatting. For
                // example, 299,400 ms becomes 299.
                headTimeView.setText(TimeUtils.formatSeconds(millisUntilFinished / 1000));
                // The warning fires on a tick whose floored seconds equal 300, which means between
                // 300,000 and 300,999 ms are left.
                if (millisUntilFinished / 1000 == 5 * 60) {
                    final Toast toast = Toast.makeText(ParentActivity.this, "仅剩5分钟了，请抓紧时间答题", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, ScreenUtil.dpToPx(ParentActivity.this, 20)); //设置toast弹出的位置
                    toast.show();
                }
            }

            @Override
            public void onFinish() {
                // Subclasses override onCountDownFinish to act when time runs out, and the base
                // version does nothing.
                onCountDownFinish();
            }
        }.start();
    }

    public void showExamDesp(final String examId, final String examName, final String examDate, final String examCode, final String examTitle, final int examDescId) {
        // helpView is not null-checked, so setTitleText must have found it.
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six values are captured when the icon is bound, so each click opens the
                // description with those same values.
                ExamDespActivity.Companion.start(ParentActivity.this, examId, examName, examDate, examCode, examTitle, examDescId);
            }
        });
    }

    public void cancelCountDown() {
        // Throws NullPointerException if startCountDown has not run on this screen.
        countDownTimer.cancel();
    }

    public void onCountDownFinish() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutMessage logoutMessage) {
        finish();
    }
}
