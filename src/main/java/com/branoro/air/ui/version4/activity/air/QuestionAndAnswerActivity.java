/*
 * Shows a fixed help screen: initView fills the content text by formatting the question-and-answer
 * string with the contact email string. initBar sets the title and back icon, and loadData does
 * nothing.
 */
package com.branoro.air.ui.version4.activity.air;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class QuestionAndAnswerActivity extends JBaseActivity {
    @Override
    public void initView() {
        // 这里传递邮箱
        ((TextView) findViewById(R.id.content)).setText(String.format(getString(R.string.aircondition_question_and_answer_content), getString(R.string.contact_us_email)));
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_aircondition_question;
    }

    @Override
    public void initBar() {
        initTitle(R.string.q_a);
        initTopLeft(true, R.drawable.icon_back);
    }
}
