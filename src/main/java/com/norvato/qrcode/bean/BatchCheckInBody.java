/*
 * Wraps the upload records in a data field for the batch check-in body.
 */
package com.norvato.qrcode.bean;

import java.util.List;

/**
 * 批量签到
 */
public class BatchCheckInBody {
    private List<updateBean> data;

    public void setData(List<updateBean> data) { this.data = data; }
}
