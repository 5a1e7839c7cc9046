/*
 * Holds a category: a string id, a nome, an int image value and a color string. The constructor
 * sets the first three, and each field has a getter and a setter.
 */
package com.cytetec.AMECV.Model;

public class Categoria {

    private String id_Categoria;
    private String nome;
    private int image;


    public Categoria(String id_Categoria, String nome, int image) {
        this.id_Categoria = id_Categoria;
        this.nome = nome;
        this.image = image;

    }

    public String getId_Categoria() {
        return id_Categoria;
    }

    public String getNome() {
        return nome;
    }

    public int getImage() {
        return image;
    }

    public void setId_Categoria(String id_Categoria) {
        this.id_Categoria = id_Categoria;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setImage(int image) {
        this.image = image;
    }


    /**
     * Not set by the constructor, so it stays null until setColor is called.
     */
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }




}
