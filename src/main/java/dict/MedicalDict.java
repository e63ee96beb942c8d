/*
 * Provides lookup tables for medical profile fields. Academy titles, clinical titles and doctor
 * job positions are each parsed once from an embedded JSON array into a cached LinkItem list. That
 * list is then copied into a cached id-to-title map, which the name lookups read and which fall
 * back to a fixed title when the id is absent. Gender, lesson status and work-permit helpers map
 * between stored codes and display strings. The caches are static, so every caller shares the same
 * list and map instances.
 */
package dict;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.LinkItem;

import app.util.EmptyChecks;

public class MedicalDict {

    /**
     * Null until the first getAcademyTitleList call; after that the same parsed list is returned
     * to every caller.
     */
    private static List<LinkItem> academyTitleList;
    private static Map<String, String> academyTitleMap;


    public static List<LinkItem> getAcademyTitleList() {
        if (academyTitleList == null) {
            String jsonString = "[" + "{\"id\":1,\"title\":\"学会会长\"}," +
                    "{\"id\":2,\"title\":\"学会常务副会长\"}," +
                    "{\"id\":3,\"title\":\"学会副会长\"}," +
                    "{\"id\":4,\"title\":\"学会秘书长\"}," +
                    "{\"id\":5,\"title\":\"学会副秘书长\"}," +
                    "{\"id\":6,\"title\":\"学会监事长\"}," +
                    "{\"id\":7,\"title\":\"学会秘书\"}," +
                    "{\"id\":8,\"title\":\"学会会员\"}" +
                    "]";

            // Each object becomes a LinkItem, and its id is read back as the String key the map
            // below uses.
            academyTitleList = JSON.parseArray(jsonString, LinkItem.class);
        }
        return academyTitleList;
    }


    public static Map<String, String> getAcademyTitleMap() {
        if (academyTitleMap == null) {
            academyTitleMap = new HashMap<>();
            // Called for its side effect of filling academyTitleList, which the loop reads
            // directly and would otherwise find null on the first call.
            getAcademyTitleList();
            for (LinkItem item : academyTitleList) {
                academyTitleMap.put(item.getId(), item.getTitle());
            }
        }
        return academyTitleMap;
    }

    /**
     * The id is looked up as a string, so callers pass "3", not 3; an unknown or null id, such as
     * "9", falls back to "学会会员".
     */
    public static String getAcademyTitleName(String id) {
        String name = getAcademyTitleMap().get(id);
        if (name == null) {
            name = "学会会员";
        }
        return name;
    }


    //性别
    private static final Map<Integer, String> genderMap = new HashMap<Integer, String>() {
        {
            put(0, "未知");
            put(1, "男");
            put(2, "女");
        }
    };

    private static List<LinkItem> clinicList;
    private static Map<String, String> clinicMap;

    public static List<LinkItem> getClinicList() {
        if (clinicList == null) {
            String jsonString = "[" + "{\"id\":1,\"title\":\"主任医师\"}," +
                    "{\"id\":2,\"title\":\"副主任医师\"}," +
                    "{\"id\":3,\"title\":\"主治医师\"}," +
                    "{\"id\":4,\"title\":\"医师\"}," +
                    "{\"id\":13,\"title\":\"主任护师\"}," +
                    "{\"id\":14,\"title\":\"副主任护师\"}," +
                    "{\"id\":15,\"title\":\"主管护师\"}," +
                    "{\"id\":16,\"title\":\"护师\"}," +
                    "{\"id\":42,\"title\":\"护士(导诊）\"}," +
                    "{\"id\":43,\"title\":\"护士(病房）\"},"+
                    "{\"id\":26,\"title\":\"医生助理\"},"+
                    "{\"id\":25,\"title\":\"其他\"}" +
                    "]";

            clinicList = JSON.parseArray(jsonString, LinkItem.class);
        }
        return clinicList;
    }

    /**
     * Reverse lookup that scans every entry of the clinic map, so "主治医师" gives "3" and an unknown
     * title gives "". Because the loop does not stop at a match, a title listed under two ids
     * would yield whichever matching key the HashMap visits last.
     */
    public static String getClinicId(String title) {
        String id = "";
        Set<String> keySet = getClinicMap().keySet();
        for (String key : keySet) {
            String value = getClinicMap().get(key);
            if (value.equals(title))
                id = key;
        }
        return id;
    }
    public static Map<String, String> getClinicMap() {
        if (clinicMap == null) {
            clinicMap = new HashMap<>();
            // Fills clinicList before the loop reads the field directly.
            getClinicList();
            for (LinkItem item : clinicList) {
                clinicMap.put(item.getId(), item.getTitle());
            }
        }
        return clinicMap;
    }

    /**
     * Unknown ids fall back to "其他", the same title that id 25 carries.
     */
    public static String getClinicName(String id) {
        String name = getClinicMap().get(id);
        if (name == null) {
            name = "其他";
        }
        return name;
    }


    private static List<LinkItem> doctorJobList;
    private static Map<String, String> doctorJobMap;

    public static List<LinkItem> getDoctorJobList() {
        if (doctorJobList == null) {
            String jsonString ="[" + "{\"id\":1,\"title\":\"书记\"}," +
                    "{\"id\":2,\"title\":\"院长\"}," +
                    "{\"id\":3,\"title\":\"副院长\"}," +
                    "{\"id\":4,\"title\":\"科主任\"}," +
                    "{\"id\":5,\"title\":\"科室副主任\"}," +
                    "{\"id\":6,\"title\":\"教授\"}{\"id\":99,\"title\":\"其他\"}]";
            doctorJobList = JSON.parseArray(jsonString, LinkItem.class);
        }
        return doctorJobList;
    }

    public static Map<String, String> getDoctorJobMap() {
        if (doctorJobMap == null) {
            doctorJobMap = new HashMap<>();
            // Fills doctorJobList before the loop reads the field directly.
            getDoctorJobList();
            for (LinkItem item : doctorJobList) {
                doctorJobMap.put(item.getId(), item.getTitle());
            }
        }
        return doctorJobMap;
    }

    /**
     * Any id not found in the parsed job map falls back to "教授".
     */
    public static String getDoctorJobName(String id){
        String name  = getDoctorJobMap().get(id);
        if(name==null){
            name = "教授";
        }
        return name;
    }

    /**
     * 获取性别字符串
     *
     * @param key key
     * @return 性别
     */
    public static String getGenderString(int key) {
        // Keys outside 0 to 2 get null from the map and become "未知", the same text as key 0.
        String result = genderMap.get(key);
        return result == null ? "未知" : result;
    }


    //性别字符串转key
    public static int getGenderKey(String gender) {
        // TextUtils.equals accepts null, so null or any other text maps to 0.
        return TextUtils.equals(gender, "男") ? 1 : TextUtils.equals(gender, "女") ? 2 : 0;
    }


    //课件 状态码 done　已完结；notyet　更新中
    public static String getLessonStatus(String status) {
        // Null or any code other than "done" and "notyet" shows "待编辑".
        return TextUtils.equals("done", status) ? "已完结" : TextUtils.equals("notyet", status) ? "更新中" : "待编辑";
    }

    //工作证明列表
    private static List<String> workPermitList;

    /**
     * Rebuilt whenever the list is null or empty. The insertion order fixes index 0 as "医生执业证" and
     * index 1 as "职称证", which the two checks below rely on.
     */
    public static List<String> getWorkPermitList() {
        if (EmptyChecks.isEmptyList(workPermitList)) {
            workPermitList = new LinkedList<>();
            workPermitList.add("医生执业证");
            workPermitList.add("职称证");
        }
        return workPermitList;
    }

    public static boolean isWorkPermitClinic(String sPermit) {
        // Makes sure the list is filled before get(1) is read.
        if (EmptyChecks.isEmptyList(workPermitList)) {
            getWorkPermitList();
        }

        return TextUtils.equals(workPermitList.get(1), sPermit);
    }

    public static boolean isWorkPermitLicense(String sPermit) {
        if (EmptyChecks.isEmptyList(workPermitList)) {
            getWorkPermitList();
        }
        // Compares against index 0, "医生执业证".
        return TextUtils.equals(workPermitList.get(0), sPermit);
    }


}
