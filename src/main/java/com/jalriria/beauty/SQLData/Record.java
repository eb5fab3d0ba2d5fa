/*
 * Holds one row of the records table as a mutable bean. Each field mirrors one column, and
 * RecordsManager fills it from a cursor or turns it into ContentValues.
 */
package com.jalriria.beauty.SQLData;

public class Record {

    /**
     * Stays 0 when built without an id. createRecord never writes it, and updateRecord and
     * deleteRecord pick the target row by this value.
     */
    int id;
    /**
     * Kept and stored as plain TEXT, never parsed as a date.
     */
    String timeStamp;
    String gender;
    int number;
    int severeNumber;
    int severity;
    String oiliness;
    /**
     * Stored in an INTEGER column and read back through Integer.parseInt of the column's string.
     */
    int skinColor;
    String url;
    // Empty constructor
    public Record(){

    }
    // constructor
    public Record(String timeStamp,String gender,  int number,int severeNumber , int severity, String oiliness, int skinColor, String url) {
        // Leaves id at its default 0, which suits createRecord, since the database assigns the
        // real id there.
        this.timeStamp = timeStamp;
        this.gender = gender;
        this.number = number;
        this.severeNumber = severeNumber;
        this.severity = severity;
        this.oiliness = oiliness;
        this.skinColor = skinColor;
        this.url = url;
    }
    /**
     * Used by RecordsManager.getRecord with the cursor's columns in table order, id first.
     */
    public Record(int id, String timeStamp, String gender,  int number,int severeNumber , int severity, String oiliness, int skinColor, String url) {
        this.id = id;
        this.timeStamp = timeStamp;
        this.gender = gender;
        this.number = number;
        this.severeNumber = severeNumber;
        this.severity = severity;
        this.oiliness = oiliness;
        this.skinColor = skinColor;
        this.url = url;
    }

    // getting ID
    public int getId(){
        return this.id;
    }

    // setting id
    public void setId(int id){
        // Changing the id retargets which row a later updateRecord or deleteRecord affects.
        this.id = id;
    }
    // getting time_stamp
    public String getTimeStamp(){
        return this.timeStamp;
    }

    // setting time_stamp
    public void setTimeStamp(String timeStamp){
        this.timeStamp = timeStamp;
    }
    // getting oiliness
    public String getOiliness(){
        return this.oiliness;
    }

    // setting oiliness
    public void setOiliness(String oiliness){
        this.oiliness = oiliness;
    }

    // getting number
    public int getNumber(){
        return this.number;
    }

    // setting number
    public void setNumber(int number){
        this.number = number;
    }

    // getting severity
    public int getSeverity(){
        return this.severity;
    }

    // setting severity
    public void setSeverity(int severity){
        this.severity = severity;
    }
    // getting url
    public String getUrl(){
        return this.url;
    }

    // setting url
    public void setUrl(String url){
        this.url = url;
    }
    // getting severe number
    public int getSevereNumber(){
        return this.severeNumber;
    }

    // setting severe number
    public void setSevereNumber(int severeNumber){
        this.severeNumber = severeNumber;
    }

    public int getSkinColor() {
        return skinColor;
    }

    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
