/*
 * Wraps the general list of Faq entries; the list is null until set.
 */
package com.ellaria.vpn.bean;

import java.util.List;

public class FaqBean {

    private List<Faq> general;
    public List<Faq> getGeneral() {
        return general;
    }

    public void setGeneral(List<Faq> general) {
        this.general = general;
    }
}
