/*
 * Carries a content string together with a list of InformationVo in commendData. Both are plain
 * fields with getters and setters that stay null until set.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.InformationVo;

import java.util.List;

public class InformationDetailResponse {
    private List<InformationVo> commendData;
    private String content;

    public List<InformationVo> getCommendData() {
        return commendData;
    }

    public void setCommendData(List<InformationVo> commendData) {
        this.commendData = commendData;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
