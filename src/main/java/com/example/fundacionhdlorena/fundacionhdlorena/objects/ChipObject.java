/*
 * Mutable holder for a chip's four int values (position, color, value and eaten value), with
 * getters and setters that store and return them without validation.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.objects;

public class ChipObject {
    /**
     * These fields have package access, so other classes in the objects package can read and write
     * them directly, bypassing the setters.
     */
    int posicion;
    int color;
    int valor;
    int  valorcomidos;

    /**
     * Sets all four fields to zero, the same result Java's int defaults would give.
     */
    public ChipObject(){
        this.posicion = 0;
        this.color = 0;
        this.valor = 0;
        this.valorcomidos = 0;
    }

    public ChipObject(int posicion, int color, int valor, int valorcomidos){
        this.posicion = posicion;
        this.color = color;
        this.valor = valor;
        this.valorcomidos = valorcomidos;
    }

    public void setPosicion(int posicion){
        this.posicion = posicion;
    }
    public void setColor(int color){
        this.color = color;
    }
    public void setValor(int valor){
        this.valor = valor;
    }
    public void setValorcomidos(int valorcomidos){
        this.valorcomidos = valorcomidos;
    }

    public int getPosicion(){
        return this.posicion;
    }
    public int getColor(){
        return this.color;
    }
    public int getValor(){
        return this.valor;
    }
    public int getValorcomidos(){
        return this.valorcomidos;
    }
}
