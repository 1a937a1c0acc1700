/*
 * Gson-mapped body with an int action, an IP address, a remark, a nested AttRecordAddress and
 * AttGeoInfo, and a list of image strings under image_list. The constructor sets action, IP and
 * remark; address, info and images are attached afterwards through setters and stay null if
 * skipped. The IP has neither getter nor setter, so it is fixed at construction. toString nests
 * the address and info toString output.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportArriveBody {

    private int action;
    private String remark;
    @SerializedName("ip_address")
    private String ip;
    private AttRecordAddress address;
    private AttGeoInfo info;
    @SerializedName("image_list")
    private List<String> imageList;

    /**
     * Arguments come as action, ip, remark, while the fields are declared action, remark, ip; both
     * are String, so a swap compiles.
     */
    public ReportArriveBody(int action, String ip, String remark) {
        this.action = action;
        this.ip = ip;
        this.remark = remark;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getAction() {
        return action;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public AttRecordAddress getAddress() {
        return address;
    }

    public void setAddress(AttRecordAddress address) {
        this.address = address;
    }

    public AttGeoInfo getInfo() {
        return info;
    }

    public void setInfo(AttGeoInfo info) {
        this.info = info;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String toString() {
        return "ReportArriveBody{" +
                "action=" + action +
                ", ip='" + ip + '\'' +
                ", remark='" + remark + '\'' +
                ", address=" + address +
                ", info=" + info +
                ", imageList=" + imageList +
                '}';
    }
}
