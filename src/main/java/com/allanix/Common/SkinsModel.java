/*
 * Plain holder for five strings, s_name, s_preview, s_skin, s_type and s_desc, each with a getter
 * and a setter that store and return the value unchanged; nothing is checked, and each field stays
 * null until its setter is called.
 */
package com.allanix.Common;

public class SkinsModel {
    private String s_name;
    private String s_preview;
    private String s_skin;
    private String s_type;
    private String s_desc;

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_preview() {
        return s_preview;
    }

    public void setS_preview(String s_preview) {
        this.s_preview = s_preview;
    }

    public String getS_skin() {
        return s_skin;
    }

    public void setS_skin(String s_skin) {
        this.s_skin = s_skin;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public String getS_desc() {
        return s_desc;
    }

    public void setS_desc(String s_desc) {
        this.s_desc = s_desc;
    }
}
