// Stand-in for the platform's server: the endpoints of the workbench services, service settings, withdrawal, certificates and gene kits.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class WorkbenchApi {

    /** The service order tabs: {name, status}; "all" counts every order. */
    private static final String[][] SERVICE_TABS = {{"全部", "all"}, {"待确认", "normal"}, {"待接诊", "accept"},
            {"服务中", "using"}, {"已完成", "used"}, {"已取消", "frozen"}};

    private WorkbenchApi() {
    }

    static void routes(Backend b) {
        b.route("report/dcasc/get_code_info", WorkbenchApi::geneCodeInfo);
        b.route("report/dcasc/to_bind", WorkbenchApi::geneBind);
        b.route("report/dcasc/get_list_by_doctor", WorkbenchApi::geneKits);
        b.route("personal/my_ecard", WorkbenchApi::ecards);
        b.route("server/patient/get_property_list", WorkbenchApi::revenues);
        b.route("workbench/service", WorkbenchApi::serviceTabs);
        b.route("workbench/service/list", WorkbenchApi::serviceList);
        b.route("workbench/service/details", WorkbenchApi::serviceDetails);
        b.route("workbench/service/operate", WorkbenchApi::serviceOperate);
        b.route("workbench/service/setting_info/list", WorkbenchApi::settings);
        b.route("workbench/service/setting_info/details", r -> setting(r));
        b.route("workbench/service/setting_info/save", WorkbenchApi::saveSetting);
        b.route("withdraw/info", WorkbenchApi::withdrawInfo);
        b.route("withdraw/income_record", r -> Store.page(newestFirst(r, "income_records"), r));
        b.route("withdraw/comfirm_info", r -> withdrawAccount(r));
        b.route("withdraw/comfirm", WorkbenchApi::withdraw);
        b.route("withdraw/bankcard_info", WorkbenchApi::bankCard);
        b.route("withdraw/bind_bankcard", WorkbenchApi::bindBankCard);
        b.route("withdraw/record", r -> Store.page(newestFirst(r, "withdraw_records"), r).get("list"));
    }

    /** goods_code: {is_exist: 1, info: the kit} for a kit the logged-in doctor has bound to a person, else {is_exist: 0}. */
    static Object geneCodeInfo(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject kit = r.store.find("gene_kits", "goods_code", r.need("goods_code"));
        JSONObject data = new JSONObject();
        boolean bound = kit != null && uid.equals(kit.getString("doc_id"));
        data.put("is_exist", bound ? 1 : 0);
        if (bound) {
            data.put("info", kit);
        }
        return data;
    }

    /**
     * goods_code, c_phone, c_realname: binds the kit to that person for the logged-in doctor (or changes the person);
     * 201 with the message for a code the platform never sold or a kit another doctor bound.
     */
    static Object geneBind(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject kit = r.store.find("gene_kits", "goods_code", r.need("goods_code"));
        if (kit == null) {
            throw new Backend.Fail(201, "检测盒编码不存在，请核对后重新录入");
        }
        if (!kit.getString("doc_id").isEmpty() && !uid.equals(kit.getString("doc_id"))) {
            throw new Backend.Fail(201, "该检测盒已被其他医生绑定");
        }
        if (kit.getString("doc_id").isEmpty()) {
            kit.put("add_time", System.currentTimeMillis() / 1000);
        }
        kit.put("doc_id", uid);
        kit.put("c_phone", r.need("c_phone"));
        kit.put("c_realname", r.need("c_realname"));
        return kit;
    }

    /** page, limit: the logged-in doctor's kits, newest first, with report = {total, checked, exceptions} of all of them. */
    static Object geneKits(Req r) throws Backend.Fail {
        List<JSONObject> kits = own(r, "gene_kits");
        int checked = 0, exceptions = 0;
        for (JSONObject kit : kits) {
            checked += "checked".equals(kit.getString("report_status")) ? 1 : 0;
            exceptions += "exceptions".equals(kit.getString("report_status")) ? 1 : 0;
        }
        kits.sort((a, b) -> Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time")));
        JSONObject report = new JSONObject();
        report.put("total", kits.size());
        report.put("checked", checked);
        report.put("exceptions", exceptions);
        JSONObject data = Store.page(kits, r);
        data.put("report", report);
        return data;
    }

    /** types (optional): {list} of the logged-in doctor's electronic certificates of those types. */
    static Object ecards(Req r) throws Backend.Fail {
        JSONObject data = new JSONObject();
        data.put("list", own(r, "ecards", "types"));
        return data;
    }

    /** type (all, wait, used, settled, refund), page, limit: {list, total, page} of the logged-in doctor's service incomes. */
    static Object revenues(Req r) throws Backend.Fail {
        List<JSONObject> rows = own(r, "service_revenues");
        if (!"all".equals(r.str("type"))) {
            rows.removeIf(row -> !r.str("type").equals(row.getString("type")));
        }
        return Store.page(rows, r);
    }

    /** {list: [{service_type, service_name, service_des, service_status, service_data}]} of the logged-in doctor. */
    static Object settings(Req r) throws Backend.Fail {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject setting : Store.filter(r.store.list("service_settings"), r)) {
            if (r.user().getString("uid").equals(setting.getString("uid"))) {
                JSONObject info = new JSONObject();
                info.put("service_type", setting.getString("service_type"));
                info.put("service_name", setting.getString("name"));
                info.put("service_des", setting.getString("des"));
                info.put("service_status", setting.getIntValue("status"));
                info.put("service_data", setting);
                list.add(info);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /** service_type: the logged-in doctor's setting of that service. */
    private static JSONObject setting(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        for (JSONObject setting : Store.filter(r.store.list("service_settings"), r, "service_type")) {
            if (uid.equals(setting.getString("uid"))) {
                return setting;
            }
        }
        throw new Backend.Fail(400, "服务不存在");
    }

    /**
     * service_type, service_status (open/close); when open also service_price, service_scope and service_time (the
     * audio/video slots, URL-encoded JSON), as the service has them. An open paid service needs a price.
     */
    static Object saveSetting(Req r) throws Exception {
        JSONObject setting = setting(r);
        boolean open = "open".equals(r.need("service_status"));
        if (open && !"zycf".equals(setting.getString("service_type"))) {
            if (r.str("service_price").isEmpty()) {
                throw new Backend.Fail(400, "请设置服务价格");
            }
            setting.put("price", r.str("service_price"));
            if (!r.str("service_scope").isEmpty()) {
                setting.put("scope", r.str("service_scope"));
            }
            if (!r.str("service_time").isEmpty()) {
                setting.put("time", JSON.parse(java.net.URLDecoder.decode(r.str("service_time"), "utf-8")));
            }
        }
        setting.put("status", open ? 1 : 0);
        return new JSONObject();
    }

    /** {info: the logged-in doctor's subsidy totals, income_record: the first page of their incomes}. */
    static Object withdrawInfo(Req r) throws Backend.Fail {
        JSONObject data = new JSONObject();
        data.put("info", withdrawAccount(r));
        data.put("income_record", Store.page(newestFirst(r, "income_records"), r).get("list"));
        return data;
    }

    /** The logged-in doctor's subsidy account (totals, bank card, limits, the withdrawal agreement). */
    private static JSONObject withdrawAccount(Req r) throws Backend.Fail {
        List<JSONObject> accounts = own(r, "withdraw_accounts");
        if (accounts.isEmpty()) {
            throw new Backend.Fail(400, "暂无补贴账户");
        }
        return accounts.get(0);
    }

    /**
     * amount, phone, code: a withdrawal of the balance (recorded_amount) to the bound card, kept as a record waiting
     * for the finance check; 400 for a wrong SMS code, below the limit or above the balance.
     */
    static Object withdraw(Req r) throws Backend.Fail {
        JSONObject account = withdrawAccount(r);
        String code = r.str("code");
        if (code.isEmpty() || !code.equals(r.backend.codes.get(r.str("phone")))) {
            throw new Backend.Fail(400, "验证码错误");
        }
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(r.need("amount"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(400, "请输入正确的提现金额");
        }
        java.math.BigDecimal balance = account.getBigDecimal("recorded_amount");
        if (amount.compareTo(account.getBigDecimal("limit_amount")) < 0) {
            throw new Backend.Fail(400, account.getString("withdraw_rule"));
        }
        if (amount.compareTo(balance) > 0) {
            throw new Backend.Fail(400, "提现金额超出可提现余额");
        }
        r.backend.codes.remove(r.str("phone"));
        account.put("recorded_amount", balance.subtract(amount).setScale(2).toPlainString());
        account.put("cashout_amount", account.getBigDecimal("cashout_amount").add(amount).setScale(2).toPlainString());
        JSONObject bank = account.getJSONObject("bank_info");
        JSONObject record = new JSONObject();
        record.put("uid", account.getString("uid"));
        record.put("amount", amount.setScale(2).toPlainString());
        record.put("status", "wait");
        record.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject card = new JSONObject();
        card.put("account", bank.getString("bank_account"));
        card.put("name", bank.getString("realname"));
        card.put("branch", bank.getString("bank_branch"));
        card.put("province", bank.getString("bank_province"));
        card.put("city", bank.getString("bank_city"));
        record.put("bank", card);
        return r.store.insert("withdraw_records", record);
    }

    /** The doctor's bank card with the banks to choose from (bank_list). */
    static Object bankCard(Req r) throws Backend.Fail {
        JSONObject card = (JSONObject) withdrawAccount(r).getJSONObject("bank_info").clone();
        card.put("bank_list", r.store.list("banks"));
        return card;
    }

    /**
     * bank_id, bank_province, bank_city (area ids), bank_branch, bank_account, cardid (the ID number, sent while
     * none is kept): the new card, in review until the platform checks it.
     */
    static Object bindBankCard(Req r) throws Backend.Fail {
        JSONObject account = withdrawAccount(r);
        JSONObject card = account.getJSONObject("bank_info");
        JSONObject bank = r.store.find("banks", "bank_id", r.need("bank_id"));
        if (bank == null) {
            throw new Backend.Fail(400, "请选择开户银行");
        }
        if (!r.str("bank_account").matches("\\d{12,19}")) {
            throw new Backend.Fail(400, "请输入正确的银行卡号");
        }
        boolean newArea = !r.need("bank_city").equals(card.getString("bank_city"));
        card.put("bank_id", bank.getString("bank_id"));
        card.put("bank_name", bank.getString("bank_name"));
        card.put("bank_icon", bank.getString("bank_icon"));
        card.put("bank_province", r.need("bank_province"));
        card.put("bank_city", r.need("bank_city"));
        card.put("area", newArea ? "" : card.getString("area"));
        card.put("bank_branch", r.need("bank_branch"));
        card.put("bank_account", r.str("bank_account"));
        if (!r.str("cardid").isEmpty()) {
            card.put("cardid", r.str("cardid"));
        }
        account.put("bank_status", "wait");
        return new JSONObject();
    }

    /** The logged-in doctor's records of the collection (their uid), newest first by add_time. */
    private static List<JSONObject> newestFirst(Req r, String name) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>(r.store.list(name));
        rows.removeIf(row -> !uid.equals(row.getString("uid")));
        return Store.newest(rows, "add_time");
    }

    /** service_type: {tab_list: [{name, status, number}]} of the logged-in doctor's orders of that service. */
    static Object serviceTabs(Req r) throws Backend.Fail {
        List<JSONObject> orders = orders(r);
        List<JSONObject> tabs = new ArrayList<>();
        for (String[] tab : SERVICE_TABS) {
            JSONObject item = new JSONObject();
            item.put("name", tab[0]);
            item.put("status", tab[1]);
            item.put("number", orders.stream().filter(o -> "all".equals(tab[1]) || tab[1].equals(o.getString("status"))).count());
            tabs.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("tab_list", tabs);
        return data;
    }

    /** service_type, status (all: any), page, limit: that page of the doctor's orders, newest first, with their buttons. */
    static Object serviceList(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = orders(r);
        rows.removeIf(o -> !"all".equals(r.str("status")) && !r.str("status").equals(o.getString("status")));
        List<JSONObject> page = new ArrayList<>();
        for (Object row : Store.page(rows, r).getJSONArray("list")) {
            page.add(serviceView(r, (JSONObject) row, uid));
        }
        return page;
    }

    /** service_id: the order as the list shows it. */
    static Object serviceDetails(Req r) throws Backend.Fail {
        return serviceView(r, serviceOrder(r), r.user().getString("uid"));
    }

    /**
     * service_id, operate (one of the order's buttons): tyfw accepts, btyfw refuses (reject_content), qxfw cancels,
     * ksfw starts and wcfw ends the service, txbczl reminds the asking doctor to add case information
     * (remind_content); 400 for a button the order doesn't offer the doctor now.
     */
    static Object serviceOperate(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject order = serviceOrder(r);
        String operate = r.need("operate");
        if (!buttons(order, uid).contains(operate)) {
            throw new Backend.Fail(400, "当前订单状态不能执行该操作");
        }
        if (operate.equals("txbczl")) {
            order.getJSONObject("patient").put("is_remind", "1");
            order.put("remind_content", r.str("remind_content"));
        } else if (operate.equals("btyfw")) {
            order.put("reject_content", r.str("reject_content"));
        }
        String next = NEXT_STATUS.get(operate);
        if (next != null) {
            order.put("status", next);
        }
        return new JSONObject();
    }

    private static final java.util.Map<String, String> NEXT_STATUS = new java.util.HashMap<>();

    static {
        NEXT_STATUS.put("tyfw", "accept");
        NEXT_STATUS.put("btyfw", "frozen");
        NEXT_STATUS.put("qxfw", "frozen");
        NEXT_STATUS.put("ksfw", "using");
        NEXT_STATUS.put("wcfw", "used");
    }

    /** The orders of the request's service_type that the logged-in doctor serves or asked for, newest first. */
    private static List<JSONObject> orders(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = Store.filter(r.store.list("service_orders"), r, "service_type");
        rows.removeIf(o -> !uid.equals(o.getString("doc_id")) && !uid.equals(o.getString("uid")));
        return Store.newest(rows, "add_time");
    }

    private static JSONObject serviceOrder(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject order = r.store.find("service_orders", "id", r.need("service_id"));
        if (order == null || (!uid.equals(order.getString("doc_id")) && !uid.equals(order.getString("uid")))) {
            throw new Backend.Fail(400, "订单不存在");
        }
        return order;
    }

    /** The codes of the buttons the order offers this doctor: the expert confirms and serves, the asking doctor cancels. */
    private static List<String> buttons(JSONObject order, String uid) {
        String status = order.getString("status");
        if (uid.equals(order.getString("doc_id"))) {
            return status.equals("normal") ? Arrays.asList("tyfw", "btyfw") : status.equals("accept") ? Arrays.asList("ksfw", "txbczl")
                    : status.equals("using") ? Arrays.asList("wcfw") : new ArrayList<>();
        }
        return status.equals("normal") || status.equals("accept") ? Arrays.asList("qxfw", "bczl") : new ArrayList<>();
    }

    private static final JSONObject BUTTON_TITLES = JSONObject.parseObject("{\"tyfw\": \"同意服务\", \"btyfw\": \"不同意服务\", "
            + "\"ksfw\": \"开始服务\", \"txbczl\": \"提醒补充资料\", \"wcfw\": \"完成服务\", \"qxfw\": \"取消服务\", \"bczl\": \"补充资料\"}");

    /** A copy of the order with its buttons; for the asking doctor also the serving doctor. */
    private static JSONObject serviceView(Req r, JSONObject order, String uid) {
        JSONObject view = (JSONObject) order.clone();
        List<JSONObject> btns = new ArrayList<>();
        for (String code : buttons(order, uid)) {
            JSONObject btn = new JSONObject();
            btn.put("code", code);
            btn.put("title", BUTTON_TITLES.getString(code));
            btns.add(btn);
        }
        view.put("btns", btns);
        if (!uid.equals(order.getString("doc_id"))) {
            JSONObject expert = r.store.find("users", "uid", order.getString("doc_id"));
            JSONObject doctor = new JSONObject();
            doctor.put("realname", expert == null ? "" : expert.getString("realname"));
            doctor.put("hos_name", expert == null ? "" : expert.getString("hospital"));
            doctor.put("clinic", expert == null ? "" : expert.getString("clinic"));
            view.put("doctor", doctor);
        }
        return view;
    }

    /** The records of the collection whose doc_id (or uid) is the logged-in doctor, filtered by the params of these fields. */
    private static List<JSONObject> own(Req r, String name, String... fields) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = Store.filter(r.store.list(name), r, fields);
        rows.removeIf(row -> !uid.equals(row.containsKey("doc_id") ? row.getString("doc_id") : row.getString("uid")));
        return rows;
    }
}
