/*
 * Mutable score record with int win and loss counts and five float values (total, year, month,
 * week and day), each starting at zero.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.objects;

public class ScoreObject {
    private int won = 0;
    private int losses = 0;
    /**
     * The period fields are float while won and losses are int; nothing here derives one from
     * another, so any total or ratio must be computed and set by the caller.
     */
    private float total = 0;
    private float year = 0;
    private float month = 0;
    private float week = 0;
    private float day = 0;

    /**
     * Setters overwrite the stored value rather than adding to it, so callers pass the new count,
     * not an increment.
     */
    public void setWon(int won){
        this.won = won;
    }

    public void setLosses(int losses){
        this.losses = losses;
    }

    public  void setTotal(float total){
        this.total = total;
    }

    public void setYear(float year){
        this.year = year;
    }

    public void setMonth(float month){
        this.month = month;
    }

    public void setWeek(float week){
        this.week = week;
    }

    public void setDay(float day){
        this.day = day;
    }

    public int getWon(){
        return this.won;
    }

    public int getLosses(){
        return this.losses;
    }

    public float getTotal(){
        return this.total;
    }

    public float getYear(){
        return this.year;
    }

    public float getMonth(){
        return this.month;
    }

    public float getWeek(){
        return this.week;
    }

    public float getDay(){
        return this.day;
    }
}
