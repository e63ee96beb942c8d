/*
 * Creates a new quick reply template or edits the one passed under "reply_template". A passed
 * template fills the title and content fields. submit checks that neither field is empty, then
 * posts the title, the content and, for an existing template with an id, that id as request type
 * 0; the reply sets RESULT_OK and finishes, which makes the list screen reload. Leaving with
 * unsaved changes first asks whether to save.
 */
package com.ixvivel.gangchang.ui.replytemplate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.replytemplate.ReplyTemplateBean;
import com.ixvivel.textview.JkyLinearLayout;

import app.helper.ErrorStyleHelper;
import app.helper.DialogUtil;

import app.util.EmptyChecks;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import response.ResponseData;

public class ReplyTemplateEditActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText contentEdit;

    private JkyLinearLayout titleLayout;

    private JkyLinearLayout contentLayout;

    /**
     * Null means a new template; its id is sent on submit only when the template exists and the id
     * is not empty, which makes the save an update.
     */
    private ReplyTemplateBean template;

    @Override
    protected int getLayoutId() {
        return R.layout.act_reply_template_edit_layout;
    }

    @Override
    protected void initData() {
        template = getIntent().getParcelableExtra("reply_template");
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg()
                .setTitle("快捷回复内容");
    }

    @Override
    protected void initViews() {
        titleLayout = find(R.id.act_reply_template_lay_title);
        contentLayout = find(R.id.act_reply_template_lay_content);
        titleEdit = find(R.id.act_reply_template_et_title);
        contentEdit = find(R.id.act_reply_template_et_content);
        click(R.id.act_reply_template_tv_submit);
        if (template != null) {
            titleEdit.setText(template.getTitle());
            contentEdit.setText(template.getContent());
            // Puts the cursor at the end of the prefilled title.
            titleEdit.setSelection(template.getTitle().length());
        }
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        if (actionId == R.id.act_reply_template_tv_submit) {
            submit();
        }
    }

    @Override
    protected void goBack() {
        // The confirm button closes the dialog and calls submit, which can still stop on an empty
        // field and keep the screen open; the other button leaves without saving.
        if (checkEdits()) {
            DialogUtil.showDialog(this,
                    "是否保存当前编辑模板",
                    "确定", "取消",
                    view -> {
                        if (view.getId() == R.id.dialog_prompt_btn_ok) {
                            DialogUtil.cancelDialog();
                            submit();
                        } else {
                            super.goBack();
                        }
                    });
        } else {
            super.goBack();
        }
    }

    /**
     * Reports whether leaving would lose anything. Both fields blank gives true only when editing
     * an existing template, since clearing it is a change. With an existing template titled "Hi"
     * and both fields unchanged it gives false and back exits at once; any difference from the
     * stored title or content gives true. For a new template any typed text gives true.
     */
    private boolean checkEdits() {
        String titleST = titleEdit.getText().toString().trim();
        String contentST = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(titleST) && TextUtils.isEmpty(contentST)) {
            return template != null;
        } else if (template != null) {
            return !TextUtils.equals(template.getTitle(), titleST) || !TextUtils.equals(template.getContent(), contentST);
        }
        return true;
    }

    private void submit() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The title is checked first; the content is checked only when that check returns false,
        // so an empty title is reported before an empty content.
        if (ErrorStyleHelper.check(TextUtils.isEmpty(title), titleLayout)) {
            titleEdit.requestFocus();
            showToast("请填写快速回复的标题");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(content), contentLayout)) {
            contentEdit.requestFocus();
            showToast("请填写快速回复的内容");
        } else {
            if (tryStartRequest(0, true, "正在提交，请稍后...")) {
                HttpParams params = new HttpParams();
                params.put("uid", app.userInfo.getUid());
                params.put("title", title);
                params.put("content", content);
                if (template != null && EmptyChecks.noEmpty(template.getId())) {
                    params.put("id", template.getId());
                }
                HttpManager.post("https://api.example/api/na/v1.0/common/replytemplate/to_save", params, 0, this);
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            showToast("模板添加成功");
            // RESULT_OK triggers onResultOK in the list screen, which reloads the templates.
            setResult(RESULT_OK);
            finish();
        }
    }
}
