/*
 * Reads a surgery id and a position from the launching Intent and shows one diary fragment built
 * from them inside the single container of a plain fragment-container layout.
 */
package com.ixvivel.gangchang.ui.workbench.history;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import app.evvitia.diary.EvvitiaDiaryFragment;

/**
 * Hosts a single EvvitiaDiaryFragment under a fixed "查房" title.
 */
public class SmartWardRoundActivity extends BaseActivity {

    private String surgeryId;
    private int position;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        surgeryId = intent.getStringExtra("surgeryId");
        // Without a position extra the fragment receives 3.
        position = intent.getIntExtra("position", 3);
    }

    @Override
    protected void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is added and committed each time initViews runs.
        transaction.add(R.id.fragment_container, EvvitiaDiaryFragment.INSTANCE(surgeryId, position));
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_container;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("查房");
    }

}
