/*
 * Edits the bank card used for withdrawals. initData reads province and city lists on an IO thread
 * into provinces and cities, while initViews posts a type 0 request whose reply, parsed in
 * showBankInfo, fills the name, ID card, bank, area, branch and account fields and seeds bankId,
 * provinceId and cityId. The bank and area pickers overwrite those ids when the user chooses, and
 * updateSubmitState enables submit once bank, area, branch and account text are all non-empty.
 * Submit posts the binding as type 1; its reply closes the screen, opens the common result screen
 * and broadcasts a refresh action.
 */
package com.ixvivel.gangchang.ui.workbench.withdraw;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawBankInfoBean;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.textview.JkyLinearLayout;
import com.ixvivel.textview.JkyTextView;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;
import app.util.EmptyChecks;
import app.db.AreaRepository;
import app.input.InputFormatter;
import app.withdraw.model.BankInfo;
import model.Region;
import network.HttpManager;
import response.ResponseData;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import androidx.core.content.ContextCompat;

/**
 * 提现银行卡信息
 */
public class WithdrawBankInfoActivity extends BaseActivity   {
	private TextView nameText, areaText, bankNameText, warmPromptText;
	private EditText branchEdit, numberEdit,idCardEdit;
	private JkyTextView submitButton;
	/**
	 * Built on first use; the indexes it returns are looked up in provinces and cities.
	 */
	private com.bigkoo.pickerview.view.OptionsPickerView<Region> areaPicker;
	/**
	 * provinces.get(i) and cities.get(i) describe the same province, since both lists are filled
	 * in one loop, province by province.
	 */
	private List<Region> provinces;
	private List<List<Region>> cities;
	private com.bigkoo.pickerview.view.OptionsPickerView<BankInfo> bankPicker;
	/**
	 * Parsed type 0 reply; null until it parses, which showBankPicker checks before use.
	 */
	private WithdrawBankInfoBean bankInfo;
	/**
	 * Ids sent with the binding, seeded from the server reply and replaced by picker selections.
	 */
	private String bankId, provinceId, cityId;
	/**
	 * Holds the area-loading subscription so onDestroy can dispose it.
	 */
	private CompositeDisposable disposables;

	@Override
	protected int getLayoutId() {
		return R.layout.act_withdraw_bank_info_layout;
	}

	@Override
	protected void setupTitle() {
		titleView.addLeftImg().setTitle("提现设置");
	}

	@Override
	protected void initData() {
		disposables = new CompositeDisposable();
		// The observable emits no items: loadAreaData fills the fields itself and then completes,
		// so onNext stays empty and showAreaPicker reads the results later.
		Observable.<List<List<Region>>>create(emitter -> loadAreaData(emitter))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<Region>>>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Registering the subscription here lets onDestroy's clear() dispose it if the
				// screen closes before loading ends.
				disposables.add(d);
			}

			@Override
			public void onNext(List<List<Region>> lists) {

			}

			@Override
			public void onError(Throwable e) {
				dismissLoading();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	protected void initViews() {
		final JkyLinearLayout branchLayout = find(R.id.act_withdrawal_bank_info_layBankBranch);
		final JkyLinearLayout numberLayout = find(R.id.act_withdrawal_bank_info_layBankNumber);
		final JkyLinearLayout idCardLayout = find(R.id.act_withdrawal_bank_info_lay_id_card_number);
		nameText = find(R.id.withdrawal_bank_info_tvName);
		bankNameText = find(R.id.withdrawal_bank_info_tvBankName);
		areaText = find(R.id.withdrawal_bank_info_tvBankArea);
		branchEdit = find(R.id.withdrawal_bank_info_etBankBranch);
		numberEdit = find(R.id.withdrawal_bank_info_etBankNumber);
		idCardEdit = find(R.id.withdrawal_bank_info_tvIdCardNumber);
		warmPromptText = find(R.id.act_withdraw_bank_info_tvWarmPrompt);
		submitButton = find(R.id.withdrawal_bank_info_tvSubmit);


		branchEdit.addTextChangedListener(inputWatcher);
		numberEdit.addTextChangedListener(inputWatcher);
		idCardEdit.addTextChangedListener(inputWatcher);
		// The formatter gets 23 (4*5+3) and the bank-card spacing type; submitBindBank removes
		// every space from this field before sending.
		final InputFormatter bankCardFormatter = new InputFormatter(numberEdit, 4 * 5 + 3);
		bankCardFormatter.setSpaceType(InputFormatter.SpaceType.bankCardNumberType);

		// Each focus listener gives its row a border of the x1 dimension in the first
		// setBorderWidth slot while the field has focus and sets it to 0 on blur.
		branchEdit.setOnFocusChangeListener((v, hasFocus) -> onBranchFocusChanged(branchLayout, v, hasFocus));
		numberEdit.setOnFocusChangeListener((v, hasFocus) -> onNumberFocusChanged(numberLayout, v, hasFocus));
		idCardEdit.setOnFocusChangeListener((v, hasFocus) -> onIdCardFocusChanged(idCardLayout, v, hasFocus));

		click(areaText);
		click(submitButton);
		click(bankNameText);

		showStateLoading();
		loadBankInfo();
	}

	/**
	 * Runs on the IO scheduler; a repository error is swallowed, keeping whatever was loaded so
	 * far, and the stream completes in every case.
	 */
	private void loadAreaData(ObservableEmitter<List<List<Region>>> emitter) throws Exception{
		try {
			cities = new ArrayList<>();

			provinces = AreaRepository.getInstance(this).getProvinces();
			// One city list is added per province, keeping cities aligned with provinces by index.
			for (Region province : provinces) {
				List<Region> tempCity = AreaRepository.getInstance(this).getCity(province.getId());
				cities.add(tempCity);
			}
		} catch (Exception e) {
			//nothing
		}
		emitter.onComplete();
	}

	@Override
	public void doClickAction(int id) {
		super.doClickAction(id);
		if (id == R.id.withdrawal_bank_info_tvBankArea) {
			showAreaPicker();
		} else if (id == R.id.withdrawal_bank_info_tvSubmit) {
			submitBindBank();
		} else if (id == R.id.withdrawal_bank_info_tvBankName) {
			showBankPicker();
		}
	}

	private void onAreaSelected(int option1, int option2, int option3, View v) {
		// option1 indexes provinces and option2 indexes cities.get(option1), e.g. options (3, 1)
		// pick the second city of the fourth province; ids are stored as strings for the request.
		String province = provinces.get(option1).getName();
		provinceId = String.valueOf(provinces.get(option1).getId());
		String city = cities.get(option1).get(option2).getName();
		cityId = String.valueOf(cities.get(option1).get(option2).getId());
		areaText.setText(String.format("%s%s", province, city));
		updateSubmitState();
	}

	private void onBankSelected(int option1, int option2, int option3, View v) {
		// option1 indexes the bank list of the last server reply; only the bank id and label
		// change.
		final String bankName = bankInfo.getBank_list().get(option1).getBank_name();
		bankId = bankInfo.getBank_list().get(option1).getBank_id();
		bankNameText.setText(bankName);
		updateSubmitState();
	}

	@Override
	public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
		super.handleJson(responseData, json, requestType, isCache);
		if (requestType == 0) {
			showBankInfo(json);
		} else if (requestType == 1) {
			// The screen closes, the common result screen opens for the bank-binding case, and a
			// local broadcast with action "action_refresh_bank_info" lets registered receivers
			// reload.
			finish();
			Navigator.toCommonReturnResult(this, ReturnResultActivity.FromType.TYPE_BANK_BINDING);
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_refresh_bank_info"));
		}
	}

	private final TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on each text change in the branch, account and ID card fields; the picker
			// callbacks call updateSubmitState directly because their labels are not watched.
			updateSubmitState();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 更新提交按钮状态
	 */
	private void updateSubmitState() {
		final String bankName = bankNameText.getText().toString().trim();
		final String bankArea = areaText.getText().toString().trim();
		final String bankBranch = branchEdit.getText().toString().trim();
		final String bankNumber = numberEdit.getText().toString().trim();
		// The ID card field plays no part in this check; all four other values must be non-empty
		// after trimming.
		if (!TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankArea) && !TextUtils.isEmpty(bankBranch) && !TextUtils.isEmpty(bankNumber)) {
			submitButton.getHelper().setBackgroundColorNormal(0xff1c756f);
			submitButton.setClickable(true);
			submitButton.setFocusable(true);
		} else {
			submitButton.getHelper().setBackgroundColorNormal(0xffc9c9c9);
			submitButton.setClickable(false);
			submitButton.setFocusable(false);
		}
	}

	private void onBranchFocusChanged(JkyLinearLayout layout, View v, boolean hasFocus) {
		if (hasFocus) {
			layout.getHelper().setBorderWidth(getResources().getDimensionPixelOffset(R.dimen.x1), 0, 0, 0, 0);
		} else   {
			layout.getHelper().setBorderWidth(0, 0, 0, 0, 0);
		}
	}

	private void onNumberFocusChanged(JkyLinearLayout layout, View v, boolean hasFocus) {
		if (hasFocus) {
			layout.getHelper().setBorderWidth(getResources().getDimensionPixelOffset(R.dimen.x1), 0, 0, 0, 0);
		} else   {
			layout.getHelper().setBorderWidth(0, 0, 0, 0, 0);
		}
	}

	private void onIdCardFocusChanged(JkyLinearLayout layout, View v, boolean hasFocus) {
		if (hasFocus) {
			layout.getHelper().setBorderWidth(getResources().getDimensionPixelOffset(R.dimen.x1), 0, 0, 0, 0);
		} else   {
			layout.getHelper().setBorderWidth(0, 0, 0, 0, 0);
		}
	}

	private void loadBankInfo() {
		if (tryStartRequest(0, false, null)) {
			HttpManager.post("https://api.service.example/api/na/v1.0/withdraw/bankcard_info", new com.lzy.okgo.model.HttpParams(), 0, this);
		}
	}

	private void submitBindBank() {
		final String bankBranch = branchEdit.getText().toString().trim();
		// Spaces are removed anywhere in the number, not only at the ends, so "6222 0000 1111" is
		// sent as "622200001111".
		final String bankNumber = numberEdit.getText().toString().replace(" ", "");
		final String idCardNumber = idCardEdit.getText().toString().trim();
		if (tryStartLoading(1)) {
			final com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
			params.put("bank_id", bankId);
			params.put("bank_province", provinceId);
			params.put("bank_city", cityId);
			params.put("bank_branch", bankBranch);
			params.put("bank_account", bankNumber);
			// When the server already has an ID card number the field shows only a masked copy, so
			// the number is sent only when the server had none.
			if (TextUtils.isEmpty(bankInfo.getCardid())) {
				params.put("cardid", idCardNumber);
			}
			HttpManager.post("https://api.service.example/api/na/v1.0/withdraw/bind_bankcard", params, 1, this);
		}
	}

	/**
	 * 更新银行卡信息
	 */
	private void showBankInfo(String json) {
		try {
			// Any exception outside the inner try, in parsing or in filling the views, goes to
			// handleBaseJsonException.
			bankInfo = JSON.parseObject(json, WithdrawBankInfoBean.class);
			if (bankInfo != null) {
				try {
					final String idCard = bankInfo.getCardid();
					if (!TextUtils.isEmpty(idCard)) {
						final int idCardLength = idCard.length();
						// Keeps the first seven and last four characters around "****"; a number
						// shorter than seven characters throws, and the inner catch then skips the
						// prompt text as well.
						final String formatIdCard = String.format("%s****%s", bankInfo.getCardid().substring(0, 7), bankInfo.getCardid().substring(idCardLength - 4));
						idCardEdit.setText(formatIdCard);
						// A masked number is shown read-only; with none on file the field is
						// cleared and made editable.
						idCardEdit.setFocusable(false);
						idCardEdit.setEnabled(false);
					} else {
						idCardEdit.setText("");
						idCardEdit.setFocusable(true);
						idCardEdit.setEnabled(true);
					}
					if (!TextUtils.isEmpty(bankInfo.getWarm_prompt())) {
						warmPromptText.setText(String.format("%s", bankInfo.getWarm_prompt().replace("\\n", "\n")));
					}
				} catch (Exception e) {
					//nothing
				}

				nameText.setText(bankInfo.getRealname());
				bankId = bankInfo.getBank_id();
				if (!TextUtils.isEmpty(bankInfo.getBank_name())) {
					bankNameText.setText(bankInfo.getBank_name());
				} else {
					bankNameText.setText("");
				}


				if (!TextUtils.isEmpty(bankInfo.getArea())) {
					areaText.setText(bankInfo.getArea());
				} else {
					areaText.setText("");
				}
				// The ids come from the reply even when the area label is empty, so submitting
				// without using the picker sends whatever the server returned.
				provinceId = bankInfo.getBank_province();
				cityId = bankInfo.getBank_city();


				if (!TextUtils.isEmpty(bankInfo.getBank_branch())) {
					branchEdit.setText(bankInfo.getBank_branch());
				} else {
					branchEdit.setText("");
				}


				if (!TextUtils.isEmpty(bankInfo.getBank_account())) {
					numberEdit.setText(bankInfo.getBank_account());
				} else {
					numberEdit.setText("");
				}
				// Recomputes the button after every field is set, covering replies where no
				// watched field changed its text.
				updateSubmitState();
			} else {
				handleBaseJsonException(0);
			}
		} catch (Exception pe) {
			handleBaseJsonException(0);
		}
	}

	private void showAreaPicker() {
		// If the background load left either list empty, the tap shows a toast and reloads
		// synchronously on the main thread without opening the picker; a later tap uses the
		// reloaded lists.
		if (EmptyChecks.isEmptyList(provinces) || EmptyChecks.isEmptyList(cities)) {
			showToast("省市数据获取失败，请稍后再试");
			try {
				cities = new ArrayList<>();
				provinces = AreaRepository.getInstance(this).getProvinces();
				for (Region province : provinces) {
					List<Region> tempCity = AreaRepository.getInstance(this).getCity(province.getId());
					cities.add(tempCity);
				}
			} catch (Exception e) {
				//nothing
			}
			return;
		}
		// The picker is created and given its data only on the first successful open; later opens
		// reuse it.
		if (areaPicker == null) {
			areaPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
				WithdrawBankInfoActivity.this.onAreaSelected(options1, option2, options3, v);
			}).setSubCalSize(16)
					.setCancelColor(ContextCompat.getColor(this, R.color.color_gray_aaaaaa))
					.setSubmitColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
					.setDividerColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
					.setTextColorCenter(ContextCompat.getColor(this, R.color.color_blue_368ecc))
					.setLineSpacingMultiplier(2f)
					.build();
			areaPicker.setPicker(provinces, cities);
		}
		int selectedProvinceIndex = 0, selectedCityIndex = 0;
		// Finds the positions of the stored ids, e.g. provinceId "12" matching provinces.get(3)
		// selects 3; if either id is empty or unmatched, that column opens at index 0.
		if (!TextUtils.isEmpty(provinceId) && !(TextUtils.isEmpty(cityId))) {
			try {
				for (int i = 0; i < provinces.size(); i++) {
					if (TextUtils.equals(provinceId, String.valueOf(provinces.get(i).getId()))) {
						selectedProvinceIndex = i;
						for (int j = 0; j < cities.get(selectedProvinceIndex).size(); j++) {
							if (TextUtils.equals(cityId, String.valueOf(cities.get(selectedProvinceIndex).get(j).getId()))) {
								selectedCityIndex = j;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		areaPicker.setSelectOptions(selectedProvinceIndex, selectedCityIndex);
		areaPicker.show();
	}

	private void showBankPicker() {
		// With no reply yet or an empty bank list, the tap does nothing.
		if (bankInfo == null) {
			return;
		}
		if (EmptyChecks.isEmptyList(bankInfo.getBank_list())) {
			return;
		}
		if (bankPicker == null) {
			bankPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, option2, option3, v) -> {
				WithdrawBankInfoActivity.this.onBankSelected(options1, option2, option3, v);
			}).setSubCalSize(16)
					.setCancelColor(ContextCompat.getColor(this, R.color.color_gray_aaaaaa))
					.setSubmitColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
					.setDividerColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
					.setTextColorCenter(ContextCompat.getColor(this, R.color.color_blue_368ecc))
					.setLineSpacingMultiplier(2f)
					.build();
			bankPicker.setPicker(bankInfo.getBank_list());
		}
		bankPicker.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear() disposes the area-loading subscription so its callbacks no longer reach this
		// destroyed screen.
		if (disposables != null) {
			disposables.clear();
		}
	}

}
