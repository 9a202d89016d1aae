/*
 * Wraps a list of PinPaiDetailEntity records in the retval field, adding it to what BaseModel
 * carries; null until set.
 */
package com.privavio.app.model.entity.model;

import com.privavio.app.model.entity.PinPaiDetailEntity;

import java.util.List;

/**
 * Description: 品牌详情实体类
 */
public class PinPaiModel extends BaseModel {
    private List<PinPaiDetailEntity> retval;

    public List<PinPaiDetailEntity> getRetval() {
        return retval;
    }

    public void setRetval(List<PinPaiDetailEntity> retval) {
        this.retval = retval;
    }
}
