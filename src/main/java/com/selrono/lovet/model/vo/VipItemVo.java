/*
 * Plain data holder with one getter and one setter per field and no checks. Any value, including
 * null for the BigDecimal and String fields, is stored and returned unchanged. The long and int
 * fields read as zero until they are set.
 */
package com.selrono.lovet.model.vo;

import java.math.BigDecimal;

public class VipItemVo {
    private long itemId;
    /**
     * rmb and unitRmb are kept as BigDecimal, so their scale and precision stay exactly as set
     * instead of being rounded as a double would be.
     */
    private BigDecimal rmb;
    private BigDecimal unitRmb;
    private String time;
    private int dateNum;
    private String dateUnit;
    private String remark;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public BigDecimal getRmb() {
        return rmb;
    }

    public void setRmb(BigDecimal rmb) {
        this.rmb = rmb;
    }

    public BigDecimal getUnitRmb() {
        return unitRmb;
    }

    public void setUnitRmb(BigDecimal unitRmb) {
        this.unitRmb = unitRmb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public String getDateUnit() {
        return dateUnit;
    }

    public void setDateUnit(String dateUnit) {
        this.dateUnit = dateUnit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
