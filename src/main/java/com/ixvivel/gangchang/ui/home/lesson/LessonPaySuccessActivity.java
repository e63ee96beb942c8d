/*
 * Confirms a completed lesson purchase: it shows the lesson's cover, title and a price, then
 * broadcasts the finish action so the pay screen behind it closes. When the lesson's from value
 * equals "iiyi", the study button is relabelled and opens the lesson's wechat_service page;
 * otherwise it opens the full lesson detail, and the price shown depends on the user's academy
 * status.
 */
package com.ixvivel.gangchang.ui.home.lesson;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.jkyimage.JImageView;

import app.navigation.Navigator;

public class LessonPaySuccessActivity extends BaseActivity {

    private Lesson lesson;

    @Override
    protected int getLayoutId() {
        return R.layout.act_lesson_pay_success;
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        // initViews dereferences this lesson without a check, so the intent must carry it.
        this.lesson = it.getParcelableExtra("lesson");
    }

    @Override
    protected void initViews() {
        JImageView cover = findViewById(R.id.act_lesson_pay_success_cover);
        cover.display(lesson.getCover_img());
        TextView title = findViewById(R.id.act_lesson_pay_success_title);
        title.setText(lesson.getTitle());
        TextView study = findViewById(R.id.act_lesson_pay_success_study);
        TextView price = findViewById(R.id.act_lesson_pay_success_price);
        // This branch shows the full price and changes the study button label; the other branch
        // keeps the layout's label.
        if (TextUtils.equals("iiyi", lesson.getFrom())) {
            study.setText("联系客服");
            price.setText(String.format("¥%s", lesson.getPrice()));
        } else {
            // An academy status of exactly 2 shows the preferential price; any other value shows
            // the regular price.
            boolean isHHR = app.userInfo.getIs_academy_status() == 2;
            if (isHHR) {
                price.setText(String.format("¥%s", lesson.getPreferential()));
            } else {
                price.setText(String.format("¥%s", lesson.getPrice()));
            }
        }
        click(R.id.act_lesson_pay_success_return);
        click(study);

        // Sent after the views are filled; LessonPayActivity's receiver finishes itself on this
        // action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("action_pay_activity_finish"));
    }

    @Override
    protected void setupTitle() {
        this.titleView.setTitle("支付成功").addLeftImg();
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_lesson_pay_success_return) {
            Navigator.toMain(this);
        } else if (id == R.id.act_lesson_pay_success_study) {
            // The same from check as in initViews picks the target, and this screen closes after
            // either navigation.
            if (TextUtils.equals("iiyi", lesson.getFrom())) {
                Navigator.toAppWeb(this, lesson.getWechat_service(), null);
            } else {
                Navigator.toLessonDetailAll(this, lesson);
            }
            finish();
        }
    }
}
