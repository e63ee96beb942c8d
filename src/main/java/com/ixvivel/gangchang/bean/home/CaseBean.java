/*
 * Holds a case record (id, patient name, an int gender, birthdate, patient talk text and
 * diagnosis) and two lists of CaseImage, and makes it Parcelable. The lists enter as JSON text:
 * setCheck_pics and setReport_pics parse a string with fastjson into CaseImage objects, while the
 * getters return the parsed lists. writeToParcel writes the six scalar fields and then both lists
 * as typed lists. The Parcel constructor reached through CREATOR rebuilds the lists with
 * CaseImage.CREATOR in the same order.
 */
package com.ixvivel.gangchang.bean.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CaseBean implements Parcelable {

    private String id;
    private String patient_name;
    private int patient_gender;
    private String patient_birthdate;
    private String patient_talk;
    private String diagnosis;
    private List<CaseImage> check_pics;
    private List<CaseImage> report_pics;

    public CaseBean() {
    }

    public String getId() {
        return id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public int getPatient_gender() {
        return patient_gender;
    }

    public String getPatient_birthdate() {
        return patient_birthdate;
    }

    public String getPatient_talk() {
        return patient_talk;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public List<CaseImage> getCheck_pics() {
        return check_pics;
    }

    public List<CaseImage> getReport_pics() {
        return report_pics;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public void setPatient_gender(int patient_gender) {
        this.patient_gender = patient_gender;
    }

    public void setPatient_birthdate(String patient_birthdate) {
        this.patient_birthdate = patient_birthdate;
    }

    public void setPatient_talk(String patient_talk) {
        this.patient_talk = patient_talk;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * A null string, an empty string or exactly "[]" sets the list to null rather than to an empty
     * list. Anything else goes to JSON.parseArray, including "[ ]" with a space. Nothing here
     * catches a parse failure, so text that is not a valid JSON array fails in the caller.
     */
    public void setCheck_pics(String check_pics) {
        if (TextUtils.isEmpty(check_pics) || TextUtils.equals("[]", check_pics)) {
            this.check_pics = null;
        } else {
            this.check_pics = JSON.parseArray(check_pics, CaseImage.class);
        }

    }

    /**
     * Same rule as setCheck_pics, applied to report_pics.
     */
    public void setReport_pics(String report_pics) {
        if (TextUtils.isEmpty(report_pics) || TextUtils.equals("[]", report_pics)) {
            this.report_pics = null;
        } else {
            this.report_pics = JSON.parseArray(report_pics, CaseImage.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.patient_name);
        dest.writeInt(this.patient_gender);
        dest.writeString(this.patient_birthdate);
        dest.writeString(this.patient_talk);
        dest.writeString(this.diagnosis);
        // writeTypedList writes a null list as a count of -1, and createTypedArrayList turns that
        // back into null. A list that its setter left null therefore stays null after
        // unparcelling.
        dest.writeTypedList(this.check_pics);
        dest.writeTypedList(this.report_pics);
    }

    protected CaseBean(Parcel in) {
        this.id = in.readString();
        this.patient_name = in.readString();
        this.patient_gender = in.readInt();
        this.patient_birthdate = in.readString();
        this.patient_talk = in.readString();
        this.diagnosis = in.readString();
        this.check_pics = in.createTypedArrayList(CaseImage.CREATOR);
        this.report_pics = in.createTypedArrayList(CaseImage.CREATOR);
    }

    public static final Creator<CaseBean> CREATOR = new Creator<CaseBean>() {
        @Override
        public CaseBean createFromParcel(Parcel source) {
            return new CaseBean(source);
        }

        @Override
        public CaseBean[] newArray(int size) {
            return new CaseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
