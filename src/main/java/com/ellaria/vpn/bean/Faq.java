/*
 * Holds a single question and answer pair, with Q as the question and A as the answer.
 */
package com.ellaria.vpn.bean;

public class Faq {

    private String A;

    private String Q;

    public String getA() {
        return A;
    }

    public void setA(String answer) {
        A = answer;
    }

    public String getQ() {
        return Q;
    }

    public void setQ(String question) {
        Q = question;
    }
}
