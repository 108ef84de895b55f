/*
 * Holds one saved goods entry as received, with no logic. Reading the goods means parsing
 * coll_info according to module_key, and type tells which list the entry belongs to.
 */
package com.norvetra.coupon.logic.coll;

/**
 * A favourite (type 10) or footprint (type 20) entry; coll_info is the goods as JSON text of the module_key's platform.
 */
public class CollBean {
    /**
     * id is a long while coll_id is text; they are separate values, and nothing here relates them.
     */
    private long id;
    private String coll_id;
    private String module_key;
    private String coll_info;
    /**
     * upd_time is kept as text, not parsed into a time.
     */
    private String upd_time;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getColl_id() {
        return coll_id;
    }

    public void setColl_id(String coll_id) {
        this.coll_id = coll_id;
    }

    public String getModule_key() {
        return module_key;
    }

    public void setModule_key(String module_key) {
        this.module_key = module_key;
    }

    public String getColl_info() {
        return coll_info;
    }

    public void setColl_info(String coll_info) {
        this.coll_info = coll_info;
    }

    public String getUpd_time() {
        return upd_time;
    }

    public void setUpd_time(String upd_time) {
        this.upd_time = upd_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
