/*
 * Plain holder for a top-level category: id, name, picture and its list of second-level
 * categories. Each is read and written through a get/set pair, with nothing checked or derived.
 */
package com.lf.coupon.logic.super_category;

import java.util.List;

/**
 * A top-level category with its second-level ones.
 */
public class CategoryBean {
    private int cid;
    private String cname;
    private String cpic;
    private List<SubcategoriesBean> subcategories;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCpic() {
        return cpic;
    }

    public void setCpic(String cpic) {
        this.cpic = cpic;
    }

    /**
     * Null until set. The list is returned as stored, not copied.
     */
    public List<SubcategoriesBean> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<SubcategoriesBean> subcategories) {
        this.subcategories = subcategories;
    }
}
