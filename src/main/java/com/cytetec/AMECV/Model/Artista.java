/*
 * Carries one artist's data: name, nationality, biography, category name, performance date and
 * hour, colour, image path, social link and an int origem. The class has getters only, and nothing
 * in it sets the fields. Being Serializable lets whole Artista objects travel in Intent extras,
 * which is how SearchActivity receives its two lists.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class Artista implements Serializable {
    private String nome;
    private String nacionalidade;
    private String biografia;
    private String nomeCategoria;
    private String dtAtuacao;
    private String horaAtuacao;
    private String color;
    private String image;
    private String social;
    private int origem;

    public String getNome() {
        return nome;
    }

    public String getNacionalidade() {
        return nacionalidade;
    }

    public String getBiografia() {
        return biografia;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public String getDtAtuacao() {
        return dtAtuacao;
    }

    public String getHoraAtuacao() {
        return horaAtuacao;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getSocial() {
        return social;
    }

    public int getOrigem() {
        return origem;
    }
}
