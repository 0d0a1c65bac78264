/*
 * Mutable result holding an int error code plus action and label strings; ResponseInterface
 * callbacks receive this type.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.objects;

public class ResponseObject {
    private int err_code;
    /**
     * Strings default to empty rather than null, but the three-argument constructor and the
     * setters can still store null because they don't check.
     */
    private String action = "";
    private String label = "";

    public ResponseObject(){
        this.err_code = 0;
        this.action = "";
        this.label = "";
    }

    public ResponseObject(int err_code, String action, String label){
        this.err_code = err_code;
        this.action = action;
        this.label = label;
    }

    public void setErr_code(int err_code){
        this.err_code = err_code;
    }

    public void setAction(String action){
        this.action = action;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public int getErr_code(){
        return this.err_code;
    }

    public String getAction(){
        return this.action;
    }

    public String getLabel(){
        return this.label;
    }
}
