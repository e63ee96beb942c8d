/*
 * Collects a gene-test barcode, phone number and name, checks the code against the server and
 * binds the three values together. initViews picks one of three modes from the intent extras. A
 * passed "code" hides the code field and is checked at once. A passed "codeBean" prefills phone
 * and name. With neither, the user types the code, and each edit that matches the pattern triggers
 * a lookup. Request types route the responses in handleJson: 0 is the bind, 1 is the check done
 * before binding, and 2 is the lookup while typing. A code that already exists opens the
 * scanned-code screen; otherwise submitBind sends the bind.
 */
package com.ixvivel.gangchang.ui.workbench.gene;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.GeneCodeBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.helper.DialogUtil;
import com.lzy.okgo.model.HttpParams;
import app.navigation.Navigator;
import network.HttpManager;
import response.ResponseData;
import app.util.EmptyChecks;

/**
 * 描述：录入基因信息
 */

public class GeneInputActivity extends BaseActivity {

    /**
     * Input is uppercased before matching. So "abcd1234567" passes as "ABCD1234567", while
     * "ABCD123456", which has only six digits, fails.
     */
    public static String codePattern = "[A-Z]{4}\\d{7}";
    private EditText codeEditText;
    private EditText phoneEditText;
    private EditText nameEditText;
    /**
     * Set in initViews or at submit, then sent by submitBind and passed to the success screen
     * along with phone and realName.
     */
    private String goodsCode;
    private String phone;
    private String realName;
    private GeneCodeBean codeBean;

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("基因检测人信息录入");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_gene_input;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Either extra may be absent; initViews chooses the mode from which of the two is present.
        codeBean = intent.getParcelableExtra("codeBean");
        goodsCode = intent.getStringExtra("code");
    }

    @Override
    protected void initViews() {
        TextView barCodeText = findViewById(R.id.act_gene_input_bar_code_tv);
        TextView codeTitleText = findViewById(R.id.act_gene_input_code_et_title);
        View codeLine = findViewById(R.id.act_gene_input_code_line);
        codeEditText = findViewById(R.id.act_gene_input_code_et);
        phoneEditText = findViewById(R.id.act_gene_input_phone_et);
        nameEditText = findViewById(R.id.act_gene_input_name_et);
        click(R.id.act_gene_input_submit);

        // When the code comes from the intent, the code field is hidden, so a check reporting a
        // free code does not bind here. The user then fills phone and name, and submit calls
        // submitBind directly.
        if (EmptyChecks.noEmpty(goodsCode)) {
            barCodeText.setText(String.format("条码信息：%s", goodsCode));
            codeTitleText.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
            codeEditText.setVisibility(View.GONE);

            // Shows the content state first, so that a failed check can switch to the error view
            // through showStateError.
            showStateContentView();
            checkCodeInfo();
        } else if (codeBean != null) {
            goodsCode = codeBean.getGoods_code();
            barCodeText.setText(String.format("条码信息：%s", goodsCode));
            codeTitleText.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
            codeEditText.setVisibility(View.GONE);
            phoneEditText.setText(codeBean.getC_phone());
            nameEditText.setText(codeBean.getC_realname());
            // Places the cursor after the prefilled phone number.
            phoneEditText.setSelection(codeBean.getC_phone().length());
        } else {
            barCodeText.setVisibility(View.GONE);
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, but only a full match sends a lookup. That lookup uses
                    // request type 2 with no loading guard, so each matching edit posts its own
                    // request.
                    Pattern pattern = Pattern.compile(codePattern);
                    Matcher matcher = pattern.matcher(s.toString().toUpperCase());

                    if (matcher.matches()) {
                        queryCodeInfo(s.toString().toUpperCase());
                    }
                }
            });
        }
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);

        if (viewId == R.id.act_gene_input_submit) {
            // The code is validated only when the user typed it; in the other modes goodsCode is
            // already set.
            if (codeEditText.getVisibility() == View.VISIBLE) {
                goodsCode = codeEditText.getText().toString().toUpperCase();
                Pattern pattern = Pattern.compile(codePattern);
                Matcher matcher = pattern.matcher(goodsCode);

                if (!matcher.matches()) {
                    codeEditText.setError("请输入正确格式的编码");
                    codeEditText.requestFocus();
                    return;
                }
            }

            phone = phoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                phoneEditText.setError("请输入手机号");
                phoneEditText.requestFocus();
                return;
            }
            realName = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                nameEditText.setError("请输入姓名");
                nameEditText.requestFocus();
                return;
            }

            // A typed code is checked first (type 1), and the bind is sent from that response. A
            // read-only code goes straight to binding.
            if (codeEditText.getVisibility() == View.VISIBLE) {
                checkCodeInfo();
            } else {
                submitBind();
            }
        } else if (viewId == R.id.view_net_error_tv_button) {
            showStateContentView();
            checkCodeInfo();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        // For check requests, only what == 200 shows the error view, and other failures are
        // dropped. Errors from other request types go to the base class.
        if (requestType == 1) {
            if (what == 200) {
                showStateError();
            }
        } else {
            super.handleGeneralError(requestType, what, error);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        // Bind succeeded: the screen closes and the success screen receives the code, phone and
        // name captured at submit.
        if (requestType == 0) {
            finish();
            Navigator.toGeneBindSuccess(this, goodsCode, phone, realName);
        } else if (requestType == 1) {
            JSONObject object = JSON.parseObject(json);
            int isExist = object.getIntValue("is_exist");

            // An is_exist of 0 leads to a bind only for a typed code. Any other value parses
            // "info" into a GeneCodeBean and opens the scanned-code screen.
            if (isExist == 0) {
                if (codeEditText.getVisibility() == View.VISIBLE) {
                    submitBind();
                }
            } else {
                GeneCodeBean bean = object.getJSONObject("info").toJavaObject(GeneCodeBean.class);
                finish();
                Navigator.toGeneCodeScanned(this, bean);
            }
        } else if (requestType == 2) {
            JSONObject object = JSON.parseObject(json);
            int isExist = object.getIntValue("is_exist");

            // The live lookup reacts only when is_exist is exactly 1; otherwise the user keeps
            // editing.
            if (isExist == 1) {
                GeneCodeBean bean = object.getJSONObject("info").toJavaObject(GeneCodeBean.class);
                finish();
                Navigator.toGeneCodeScanned(this, bean);
            }
        }
    }

    @Override
    public void handleOtherCode(ResponseData data, int flag, boolean hasCache) {
        // A 201 response to the bind request is shown as a dialog with the server's message.
        if (flag == 0 && data.getCode() == 201) {
            DialogUtil.showDialog(this, data.getMsg());
        } else {
            super.handleOtherCode(data, flag, hasCache);
        }
    }

    @Override
    public void handleResult400(String msg, int action) {
        // A 400 on the check request leads to the same bind as is_exist 0 when the code was typed.
        // 400s from the live lookup (action 2) are ignored.
        if (action == 1) {
            if (codeEditText.getVisibility() == View.VISIBLE) {
                submitBind();
            }
        } else if (action != 2) {
            super.handleResult400(msg, action);
        }
    }

    private void submitBind() {
        // Sends only when tryStartLoading grants request type 0; the answer returns to handleJson
        // as type 0.
        if (tryStartLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("goods_code", goodsCode);
            params.put("c_phone", phone);
            params.put("c_realname", realName);

            HttpManager.post("https://api.clinic.example/api/na/v1.0/report/dcasc/to_bind", params, 0, this);
        }
    }

    /**
     * Unlike checkCodeInfo, this lookup does not go through tryStartLoading.
     */
    private void queryCodeInfo(String code) {
        HttpParams params = new HttpParams();
        params.put("goods_code", code);

        HttpManager.post("https://api.clinic.example/api/na/v1.0/report/dcasc/get_code_info", params, 2, this);
    }

    private void checkCodeInfo() {
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("goods_code", goodsCode);

            HttpManager.post("https://api.clinic.example/api/na/v1.0/report/dcasc/get_code_info", params, 1, this);
        }
    }
}
