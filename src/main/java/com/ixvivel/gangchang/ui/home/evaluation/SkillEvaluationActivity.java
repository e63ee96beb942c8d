package com.ixvivel.gangchang.ui.home.evaluation;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import app.talent.ui.SkillEvaluationFragment;

public class SkillEvaluationActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_container;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // When there is no intent the id stays null. The extra is read under the key "title" and
        // handed to the fragment as its id.
        String id = null;
        if (getIntent() != null){
            id = getIntent().getStringExtra("title");
        }

        // The fragment is added only when the container is empty, so an instance restored after
        // recreation is kept rather than joined by another.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SkillEvaluationFragment.INSTANCE(id, true))
                    .commit();
        }
    }

    @Override
    protected boolean shouldSkipTitle() {
        return true;
    }

    @Override
    protected void setupTitle() {

    }
}
