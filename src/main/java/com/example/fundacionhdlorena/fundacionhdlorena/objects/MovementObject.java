/*
 * Mutable value holding two int positions and a movement value; its getters and setters store and
 * return them unchanged, with no range checks.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.objects;

public class MovementObject {
    private int firstPosition;
    private int secondPosition;
    private int movement;

    /**
     * All three fields start at zero, so a default-built movement cannot be told apart from one
     * built with (0, 0, 0).
     */
    public MovementObject(){
        this.firstPosition = 0;
        this.secondPosition = 0;
        this.movement = 0;
    }

    /**
     * Arguments are stored in parameter order, so callers must pass the first position, then the
     * second, then the movement.
     */
    public MovementObject(int firstPosition, int secondPosition, int movement){
        this.firstPosition = firstPosition;
        this.secondPosition = secondPosition;
        this.movement = movement;
    }

    public void setFirstPosition(int firstPosition){
        this.firstPosition = firstPosition;
    }

    public void setSecondPosition(int secondPosition){
        this.secondPosition = secondPosition;
    }

    public void setMovement(int movement){
        this.movement = movement;
    }

    public int getFirstPosition(){
        return this.firstPosition;
    }

    public int getSecondPosition(){
        return this.secondPosition;
    }

    public int getMovement(){
        return this.movement;
    }
}
