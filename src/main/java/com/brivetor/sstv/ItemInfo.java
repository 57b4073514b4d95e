/*
 * Mutable holder of six independent string fields with a getter and setter for each; it has no
 * logic, checks or defaults of its own.
 */
package com.brivetor.sstv;

public class ItemInfo {
    /**
     * Every field starts null, and each getter returns null until the matching setter has run;
     * setters accept null as well.
     */
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;

    public String getField5() { return field5; }
    public String getField6() { return field6; }

    public String getField2() { return field2; }
    public String getField1() { return field1; }
    public String getField3() { return field3; }
    public String getField4() { return field4; }

    public void setField5(String field5) { this.field5 = field5; }
    public void setField6(String field6) { this.field6 = field6; }

    public void setField2(String field2) { this.field2 = field2; }
    public void setField1(String field1) { this.field1 = field1; }
    public void setField3(String field3) { this.field3 = field3; }
    public void setField4(String field4) { this.field4 = field4; }
}
